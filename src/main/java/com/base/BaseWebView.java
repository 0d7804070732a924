/*
 * Extends WebView with a per-URL daily cache expiry and with scroll callbacks. Construction picks
 * the cache mode from the SessionUtils network flag, and setNewsCachePolicy switches to
 * cache-first loading with an app cache in files/webcache. Both loadUrl overloads store, through
 * DataStorageUtils, when each URL was first loaded. Once that stamp is a day old, they clear the
 * WebView databases and cache directories before loading. The header-taking overload does this
 * only after setNewsCachePolicy has been called. Scrolling reports the offset delta and whether
 * the view sits at the top.
 */
package com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.utils.DataStorageUtils;
import com.utils.DateUtils;
import com.utils.SessionUtils;

import java.io.File;
import java.util.Map;

public class BaseWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private OnScrollTopBottomCallback mOnScrollTopBottomCallback = null;
    //上下文
    private Context context = null;
    //是否设置了新闻缓存策略
    private Boolean isNewsCachePolicy = false ;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The cache mode is fixed here from the network state at construction. A later change in
     * connectivity does not update it; only setNewsCachePolicy changes it afterwards.
     */
    private void init(Context context) {
        this.context = context;
        //设置缓存策略
        WebSettings settings = this.getSettings();
        //有网络时默认加载,无网络时优先加载缓存
        if (SessionUtils.getIsNetWorkOpen()){
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * @desc:      设置新闻的默认缓存策略
     */
    public void setNewsCachePolicy(){
        // Setting the flag makes the two-argument loadUrl apply the daily expiry. The path set
        // below is the same webcache directory that clearWebViewCache deletes.
        isNewsCachePolicy = true;
        WebSettings settings = this.getSettings();
        //设置优先加载缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置缓存目录
        settings.setAppCachePath(SessionUtils.appContext.getFilesDir().getAbsolutePath() + "/webcache");
        //设置开启H5离线缓存
        settings.setAppCacheEnabled(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Passes deltas rather than positions: a move from y 200 to y 260 reports dy 60, and
            // scrolling back up gives a negative dy.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }

        Boolean isTop = false;
        // isTop is true only at scroll offset 0. The callback fires on every scroll change, not
        // just when the top is reached or left.
        if (this.getScrollY() == 0){
            isTop = true;
        }

        if (mOnScrollTopBottomCallback != null){
            mOnScrollTopBottomCallback.onScrollTopBottom(isTop);
        }
    }

    /**
     * @desc:      滚动的回调接口
     */
    public interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);
    }

    /**
     * @desc:      滚动是否触顶
     */
    public interface OnScrollTopBottomCallback {
        public void onScrollTopBottom(Boolean isTop);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public OnScrollTopBottomCallback getOnScrollTopBottomCallback() {
        return mOnScrollTopBottomCallback;
    }

    public void setOnScrollTopBottomCallback(OnScrollTopBottomCallback mOnScrollTopBottomCallback) {
        this.mOnScrollTopBottomCallback = mOnScrollTopBottomCallback;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Same expiry as the one-argument loadUrl, but only for views switched to the news cache
        // policy; otherwise the URL loads without touching stored times.
        if (isNewsCachePolicy){
            long localTime = DataStorageUtils.readLong(url);
            long nowTime = DateUtils.getTimeInMillis();
            if (localTime != -1){
                // 24 * 60 * 60 * 1000L is one day in milliseconds, and the L keeps the product a
                // long. Math.abs also counts a clock set back by a day as expired. Example: a
                // stamp of 1,000 and a current time of 86,401,000 differ by exactly 86,400,000, so
                // the cache is cleared and the stamp renewed.
                if (Math.abs(nowTime - localTime) >= 24 * 60 * 60 * 1000L){
                    //数据时间过期了,清空缓存文件
                    clearWebViewCache();
                    DataStorageUtils.writeLong(url,nowTime);
                }
            }else {
                //存储主动加载H5的时间
                DataStorageUtils.writeLong(url,nowTime);
            }
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // The stored time is keyed by the full URL string, and -1 is treated as no earlier load.
        // Only the first load and each expired load therefore write a new time.
        long localTime = DataStorageUtils.readLong(url);
        long nowTime = DateUtils.getTimeInMillis();
        if (localTime != -1){
            if (Math.abs(nowTime - localTime) >= 24 * 60 * 60 * 1000L){
                //数据时间过期了,清空缓存文件
                clearWebViewCache();
                DataStorageUtils.writeLong(url,nowTime);
            }
        }else {
            //存储主动加载H5的时间
            DataStorageUtils.writeLong(url,nowTime);
        }
        super.loadUrl(url);
    }

    /**
     * @desc:      清理WebView缓存
     */
    public void clearWebViewCache(){
        //清理Webview缓存数据库
        try {
            // Both database deletions share one try, so an exception from the first skips the
            // second. The directory cleanup below runs either way.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        final File webCacheDir = new File(SessionUtils.appContext.getFilesDir().getAbsolutePath() + "/webcache");
        //Application 缓存文件
        final File webviewCacheDir = new File(SessionUtils.appContext.getCacheDir().getAbsolutePath() + "/webviewCache");

        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }

        if (webCacheDir.exists()){
            deleteRecursively(webCacheDir);
        }
    }

    /**
     * Works depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or an unreadable directory,
     * which ends the recursion. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

}
