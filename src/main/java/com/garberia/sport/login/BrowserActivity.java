/*
 * Shows a web page inside an embedded WebView with JavaScript and zoom enabled, under a title bar
 * whose left button closes the screen. onCreate runs init (stores the address), initTitleBar,
 * initView (finds and configures the WebView) and loadView (installs the clients) in that order,
 * because loadView needs the WebView that initView found. No page is loaded during creation. The
 * go, reload, stop, back and forward methods each act on the shared webView when they are called.
 */
package com.garberia.sport.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

public class BrowserActivity extends MyActivity implements View.OnClickListener {

	private ImageButton btnTitleBack;
	private String Url;
	private WebView webView;
	private WebSettings websettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_brower);
		init();
		initTitleBar();
		initView();
		loadView();
	}

	@Override
	protected void init() {
		super.init();
		Url = "http://www.diet-shop.example/P60001.aspx ";
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webview);
		websettings = webView.getSettings();// 取得WebView的WebSettings实例对象
		websettings.setJavaScriptEnabled(true);// 支持JavaScript(脚本功能)
		websettings.setSupportZoom(true);// 允许其放大缩小
		websettings.setBuiltInZoomControls(true);// 支持内置缩放机制
	}

	@Override
	protected void loadView() {
		super.loadView();
		// Returning true tells the WebView that the host has handled this navigation. Because the
		// same url is loaded here first, every link stays in this view.
		webView.setWebViewClient(new WebViewClient() {
			// 拦截外部链接,在当前WebView中显示
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// The progress callback is overridden but empty, so load progress is never shown.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
	}

	/**
	 * The View argument is ignored. go loads the address that init stored, and the other four
	 * handlers act on whatever page the WebView currently holds.
	 */
	public void go(View v) {
		webView.loadUrl(Url);
	}

	public void reload(View v) {
		webView.reload();
	}

	public void stop(View v) {
		webView.stopLoading();
	}

	public void back(View v) {
		webView.goBack();
	}

	public void forward(View v) {
		webView.goForward();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is handled; any other id falls through without doing
		// anything.
		switch (v.getId()) {
		case R.id.title_ib_left:
			finish();
			break;
		default:
			break;
		}
	}
}
