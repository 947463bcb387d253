/*
 * Shows the online-support chat page in a WebView when the device is online, or a toast when it is
 * not. When online, the WebView gets JavaScript, file access and zoom enabled, loads the fixed
 * support address, and keeps followed links inside itself. The back arrow in the layout is wired
 * on both paths, and the back key first steps back through the WebView's history before closing
 * the screen.
 */
package cn.fennevel.gnns.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.fennevel.gnns.R;

import com.ta.utdid2.android.utils.NetworkUtils;

/**
 * 作用：在线客服，联网状态下用WebView打开客服页面
 */
public class OnlineServer extends Activity {

    private WebView webview;

    public String URL_ONLINE_SERVICE = "http://www.v5kf.com/public/chat/chat?sid=YOUR_SITE_ID&entry=5&ref=link&group_id=0&worker_id=YOUR_WORKER_ID"; //在线客服网址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineserver);
        // When offline, webview is never assigned and stays null, which onKeyDown allows for.
        if (NetworkUtils.isConnected(this)) {
            webview = findViewById(R.id.webview);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);	//允许使用js
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(true);
            // 指定要显示的页面
            webview.loadUrl(URL_ONLINE_SERVICE);
            // 设置WebView 能够显示web页面
            webview.setWebViewClient(new webViewClient());
            initView();


        } else {

            Toast.makeText(OnlineServer.this, "无网络连接，请检查网络是否连接成功", Toast.LENGTH_LONG).show();

            initView();


        }
    }

    private void initView() {
        findViewById(R.id.IgBack_onLineService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineServer.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
        // Back goes one page back while the WebView has history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
            webview.goBack();// 返回上一已浏览页面
            return true;
        }
        // With no history left, or no WebView, back finishes the activity; false is returned for
        // every key not consumed above, so normal handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    /**
     * Returning true after loading the URL into the same view keeps every clicked link inside this
     * WebView.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页中的链接由当前WebView载入
            view.loadUrl(url);
            return true;
        }
    }
}
