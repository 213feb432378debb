/*
 * Hosts a web map page whose script reports the user's chosen address, which is then returned to
 * the caller as the loaction result extra. The webUrl extra, with a v= version parameter added,
 * loads into a WebView whose clients show a loading overlay, grant geolocation, cancel pages with
 * certificate errors and keep app: links from loading. The page calls the bridge object:
 * setMapLocation stores the address, and stopLoading hides the overlay through loadingHandler,
 * which also hides it two seconds after a page finishes. The header's 确定 button returns the stored
 * address with RESULT_OK.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.Logger;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;

public class MapActivity extends BaseActivity {
    public static final int RC_MAP = 0x004;
    private WebView webshow;
    private WebChromeClient webChromeClient;
    private String webUrl;
    private LinearLayout loading_ll;
    private ImageView loading_iv1;
    private String title;
    /**
     * Last address sent by the page through setMapLocation; while it is empty the confirm button
     * refuses to close.
     */
    private String loaction="";
    /**
     * Checked in onReceivedTitle: while false, each title the page reports replaces the header
     * title.
     */
    private boolean isSetTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        webshow = (WebView) findViewById(R.id.web_temp1);
        loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
        loading_iv1 = (ImageView) findViewById(R.id.loading_iv1);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        title = intent.getStringExtra("title");
        setRightBtnShow("确定");
        head_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty loaction keeps the screen open with a toast; otherwise the
                // caller gets RESULT_OK and the address under the key loaction.
                if(!TextUtils.isEmpty(loaction)){
                Intent intent = new Intent();
                intent.putExtra("loaction",loaction);
                setResult(RESULT_OK,intent);
                finish();}else{
                    ToastUtil.showShort(MapActivity.this,"您还未选择地址");
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        WebSettings settings = webshow.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        // Fixes text at 100% so the system font-size setting does not rescale the map page.
        settings.setTextZoom(100);                 //调整字体大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation permission data is kept in the app-private directory named database.
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // With wide viewport and overview mode, the page's viewport width is honoured and the page
        // first shows zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        initData();

        //点击事件
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back steps back one page in the WebView history first and closes the
                // activity only when there is none.
                if (webshow.canGoBack()) {
                    webshow.goBack();
                } else {
                    finish();
                }
            }
        });
        Glide.with(this)
                .load(R.mipmap.loading_gif)
                .asGif()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(loading_iv1);
        loading_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (loading_ll.getVisibility() == View.VISIBLE) {
                    // Returning true consumes touches while the overlay is visible, so taps do not
                    // reach the map underneath during loading; once it is hidden, touches pass
                    // through.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 添加js交互接口类，并起别名 bridge
        webshow.addJavascriptInterface(new JSInterfacet(),"bridge");

    }

    /**
     * Any message hides the overlay, whatever its what value. The handler is created with the
     * activity on the main thread, so bridge calls, which arrive on a WebView thread, go through
     * it to touch the view.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading_ll.setVisibility(View.GONE);
        }
    };
    private void initData() {
        webshow.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The overlay is shown again at every page start.
                loading_ll.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Two seconds after a page finishes, the overlay is hidden even if the page never
                // calls stopLoading.
                super.onPageFinished(view, url);
                // 延时隐藏加载遮罩
                loadingHandler.sendEmptyMessageDelayed(1, 2000);
            }

            // 重写加载路径的方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any page whose certificate check fails, so such a page never
                // loads.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.i("Jstest", "shouldOverrideUrlLoading: WebResourceRequest=");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // An app: scheme link is claimed by returning true so the WebView does not try to
                // load it; every other scheme falls to the default, which lets the WebView load
                // it.
                if (request.getUrl().getScheme().contentEquals("app")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every requesting origin without asking the user; false means
                // the grant is not stored, so it is granted again on each request.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //区分传过来的title与h5加载出来的title哪个用于显示
                if (!isSetTitle) {
                    setTitleShow(title);
                }
            }
        };
        webshow.setWebChromeClient(webChromeClient);
        // Adds the version with the right separator: ".../map" becomes ".../map?v=" plus the
        // version, and ".../map?a=1" becomes ".../map?a=1&v=" plus it. The webUrl extra must be
        // present, since contains is called on it.
        if (webUrl.contains("?")) {
            webUrl = webUrl + "&v=" + HelpClass.getVersionInfo(this);
        } else {
            webUrl = webUrl + "?v=" + HelpClass.getVersionInfo(this);
        }

        webshow.loadUrl(webUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back also steps through the WebView history before falling through to the
        // normal close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webshow.canGoBack()) {
            webshow.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its page and rendering resources when the screen closes.
        webshow.destroy();
        MyApplication.getInstance().removeActivity(this);
    }

    public class JSInterfacet {
        @JavascriptInterface
        public void stopLoading() { //地图加载完成
            // Goes through loadingHandler instead of touching the view, because bridge methods run
            // off the main thread; this hides the overlay at once rather than after the two-second
            // delay.
            loadingHandler.sendEmptyMessage(0);
            Logger.d("tesst", "stopLoading");
        }
        @JavascriptInterface
        public void setMapLocation(String location){ //保存选中的地址
            Logger.d("scanCode", "userAgentDefault==   "+" location=="+location);
            // Overwrites any earlier address, so the confirm button returns only the latest one
            // the page sent.
            loaction = location;
        }
    }
}
