/*
 * Callback contract that reports a request's success or failure and supplies an Android Context.
 */
package com.network.callback;

import android.content.Context;

public interface ResultCallback {
	
	public void onSuccess(String url, Object jsonObj, Object tag);

	public boolean onFail(String url, Object jsonObj, int flag);

	public Context getContext();
	
}
