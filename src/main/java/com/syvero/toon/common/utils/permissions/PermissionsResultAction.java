package com.syvero.toon.common.utils.permissions;

import java.util.List;

/**
 * The answer to a permission request: all granted, or the ones denied.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted(List<String> grantPermissions);

    public abstract void onDenied(List<String> deniedPermissions);
}
