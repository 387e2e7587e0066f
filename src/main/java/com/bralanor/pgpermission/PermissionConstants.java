/*
 * Declares an empty final class with no constants or methods.
 */
package com.bralanor.pgpermission;

public final class PermissionConstants {
}
