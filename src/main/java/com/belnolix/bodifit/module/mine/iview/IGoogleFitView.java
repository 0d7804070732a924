/*
 * Result callbacks for sign-in, sign-out, token refresh and weight upload, each with a success
 * flag and an optional exception.
 */
package com.belnolix.bodifit.module.mine.iview;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;

public interface IGoogleFitView extends BaseViewInterface {
    void onSignInResult(boolean isSuccess, Exception e);
    void onSignOutResult(boolean isSuccess, Exception e);
    void onRefreshTokenResult(boolean isSuccess, Exception e);
    void onUploadWeightResult(boolean isSuccess, Exception e);
}
