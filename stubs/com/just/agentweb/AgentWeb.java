// Replacement for the AgentWeb library (not served here): hosts a WebView in the given parent, loads the URL and calls the page's JavaScript.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds a WebView with JavaScript and DOM storage on, adds it to the given parent, and loads the
 * URL in go, which needs createAgentWeb to have run first; closeIndicator and ready do nothing, so
 * no progress bar is ever shown, unlike AgentWeb, which shows one unless closeIndicator is called.
 */
public class AgentWeb {
    private final WebView webView;
    private boolean destroyed;

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface JsAccessEntrace {
        void quickCallJs(String js);
    }

    public interface IUrlLoader {
        void loadUrl(String url);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onResume();

        void onPause();
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(AgentBuilder builder) {
        webView = new WebView(builder.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (builder.webChromeClient != null) webView.setWebChromeClient(builder.webChromeClient);
        if (builder.webViewClient != null) webView.setWebViewClient(builder.webViewClient);
        builder.parent.addView(webView, builder.layoutParams);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    /**
     * js为完整的调用语句,如 getCode('123')
     */
    public JsAccessEntrace getJsAccessEntrace() {
        return js -> {
            // The string is evaluated exactly as passed, unlike AgentWeb's quickCallJs, which
            // takes a function name and builds the call from it and its parameters.
            if (!destroyed) webView.evaluateJavascript(js, null);
        };
    }

    public IUrlLoader getUrlLoader() {
        return url -> {
            if (!destroyed) webView.loadUrl(url);
        };
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                if (!destroyed) webView.onResume();
            }

            @Override
            public void onPause() {
                if (!destroyed) webView.onPause();
            }
        };
    }

    public AgentWeb clearWebCache() {
        if (!destroyed) webView.clearCache(true);
        return this;
    }

    /**
     * 可重复调用,之后的调用不再操作WebView
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * 依次设置父布局、进度条(不显示)、WebChromeClient、WebViewClient后创建
     */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;
        private AgentWeb agentWeb;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.getUrlLoader().loadUrl(url);
            return agentWeb;
        }
    }
}
