/*
 * Holds the request addresses for the app's backend and for an external OAuth2 weight service,
 * plus helpers that build that service's URLs and headers. Backend endpoints are formed by
 * appending a path to one base address. The external service's helpers build the authorization,
 * token, introspection and revoke URLs, a per-user weight upload URL, and either Basic headers
 * from the client credentials or Bearer headers from an access token.
 */
package com.belnolix.bodifit.network.httputils;

import com.network.okgo.model.HttpHeaders;

public class HttpURL {

	/**
	 * Every backend constant below is built from this prefix when the class loads, so changing it
	 * moves all of them together.
	 */
	private static final String MATCH_PAPTH = "http://api.scale-service.example:8080/scaleapi";

	/**
	 * 登录
	 */

	public static final String LOGIN = HttpURL.MATCH_PAPTH + "/userbase/login";
	/**
	 * 第三方登录
	 */

	public static final String THIRD_LOGIN = HttpURL.MATCH_PAPTH + "/userbase/thirdLogin";

	/**
	 * 用户反馈
	 */

	public static final String FEEDBACK = HttpURL.MATCH_PAPTH + "/common/feedback";
	/**
	 * 获取邮箱验证码
	 */

	public static final String EMAIL_CODE = HttpURL.MATCH_PAPTH + "/userbase/emailCode";
	/**
	 * 邮箱注册
	 */

	public static final String EMAIL_REGISTER = HttpURL.MATCH_PAPTH + "/userbase/emailRegister";

	/**
	 * 修改用户
	 */

	public static final String MODIFY_USER = HttpURL.MATCH_PAPTH + "/userbase/modifyUser";

	/**
	 * 查找密码
	 */

	public static final String FIND_PASSWORD = HttpURL.MATCH_PAPTH + "/userbase/findPassword";
	/**
	 * 修改密码
	 */

	public static final String EDIT_PASSWORD = HttpURL.MATCH_PAPTH + "/userbase/editPassword";

	/**
	 * 用户信息
	 */

	public static final String USERINFO = HttpURL.MATCH_PAPTH + "/userbase/userinfo";
	/**
	 * 解绑
	 */

	public static final String UNBAND_SCALE = HttpURL.MATCH_PAPTH + "/userbase/unbandscale";

	/**
	 * 称子设备列表
	 */
	public static final String DEVICES_LIST = HttpURL.MATCH_PAPTH + "/devices/devicesList";
	/**
	 * 称子接口返回服务器当前时间
	 */
	public static final String DEVICES_TIME = HttpURL.MATCH_PAPTH + "/devices/devicestime";

	/**
	 * 参数设置信息
	 */
	public static final String PARAMSETSINFO = HttpURL.MATCH_PAPTH + "/paramSets/paramSetsInfo";
	/**
	 * 参数设置
	 */
	public static final String PARAMS_SETTING = HttpURL.MATCH_PAPTH + "/paramSets/params";

	public static final String HOMEPAGE_DATA = HttpURL.MATCH_PAPTH + "/weight/indexdb";

	/**
	 * 用户历史数据
	 */
	public static final String WEIGHT_HISTORY = HttpURL.MATCH_PAPTH + "/weight/history";

	/**
	 * Reminder list and edit endpoints share the scaleRemind path under the same base.
	 */
	public static final String REMIND_LISTS = HttpURL.MATCH_PAPTH + "/scaleRemind/lists";
	public static final String REMIND_EDIT = HttpURL.MATCH_PAPTH + "/scaleRemind/edit";

	/**
	 * Family member endpoints for listing, adding, editing, deleting and reading one member.
	 */
	public static final String FAMILY_LISTS = HttpURL.MATCH_PAPTH + "/family/lists";
	public static final String ADD_FAMILY = HttpURL.MATCH_PAPTH + "/family/add";
	public static final String EDIT_FAMILY = HttpURL.MATCH_PAPTH + "/family/edit";
	public static final String DELETE_FAMILY = HttpURL.MATCH_PAPTH + "/family/delete";
	public static final String FAMILYINFO = HttpURL.MATCH_PAPTH + "/family/familyInfo";

	/**
	 * File upload endpoint; HttpConnection sends a package as an upload whenever its file is set.
	 */
	public static final String FILE_UPLOAD = HttpURL.MATCH_PAPTH + "/upload/fileUpload";

	/**
	 * 称重数据的认领、分配与计算
	 */

	public static final String WEIGHT_CLAIM = HttpURL.MATCH_PAPTH + "/weight/claim";
	public static final String WEIGHT_IGNOREASSIGN = HttpURL.MATCH_PAPTH + "/weight/ignoreAssign";
	public static final String WEIGHT_UNCALCLIST = HttpURL.MATCH_PAPTH + "/weight/uncalcList";
	public static final String WEIGHT_EDITBYCALC = HttpURL.MATCH_PAPTH + "/weight/editByCalc";
	public static final String WEIGHT_ADDOLD = HttpURL.MATCH_PAPTH + "/weight/addold";
	public static final String WEIGHT_APP = HttpURL.MATCH_PAPTH + "/weight/weightApp";
	public static final String WEIGHT_CLAIMBYBATCH = HttpURL.MATCH_PAPTH + "/weight/claimByBatch";
	// 批量暂不分配
	public static final String WEIGHT_IGNOREASSIGNBYBATCH = HttpURL.MATCH_PAPTH + "/weight/ignoreAssignByBatch";


	// 与fitbit服务器获取授权,和上传测量数据通讯相关常量及方法.

	public static final String FITBIT_ADD_WEIGHT_URL_BASE_STR = "https://api.fitbit.com/1/user/";
	public static final String FITBIT_ADD_WEIGHT_URL_SUFFIX_STR = "/body/log/weight.json";
	/**
	 * Standard OAuth2 authorization-code request: response_type=code asks for a code that is later
	 * exchanged at the token URL, and scope requests weight, profile and settings access.
	 */
	public static final String FITBIT_REQUEST_CODE_URL_STR =
			"https://www.fitbit.com/oauth2/authorize?client_id=FITBIT_CLIENT_ID&scope=weight%20profile%20settings&redirect_uri=bodifit://fitbit&expires_in=31536000&response_type=code";
	public static final String FITBIT_REQUEST_TOKEN_URL_BASE_STR = "https://api.fitbit.com/oauth2/token";
	public static final String FITBIT_RETRIEVE_STATE_OF_TOKEN_URL_STR = "https://api.fitbit.com/1.1/oauth2/introspect";
	public static final String FITBIT_REVOKE_TOKEN_URL_STR = "https://api.fitbit.com/oauth2/revoke";


	// 与fitbit服务器获取授权,和上传测量数据通讯相关URL地址及请求头信息的获取方法.

	public static String getFitbitAddWeightUrlStr(String fitbitUserId) {	//拼接fitbit用户上传体重数据的URL地址
		// A null user id yields null rather than a URL; for id "ABC" the result is the base, then
		// "ABC", then "/body/log/weight.json".
		return fitbitUserId == null ? null : FITBIT_ADD_WEIGHT_URL_BASE_STR + fitbitUserId + FITBIT_ADD_WEIGHT_URL_SUFFIX_STR;
	}

	public static String getFitbitRequestCodeUrlStr() {	//返回常量FITBIT_REQUEST_CODE_URL_STR,请求授权码的URL地址
		return FITBIT_REQUEST_CODE_URL_STR;
	}

	public static String getFitbitTokenUrlStr() {	//返回常量FITBIT_REQUEST_TOKEN_URL_BASE_STR,对应于不同的授权码请求AccessToken的URL地址
		return FITBIT_REQUEST_TOKEN_URL_BASE_STR;
	}

	public static String getFitbitRevokeTokenUrlStr() {	//返回常量FITBIT_REVOKE_TOKEN_URL_STR,撤销使用已获取AccessToken的URL地址
		return FITBIT_REVOKE_TOKEN_URL_STR;
	}

	public static String getFitbitRetrieveStateOfTokenUrlStr() {	//返回常量FITBIT_RETRIEVE_STATE_OF_TOKEN_URL_STR,获取AccessToken状态的URL地址
		return FITBIT_RETRIEVE_STATE_OF_TOKEN_URL_STR;
	}

	/**
	 * Joins client id and secret with a colon, Base64-encodes them, and prefixes "Basic ".
	 * Android's DEFAULT flag wraps output with line breaks, so every "\n" is removed to keep the
	 * header on one line. getBytes uses the platform default charset, and any exception yields
	 * null.
	 */
	public static String getFitbitBasicBase64Str() {
		try{
			return "Basic " + android.util.Base64.encodeToString(("FITBIT_CLIENT_ID" + ':' + "FITBIT_CLIENT_SECRET").getBytes(), android.util.Base64.DEFAULT).replace("\n", "");
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static String getFitbitBearerStr(String accessToken) {
		// No null check here; getFitbitHeaders rejects a null or empty token before using this.
		return "Bearer " + accessToken;
	}

	public static HttpHeaders getFitbitHeaders(String accessToken, boolean isBasicAuthorization) {	//返回不同的请求上传授权及用户数据的请求头信息. isBasicAuthorization为真时,返回Basic请求头,反之,返回Bearer请求头
		// Only Bearer mode needs the token: a null or empty token returns null, so callers must
		// handle a missing header set. In Basic mode the token argument is ignored.
		if(!isBasicAuthorization && (accessToken == null || accessToken.length() <= 0))
			return null;

		HttpHeaders headers = new HttpHeaders();
		if(isBasicAuthorization) {
			String basicAuthorizationBase64Str = getFitbitBasicBase64Str();	//将获取Basic授权的字符串,转换为Base64编码格式
			// If the Basic string cannot be built, the headers are still returned, without
			// Authorization but with Content-Type.
			if(basicAuthorizationBase64Str != null && basicAuthorizationBase64Str.length() > 0)
				headers.put("Authorization", basicAuthorizationBase64Str.replace("\n", ""));
		}
		else
			headers.put("Authorization", getFitbitBearerStr(accessToken));

		// Set in both modes, because the token and revoke calls send form-encoded bodies. For
		// example, ("abc", false) gives Authorization "Bearer abc" plus this header.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	public static HttpHeaders getFitbitBasicHeaders(String accessToken) {	//返回AccessToken查询信息时,请求头信息,该方法为下列功能专属方法
		// 检测AccessToken;  刷新AccessToken;  获取AccessToken时使用
		return getFitbitHeaders(accessToken, true);
	}

	public static HttpHeaders getFitbitBearerHeaders(String accessToken) {	//返回上传用户数据的请求头信息,该方法为下列功能专属方法
		// 上传测量数据; 撤销AccessToken
		return getFitbitHeaders(accessToken, false);
	}

}
