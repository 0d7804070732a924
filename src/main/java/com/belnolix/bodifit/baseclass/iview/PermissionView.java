/*
 * Callbacks a view implements during a permission request: it supplies a context and rationale
 * text, and is told of a rationale display, a redirect to settings, a grant, an error and
 * completion.
 */
package com.belnolix.bodifit.baseclass.iview;

import android.content.Context;

public interface PermissionView {

    public String getPermissionRationaleString(String permissions);
    public Context getPermissionContext();
    public void onShowRequestPermissionRationale(String permissions, String action);
    public void onGotoSettingsForPermission(String permissions, String action);
    public void onGranted(String permissions);
    public void onRequestPermissionError(Throwable e);
    public void onRequestPermissionCompleted();

}
