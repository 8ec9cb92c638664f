/*
 * Shows titleStr above a ListView of the given strings in layout listdialog1, each row drawn from
 * listdialog_item by the inner adapter. Tapping a row sends a Message with what click_select and
 * the row's position as an int under CusListDialog.ITEM. The cancel button sends an empty message
 * with what click_cancel. Either path then dismisses the dialog, so the dialog yields at most one
 * choice per showing.
 */
package com.valtalor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valtalor.R;

import java.util.List;

/**
 * Dialog for picking one text from a list (layout listdialog1). A row tap sends click_select
 * with the row position under CusListDialog.ITEM; cancel sends click_cancel.
 */
public class CusListDialogOne extends Dialog {

	private Context context;
	private List<String> list;
	private Handler handler;
	private int click_select;
	private int click_cancel;
	private String titleStr;

	public CusListDialogOne(Context context, List<String> list, Handler handler,
			int click_select, int click_cancel, String titleStr) {
		// The style is fixed to MyDialog, unlike CusDialogTwo, which takes a theme from the
		// caller.
		super(context, R.style.MyDialog);
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.click_select = click_select;
		this.click_cancel = click_cancel;
		this.titleStr = titleStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listdialog1);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);
		ListView listView = (ListView) findViewById(R.id.content);
		listView.setAdapter(new ListDialogAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position is the index into list, so tapping the third row sends 2 and the
				// caller maps it back to its own list.
				bundle.putInt(CusListDialog.ITEM, position);
				Message msg = new Message();
				msg.what = click_select;
				msg.setData(bundle);
				handler.sendMessage(msg);
				dismiss();
			}
		});
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(click_cancel);
				dismiss();
			}
		});
	}

	/**
	 * Reads the outer list and context directly: the count is list.size(), and row n's item and id
	 * are list.get(n) and n.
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
			// A row the ListView passes back in convertView is reused, so only a fresh row is
			// inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listdialog_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.listdialog_text);
			// The text is set on every call because a reused row still shows the string it had
			// before.
			text.setText(list.get(position));
			return convertView;
		}
	}

}
