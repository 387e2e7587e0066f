package com.bralanor.dynamic_rn.rncore.reverie.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The file chooser of RCTCustomWebView: the page's file input opens the system picker from the
 * current activity, and the picked files go back to the page when the result arrives.
 */
public class CustomWebViewModule extends ReactContextBaseJavaModule implements ActivityEventListener {

  private static final int PICKER_REQUEST_CODE = 1301;

  private CustomWebViewPackage aPackage;
  private ValueCallback<Uri[]> filePathCallback;

  public CustomWebViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(this);
  }

  @Override
  public String getName() {
    return "CustomWebViewModule";
  }

  public CustomWebViewPackage getPackage() {
    return aPackage;
  }

  public void setPackage(CustomWebViewPackage aPackage) {
    this.aPackage = aPackage;
  }

  /**
   * Returns false when there is no activity to open the picker from; the page then gets no
   * answer, as WebChromeClient expects.
   */
  public boolean startPhotoPickerIntent(ValueCallback<Uri[]> filePathCallback,
                                        WebChromeClient.FileChooserParams fileChooserParams) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return false;
    }
    if (this.filePathCallback != null) {
      this.filePathCallback.onReceiveValue(null);
    }
    this.filePathCallback = filePathCallback;
    Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
    if (intent == null) {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
    }
    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), PICKER_REQUEST_CODE);
    return true;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode != PICKER_REQUEST_CODE || filePathCallback == null) {
      return;
    }
    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    filePathCallback = null;
  }

  @Override
  public void onNewIntent(Intent intent) {
  }
}
