/*
 * Final step of a real-name transfer: shows the card number and total charge, takes a six-digit
 * card PIN on a shuffled on-screen keypad, and posts the transfer. init reads the transfer form
 * string passed in the intent, derives the displayed total and builds a payee record from it.
 * prepareData and resetKeyBoard fill the twelve grid cells that the adapter draws. onItemClick
 * collects digits into psw and, on ok, calls postRealName, whose background task reports back to
 * handler with what 45. On success the handler saves the payee as a card and closes the screen
 * after two seconds.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.domain.RealNameTransHistory;
import com.valtalor.https.cmds.CMD_RealTransSubmitPost;
import com.valtalor.https.result.RE_RealTransSubmitPost;
import com.valtalor.https.task.Task_RealTransSubmitPost;
import com.valtalor.temp.db.DBManager;
import com.valtalor.utils.DialogFactory;
import com.valtalor.utils.StringUtils;

import java.security.SecureRandom;
import java.util.Random;

public class RealNameTransSubmitActivity extends Activity implements OnItemClickListener{
	
	public static final String WA_TRANSSUBMIT_KEY = "realtrans.submit";
	
	private TextView cardNum;
	private TextView real_auresult;
	private EditText cardPsw;
	private GridView keyboard;
	private keyboardAdapter adapter;
	/**
	 * keys holds digits 0-9 in order and is never reshuffled; randomKeys and temp are scratch
	 * arrays for the shuffle; result holds the twelve cells shown in the grid, indexed by click
	 * position.
	 */
	private mKey[] keys = new mKey[10];
	private mKey[] randomKeys = new mKey[10];
	private mKey[] temp = new mKey[10];	
	private mKey[] result = new mKey[12];

	private PosInfo pos = null;
	/**
	 * The field shows one asterisk per digit while the digits gather here, so the two must always
	 * have the same length.
	 */
	private String psw = "";//键盘输入的密码明文
	
	private Context context;
	
	private TextView cardHoldName;
	private TextView cardBankName;
	
	private ImageView back;
	
	private String money;
	
	private RealNameTransHistory history;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realnametranssubmit);
        
        pos = (PosInfo) getIntent().getSerializableExtra("posinfo");
        
        context = this;
        
        init();
        
	}
    
    private void init() {
    	prepareData();
		cardNum = (TextView)findViewById(R.id.cardNum);
    	cardNum.setText(pos.getTaintedPan());
    	
    	real_auresult = (TextView)findViewById(R.id.realname_au);

    	cardPsw = (EditText)findViewById(R.id.card_psw);
    	// TYPE_NULL stops the system keyboard from opening, so digits can only come from the grid.
    	cardPsw.setInputType(InputType.TYPE_NULL);

    	adapter = new keyboardAdapter();
    	keyboard = (GridView)findViewById(R.id.random_keyboard);
    	keyboard.setNumColumns(3);
    	// A transparent selector hides the grid's default press highlight; keyboard_selector on
    	// each cell gives the press feedback instead.
    	keyboard.setSelector(new ColorDrawable(0));
    	adapter = new keyboardAdapter();
    	keyboard.setAdapter(adapter);
    	keyboard.setOnItemClickListener(this);
    	
    	back = (ImageView)findViewById(R.id.back);
    	back.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	
    	
    	cardHoldName = (TextView)findViewById(R.id.real_cardholdname);
    	cardBankName = (TextView)findViewById(R.id.cardbank_name);
    	
    	String postinfo = getIntent().getStringExtra("realnamepost");
    	String customer = getIntent().getStringExtra("customer");
    	//处理Amount money;		
		String realamount = postinfo.split("&")[0];
		// The form string is &-separated key=value pairs read by position: 0 amount, 1 fee, 2
		// bankCode, 3 bankCard, 6 cityName. Each value is taken by cutting off its key prefix, so
		// a reordered string would yield wrong values.
		String amount = realamount.substring("amount=".length(), realamount.length());
		String realfee = postinfo.split("&")[1];
		String fee = realfee.substring("fee=".length(), realfee.length());	
		// Amount and fee are integers in hundredths of a yuan; e.g. amount=10000 and fee=50 give
		// money "10050", shown as 100.5元.
		int total = Integer.parseInt(fee)+Integer.parseInt(amount);
		money = total + "";
		
		cardHoldName.setText("实名转账");
		cardBankName.setText(Float.parseFloat(money)/100+"元");
		
		String bankName = RealNameTransferPost.mbankName;//银行名称
		String cityName = postinfo.split("&")[6].substring("cityName=".length(),postinfo.split("&")[6].length());//城市名称
		
		String bankCard = postinfo.split("&")[3].substring("bankCard=".length(),postinfo.split("&")[3].length());
		String bankCode = postinfo.split("&")[2].substring("bankCode=".length(),postinfo.split("&")[2].length());
		
		// The payee fields are kept so the handler can save them as a card after a successful
		// submit.
		history = new RealNameTransHistory(bankName, cityName, customer, bankCard, bankCode);
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// position indexes result directly, because the adapter draws result in order.
		mKey k = result[position];
		String str = cardPsw.getText().toString();
        
		// Tag 10 is ok: it submits only when exactly six digits are entered, storing the plain
		// digits on pos for getPosInfor.
		if(k.tag == 10){
			if(str.length()!=6){
				RFTApplication.showToast(RFTApplication.getStr(R.string.realname_lengtherr));
			}else{
				pos.setPsw(psw);
				postRealName();
			}
		}else if(k.tag == 11){
			// Tag 11 is del: it drops the last asterisk and the last digit together, and on an
			// empty field it only clears the text.
			if(str.length()>0){
				cardPsw.setText(str.substring(0, str.length()-1));
				psw = psw.substring(0, psw.length()-1);
			}else if(str.length()==0){
				cardPsw.setText("");
			}
		}else{
			// Any other tag is a digit; input past six digits is ignored.
			if(psw.length()<6){
				cardPsw.setText(str+"*");
				psw+=k.text;
			}
		}
	}
	
	private void prepareData(){
		// Each key's tag equals its digit, which keeps digit tags 0-9 apart from the ok (10) and
		// del (11) tags.
		for(int i=0;i<keys.length;i++){
			mKey key = new mKey();
			key.tag = i;
			key.text = i+"";
			keys[i] = key;
		}
		resetKeyBoard();
	}

	class mKey{
		private String text = "";
		private int tag = -1;
	}
	
	class keyboardAdapter extends BaseAdapter{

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
			// New cells are sized once, 40 high on displays under 500 pixels tall and 70
			// otherwise; recycled views only get new text.
			if(convertView == null){
				convertView = new TextView(context);
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int h = display.getHeight();
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h<500?40:70));
				((TextView)convertView).setGravity(Gravity.CENTER);
				((TextView)convertView).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.keyboard_selector));
			}
			((TextView)convertView).setText(result[position].text);
			((TextView)convertView).setTag(result[position].text);
            return convertView;
		}
		
	}
	
	public void resetKeyBoard() {
		Random rand = new SecureRandom();
		int len = keys.length;
		System.arraycopy(keys, 0, randomKeys, 0, keys.length);
		// Each pass draws a random unused key into temp[i] and moves the last unused key into the
		// drawn slot, so the unused keys always sit in randomKeys[0..len-1-i]. For example, if the
		// first pass draws r = 3, randomKeys[3] goes to temp[0] and randomKeys[9] takes its place.
		// After ten passes temp holds all ten digits in shuffled order.
		for (int i = 0; i < len; i++) {
			int r = rand.nextInt(len - i);
			temp[i] = randomKeys[r];
			randomKeys[r] = randomKeys[len - 1 - i];
		}
		System.arraycopy(temp, 0, result, 0, temp.length);

		mKey ok = new mKey();
		ok.tag = 10;
		ok.text = "ok";
		// The tenth shuffled digit moves to cell 10, so with three columns the grid shows three
		// rows of nine digits and then a last row of ok, digit, del.
		result[10] = result[9];
		result[9] = ok;

		mKey del = new mKey();
		del.tag = 11;
		del.text = "del";
		result[11] = del;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 45 is the what value postRealName hands to the task, so its result is delivered here
			// on the thread that created the handler.
			case 45:
				RE_RealTransSubmitPost result  = (RE_RealTransSubmitPost) msg.getData().getSerializable("result");
				// On failure an alert is shown and a background thread closes the screen after two
				// seconds.
				if (result == null) {// 失败
					DialogFactory.getAlertDialog(context,RFTApplication.getStr(R.string.realtrans_fail),this);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finish();
						}
					}).start();
				} else {// 成功
					
					// The same delayed close runs on success, while the toast and the card save
					// happen in the meantime.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finish();
						}
					}).start();
					
					Toast.makeText(RealNameTransSubmitActivity.this, result.getResmsg(), Toast.LENGTH_LONG).show();
					
					// The payee parsed in init is saved as a card record.
					Card card =new Card();
					card.setCityName(history.getCityName());
					card.setBankName(history.getBankName());
					card.setTrueName(history.getConsumer());
					card.setBankCard(history.getBankCard());
					card.setBankCode(history.getBankCode());
					DBManager.getInstance().saveCard(card,3);
				}
				break;
			// what 99 closes the screen at once.
			case 99:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	private void postRealName() {
		CMD_RealTransSubmitPost cmd = new CMD_RealTransSubmitPost();
		cmd.setUserId(Cacher.USER_ID_ORIGINAL);
		cardHoldName.getText().toString();
		cmd.setUserName(Cacher.VALID_NAME);
		String formString = getIntent().getStringExtra("realnamepost");
		// The sent form is posId, then the original form string, then posInfo, which is the
		// getPosInfor string passed through StringUtils.getTempDesString.
		formString ="posId="+pos.getPosId()+"&"+formString+"&posInfo="+StringUtils.getTempDesString(getPosInfor(pos));
		cmd.setPostInfo(formString);
		new Task_RealTransSubmitPost(context, handler ,45, cmd).execute();
	}
	
	
	
	private String getPosInfor(PosInfo postinfoInfo) {
		String trackData = postinfoInfo.getTrackData();
		String trac2 ="";
		String trac3 = "";
		try{
			// trackData is cut at 48 characters: the first 48 form trac2, and trac3 runs from 48
			// to 48 short of the end, so a length of 144 gives characters 48-95. A shorter or null
			// track makes substring throw, and the swallowed exception leaves that part empty.
			trac2 = trackData.substring(0,48);
		}catch(Exception e){
			
		}
		try{
			trac3 = trackData.substring(48,trackData.length()-48);
		}catch(Exception e){
			
		}
		
		// Fields are joined with |, including an empty field between money and the expiry date;
		// money is the total set in init.
		String posInfo = trac2+"|"+trac3+"|"+postinfoInfo.getMaskPan()+"|"+ postinfoInfo.getPsw()+"|"+ money+"|"+ "|"+ postinfoInfo.getExpiryDate()+"|"+ "POS2"+"|"+ postinfoInfo.getRandomNumber()+"|"+ postinfoInfo.getTrack2Len()+"|"+ postinfoInfo.getTrack3Len();
		return posInfo;
		
	}
	
	
}
