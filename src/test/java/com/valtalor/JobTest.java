package com.valtalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.IntPredicate;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valtalor.application.RFTApplication;
import com.valtalor.cache.Cacher;
import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.Login;
import com.valtalor.ui.activities.ModuleGroup;
import com.valtalor.ui.activities.PoseeyManager;
import com.valtalor.ui.activities.SimpleList;
import com.valtalor.ui.activities.Welcome;

import paygate.PayGate;
import start.AppStart;

/** What the job tests share: the app started from Welcome against the gateway stand-in, and a person's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected ModuleGroup group;

	@Before
	public void startGateway() {
		PayGate.start();
		Cacher.clearCache();
	}

	@After
	public void unplugReader() {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppStart.idle();
		PoseeyService.IS_POSEEY_PLUGGED = false;
		PoseeyService.IS_POSEEY_DETECTED = false;
		PoseeyService.ALLOWED_SWIP = false;
		PoseeyService.POS_ID = "";
		Cacher.clearCache();
	}

	/** Starts the app at Welcome and follows it to the home screen. */
	protected HomePage start() {
		AppStart.open(Welcome.class, null);
		assertTrue(AppStart.waitFor(AppStart::hasNext));
		group = (ModuleGroup) AppStart.next();
		return (HomePage) tab();
	}

	/** The activity of the tab that ModuleGroup shows. */
	protected Activity tab() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for the next activity the app starts and opens it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> expected) {
		assertTrue("no activity started", AppStart.waitFor(AppStart::hasNext));
		Activity next = AppStart.next();
		assertTrue(next.getClass().getName(), expected.isInstance(next));
		return (T) next;
	}

	/** Starts the app and logs in as a user through Login; returns the home screen. */
	protected HomePage login(String name, String psw) {
		HomePage home = start();
		click(home, R.id.login_area);
		Login login = next(Login.class);
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, psw);
		click(login, R.id.login_btn_login);
		assertTrue("not logged in: " + toast() + dialogText(), AppStart.waitFor(() -> Cacher.LOGIN));
		AppStart.waitFor(login::isFinishing);
		return home;
	}

	/**
	 * The platform's return to an activity when the screen above it finishes (the host opens each
	 * screen on its own and resumes nothing): it pauses and resumes, with its tabs if it is ModuleGroup.
	 */
	protected static void returnTo(Activity activity) {
		Instrumentation platform = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		platform.callActivityOnPause(activity);
		platform.callActivityOnResume(activity);
		AppStart.idle();
	}

	/**
	 * The platform's return to an activity that a screen covered whole (a list, the swipe screen, or the
	 * home screen): it pauses, stops, restarts, starts and resumes, with its tabs if it is ModuleGroup.
	 */
	protected static void restart(Activity activity) {
		Instrumentation platform = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		platform.callActivityOnPause(activity);
		platform.callActivityOnStop(activity);
		platform.callActivityOnRestart(activity);
		platform.callActivityOnStart(activity);
		platform.callActivityOnResume(activity);
		AppStart.idle();
	}

	/** Whether a request is still under way: a progress dialog is showing. */
	protected static boolean working() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/**
	 * The platform's end of a screen that finished (the host leaves it running): it pauses, stops and is
	 * destroyed, so its receivers no longer take the broadcasts of the screens after it (PoseeyManager's
	 * would take the next swipe and open its own next screen again).
	 */
	protected static void destroyFinished(Activity activity) {
		assertTrue(activity.getClass().getSimpleName() + " has not finished", activity.isFinishing());
		Instrumentation platform = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		platform.callActivityOnPause(activity);
		platform.callActivityOnStop(activity);
		platform.callActivityOnDestroy(activity);
	}

	/**
	 * The reader screen that the app opened reads the card and opens the PIN screen; the reader screen has
	 * finished then, and ends (destroyFinished).
	 */
	protected static <T extends Activity> T swipe(Class<T> pinScreen) {
		PoseeyManager reader = next(PoseeyManager.class);
		T screen = next(pinScreen);
		destroyFinished(reader);
		return screen;
	}

	/** Plugs the reader in and waits for the binding check to allow the swipe. */
	protected static void plugReaderAndBind() {
		AppStart.plugReader();
		assertTrue("reader not allowed", AppStart.waitFor(() -> PoseeyService.ALLOWED_SWIP));
	}

	/** Taps the PIN's digits and then "ok" on a shuffled keypad (a GridView of the PIN screens). */
	protected static void enterPin(Activity activity, int keypadId, String pin) {
		GridView keypad = view(activity, keypadId);
		for (String key : (pin + "k").split("")) {
			for (int i = 0; i < keypad.getAdapter().getCount(); i++) {
				View item = keypad.getAdapter().getView(i, null, keypad);
				if (texts(item).startsWith(key.equals("k") ? "ok" : key)) {
					keypad.performItemClick(item, i, i);
					break;
				}
			}
		}
		AppStart.idle();
	}

	/** Taps the home tab and returns its screen. */
	protected HomePage home() {
		click(group, R.id.fast_tab1);
		return (HomePage) tab();
	}

	/** Taps the More tab and the entry at position of its list. */
	protected void more(int position) {
		click(group, R.id.fast_tab4);
		item(view(tab(), R.id.more_list), position);
	}

	/** Taps the home grid's business of that name (a string's id). */
	protected static void grid(HomePage home, int name) {
		GridView grid = view(home, R.id.home_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (texts(item).startsWith(RFTApplication.getStr(name) + "\n")) {
				item.performClick();
				AppStart.idle();
				return;
			}
		}
		throw new AssertionError("no grid item " + RFTApplication.getStr(name));
	}

	/** The list of the SimpleList screen that the app opens next. */
	protected static ListView simpleList() {
		return view(next(SimpleList.class), R.id.simpllist);
	}

	/** Taps the row at position of a list. */
	protected static void item(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppStart.idle();
	}

	/** Taps the first row of a list that shows text (the whole text of one of the row's views). */
	protected static void pick(AdapterView<?> list, String text) {
		pick(list, i -> ("\n" + texts(list.getAdapter().getView(i, null, list))).contains("\n" + text + "\n"), text);
	}

	/** Taps the first row of a list whose item (the adapter's object) matches. */
	protected static void pick(AdapterView<?> list, Predicate<Object> item) {
		pick(list, i -> item.test(list.getAdapter().getItem(i)), "the item");
	}

	private static void pick(AdapterView<?> list, IntPredicate row, String what) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row.test(i)) {
				item(list, i);
				return;
			}
		}
		throw new AssertionError(what + " not in " + texts(list));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity activity, int id) {
		T view = (T) activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		return view;
	}

	/** Types into a field as a person does: it takes the focus and the text. */
	protected static void type(Activity activity, int id, String text) {
		EditText field = view(activity, id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = view(activity, id);
		if (activity.getCurrentFocus() == null) {
			shadowOf(activity).setCurrentFocus(view);
		}
		view.performClick();
		AppStart.idle();
	}

	/** The text of a TextView. */
	protected static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	protected static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		return text == null ? "" : text;
	}

	/** The texts of the dialog shown last ("" when none). */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		return texts(dialog.getWindow().getDecorView());
	}

	/** The list of that id in the dialog shown last; null when no dialog is showing or it has no such list. */
	protected static ListView dialogList(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View list = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return list instanceof ListView ? (ListView) list : null;
	}

	/**
	 * The message of the dialog shown last: "" when none is showing or it is a progress dialog, "[list]"
	 * when it is the app's list dialog.
	 */
	protected static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
			return "";
		}
		View text = dialog.findViewById(R.id.content);
		text = text != null ? text : dialog.findViewById(android.R.id.message);
		return text instanceof TextView ? ((TextView) text).getText().toString() : "[list]";
	}

	/** Taps a button of the dialog shown last. */
	protected static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppStart.idle();
	}

	/** Taps the OK of the dialog shown last (the app's dialogs, or an AlertDialog's negative button). */
	protected static void ok() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog.findViewById(R.id.btn_ok);
		(button != null ? button : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)).performClick();
		AppStart.idle();
	}

	/** Waits for a message dialog (the app's or an AlertDialog), taps its OK and returns its message. */
	protected static String reply() {
		assertTrue("no message", AppStart.waitFor(() -> !message().isEmpty() && !message().equals("[list]")));
		String message = message();
		ok();
		return message;
	}

	/** The texts in a view and its children, one a line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
