package com.bralanor.coregame.common.utility.permission;

/**
 * Holds no members; only the implicit public constructor exists.
 */
public final class PermissionPlaceholder {
}
