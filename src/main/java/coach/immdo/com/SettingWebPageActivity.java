/*
 * Loads a URL passed as the INTENT_PARAM string extra into a WebView, with the INTENT_ACTION
 * string as the title bar text. onCreate reads the extras, stops early if an empty URL made it
 * call finish(), then sets up the WebView and loads the page. The page callbacks and the refresh
 * button call viewSwitch with opposite flags on the shared progressBar and btnRefresh fields, one
 * state while a page loads and the other once it finishes. Followed links stay inside the WebView,
 * while downloads are handed to an ACTION_VIEW intent.
 */
package coach.immdo.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.BaseActivity;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * A general WebPage viewer
 * Data needed:
 * 1st: title to show in title bar
 * 2nd: valid URL with HTML context
 */
public class SettingWebPageActivity extends BaseActivity implements View.OnClickListener{
    // Class global variables
    private WebView webView;
    /**
     * mTitle may be null from the intent and is replaced by an empty string before display; mURL
     * is reused by every reload.
     */
    private String mTitle, mURL;
    private Button btnRefresh;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_webview);

        // Init webview parameters and UI views
        initWebViewParam();
        // initWebViewParam calls finish() on an empty URL, and returning here keeps the WebView
        // from being set up and loaded with it.
        if (isFinishing()) {
            return;
        }
        initWebViewViews();

        // Set default progress bar status
        viewSwitch(btnRefresh, false);
        // Runs after initWebViewViews, so both fields are assigned; this sets the loading state
        // for the first load until onPageFinished flips it.
        viewSwitch(progressBar, true);
    }

    private void initWebViewParam() {
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(INTENT_ACTION);
            mURL = getIntent().getStringExtra(INTENT_PARAM);
        }

        if (StringUtil.isNullOrEmpty(mURL)) {
            ToastUtil.ShowToast(getApplicationContext(), 
                    R.string.ui_param_err);
            finish();
        }

    }

    private void initWebViewViews() {
        // Set title bar title
        TextView txtTitle = (TextView)findViewById(R.id.webview_top_title);
        mTitle = StringUtil.isNullOrEmpty(mTitle)? "" : mTitle;
        txtTitle.setText(mTitle);

        // WebView initial settings
        webView = (WebView)findViewById(R.id.webview_html_webview);
        WebSettings webSettings = webView.getSettings();
        // Scripts in the loaded pages are not run.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pages that do not declare a charset are decoded as GB2312.
        webSettings.setDefaultTextEncodingName("GB2312");

        // WebView onPageStarted and onPageFinished actions
        WebViewClient client = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                viewSwitch(progressBar, true);
                viewSwitch(btnRefresh, false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                viewSwitch(progressBar, false);
                viewSwitch(btnRefresh, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.ShowLog("url="+url);
                // Loading the URL here and returning true keeps each followed link inside this
                // WebView rather than passing it to another app; onPageStarted then restores the
                // loading state.
                view.loadUrl(url);
                return true;
            }
        };

        // Set WebView client and download listener
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // The callbacks touch progressBar and btnRefresh, which are assigned a few lines below,
        // before reloadWebPage starts the first load.
        webView.setWebViewClient(client);

        // Set top bar back and reload button
        findViewById(R.id.webview_back_btn).setOnClickListener(this);
        btnRefresh = (Button)findViewById(R.id.webview_refresh_btn);
        btnRefresh.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.webview_top_loading);

        // Reload webpage
        reloadWebPage();
    }

    private void reloadWebPage() {
        // Always loads the URL from the intent, not the page a followed link led to.
        webView.loadUrl(mURL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.webview_back_btn:
            finish();
            break;
        case R.id.webview_refresh_btn:
            // Sets the loading state at once rather than waiting for onPageStarted.
            viewSwitch(progressBar, true);
            viewSwitch(btnRefresh, false);
            reloadWebPage();
            break;
        default:
            break;
        }
    }

    /**
     * WebView download listener, hands downloads over to an external viewer
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            // The download URL goes to whichever app handles ACTION_VIEW for it; if none does,
            // startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
