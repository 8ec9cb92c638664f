/*
 * Drives the home screen group: its fast tabs stay hidden until a login, and a grid tap asks for
 * one first. Also covers the More tab's list items, the battery query through a plugged reader,
 * and logout, which clears Cacher and brings the login area back. One test attaches a HomeGridView
 * twice; another opens WebPage once per tag. The shared `group` and tab() come from JobTest, and
 * the reader serial set here is cleared after each test.
 */
package com.valtalor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.cache.Cacher;
import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.ui.activities.AccountManagment;
import com.valtalor.ui.activities.CompleteInformations;
import com.valtalor.ui.activities.DeviceManagment;
import com.valtalor.ui.activities.FarmWithdrawal;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.Login;
import com.valtalor.ui.activities.More;
import com.valtalor.ui.activities.TradeSearch;
import com.valtalor.ui.activities.WebPage;
import com.valtalor.ui.views.HomeGridView;

import start.AppStart;

/** The home screen's tabs and grid, the More tab, and the web pages. */
public class HomeTest extends JobTest {

	/**
	 * Used for resource strings and as the Intent context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void ownReader() {
		// Drops the reader serial set in the More test, so the next test's reader does not take it
		// over.
		System.clearProperty("reader.ksn");
	}

	@Test
	public void businessAsksForLoginThenTheTabsOpen() {
		HomePage home = start();
		// Captured before login; the same view is checked again after it.
		View tabs = view(group, R.id.fast_tabs);
		assertEquals(View.GONE, tabs.getVisibility());
		restart(group); // home started again: one tap still opens one screen
		grid(home, R.string.search_balance);
		Login login = next(Login.class);
		// The tap on a grid item opened only Login and queued no other screen.
		assertFalse(AppStart.hasNext());
		type(login, R.id.login_username, "13700080081");
		type(login, R.id.login_password, "zhao0081");
		click(login, R.id.login_btn_login);
		// Login finishes asynchronously, after the gateway answers.
		assertTrue(AppStart.waitFor(login::isFinishing));
		returnTo(group);
		assertEquals(View.VISIBLE, tabs.getVisibility());

		click(group, R.id.fast_tab2);
		assertTrue(tab() instanceof TradeSearch);
		click(group, R.id.fast_tab3);
		assertTrue(tab() instanceof AccountManagment);
		view(tab(), R.id.btn_complete_regist_information).requestFocus(); // keys reach the tab's screen
		// A full ENTER press, down then up, on the focused button of the tab's screen opens
		// CompleteInformations.
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		next(CompleteInformations.class);
		click(group, R.id.fast_tab4);
		assertTrue(tab() instanceof More);
		grid(home(), R.string.buy_device); // logged in
		assertEquals("https://www.payserver.example:8443/user/html/protocal/buy.html", page(next(WebPage.class)));
	}

	@Test
	public void moreShowsTheBatteryOpensItsScreensAndLogsOut() {
		click(start(), R.id.login_area);
		Login login = next(Login.class);
		click(login, R.id.login_remember);
		type(login, R.id.login_username, "13700080081");
		type(login, R.id.login_password, "zhao0081");
		click(login, R.id.login_btn_login);
		assertTrue(AppStart.waitFor(login::isFinishing));
		returnTo(group);
		click(group, R.id.fast_tab4);
		ListView more = view((More) tab(), R.id.more_list);

		// Item 3 with no reader plugged in shows the "no reader" text instead of a battery level.
		item(more, 3);
		assertTrue(dialogText().contains(app.getString(R.string.noinputpos)));
		System.setProperty("reader.ksn", "20160008"); // a reader of this test's own: logged in, it gets bound
		AppStart.plugReader();
		// Detection happens in the service after the plug, so the test waits for it.
		assertTrue(AppStart.waitFor(() -> PoseeyService.IS_POSEEY_DETECTED));
		item(more, 3);
		// The reader's battery answer is shown as JSON after the posbattery label.
		assertTrue(dialogText(), dialogText().contains(app.getString(R.string.posbattery) + " {\"battery\":\"80%\"}"));

		// Items 0, 1, 5 and 6 each open their own screen or help/about page.
		item(more, 0);
		next(FarmWithdrawal.class);
		item(more, 1);
		next(DeviceManagment.class);
		item(more, 5);
		assertEquals("https://www.payserver.example:8443/user/html/protocal/valtalor_help.html", page(next(WebPage.class)));
		item(more, 6);
		assertEquals("https://www.payserver.example:8443/user/html/protocal/about.html", page(next(WebPage.class)));

		// Item 4 asks before logging out.
		item(more, 4);
		assertTrue(dialogText().contains(app.getString(R.string.moreislogout)));
		ok();
		assertFalse(Cacher.LOGIN);
		// The three fields are joined, so "" holds only when each one is empty; a null would show
		// up as "null".
		assertEquals("", Cacher.USER_ID + Cacher.LOGIN_NAME + Cacher.WORK_KEY);
		assertEquals(View.GONE, view(group, R.id.fast_tabs).getVisibility());
		HomePage home = (HomePage) tab();
		assertEquals(View.VISIBLE, view(home, R.id.login_area).getVisibility());
		click(home, R.id.login_area);
		login = next(Login.class); // remembered
		// Filled in because "remember" was ticked before the login.
		assertEquals("13700080081", text(login, R.id.login_username));
		assertTrue(((CheckBox) view(login, R.id.login_remember)).isChecked());
	}

	@Test
	public void theGridViewKeepsOneGridWhenAttachedAgain() {
		// The started home's decor view gives the grid a real parent to attach to.
		ViewGroup window = (ViewGroup) start().getWindow().getDecorView();
		HomeGridView grid = new HomeGridView(app, new ArrayList<>());
		window.addView(grid);
		window.removeView(grid);
		window.addView(grid);
		// Remove and attach again must not add a second inner grid.
		assertEquals(1, grid.getChildCount());
	}

	@Test
	public void eachTagAsksTheWebViewForItsPage() {
		// The index is the tag; tags 9 and 10 both load valtalor_auth.
		String[] pages = { "valtalor_transfer", "credit_card_repay", "buy", "valtalor_help", "about", "register",
				"valtalor_loan_repay", "valtalor_withdraw", "wegc", "valtalor_auth", "valtalor_auth" };
		for (int tag = 0; tag < pages.length; tag++) {
			WebPage web = AppStart.open(WebPage.class, new Intent(app, WebPage.class).putExtra(WebPage.TAG, tag));
			assertEquals("https://www.payserver.example:8443/user/html/protocal/" + pages[tag] + ".html", page(web));
			// Each tag also sets a title.
			assertFalse(text(web, R.id.title).isEmpty());
		}
	}

	private static String page(WebPage web) {
		// Robolectric's WebView shadow records the requested URL, so no page is fetched.
		return shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl();
	}
}
