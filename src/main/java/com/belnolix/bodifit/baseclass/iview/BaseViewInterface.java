package com.belnolix.bodifit.baseclass.iview;

import android.content.Context;

/**
 * Entity mapping model between View and Presenter(Model)
 *
 */

public interface BaseViewInterface {
    /**
     * May return null; presenters check for that before using it.
     */
    public Context getContext();
}
