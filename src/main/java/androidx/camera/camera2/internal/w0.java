/*
 * Chooses a size tied to the device display. It picks the largest display that is not off, orients
 * its real size as landscape, caps it by area at 1920x1080, and may return a larger size reported
 * by a quirk. d() computes this once and caches it. b() keeps a single shared instance, built from
 * the first Context it receives, using double-checked locking on e.
 */
package androidx.camera.camera2.internal;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.Size;
import android.view.Display;

import androidx.annotation.NonNull;

public final class w0 {
    @NonNull
    public final DisplayManager a_4;

    /**
     * Cached result of a(), volatile so a value stored by one thread is seen by others. The shown
     * code never resets it, so later display changes are not picked up.
     */
    public volatile Size b = null;
    public final androidx.camera.camera2.internal.compat.workaround.j c;
    public static final Size d = new Size(1920, 1080);
    public static volatile w0 f = null;
    public static final Object e = new Object();

    public w0(@NonNull Context context) {
        this.c = new androidx.camera.camera2.internal.compat.workaround.j();
        this.a_4 = (DisplayManager) context.getSystemService("display");
    }

    @NonNull
    public static w0 b(@NonNull Context context) {
        // Double-checked locking: f is volatile, so a thread that sees it non-null also sees a
        // fully built instance. Once f is set, the Context passed to later calls is ignored.
        if (f == null) {
            synchronized (e) {
                if (f == null) {
                    f = new w0(context);
                }
            }
        }
        return f;
    }

    public Size a() {
        Point outPoint = new Point();
        c().getRealSize(outPoint);
        // The longer side becomes the width, so 1080x2400 becomes 2400x1080. Its area of 2,592,000
        // exceeds 2,073,600, so it is replaced by 1920x1080. Only area is compared, so 2560x800
        // (area 2,048,000) is kept despite its width.
        Size display_size = outPoint.x > outPoint.y ? new Size(outPoint.x, outPoint.y) : new Size(outPoint.y, outPoint.x);
        if (display_size.getWidth() * display_size.getHeight() > d.getWidth() * d.getHeight()) {
            display_size = d;
        }
        // A quirk may report a larger supported size than the capped display size.
        Size maxSize2;
        // The quirk size is used only when c.a is non-null, the lookup returns a size, and that
        // size's area exceeds the capped display size.
        if (this.c.a != null && (maxSize2 = androidx.camera.camera2.internal.compat.quirk.n.b(androidx.camera.core.impl.B0.a.PRIV)) != null && maxSize2.getWidth() * maxSize2.getHeight() > display_size.getWidth() * display_size.getHeight()) {
            return maxSize2;
        }
        return display_size;
    }

    @NonNull
    public Display c() {
        Display[] displays = this.a_4.getDisplays();
        // A lone display is returned even if it is off.
        if (displays.length == 1) {
            return displays[0];
        }
        int maxDisplaySize = -1;
        Display largestDisplay2 = null;
        for (Display display : displays) {
            // State 1 is Display.STATE_OFF, so such displays are skipped. The strict greater-than
            // keeps the first of several equally sized displays.
            if (display.getState() != 1) {
                Point displaySize = new Point();
                display.getRealSize(displaySize);
                if (displaySize.x * displaySize.y > maxDisplaySize) {
                    maxDisplaySize = displaySize.x * displaySize.y;
                    largestDisplay2 = display;
                }
            }
        }
        if (largestDisplay2 == null) {
            // Reached when every display is off or the array is empty.
            throw new IllegalArgumentException("No display can be found from the input display manager!");
        }
        return largestDisplay2;
    }

    @NonNull
    public Size d() {
        // Two threads may both find b null and both run a(); the later store wins.
        if (this.b != null) {
            return this.b;
        }
        this.b = a();
        return this.b;
    }
}
