/*
 * Gives the localized explanation for a runtime permission in two steps. The permission name is
 * first mapped to a private type code, then the type code is mapped to a string resource.
 */
package com.belnolix.bodifit.utils;

import android.Manifest;
import android.content.Context;

import com.belnolix.bodifit.R;


public class PermissionRationaleUtils {
    private static final int TYPE_WRITE_EXTERNAL_STORAGE = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_AUDIO_RECORD = 2;
    private static final int TYPE_PHONE_STATE = 3;

    /**
     * A null context gives an empty string. permissionString must not be null, because a switch on
     * a null String throws NullPointerException.
     */
    public static String getPermissionRationaleString(Context context, String permissionString){
        if (context == null){
            return "";
        }

        // -1 matches no type case below, so a permission not listed keeps resId at 0 and yields an
        // empty string.
        int mPermissionRationaleType = -1;

        switch (permissionString) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:

                mPermissionRationaleType = PermissionRationaleUtils.TYPE_WRITE_EXTERNAL_STORAGE;

                break;
            case Manifest.permission.CAMERA:

                mPermissionRationaleType = PermissionRationaleUtils.TYPE_CAMERA;

                break;
            case Manifest.permission.RECORD_AUDIO:

                mPermissionRationaleType = PermissionRationaleUtils.TYPE_AUDIO_RECORD;

                break;
            case Manifest.permission.READ_PHONE_STATE:

                mPermissionRationaleType = PermissionRationaleUtils.TYPE_PHONE_STATE;


                break;
        }

        int resId = 0;
        switch (mPermissionRationaleType){
            case TYPE_WRITE_EXTERNAL_STORAGE:

                resId = R.string.permission_rationale_storage;

                break;
            case TYPE_CAMERA:
            // Camera and audio recording share the camera rationale text.
            case TYPE_AUDIO_RECORD:

                resId = R.string.permission_rationale_camera;

                break;
            case TYPE_PHONE_STATE:

                resId = R.string.permission_rationale_phone_state;

                break;
        }

        if (resId > 0){
            return context.getString(resId);
        }else{
            return "";
        }
    }
}
