/*
 * Runs registration, activation, login and password reset, each entered from the home screen's
 * login area through openLogin. Codes the gateway sends are read back with PayGate.lastCode for
 * the phone number. Registration leaves Login filled with the new account, and later steps use it:
 * a wrong activation code is tried before the right one. The not-activated path returns to that
 * same Login. A successful login is checked through Cacher.LOGIN and the LOGIN_SUCCESS broadcast.
 * Form checks such as an empty repeat password or two passwords that differ are hit first, each
 * expected as a toast, before the form is corrected.
 */
package com.valtalor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.cache.Cacher;
import com.valtalor.ui.activities.Activation;
import com.valtalor.ui.activities.CompleteInformations;
import com.valtalor.ui.activities.ForgetPsw;
import com.valtalor.ui.activities.Login;
import com.valtalor.ui.activities.Regist;

import paygate.PayGate;
import start.AppStart;

/** Register, activate, log in and reset a forgotten password, from the home screen's login area. */
public class LoginTest extends JobTest {

	/**
	 * Source of the resource strings the screens are expected to show.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registeredUserIsActivatedWithTheTextedCode() {
		Login login = openLogin();
		click(login, R.id.login_btn_regist);
		Regist regist = next(Regist.class);
		type(regist, R.id.regist_username, "13800080083");
		type(regist, R.id.regist_password, "sun0083");
		click(regist, R.id.regist_btnregist);
		// The repeat password is still empty.
		assertEquals(app.getString(R.string.psw2_null), toast());
		type(regist, R.id.regist_password2, "sun0038");
		click(regist, R.id.regist_btnregist);
		// The repeat differs from the password: sun0038 against sun0083.
		assertEquals(app.getString(R.string.psw_not_match), toast());
		type(regist, R.id.regist_password, "sun0083");
		type(regist, R.id.regist_password2, "sun0083");
		click(regist, R.id.regist_btnregist);

		Activation activation = next(Activation.class);
		assertTrue(regist.isFinishing());
		// Login has been filled with the new account while Activation is on top.
		assertEquals("13800080083 sun0083", text(login, R.id.login_username) + " " + text(login, R.id.login_password));
		assertTrue(dialogText().contains(app.getString(R.string.active_code_has_send_to)));
		String code = PayGate.lastCode("13800080083");
		// Keeps the first five chars and swaps the last for a digit that differs: a code ending in
		// 0 gets 1, any other gets 0 (e.g. 123456 becomes 123450).
		type(activation, R.id.input_active_code, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
		click(activation, R.id.goto_active);
		// The rejection comes back from the gateway, so the toast is awaited.
		assertTrue(AppStart.waitFor(() -> toast().equals("验证码错误")));
		type(activation, R.id.input_active_code, code);
		click(activation, R.id.goto_active);
		next(CompleteInformations.class);
		// CompleteInformations opens first, then the success toast is checked.
		assertEquals(app.getString(R.string.active_success), toast());
	}

	@Test
	public void wrongPasswordGivesTheReasonThenTheHomeShowsTheUser() {
		Login login = openLogin();
		type(login, R.id.login_username, "13700080081");
		type(login, R.id.login_password, "zhao0018");
		click(login, R.id.login_btn_login);
		// The expected reason is built from the same format and code string the screen uses, not
		// typed out.
		String reason = app.getString(R.string.login_fail_format, app.getString(R.string.login_1201), "4");
		assertTrue(AppStart.waitFor(() -> dialogText().contains(reason)));

		type(login, R.id.login_password, "zhao0081");
		click(login, R.id.login_btn_login);
		assertTrue(AppStart.waitFor(login::isFinishing));
		assertTrue(Cacher.LOGIN);
		// Other parts of the app, such as the reader service, listen for this broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Login.LOGIN_SUCCESS.equals(i.getAction())));
		returnTo(group);
		assertEquals("13700080081", text(tab(), R.id.show_user_name));
	}

	@Test
	public void notActivatedUserIsOfferedTheActivation() {
		Login login = openLogin();
		click(login, R.id.login_btn_regist);
		Regist regist = next(Regist.class);
		type(regist, R.id.regist_username, "13800080084");
		type(regist, R.id.regist_password, "li0084");
		type(regist, R.id.regist_password2, "li0084");
		click(regist, R.id.regist_btnregist);
		click(next(Activation.class), R.id.back); // not now: back on Login, which has the new account

		// Logs in with the credentials Login still holds from the registration.
		click(login, R.id.login_btn_login);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(app.getString(R.string.not_active_goto_active))));
		ok();
		Activation activation = next(Activation.class);
		// The code is right the first time here, so Activation goes straight on.
		type(activation, R.id.input_active_code, PayGate.lastCode("13800080084"));
		click(activation, R.id.goto_active);
		next(CompleteInformations.class);
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		Login login = openLogin();
		type(login, R.id.login_username, "13700080082");
		click(login, R.id.login_forgetpsw);
		ForgetPsw forget = next(ForgetPsw.class);
		// The name typed on Login is carried over to ForgetPsw.
		assertEquals("13700080082", text(forget, R.id.forget_account));
		click(forget, R.id.forget_get_active_code);
		// The gateway sends the code asynchronously; lastCode is read only after the toast.
		assertTrue(AppStart.waitFor(() -> toast().equals(app.getString(R.string.active_code_has_send))));
		type(forget, R.id.forget_input_active_code, PayGate.lastCode("13700080082"));
		type(forget, R.id.forget_psw, "qian2082");
		type(forget, R.id.forget_psw2, "qian2028");
		click(forget, R.id.reset_psw);
		assertEquals(app.getString(R.string.psw_not_match), toast());
		type(forget, R.id.forget_psw2, "qian2082");
		click(forget, R.id.reset_psw);
		// On success ForgetPsw finishes and Login gets the new password.
		assertTrue(AppStart.waitFor(forget::isFinishing));
		assertEquals(app.getString(R.string.psw_reset_success), toast());
		assertEquals("13700080082 qian2082", text(login, R.id.login_username) + " " + text(login, R.id.login_password));

		click(login, R.id.login_btn_login);
		assertTrue(AppStart.waitFor(() -> Cacher.LOGIN));
	}

	private Login openLogin() {
		// Starts the home screen afresh and taps its login area.
		click(start(), R.id.login_area);
		return next(Login.class);
	}
}
