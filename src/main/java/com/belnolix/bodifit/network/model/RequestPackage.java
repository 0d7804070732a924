/*
 * Describes one backend request: the URL, a request model whose non-null fields become form
 * parameters, optional headers and an upload file, and flags for a loading indicator and for
 * adding the user id and API token. makeMapParams turns the model into a string map through
 * reflection, then adds userId and APIToken when their flags are set; both default to true.
 */
package com.belnolix.bodifit.network.model;

import android.annotation.SuppressLint;

import com.network.model.BaseRequestModel;
import com.network.okgo.model.HttpHeaders;
import com.belnolix.bodifit.network.httputils.Encryption;
import com.belnolix.bodifit.windows.UserInfoManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RequestPackage<T extends BaseRequestModel> {

	private String url;
	private BaseRequestModel reqModel;

	private File file;
	private HttpHeaders httpHeaders;
	private boolean 	isLoading  =true;
	private boolean 	addUID     =true;
	private boolean addToken =true;
	private String  busyID     =null;
	private int 	busyTextID;
	private boolean addLocation;
	private Object attachedData;

	public RequestPackage(String url, BaseRequestModel reqModel) {
		super();
		setUrl(url);
		setReqModel(reqModel);

	}

	public static RequestPackage newSign(String url,BaseRequestModel reqModel)
	{
		return new RequestPackage(url, reqModel);
	}
	public static RequestPackage newIDSign(String url,BaseRequestModel reqModel)
	{
		// Sets addUID explicitly, so the userId parameter is added whatever the field default is.
		RequestPackage reqRet=new RequestPackage(url, reqModel);
		reqRet.setAddUID(true);
		return reqRet;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public Object getReqModel() {
		return reqModel;
	}

	public void setReqModel(BaseRequestModel reqModel) {
		this.reqModel = reqModel;
	}

	public HttpHeaders getHttpHeaders() {
		return httpHeaders;
	}

	public void setHttpHeaders(HttpHeaders httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public boolean isAddLocation() {
		return addLocation;
	}

	public void setAddLocation(boolean addLocation) {
		this.addLocation = addLocation;
	}

	/**
	 * Throws when no model is set. Added keys overwrite same-named model fields. A model with
	 * height 170 and a null weight gives {height:"170", userId:…, APIToken:…} with both flags on.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map makeMapParams()
	{
		if(reqModel == null)
		{
			throw new RuntimeException("未设置请求实体");
		}
		Map map= ConvertObjToMap(reqModel);
		if
				(
				isAddUID()
		)
		{
			map.put("userId","" + UserInfoManager.getInstance().getUserID());
		}

		if
				(
				isAddToken()
		)
		{
			map.put("APIToken",""+getAPIToken());
		}
		return map;
	}

	//将obj对象中非空的属性域转换为字符串Map
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map ConvertObjToMap(Object obj){
		// The map is allocated before the null check, but a null object still returns null, not an
		// empty map.
		Map reMap = new HashMap();
		if (obj == null)
			return null;
		// getDeclaredFields covers only the runtime class itself, so inherited fields are not
		// sent; static fields are included.
		Field[] fields = obj.getClass().getDeclaredFields();
		try {
			for(int i=0;i<fields.length;i++){
				try {
					Field f = obj.getClass().getDeclaredField(fields[i].getName());
					// Skips compiler-generated fields, such as an inner class's reference to its
					// outer instance, so they never become parameters.
					if(f.isSynthetic())
					{
						continue;
					}
					f.setAccessible(true);
					Object o = f.get(obj);
					// Null values are omitted, and others are sent as toString(); a failure on one
					// field is printed, and the loop goes on to the rest.
					if(o!=null)
					{	String value = "";
						value = o.toString();
						reMap.put(fields[i].getName(), value);
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return reMap;
	}


	@SuppressLint("DefaultLocale")
	private String getAPIToken(){
		return Encryption.getApiToken();
	}

	public String getBusyID() {
		return busyID;
	}

	public void setBusyID(String busyID) {
		this.busyID = busyID;
	}

	public int getBusyTextID() {
		return busyTextID;
	}

	public void setBusyTextID(int busyTextID) {
		this.busyTextID = busyTextID;
	}

	public boolean isAddUID() {
		return addUID;
	}

	public void setAddUID(boolean addUID) {
		this.addUID = addUID;
	}

	public Object getAttachedData() {
		return attachedData;
	}

	public void setAttachedData(Object attachedData) {
		this.attachedData = attachedData;
	}

	public boolean isAddToken() {
		return addToken;
	}

	public void setAddToken(boolean addToken) {
		this.addToken = addToken;
	}


	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
