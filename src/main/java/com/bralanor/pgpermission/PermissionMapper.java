/*
 * Translates short permission codes such as CAMERA or STORAGE into fully qualified Android
 * permission names, choosing some results by the running API level. One static method does all the
 * work in a string switch that branches on hashCode and then confirms with equals. Any code
 * outside the table, including null, ends in a thrown Exception that is rethrown unchecked. The
 * singleton INSTANCE holds no state.
 */
package com.bralanor.pgpermission;

import android.os.Build;

import org.jetbrains.annotations.NotNull;

public final class PermissionMapper {

    /**
     * There is no instance state, so INSTANCE adds nothing over calling the static method
     * directly.
     */
    @NotNull
    public static final PermissionMapper INSTANCE = new PermissionMapper();

    /**
     * Maps a permission code to its Android permission name; on API 33 and above
     * storage codes map to READ_MEDIA_IMAGES. Unknown or null codes throw.
     */
    @NotNull
    public static String toAndroidPermission(String permission) {
        // The try wraps the whole lookup so the checked Exception thrown at the end can leave
        // through sneakyThrow without a throws clause.
        try {
            // A null code skips the switch and reaches the throw below, giving an Exception rather
            // than a NullPointerException from hashCode.
            if (permission != null) {
                // Each case matches the hash and then confirms with equals, so a different string
                // that shares a hash breaks out and then throws.
                switch (permission.hashCode()) {
                    case -1801207529:
                        if (permission.equals("READ_PHONE_STATE")) {
                            return "android.permission.READ_PHONE_STATE";
                        }
                        break;
                    case -1382453013:
                        if (permission.equals("NOTIFICATION")) {
                            // Below API 33 the bare code NOTIFICATION is returned, not an
                            // android.permission name, since POST_NOTIFICATIONS exists only from
                            // API 33; for example, on API 31 the input comes back unchanged.
                            return Build.VERSION.SDK_INT >= 33 ? "android.permission.POST_NOTIFICATIONS" : "NOTIFICATION";
                        }
                        break;
                    case -1166291365:
                        if (permission.equals("STORAGE")) {
                            // For example, on API 34 STORAGE yields READ_MEDIA_IMAGES, and on API
                            // 32 it yields WRITE_EXTERNAL_STORAGE.
                            return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
                        }
                        break;
                    case -1107406106:
                        if (permission.equals("WAKE_LOCK")) {
                            return "android.permission.WAKE_LOCK";
                        }
                        break;
                    case -965649363:
                        if (permission.equals("CALL_PHONE")) {
                            return "android.permission.CALL_PHONE";
                        }
                        break;
                    case -866856192:
                        if (permission.equals("NETWORK_STATE")) {
                            // NETWORK_STATE maps to the ACCESS_ prefixed name, as do the location
                            // and wifi state codes, so the output is not always the input with a
                            // prefix.
                            return "android.permission.ACCESS_NETWORK_STATE";
                        }
                        break;
                    case -83622128:
                        if (permission.equals("READ_SMS")) {
                            return "android.permission.READ_SMS";
                        }
                        break;
                    case 22403397:
                        if (permission.equals("COARSE_LOCATION")) {
                            return "android.permission.ACCESS_COARSE_LOCATION";
                        }
                        break;
                    case 50812349:
                        if (permission.equals("RECEIVE_SMS")) {
                            return "android.permission.RECEIVE_SMS";
                        }
                        break;
                    case 215175251:
                        if (permission.equals("CONTACTS")) {
                            return "android.permission.READ_CONTACTS";
                        }
                        break;
                    case 303398256:
                        if (permission.equals("READ_EXTERNAL_STORAGE")) {
                            // The test is written as below 33 here, but the split matches STORAGE:
                            // on API 32 this code keeps READ_EXTERNAL_STORAGE, and on 33 and above
                            // it becomes READ_MEDIA_IMAGES.
                            return Build.VERSION.SDK_INT < 33 ? "android.permission.READ_EXTERNAL_STORAGE" : "android.permission.READ_MEDIA_IMAGES";
                        }
                        break;
                    case 442700470:
                        if (permission.equals("CHANGE_WIFI_STATE")) {
                            return "android.permission.CHANGE_WIFI_STATE";
                        }
                        break;
                    case 460509838:
                        if (permission.equals("BLUETOOTH")) {
                            return "android.permission.BLUETOOTH";
                        }
                        break;
                    case 521038035:
                        if (permission.equals("WRITE_CONTACTS")) {
                            return "android.permission.WRITE_CONTACTS";
                        }
                        break;
                    case 548079311:
                        if (permission.equals("GET_ACCOUNTS")) {
                            return "android.permission.GET_ACCOUNTS";
                        }
                        break;
                    case 910164926:
                        if (permission.equals("WRITE_CALENDAR")) {
                            return "android.permission.WRITE_CALENDAR";
                        }
                        break;
                    case 1107437128:
                        if (permission.equals("RECORD_AUDIO")) {
                            return "android.permission.RECORD_AUDIO";
                        }
                        break;
                    case 1146135706:
                        if (permission.equals("FINE_LOCATION")) {
                            return "android.permission.ACCESS_FINE_LOCATION";
                        }
                        break;
                    case 1169293647:
                        if (permission.equals("VIBRATE")) {
                            return "android.permission.VIBRATE";
                        }
                        break;
                    case 1406612423:
                        if (permission.equals("READ_CALENDAR")) {
                            return "android.permission.READ_CALENDAR";
                        }
                        break;
                    case 1413591628:
                        if (permission.equals("READ_CALL_LOG")) {
                            return "android.permission.READ_CALL_LOG";
                        }
                        break;
                    case 1498249393:
                        if (permission.equals("CHANGE_NETWORK_STATE")) {
                            return "android.permission.CHANGE_NETWORK_STATE";
                        }
                        break;
                    case 1883661927:
                        if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                            // This gives the same names as STORAGE at every API level, so the two
                            // codes are interchangeable.
                            return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
                        }
                        break;
                    case 1887924935:
                        if (permission.equals("WIFI_STATE")) {
                            return "android.permission.ACCESS_WIFI_STATE";
                        }
                        break;
                    case 1980544805:
                        if (permission.equals("CAMERA")) {
                            return "android.permission.CAMERA";
                        }
                }
            }

            // Null codes, unknown codes and hash matches that fail equals all reach this line; the
            // message is the same in every case, so the rejected code is not reported.
            throw new Exception("Incorrect Permission Request Code...");
        } catch (Throwable e) {
            // Callers see a checked Exception even though the signature declares none, so a catch
            // for RuntimeException will not catch it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throw passes the original throwable through without
        // wrapping.
        throw (T) thrown;
    }
}
