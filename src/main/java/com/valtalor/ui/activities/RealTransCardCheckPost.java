/*
 * Collects a six-digit card password on a shuffled on-screen keypad and submits a card
 * verification request. The PosInfo comes in the "posinfo" extra, and two labels come from the
 * pipe-separated "realnamepost" extra. prepareData builds the ten digit keys, and resetKeyBoard
 * shuffles them into the twelve-slot result array that the grid adapter displays. Digit taps build
 * psw while the field shows only asterisks. OK with six characters stores psw in the PosInfo and
 * calls postRealName. That method joins user and card data into two pipe-separated strings and
 * runs a task that reports back through handler with code 44.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.https.cmds.CMD_RealTransCardCheckPost;
import com.valtalor.https.result.RE_RealTransCardCheckPost;
import com.valtalor.https.task.Task_RealTransCardCheckPost;

import java.security.SecureRandom;
import java.util.Random;

public class RealTransCardCheckPost extends Activity implements
		OnItemClickListener {
	private Context context;
	private GridView keyboard;
	private keyboardAdapter adapter;
	private EditText cardPsw;
    private TextView cardNum;
	private LinearLayout showBalance;
	/**
	 * keys keeps the digits in order, randomKeys is the copy consumed while shuffling, and temp
	 * receives the shuffled order. result holds the twelve grid cells in display order.
	 */
	private mKey[] keys = new mKey[10];
	private mKey[] randomKeys = new mKey[10];
	private mKey[] temp = new mKey[10];
	private mKey[] result = new mKey[12];
	private PosInfo pos=null;
	/**
	 * Holds the real digits. cardPsw shows only one asterisk per digit.
	 */
	private String psw="";
	private ImageView back;
	private TextView cardBnsType;
	private TextView cardBalance;
	private TextView real_auresult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realtranscardcheckpost);
		pos=(PosInfo) this.getIntent().getSerializableExtra("posinfo");
		context = this;
		init();
	}
	
	private void init() {
		prepareData();
		showBalance = (LinearLayout) findViewById(R.id.show_balance);
		showBalance.setVisibility(View.INVISIBLE);
		cardNum= (TextView) findViewById(R.id.cardNum);
		cardNum.setText(pos.getTaintedPan());
		real_auresult=(TextView) findViewById(R.id.realname_au);
		cardPsw = (EditText) findViewById(R.id.card_psw);
		// TYPE_NULL keeps the system keyboard from appearing, so input comes only from the grid.
		cardPsw.setInputType(InputType.TYPE_NULL);
		adapter = new keyboardAdapter();
		keyboard = (GridView) findViewById(R.id.random_keyboard3);
		// Three columns give four rows for the twelve keys.
		keyboard.setNumColumns(3);
		keyboard.setSelector(new ColorDrawable(0));
		adapter = new keyboardAdapter();
		keyboard.setAdapter(adapter);
		keyboard.setOnItemClickListener(this);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cardBnsType=(TextView) findViewById(R.id.real_cardholdname);
		cardBalance=(TextView) findViewById(R.id.cardbank_name);
		String realnamepost=this.getIntent().getStringExtra("realnamepost");
		// realnamepost must contain at least one "|". For "Label|0.0", the first view shows Label
		// and the second shows 0.0.
		String[] postinfo=realnamepost.split("\\|");
		String crettypeinfo=postinfo[0];
		String cretcodeinfo=postinfo[1];
		cardBnsType.setText(crettypeinfo);
		cardBalance.setText(cretcodeinfo);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes result directly. Tags 0 to 9 are digits, 10 is OK and 11 is
		// delete.
		mKey mkey = result[position];
		String str=cardPsw.getText().toString();
		if (mkey.tag == 10) {
			// The asterisk count mirrors psw length, so the check on str also holds for psw.
			if(str.length()!=6){
				RFTApplication.showToast("请输入6位密码");
			}else{
				//密码完成，提交交易
				pos.setPsw(psw);
				postRealName();
			}
		} else if (mkey.tag==11) {
			// Delete removes one asterisk and one digit together, keeping the two in step.
			if (str.length()>0){
				cardPsw.setText(str.substring(0, str.length()-1));
				psw=psw.substring(0, psw.length()-1);
			}else if(str.length()==0){
				cardPsw.setText("");
			}
		} else {
			// Digits past the sixth are ignored.
			if(psw.length()<6){
				cardPsw.setText(str+"*");
				psw=psw+mkey.text;
			}
		}
	}

	private void prepareData() {
		for (int i = 0; i < keys.length; i++) {
			mKey key = new mKey();
			key.tag = i;
			key.text = i + "";
			keys[i] = key;
		}
		resetKeyBoard();
	}

	/**
	 * Partial Fisher-Yates shuffle. Step i picks r in [0, len-i) and moves randomKeys[r] into
	 * temp[i]. The last unconsumed key is then copied into slot r, so each digit lands in temp
	 * exactly once. For example, with i=0 and r=3, temp[0] gets digit 3 and slot 3 takes the key
	 * from slot 9.
	 */
	public void resetKeyBoard() {
		Random random = new SecureRandom();
		int len = keys.length;
		System.arraycopy(keys, 0, randomKeys, 0, keys.length);
		for (int i = 0; i < len; i++) {
			int r = random.nextInt(len - i);
			temp[i] = randomKeys[r];
			randomKeys[r] = randomKeys[len - 1 - i];
		}
		System.arraycopy(temp, 0, result, 0, temp.length);
		mKey okKey = new mKey();
		okKey.tag = 10;
		okKey.text = "ok";
		// The tenth shuffled digit moves to index 10 so OK sits at the bottom-left of the 3-column
		// grid, a digit in the bottom middle and delete at the bottom-right.
		result[10] = result[9];
		result[9] = okKey;
		
		mKey delKey = new mKey();
		delKey.tag = 11;
		delKey.text = "del";
		result[11] = delKey;
	}
	
	class keyboardAdapter extends BaseAdapter {

		public int getCount() {
			return result.length;
		}

		public Object getItem(int position) {
			return result[position];
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row height is set only when a view is created: 40 px on displays under 500 px high,
			// 70 px otherwise. Recycled views keep their size but get new text and tag.
			if (convertView == null) {
				convertView = new TextView(context);
				// 获取显示屏高度 适配键盘大小
				WindowManager wm = getWindowManager();
				Display dis = wm.getDefaultDisplay();
				int hei=dis.getHeight();
				// 设置显示的大小
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						hei<500?40:70));
				
				((TextView) convertView).setGravity(Gravity.CENTER);
				((TextView) convertView).setBackgroundDrawable((context
						.getResources().getDrawable(R.drawable.keyboard_selector)));// 背景图片选择器
			}
			((TextView) convertView).setText(result[position].text);
			((TextView) convertView)
					.setTag(result[position].text);
			return convertView;
		}
	}
	
	/**
	 * tag selects the key's role in onItemClick. For digits, text is also what gets appended to
	 * psw.
	 */
	class mKey {
		private String text = "";
		private int tag = -1;
	}
	
	/**
	 * postInfo becomes user id|verified name|POS id|RECER_TYPE|RECER_NUM followed by two empty
	 * fields.
	 */
	private void postRealName(){
		CMD_RealTransCardCheckPost cmd=new CMD_RealTransCardCheckPost();
		PosInfo postinfoInfo=pos;
		cmd.setUserId(Cacher.USER_ID_ORIGINAL);
		String cardholdname=cardBnsType.getText().toString();
		cmd.setUserName(cardholdname);
		String realnamepost=this.getIntent().getStringExtra("realnamepost");
		String[] postinfo=realnamepost.split("\\|");
		//推送方参数
		   String postInfo="";
		   postInfo=Cacher.USER_ID_ORIGINAL;
		   postInfo=postInfo+"|"+Cacher.VALID_NAME;
		   postInfo=postInfo+"|"+postinfoInfo.getPosId();
		   postInfo=postInfo+"|"+Cacher.RECER_TYPE+"|"+Cacher.RECER_NUM;
		   postInfo=postInfo+"|";
		   postInfo=postInfo+"|";
		// 刷卡信息（二磁数据|三磁数据|加密卡号|加密密码|金额|CVN2|有效期|交易类型|随机数|二磁长度|三磁长度）
	       String trackData=postinfoInfo.getTrackData();
	      
	       // Track data shorter than 48 characters makes substring throw, leaving erCi empty.
	       String erCi="";
	       try{
	       erCi=trackData.substring(0, 48);
	       }catch(Exception e){
	       }
	       String sanCi="";
	       try{
	       // This takes characters from 48 up to length-48. With 120 characters that is positions
	       // 48 to 71. Under 96 characters substring throws and sanCi stays empty.
	       sanCi=trackData.substring(48, trackData.length()-48);
	       }catch(Exception e){
	       }
	       String maskedPAN=postinfoInfo.getMaskPan();
	       String psd=postinfoInfo.getPsw();
	       // Amount is fixed at zero and CVN2 is empty for this verification.
	       String cash="0";
	       String cvn2="";
	       String payType="POS2";
	       String cardInfo=erCi+"|"+sanCi+"|"+maskedPAN+"|"+psd+"|"+cash+"|"+cvn2+"|"+
	       postinfoInfo.getExpiryDate()+"|"+payType+"|"+postinfoInfo.getRandomNumber()+"|"+
	                       postinfoInfo.getTrack2Len()+"|"+postinfoInfo.getTrack3Len();
	       cmd.setPosInfo(cardInfo);
	       cmd.setPostInfo(postInfo);
	       // Code 44 is what the handler's case below expects, with the response serialized under
	       // "result".
	       new Task_RealTransCardCheckPost(context, handler, 44, cmd).execute();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 44:
				RE_RealTransCardCheckPost result=(RE_RealTransCardCheckPost) msg.getData().getSerializable("result");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				AlertDialog dialog = builder.create();
				dialog.setMessage(result.getResmsg());
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent=new Intent();
								intent.setClass(RealTransCardCheckPost.this, RealNameTransferActivity.class);
								// CLEAR_TOP returns to an existing RealNameTransferActivity in the
								// task and removes the screens above it.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								RealTransCardCheckPost.this.startActivity(intent);
								RealTransCardCheckPost.this.finish();
							}
						});
				dialog.show();
				break;
			// Code 99 closes the screen without showing a message.
			case 99:
				finish();
				break;
			}
		}
	};
}
