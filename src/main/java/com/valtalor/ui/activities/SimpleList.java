/*
 * Shows a list where the user picks one bank, card or area and sends the choice back as a
 * broadcast to this app. The calling intent supplies the data kind, title, broadcast action and
 * the serialized list; these are kept in static fields that the adapter, click handler and back
 * handling all read. Areas take two steps, provinces then the cities of the chosen province, with
 * STEP tracking the level and the back key returning from cities to provinces. While the screen is
 * resumed, a receiver shows, dismisses or reports errors from a device-check dialog.
 */
package com.valtalor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Area;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.utils.DialogFactory;

import java.util.ArrayList;

public class SimpleList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static final int DATA_CARD = 1;
	public static final int DATA_AREA = 2;
	public static final int DATA_BANK = 3;
	public static final int DATA_SIMPLE_CARD = 4;
	/**
	 * Static and set on each onCreate from the intent, so a later instance of this screen replaces
	 * the values of an earlier one.
	 */
	public static int DATA_TYPE = -1;
	public static String TITLE = "";
	public static String ACTION = "";
    public static final String TAG_TYPE="history_type";
    public static final String TAG_TITLE="history_title";
    public static final String TAG_ACTION="history_action";
    public static final String TAG_RESULT="history_result";
	public static final String TAG_HISTORY_DATA = "history_data";
	public static final String TAG_CITY="result_city";
	public static final String TAG_PROVINCE="result_province";
	/**
	 * Used only for areas: STEP_PROVINCE while provinces are listed, STEP_CITY once a province has
	 * been chosen.
	 */
	private static int STEP = -1;
	private static final int STEP_CITY = 98;
	private static final int STEP_PROVINCE = 99;
	private Context context;
	private ListView listView;
	private ImageView back;
	private TextView title;
	private simplAdapter adapter;
	private ArrayList<Object> list = null;
	private ArrayList<Area> areas = null;
	private Area province;
	private Area city;

	/**
	 * Name of the chosen province, copied onto the selected city as its parent name.
	 */
	private String tempParentName = "";

	/**
	 * Each branch compares the action with one device-check action string; an intent matching none
	 * of them does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valtalor.poseey.poseey.checking.device")) {			
				DialogFactory.showCheckDevice(context, intent.getStringExtra("com.valtalor.poseey.show.msg"));
			}
			if (intent.getAction().equals("com.valtalor.poseey.finish.checking.device")) {
				DialogFactory.dismissCheckDevice();
			}
			if (intent.getAction().equals("com.valtalor.poseey.checking.device.error")) {
				DialogFactory.getAlertDialog(context, intent.getStringExtra("com.valtalor.poseey.error.msg"));
			}
		}
	};

	private IntentFilter filter = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so dialogs are driven only while this
		// screen is in the foreground.
		filter = new IntentFilter();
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
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplelist);
		context=this;
	    DATA_TYPE=this.getIntent().getIntExtra(TAG_TYPE, -1);
	    TITLE=this.getIntent().getStringExtra(TAG_TITLE);
	    ACTION=this.getIntent().getStringExtra(TAG_ACTION);
		// The full area list stays in areas. Only entries with flug "1" are provinces and are
		// listed first.
		if(DATA_TYPE==DATA_AREA){
			areas = (ArrayList<Area>)this.getIntent().getSerializableExtra(TAG_HISTORY_DATA);
	    	list = new ArrayList<Object>();	    	
	    	for(Area obj : areas){
	    		if (obj.getFlug().equals("1")) {
					list.add(obj);
				}
				
			}
	    	// Area picking starts at the province level, which both onBack and onItemClick rely
	    	// on.
	    	STEP = STEP_PROVINCE;
	    }else{
			list = (ArrayList<Object>) this.getIntent().getSerializableExtra(TAG_HISTORY_DATA);
		}
		init();
	}
	
	
	private void init() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.simpllist);
	    adapter = new simplAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setFocusable(false);
		back.setOnClickListener(this);
		title.setText(TITLE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBack();
			break;
		default:
			break;
		}		
	}
	/**
	 * For areas at the city level, back rebuilds the province list from areas instead of closing;
	 * at the province level, or for any other data kind, it finishes.
	 */
	private void onBack(){
		if(DATA_TYPE!=DATA_AREA){
			finish();
		}else{
			if(STEP!=STEP_PROVINCE){
				TITLE = RFTApplication.getStr(R.string.transfer_tile_province);
				title.setText(TITLE);
				list.clear();
				for(Area obj : areas){
					if (obj.getFlug().equals("1")) {
						list.add(obj);
					}
				}
				adapter.notifyDataSetChanged();
				STEP = STEP_PROVINCE;
			}else{
				finish();
			}
		}
	}
	/**
	 * Back is consumed and handled by onBack; any other key returns false without reaching the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			flag = true;
		}
		return flag;
	}
	
	
	
	class simplAdapter extends BaseAdapter{

		@Override
		public int getCount() {			
			return list.size();
		}

		@Override
		public Object getItem(int position) {			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; card rows use
			// simpleitem, every other kind uses simpleitem2.
			View mconvertView;
			if(DATA_TYPE==DATA_CARD){
				mconvertView=LayoutInflater.from(context).inflate(R.layout.simpleitem, null);
			}else{
				mconvertView=LayoutInflater.from(context).inflate(R.layout.simpleitem2, null);
			}
			switch (DATA_TYPE) {
			case DATA_BANK:
				TextView text = (TextView) mconvertView.findViewById(R.id.text_001);
				ImageView arrow= (ImageView) mconvertView.findViewById(R.id.arrow);
				arrow.setVisibility(View.INVISIBLE);
				Bank bank=(Bank) list.get(position);
				text.setText(bank.getBankName());
				break;
			case DATA_AREA:
				TextView text1 = (TextView) mconvertView.findViewById(R.id.text_001);
				Area area=(Area) list.get(position);
				ImageView arrow1= (ImageView) mconvertView.findViewById(R.id.arrow);
				// Province rows show the arrow since they lead to a city list; city rows hide it
				// because choosing one ends the selection.
				if(STEP==STEP_CITY){
					arrow1.setVisibility(View.INVISIBLE);
				}
				if(STEP==STEP_PROVINCE){
					arrow1.setVisibility(View.VISIBLE);
				}
				text1.setText(area.getAreaName());				
				break;
			case DATA_CARD:
				TextView line1Left = (TextView) mconvertView.findViewById(R.id.item_line1_left);
				TextView line1Right = (TextView) mconvertView.findViewById(R.id.item_line1_right);
				TextView line2Left = (TextView) mconvertView.findViewById(R.id.item_line2_left);
				TextView line2Right = (TextView) mconvertView.findViewById(R.id.item_line2_right);
				Card card=(Card) list.get(position);
				line1Left.setText(card.getTrueName());
				line1Right.setText(card.getBankCard());
				// The city line is left at its layout default when the name is null, empty or a
				// single space.
				if(card.getCityName()!=null&&!card.getCityName().equals("")&&!card.getCityName().equals(" ")){
				line2Left.setText(card.getCityName());
				}
				line2Right.setText(card.getBankName());
				break;
			case DATA_SIMPLE_CARD:
				TextView text2 = (TextView) mconvertView.findViewById(R.id.text_001);
				ImageView arrow2= (ImageView) mconvertView.findViewById(R.id.arrow);
				arrow2.setVisibility(View.INVISIBLE);
				Card card1=(Card) list.get(position);
				text2.setText(card1.getBankCard());	
				break;
			default:
				break;
			}
			return mconvertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Except for a province tap, every choice is broadcast under ACTION with the item in
		// TAG_RESULT, and then the screen finishes.
		switch (DATA_TYPE) {
		case DATA_BANK:
			Bank mbank=(Bank) list.get(position);
			Intent bankIntent = new Intent(ACTION);
			bankIntent.setPackage(context.getPackageName());
			bankIntent.putExtra(TAG_RESULT, mbank);
			context.sendBroadcast(bankIntent);
			finish();
			break;
		case DATA_AREA:
			// The city check precedes the province check, so a province tap that switches STEP to
			// STEP_CITY is not treated as a city pick in the same call.
			if (STEP == STEP_CITY) {
				Area mcity = (Area) list.get(position);
				mcity.setParentName(tempParentName);
				Intent cityIntent = new Intent(ACTION);
				cityIntent.setPackage(context.getPackageName());
				cityIntent.putExtra(TAG_RESULT, mcity);
				// The province found during the province step goes along with the chosen city.
				cityIntent.putExtra(TAG_PROVINCE, province);
				context.sendBroadcast(cityIntent);
				finish();
			}
			if (STEP == STEP_PROVINCE) {
				tempParentName = ((Area) list.get(position)).getAreaName();
				String areaId = ((Area) list.get(position)).getAreaId();
				list.clear();
			    for(Area obj:areas){
					// Finds the full Area for the chosen id; if several entries share the id, the
					// last one wins.
					if (obj.getAreaId().equals(areaId)) {
						province = obj;
					}
				}
				// The city list holds every area whose parent id equals the chosen province's id;
				// with no such areas the list becomes empty.
				for(Area obj:areas){
					if (obj.getParentId().equals(areaId)) {
						list.add(obj);
					}
				}
				TITLE = RFTApplication.getStr(R.string.transfer_tile_city);
				title.setText(TITLE);
				adapter.notifyDataSetChanged();
				STEP = STEP_CITY;				
			}
			break;
		case DATA_CARD:
			Card mcard1 = (Card) list.get(position);
			Intent cardIntent= new Intent(ACTION);
			cardIntent.setPackage(context.getPackageName());
			cardIntent.putExtra(TAG_RESULT, mcard1);
			context.sendBroadcast(cardIntent);
			finish();
			break;
		case DATA_SIMPLE_CARD:
			Card mcard2=(Card) list.get(position);
			Intent simpleCardIntent=new Intent(ACTION);
			simpleCardIntent.setPackage(context.getPackageName());
			simpleCardIntent.putExtra(TAG_RESULT, mcard2);
			context.sendBroadcast(simpleCardIntent);
			finish();
			break;
		default:
			break;
		}
		
	}
}
