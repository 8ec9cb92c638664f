/*
 * Lets the user confirm a payment for a swiped card and enter a six-digit PIN on an on-screen
 * keypad whose digits are shuffled. onCreate reads the title, broadcast action, description and
 * PosInfo from the launching intent, then init builds the shuffled key grid and fills the labels
 * from those extras and from PayAnyFeeArrearage's static fields. Keypad taps build the masked text
 * in cardPsw and the digits in psw together. The pay button appears only after OK accepts six
 * characters; pressing it stores psw on the PosInfo, broadcasts it to this app under the caller's
 * action, and closes the screen.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.PosInfo;

import java.util.Random;

public class ShowSwipResult extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Fee shown when PayAnyFeeArrearage.mamount is null; this screen never assigns it, so it must
	 * be set before launch.
	 */
	public static String amount;
	private TextView type, fee, cardNum,des;
	private ImageView back;
	private Button surePay;
	private EditText cardPsw;
	private GridView keyBoard;
	/**
	 * Broadcast action taken from the "action" extra; the PIN result is sent under it.
	 */
	private String action = "";
	private String description="";
	private PosInfo pos = null;
	private Context context;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipresult);
		Intent request = getIntent();
		title = request.getStringExtra("title");
		action = request.getStringExtra("action");
		description= request.getStringExtra("description");
		pos = (PosInfo) request.getSerializableExtra("posinfo");
		title = request.getStringExtra("title");
		context = this;
		// The "posinfo" extra must be present, because its toString call here and getTaintedPan in
		// init both dereference it.
		Log.i("AAA", pos.toString());
		init();
	}

	private void init() {
		prepareData();
		type = (TextView) findViewById(R.id.mbusimessType);
		des= (TextView) findViewById(R.id.business_desc);
		// PayAnyFeeArrearage.businessType takes priority; the "title" extra is used only when that
		// field is null or empty.
		if(PayAnyFeeArrearage.businessType==null||PayAnyFeeArrearage.businessType.equals("")){
			type.setText(title);
		}else{
			type.setText(PayAnyFeeArrearage.businessType);
		}
		fee = (TextView) findViewById(R.id.mfee);
		// Without mamount, the static amount is shown and the description line is hidden.
		if(PayAnyFeeArrearage.mamount==null){
			fee.setText(amount+ RFTApplication.getStr(R.string.yuan));
			des.setVisibility(View.GONE);
		}else{
			fee.setText(PayAnyFeeArrearage.mamount+ RFTApplication.getStr(R.string.yuan));
			des.setText(description);
		}
		
		
		cardNum = (TextView) findViewById(R.id.cardNum2);
		cardPsw = (EditText) findViewById(R.id.cardPsw);
		// TYPE_NULL keeps the system keyboard from opening, so the field can only change through
		// the grid below.
		cardPsw.setInputType(InputType.TYPE_NULL);
		surePay = (Button) findViewById(R.id.sure_to_pay);
		back = (ImageView) findViewById(R.id.back);
		keyBoard = (GridView) findViewById(R.id.random_keyboard);
		keyBoard.setNumColumns(3);
		keyBoard.setSelector(new ColorDrawable(0x00000000));  // 设置透明的选择器
		adapter = new keyboardAdapter();
		keyBoard.setAdapter(adapter);
		keyBoard.setOnItemClickListener(this);
		
		// 绑定监听器
		surePay.setOnClickListener(this);
		back.setOnClickListener(this);
		cardPsw.setOnClickListener(this);
		
		// The pay button stays hidden until OK has accepted a six-character entry.
		surePay.setVisibility(View.INVISIBLE);
		
		String cardnum=pos.getTaintedPan();
		// Numbers over eight characters keep their first and last four with eleven asterisks
		// between, so a 16-character number displays as 4 + 11 + 4 characters; shorter values are
		// shown unchanged.
		if(cardnum.length()>8){
			cardnum=cardnum.substring(0, 4)+"***********"+cardnum.substring(cardnum.length()-4, cardnum.length());
		}
		cardNum.setText(cardnum);
		
	}


	

	/**
	 * One keypad cell: tag 0 to 9 marks a digit, 10 marks OK and 11 marks delete, and text is the
	 * label shown.
	 */
	class mKey {
		private String text = "";
		private int tag = -1;
	}


	/**
	 * keys holds the digits in order, randomKeys is a scratch copy the shuffle consumes, temp
	 * receives the shuffled order, and result holds the twelve grid cells.
	 */
	private mKey[] keys = new mKey[10];
	private mKey[] randomKeys = new mKey[10];
	private mKey[] temp = new mKey[10];
	private mKey[] result = new mKey[12];
	/**
	 * Actual digits typed, kept in step with the asterisks in cardPsw.
	 */
	private String psw="";
	private void prepareData() {
		for (int i = 0; i < keys.length; i++) {
			mKey key = new mKey();
			key.tag = i;
			key.text =i+"";
			keys[i] = key;
		}	
		resetKeyBoard();		
	}
	
	/**
	 * Each pass picks a random index among the first len-i entries of randomKeys, copies that key
	 * to temp[i], and moves the last still-unused entry into its slot. With len 10, pass 0 picks
	 * from 10 entries and pass 9 from one, so temp ends up holding every digit exactly once.
	 */
	public void resetKeyBoard(){
		Random random = new Random();
		
		int len = keys.length; // 虚拟数组长度
		System.arraycopy(keys, 0, randomKeys, 0, keys.length);
		
		for (int i = 0; i < len; i++) {
			int r = random.nextInt(len - i); // 随机数值在[0,len-i)之间，即[0,n],[0,n-1]
			temp[i] = randomKeys[r]; // 填入随机数组值
			randomKeys[r] = randomKeys[len - 1 - i]; // 由后向前逐步覆盖原数组
		}
		System.arraycopy(temp, 0, result, 0, temp.length);
		mKey ok = new mKey();
		ok.tag = 10;
		ok.text = "ok";
		// In the three-column grid this moves the tenth shuffled digit to the bottom middle,
		// placing OK bottom left and delete bottom right.
		result[10] = result[9];
		result[9] = ok;
		
		mKey del = new mKey();
		del.tag = 11;
		del.text = "del";
		result[11]=del;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;		
		case R.id.cardPsw:
			surePay.setVisibility(View.INVISIBLE);
			keyBoard.setVisibility(View.VISIBLE);
			break;
		case R.id.sure_to_pay:
			// setPackage limits delivery to receivers inside this app; the PIN travels inside the
			// PosInfo extra.
			Intent intent = new Intent(action);
			pos.setPsw(psw);
			intent.setPackage(context.getPackageName());
			intent.putExtra("posinfo", pos);
			context.sendBroadcast(intent);
			finish();
			
			break;
		}
	}
	private keyboardAdapter adapter;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are 40 pixels tall on displays under 500 pixels high and 70 otherwise;
			// recycled cells only get new text.
			if (convertView == null) {
				convertView = new TextView(context);
				WindowManager wm = ShowSwipResult.this.getWindowManager();
				Display display = wm.getDefaultDisplay();
				int h = display.getHeight();
				int height=h<500?40:70;
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));  // 设置控件高宽
				((TextView) convertView).setGravity(Gravity.CENTER);  // 设置对齐方式
				((TextView) convertView).setBackgroundDrawable( // 设置背景
						context.getResources().getDrawable(
								R.drawable.keyboard_selector)); 
			}
			((TextView) convertView).setText(result[position].text);// 设置标签和文字
			((TextView) convertView).setTag(result[position].text);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mKey k = result[position];
		String str = cardPsw.getText().toString();
		if (k.tag == 10) {
			// Length is read from the masked field, which has one asterisk per digit, so OK needs
			// exactly six digits.
			if (str.length() != 6) {
				RFTApplication.showToast(RFTApplication.getStr(R.string.psw_count_error));
			}
			else{
				surePay.setVisibility(View.VISIBLE);
				keyBoard.setVisibility(View.INVISIBLE);
				
			}
			
		} else if (k.tag==11){
			// Delete removes the last asterisk and the last digit together so field and psw stay
			// the same length; on an empty field it only clears the text.
			if(str.length()>0){
				 cardPsw.setText(str.substring(0, str.length()-1));
				 psw=psw.substring(0, psw.length()-1);
			}else if(str.length()==0){
				cardPsw.setText("");				
			}	
			
		} else {			
			// Further digit taps are ignored once six digits have been entered.
			if(psw.length()<6){
				cardPsw.setText(str+"*");
				psw+=k.text;
				 }
			
		} 

	}
	
	
	private void leaveSwipModule(){
		
	}
}
