/*
 * Reads and writes named files under a directory built from a base path plus a fixed suffix, and
 * reduces read failures to two shared error kinds. Both methods are synchronized on the store, so
 * calls on one instance never overlap.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.io.FileNotFoundException;

import kotlin.NoWhenBranchMatchedException;

public final class FileStore implements Storage2 {

    public static final String cacheSuffix = StorageDirName.INSTANCE.value();
    public final String directory;

    /**
     * With base "/data/app" the directory becomes "/data/app/" followed by cacheSuffix; a null
     * base leaves directory null.
     */
    public FileStore(String baseDirectory) {
        String path = null;
        if (baseDirectory != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(baseDirectory);
            builder.append('/');
            builder.append(cacheSuffix);
            path = builder.toString();
        }

        this.directory = path;
    }

    public final synchronized Result readFile(String name) {
        Result result = androidx.camera.video.s.g(androidx.camera.video.s.i(new FileStoreAction(this, name, 1)));
        if (!(result instanceof OkResult)) {
            if (!(result instanceof ErrorResult)) {
                // Result subtypes other than OkResult and ErrorResult are rejected with an
                // exception.
                throw new NoWhenBranchMatchedException();
            }
            // FileNotFoundException maps to MissingFileError and any other failure to
            // OtherFileError, so the original Throwable is not passed on.
            boolean missing = (Throwable) ((ErrorResult) result).error instanceof FileNotFoundException;
            FileError error;
            if (missing) {
                error = MissingFileError.INSTANCE;
            } else {
                error = OtherFileError.INSTANCE;
            }

            result = new ErrorResult(error);
        }

        return result;
    }

    public final synchronized void writeFile(String name, byte[] content) {
        // The value returned by the write helper is not examined, and callers receive no outcome.
        androidx.camera.video.s.i(new FileWriteAction(this, name, content));
    }
}
