/*
 * Asks the server for a debit card's balance after the user enters a six-digit card PIN on an
 * on-screen keypad with shuffled digits. The PosInfo in the "posinfo" extra supplies the masked
 * card number and the POS id. The PIN is kept in psw while the field shows only asterisks.
 * Pressing ok with six digits stores the PIN in the PosInfo and starts Task_SearchBalance. Its
 * reply arrives on the handler under what 11 and, on success, reveals the balance panel.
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
import android.view.ViewGroup.LayoutParams;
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
import android.widget.Toast;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.PosInfo;
import com.valtalor.data.security.KeyChain;
import com.valtalor.https.cmds.CMD_DebitCardBalance;
import com.valtalor.https.result.RE_DebitCardBalance;
import com.valtalor.https.task.Task_SearchBalance;
import com.valtalor.utils.Const;
import com.valtalor.utils.DialogFactory;

import java.util.Random;

public class SearchBalance extends Activity implements OnItemClickListener
{
	public static final String ACTION_SEARCH_BALANCE = "com.valtalor.search.balance";

	private Context context;

	private GridView keyboard;
	private keyboardAdapter adapter;
	/**
	 * keys holds digits 0 to 9 in order, randomKeys and temp are scratch arrays for the shuffle,
	 * and result is what the 12-cell grid shows.
	 */
	private mKey[] keys = new mKey[10];
	private mKey[] randomKeys = new mKey[10];
	private mKey[] temp = new mKey[10];
	private mKey[] result = new mKey[12];

	private ImageView back;
	private EditText cardPsw;
	/**
	 * Holds the real digits typed so far; the EditText only mirrors their count with asterisks.
	 */
	private String psw = "";// 卡片密码
	private TextView balance,cardNum;
	private PosInfo pos = null;// 需要查询的pos机信息
	private LinearLayout showBalance;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 11:
					RE_DebitCardBalance result = (RE_DebitCardBalance) msg.getData().getSerializable("result");
					if (result == null)
					{
						DialogFactory.getAlertDialog(context, RFTApplication.getStr(R.string.searching_balance_fail),this);
						return;
					}
					if (result.isSuccess())
					{
						String amount;
						// If reading the amount throws, 0.00 is shown with a toast instead of
						// leaving the panel empty.
						try
						{
							amount = result.getAmount();
						}
						catch (Exception e)
						{
							amount = "0.00";
							Toast.makeText(SearchBalance.this, RFTApplication.getStr(R.string.debitcard_balance_2), Toast.LENGTH_SHORT).show();
						}

						showBalance.setVisibility(View.VISIBLE);
						balance.setText(amount);

					}
					else
					{
						DialogFactory.getAlertDialog(context, result.getReason(),this);
					}
					break;

				// what 99 closes the screen.
				case 99:
					finish();
					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_balance);
		pos = (PosInfo) getIntent().getSerializableExtra("posinfo");
		context = this;

		init();

	}

	private void init()
	{
		prepareData();

		showBalance = (LinearLayout) findViewById(R.id.show_balance);
		showBalance.setVisibility(View.INVISIBLE);

		cardNum = (TextView) findViewById(R.id.cardNum);
		// init dereferences pos, so the activity must be started with a PosInfo under "posinfo".
		cardNum.setText(pos.getTaintedPan());
		balance = (TextView) findViewById(R.id.money);

		cardPsw = (EditText) findViewById(R.id.card_psw);
		// TYPE_NULL keeps the system keyboard from editing the field, so input comes only from the
		// grid.
		cardPsw.setInputType(InputType.TYPE_NULL);
		adapter = new keyboardAdapter();

		keyboard = (GridView) findViewById(R.id.random_keyboard);
		keyboard.setNumColumns(3);
		keyboard.setSelector(new ColorDrawable(0));
		adapter = new keyboardAdapter();
		keyboard.setAdapter(adapter);
		keyboard.setOnItemClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes result: cell 9 is ok, cell 11 is del and the other ten cells are
		// digits.
		mKey k = result[position];
		String input = cardPsw.getText().toString();

		if (k.tag == 10)
		{
			// The ok check uses the displayed length, which always equals psw's length because the
			// two change together.
			if (input.length() != 6)
			{
				RFTApplication.showToast(RFTApplication.getStr(R.string.psw_count_error));
			}
			else
			{
				pos.setPsw(psw);
				checkBalance();
			}
		}
		else if (k.tag == 11)
		{
			if (input.length() > 0)
			{
				cardPsw.setText(input.substring(0, input.length() - 1));
				psw = psw.substring(0, psw.length() - 1);
			}
			else if (input.length() == 0)
			{
				cardPsw.setText("");
			}
		}
		else
		{
			// Digits after the sixth are ignored, so psw never exceeds six characters.
			if (psw.length() < 6)
			{
				cardPsw.setText(input + "*");
				psw += k.text;
			}
		}
	}

	private void prepareData()
	{
		for (int i = 0; i < keys.length; i++)
		{
			mKey key = new mKey();
			key.tag = i;
			key.text = i + "";
			keys[i] = key;
		}

		resetKeyBoard();
	}

	/**
	 * 重置随机键盘
	 */
	public void resetKeyBoard()
	{
		// Draws the ten digits without repeats. Each round picks one of the len - i entries not
		// yet taken and moves the last untaken entry into the picked slot. With len 10, round 0
		// picks from indices 0 to 9 and round 9 only from index 0.
		Random random = new Random();
		int len = keys.length;

		System.arraycopy(keys, 0, randomKeys, 0, keys.length);

		for (int i = 0; i < len; i++)
		{
			int r = random.nextInt(len - i);
			temp[i] = randomKeys[r];
			randomKeys[r] = randomKeys[len - 1 - i];
		}

		System.arraycopy(temp, 0, result, 0, temp.length);

		mKey ok = new mKey();
		ok.tag = 10;
		ok.text = "ok";
		// The last shuffled digit moves to cell 10, so the bottom row of the 3-column grid reads
		// ok, digit, del.
		result[10] = result[9];
		result[9] = ok;

		mKey del = new mKey();
		del.tag = 11;
		del.text = "del";
		result[11] = del;
	}

	private void checkBalance()
	{
		CMD_DebitCardBalance cmd = new CMD_DebitCardBalance();

		cmd.setPosId(pos.getPosId());
		cmd.setUserId(Cacher.USER_ID);
		// Under Const.TESTING a fixed string is sent as pos info; otherwise KeyChain builds it
		// from the PosInfo, which now holds the PIN.
		if (Const.TESTING)
		{
			cmd.setPosInfo("aaa");
		}
		else
		{
			cmd.setPosInfo(KeyChain.getPublicKeyTwo(pos, "", "1"));
		}

		Task_SearchBalance task = new Task_SearchBalance(context, handler, 11, cmd);
		task.execute();
	}

	/**
	 * text is what the cell shows and what gets appended to psw. tag is the digit 0 to 9, with 10
	 * for ok and 11 for del.
	 */
	class mKey
	{
		private String text = "";// 数字
		private int tag = -1;// key
	}

	class keyboardAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return result.length;
		}

		@Override
		public Object getItem(int position)
		{
			return result[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = new TextView(context);

				WindowManager wm = SearchBalance.this.getWindowManager();
				Display display = wm.getDefaultDisplay();
				int h = display.getHeight();

				// Cells are 40 px tall on displays under 500 px high and 70 px otherwise.
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, h < 500 ? 40 : 70));
				((TextView) convertView).setGravity(Gravity.CENTER);
				((TextView) convertView).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.keyboard_selector));
			}

			((TextView) convertView).setText(result[position].text);
			((TextView) convertView).setTag(result[position].text);

			return convertView;
		}

	}
}
