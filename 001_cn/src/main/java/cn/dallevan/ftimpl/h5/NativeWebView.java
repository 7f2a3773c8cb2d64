/*
 * A WebView subclass that every constructor configures the same way. Scripts and DOM storage are
 * on, and zoom and file access are off. It adds a user agent suffix and a download listener that
 * hands allowlisted URLs to an outside app. It injects a JSInterface under NativeApp whose prompt
 * method is the page's entry into NativeJsCaller. It also remembers the last NativeWebViewClient
 * set, so the close message from NativeJsBridge can reach it.
 */
package cn.dallevan.ftimpl.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.env.EnvInfo;
import cn.dallevan.ftimpl.FTGameSdkImpl;

public class NativeWebView extends WebView {
    public static final String jsInterfaceName = "NativeApp";
    private static final String TAG = "NativeWebView";
    /**
     * Stays null until a NativeWebViewClient is set; setting a client of another type keeps the
     * previous value.
     */
    private NativeWebViewClient nativeClient = null;

    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init();
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof NativeWebViewClient) {
            nativeClient = (NativeWebViewClient) client;
        }
    }

    public NativeWebViewClient getNativeWebViewClient() {
        return nativeClient;
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        LogHelper.d(TAG, "init");
        setupWebViewAttributes(this);
        // 未注入JS接口是无法执行JS回调到安卓的
        addJavascriptInterface(new JSInterface(), jsInterfaceName);
        // 去掉某些安全漏洞
        removeUnwantedJsInterfaces();

    }

    /**
     * Removes some JavascriptInterfaces.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeUnwantedJsInterfaces() {
        // None of these names is NativeApp, so the interface injected just before stays available
        // to pages.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }


    private void setupWebViewAttributes(WebView webView) {
        LogHelper.d(TAG, "setupWebViewAttributes");
        // enable necessary attributes on the webView
        //html5，javascript
        WebSettings webSettings = webView.getSettings();
        // Only sets the flag when it is off; if the setter throws, the error is printed and setup
        // continues.
        if(!webSettings.getJavaScriptEnabled()){
            try {
                webSettings.setJavaScriptEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        //不使用宽视口
        webSettings.setUseWideViewPort(false);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //关闭内置缩放
        webSettings.setBuiltInZoomControls(false);
        //缩放按钮
        webSettings.setDisplayZoomControls(true);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        //window.open
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //直接加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //允许LocalStorage
        webSettings.setDomStorageEnabled(true);
        //关闭轻触模式
        webSettings.setLightTouchEnabled(false);

        //禁止通过file URL跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // JELLY_BEAN is API 16, where this setter first exists; older releases only repeat the
            // file access switch set above.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            webSettings.setAllowFileAccess(false);
        }

        //混合内容采用兼容模式（不加载脚本等主动内容）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LOLLIPOP is API 21, the first release with setMixedContentMode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 禁止保存密码
       webSettings.setSavePassword(false);

        // 设置滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 设置渲染层类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KITKAT is API 19: hardware layers from there on, software rendering below it.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 追加独立的UA
        try {
            // If any lookup here throws, the default UA stays in place and the error is only
            // logged.
            String ua = webSettings.getUserAgentString();
            // The result is the system UA followed by <sdkName>/<version>(<gameId>/<gameVerName>)
            // NetType/<networkName> <envSuffix>. The game version name falls back to an empty
            // string when it is not stored. Pages can read these fields from navigator.userAgent.
            webSettings.setUserAgentString(String.format("%s %s/%s(%s/%s) NetType/%s %s", ua, FTGameSdkImpl.getSdkName(), FTGameSdkImpl.getVersion(), PersistStore.get("ft_game_id"),
                    PersistStore.getOrDefault("ft_game_ver_name", ""), NetworkUtil.getNetworkType().getName(), EnvInfo.getUserAgentSuffix(AppContextHelper.appContext())));
            LogHelper.i(TAG, "userAgent:" + webSettings.getUserAgentString());
        } catch (Throwable throwable) {
            LogHelper.ex(throwable);
        }

        // The WebView does not fetch downloads itself. Only whitelisted URLs are handed to an
        // external app through a chooser. Other URLs are dropped.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                LogHelper.d(TAG, String.format("onDownloadStart, url = %s , userAgent = %s, contentDisposition = %s, mimeType = %s , contentLength = %d", url, userAgent, contentDisposition, mimeType, contentLength));
                // 仅处理校验通过的地址
                if (UrlSecurityHelper.getInstance().getUrlType(url) == UrlSecurityHelper.TYPE_WHITE_LIST) {
                    try {
                        LogHelper.d("拉起外部浏览器");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        Intent targetIntent = Intent.createChooser(intent, "请选择浏览器");
                        // Needed because the chooser is started from the application context,
                        // which has no task of its own.
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        AppContextHelper.application().startActivity(targetIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            }
        });

    }



    class JSInterface {
        @JavascriptInterface
        public String prompt(String cmdJson) {
            // Runs on a WebView background thread, which is why NativeJsCaller posts the work to
            // the UI thread; the return value is always null.
            LogHelper.d(TAG, "prompt = " + cmdJson);
            return NativeJsCaller.handlePrompt(NativeWebView.this, cmdJson);
        }
    }
}
