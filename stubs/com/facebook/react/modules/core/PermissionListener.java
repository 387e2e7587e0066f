// Stand-in for React Native's PermissionListener (the RN runtime can't run on the JVM).
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
