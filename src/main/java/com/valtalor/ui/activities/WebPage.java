/*
 * Shows one web page chosen by an int extra stored under the key TAG. onCreate copies that extra
 * into TYPE, then init wires the views, sets up the WebView and picks a title string and a URL
 * through a switch on TYPE. While the activity is in the foreground, a broadcast receiver handles
 * three device-checking actions by showing, dismissing or alerting through DialogFactory. Tapping
 * the back image finishes the activity.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.utils.DialogFactory;

public class WebPage extends Activity implements View.OnClickListener {
	
	/**
	 * Callers put one of these codes under TAG, and each selects a title and a URL in init's
	 * switch. Codes 9 and 10 load the same page and differ only in the title string.
	 */
	public static final int TRANSFER_PROTOCAL=0;			//转账协议
	public static final int CREDITCARD_PROTOCAL=1;		//信用卡还款协议
	public static final int BUY_DEVICE=2;		//购买设备
	public static final int HELP=3;		//帮助
	public static final int ABOUT=4;		//关于
	public static final int REGIST_PROTOCAL=5;		//注册协议

	public static final int LOAN_REPAY_PROTOCAL=6;		//贷款还款协议
	public static final int FARM_WITHDRAW_PROTOCAL=7;		//提现协议
	public static final int BM_PROTOCAL=8;
	
	public static final int REALNAME_CONFIRM=9;		//实名认证协议
	public static final int REALNAME_CONFIRM1=10;		//实名认证协议

	/**
	 * Fixed pages loaded by init. There is no separate URL for REALNAME_CONFIRM1, which reuses
	 * URL_REALNAME_PROTOCAL.
	 */
	public static final String URL_TRANSFER_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/valtalor_transfer.html";
	public static final String URL_CREDITCARD_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/credit_card_repay.html";
	public static final String URL_BUY_DEVICE="https://www.payserver.example:8443/user/html/protocal/buy.html";
	public static final String URL_HELP="https://www.payserver.example:8443/user/html/protocal/valtalor_help.html";
	public static final String URL_ABOUT="https://www.payserver.example:8443/user/html/protocal/about.html";
	public static final String URL_REGIST_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/register.html";

	public static final String URL_LOAN_REPAY_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/valtalor_loan_repay.html";
	public static final String URL_FARM_WITHDRAW_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/valtalor_withdraw.html";
	public static final String URL_BM_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/wegc.html";		
	
	public static final String URL_REALNAME_PROTOCAL="https://www.payserver.example:8443/user/html/protocal/valtalor_auth.html";
	
	/**
	 * Used as the Intent extra key, not as a log tag.
	 */
	public static final String TAG="com.valtalor.web.show";
	/**
	 * Static, so all instances share one value. onCreate overwrites it before init reads it. When
	 * the extra is absent it is -1, which matches no case, so nothing loads and the title keeps
	 * its layout text.
	 */
	private static int TYPE=-1;
	
	private TextView title;
	private ImageView back;
	private WebView webView;
	
	/**
	 * The three checks are separate ifs, but the action strings differ, so at most one branch runs
	 * per broadcast. The filter built in onResume admits only these three actions.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")){
				DialogFactory.showCheckDevice(context,intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if(intent.getAction().equals("com.valtalor.poseey.finish.checking.device")){
				DialogFactory.dismissCheckDevice();
			}
			if(intent.getAction().equals("com.valtalor.poseey.checking.device.error")){
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};
	private IntentFilter filter=null;
	@Override
	protected void onResume() {
		super.onResume();
		// The filter is rebuilt on each resume. Registering here and unregistering in onPause
		// keeps the two calls paired. Unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		filter=new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.checking.device");
		filter.addAction("com.valtalor.poseey.finish.checking.device");
		filter.addAction("com.valtalor.poseey.checking.device.error");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		// This must be set before init, because init's switch reads TYPE.
		TYPE = getIntent().getIntExtra(TAG, -1);
		init();
	}

	private void init() {
		title=(TextView) findViewById(R.id.title);
		back=(ImageView) findViewById(R.id.back);
		webView=(WebView) findViewById(R.id.web_view);
		
		//需要在设置中启用支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		
		//事件
		back.setOnClickListener(this);
		
		//证书校验失败时不加载页面
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) { 
			   // The load is cancelled rather than continued, and no message is shown, so the user
			   // sees no page.
			   handler.cancel();
			}
		});
		
		//启用javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// Used only for pages that do not declare their own charset.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		
		// Example: an extra of 6 sets the loan_protocal title and loads URL_LOAN_REPAY_PROTOCAL.
		// An extra of 10 sets realname_protocaltitle_1 and loads URL_REALNAME_PROTOCAL.
		switch (TYPE) {
		case REALNAME_CONFIRM:
			title.setText(RFTApplication.getStr(R.string.realname_protocaltitle_2));
			webView.loadUrl(URL_REALNAME_PROTOCAL);
			break;
		case REALNAME_CONFIRM1:
			title.setText(RFTApplication.getStr(R.string.realname_protocaltitle_1));
			webView.loadUrl(URL_REALNAME_PROTOCAL);
			break;
		case TRANSFER_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.realname_protocaltitle));
			webView.loadUrl(URL_TRANSFER_PROTOCAL);
			break;
		case CREDITCARD_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.creditcard_protocal));
			webView.loadUrl(URL_CREDITCARD_PROTOCAL);
			break;
		case BUY_DEVICE:
			title.setText(RFTApplication.getStr(R.string.buy_device));
			webView.loadUrl(URL_BUY_DEVICE);
			break;
		case HELP:
			title.setText(RFTApplication.getStr(R.string.help));
			webView.loadUrl(URL_HELP);
			break;
		case ABOUT:
			title.setText(RFTApplication.getStr(R.string.about));
			webView.loadUrl(URL_ABOUT);
			break;
		case REGIST_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.protocal));
			webView.loadUrl(URL_REGIST_PROTOCAL);
			break;
		case LOAN_REPAY_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.loan_protocal));
			webView.loadUrl(URL_LOAN_REPAY_PROTOCAL);
			break;
		case FARM_WITHDRAW_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.fwd_protocal));
			webView.loadUrl(URL_FARM_WITHDRAW_PROTOCAL);
			break;
		case BM_PROTOCAL:
			title.setText(RFTApplication.getStr(R.string.bm_protocal));
			webView.loadUrl(URL_BM_PROTOCAL);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled. Any other id falls through without effect.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
