/*
 * A single shared manager that shows a shuffled 12-key KeyBoard in a PopupWindow at the bottom of
 * the window anchored by a given view. dismiss closes the popup and drops every reference, so the
 * next showKeyboard builds everything again. isShowing reports false when nothing is built.
 */
package com.valtalor.ui.views;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valtalor.application.RFTApplication;
import com.valtalor.utils.Const;

public class KeyboardManager {
	private PopupWindow pop;
	private KeyBoard keyBoard;
	private KeyBoard.Key[] keys;
	private KeyBoard.KeyBoardParams params;
	private static KeyboardManager self;

	private KeyboardManager() {

	}

	/**
	 * The instance is created lazily on first call and reused afterwards.
	 */
	public static KeyboardManager getInstance() {
		if (self == null) {
			self = new KeyboardManager();
		}
		return self;
	}

	public void showKeyboard(View v) {

		keys = new KeyBoard.Key[12];

		// Keys are labelled "0" to "11", each with a tag equal to its index. They are laid out in
		// 3 columns.
		for (int i = 0; i < 12; i++) {
			KeyBoard.Key key = new KeyBoard.Key(i + "", i);
			keys[i] = key;
		}
		params = new KeyBoard.KeyBoardParams(Const.WINDOW_WIDTH,
				Const.WINDOW_HEIGHT, 12, 3, keys);
		keyBoard = new KeyBoard(RFTApplication.context, params,
				new KeyBoard.OnKeyPressed() {

					@Override
					public void keyPressed(KeyBoard.Key key) {
						Log.i("AAA", "key = " + key.getText());
						// Nothing here reads the popup before the update. The keypad itself
						// reshuffles after this callback returns.
						pop.update();
					}
				});
		keyBoard.setBackgroundColor(0xffff0000);
		pop = new PopupWindow(keyBoard, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Requires a prior showKeyboard; otherwise pop is null here.
	 */
	public void dismiss() {
		pop.dismiss();
		pop.setContentView(null);
		pop = null;
		keyBoard = null;
		params = null;
		keys = null;
	}

	public boolean isShowing() {
		return pop == null ? false : pop.isShowing();
	}
}
