/*
 * Stand-in for the MobSDK core (com.mob.MobSDK), a plain replacement written for this project.
 * It only keeps the application context that ShareSDK needs; nothing is sent anywhere.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    private MobSDK() {
    }

    /**
     * Called once from Application.onCreate. Platforms can only be obtained after this.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * @return the context given to init, or null while MobSDK is not initialised
     */
    public static Context getContext() {
        return context;
    }
}
