/*
 * Enumerates login providers, each tied to one Android package name string; the overloaded
 * equals(String) returns whether a given package name matches that string, and getTypeName returns
 * the string itself.
 */
package com.belnolix.bodifit.module.login.activity;

public enum LoginType {

    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    GOOGLE("com.google.android.apps.plus"),
    FACEBOOK("com.facebook.katana"),
    LINE("jp.naver.line.android"),
    TWITTER("com.twitter.android");

    private String typeName;

    LoginType(String typeName){
        this.typeName = typeName;
    }

    public Boolean equals(String packageName){
        return typeName.equals(packageName);
    }

    public String getTypeName(){
        return typeName;
    }
}
