/*
 * Callbacks through which a view learns the outcome of each Fitbit token request and weight
 * upload; each passes a success flag and an exception that may be null.
 */
package com.belnolix.bodifit.module.mine.iview;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;

public interface IFitbitView extends BaseViewInterface {
    void onRequestTokenResult(boolean isSuccess, Exception e);
    void onRefreshTokenResult(boolean isSuccess, Exception e);
    void onRevokeTokenResult(boolean isSuccess, Exception e);
    void onCheckTokenResult(boolean isSuccess, Boolean isActive, Exception e);
    void onUploadWeightResult(boolean isSuccess, Exception e);
}
