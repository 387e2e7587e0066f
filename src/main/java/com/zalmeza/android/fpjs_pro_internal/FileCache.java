/*
 * Stores byte files under a directory that includes the SDK version string, and reads them back.
 * Reads and writes lock on the cache instance, so they are done one at a time, and each read
 * failure is turned into one of two storage errors.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.io.FileNotFoundException;

import kotlin.NoWhenBranchMatchedException;

public final class FileCache implements CacheStorage {
    /**
     * Read once when the class loads and added to every base directory; for example, "/cache"
     * becomes "/cache/" followed by this value.
     */
    public static final String sdkVersion = SdkVersionKey.INSTANCE.value();
    public final String baseDirectory;

    public FileCache(String directory) {
        // A null directory stays null instead of becoming the text "null/" followed by the
        // version.
        this.baseDirectory = directory != null ? directory + "/" + sdkVersion : null;
    }

    /**
     * Locks on this instance, the same lock readFile uses, so a write never overlaps a read on the
     * same cache.
     */
    public final synchronized void writeFile(String key, byte[] bytes) {
        androidx.camera.video.s.h(new FileWriter(this, key, bytes));
    }

    public final synchronized ProbeState readFile(String key) {
        ProbeState result = androidx.camera.video.s.f(androidx.camera.video.s.h(new FileOrPackageLoader(key, 0, this)));
        // A successful result is returned unchanged.
        if (result instanceof Ok) {
            return result;
        } else if (result instanceof Failure) {
            // A missing file is reported separately from any other read error
            StorageError error = (Throwable) ((Failure) result).error instanceof FileNotFoundException
                    ? MissingFileError.INSTANCE
                    : FileAccessError.INSTANCE;
            result = new Failure(error);
        } else {
            // Any result that is neither Ok nor Failure throws NoWhenBranchMatchedException.
            throw new NoWhenBranchMatchedException();
        }
        return result;
    }
}
