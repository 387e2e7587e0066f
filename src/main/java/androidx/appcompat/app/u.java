/*
 * Gathers static helpers around notifications, receivers, exceptions and Configuration. They build
 * a notification with a fixed channel id, look up another fixed channel, read a sticky broadcast,
 * and create an exception without throwing it. A no-op method and a direct colorMode assignment
 * complete the set.
 */
package androidx.appcompat.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.file.NotDirectoryException;

public final class u {
    public static Notification.Builder c(Context context) {
        // The channel id is fixed; callers can only set the context.
        return new Notification.Builder(context, "playcore-assetpacks-service-notification-channel");
    }

    public static NotificationChannel d(NotificationManager notificationManager) {
        // Returns null when no channel with that id exists.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static Intent f(ReactApplicationContext context, IntentFilter intentFilter) {
        // A null receiver registers nothing and only returns the current sticky intent matching
        // the filter, or null.
        return context.registerReceiver(null, intentFilter, 2);
    }

    public static NotDirectoryException j(String message) {
        // The exception is built and returned; the caller decides whether to throw it.
        return new NotDirectoryException(message);
    }

    public static void m() {}

    public static void o(Configuration configuration, int colorMode) {
        // The field is written directly and the value is not checked.
        configuration.colorMode = colorMode;
    }
}
