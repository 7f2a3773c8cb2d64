/*
 * Hosts a web page in a WebView for two launch types read from the intent, 1001 and 1002, which
 * decide which open, navigation and outcome stats are logged. onCreate reads the intent, requests
 * a screen orientation taken from the URL's parameters, then builds the views and starts loading;
 * orientation is applied again at each page start. The page-finish, timeout and error callbacks
 * share the statsReported flag so that they log at most one outcome, and they switch between the
 * page and an error image. releaseWebView tears the view down and nulls it, and the later
 * callbacks check for that.
 */
package cn.dallevan.ftimpl.operation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AndroidBug5497Workaround;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.common.UrlParamParser;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.CustomerServiceWebViewClient;
import cn.dallevan.ftimpl.operation.CustomerServiceWebChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebviewActivity extends TargetActivity {
    private static final String TAG = "WebviewActivity";
    private String bizStr = "biz_str";
    private RelativeLayout containerLayout; // webView 容器
    private NativeWebView webView;
    private ImageButton backButton, nextButton, reloadButton, closeButton;
    private ImageView errorImage;
    private CustomerServiceWebChromeClient webChromeClient;
    private String url = null;
    /**
     * Stays 0 when the intent carries no type; then no open, navigation or outcome stat is logged,
     * except the failure in setupWebView's catch.
     */
    private int pageType;  //1001 :客服界面打开   1002: 用户调研界面等
    /**
     * Set by the first page finish or the first load error and never cleared, so one activity
     * instance logs at most one outcome from those callbacks.
     */
    private boolean statsReported = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The url field must be filled before applyOrientation and setupWebView, which both read
        // it; orientation is requested before the layout is set.
        readIntentArgs();
        applyOrientation(url);
        setupWebView();
    }

    /**
     * 读取 intent 传过来的页面参数
     */
    private void readIntentArgs() {
        // With no extras, getExtras() returns null and the call throws; the catch leaves url null
        // and pageType 0, and the check below turns url into an empty string so later calls never
        // get null.
        try {
            url = getIntent().getExtras().getString("loadUrl");
            pageType = getIntent().getExtras().getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
    }

    /**
     * 适配屏幕旋转
     *
     * @param url
     */
    private void applyOrientation(String url) {
        // Orientation comes from the "O" entry of the parameters under "biz_str".
        Map<String, String> params = UrlParamParser.getParams(url, bizStr);
        if (params == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            LogHelper.d("onPage", "无下发参数");
        } else {
            // Worked cases: O=landscape gives sensor landscape and O=portrait gives sensor
            // portrait, while O=all or an empty O gives the full sensor; any other value makes no
            // call and keeps whatever orientation was requested before.
            String screenStr;
            try {
                screenStr = params.get("O");
                LogHelper.d("onPage", "screenStr：" + screenStr);
                if (StringUtil.isEmpty(screenStr)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    if ("all".equals(screenStr)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    if ("landscape".equals(screenStr)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if ("portrait".equals(screenStr)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description 初始化 webView 相关
     */
    private void setupWebView() {
        try {
            // The layout is set first because the container, bottom menu, error image and toolbar
            // buttons are all looked up in it by name through RHelper.
            int layoutId = RHelper.getLayout("flysdk_activity_nwb_bottom");
            this.setContentView(layoutId);
            this.webView = new NativeWebView(getActivity());
            List<View> list = new ArrayList<>();
            View bottomMenuView = this.findViewById(RHelper.getId("flysdk_activity_bottom_menu"));
            list.add(bottomMenuView);
            AndroidBug5497Workaround.assistActivity(this, list);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookie acceptance is a per-WebView setting only from API 21
                // (Lollipop); older versions skip it.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.webView.setLayoutParams(lp);
            // addView
            containerLayout = this.findViewById(RHelper.getId("flysdk_activity_bottom_container"));
            //  webView 的背景色
            setContainerTransparent();
            // The WebView fills the container through the MATCH_PARENT params set above.
            containerLayout.addView(this.webView);
            LogHelper.i(TAG, "getLayerType：" + this.webView.getLayerType());
            errorImage = findViewById(RHelper.getId("iv_load_error"));
            //  判断 webView 是否超时或错误
            this.webView.setWebViewClient(new CustomerServiceWebViewClient(new CustomerServiceWebViewClient.PageFinishedCallback() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only the first finished page counts; later navigations and reloads finish
                    // again but log nothing.
                    if (!statsReported) {
                        statsReported = true;
                        if (pageType == 1001) {
                            LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
                        }
                        if (pageType == 1002) {
                            LogHelper.statSucc(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    // Each page start reapplies orientation from that page's own URL, so
                    // navigating inside the WebView can switch orientation; the call is posted
                    // through UIHandler rather than run inside the client callback.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyOrientation(url);
                        }
                    });
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

            }, 10000L, this, new NativeWebViewClient.CallBackClose() {

                // Timeout and error both go to onLoadError, which hides the page and shows the
                // error image.
                @Override
                public void timeout() {
                    onLoadError();
                }

                @Override
                public void error() {
                    onLoadError();
                }

                @Override
                public void h5CloseSelf() {
                }

            }, new WebviewStatesCallback() {
                // Refreshes the back and next icons so they match canGoBack and canGoForward after
                // the history changes.
                @Override
                public void onPageStatesChanged() {
                    updateNavButtons();
                }
            }));
            // Fully transparent, so the container's background colour shows through the page.
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            webChromeClient = new CustomerServiceWebChromeClient(this);
            this.webView.setWebChromeClient(webChromeClient);
            bindToolbarButtons(this.webView);
            LogHelper.d(TAG, "loadUrl:" + url);

            // The open stat is logged just before loadUrl, so the outcome logged later by the page
            // callbacks pairs with it.
            if (pageType == 1001) {
                LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN);
            } else if (pageType == 1002) {
                LogHelper.statSucc(BizStat.USER_SURVEY_WEB_VIEW_OPEN);
            }
            this.webView.loadUrl(url);
        } catch (Exception e) {
            // A setup exception logs a failed outcome directly, without checking statsReported;
            // type 1002 logs the survey stat, and every other type, 0 included, logs the
            // customer-service stat.
            e.printStackTrace();
            if (pageType == 1002) {
                LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
            } else {
                LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
            }
        }
    }

    /**
     * One click listener serves all four toolbar buttons and picks the action by comparing the
     * clicked view's id with each button's id; the buttons must exist in the layout set by
     * setupWebView.
     */
    private void bindToolbarButtons(final WebView webView) {
        backButton = findViewById(RHelper.getId("ibBack"));
        nextButton = findViewById(RHelper.getId("ibNext"));
        reloadButton = findViewById(RHelper.getId("ibRenovate"));
        closeButton = findViewById(RHelper.getId("ibClose"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == backButton.getId()) {
                    // Back and next do nothing, and log nothing, when the history has no entry in
                    // that direction.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        if (pageType == 1001) {
                            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_BACK);
                        } else if (pageType == 1002) {
                            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_BACK);
                        }
                    }
                } else if (v.getId() == nextButton.getId()) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                        if (pageType == 1001) {
                            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_FORWARD);
                        } else if (pageType == 1002) {
                            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_FORWARD);
                        }
                    }
                } else if (v.getId() == reloadButton.getId()) {
                    // reloadPage only queues the view changes (show the page, hide the error
                    // image, restore the background) through UIHandler; webView.reload() then
                    // reloads the current page.
                    reloadPage();
                    webView.reload();
                    if (pageType == 1001) {
                        LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_RELOAD);
                    } else if (pageType == 1002) {
                        LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_RELOAD);
                    }
                } else if (v.getId() == closeButton.getId()) {
                    // The WebView is released before finish(); onDestroy calls releaseWebView
                    // again, and the nulled webView makes that second pass skip the view teardown.
                    releaseWebView();
                    finish();
                    if (pageType == 1001) {
                        LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_CLOSE);
                    } else if (pageType == 1002) {
                        LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_CLOSE);
                    }
                }
            }
        };
        backButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        reloadButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    /**
     * Picks the enabled or disabled drawable for back and next from the current history; does
     * nothing once releaseWebView has nulled webView.
     */
    private void updateNavButtons() {
        if (webView != null) {
            if (webView.canGoBack()) {
                backButton.setImageResource(RHelper.getDrawable("fly_sdk_btn_wb_bottom_back"));
            } else {
                backButton.setImageResource(RHelper.getDrawable("fly_sdk_icon_wb_bottom_back_dis"));
            }
            if (webView.canGoForward()) {
                nextButton.setImageResource(RHelper.getDrawable("fly_sdk_btn_wb_bottom_next"));
            } else {
                nextButton.setImageResource(RHelper.getDrawable("fly_sdk_icon_wb_bottom_next_dis"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the chrome client only while it exists; after releaseWebView sets it to
        // null they are not passed on.
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * releaseWebView
     */
    public void releaseWebView() {
        // Order matters: the WebView is detached from the container first, then pointed at
        // about:blank and destroyed, and the field is nulled so onResume, onPause,
        // updateNavButtons and queued runnables skip it afterwards.
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        if (webChromeClient != null) {
            webChromeClient = null;
        }
        if (webView != null) {
            webView.clearCache(false);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * @Description 加载错误
     */
    private void onLoadError() {
        LogHelper.d(TAG, "loadError");
        // Shares statsReported with the success path. After any success, or after the first
        // failure, later errors do not report again, but each one shows the error view.
        if (!statsReported) {
            statsReported = true;
            if (pageType == 1001) {
                LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
            } else if (pageType == 1002) {
                LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
            }
        }
        // The posted changes hide the WebView, show the error image and make the container opaque
        // black, the reverse of what reloadPage posts.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setContainerBlack();
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (errorImage != null) {
                    errorImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @Description 页面刷新按钮对应事件
     */
    private void reloadPage() {
        LogHelper.d(TAG, "reload");
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setContainerTransparent();
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (errorImage != null) {
                    errorImage.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化容器的背景色
     */
    private void setContainerTransparent() {
        if (containerLayout != null) {
            // 0x80000000 is ARGB with alpha 0x80 (128 of 255), so the container becomes black at
            // about half opacity.
            containerLayout.setBackgroundColor(0x80000000);
        }
    }


    /**
     * 加载错误时，容器的背景色
     */
    private void setContainerBlack() {
        if (containerLayout != null) {
            // Opaque black, the background shown behind the error image.
            containerLayout.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.i(TAG, "onResume");
        //发送 web 视图生命周期事件，appActive
        if (webView != null) {
            // Dispatches a bubbling, cancelable DOM event of type WV.Event.APP.Active on the
            // document, so page scripts listening for it learn that the activity resumed.
            String executeActiveJs = "(function() { var e = document.createEvent('HTMLEvents');" +
                    "e.initEvent(\"WV.Event.APP.Active\", true, true);document.dispatchEvent(e); })()";
            NativeJsCaller.evaluateScript(webView, executeActiveJs);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.i(TAG, "onPause");
        //发送 web 视图生命周期事件，appBackground
        if (webView != null) {
            // Same pattern as onResume with the WV.Event.APP.Background type, sent when the
            // activity pauses.
            String executeBackgroundJs = "(function() { var e = document.createEvent('HTMLEvents');" +
                    "e.initEvent(\"WV.Event.APP.Background\", true, true);document.dispatchEvent(e); })()";
            NativeJsCaller.evaluateScript(webView, executeBackgroundJs);
        }
    }

    /**
     * setupWebView passes an implementation to the web view client that calls updateNavButtons.
     */
    public interface WebviewStatesCallback {
        // Webview 前进、后退、可用、不可用等状态变化的回调
        void onPageStatesChanged();
    }


}
