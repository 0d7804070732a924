/*
 * Stand-in for Google Fit's Fitness entry point (com.google.android.gms.fitness), a plain
 * replacement written for this project. There is no Fit server: the history that apps write is
 * kept in memory per Google account, and tests read it back with getStoredDataPoints.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Fitness {

    /** Stored points by account e-mail. */
    private static final Map<String, List<DataPoint>> history = new HashMap<String, List<DataPoint>>();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context, account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(context, account);
    }

    /**
     * The data points written to this account's history so far, oldest first. For tests and the
     * start command; the app does not call it.
     */
    public static synchronized List<DataPoint> getStoredDataPoints(String accountEmail) {
        List<DataPoint> points = history.get(accountEmail);
        return points == null ? new ArrayList<DataPoint>() : new ArrayList<DataPoint>(points);
    }

    static synchronized void store(String accountEmail, List<DataPoint> points) {
        List<DataPoint> list = history.get(accountEmail);
        if (list == null) {
            list = new ArrayList<DataPoint>();
            history.put(accountEmail, list);
        }
        list.addAll(points);
    }

    /** Deletes what this app package wrote to the account's history. */
    static synchronized void deleteAppData(String accountEmail, String appPackageName) {
        List<DataPoint> list = history.get(accountEmail);
        if (list == null) {
            return;
        }
        for (Iterator<DataPoint> it = list.iterator(); it.hasNext(); ) {
            DataPoint p = it.next();
            String pkg = p.getDataSource().getAppPackageName();
            if (pkg == null ? appPackageName == null : pkg.equals(appPackageName)) {
                it.remove();
            }
        }
    }
}
