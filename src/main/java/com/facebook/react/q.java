/*
 * Declares a single method, a(), that returns an androidx.camera.video.s value.
 */
package com.facebook.react;

public interface q {
   androidx.camera.video.s a();
}
