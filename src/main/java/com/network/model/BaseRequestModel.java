package com.network.model;

import java.io.Serializable;

/**网络类请求父类
 */
public class BaseRequestModel implements Serializable{
}
