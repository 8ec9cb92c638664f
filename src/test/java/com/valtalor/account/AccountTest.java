/*
 * Drives the account jobs end to end through JobTest's helpers: a test logs in (or only starts the
 * app), reaches screens by tapping, types as a person does and checks toasts and dialog replies.
 * Most tests use their own user, so changed passwords, phones and details don't leak between them.
 * Tests that need a particular reader set the reader.ksn system property first, and defaultReader
 * clears it after each test.
 */
package com.valtalor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
import com.valtalor.ui.activities.Login;
import com.valtalor.ui.activities.ModifyLoginPsw;
import com.valtalor.ui.activities.PhoneRebind;

import paygate.PayGate;
import start.AppStart;

/** The account tab and its screens, reader binding and unbinding (users 1390000009x of paygate-data.txt). */
public class AccountTest extends JobTest {

	@After
	public void defaultReader() {
		System.clearProperty("reader.ksn");
	}

	/** Taps the account tab and returns its activity. */
	private AccountManagment accountTab() {
		// group is set only by JobTest.start, so this needs start or login first; the cast to
		// AccountManagment is unchecked.
		click(group, R.id.fast_tab3);
		return (AccountManagment) tab();
	}

	/**
	 * Joins every TextView of the whole window, one per line, so assertions can look for runs such
	 * as "\nname\nphone\n".
	 */
	private static String texts(android.app.Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** A 6-digit code that is not the right one. */
	private static String wrong(String code) {
		// Always differs from code: "000000" unless the right code is "000000", then "111111".
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void accountTabAndCompleteInformations() {
		login("13900000091", "info091");
		AccountManagment account = accountTab();
		// The empty line is a TextView with no text yet; after the save below, the real name shows
		// in that place.
		assertTrue(texts(account).startsWith("Back\n13900000091\n\n13900000091\ninfo091@example.com\nNo\n"));
		click(account, R.id.btn_complete_regist_information);
		CompleteInformations info = next(CompleteInformations.class);
		// The details arrive after the screen opens, so the test waits until the email appears.
		assertTrue(AppStart.waitFor(() -> AppStart.texts(info).contains("info091@example.com"))); // 610081
		click(info, R.id.cerTypeArea);
		// Row 1 is the second certificate type, which the next assertion shows is Passport.
		item(dialogList(R.id.listdialog), 1);
		assertEquals("Passport", text(info, R.id.cerType));
		click(info, R.id.finish);
		// A missing certificate number stops at a local toast; a missing name gets through and
		// only the reply rejects it.
		assertEquals("Please enter the certificate number", toast());
		type(info, R.id.cerNum, "E12345678");
		click(info, R.id.finish);
		assertEquals("Could not save your details", reply()); // no name
		type(info, R.id.user_real_name, "Zhao Liu");
		type(info, R.id.email, "zl091@example.com");
		click(info, R.id.finish);
		assertEquals("Details saved", reply());
		assertTrue(info.isFinishing());
		// The tab is fetched again so its texts reflect the saved details.
		account = accountTab();
		assertTrue(texts(account), texts(account).contains("\nZhao Liu\n13900000091\nzl091@example.com\n"));
		click(account, R.id.btn_complete_regist_information);
		CompleteInformations again = next(CompleteInformations.class);
		// Reopening the screen shows every saved field, including the chosen type and number.
		assertTrue(AppStart.waitFor(() -> texts(again).contains("Zhao Liu\nPassport\nE12345678\nzl091@example.com\n")));
	}

	@Test
	public void modifyLoginPsw() {
		login("13900000092", "psw0092");
		click(accountTab(), R.id.btn_modify_login_psw);
		ModifyLoginPsw modify = next(ModifyLoginPsw.class);
		type(modify, R.id.old_login_psw, "wrong92");
		type(modify, R.id.new_login_psw, "new00092");
		type(modify, R.id.new_login_psw_again, "new00093");
		click(modify, R.id.do_modify_psw);
		// Unequal new passwords stop at a toast before the old password is ever checked.
		assertEquals("The two passwords do not match", toast());
		type(modify, R.id.new_login_psw_again, "new00092");
		click(modify, R.id.do_modify_psw);
		assertEquals("Wrong password", reply());
		type(modify, R.id.old_login_psw, "psw0092");
		click(modify, R.id.do_modify_psw);
		assertEquals("Password changed", reply());
		assertTrue(modify.isFinishing());

		// Position 4 of the More list logs out; ok() confirms its dialog and clears Cacher.LOGIN.
		more(4); // log out
		ok();
		assertFalse(Cacher.LOGIN);
		click(tab(), R.id.login_area);
		Login login = next(Login.class);
		type(login, R.id.login_username, "13900000092");
		type(login, R.id.login_password, "psw0092");
		click(login, R.id.login_btn_login);
		// The old password now fails, and the reply counts down the attempts left.
		assertEquals("Login failed: Wrong password. Attempts left: 4", reply());
		type(login, R.id.login_password, "new00092");
		click(login, R.id.login_btn_login);
		assertTrue(AppStart.waitFor(() -> Cacher.LOGIN));
	}

	@Test
	public void phoneRebind() {
		login("13900000093", "phone093");
		click(accountTab(), R.id.modify_bind_phone);
		PhoneRebind rebind = next(PhoneRebind.class);
		type(rebind, R.id.phone_num, "13800000093");
		click(rebind, R.id.get_auth_code);
		assertEquals("The code has been sent", reply());
		TextView button = view(rebind, R.id.get_auth_code);
		// The countdown starts at 90; the pattern allows 90 to 80 because time passes before the
		// check, and the button stays unclickable meanwhile.
		assertTrue(AppStart.waitFor(() -> button.getText().toString().matches("Get code\\((90|8\\d)\\)")));
		assertFalse(button.isClickable());
		// PayGate.lastCode yields the code sent to that number, so the test can type both a wrong
		// and the right one.
		String code = PayGate.lastCode("13800000093");
		type(rebind, R.id.auth_code, wrong(code));
		click(rebind, R.id.modify_bindphone);
		assertEquals("验证码错误", reply());
		type(rebind, R.id.auth_code, code);
		click(rebind, R.id.modify_bindphone);
		assertEquals("New mobile number bound", reply());
		assertTrue(rebind.isFinishing());
		assertTrue(texts(accountTab()).contains("\n13800000093\nphone093@example.com\n"));
	}

	@Test
	public void readerOfAnotherUser() {
		System.setProperty("reader.ksn", "5039393939"); // bound to 13900000009
		click(start(), R.id.login_area);
		Login login = next(Login.class);
		// The reader is plugged before logging in, so the login itself meets a reader bound
		// elsewhere and the swipe stays disallowed.
		AppStart.plugReader();
		assertTrue(AppStart.waitFor(() -> PoseeyService.IS_POSEEY_DETECTED));
		type(login, R.id.login_username, "13900000094");
		type(login, R.id.login_password, "reader094");
		click(login, R.id.login_btn_login);
		assertEquals("Card reader bound to another user", reply());
		assertFalse(PoseeyService.ALLOWED_SWIP);
	}

	/** A reader serial with a letter whose code has a hex digit A-F ('K' is 0x4B) is read as it is. */
	@Test
	public void readerSerialWithALetter() {
		System.setProperty("reader.ksn", "K0160094");
		start();
		AppStart.plugReader();
		assertTrue(AppStart.waitFor(() -> PoseeyService.IS_POSEEY_DETECTED));
		assertEquals("K0160094", PoseeyService.POS_ID);
	}

	@Test
	public void bindUnbindAndBindAgain() {
		System.setProperty("reader.ksn", "5739303934");
		login("13900000094", "reader094");
		plugReaderAndBind();
		// The first plug binds the new reader and reports it in a toast.
		assertEquals("绑定:刷卡器已绑定", toast()); // 620160 said new, 620162 bound it
		more(1);
		DeviceManagment device = next(DeviceManagment.class);
		assertEquals("5739303934", text(device, R.id.bind_device_id));
		click(device, R.id.unbind);
		assertEquals("Please enter the code", toast());
		click(device, R.id.get_active_code);
		assertEquals("The code has been sent", reply());
		String code = PayGate.lastCode("5739303934");
		type(device, R.id.input_active_code, wrong(code));
		click(device, R.id.unbind);
		assertEquals("验证码错误", reply());
		type(device, R.id.input_active_code, code);
		click(device, R.id.unbind);
		assertEquals("Card reader unbound", reply());
		assertTrue(device.isFinishing());

		// Unplugs first, with the same headset state 0 as JobTest.unplugReader, so the next plug
		// counts as a new one.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppStart.plugReader(); // ALLOWED_SWIP is still true from the first check: wait for the new one
		// The latest toast is the failure message, to show what the second check reported.
		assertTrue(toast(), AppStart.waitFor(() -> toast().equals("绑定:刷卡器已绑定") && PoseeyService.ALLOWED_SWIP));
	}
}
