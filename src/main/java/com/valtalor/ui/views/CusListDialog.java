/*
 * A list picker dialog with a title. It lists Card entries by bank card number. Tapping a row
 * sends a Message whose what is click_select, with the row position stored in a Bundle under ITEM,
 * and then dismisses. Cancel and the close icon send click_cancel. The other button sends
 * click_bindAccount. The adapter reads the caller's list directly.
 */
package com.valtalor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.data.domain.Card;

import java.util.List;

public class CusListDialog extends Dialog {

	/**
	 * Bundle key under which the tapped row position travels to the handler.
	 */
	public static final String ITEM = "listdialog.select.item";

	private Context context;
	private List<Object> list;
	private ListView listView;
	private TextView title;
	private Button cancel, bindNewCard;
	private ImageView close;
	private Handler handler;
	private int click_cancel;
	private int click_select;
	private int click_bindAccount;
	/**
	 * Title text. Only the full constructor sets it.
	 */
	String titleStr;

	// 利用系统样式定义的主题
	public CusListDialog(Context context, List list, Handler handler,
			int click_select, int click_cancel, int click_bindAccount,
			String titleStr) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.click_select = click_select;
		this.click_cancel = click_cancel;
		this.click_bindAccount = click_bindAccount;
		this.titleStr = titleStr;
	}

	public CusListDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected CusListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listdialog2);
		listView = (ListView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);
		listView.setAdapter(new ListDialogAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With no handler, a row tap neither notifies anyone nor dismisses, so the dialog
				// stays open.
				if (handler != null) {
					Bundle bundle = new Bundle();
					// The position is zero-based, so tapping the third row sends 2.
					bundle.putInt(ITEM, position);
					Message msg = new Message();
					msg.what = click_select;
					msg.setData(bundle);
					handler.sendMessage(msg);
					dismiss();
				}
			}

		});
		cancel = (Button) findViewById(R.id.btn_cancel);
		bindNewCard = (Button) findViewById(R.id.btn_ok);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These handlers call the handler without a null check. They rely on the full
				// constructor having supplied one.
				handler.sendEmptyMessage(click_cancel);
				dismiss();
			}
		});
		bindNewCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(click_bindAccount);
				dismiss();
			}
		});
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing through the icon is reported the same way as cancel.
				handler.sendEmptyMessage(click_cancel);
				dismiss();
			}
		});
	}

	/**
	 * Backed by the outer list. Each row's position also serves as its item id.
	 */
	class ListDialogAdapter extends BaseAdapter {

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
			if (convertView == null) {
				// Only Card entries get the row layout inflated and filled with getBankCard().
				if (list.get(position) instanceof Card) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.listdialog_item, null);
				}
			}
			if (list.get(position) instanceof Card) {
				TextView text = (TextView) convertView
						.findViewById(R.id.listdialog_text);
				text.setText(((Card) list.get(position)).getBankCard());
			}
			return convertView;
		}
	}

}
