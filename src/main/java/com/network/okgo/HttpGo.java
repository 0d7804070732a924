/*
 * Wraps the OkGo client for form posts and file uploads that report back to an HttpCallback.
 * initNetworks initializes OkGo with global timeouts, retry count, cache mode and cookie store, so
 * it comes before the request methods. The http overloads funnel into one that posts multipart
 * parameters, which ConvertObjToMap can build from an object's public fields, and routes the reply
 * by its status. upLoadFile parses the JSON reply itself and calls httpError to toast a string
 * resource when the status is a failure.
 */
package com.network.okgo;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.network.okgo.cache.CacheMode;
import com.network.okgo.callback.DialogCallback;
import com.network.okgo.callback.HttpCallback;
import com.network.okgo.callback.StringCallback;
import com.network.okgo.cookie.store.PersistentCookieStore;
import com.network.okgo.model.HttpHeaders;
import com.network.okgo.model.LzyResponse;
import com.network.okgo.request.PostRequest;
import com.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGo {

	//通过application 初始化
	//完成网络请求的初始化
	//添加了debug
	public static  void initNetworks(Application application) {
		//必须调用初始化
	       OkGo.init(application);
	       // Any exception while configuring is only printed, so the app keeps running with
	       // whatever settings were applied before the failure.
	       try {
	           OkGo.getInstance()
	                   .debug("OkGo", Level.INFO, true)  //是否打开调试
	                   .setConnectTimeout(60000L)  //全局的连接超时时间
	                   .setReadTimeOut(60000L)     //全局的读取超时时间
	                   .setWriteTimeOut(60000L)    //全局的写入超时时间
	                   .setCacheMode(CacheMode.NO_CACHE)  //不使用缓存
	                   .setCacheTime(-1L)  //缓存永不过期
	                   .setRetryCount(1)//设置重试次数1
	                   .setCookieStore(new PersistentCookieStore()); //cookie持久化存储，如果cookie不过期，则一直有效

       } catch (Exception e) {
           e.printStackTrace();
       }
	}
	
	/**
	 * A null bodyObj makes ConvertObjToMap return null, and that null map is what gets posted as
	 * params.
	 */
	public static void http(final String url, final Object bodyObj,final Class class1, final HttpCallback callback,Object tag){
		//调用转换函数 bodys转换为map 提交
		final Map<String, String> paras = ConvertObjToMap(bodyObj);
		http(url, paras, class1, callback, tag);
	}
	
	/**
	 * 网络请求时传回实体类
	 * @param url
	 * @param paras
	 * @param class1
	 * @param callback
	 * @param tag
	 */
	public static void http(final String url, final Map<String, String> paras,
			final Class class1,final HttpCallback callback,Object tag) {
		// Passes null headers, so only the parameters differ from the full overload.
		http(url, null, paras, class1, callback, tag);
	}
	
	public static void http(final String url,final HttpHeaders heades, final Map<String, String> paras,
			final Class class1,final HttpCallback callback,Object tag) {
	
		final DialogCallback<LzyResponse<Object>> dialogCallback = new DialogCallback<LzyResponse<Object>>(class1) {
			@Override
			public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
				// Only status 1 counts as success; any other status goes to fail with the server's
				// errorCode.
				if (objectLzyResponse.status == 1) {//请求成功
					callback.request(objectLzyResponse, call);
				} else {
					callback.fail(response, call, objectLzyResponse.errorCode);
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				// Transport errors report flag 0, the same value upLoadFile uses when no error
				// code is available.
				super.onError(call, response, e);
				callback.fail(response, call, 0);
			}
		};
		
		// isMultipart(true) sends the form as multipart even when every parameter is plain text.
		PostRequest post = OkGo.post(url).tag(tag).params(paras).headers(heades).isMultipart(true);
			
		post.execute(dialogCallback);
	}
	
	public static void upLoadFile(final String url, final Map<String, String> paras,
			final Class class1,final HttpCallback callback,File file) {

		// The request is tagged with its own url, and the file goes under the form field "file"
		// beside the text parameters.
		PostRequest post = OkGo.post(url).tag(url).isMultipart(true)
				.params(paras)
				.params("file", file);

		post.execute(new StringCallback(){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					// Example: {"status":2,"errorCode":5} skips bodys, calls fail with 5, then
					// httpError looks up err_5.
					JSONObject jsonObject = new JSONObject(s);
					// If "status" is missing, the JSONException is caught below, and fail is
					// called with flag 0.
					int status = jsonObject.getInt("status");

					int error_code = 0;
					if (jsonObject.has("errorCode")) {
						error_code = jsonObject.getInt("errorCode");
					}

					//解析bodys 到指定的class
					Object resposeObject = null;
					// Without a "bodys" key the response object stays null even on success.
					if (jsonObject.has("bodys")) {
						String out_bodys = jsonObject.getString("bodys");
						Gson gson = new Gson();
						resposeObject = gson.fromJson(out_bodys, class1);
					}

					// Only bodys is filled in; the status and error code stay in the local
					// variables.
					LzyResponse<Object> objectLzyResponse = new LzyResponse<>();
					objectLzyResponse.bodys=resposeObject;

					if (status == 1) {//请求成功
						callback.request(objectLzyResponse, call);
					} else {
						callback.fail(response, call, error_code);
						httpError(callback.getContext(), error_code);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON reaches fail with flag 0 and shows no toast.
					callback.fail(response, call, 0);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				callback.fail(response, call, 0);
			}


			// Upload progress is ignored.
			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}
		});
	}
	
	/**
	 * 根据错误码显示对应的字符串资源提示
	 * @param context
	 * @param error_code
	 * @return 是否找到并显示了提示
	 */
	public static boolean httpError(Context context,int error_code){
		// A null context returns false before any resource lookup.
		if (context == null) {
			return false;
		}
		String errid = "err_"+error_code;
		// getIdentifier returns 0 when no string named err_<code> exists, e.g. err_404, so only
		// codes with a defined string show a toast.
		int err = context.getResources().getIdentifier(errid, "string", context.getPackageName());
		 if (err > 0){
			 ToastUtils.showToast(context, err);
			 return true;
		 }
		return false;
	}
	
	
	public static Map ConvertObjToMap(Object obj) {
        Map reMap = new HashMap();
        // A null object yields null rather than an empty map.
        if (obj == null)
            return null;
        // getFields lists public fields, inherited ones included, but getDeclaredField below
        // searches only the object's own class, so an inherited field raises NoSuchFieldException
        // and is skipped.
        Field[] fields = obj.getClass().getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                try {
                    Field f = obj.getClass().getDeclaredField(
                            fields[i].getName());
                    if (f.isSynthetic())//过滤掉不是本身创建的变量
                    	continue;
                    f.setAccessible(true);
                    // Null values are left out; the others become their toString form, e.g.
                    // Integer 5 becomes "5".
                    if (f.get(obj) != null) {
                    	String mapValue = f.get(obj).toString();
                        reMap.put(fields[i].getName(), mapValue);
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
}
