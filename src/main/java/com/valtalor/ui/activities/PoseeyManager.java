/*
 * Drives the card-reader screen. It shows reader state from PoseeyService's static flags and the
 * broadcasts that service sends, and it hands a successful swipe on to the next screen, chosen by
 * the caller's action extra. onCreate copies action, description and title into resultIntent and
 * calls prepareSwipe, which broadcasts a prepare request only when a reader is plugged in and
 * swiping is allowed. The receiver is registered in onStart and removed in onStop. It updates the
 * labels, offers retry or exit after a failed, interrupted or timed-out swipe, and on success
 * passes the card data to nextStep, which starts the target activity with resultIntent and closes
 * this one.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.poseey.service.PoseeyService;

/**
 * 刷卡器管理
 * 
 */
public class PoseeyManager extends Activity {

	private ImageView back;
	private TextView state;
	private ImageView poseeyImage;
	private Button retry;
	private TextView stateDes;
	private Context context;
	private IntentFilter filter;
	/**
	 * Extra keys. OBJ_POSINFO and OBJ_REALNAMEINFO have the same values as the keys nextStep
	 * writes for the next screen.
	 */
	public static final String OBJ_TITLE = "title";
	public static final String OBJ_REALNAMEINFO = "realnamepost";
	public static final String OBJ_POSINFO = "posinfo";
	
	
	public static final String POSEEY_TITLE="postitle";
	/**
	 * These values match the literal keys onCreate reads and copies into resultIntent.
	 */
	public static final String OBJ_ACTION = "action";
	public static final String OBJ_DESCRIPTION = "description";
	private String action ="";
	private String description="";
	private String title = "";
	/**
	 * Built once in onCreate and reused by nextStep, so the action, description and title extras
	 * carry over to whichever screen follows, along with the extras nextStep adds.
	 */
	private Intent resultIntent =null;
	private String posId = "";
	private String posTitle="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swiper);
		
		context = this;
		back = (ImageView) findViewById(R.id.back);
		poseeyImage = (ImageView) findViewById(R.id.poseey_image);
		state = (TextView) findViewById(R.id.poseey_state);
		stateDes = (TextView) findViewById(R.id.poseey_state_des);
		back.setOnClickListener(new OnClickListener() {

	 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		retry = (Button) findViewById(R.id.btn_retry);
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareSwipe();
			}
		});
		action =getIntent().getStringExtra("action");
		description = getIntent().getStringExtra("description");
		title = getIntent().getStringExtra("title");
		resultIntent = new Intent();
		resultIntent.putExtra("action", action);
		resultIntent.putExtra("description", description);
		resultIntent.putExtra("title",title);
		try {
			// getExtras() returns null when the intent has no extras. The catch turns that into an
			// empty title, and the check below then keeps the layout's own title text; a missing
			// key gives null, which the same check also skips.
			posTitle = getIntent().getExtras().getString(POSEEY_TITLE);
		} catch (Exception e) {
			posTitle = "";
		}
		posTitleTextView=((TextView)findViewById(R.id.swiper_txttitle));
		if(posTitle!=null && !posTitle.equals("")){
			posTitleTextView.setText(posTitle);
		}
		// Starts a swipe at once, so the screen is ready without pressing retry.
		prepareSwipe();
	}
	
	 private TextView posTitleTextView;

	
	
	/** 
	  * 方法描述：开启刷卡准备
	*/
	private void prepareSwipe(){
		
		// There are three outcomes. Plugged and allowed shows the waiting state and asks the
		// service to prepare; plugged but not allowed leaves the screen as it is; unplugged shows
		// the insert prompt. The retry button, the dialog's OK and the bound broadcast all come
		// through here.
		if(PoseeyService.IS_POSEEY_PLUGGED){
			if(PoseeyService.ALLOWED_SWIP){
				state.setText("等待用户刷卡");
				poseeyImage.setImageResource(R.drawable.card);
				stateDes.setText(RFTApplication.getStr(R.string.poseey_state_des_01));
				Intent poseeyIntent = new Intent("com.valtalor.poseey.prepare.swipe");
				context.sendBroadcast(poseeyIntent);

		}

		}else {
			state.setText("请插入刷卡器");
			poseeyImage.setImageResource(R.drawable.poseey);
			stateDes.setText(RFTApplication.getStr(R.string.poseey_state_des_02));
		}
	
	}
	
	/** 
	  * 方法描述：取消刷卡
	*/
	private void cancelSwipe(){
		poseeyImage.setImageResource(R.drawable.poseey);
		// Tells the service to stop waiting for a card. It is called after an unplug and after
		// each failed, interrupted or timed-out swipe.
		Intent poseeyIntent = new Intent("com.valtalor.poseey.swipe.cancel");
		context.sendBroadcast(poseeyIntent);
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
	}
	
	
	/** 
	  * 方法描述：对话框
	  * @param msg
	*/
	private void showDialog(String msg) {

		// The OK label sits on the negative button and retries through prepareSwipe, while cancel
		// closes the screen. The dialog does not block, so the receiver's cancelSwipe call after
		// showDialog reaches the service before the user chooses.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		AlertDialog dialog = b.create();
		dialog.setMessage(msg);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							prepareSwipe();
							
						}
					});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				RFTApplication.getStr(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
							
						}
					});
			
			
			dialog.show();
		

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Built fresh on each start. Every action added here has a branch in the receiver, though
		// the detecting, no-reader and battery branches do nothing.
		filter = new IntentFilter();
		filter.addAction("com.valtalor.poseey.poseey.detecting");
		filter.addAction("com.valtalor.poseey.poseey.detected");
		filter.addAction("com.valtalor.poseey.device.plug");
		filter.addAction("com.valtalor.poseey.device.unplug");
		filter.addAction("com.valtalor.poseey.swipe.no.poseey.detected");
		filter.addAction("com.valtalor.poseey.poseey.status.changed");
		filter.addAction("com.valtalor.poseey.swipe.fail");
		filter.addAction("com.valtalor.poseey.swipe.interrupted");
		filter.addAction("com.valtalor.poseey.swipe.success");
		filter.addAction("com.valtalor.poseey.swipe.timeout");
		filter.addAction("com.valtalor.poseey.poseey.binded");
		filter.addAction("com.valtalor.poseey.poseey.battery");
		// Only the app's own PoseeyService may reach it: the swipe result carries the card data.
		RFTApplication.registerAppReceiver(this, receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so broadcasts sent while the screen is stopped
		// are not seen here.
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("action", intent.getAction());
			// The checks are separate ifs, but an intent carries one action, so at most one branch
			// runs.
			if (intent.getAction().equals(
					"com.valtalor.poseey.poseey.detecting")) {

			}
			if (intent.getAction().equals(
					"com.valtalor.poseey.poseey.detected")) {
				state.setText("设备检测完成");
			}
			if (intent.getAction().equals("com.valtalor.poseey.device.plug")) {
				state.setText("设备已插入");
			}
			if (intent.getAction().equals("com.valtalor.poseey.device.unplug")) {
				state.setText("请插入刷卡器");
				stateDes.setText(RFTApplication.getStr(R.string.poseey_state_des_02));
				cancelSwipe();
			}
			if (intent.getAction().equals("com.valtalor.poseey.swipe.no.poseey.detected")) {

			}
			if (intent.getAction().equals("com.valtalor.poseey.poseey.binded")) {
				prepareSwipe();
			}
			if (intent.getAction().equals("com.valtalor.poseey.poseey.battery")) {
			}
			if (intent.getAction().equals("com.valtalor.poseey.poseey.status.changed")) {
				// Reads the service's static status rather than an extra. Status 0 shows the
				// insert prompt, 1 shows detecting and clears the description, 2 and 3 only log,
				// and any other value does nothing.
				switch (PoseeyService.POSEEY_STATUS) {
				case 0:
					Log.i("AAA", "刷卡器状态："+"等待设备中");
					state.setText("请插入刷卡器");
					stateDes.setText(RFTApplication.getStr(R.string.poseey_state_des_02));
					break;
				case 1:
					Log.i("AAA", "刷卡器状态："+"设备检测中");
					state.setText("设备检测中");
					stateDes.setText("");
					break;
				case 2:
					Log.i("AAA", "刷卡器状态："+"设备空闲中");
					break;
				case 3:
					Log.i("AAA", "刷卡器状态："+"操作处理中");
					break;
				}
			}

			if (intent.getAction().equals("com.valtalor.poseey.swipe.fail")) {
				showDialog(RFTApplication.getStr(R.string.swiper_fail));
				cancelSwipe();
				
			}
			if (intent.getAction().equals("com.valtalor.poseey.swipe.interrupted")) {
				showDialog(RFTApplication.getStr(R.string.swiper_interrupted));
				cancelSwipe();
			}
			if (intent.getAction().equals("com.valtalor.poseey.swipe.success")) {
				// The card data arrives as a serialized PosInfo under "posinfo"; nextStep handles
				// the case where it is missing.
				PosInfo posinfo = (PosInfo) intent.getSerializableExtra("posinfo");
				nextStep(posinfo);
			}
			if (intent.getAction().equals("com.valtalor.poseey.swipe.timeout")) {
				showDialog(RFTApplication.getStr(R.string.swiper_timeout));
				cancelSwipe();
			}
			

		}
	};

		
	/**
	 * Unlike showDialog, this offers no retry: OK closes the screen.
	 */
	private void showMsg(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setMessage(msg);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				RFTApplication.getStr(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						finish();
					}
				});
		dialog.show();
	}
	
	/**
	 * 方法描述：执行刷卡后的下一步操作
	 * @param posinfo
	 * */
	private void nextStep(PosInfo posinfo){
		boolean iserror = false;
		if(posinfo == null){
			iserror = true;
		}
		// The swipe counts as usable only with track data of 48 characters or more, which is the
		// length RealAuthenPostActivity slices off first. For example, 40 characters shows the
		// message, and its OK finishes the screen.
		String posdata = posinfo == null ? null : posinfo.getTrackData();
		if (posdata == null || posdata.length()<48) {
			showMsg("刷卡异常，请重新刷卡");
			iserror = true;
		}
		if (!iserror) {
			//余额查询
			if (action.equals("com.valtalor.search.balance")) {
				resultIntent.setClass(context, SearchBalance.class);
			}//实名认证
			else if(action.equals("com.valtalor.realname.au")){
				resultIntent.setClass(context, RealAuthenPostActivity.class);
				String post = getIntent().getStringExtra(OBJ_REALNAMEINFO);
				resultIntent.putExtra(OBJ_REALNAMEINFO, post);
			}
			//实名转账，盘点交易请求
			else if (action.equals("com.valtalor.realtrans.post")) {
				resultIntent.setClass(context, RealTransCardCheckPost.class);
				String post = getIntent().getStringExtra(OBJ_REALNAMEINFO);
				resultIntent.putExtra(OBJ_REALNAMEINFO, post);
			}
			//实名转账，提交交易
			else if (action.equals("realtrans.submit")) {
				resultIntent.setClass(context, RealNameTransSubmitActivity.class);
				String post = getIntent().getStringExtra(OBJ_REALNAMEINFO);
				String customer = getIntent().getStringExtra("customer");
				resultIntent.putExtra(OBJ_REALNAMEINFO, post);
				resultIntent.putExtra("customer",customer);
			}else {
				resultIntent.setClass(context, ShowSwipResult.class);
			}
			
			resultIntent.putExtra("posinfo",posinfo);
			context.startActivity(resultIntent);
			// Finishing here keeps the swiper off the back stack once the card data has been
			// handed on.
			finish();
		}
	}
}
