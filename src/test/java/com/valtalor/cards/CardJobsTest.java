package com.valtalor.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.prilero.palmpay.hwabstract.AtCmd;
import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.poseey.service.PoseeyService;
import com.valtalor.ui.activities.BindLoanCard;
import com.valtalor.ui.activities.CreditCardRepay;
import com.valtalor.ui.activities.FarmWithdrawal;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.LoanRepay;
import com.valtalor.ui.activities.PhoneRecharge;
import com.valtalor.ui.activities.PoseeyManager;
import com.valtalor.ui.activities.SearchBalance;
import com.valtalor.ui.activities.ShowSwipResult;

import start.AppStart;

/**
 * The jobs that move money off a swiped card, each run twice and checked by a balance query on
 * the stand-in's accounts. The user, its reader and cards are its own (stubs/paygate/paygate-data.txt).
 */
public class CardJobsTest extends JobTest {

	static final String USER = "13900000010", PSW = "zhaoliu10", NAME = "赵六";
	/** card numbers and PINs: a card no job debits, one payer card a job, the repaid credit card, the loan */
	static final String A = "6222021000001010101", PIN_A = "101010",
			WITHDRAW = "6222021000001020", REPAY = "6222021000001030", LOAN_PAYER = "6222021000001040",
			PHONE = "6222021000001050", CREDIT = "6225761000001010", LOAN = "6228481000001010101";

	/**
	 * The order: the reader is plugged in before the app starts and found before the login, whose
	 * broadcast makes PoseeyService check the binding (620160; 620162 binds it the first time).
	 */
	@Before
	public void readerThenLogin() {
		System.setProperty("reader.ksn", "20100010");
		AppStart.plugReader();
		login(USER, PSW);
		returnTo(group);
		assertTrue("reader not allowed", AppStart.waitFor(() -> PoseeyService.ALLOWED_SWIP));
	}

	@Override
	protected HomePage start() {
		HomePage home = super.start();
		assertTrue("reader not found", AppStart.waitFor(() -> PoseeyService.IS_POSEEY_DETECTED));
		return home;
	}

	@After
	public void defaultCard() {
		System.clearProperty("reader.card");
		System.clearProperty("reader.ksn");
	}

	/** With the reader's failure branch: the reader pulled out during the swipe, which goes on once it is back. */
	@Test
	public void balanceOfTheSwipedCard() {
		System.setProperty("reader.card", A + "=2912");
		grid(home(), R.string.search_balance);
		PoseeyManager swiper = next(PoseeyManager.class);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppStart.idle();
		assertEquals("Swipe interrupted", message());
		ok();
		assertEquals("请插入刷卡器", texts(view(swiper, R.id.poseey_state)).trim());
		AppStart.plugReader();
		SearchBalance pinScreen = next(SearchBalance.class);
		destroyFinished(swiper);
		assertEquals("密码错误", balance(pinScreen, "000000"));
		assertEquals("3000.00", balance(A, PIN_A));
		assertFalse("card number in the log", ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(A)));
	}

	/** A swipe when the reader commands' serial is due to wrap (0xFD after 254 commands). */
	@Test
	public void balanceWhenTheCommandSerialWraps() throws ReflectiveOperationException {
		Field serial = AtCmd.class.getDeclaredField("serial");
		serial.setAccessible(true);
		serial.setByte(AtCmd.getAtCmd(), (byte) 0xFD);
		assertEquals("3000.00", balance(A, PIN_A));
	}

	/**
	 * The swipe end to end: the payment screen FarmWithdrawal gets the swiped card's data back
	 * from ShowSwipResult (its number is in the success text), and the stand-in debits that card.
	 */
	@Test
	public void cashWithdrawalFromMore() {
		more(0);
		FarmWithdrawal screen = next(FarmWithdrawal.class);
		// a tap before anything is typed: no view has the focus
		JobTest.<View>view(screen, R.id.farm_withdrawal_withdrawal).performClick();
		assertEquals("Please enter the amount", toast());
		type(screen, R.id.farm_withdrawal_money, "100");
		JobTest.<CheckBox>view(screen, R.id.agree_fwd_protocal).setChecked(false);
		click(screen, R.id.farm_withdrawal_withdrawal);
		assertEquals("Please accept the cash withdrawal agreement", toast());
		JobTest.<CheckBox>view(screen, R.id.agree_fwd_protocal).setChecked(true);
		for (String[] run : new String[][] { { "100", "2.00" }, { "1000", "5.00" } }) {
			type(screen, R.id.farm_withdrawal_money, run[0]);
			click(screen, R.id.farm_withdrawal_withdrawal);
			confirm(":" + run[1] + " yuan");
			swipe(WITHDRAW, "202020", run[0]);
			assertEquals("Withdrawal done. Card: " + WITHDRAW + ", amount: " + run[0] + " yuan", result());
			restart(screen); // the swipe screens covered it
		}
		assertEquals("1893.00", balance(WITHDRAW, "202020"));
	}

	@Test
	public void creditCardRepay() {
		grid(home(), R.string.creditcard_repay);
		CreditCardRepay screen = next(CreditCardRepay.class);
		type(screen, R.id.customer_name, NAME);
		type(screen, R.id.creditcard_num, CREDIT);
		type(screen, R.id.creditcard_num_repeat, CREDIT + "1");
		type(screen, R.id.creditcard_repay_money, "500");
		click(screen, R.id.creditcard_btnrepay);
		assertEquals("The two card numbers do not match", toast());
		type(screen, R.id.creditcard_num_repeat, CREDIT);
		click(screen, R.id.bank_area);
		pick(simpleList(), "招商银行");
		restart(screen); // the bank list covered it
		JobTest.<CheckBox>view(screen, R.id.agree_creditcard_protocal).setChecked(false);
		click(screen, R.id.creditcard_btnrepay);
		assertEquals("Please accept the credit card repayment agreement", toast());
		JobTest.<CheckBox>view(screen, R.id.agree_creditcard_protocal).setChecked(true);
		click(screen, R.id.creditcard_btnrepay);
		confirm(":1.00 yuan");
		swipe(REPAY, "303030", "500");
		assertEquals("Repayment done. Card: " + CREDIT + ", amount: 500 yuan", result());
		// the second time the card comes from the history (type 4) that the first repay filled
		type(screen, R.id.creditcard_num, "");
		click(screen, R.id.history);
		pick(simpleList(), CREDIT);
		assertEquals(CREDIT, texts(view(screen, R.id.creditcard_num_repeat)).trim());
		type(screen, R.id.creditcard_repay_money, "1000");
		click(screen, R.id.creditcard_btnrepay);
		confirm(":2.00 yuan");
		swipe(REPAY, "303030", "1000");
		assertEquals("Repayment done. Card: " + CREDIT + ", amount: 1000 yuan", result());
		assertEquals("0.00", balance(CREDIT, "131313"));
		assertEquals("1497.00", balance(REPAY, "303030"));
	}

	@Test
	public void loanRepayBindsALoanCardFirst() {
		grid(home(), R.string.loan_repay);
		LoanRepay screen = next(LoanRepay.class);
		assertTrue(AppStart.waitFor(() -> message().startsWith("No loan account is bound")));
		ok();
		BindLoanCard bind = next(BindLoanCard.class);
		type(bind, R.id.loan_cardnum, LOAN);
		type(bind, R.id.loan_cardnum2, LOAN.substring(1));
		click(bind, R.id.bind_loan_btn);
		assertEquals("The two card numbers do not match", toast());
		type(bind, R.id.loan_cardnum2, LOAN);
		type(bind, R.id.loan_username, NAME);
		click(bind, R.id.area_select);
		ListView areas = simpleList();
		pick(areas, "Beijing");
		pick(areas, "Beijing");
		click(bind, R.id.bankArea);
		pick(simpleList(), "中国农业银行");
		// the area's delete button takes the area back: the binding asks for one again
		click(bind, R.id.delete_area);
		click(bind, R.id.bind_loan_btn);
		assertEquals("Please choose an area", toast());
		click(bind, R.id.area_select);
		areas = simpleList();
		pick(areas, "Beijing");
		pick(areas, "Beijing");
		click(bind, R.id.bind_loan_btn);
		assertTrue(AppStart.waitFor(() -> message().equals("Loan account bound")));
		ok();
		// back on LoanRepay, which checks the accounts again on resuming; the second time from the grid
		assertTrue(bind.isFinishing());
		returnTo(screen);
		repayLoan(screen, "1000", "2.00");
		grid(home(), R.string.loan_repay);
		repayLoan(next(LoanRepay.class), "500", "1.00");
		// more than the 4500 still owed: the checker's reason for code 2
		grid(home(), R.string.loan_repay);
		LoanRepay over = next(LoanRepay.class);
		assertTrue(AppStart.waitFor(() -> message().equals("[list]")));
		item(dialogList(R.id.content), 0);
		type(over, R.id.loan_money, "9000");
		click(over, R.id.btn_loan_repay);
		confirm(":18.00 yuan");
		swipe(LOAN_PAYER, "404040", "9000");
		assertEquals("The amount is more than the loan owed", result());
		assertEquals("1497.00", balance(LOAN_PAYER, "404040"));
		// back while the amount field is locked for the account check: no view has the focus
		grid(home(), R.string.loan_repay);
		LoanRepay locked = next(LoanRepay.class);
		JobTest.<View>view(locked, R.id.back).performClick();
		assertTrue(locked.isFinishing());
	}

	/** Picks the bound loan account from LoanRepay's list and repays money with its fee off the swiped card. */
	static void repayLoan(LoanRepay screen, String money, String fee) {
		assertTrue(AppStart.waitFor(() -> message().equals("[list]")));
		item(dialogList(R.id.content), 0);
		type(screen, R.id.loan_money, money);
		click(screen, R.id.btn_loan_repay);
		confirm(":" + fee + " yuan");
		swipe(LOAN_PAYER, "404040", money);
		assertEquals("Repayment done. Card: " + LOAN + ", amount: " + money + " yuan", result());
		ok();
	}

	@Test
	public void phoneRecharge() {
		grid(home(), R.string.phone_recharge);
		PhoneRecharge screen = next(PhoneRecharge.class);
		type(screen, R.id.phone_num, "13800001010");
		type(screen, R.id.phone_num_repeat, "13800001011");
		click(screen, R.id.btn_phonerecharge);
		assertEquals("The two phone numbers do not match", toast());
		type(screen, R.id.phone_num_repeat, "13800001010");
		restart(screen); // e.g. back from the home screen
		click(screen, R.id.money_50);
		click(screen, R.id.btn_phonerecharge);
		confirm(":49.75 yuan");
		swipe(PHONE, "505050", "49.75");
		assertEquals("Top-up done. Phone: 13800001010, value: 50 yuan", result());
		assertEquals("450.25", balance(PHONE, "505050"));
	}


	/** Waits for the dialog that asks whether to swipe, checks it shows text, and confirms. */
	static void confirm(String text) {
		assertTrue(message(), AppStart.waitFor(() -> message().contains("swipe")));
		assertTrue(message(), message().contains(text));
		ok();
	}

	/** Swipes the card on the screen PoseeyManager opens; ShowSwipResult shows it and the amount, takes the PIN and pays. */
	static void swipe(String pan, String pin, String amount) {
		System.setProperty("reader.card", pan + "=2912");
		ShowSwipResult pinScreen = swipe(ShowSwipResult.class);
		assertEquals(amount + " yuan", texts(view(pinScreen, R.id.mfee)).trim());
		assertEquals(pan.substring(0, 4) + "***********" + pan.substring(pan.length() - 4), texts(view(pinScreen, R.id.cardNum2)).trim());
		enterPin(pinScreen, R.id.random_keyboard, pin);
		click(pinScreen, R.id.sure_to_pay);
	}

	/** The result text that the job's screen shows. */
	static String result() {
		assertTrue(AppStart.waitFor(() -> !message().isEmpty() && !message().contains("swipe") && !working()));
		return message();
	}

	/** Queries the balance of a card from the home grid; returns the balance or the reason shown. */
	String balance(String pan, String pin) {
		System.setProperty("reader.card", pan + "=2912");
		grid(home(), R.string.search_balance);
		return balance(swipe(SearchBalance.class), pin);
	}

	static String balance(SearchBalance screen, String pin) {
		enterPin(screen, R.id.random_keyboard, pin);
		TextView money = view(screen, R.id.money);
		assertTrue(AppStart.waitFor(() -> money.length() > 0 || !message().isEmpty()));
		if (money.length() > 0) {
			return money.getText().toString();
		}
		return reply();
	}
}
