/*
 * Full-screen page that shows a web address passed in the launching Intent, inside a WebView
 * created in code and added to a container from the businessask layout. initView builds the title,
 * the back button and the WebView and applies settings and clients. Only then does it call
 * initData to load the address, so every link click and title update passes through the clients
 * installed before. The header starts with the TITLE extra and is replaced by the page's own title
 * once that arrives. onDestroy tears the WebView down.
 */
package com.hj.devices.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.R;
import com.hj.devices.utils.SysLog;

import java.util.HashMap;
import java.util.Map;

/*
 * 网页显示页面
 */
public class H5WebDisPlay extends BActivity {
    /**
     * Intent extra keys. initData reads the address with the literal "URL", which equals WEB_URL's
     * initial value.
     */
    public static String WEB_URL = "URL";
    public static String WEB_TITLE = "TITLE";
    private static final String TAG = H5WebDisPlay.class.getSimpleName();
    private WebView business_wv;
    private TextView textView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businessask);
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);

        business_wv.loadUrl(url);// 指定要显示的网页地址

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.con_title);
        textView.setText(getIntent().getStringExtra(WEB_TITLE));

        LinearLayout business_ll = (LinearLayout) findViewById(R.id.business_ll);
        View web_back_ll = findViewById(R.id.web_back_ll);
        web_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5WebDisPlay.this.finish();
            }
        });
        // The WebView is created with this Activity as its Context.
        business_wv = new WebView(this);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        business_wv.setLayoutParams(params);
        // addView with an explicit width and height makes the WebView fill business_ll in both
        // directions.
        business_ll.addView(business_wv, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Every load bypasses the cache, so reopening the page fetches it again.
        business_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setDefault();
        business_wv.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates on its own. http and https links
            // are loaded into this same view, and any other scheme, such as tel: or mailto:, is
            // silently dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 跳转网页时回调

                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {// 页面加载完毕时回调
                super.onPageFinished(view, url);
                SysLog.e(TAG, "网页加载完成");
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {// 加载错误的时候回调
                super.onReceivedError(view, errorCode, description, failingUrl);
                SysLog.e(TAG, "网页加载失败");
            }
        });


        business_wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {// 载入进度改变而触发

            }

            public void onReceivedTitle(WebView view, String title) {// 接收到标题时回调
                super.onReceivedTitle(view, title);

                // Replaces the title from the Intent with the page's title whenever the page
                // reports one.
                textView.setText(title);
            }
        });
        initData();
    }

    /**
     * The final layout algorithm is NARROW_COLUMNS, set last, so it takes effect over the
     * SINGLE_COLUMN set at the start.
     */
    private void setDefault() {
        android.webkit.WebSettings webSettings = business_wv.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);//不显示缩放控件
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(false);//不允许访问文件
        webSettings.setBuiltInZoomControls(true);//设置缩放按钮
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setLoadWithOverviewMode(true);
        //根据dpi设置默认缩放
        DisplayMetrics mDisp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisp);
        int mDensity = mDisp.densityDpi;
        // Picks the default zoom by screen density. 240 dpi, DENSITY_XHIGH and DENSITY_TV use FAR,
        // 160 dpi uses MEDIUM and 120 dpi uses CLOSE. Any other density, for example 480, falls
        // back to MEDIUM.
        if (mDensity == 240)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * removeAllViews and destroy run before super.onDestroy, so the WebView is released while the
     * Activity is still alive. The null check covers an onCreate that stopped before the WebView
     * was created.
     */
    protected void onDestroy() {
        // 避免内存泄露
        if (business_wv != null) {
            business_wv.removeAllViews();
            business_wv.destroy();
        }
        super.onDestroy();
    }
}
