package com.cashfree.pg.core.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CFUPIUtil {
    public static HashMap<String, Integer> PRIORITY_APPS = new HashMap<>();
    static {
        PRIORITY_APPS.put("TEZ", 1);
        PRIORITY_APPS.put("GOOGLE PAY", 1);
        PRIORITY_APPS.put("BHIM", 2);
        PRIORITY_APPS.put("PHONEPE", 3);
        PRIORITY_APPS.put("PAYTM", 4);
        PRIORITY_APPS.put("WHATSAPP", 5);
    }

    public static void getInstalledUPIApps(final Context context, final UPIAppsCallback callback){
        // AsyncTask.execute uses the serial executor, so the scan waits behind any other AsyncTask
        // work already queued.
        AsyncTask.execute(() -> collectInstalledUPIApps(context, callback));
    }

  public interface UPIAppsCallback
  {
    /**
     * Returns the list of locally installed UPI apps.
     *
     * @param apps : the installed UPI apps with their Base64 encoded icons.
     */
    void onUPIAppsFetched(ArrayList<CFUPIApp> apps);
  }

  private static void collectInstalledUPIApps(Context context, UPIAppsCallback callback){
      Intent i = new Intent();
      i.setAction(Intent.ACTION_VIEW);
      i.setData(Uri.parse("upi://pay"));

      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);
      ArrayList<CFUPIApp> finalIconList = new ArrayList<>();
      for (ResolveInfo info : activities) {
        CharSequence label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo);
        // The icon stays empty when encoding throws, for example when a drawable reports an
        // intrinsic size of -1 and createBitmap rejects it.
        String encodedImage = "";
        try {
            byte[] iconByteArray = CFUPIUtil.encodeIcon(info.activityInfo.loadIcon(packageManager));
            // Base64 output is plain ASCII, so decoding it with the default charset keeps the text
            // intact.
            encodedImage = new String(iconByteArray);
        } catch (Exception e) {
            e.printStackTrace();
            // Keep an empty icon if the icon cannot be encoded to base64
        }
        String packageName = info.activityInfo.packageName;
        finalIconList.add(new CFUPIApp(packageName, encodedImage, label.toString()));
      }
      callback.onUPIAppsFetched(finalIconList);
    }

    public static byte[] encodeIcon(Drawable d) {
        Bitmap bitmap = getBitmapFromDrawable(d);
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] byteArray = byteArrayBitmapStream.toByteArray();
        // NO_WRAP leaves out line breaks, so the string can be placed straight into a data URI or
        // JSON.
        return Base64.encode(byteArray,Base64.NO_WRAP);
    }

    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        // Bounds are set to the whole canvas so the drawable fills the bitmap rather than drawing
        // at zero size.
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }
}
