/*
 * Sends backend requests through HttpGo and keeps one shared loading dialog. Callers get the
 * lazily created singleton from Get, passing a Context when a dialog is wanted, and
 * initHttpConnect must run with the Application before any request. sendToJava chooses a form
 * request or a file upload from the RequestPackage and wraps the caller's ResultCallback in an
 * OkRequestCallback carrying the package, result class and loading flag.
 */
package com.belnolix.bodifit.network.httputils;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.network.callback.ResultCallback;
import com.network.okgo.HttpGo;
import com.network.retrofit.net.RetrofitClient;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.callback.OkRequestCallback;
import com.belnolix.bodifit.network.callback.RequestCallBack;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;
import com.utils.Logger;

import java.io.File;

public class HttpConnection {


	protected static HttpConnection INSTANCE;

	public static HttpConnection Get()
	{
		if (INSTANCE==null)
		{
			INSTANCE=new HttpConnection();
		}
		return INSTANCE;
	}

	/**
	 * Builds the dialog only if none exists and the context is non-null; with a null context the
	 * instance is still returned, but showLoading does nothing until a dialog is made.
	 */
	public static HttpConnection Get(Context context)
	{
		if (loadingDialog == null)
		{
			if (context != null)
				loadingDialog=new NetworkLoadingDialog(context.getApplicationContext(), R.style.jtseasondialog);
		}
		return Get();
	}

	public void initHttpConnect(Application application)
	{
		HttpGo.initNetworks(application);
	}

	/**
	 * 发送请求数据的方法，支持文件传输
	 * @param reqPkg
	 * @param clz
	 * @param resCallback
	 */
	public void sendToJava(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback)
	{
		sendToJava(reqPkg,clz,resCallback,null);
	}

	/**
	 * A null package returns without calling the callback; a null isLoading is passed through
	 * unchanged, and the three-argument overload always passes null.
	 */
	public void sendToJava(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback,Boolean isLoading)
	{
		if (reqPkg ==null) return;

		if(reqPkg.getFile() == null){
			requestOkhttp(reqPkg, clz, resCallback,isLoading);
		}else{
			uploadOkhttp(reqPkg,clz,resCallback,reqPkg.getFile(),isLoading);
		}

	}

	private void requestRetrifit(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback)
	{
		RequestCallBack 	callback = new RequestCallBack(reqPkg,clz,resCallback);

		RetrofitClient.getInstance().createBaseApi().post(reqPkg.getUrl(), reqPkg.makeMapParams(), callback);
	}

	private void requestOkhttp(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback)
	{
		requestOkhttp(reqPkg,clz,resCallback,null);
	}

	private void requestOkhttp(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback,Boolean isLoading)
	{
		OkRequestCallback callback = new OkRequestCallback(reqPkg,clz,resCallback,isLoading);

		// 只记录参数名，不记录令牌、密码等参数值
		Logger.Info("com.nonwashing.network", "前端发送的数据：" +  new Gson().toJson(reqPkg.makeMapParams().keySet()));

		Logger.Info("com.nonwashing.network", "前端请求的url：" +  reqPkg.getUrl());

		// makeMapParams builds a new map on every call, so this map is separate from the one whose
		// keys were logged, and userId and the token are read again.
		HttpGo.http(reqPkg.getUrl(), reqPkg.getHttpHeaders(), reqPkg.makeMapParams(), clz, callback, reqPkg.getUrl());

	}

	private void uploadOkhttp(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback, File file)
	{
		uploadOkhttp(reqPkg,clz,resCallback,file,null);
	}

	private void uploadOkhttp(RequestPackage reqPkg , Class<?> clz,ResultCallback resCallback, File file,Boolean isLoading)
	{
		OkRequestCallback callback = new OkRequestCallback(reqPkg,clz,resCallback,isLoading);

		HttpGo.upLoadFile(reqPkg.getUrl(), reqPkg.makeMapParams(), clz, callback, file);
	}

	private static NetworkLoadingDialog loadingDialog = null;

	/**
	 * Shows only when hidden and dismisses only when showing. Dismissing also clears the static
	 * field, so a later show(true) is ignored until Get(Context) makes a new dialog; exceptions
	 * from show or dismiss are swallowed.
	 */
	public void showLoading(boolean show ) {
		try {
			if (loadingDialog==null){
				return;
			}
			if (show && !loadingDialog.isShowing()) {
				loadingDialog.show();
			} else if(!show && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog=null;
			}
		}catch (Exception e) {}
	}
}
