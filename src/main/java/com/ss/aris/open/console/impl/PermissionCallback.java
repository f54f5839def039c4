/*
 * Reports whether a permission request was fully granted, along with the permissions asked.
 */
package com.ss.aris.open.console.impl;

public interface PermissionCallback {
    void onPermissionResult(boolean granted, String[] permissions);
}
