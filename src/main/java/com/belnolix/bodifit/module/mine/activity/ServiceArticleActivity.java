/*
 * Shows a bundled legal-terms page in a WebView and records whether the user agrees. initView
 * picks the Chinese or English asset page by locale and stores its URL as the WebView's tag, and
 * an extra decides the bottom button's label. The agree toggle flips agree, and the bottom button
 * is enabled only while agree is true; pressing it returns RESULT_OK or RESULT_CANCELED from agree
 * and closes the screen. Page scripts can call openImage through the "imagelistner" interface,
 * which goes through handler so that the tagged page is reloaded on the main thread.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.devicelib.utils.Util;
import com.utils.Logger;

/**
 * 服务条款  隐私权
 */
public class ServiceArticleActivity extends BaseActivity {

    @BindView(R.id.web_layout)
    RelativeLayout webLayout;
    @BindView(R.id.service_article_webview)
    WebView webView;
    @BindView(R.id.service_article_layout_clear)
    TextView layout_clear;

    @BindView(R.id.service_article_terms_text)
    TextView terms_text;

    @BindView(R.id.agree_sw)
    TextView agreeSw;

    /**
     * Key for the boolean read from the scenes bundle in initView. When it is absent or there is
     * no bundle, the value is false and the button reads "return".
     */
    public static final String KEY_IS_FIRST_TIME_TO_SHOW_IN_APP = "isFirstTimeToShowInApp";
    /**
     * 标识是否为首次在应用内展示，决定按钮显示“下一步”还是“返回”
     */
    private boolean isFirstTimeToShowInApp = false;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        // Passes titleResId through, but always turns the back button off, fixes the layout and
        // uses -1 for no menu.
        super.initialize(titleResId, false, R.layout.mine_service_article_activity_layout, -1);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebUrlZh = "file:///android_asset/html/legal_provision_zh.html";
        mWebUrlEn = "file:///android_asset/html/legal_provision_en.html";

        // getScenesVO may return null, in which case the field keeps its default of false.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            isFirstTimeToShowInApp = bundle.getBoolean(KEY_IS_FIRST_TIME_TO_SHOW_IN_APP, false);
        }

        // 默认已经同意隐私条款
        syncAgreeState(agree);
        layout_clear.setText(isFirstTimeToShowInApp ? R.string.common_next : R.string.base_return);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even if it has
        // expired.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach the JavascriptInterface below under the name "imagelistner", so the
        // pages must call exactly that name.
        webView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "imagelistner");
        webView.setWebViewClient(webViewClient);

        if (Util.isZh(this)) {
            webView.loadUrl(mWebUrlZh);
            // The tag keeps the URL that was loaded, and handler reloads from it when openImage
            // fires.
            webView.setTag(mWebUrlZh);
        } else {
            webView.loadUrl(mWebUrlEn);
            webView.setTag(mWebUrlEn);
        }
    }

    @Override
    protected void initEnvent() {
        layout_clear.setOnClickListener(this);
        agreeSw.setOnClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the app's own pages are loaded in this same WebView; returning true keeps any
            // link from being handed to another app.
            return onJSHandle(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of continuing.
            handler.cancel();
        }
    };

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            progressBar.setProgress(progress);
            progressBar.postInvalidate();

            if (progress <= 5) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (progress >= 99) {
                onLoadingCompleted();
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    protected ProgressBar progressBar;
    private String mWebUrlZh;
    private String mWebUrlEn;
    private WebSettings webSettings;
    /**
     * agree starts true, so the terms count as accepted unless the user toggles them off.
     */
    private boolean agree = true;

    /**
     * Every URL is logged. Only URLs under the asset html folder are loaded again in this same
     * WebView; any other URL is silently dropped, because true is returned in every case.
     */
    protected boolean onJSHandle(WebView view, String url) {
        Logger.Info(url);
        if (url.startsWith("file:///android_asset/html/")) {
            view.loadUrl(url);
        }
        return true;
    }

    protected void onLoadingCompleted() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.service_article_layout_clear:
                // The result follows agree: true gives RESULT_OK and false gives RESULT_CANCELED.
                setResult(agree ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                goBack();
                break;
            case R.id.agree_sw:
                syncAgreeState(!agree);
                break;
        }
    }

    /**
     * Updates the field and the bottom button's enabled state first, then picks new_icon19 for
     * agreed or new_icon20 for not agreed. If that lookup returns an id of 0 or less, the old
     * background stays, but the state change still applies.
     */
    private void syncAgreeState(boolean agree) {
        this.agree = agree;
        layout_clear.setEnabled(agree);
        int agreeResId = GlobalFunction.getSkinChangeMipmap("new_icon" + (agree ? "19" : "20"));
        if (agreeResId <= 0) return;
        agreeSw.setBackgroundResource(agreeResId);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        changeTintColor("#ffffff");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and its JavaScript timers, turns JavaScript on again and reapplies
        // the skin background to the bottom button on every resume.
        webView.onResume();
        webView.resumeTimers();
        webSettings.setJavaScriptEnabled(true);
        layout_clear.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    protected void onDestroy() {
        // Clears the cache, history and form data, then removes the WebView from webLayout and
        // destroys it. Pending handler messages are removed after that, so a queued openImage
        // reload cannot call loadUrl on the destroyed WebView; super.onDestroy() runs last.
        webView.clearCache(true);       //清除缓存
        webView.clearHistory();         //清空的历史记录
        webView.clearFormData();        //清除自动完成填充的表单数据
        webLayout.removeView(webView);
        webView.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public class JavascriptInterface {

        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String result) {
            // WebView calls this from a background thread, not the main thread, so the work is
            // passed to handler as message 1. The result string travels in obj, but handleMessage
            // reloads the URL stored in the WebView's tag.
            Message message = handler.obtainMessage(1, result);
            handler.sendMessage(message);
        }


        @android.webkit.JavascriptInterface
        public void jsTransferAndroid(String data) {

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so handleMessage may touch webView. Message 1 reloads the tagged URL,
     * and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String imgUrl = (String) webView.getTag();
                    webView.loadUrl(imgUrl);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
