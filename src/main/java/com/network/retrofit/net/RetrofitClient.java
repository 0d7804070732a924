/*
 * Lazily builds a single Retrofit instance with 60-second timeouts, a Gson converter and a
 * callback executor that posts to the main looper. createBaseApi must run before post, because
 * post uses the service created there. Each post form-encodes the parameters, sends them to a full
 * URL and enqueues the caller's callback.
 */
package com.network.retrofit.net;

import android.os.Handler;
import android.os.Looper;

import com.network.model.BaseRespondmodel;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit 请求入口：以表单 POST 到完整的 url，返回的 JSON 解析为 BaseRespondmodel，结果在主线程回调。
 */
public class RetrofitClient {

    /**
     * Retrofit 必须有 baseUrl；每个请求都给出完整的 url，会替换掉它
     */
    private static final String BASE_URL = "http://api.scale-service.example:8080/scaleapi/";

    /**
     * Applied separately to connect, read and write, not as a limit on the whole call.
     */
    private static final long TIMEOUT_SECONDS = 60;

    /**
     * Built on first use by getInstance.
     */
    private static RetrofitClient instance;

    private final Retrofit retrofit;
    private BaseApiService apiService;

    interface BaseApiService {
        @FormUrlEncoded
        @POST
        Call<BaseRespondmodel> post(@Url String url, @FieldMap Map<String, String> params);
    }

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // 回调交给主线程，RequestCallBack 在回调中显示提示、关闭加载框
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Gson maps the JSON body to BaseRespondmodel; a body that fails to convert reaches the
        // callback's onFailure rather than onResponse.
        retrofit = new Retrofit.Builder()
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    /**
     * Returns this for chaining; repeated calls reuse the service that was already created.
     */
    public RetrofitClient createBaseApi() {
        if (apiService == null) {
            apiService = retrofit.create(BaseApiService.class);
        }
        return this;
    }

    /**
     * 表单 POST，参数值不能为 null
     */
    public void post(String url, Map<String, String> params, Callback<BaseRespondmodel> callback) {
        // enqueue returns at once, and the callback later receives the parsed model or the failure
        // through the main-thread executor.
        apiService.post(url, params).enqueue(callback);
    }
}
