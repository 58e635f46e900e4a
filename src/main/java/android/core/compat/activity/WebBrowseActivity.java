/*
 * Shows a web page whose URL and title arrive as intent extras in a WebView with JavaScript
 * enabled. A loading indicator runs from InitView until the page finishes loading or the activity
 * is destroyed. An SSL error cancels the load and shows a dialog explaining it.
 */
package android.core.compat.activity;

import android.content.DialogInterface;
import android.core.compat.app.BaseActivity;
import android.core.compat.constant.IntentKeys;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * Web页面浏览类
 */
@ContentView(R.layout.activity_weburl_browse)
public class WebBrowseActivity extends BaseActivity {

    /**
     * Receives its client and settings in InitView before any URL is loaded.
     */
    @ViewInject(R.id.att_web_bro_wv_context)
    WebView act_web_bro_wv_context;

    /**
     * 界面组件初始化
     */
    private void InitView() {
        // Dismissed in onPageFinished, and again in onDestroy in case the page never finishes.
        ShowLoading(true);

        act_web_bro_wv_context.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                DismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webview, final SslErrorHandler handler, SslError error) {
                // The load is cancelled immediately, before the dialog appears, so the dialog only
                // informs the user. Both its cancel button and the back key call cancel again.
                handler.cancel();

                AlertDialog.Builder builder = new AlertDialog.Builder(WebBrowseActivity.this);

                builder.setMessage(R.string.ssl_err);
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Handles only the back key's release: it cancels, dismisses and consumes
                        // the event, while every other key returns false to fall through to
                        // default handling.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                builder.create().show();
            }
        });

        act_web_bro_wv_context.getSettings().setJavaScriptEnabled(true);

        // The URL is loaded after the client is set, so the first page's callbacks, including
        // onPageFinished, reach it.
        act_web_bro_wv_context.loadUrl(getIntent().getStringExtra(IntentKeys.webUrl));
    }

    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the back button and hides the placeholder on its right before InitView starts
        // loading.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        this.setToolbarTitle(getIntent().getStringExtra(IntentKeys.webTitle));

        InitView();
    }

    @Override
    protected void onDestroy() {
        DismissLoading();
        super.onDestroy();
    }
}
