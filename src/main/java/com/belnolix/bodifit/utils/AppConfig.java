/*
 * Holds compile-time constants shared across the app: debug switches, SharedPreferences file and
 * key names, extra keys for the base-info origin and device data, scale vendor and connection
 * codes, Fitbit OAuth parameters, password input limits and notification ids. Because they are
 * static final primitives and strings, the compiler copies their values into every caller, so a
 * change takes effect only after those callers are recompiled.
 */
package com.belnolix.bodifit.utils;

/**
 * Config
 */

public final class AppConfig {

  /**
   * Common Debug 是否使用debug模式
   */
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_MEMORY = false;

  /**
   * 是否输出WiFi配置日志
   */
  public static final boolean DEBUG_SCALE_WIFI_CONFIG = false;
  /**
   * Base Info 注册为1,设置中心为2
   */
  public static final String INFO_FROM_TYPE = "info_from_type";

  public static final int INFO_REGISTER = 1;

  public static final int INFO_HOME = 2;

  public static final String BINDED_SCALEINFO = "binded_scaleinfo";

  public static final String DEVICE_NAME_LIST = "device_name_list";

  public static final String DEVICE_ADD_TIME = "device_add_time";
  /**
   * 自动登录
   */
  public static final boolean AUTO_LOGIN = false;

  public static final int REFRESH_DATA_PERIOD_IN_SECOND = 10;

  /**
   * BLE Info
   */
  public static final String BLE_NAME_LEFU = "100";
  /**
   * Codes 100 to 103 pair each scale vendor with a Bluetooth or WiFi connection and must stay
   * distinct from one another.
   */
  public static final String BLE_NAME_XINHAI = "101";
  public static final String WIFI_NAME_XINHAI = "102";
  public static final String WIFI_NAME_LEFU = "103";

  public static final String CHENGTYPE_OLDSCALE = "oldscale";
  /**
   * 乐复体脂秤
   */
  public static final String CHENGTYPE_LEFU = "le";
  /**
   * 鑫海体脂秤
   */
  public static final String CHENGTYPE_XINHAI = "xinhai";

  public static final String DEVICETYPE_BLUETOOTH = "bluetooth";
  public static final String DEVICETYPE_OLDBLUETOOTH = "oldbluetooth";
  public static final String DEVICETYPE_WIFI = "wifi";

  public static final String DEFAULT_DEVICE_NAME_PREFIX = "WS";
  public static final int NAME_ID_LENGTH = 10;
  public static final int NAME_ID_ENABLE_LENGTH = 3;

  /**
   * Fitbit
   */
  public final static String FITBIT_CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
  public final static String FITBIT_CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";
  /**
   * Both branches of the DEBUG ternary give the same redirect URI, so DEBUG makes no difference
   * here; OAuth requires it to match the redirect URI registered with Fitbit.
   */
  public final static String FITBIT_REDIRECT_URI = DEBUG ? "bodifit://fitbit"
      : "bodifit://fitbit";
  public final static String FITBIT_GRANT_TYPE_AUTHORIZATION_CODE =
      "authorization_code";
  public final static String FITBIT_TOKEN_TYPE_BEARER = "Bearer";
  /**
   * The parameter name and the grant type share the string "refresh_token", since an OAuth 2.0
   * refresh request sends grant_type=refresh_token together with a refresh_token field.
   */
  public final static String FITBIT_PARAM_REFRESH_TOKEN = "refresh_token";
  public final static String FITBIT_GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
  public final static String FITBIT_STATE_TOKEN = "token";
  // 超时时间，60*60*8秒
  public final static int TOKEN_EXPIRES_TIME_IN_SECONDS = 28800;

  /**
   * Share Pref
   */
  public static final String SHARED_PREF_FILE_NAME = "Scale";
  public static final String LOGIN_INFO = "loginInfoEntity";
  public static final String IS_LOGIN = "login";
  public static final String USERNAME = "username";
  public static final String USER_ID = "userId";

  public static final String FITBIT_SWITCH = "fitbitSwitch";
  public static final String FITBIT_USER_ID = "fitbitUserId";
  public static final String FITBIT_TOKEN = "fitbitToken";
  public static final String FITBIT_REFRESH_TOKEN = "fitbitRefreshToken";

  /**
   * 用户密码允许的字符
   */
  public static final String USER_PWD_FILTER_STR =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  public static final int USER_PWD_MAX_LENGTH = 20;//用户密码最大长度
  /**
   * Notification ids must differ, because Android replaces a shown notification when another is
   * posted with the same id.
   */
  public static final int NOTIFICATION_1=100023;
  public static final int NOTIFICATION_2=10024;

}
