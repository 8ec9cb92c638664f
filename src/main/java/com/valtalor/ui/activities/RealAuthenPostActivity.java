/*
 * Collects a six-digit card password on a shuffled on-screen keypad and submits it with the swiped
 * card's data for real-name authentication. onCreate reads the PosInfo passed by PoseeyManager.
 * init fills the labels from the '|'-separated OBJ_REALNAMEINFO string and builds the keypad,
 * whose digits prepareData and resetKeyBoard lay out in random order beside ok and del keys.
 * onItemClick shows a star per digit and keeps the digits in psw. Pressing ok with six stars
 * stores psw in the PosInfo and calls postRealName, whose background task reports to handler with
 * code 41, where the server's message is shown before returning to RealNameAuthenActivity.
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
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.https.cmds.CMD_RealAuthenPost;
import com.valtalor.https.result.RE_RealNamePost;
import com.valtalor.https.task.Task_RealNamePost;
import com.valtalor.utils.DialogFactory;

import java.util.Random;

/** 
* 实名认证界面
*/
public class RealAuthenPostActivity extends Activity implements OnItemClickListener{
	private GridView keyboard;
	private EditText cardPsw;
	private keyboardAdapter adapter;
	/**
	 * keys holds 0-9 in order and randomKeys is a working copy. temp receives the shuffled order,
	 * and result holds the twelve cells the grid shows.
	 */
	private mKey[] keys = new mKey[10];
	private mKey[] randomKeys = new mKey[10];
	private mKey[] temp = new mKey[10];
	private mKey[] result = new mKey[12];
	private Context context;
	private ImageView back;
	private PosInfo pos = null;
	private TextView cardNum;
	private TextView cardHoldName;
	private TextView cardBankName;
	private TextView real_auresult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realauthenpost);
		pos = (PosInfo) getIntent().getSerializableExtra(PoseeyManager.OBJ_POSINFO);
		context = this;
		init();
		
	}

	
	private void init(){
		prepareData();
		cardNum = (TextView) findViewById(R.id.cardNum);
		cardNum.setText(pos.getTaintedPan());
		real_auresult = (TextView) findViewById(R.id.realname_au);
		cardPsw = (EditText) findViewById(R.id.card_psw);
		// TYPE_NULL keeps the system keyboard from opening, so input comes only from the grid.
		cardPsw.setInputType(InputType.TYPE_NULL);
		adapter = new keyboardAdapter();
		keyboard = (GridView) findViewById(R.id.random_keyboard1);
		keyboard.setNumColumns(3);
		keyboard.setSelector(new ColorDrawable(0));
	
		
		adapter = new keyboardAdapter();
		keyboard.setAdapter(adapter);
		keyboard.setOnItemClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		cardHoldName = (TextView) findViewById(R.id.real_cardholdname);
		cardBankName = (TextView) findViewById(R.id.cardbank_name);
		//设置界面信息
		String postinfo = getIntent().getStringExtra(PoseeyManager.OBJ_REALNAMEINFO);
		// Fields 2 and 3 of the '|'-separated string fill the holder and bank labels, while
		// postRealName uses fields 0 and 1. A string with fewer than four fields makes the index
		// throw here.
		String[] info = postinfo.split("\\|");
		String crettypeinfo = info[2].substring("".length(), info[2].length());
		String cretcodeinfo = info[3].substring("".length(), info[3].length());
		cardHoldName.setText(crettypeinfo);
		cardBankName.setText(cretcodeinfo);

	}
	
	class keyboardAdapter extends BaseAdapter {

	     @Override
	     public int getCount() {
	      return result.length;
	     }

	     @Override
	     public Object getItem(int position) {
	      return result[position];
	     }

	     @Override
	     public long getItemId(int position) {
	      return position;
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup arg2) {
	      if (convertView == null) {
	       convertView = new TextView(context);
	       WindowManager manager=getWindowManager();
	       Display display=manager.getDefaultDisplay();
	       int h=display.getHeight();
	       // Rows are 40 pixels high on displays under 500 pixels high and 70 otherwise.
	       convertView.setLayoutParams(new AbsListView.LayoutParams(
	         ViewGroup.LayoutParams.MATCH_PARENT, h<500?40:70));
	       ((TextView) convertView).setGravity(Gravity.CENTER);    
	       ((TextView) convertView).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.keyboard_selector));
	     
	      }
	      ((TextView) convertView).setText(result[position].text);
	      ((TextView) convertView).setTag(result[position].text);
	      return convertView;
	     }

	    }
	   

	    class mKey {
	     private String text = "";
	     /**
	      * Digits get tags 0-9, ok gets 10 and del gets 11; onItemClick branches on these tags,
	      * not on the text.
	      */
	     private int tag = -1;
	    }
	
	/**
	  * 方法描述：初始化数据
	*/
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
	  * 方法描述：更换键盘数字顺序
	*/
	public void resetKeyBoard() {
		Random random = new Random();
		int len = keys.length;
		System.arraycopy(keys, 0, randomKeys, 0, keys.length);
		// Each pass draws one of the first len-i unused keys into temp[i] and moves the last
		// unused key into the drawn slot, so every digit appears exactly once. On the last pass
		// nextInt(1) returns 0.
		for (int i = 0; i < len; i++) {
			int r = random.nextInt(len - i);
			temp[i] = randomKeys[r];
			randomKeys[r] = randomKeys[len - 1 - i];

		}
		System.arraycopy(temp, 0, result, 0, temp.length);
		mKey ok = new mKey();
		ok.tag = 10;
		ok.text = "ok";
		
		// With three columns, cells 9-11 form the bottom row: the tenth shuffled digit moves to
		// the middle, ok goes on the left and del on the right.
		result[10] = result[9];
		result[9] = ok;
		

		mKey del = new mKey();
		del.tag = 11;
		del.text = "del";
		result[11] = del;
	}
	
	private String psw="";
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		mKey k = result[position];
		String str = cardPsw.getText().toString();
		// Length is checked on the star field, not on psw. Extra presses keep adding stars after
		// psw stops at six, so a field longer than six also fails the check.
		if (k.tag == 10) {
			if (str.length()!=6) {
				RFTApplication.showToast(RFTApplication.getStr(R.string.realname_lengtherr));
			}else {
				pos.setPsw(psw);
				postRealName();
			}
			
		} else if (k.tag == 11) {
			if (str.length() > 0) {
				cardPsw.setText(str.substring(0, str.length() - 1));
				// Stars past the sixth have no stored digit: only a star that has one takes it along.
				if (psw.length() == str.length()) {
					psw=psw.substring(0,psw.length()-1);
				}
			} else if (str.length() == 0) {
				cardPsw.setText("");
			}
		} else {
			// Every digit press adds a star, but only the first six digits are kept. For example,
			// seven presses give seven stars and a six-digit psw.
			cardPsw.setText(str+"*");
			if (psw.length()<6) {
				psw += k.text;
			}
			
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 41 is the code postRealName gives Task_RealNamePost. The reply is read from the
			// "result" bundle entry, and null is shown as an authentication failure.
			case 41:
				RE_RealNamePost result = (RE_RealNamePost)msg.getData().getSerializable("result");
				if (result == null) {
					DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.realNameAuthen_fail), this);
				}else {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					AlertDialog dialog = b.create();
					dialog.setMessage(result.getResmsg());

					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, RFTApplication.getStr(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(context, RealNameAuthenActivity.class);
									// REORDER_TO_FRONT brings an existing RealNameAuthenActivity
									// forward instead of stacking a new one, and finish removes
									// this screen.
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
									finish();
								}
							});
					dialog.show(); 
				}
				
				break;
			// Code 99 only closes the screen.
			case 99:
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	/** 
	  * 方法描述：从界面上取部分实名认证参数，并填入认证bean，执行认证提交请求
	*/
	private void postRealName() {
		CMD_RealAuthenPost cmd = new CMD_RealAuthenPost();
		
		String userId = Cacher.USER_ID_ORIGINAL;
		String customerName = cardHoldName.getText().toString();
		cmd.setUserId(userId);
		cmd.setUserName(customerName);
		
		String postinfo = getIntent().getStringExtra(PoseeyManager.OBJ_REALNAMEINFO);
		String[] info = postinfo.split("\\|");
		String crettypeinfo = info[0].substring("".length(), info[0].length());
		String cretcodeinfo = info[1].substring("".length(), info[1].length());
		// Post info becomes posId|field0|field1||. For example, posId P with fields A and B gives
		// P|A|B||.
		postinfo = crettypeinfo+"|"+cretcodeinfo;
		postinfo = pos.getPosId() + "|" +postinfo;
		postinfo = postinfo + "|";
		postinfo = postinfo + "|";
		String track = pos.getTrackData();
		String trac2="";
		String trac3="";
		try {
			// The first 48 characters become trac2; a shorter track throws, and trac2 stays empty.
			trac2 = track.substring(0, 48);
		} catch (Exception e) {
			
		}
		
		try {
			// trac3 runs from index 48 to 48 characters before the end, so a 144-character track
			// gives characters 48-95. Under 96 characters the result is empty, either directly or
			// through the catch.
			trac3 = track.substring(48, track.length()-48);
			
		} catch (Exception e) {
			
		}
		// Eleven '|'-separated fields in fixed order: trac2, trac3, getMaskPan, the password, "0",
		// an empty field, the expiry date, "POS2", the random number and the two track lengths.
		String posInfo = trac2 + "|" + trac3
					+ "|" + pos.getMaskPan() + "|" + pos.getPsw() + "|"
					+ "0" + "|" + "" + "|" + pos.getExpiryDate() + "|" + "POS2"
					+ "|" + pos.getRandomNumber() + "|" + pos.getTrack2Len() + "|" + pos.getTrack3Len();
			cmd.setPosInfo(posInfo);
			cmd.setPostInfo(postinfo);
			new Task_RealNamePost(context, handler, 41, cmd).execute();
	}
}
