/*
 * A keypad whose key order is shuffled. It copies the key set from KeyBoardParams, shuffles it
 * into result on attach and again after every press, and shows result in a GridView with the
 * configured column count. A tap hands the pressed Key to the OnKeyPressed callback before
 * reshuffling. Params must be non-null: the constructors read its key count and keys
 * unconditionally.
 */
package com.valtalor.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class KeyBoard extends LinearLayout implements AdapterView.OnItemClickListener {
	Context context;
	/**
	 * Shuffled keys in display order. The adapter reads this array.
	 */
	Key[] result;
	/**
	 * Working copy that the shuffle consumes. It is refilled from params before each shuffle.
	 */
	Key[] seed;
	private keyboardAdapter adapter;
	private OnKeyPressed callBack;
	private KeyBoardParams params;

	public KeyBoard(Context context, KeyBoardParams params, OnKeyPressed callBack) {
		super(context);
		this.context = context;
		this.params = params;
		this.callBack = callBack;
		initParams();
	}

	public KeyBoard(Context context, AttributeSet attrs,
			KeyBoardParams params, OnKeyPressed callBack) {
		super(context, attrs);
		this.context = context;
		this.params = params;
		this.callBack = callBack;
		initParams();
	}

	public KeyBoard(Context context, AttributeSet attrs, int defStyle,
			KeyBoardParams params, OnKeyPressed callBack) {
		super(context, attrs);
		this.context = context;
		this.params = params;
		this.callBack = callBack;
		initParams();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AddKeys();
	}

	private void initParams() {
		if (params != null) {
			this.setLayoutParams(new LayoutParams(params.getWINDOW_WIDTH(),
					LayoutParams.WRAP_CONTENT));

		} else {
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		this.setGravity(Gravity.BOTTOM);
		// Both arrays hold HOW_MANY_KEYS entries. params.keys must have at least that many, or
		// arraycopy throws.
		seed = new Key[params.getHOW_MANY_KEYS()];
		System.arraycopy(params.keys, 0, seed, 0, params.getHOW_MANY_KEYS());
		result = new Key[params.getHOW_MANY_KEYS()];
	}

	private void AddKeys() {
		adapter = new keyboardAdapter();
		GridView grid = new GridView(context);
		ViewGroup.LayoutParams grid_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(grid_params);
		grid.setAdapter(adapter);
		grid.setNumColumns(params.getNUM_COLUMNS());
		grid.setOnItemClickListener(this);
		grid.setFocusable(true);
		// The adapter must exist before this call, because resetKeyBoard ends with
		// notifyDataSetChanged on it.
		resetKeyBoard();
		addView(grid);
	}

	// 随机打乱按键顺序
	public void resetKeyBoard() {
		Random rand = new Random();
		int len = seed.length;
		// The loop overwrites seed, so it is restored from params first.
		System.arraycopy(params.getKeys(), 0, seed, 0,
				params.getHOW_MANY_KEYS());
		for (int i = 0; i < len; i++) {
			int r = rand.nextInt(len - i);
			result[i] = seed[r];
			seed[r] = seed[len - 1 - i];
		}
		adapter.notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(context);
				// Each cell spans its column and is 100 pixels tall.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 100));
				((TextView) convertView).setGravity(Gravity.CENTER);
				// The gray or yellow background is chosen by position only when a cell is first
				// created.
				if (position % 2 == 0) {
					((TextView) convertView).setBackgroundColor(Color.GRAY);
				} else {
					((TextView) convertView).setBackgroundColor(Color.YELLOW);
				}
			}
			((TextView) convertView).setText((result[position].getText()));
			((TextView) convertView).setTag(result[position].getTag());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("AAA", "onitemclick");
		// The callback receives the pressed key before the reshuffle changes what result[position]
		// holds.
		callBack.keyPressed(result[position]);
		resetKeyBoard();
	}

	/**
	 * One keypad entry: the label shown on the cell and an int tag that is copied onto the cell
	 * view.
	 */
	public static class Key {
		private String text;
		private int tag;

		public Key(String text, int tag) {
			this.text = text;
			this.tag = tag;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

	public interface OnKeyPressed {
		public void keyPressed(Key key);
	}

	/**
	 * Layout input for KeyBoard. WINDOW_WIDTH sets the keyboard width, HOW_MANY_KEYS is how many
	 * entries of keys are used, and NUM_COLUMNS sets the grid column count.
	 */
	public static class KeyBoardParams {
		private int WINDOW_WIDTH = 0, WINDOW_HEIGHT = 0;
		private int HOW_MANY_KEYS = 0, NUM_COLUMNS = 0;
		private Key[] keys = null;

		public KeyBoardParams(int WINDOW_WIDTH, int WINDOW_HEIGHT,
				int HOW_MANY_KEYS, int NUM_COLUMNS, Key[] keys) {
			this.WINDOW_HEIGHT = WINDOW_HEIGHT;
			this.WINDOW_WIDTH = WINDOW_WIDTH;
			this.HOW_MANY_KEYS = HOW_MANY_KEYS;
			this.NUM_COLUMNS = NUM_COLUMNS;
			this.keys = keys;
		}

		public Key[] getKeys() {
			return keys;
		}

		public void setKeys(Key[] keys) {
			this.keys = keys;
		}

		public int getNUM_COLUMNS() {
			return NUM_COLUMNS;
		}

		public void setNUM_COLUMNS(int nUM_COLUMNS) {
			NUM_COLUMNS = nUM_COLUMNS;
		}

		public int getHOW_MANY_KEYS() {
			return HOW_MANY_KEYS;
		}

		public void setHOW_MANY_KEYS(int hOW_MANY_KEYS) {
			HOW_MANY_KEYS = hOW_MANY_KEYS;
		}

		public int getWINDOW_WIDTH() {
			return WINDOW_WIDTH;
		}

		public void setWINDOW_WIDTH(int wINDOW_WIDTH) {
			WINDOW_WIDTH = wINDOW_WIDTH;
		}

		public int getWINDOW_HEIGHT() {
			return WINDOW_HEIGHT;
		}

		public void setWINDOW_HEIGHT(int wINDOW_HEIGHT) {
			WINDOW_HEIGHT = wINDOW_HEIGHT;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
