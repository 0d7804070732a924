/*
 * Maps each login channel to a lowercase name, which toString returns and getLoginType turns back
 * into the constant by exact, case-sensitive match.
 */
package com.utils.login;

public enum LoginType {
    QQ("qq"),
    SERVER("server"),
    WEICHAT("weichat"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    SKIP("skip");

    private String type = "";

    private LoginType(String type)
    {
        this.type = type;
    }

    public String toString()
    {
        return this.type;
    }

    public static LoginType getLoginType(String proName)
    {
        if(proName.equals("qq"))
            return QQ;
        else if(proName.equals("server"))
            return SERVER;
        else if(proName.equals("weichat"))
            return WEICHAT;
        else if(proName.equals("facebook"))
            return FACEBOOK;
        else if(proName.equals("google"))
            return GOOGLE;
        else if(proName.equals("skip"))
            return SKIP;
        // A name matching none of the six constants, including one in different case, yields null;
        // a null argument throws NullPointerException at the first equals.
        return null;
    }
}
