/*
 * Each static method forwards its arguments to one Android framework or java.nio.file call and
 * keeps no state.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Typeface;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

public final class h {

    public static void j(Notification.Builder builder) {
        // Passes 0, the value the framework names GROUP_ALERT_ALL.
        builder.setGroupAlertBehavior(0);
    }

    public static void k(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void m(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_EXPORTED lets the receiver get broadcasts sent by other apps.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void n(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void o(Typeface.Builder builder, int weight) {
        builder.setWeight(weight);
    }

    public static void q(Path path) throws IOException {
        // Returns quietly when nothing exists at the path, and drops the boolean result.
        Files.deleteIfExists(path);
    }

    public static void r(Path source, Path target, CopyOption[] options) throws IOException {
        // Files.copy throws when the target exists unless the options include REPLACE_EXISTING.
        Files.copy(source, target, options);
    }
}
