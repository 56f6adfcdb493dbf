/*
 * Shows one course timetable as generated HTML in a WebView forced to landscape. The course comes
 * from the intent extra, and the item lists come from the CoaObject temporary object set by the
 * previous screen; ViewBuilder.buildCourseHTML turns both into HTML. A progress bar follows page
 * loading through both the WebViewClient and the WebChromeClient callbacks. The back button clears
 * the temporary object and all held data before finishing.
 */
package coach.immdo.com;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import config.BaseActivity;
import config.CoaObject;
import config.ViewBuilder;

import java.util.List;

import nodemodel.CourseItemNode;
import nodemodel.CourseParentNode;

import util.LogUtil;
import util.ToastUtil;

public class TablePreviewActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private ProgressBar progressBar;

	private CourseParentNode courseNode;//课程主对象参数
	private String htmlData;//HTML数据文本
	private List<List<CourseItemNode>> itemsList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_preview_cnt);
		initTableViewParam();
		// The return inside initTableViewParam only leaves that helper, so this check is what
		// keeps the view and WebView setup from running after finish.
		if(isFinishing())
			return;
		initTableViewViews();
		initWebViewParam();
		setLandscapeScreen();
		updateWebViewContent();
	}
	
	private void initTableViewParam(){
		if(getIntent() != null){
			courseNode = (CourseParentNode)getIntent().getSerializableExtra(INTENT_PARAM);
		}
		/**
		 * 从上一个界面的控制器总拿到需要的数据
		 */
		itemsList = (List<List<CourseItemNode>>) CoaObject.getInstance().getTempObject();
		LogUtil.ShowLog("initTableViewParam " + courseNode);
		// Without a course onCreate stops after this toast.
		if(courseNode == null){
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
			return;
		}
		htmlData = "";
	}
	
	private void initTableViewViews(){
		findViewById(R.id.tab_preview_back_btn).setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.tab_preview_progbar);
		webView = (WebView)findViewById(R.id.tab_preview_webview);
	}
	
	private void initWebViewParam(){
		WebSettings webSettings = webView.getSettings();
		//支持缩放  
		webSettings.setSupportZoom(true);  
	    //启用内置缩放装置 
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("GB2312");
			
		WebViewClient client = new WebViewClient(){
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            // The bar is shown when a page starts loading and hidden when it finishes.
	            viewSwitch(progressBar, true);
	        }
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            viewSwitch(progressBar, false);
	        }
	    };
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new WebChromeClient(){
	        @Override
	        public void onProgressChanged(WebView view, int progress) {
	            progressBar.setProgress(progress);
	            // Progress 100 hides the bar; any other value shows it, so it stays visible while
	            // loading.
	            if(progress == 100){
	            	viewSwitch(progressBar, false);//加载完毕隐藏进度条
	            }else{
	            	viewSwitch(progressBar, true);//加载中显示进度条
	            }
	        }
		});
	}
	
	private void updateWebViewContent(){
		if(itemsList != null && itemsList.size() > 0){
			// Reset so the bar starts empty for the new load.
			progressBar.setProgress(0);
			htmlData = ViewBuilder.buildCourseHTML(this, courseNode, itemsList);
			// The HTML string is loaded directly, with no base URL and no history URL.
			webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
		}else{
			// A null or empty item list shows a toast and leaves the WebView without content.
			ToastUtil.ShowToast(getApplicationContext(), R.string.tab_no_data);
		}
	}
	
	/**
	 * 动作: 设置该页面的转屏之样式为横屏参数
	 */
	public void setLandscapeScreen(){
		// Landscape is requested only when it is not already the requested orientation.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public void printTestValue(){
		int num = itemsList.size();
		LogUtil.ShowLog("Preview Parent size=" + num);
		for(int i=0; i<num; i++){
			List<CourseItemNode> cols = itemsList.get(i);
			int size = cols.size();
			for(int j=0; j<size; j++){
				// Each item is logged with its outer index as Col and its inner index as row.
				LogUtil.ShowLog("Col=" + i + ", row=" + j);
				LogUtil.ShowLog("Value=" + cols.get(j).toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tab_preview_back_btn:
			exitPreviewScreen();
			break;
		default: break;
		}
	}
	
	private void exitPreviewScreen(){
		// Cleared so the item lists are not kept in the singleton after the preview closes.
		CoaObject.getInstance().setTempObject(null);
		htmlData = null;
		itemsList = null;
		courseNode = null;
		finish();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }
}
