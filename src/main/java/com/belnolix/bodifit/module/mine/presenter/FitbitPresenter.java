/*
 * Runs Fitbit OAuth authorization and weight upload for an IFitbitView. requestCode opens the
 * authorization page, parseCode takes the code from the redirect intent and hands it to
 * requestToken, and a successful token reply is saved in UserInfoManager, where refreshToken,
 * revokeToken, retrieveStateOfToken and uploadWeightToFitbit later read it. Every request is
 * enqueued on one OkHttpClient with this presenter as its Callback, so onFailure and onResponse
 * identify each call by its URL and, on the shared token endpoint, by its grant_type field.
 * Outcomes reach the view only through its callbacks, which are invoked from OkHttp's worker
 * threads.
 */
package com.belnolix.bodifit.module.mine.presenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.mine.iview.IFitbitView;
import com.belnolix.bodifit.network.httputils.HttpURL;
import com.belnolix.bodifit.network.model.mine.response.AddFitbitWeightResponse;
import com.belnolix.bodifit.network.model.mine.response.FitbitTokenResponse;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.utils.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FitbitPresenter extends BassPresenter implements Callback {

    private static final String TAG = "FitbitPresenter";

    /**
     * May be null. Every callback site checks it first, so a presenter without a view still sends
     * requests and stores tokens, just without notifying anyone.
     */
    private IFitbitView iFitbitView;
    /**
     * Last authorization code read by parseCode; it is overwritten on each redirect and passed
     * straight to requestToken.
     */
    private String code;

    /**
     * One client serves all five request methods, so their calls share its connection pool and
     * dispatcher.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * When true, response bodies and parsed objects are added to the logs; otherwise bodies stay
     * out of them.
     */
    boolean debug = false;

    public FitbitPresenter(IFitbitView iFitbitView) {
        super(iFitbitView);
        this.iFitbitView = iFitbitView;

    }

    /**
     * Reads the persisted switch, which onResponse turns on after a first authorization and off
     * after a successful revoke; it is static so callers need no presenter.
     */
    public static boolean isFitbitSwitchOn() {
        return UserInfoManager.getInstance().getFitbitSwitch();
    }

    /**
     * Returns false only for a null activity. True means the browser intent was started, not that
     * authorization succeeded; parseCode consumes the redirect intent that carries the code.
     */
    public boolean requestCode(Activity activity, int reqCode) {
        if (activity == null) {
            return false;
        }

        Uri uri = Uri.parse(HttpURL.getFitbitRequestCodeUrlStr());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivityForResult(intent, reqCode);
        return true;
    }

    /**
     * A null intent, or a redirect without a code, reports onRequestTokenResult(false) and returns
     * false. A present code starts requestToken and returns true. Scheme and host are only logged,
     * never checked.
     */
    public boolean parseCode(Intent intent) {
        if (intent == null) {
            if (iFitbitView != null) {
                iFitbitView.onRequestTokenResult(false, null);
            }
            return false;
        }
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }

        Log.i(TAG, "parseCode scheme:" + scheme + " host:" + host);
        // An intent with no data URI returns false without any view callback, unlike the other
        // failure paths.
        if (uri != null) {
            code = uri.getQueryParameter("code");

            Log.i(TAG, "parseCode >>>>>>>>>>>>>>\nhas code:" + (code != null && code.length() > 0));
            if (code != null && code.length() > 0) {
                requestToken(code);
                return true;
            } else {
                if (iFitbitView != null) {
                    iFitbitView.onRequestTokenResult(false, null);
                }
                return false;
            }
        }
        return false;
    }

    // 申请token
    public boolean requestToken(String code) {
        // Sends the authorization-code grant; isRequestOrRefreshFormBody later reads this
        // grant_type value to route the reply to onRequestTokenResult. expires_in is 8 * 60 * 60 =
        // 28800 seconds. Returning true means only that the call was queued.
        if (code != null && code.length() > 0) {
            FormBody formBody = (FormBody) new FormBody.Builder()
                    .addEncoded("client_id", "YOUR_FITBIT_CLIENT_ID")
                    .addEncoded("code", code)
                    .addEncoded("grant_type", "authorization_code")
                    .addEncoded("redirect_uri", "bodifit://fitbit")
                    .addEncoded("state", "token")
                    .addEncoded("expires_in", String.valueOf(8 * 60 * 60))
                    .build();

            // Uses the app's Basic credentials from HttpURL, whereas introspection and upload
            // authenticate with the user's Bearer token.
            Request request = new Request.Builder()
                    .url(HttpURL.getFitbitTokenUrlStr())
                    .addHeader("Authorization", HttpURL.getFitbitBasicBase64Str())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(this);
            return true;
        } else {
            // A null or empty code fails synchronously on the caller's thread, before any network
            // call.
            if (iFitbitView != null) {
                iFitbitView.onRequestTokenResult(false, new InvalidParameterException("There is none of code."));
            }
            return false;
        }
    }

    // 刷新token
    public boolean refreshToken() {
        // Reads the refresh token stored by the last successful token reply; if it is missing, the
        // method fails at once through onRefreshTokenResult.
        String refreshToken = UserInfoManager.getInstance().getFitbitRefreshToken();
        if (refreshToken != null && refreshToken.length() > 0) {
            // The refresh_token grant type routes the reply to onRefreshTokenResult. Unlike the
            // first grant, a successful refresh leaves the Fitbit switch unchanged.
            FormBody formBody = (FormBody) new FormBody.Builder()
                    .addEncoded("grant_type", "refresh_token")
                    .addEncoded("refresh_token", refreshToken)
                    .addEncoded("expires_in", String.valueOf(8 * 60 * 60))
                    .build();

            Request request = new Request.Builder()
                    .url(HttpURL.getFitbitTokenUrlStr())
                    .addHeader("Authorization", HttpURL.getFitbitBasicBase64Str())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(this);
            return true;
        } else {
            if (iFitbitView != null) {
                iFitbitView.onRefreshTokenResult(false, new InvalidParameterException("There is none of refresh token."));
            }
            return false;
        }
    }

    // 撤销token
    public boolean revokeToken() {
        String token = UserInfoManager.getInstance().getFitbitToken();
        if (token != null && token.length() > 0) {
            // The form has no grant_type, so both callbacks recognise this request by its revoke
            // URL alone.
            FormBody formBody = (FormBody) new FormBody.Builder()
                    .addEncoded("token", token)
                    .build();
            Request request = new Request.Builder()
                    .url(HttpURL.getFitbitRevokeTokenUrlStr())
                    .addHeader("Authorization", HttpURL.getFitbitBasicBase64Str())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(formBody)
                    .build();
            // Stored credentials are cleared only in onResponse after a 200 reply; until then they
            // stay in UserInfoManager.
            okHttpClient.newCall(request).enqueue(this);
            return true;
        } else {
            if (iFitbitView != null) {
                iFitbitView.onRevokeTokenResult(false, new InvalidParameterException("There is none of token."));
            }
            return false;
        }
    }

    // 查询token是否可用
    public boolean retrieveStateOfToken() {
        String token = UserInfoManager.getInstance().getFitbitToken();
        if (token == null || token.length() <= 0) {
            if (iFitbitView != null) {
                // With no stored token the view gets isActive false here, whereas a later network
                // failure reports isActive null.
                iFitbitView.onCheckTokenResult(false, false, new InvalidParameterException("There is none of token."));
            }
            return false;
        }

        FormBody formBody = (FormBody) new FormBody.Builder()
                .addEncoded("token", token)
                .build();
        // Authenticates with the user's own token as Bearer rather than the app's Basic
        // credentials, and also sends the same token in the form.
        Request request = new Request.Builder()
                .url(HttpURL.getFitbitRetrieveStateOfTokenUrlStr())
                .addHeader("Authorization", HttpURL.getFitbitBearerStr(token))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(this);
        return true;
    }

    // 上传体重数据
    public boolean uploadWeightToFitbit(double weight, long weightUtc) {
        // Splits the formatted time on spaces and uses the first part as the date field and the
        // second as the time field; a string of the form "<date> <time>" gives exactly those two
        // parts. Fewer than two parts fails synchronously.
        String[] dateTimeArray = DateUtils.getDateTime(weightUtc).split(" ");
        if (dateTimeArray == null || dateTimeArray.length < 2) {
            if (iFitbitView != null) {
                iFitbitView.onUploadWeightResult(false, new InvalidParameterException("Param weight or weightUtc is invalid."));
            }
            return false;
        }

        String token = UserInfoManager.getInstance().getFitbitToken();
        // addEncoded sends each value as given, without further percent-encoding. The weight goes
        // out via String.valueOf, so 72.5 is sent as "72.5".
        FormBody formBody = (FormBody) new FormBody.Builder()
                .addEncoded("date", dateTimeArray[0])
                .addEncoded("time", dateTimeArray[1])
                .addEncoded("token", token)
                .addEncoded("user_id", UserInfoManager.getInstance().getFitbitUserId())
                .addEncoded("weight", String.valueOf(weight))
                .build();

        // The user id sits in the URL path, which is why both callbacks match this request by
        // substring rather than by exact URL.
        Request request = new Request.Builder()
                .url(HttpURL.getFitbitAddWeightUrlStr(UserInfoManager.getInstance().getFitbitUserId()))
                .addHeader("Authorization", HttpURL.getFitbitBearerStr(token))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(this);
        return true;
    }

    /**
     * Called when no HTTP reply arrives. The IOException is only logged; each view callback
     * receives a new NetworkErrorException instead. Requests without a FormBody, or whose URL
     * matches no case, produce no callback.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(TAG, "onFailure call:" + call + " e:" + e);
        if (call != null &&
                call.request() != null &&
                call.request().url() != null &&
                call.request().url().toString() != null &&
                call.request().body() instanceof FormBody) {

            String urlStr = call.request().url().toString();
            NetworkErrorException networkErrorException = new NetworkErrorException();
            // The case labels must equal the strings HttpURL builds, character for character. Any
            // other URL falls to default and is dropped unless it is a weight upload.
            switch(urlStr) {
                // 申请、更新 token
                case "https://api.fitbit.com/oauth2/token": {
                    // A token-endpoint form whose grant_type is neither known value yields null,
                    // and then no callback fires.
                    Boolean isRequest = isRequestOrRefreshFormBody((FormBody) call.request().body());
                    if (isRequest != null) {
                        Log.i(TAG, "onFailure " + (isRequest ? "请求" : "刷新") + " token失败");
                        if (iFitbitView != null) {
                            if (isRequest) {
                                iFitbitView.onRequestTokenResult(false, networkErrorException);
                            } else {
                                iFitbitView.onRefreshTokenResult(false, networkErrorException);
                            }
                        }
                    }
                    break;
                }

                // 撤销、解除token授权
                case "https://api.fitbit.com/oauth2/revoke": {
                    Log.i(TAG, "onFailure 撤销token失败");
                    if (iFitbitView != null) {
                        iFitbitView.onRevokeTokenResult(false, networkErrorException);
                    }
                    break;
                }

                // 查询token是否可用
                case "https://api.fitbit.com/1.1/oauth2/introspect": {
                    Log.i(TAG, "onFailure 查询token是否可用失败");
                    if (iFitbitView != null) {
                        // isActive is null here because the server never answered.
                        iFitbitView.onCheckTokenResult(false, null, networkErrorException);
                    }
                    break;
                }

                default: {
                    // "https://api.fitbit.com/1/user/" + fitbitUserId + "/body/log/weight.json"
                    if (urlStr.contains("https://api.fitbit.com/1/user/") && urlStr.contains("/body/log/weight.json")) {
                        Log.e(TAG, "onFailure 上传体重数据至fitbit失败");
                        if (iFitbitView != null) {
                            iFitbitView.onUploadWeightResult(false, networkErrorException);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called for every HTTP reply, including error statuses. The body is read fully and the
     * response closed before the code dispatches on the URL to update stored credentials and
     * notify the view.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i(TAG, "onResponse call:" + call + " response:" + response + "\nresponse.body():" + response.body());
        // Returns without any view callback when the response, its request or its body is missing.
        if (response == null || response.request() == null || response.body() == null) {
            return;
        }

        Request request = response.request();
        HttpUrl httpUrl = request.url();
        // Only requests with a FormBody are handled further, and every method here sends one.
        if (httpUrl == null || httpUrl.uri() == null || (!(request.body() instanceof FormBody))) {
            return;
        }
        int code = response.code();
        // The token, revoke and introspect branches count only status 200 as success, so a 201 is
        // a failure for them. The upload branch instead uses response.isSuccessful(), which
        // accepts any 2xx.
        boolean isSuccess = (code == 200);
        ResponseBody responseBody = response.body();
        // Reads the body line by line into one string. Line breaks are dropped, which does not
        // affect the JSON parsed below.
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = responseBody.byteStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } finally {
            // Closes the reader, stream and response even if reading throws, so the connection is
            // released.
            bufferedReader.close();
            inputStream.close();
            response.close();
        }

        Log.i(TAG, "onResponse code:" + code + (debug ? " stringBuffer:\n" + stringBuffer : ""));

        // Matched against the same literal URLs as in onFailure.
        String urlStr = httpUrl.uri().toString();
        switch(urlStr) {
            // 获取、更新 token
            case "https://api.fitbit.com/oauth2/token": {
                Boolean isRequest = isRequestOrRefreshFormBody((FormBody) request.body());
                if (isRequest != null) {
                    Log.i(TAG, "onResponse " + (isRequest ? "请求" : "刷新") + "token成功");

                    // The body is parsed whatever the status. Credentials are written only when
                    // parsing yields an object and the status is 200.
                    FitbitTokenResponse fitbitTokenResponse = (new Gson()).fromJson(stringBuffer.toString(), FitbitTokenResponse.class);
                    if (debug) {
                        Log.i(TAG, "onResponse fitbitTokenResponse:" + fitbitTokenResponse);
                    }
                    if (fitbitTokenResponse != null && isSuccess) {
                        // Only the first authorization turns the switch on; a refresh just
                        // replaces the stored values.
                        if (isRequest) {
                            UserInfoManager.getInstance().setFitbitSwitch(true);
                        }
                        // All three values are overwritten together, so the next refreshToken call
                        // uses the refresh token from the latest reply.
                        UserInfoManager.getInstance().setFitbitToken(fitbitTokenResponse.getAccess_token());
                        UserInfoManager.getInstance().setFitbitRefreshToken(fitbitTokenResponse.getRefresh_token());
                        UserInfoManager.getInstance().setFitbitUserId(fitbitTokenResponse.getUser_id());
                    }

                    // The view gets the status outcome with a null exception, so a failed status
                    // carries no error detail.
                    if (iFitbitView != null) {
                        if (isRequest) {
                            iFitbitView.onRequestTokenResult(isSuccess, null);
                        } else {
                            iFitbitView.onRefreshTokenResult(isSuccess, null);
                        }
                    }
                }
                break;
            }

            // 撤销、解除token授权
            case "https://api.fitbit.com/oauth2/revoke": {
                Log.i(TAG, "onResponse 撤销授权成功");
                // Only a 200 clears the switch and all stored credentials; any other status leaves
                // them in place.
                if (isSuccess) {
                    UserInfoManager.getInstance().setFitbitSwitch(false);
                    UserInfoManager.getInstance().setFitbitToken(null);
                    UserInfoManager.getInstance().setFitbitRefreshToken(null);
                    UserInfoManager.getInstance().setFitbitUserId(null);
                }

                if (iFitbitView != null) {
                    iFitbitView.onRevokeTokenResult(isSuccess, null);
                }
                break;
            }

            // 查询token是否可用
            case "https://api.fitbit.com/1.1/oauth2/introspect": {
                Boolean isActive = null;
                // A non-JSON body, or a missing or non-boolean "active" field, throws
                // JSONException. Either way isActive stays null, but the view is still notified.
                try {
                    JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                    isActive = jsonObject.getBoolean("active");
                    Log.i(TAG, "onResponse token是否可用:" + isActive);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (iFitbitView != null) {
                    iFitbitView.onCheckTokenResult(isSuccess, isActive, null);
                }
                break;
            }

            default: {
                // "https://api.fitbit.com/1/user/" + fitbitUserId + "/body/log/weight.json"
                if (urlStr.contains("https://api.fitbit.com/1/user/") && urlStr.contains("/body/log/weight.json")) {
                    // The parsed reply feeds only the debug log; the reported outcome comes from
                    // the status code.
                    AddFitbitWeightResponse addFitbitWeightResponse = (new Gson()).fromJson(stringBuffer.toString(), AddFitbitWeightResponse.class);
                    Log.e(TAG, "onResponse 上传体重数据至fitbit成功" + (debug ? " addFitbitWeightResponse:" + addFitbitWeightResponse : ""));

                    if (iFitbitView != null) {
                        iFitbitView.onUploadWeightResult(response.isSuccessful(), null);
                    }
                }
            }
        }

        Log.i(TAG, "onResponse end");
    }

    /**
     * 依据 grant_type 判断：authorization_code 返回 true（申请），refresh_token 返回 false（刷新），否则返回 null
     */
    private Boolean isRequestOrRefreshFormBody(FormBody formBody) {
        // A null body gives null, which callers treat as neither grant and answer by skipping
        // their callback.
        if (formBody == null) {
            return null;
        }
        // Scans the fields in order and stops at the first grant_type field, even if its value
        // matches neither grant. Encoded names and values equal the plain ones because these forms
        // are built with addEncoded. A revoke or introspect form has no grant_type and yields
        // null.
        for (int i = 0; i < formBody.size(); i++) {
            if ("grant_type".equals(formBody.encodedName(i))) {
                if ("authorization_code".equals(formBody.encodedValue(i))) {
                    return true;
                } else if ("refresh_token".equals(formBody.encodedValue(i))) {
                    return false;
                }
                break;
            }
        }
        return null;
    }
}
