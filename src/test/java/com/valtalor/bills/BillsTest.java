package com.valtalor.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.valtalor.JobTest;
import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Order;
import com.valtalor.ui.activities.HomePage;
import com.valtalor.ui.activities.PayAnyFee;
import com.valtalor.ui.activities.PayAnyFeeArrearage;
import com.valtalor.ui.activities.PayAnyFeeGas;
import com.valtalor.ui.activities.PayOrder;
import com.valtalor.ui.activities.ShowSwipResult;
import com.valtalor.ui.activities.SimpleList;
import com.valtalor.ui.activities.TradeDetail;
import com.valtalor.ui.activities.TradeList;
import com.valtalor.ui.activities.TradeSearch;

import java.util.ArrayList;
import java.util.List;

import start.AppStart;

/**
 * Water, electricity and gas bills, cable TV, unpaid orders and the trade search, as the user
 * 13911000011 of the stand-in with its own reader, card and meters.
 */
public class BillsTest extends JobTest {

	@Before
	public void ownReaderAndCard() {
		System.setProperty("reader.ksn", "20160011");
		System.setProperty("reader.card", "6222020011110011=2912");
	}

	@After
	public void defaultReaderAndCard() {
		System.clearProperty("reader.ksn");
		System.clearProperty("reader.card");
	}

	/** Water in Beijing paid in full, then gas in Shanghai in part; the paid meter comes back from history owing nothing. */
	@Test
	public void waterAndGasBills() {
		HomePage home = login();
		PayAnyFee water = bill(home, R.string.any_pay_water, "北京市", "北京市自来水集团");
		click(water, R.id.pay_any_pay);
		assertEquals(RFTApplication.getStr(R.string.input_water_num), toast());
		PayAnyFeeArrearage arrears = order(water, "11000001", "50.00元");
		payArrears(arrears, "50", "50.00");
		assertTrue(dialogText(), dialogText().contains("11000001"));
		dialogClick(R.id.btn_ok);

		click(water, R.id.any_pay_history);
		SimpleList history = screen(SimpleList.class);
		ListView meters = view(history, R.id.simpllist);
		assertEquals("11000001\n", texts(meters.getAdapter().getView(0, null, meters)));
		item(meters, 0);
		click(water, R.id.pay_any_pay);
		PayAnyFeeArrearage paid = screen(PayAnyFeeArrearage.class);
		assertEquals("0.00元", text(paid, R.id.arrearageamount));
		click(paid, R.id.back);
		// a large amount with cents, ordered and paid to the cent
		payArrears(order(water, "11000002", "200000.01元"), "200000.01", "200000.01");
		assertTrue(dialogText(), dialogText().contains("200000.01"));
		dialogClick(R.id.btn_ok);

		PayAnyFee gas = bill(home, R.string.any_pay_gas, "上海市", "上海燃气");
		payArrears(order(gas, "11000003", "30.50元"), "10.5", "10.50");
		assertTrue(dialogText(), dialogText().contains("10.5"));
		dialogClick(R.id.btn_ok);
		click(gas, R.id.pay_any_pay);
		assertEquals("20.00元", text(screen(PayAnyFeeArrearage.class), R.id.arrearageamount));
	}

	/** Cable TV in Beijing for three months; card numbers that differ stop the order. */
	@Test
	public void cableTv() {
		HomePage home = login();
		PayAnyFeeGas tv = cableTvOrder(home, "北京市", "北京歌华有线", "88880001", "88880002", 2);
		assertEquals(RFTApplication.getStr(R.string.input_catv_not_match), toast());
		type(tv, R.id.line2_edittext, "88880001");
		restart(tv); // e.g. back from the home screen
		click(tv, R.id.pay_any_pay);
		assertTrue(AppStart.waitFor(() -> dialogText().contains("75.00")));
		dialogClick(R.id.btn_ok);
		ShowSwipResult pin = swipe();
		assertTrue(text(pin, R.id.business_desc), text(pin, R.id.business_desc).contains("88880001"));
		assertEquals("75.00 yuan", text(pin, R.id.mfee));
		payWithPin(pin);
		assertTrue(dialogText(), dialogText().contains("75.00"));
	}

	/** Cable TV on the bill screen PayAnyFee (business 151601): the swipe pays the order, which carries the card number typed. */
	@Test
	public void cableTvOnTheBillScreen() {
		login();
		PayAnyFee tv = AppStart.open(PayAnyFee.class, new Intent().putExtra("business", "151601"));
		assertTrue(AppStart.waitFor(() -> PayAnyFee.information.provinces != null));
		click(tv, R.id.payfeeselectcity);
		pick("北京市");
		pick("北京市");
		click(tv, R.id.payfeeselectcompany);
		pick("北京歌华有线");
		type(tv, R.id.line1_edittext, "88880021");
		type(tv, R.id.line2_edittext, "88880021");
		click(tv, R.id.pay_any_pay);
		assertTrue(AppStart.waitFor(() -> dialogText().contains("25.00")));
		dialogClick(R.id.btn_ok);
		ShowSwipResult pin = swipe();
		assertEquals("25.00 yuan", text(pin, R.id.mfee));
		payWithPin(pin);
		assertTrue(dialogText(), dialogText().contains("88880021") && dialogText().contains("25.00"));
		click(group, R.id.fast_tab2);
		click(tab(), R.id.begain_search);
		ListView orders = view(screen(TradeList.class), R.id.trade_list_orders);
		assertEquals("北京歌华有线 88880021", ((Order) orders.getAdapter().getItem(0)).getOther());
	}

	/** An unpaid cable-TV order found today and paid; an end date before the start finds none. */
	@Test
	public void unpaidOrders() {
		HomePage home = login();
		unpaidOrder(home);
		grid(home, R.string.pay_order);
		PayOrder search = screen(PayOrder.class);
		click(search, R.id.select_end_time);
		pickDate("2020-01-01");
		click(search, R.id.search_orders);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(RFTApplication.getStr(R.string.no_unpay_orders))));
		dialogClick(R.id.btn_ok);

		click(search, R.id.select_end_time);
		pickDate(today());
		click(search, R.id.select_start_time);
		pickDate(today());
		click(search, R.id.search_orders);
		TradeList list = screen(TradeList.class);
		ListView orders = view(list, R.id.trade_list_orders);
		int unpaid = orders.getAdapter().getCount();
		Order newest = (Order) orders.getAdapter().getItem(0);
		assertEquals("有线电视费2个月 北京歌华有线 88880011 未付款", newest.getGoodsName() + " " + newest.getOther() + " " + newest.getStateDes());
		item(orders, 0);
		TradeDetail detail = screen(TradeDetail.class);
		assertEquals(newest.getTradeId(), text(detail, R.id.order_tradeid));
		restart(detail); // e.g. back from the swipe screen without a swipe
		click(detail, R.id.order_pay);
		ShowSwipResult pin = swipe();
		assertEquals("50.00 yuan", text(pin, R.id.mfee));
		payWithPin(pin);
		assertTrue(dialogText(), dialogText().contains(RFTApplication.getStr(R.string.order_pay_success)));
		dialogClick(R.id.btn_ok);
		assertEquals(unpaid - 1, orders.getAdapter().getCount());
		for (int i = 0; i < unpaid - 1; i++)
			assertFalse(newest.getTradeId().equals(((Order) orders.getAdapter().getItem(i)).getTradeId()));
	}

	/** The trade search tab finds the user's cable-TV order under "all" and under its type; an end date before the start finds none. */
	@Test
	public void tradeSearch() {
		HomePage home = login();
		unpaidOrder(home);
		click(group, R.id.fast_tab2);
		TradeSearch search = (TradeSearch) tab();
		click(search, R.id.trade_end_time_selector);
		pickDate("2020-01-01");
		click(search, R.id.begain_search);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(RFTApplication.getStr(R.string.no_orders_now))));
		dialogClick(R.id.btn_ok);

		click(search, R.id.trade_end_time_selector);
		pickDate(today());
		click(search, R.id.begain_search);
		ListView all = view(screen(TradeList.class), R.id.trade_list_orders);
		Order newest = (Order) all.getAdapter().getItem(0);
		assertEquals("有线电视费2个月 北京歌华有线 88880011 未付款", newest.getGoodsName() + " " + newest.getOther() + " " + newest.getStateDes());

		click(search, R.id.trade_type_selector);
		pick(dialogList(R.id.listdialog), "Heating bill");
		click(search, R.id.begain_search);
		assertTrue(AppStart.waitFor(() -> dialogText().contains(RFTApplication.getStr(R.string.no_orders_now))));
		dialogClick(R.id.btn_ok);
		click(search, R.id.trade_type_selector);
		pick(dialogList(R.id.listdialog), "Cable TV");
		click(search, R.id.begain_search);
		ListView tv = view(screen(TradeList.class), R.id.trade_list_orders);
		for (int i = 0; i < tv.getAdapter().getCount(); i++)
			assertEquals("20024", ((Order) tv.getAdapter().getItem(i)).getServiceType());
		item(tv, 0);
		TradeDetail detail = screen(TradeDetail.class);
		assertEquals(newest.getTradeId(), text(detail, R.id.order_tradeid));
		assertEquals(RFTApplication.getStr(R.string.trade_type_20024), text(detail, R.id.order_servicetype));
		assertEquals(View.INVISIBLE, view(detail, R.id.order_pay).getVisibility());
	}

	// ---- the steps the jobs share

	private HomePage login() {
		HomePage home = login("13911000011", "bills011");
		plugReaderAndBind();
		return home;
	}

	/** Opens a bill screen from the home grid and picks the city (its province first) and the company. */
	private PayAnyFee bill(HomePage home, int name, String city, String company) {
		grid(home, name);
		PayAnyFee fee = screen(PayAnyFee.class);
		assertTrue(AppStart.waitFor(() -> PayAnyFee.information.provinces != null));
		click(fee, R.id.payfeeselectcity);
		pick(city); // the seeded cities' provinces have their names
		pick(city);
		click(fee, R.id.payfeeselectcompany);
		pick(company);
		return fee;
	}

	/** Orders a meter's bill and checks the arrears shown. */
	private PayAnyFeeArrearage order(PayAnyFee fee, String meter, String owed) {
		type(fee, R.id.line1_edittext, meter);
		type(fee, R.id.line2_edittext, meter);
		click(fee, R.id.pay_any_pay);
		PayAnyFeeArrearage arrears = screen(PayAnyFeeArrearage.class);
		assertEquals(owed, text(arrears, R.id.arrearageamount));
		return arrears;
	}

	/** Types an amount and orders it (620187): the amount ordered is shown; then swipes and pays it. */
	private void payArrears(PayAnyFeeArrearage arrears, String amount, String ordered) {
		type(arrears, R.id.payamout, amount);
		click(arrears, R.id.okbtn);
		assertTrue(AppStart.waitFor(() -> !view(arrears, R.id.payamout).isEnabled()));
		assertEquals(ordered, text(arrears, R.id.payamout));
		restart(arrears); // e.g. back from the home screen
		click(arrears, R.id.okbtn);
		payWithPin(swipe());
	}

	/** Opens cable TV and orders it for a card number (typed twice) and a month position. */
	private PayAnyFeeGas cableTvOrder(HomePage home, String city, String company, String card, String again, int month) {
		grid(home, R.string.trade_type_20024);
		PayAnyFeeGas tv = screen(PayAnyFeeGas.class);
		pick(city);
		pick(city);
		pick(company);
		type(tv, R.id.line1_edittext, card);
		type(tv, R.id.line2_edittext, again);
		Spinner months = view(tv, R.id.line3_spinner);
		months.setSelection(month);
		AppStart.idle();
		click(tv, R.id.pay_any_pay);
		return tv;
	}

	/** A cable-TV order for two months left unpaid: its confirmation is cancelled. */
	private void unpaidOrder(HomePage home) {
		PayAnyFeeGas tv = cableTvOrder(home, "北京市", "北京歌华有线", "88880011", "88880011", 1);
		assertTrue(AppStart.waitFor(() -> dialogText().contains("50.00")));
		dialogClick(R.id.btn_cancel);
		click(tv, R.id.back);
	}

	private final List<Activity> screens = new ArrayList<>();

	/** Opens the next screen the app started (JobTest.next) and keeps it for destroyFinished. */
	private <T extends Activity> T screen(Class<T> expected) {
		T next = next(expected);
		screens.add(next);
		return next;
	}

	/** Ends the screens that have finished (JobTest.destroyFinished), so that their receivers take no more broadcasts. */
	private void destroyFinished() {
		for (Activity a : screens) {
			if (a.isFinishing() && !a.isDestroyed()) {
				destroyFinished(a);
			}
		}
	}

	/** The swipe screen reads the card and opens the PIN screen (JobTest.swipe). */
	private ShowSwipResult swipe() {
		destroyFinished();
		ShowSwipResult pin = swipe(ShowSwipResult.class);
		screens.add(pin);
		return pin;
	}

	/** Enters the card's PIN, confirms and waits for the payment's reply (a message dialog). */
	private void payWithPin(ShowSwipResult pin) {
		destroyFinished();
		enterPin(pin, R.id.random_keyboard, "110011");
		click(pin, R.id.sure_to_pay);
		assertTrue(AppStart.waitFor(() -> !dialogText().isEmpty() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null
				&& !working()));
	}

	/** Waits for a list dialog (CusListDialogOne) and taps its row of that text. */
	private static void pick(String row) {
		assertTrue(row, AppStart.waitFor(() -> dialogList(R.id.content) != null && dialogList(R.id.content).getAdapter().getCount() > 0));
		pick(dialogList(R.id.content), row::equals);
	}

	/** Sets the open date picker to yyyy-MM-dd and confirms it. */
	private static void pickDate(String date) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] f = date.split("-");
		d.updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}

	private static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}
}
