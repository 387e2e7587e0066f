/*
 * Implements zoom by cropping. c turns a zoom ratio into a centered crop rectangle and keeps the
 * caller's completer, and b writes that rectangle into each capture request. a completes the
 * completer once a capture result shows a request built with exactly that crop, and g clears the
 * crop and fails any pending completer. Fields b, d and c are shared by these calls, and the shown
 * code adds no locking around them.
 */
package androidx.camera.camera2.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraControl;

import java.util.Objects;

public final class v0 implements e1.b {
    @NonNull
    public final androidx.camera.camera2.internal.compat.w a;
    public androidx.concurrent.futures.c.a<Void> c;
    /**
     * b is the crop applied to requests and stays set after confirmation. d is the crop still
     * waiting for a matching result, and it is cleared once matched or reset.
     */
    public Rect b = null;
    public Rect d = null;

    public v0(@NonNull androidx.camera.camera2.internal.compat.w cameraProperties) {
        this.a = cameraProperties;
    }

    @Override  // e1$b
    public float d() {
        // A missing value or one below 1.0 is reported as 1.0, so the maximum ratio never falls
        // below the minimum returned by e().
        Float maxDigitalZoom = this.a.a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxDigitalZoom == null) {
            return 1.0f;
        }
        return maxDigitalZoom < 1.0f ? 1.0f : maxDigitalZoom;
    }

    @Override  // e1$b
    public float e() {
        return 1.0f;
    }

    @Override  // e1$b
    public void b(@NonNull androidx.camera.camera2.impl.a.a_2 builder) {
        Rect rect = this.b;
        if (rect != null) {
            builder.d(CaptureRequest.SCALER_CROP_REGION, rect);
        }
    }

    @Override  // e1$b
    @NonNull
    public Rect f() {
        Rect rect = this.b;
        if (rect != null) {
            return rect;
        }
        // With no zoom crop set, the full active array is reported. requireNonNull throws
        // NullPointerException if the characteristic is absent.
        return Objects.requireNonNull(this.a.a(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }

    @Override  // e1$b
    public void g() {
        this.d = null;
        this.b = null;
        androidx.concurrent.futures.c.a<Void> completer = this.c;
        if (completer != null) {
            // A caller still waiting for its zoom is failed rather than left pending, since d is
            // gone and no result can match it any more.
            completer.d(new CameraControl.OperationCanceledException("Camera is not active."));
            this.c = null;
        }
    }

    @Override  // e1$b
    public void c(float zoomRatio, @NonNull androidx.concurrent.futures.c.a<Void> completer) {
        Rect sensorRect = Objects.requireNonNull(this.a.a(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
        // Centered crop of the sensor area scaled down by the zoom ratio.
        float cropWidth = sensorRect.width() / zoomRatio;
        float cropHeight = sensorRect.height() / zoomRatio;
        // For a 4000x3000 sensor at ratio 2.0, the crop is 2000x1500, left is (4000-2000)/2 = 1000
        // and top is 750, giving Rect(1000, 750, 3000, 2250). The int casts truncate any
        // fractions.
        float cropLeft = (sensorRect.width() - cropWidth) / 2.0f;
        float cropTop = (sensorRect.height() - cropHeight) / 2.0f;
        Rect rect = new Rect((int) cropLeft, (int) cropTop, (int) (cropLeft + cropWidth), (int) (cropTop + cropHeight));
        this.b = rect;
        androidx.concurrent.futures.c.a<Void> previous = this.c;
        if (previous != null) {
            // The earlier caller is failed before its completer is replaced, so it is not left
            // waiting on a crop that will no longer be applied.
            previous.d(new CameraControl.OperationCanceledException("There is a new zoomRatio being set"));
        }
        this.d = rect;
        this.c = completer;
    }

    @Override  // e1$b
    public void a(@NonNull TotalCaptureResult totalCaptureResult) {
        if (this.c != null) {
            CaptureRequest captureRequest = totalCaptureResult.getRequest();
            Rect rect = null;
            if (captureRequest != null) {
                rect = captureRequest.get(CaptureRequest.SCALER_CROP_REGION);
            }
            Rect rect2 = this.d;
            // Results from requests that carry an older crop, or none, are ignored. Only an exact
            // Rect.equals match with d completes the caller.
            if (rect2 == null || !rect2.equals(rect)) {
                return;
            }
            this.c.b(null);
            // Clearing c and d afterwards makes later results with the same crop do nothing.
            this.c = null;
            this.d = null;
        }
    }
}
