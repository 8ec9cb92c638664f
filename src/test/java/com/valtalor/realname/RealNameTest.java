package com.valtalor.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Area;
import com.valtalor.data.domain.Bank;
import com.valtalor.data.domain.Card;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.RealAuthenPostActivity;
import com.valtalor.ui.activities.RealAuthenQueryActivity;
import com.valtalor.ui.activities.RealAuthenStartActivity;
import com.valtalor.ui.activities.RealNameAuthenActivity;
import com.valtalor.ui.activities.RealNameTransSubmitActivity;
import com.valtalor.ui.activities.RealNameTransferActivity;
import com.valtalor.ui.activities.RealNameTransferPost;
import com.valtalor.ui.activities.RealTransCardCheckActivity;
import com.valtalor.ui.activities.RealTransCardCheckPost;
import com.valtalor.ui.activities.RealTransCardQryActivity;

import start.AppStart;

/** Real-name verification and real-name transfer, with the users and cards of paygate-data.txt's real-name lines. */
public class RealNameTest extends JobTest {

	@After
	public void forgetReaderSetting() {
		System.clearProperty("reader.card");
		System.clearProperty("reader.ksn");
	}

	/** Verification (job 1) and the hub's block before it (job 2): a name that is not the card holder's, then the holder's. */
	@Test
	public void verifiesTheCardHolderAndShowsTheResult() {
		HomePage home = loginWithReader("13900000121", "realname1", "20161201", "6222021200000000121=2912");
		grid(home, R.string.realname_transfer);
		assertTrue(toast(), toast().contains("尚未实名验证"));
		assertFalse(AppStart.hasNext());

		grid(home, R.string.realname_authen);
		RealAuthenStartActivity form = startVerification(next(RealNameAuthenActivity.class));
		restart(form);
		assertEquals(1, receivers(BANK_PICKED));
		click(form, R.id.certi_area);
		item(dialogList(R.id.listdialog), 0); // ID card, the type the form starts with
		fillVerification(form, "钱七", "110101199003074510");
		click(form, R.id.realname_okbtn);
		assertTrue(dialogText(), dialogText().contains("请填写正确的身份证号"));
		type(form, R.id.creditcard_num, "110101199003074514");
		// A seventh digit and a delete: the PIN sent is the six digits before it.
		assertEquals("持卡人姓名与银行卡不符", swipeAndVerify(form, "1212129d"));

		RealNameAuthenActivity authen = next(RealNameAuthenActivity.class);
		form = startVerification(authen);
		fillVerification(form, "赵六", "110101199003074514");
		assertEquals("实名认证成功", swipeAndVerify(form, "121212"));
		authen = next(RealNameAuthenActivity.class);
		click(authen, R.id.startrealau_imgbt);
		assertTrue(AppStart.waitFor(() -> toast().contains("already verified")));
		assertFalse(AppStart.hasNext());

		click(authen, R.id.qury_imgbt);
		RealAuthenQueryActivity query = next(RealAuthenQueryActivity.class);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(query).contains("[赵六]")));
		assertTrue(AppStart.texts(query), AppStart.texts(query).matches(".*\\[Verified].*\\[ID card].*\\[\\*\\*\\*\\*4514].*"));

		RealNameAuthenActivity hub = authen; // the status query fails: a message, no form
		withoutGateway(() -> {
			click(hub, R.id.startrealau_imgbt);
			assertTrue(toast(), AppStart.waitFor(() -> toast().equals("进入失败，请重新进入")));
		});
		assertFalse(AppStart.hasNext());
	}

	/** Outgoing card check (job 3) from the hub (job 2): no bank chosen, another holder's card, then the user's own; the list. */
	@Test
	public void checksTheUsersOwnCardAndListsIt() {
		HomePage home = loginWithReader("13900000122", "realname2", "20161202", "6217000011112222333=2912");
		grid(home, R.string.realname_transfer);
		RealNameTransferActivity hub = next(RealNameTransferActivity.class);
		click(hub, R.id.realname_tranfercardcheck);
		RealTransCardCheckActivity check = next(RealTransCardCheckActivity.class);
		restart(check);
		assertEquals(1, receivers(BANK_PICKED));
		click(check, R.id.realcheck_okbtn);
		assertTrue(dialogText(), dialogText().contains("请选择发卡银行"));
		click(check, R.id.back);
		destroyFinished(check);
		assertEquals(0, receivers(BANK_PICKED));

		assertEquals("持卡人与实名认证用户不符", checkCard(hub, "0105", "44030619851212123X", "222222"));
		hub = next(RealNameTransferActivity.class);
		System.setProperty("reader.card", "6228481200000000122=2912");
		assertEquals("银行卡认证成功", checkCard(hub, "0103", "44030619851212123X", "122122"));
		hub = next(RealNameTransferActivity.class);

		RealNameTransferActivity hub2 = hub; // the query fails: the certificate the app has stays
		withoutGateway(() -> {
			click(hub2, R.id.realname_tranfercardcheck);
			Dialog query = ShadowDialog.getLatestDialog();
			assertTrue(AppStart.waitFor(() -> !query.isShowing()));
		});
		assertEquals("44030619851212123X", Cacher.RECER_NUM);
		next(RealTransCardCheckActivity.class);

		click(hub, R.id.realname_tranferbankcheck);
		RealTransCardQryActivity list = next(RealTransCardQryActivity.class);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(list).contains("[***0122]")));
		assertTrue(AppStart.texts(list), AppStart.texts(list).contains("[已认证]"));
		assertFalse(AppStart.texts(list), AppStart.texts(list).contains("2333]"));
	}

	/** Transfer (job 4) from a checked card: payee typed in (card numbers first mistyped), then the same payee from history. */
	@Test
	public void transfersFromTheCheckedCardAndKeepsThePayee() {
		HomePage home = loginWithReader("13900000123", "realname3", "20161203", "6225881200000000123=2912");
		grid(home, R.string.realname_transfer);
		RealNameTransferActivity hub = next(RealNameTransferActivity.class);
		assertEquals("银行卡认证成功", checkCard(hub, "0308", "G12345678", "123123"));
		hub = next(RealNameTransferActivity.class);

		click(hub, R.id.realname_tranferatonce);
		RealNameTransferPost form = next(RealNameTransferPost.class);
		restart(form);
		assertEquals(1, receivers(RealNameTransferPost.TRANSFER_AND_REMIT));
		type(form, R.id.payee_username, "周九");
		click(form, R.id.select_bank);
		pick(o -> ((Bank) o).getBankCode().equals("0105"));
		type(form, R.id.payee_cardnum, "6217009900001234");
		type(form, R.id.payee_cardnum_repeat, "6217009900001243");
		type(form, R.id.transfer_money, "600.29");
		arrival(form);
		click(form, R.id.transfer_btn);
		assertTrue(dialogText(), dialogText().contains("两次输入不一致"));
		type(form, R.id.payee_cardnum_repeat, "6217009900001234");
		click(form, R.id.area_select);
		ListView areas = simpleList();
		pick(areas, o -> ((Area) o).getAreaName().equals("Guangdong"));
		pick(areas, o -> ((Area) o).getAreaName().equals("Shenzhen"));
		transfer(form, "2.00", "602.29元", "转账成功");

		// 1000.00 - 600.29 - fee: a second 500.00 no longer fits on the card.
		click(hub, R.id.realname_tranferatonce);
		form = next(RealNameTransferPost.class);
		click(form, R.id.history);
		// The payee's card keeps no province (the form saves none), and not its city in its place.
		pick(o -> ((Card) o).getBankCard().equals("6217009900001234") && ((Card) o).getProvinceName().isEmpty());
		assertEquals("周九", texts(view(form, R.id.payee_username)).trim());
		type(form, R.id.transfer_money, "500");
		arrival(form);
		transfer(form, "2.00", "502.0元", "余额不足");
	}

	/** The action of a bank picked on SimpleList for the verification form and the card check. */
	private static final String BANK_PICKED = "com.valtalor.creditcard.repay.bank.list";

	/** How many receivers a broadcast of that action reaches. */
	private static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	/** A step while the gateway can't be reached (HTTPS sent to a proxy address where nothing listens). */
	private static void withoutGateway(Runnable step) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	private HomePage loginWithReader(String name, String psw, String ksn, String card) {
		System.setProperty("reader.ksn", ksn);
		System.setProperty("reader.card", card);
		HomePage home = login(name, psw);
		plugReaderAndBind();
		return home;
	}

	/** Picks the first item of the list the app opened (SimpleList) that matches. */
	private static void pick(Predicate<Object> which) {
		pick(simpleList(), which);
	}

	private static RealAuthenStartActivity startVerification(RealNameAuthenActivity authen) {
		click(authen, R.id.startrealau_imgbt);
		return next(RealAuthenStartActivity.class);
	}

	private static void fillVerification(RealAuthenStartActivity form, String name, String id) {
		type(form, R.id.real_name, name);
		type(form, R.id.creditcard_num, id);
		click(form, R.id.bankselect_area);
		pick(o -> ((Bank) o).getBankCode().equals("0102"));
	}

	/** Sends the filled form on, swipes, enters the PIN; returns the gateway's message and closes it. */
	private static String swipeAndVerify(RealAuthenStartActivity form, String pin) {
		click(form, R.id.realname_okbtn);
		enterPin(swipe(RealAuthenPostActivity.class), R.id.random_keyboard1, pin);
		return reply();
	}

	/** Card check from the hub: bank, swipe, PIN; returns the gateway's message and closes it. */
	private static String checkCard(RealNameTransferActivity hub, String bank, String certNo, String pin) {
		click(hub, R.id.realname_tranfercardcheck);
		RealTransCardCheckActivity check = next(RealTransCardCheckActivity.class);
		assertTrue(AppStart.waitFor(() -> certNo.equals(Cacher.RECER_NUM)));
		click(check, R.id.realname_trancardcheckbank);
		pick(o -> ((Bank) o).getBankCode().equals(bank));
		click(check, R.id.realcheck_okbtn);
		enterPin(swipe(RealTransCardCheckPost.class), R.id.random_keyboard3, pin);
		return reply();
	}


	/** Chooses same-day arrival. */
	private static void arrival(RealNameTransferPost form) {
		click(form, R.id.realname_transtime_selector);
		item(dialogList(R.id.content), 0);
	}

	/** Asks the fee, checks it, swipes, checks the total the PIN screen shows and enters the card's PIN; the gateway's answer shows. */
	private static void transfer(RealNameTransferPost form, String fee, String total, String answer) {
		click(form, R.id.transfer_btn);
		assertTrue(AppStart.waitFor(() -> dialogText().contains("周九")));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()), texts(confirm.getWindow().getDecorView()).contains(fee));
		dialogClick(R.id.btn_ok3);
		RealNameTransSubmitActivity pin = swipe(RealNameTransSubmitActivity.class);
		assertEquals(total, text(pin, R.id.cardbank_name));
		enterPin(pin, R.id.random_keyboard, "123123");
		assertTrue(toast(), AppStart.waitFor(() -> toast().equals(answer)));
	}
}
