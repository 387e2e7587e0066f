/*
 * Static one-line wrappers that forward to Android audio-focus and text-layout builders and to
 * Files.copy, passing the arguments through unchanged.
 */
package com.cashfree.pg.core.hidden;

import android.media.AudioFocusRequest;
import android.text.StaticLayout;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CompatUtil {
    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int gain) {
        return new AudioFocusRequest.Builder(gain);
    }

    public static void noOp() {}

    public static void setLayoutJustificationMode(final StaticLayout.Builder builder, final int justificationMode) {
        builder.setJustificationMode(justificationMode);
    }

    /**
     * Any IOException from Files.copy propagates to the caller, and the options array is handed
     * over as given.
     */
    public static void copyFile(Path source, Path target, CopyOption[] options) throws IOException {
        Files.copy(source, target, options);
    }

}
