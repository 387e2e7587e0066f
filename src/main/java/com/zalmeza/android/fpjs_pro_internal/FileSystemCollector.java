/*
 * Final FileError subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FileSystemCollector extends FileError {
    public static final FileSystemCollector INSTANCE = new FileSystemCollector();

}
