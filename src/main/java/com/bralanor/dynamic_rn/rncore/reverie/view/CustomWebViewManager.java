/*
 * Provides a React Native WebView component on top of the community WebView manager.
 * createViewInstance adds a chrome client that asks the user before granting location, camera or
 * microphone, and passes file picking to the module reached through the owning package.
 * CustomWebViewClient sends share, messaging, social and mail links to outside apps.
 */
package com.bralanor.dynamic_rn.rncore.reverie.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.reactnativecommunity.webview.RNCWebView;
import com.reactnativecommunity.webview.RNCWebViewClient;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewWrapper;

@ReactModule(name = "RCTCustomWebView")
public class CustomWebViewManager extends RNCWebViewManager {

  protected static final String REACT_CLASS = "RCTCustomWebView";

  private CustomWebViewPackage aPackage;

  @Override
  public void addEventEmitters(ThemedReactContext reactContext, RNCWebViewWrapper view) {
    // Only installs the custom client; the default event emitters are not registered
    view.getWebView().setWebViewClient(new CustomWebViewClient());
  }

  public CustomWebViewModule getModule() {
    return aPackage.getModule();
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  public CustomWebViewPackage getPackage() {
    return aPackage;
  }

  @Override
  public RNCWebViewWrapper createViewInstance(ThemedReactContext reactContext) {
    RNCWebViewWrapper wrapper = super.createViewInstance(reactContext);
    RNCWebView webView = wrapper.getWebView();
    webView.setWebChromeClient(
        new WebChromeClient() {
          @Override
          public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks each console message as handled, so the default console output
            // is skipped.
            return true;
          }

          @Override
          public void onGeolocationPermissionsShowPrompt(
              String origin, GeolocationPermissions.Callback callback) {
            Activity activity = reactContext.getCurrentActivity();
            // With no foreground activity there is nowhere to show a dialog, so location is
            // refused, and the false third argument means the choice is not kept.
            if (activity == null) {
              callback.invoke(origin, false, false);
              return;
            }
            // The dialog cannot be cancelled, so one of its two buttons always answers the
            // callback.
            new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false))
                .setCancelable(false)
                .show();
          }

          @TargetApi(21)
          @Override
          public void onPermissionRequest(PermissionRequest request) {
            android.util.Log.d("", "onPermissionRequest");
            Activity activity = reactContext.getCurrentActivity();
            if (activity == null) {
              request.deny();
              return;
            }
            // Allow grants every resource the page asked for, the same set whatever the message
            // names.
            new AlertDialog.Builder(activity)
                .setMessage(request.getOrigin() + " wants to use your camera or microphone.")
                .setPositiveButton("Allow", (dialog, which) -> request.grant(request.getResources()))
                .setNegativeButton("Deny", (dialog, which) -> request.deny())
                .setCancelable(false)
                .show();
          }

          @Override
          public boolean onShowFileChooser(
              WebView view,
              ValueCallback<Uri[]> filePath,
              WebChromeClient.FileChooserParams fileChooserParams) {
            // Returns the module's answer on whether it handles the chooser, and throws
            // NullPointerException if the package or its module is not set yet.
            return getModule().startPhotoPickerIntent(filePath, fileChooserParams);
          }
        });

    // This setting is static on WebView, so it applies to every WebView in the process.
    webView.setWebContentsDebuggingEnabled(false);
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    return wrapper;
  }

  public void setPackage(CustomWebViewPackage aPackage) {
    this.aPackage = aPackage;
  }

  public static class CustomWebViewClient extends RNCWebViewClient {

    /**
     * Builds a text/plain send intent limited to the given package and shows it in a chooser
     * titled Share, logging any launch failure.
     */
    private void startIntent(String pckg, String message, WebView wv) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.setPackage(pckg);
      try {
        wv.getContext().startActivity(Intent.createChooser(intent, "Share"));
      } catch (Exception e) {
        android.util.Log.e("CustomWebViewManger", "error in startIntent", e);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // A null url throws inside the try and is only logged.
      super.onPageStarted(view, url, favicon);
      try {

        // With the Facebook app installed, the page stops, steps back and opens a share chooser.
        // There is no return here, so later checks still see this url.
        if (url.contains("baf_facebook")) {
          PackageManager manager = view.getContext().getPackageManager();
          Intent launchIntent = manager.getLaunchIntentForPackage("com.facebook.katana");
          if (launchIntent != null) {
            view.stopLoading();
            view.goBack();
            startIntent("com.facebook.katana", "baf_facebook", view);
          }
        }

        if (url.contains("intent://") && url.contains("com.facebook.orca")) {
          PackageManager manager = view.getContext().getPackageManager();
          Intent launchIntent = manager.getLaunchIntentForPackage("com.facebook.orca");
          // Loading stops for any Messenger intent url, even when Messenger is missing and nothing
          // opens.
          view.stopLoading();
          if (launchIntent != null) {
            String messengerUrl = url.replace("intent://", "fb-messenger://");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messengerUrl));
            intent.setPackage("com.facebook.orca");
            view.getContext().startActivity(intent);
          }
        }

        // A twitter url that also contains whatsapp gets the install check too, because the inner
        // test omits the scheme.
        if (url.contains("twitter") || url.contains("whatsapp://")) {
          if (url.contains("whatsapp")) {
            PackageManager pm = view.getContext().getPackageManager();
            Intent whatsappIntent = pm.getLaunchIntentForPackage("com.whatsapp");
            // Without WhatsApp installed, the view intent opens its store listing instead.
            if (whatsappIntent == null) url = "market://details?id=com.whatsapp";
          }
          view.stopLoading();
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          view.getContext().startActivity(intent);
          return;
        }

        // Reached only when no earlier branch returned; a chooser titled Send email picks the mail
        // app.
        if (url.contains("mailto:")) {
          Uri emailUri = Uri.parse(url);
          Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
          emailIntent.setData(emailUri);
          view.stopLoading();
          view.getContext().startActivity(Intent.createChooser(emailIntent, "Send email"));
          return;
        }
      } catch (Exception e) {
        android.util.Log.e("CustomeWebViewManger", "error in onPageStarted", e);
      }
    }
  }
}
