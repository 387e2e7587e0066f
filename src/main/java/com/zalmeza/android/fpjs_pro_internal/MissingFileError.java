/*
 * Shared FileError instance that FileStore.readFile reports when a file is not found.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MissingFileError extends FileError {
   public static final MissingFileError INSTANCE = new MissingFileError();
}
