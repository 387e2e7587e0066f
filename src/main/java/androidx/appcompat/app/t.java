/*
 * Gathers static wrappers over single platform calls: creating a notification channel, a Typeface
 * builder for an asset font, setting font variation settings, copying a stream to a file and
 * walking a file tree. Each checked IOException is passed on to the caller.
 */
package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public final class t {
    public static NotificationChannel e(String channelName) {
        // The channel id is fixed; only the visible name comes from the caller.
        return new NotificationChannel("com.google.android.gms.availability", channelName, 4);
    }

    public static Typeface.Builder f(AssetManager assetManager, String fileName) {
        // The font is read from the given asset path.
        return new Typeface.Builder(assetManager, fileName);
    }

    public static void l(Paint paint, String fontVariationSettings) {
        paint.setFontVariationSettings(fontVariationSettings);
    }

    public static void n(InputStream inputStream, Path targetPath, CopyOption[] copyOptions)
            throws IOException {
        // Without REPLACE_EXISTING among the options, the copy throws if the target already
        // exists.
        Files.copy(inputStream, targetPath, copyOptions);
    }

    public static void o(FileVisitor visitor, Path startPath, Set options, int maxDepth)
            throws IOException {
        // The visitor comes first here but last in the Files call; a maxDepth of 0 visits only
        // startPath itself.
        Files.walkFileTree(startPath, options, maxDepth, visitor);
    }
}
