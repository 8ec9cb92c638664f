/*
 * Sends numbered request commands from the app to an HTTPS payment gateway and turns each reply
 * into a result object. excute maps an integer code to one private request method. That method
 * casts the argument to its command type, takes the request body, posts it through one shared
 * HttpsManager, then passes a non-empty reply through a parser's analysis and a checker's check,
 * and returns the checker's output. The HttpsManager, the TaskManager itself and every parser and
 * checker are static and created lazily on first use, so several request methods share the same
 * parser or checker objects. The data-check request works differently: it writes bank lists to
 * private files and records the client's data version in preferences.
 */
package com.valtalor.https.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtalor.data.domain.Order;
import com.valtalor.https.cmds.CMD;
import com.valtalor.https.cmds.CMD_ActiveOrAuthCode;
import com.valtalor.https.cmds.CMD_BindRFB;
import com.valtalor.https.cmds.CMD_CATVOrder;
import com.valtalor.https.cmds.CMD_CATVPay;
import com.valtalor.https.cmds.CMD_CheckActivationCode;
import com.valtalor.https.cmds.CMD_CheckLoanAccount;
import com.valtalor.https.cmds.CMD_CheckVersion;
import com.valtalor.https.cmds.CMD_CompleteRegistInfomation;
import com.valtalor.https.cmds.CMD_CreditCardRepay;
import com.valtalor.https.cmds.CMD_CreditCardRepayTest;
import com.valtalor.https.cmds.CMD_DataCheck;
import com.valtalor.https.cmds.CMD_DebitCardBalance;
import com.valtalor.https.cmds.CMD_FWD;
import com.valtalor.https.cmds.CMD_FWDGetFee;
import com.valtalor.https.cmds.CMD_ForgetPswGetCode;
import com.valtalor.https.cmds.CMD_ForgetPswSendCode;
import com.valtalor.https.cmds.CMD_GetTransferFee;
import com.valtalor.https.cmds.CMD_LoanRepayGetFee;
import com.valtalor.https.cmds.CMD_ModifyBindMobileGetCode;
import com.valtalor.https.cmds.CMD_ModifyBindMobileSendCode;
import com.valtalor.https.cmds.CMD_ModifyLoginPsw;
import com.valtalor.https.cmds.CMD_Pay;
import com.valtalor.https.cmds.CMD_PayArrearage;
import com.valtalor.https.cmds.CMD_PayOrders;
import com.valtalor.https.cmds.CMD_PersonalRepay;
import com.valtalor.https.cmds.CMD_PhoneCreateRechargeOrder;
import com.valtalor.https.cmds.CMD_PhoneRecharge;
import com.valtalor.https.cmds.CMD_RealAuthenPost;
import com.valtalor.https.cmds.CMD_RealAuthenQry;
import com.valtalor.https.cmds.CMD_RealTransCardCheckPost;
import com.valtalor.https.cmds.CMD_RealTransCardQry;
import com.valtalor.https.cmds.CMD_RealTransSubmitPost;
import com.valtalor.https.cmds.CMD_RegistOrLogin;
import com.valtalor.https.cmds.CMD_ResetLoginPsw;
import com.valtalor.https.cmds.CMD_SearchOrders;
import com.valtalor.https.cmds.CMD_SetPersonalRepayAccount;
import com.valtalor.https.cmds.CMD_SupportCompany;
import com.valtalor.https.cmds.CMD_SupportProvince;
import com.valtalor.https.cmds.CMD_Transfer;
import com.valtalor.https.cmds.CMD_UnbindRFB;
import com.valtalor.https.cmds.CMD_WEGOrder;
import com.valtalor.https.net.HttpsManager;
import com.valtalor.https.parsers.PS_CATVOrder;
import com.valtalor.https.parsers.PS_CheckActivationCode;
import com.valtalor.https.parsers.PS_CheckLoanAccount;
import com.valtalor.https.parsers.PS_CheckVersion;
import com.valtalor.https.parsers.PS_Common;
import com.valtalor.https.parsers.PS_CreditCardRepay;
import com.valtalor.https.parsers.PS_CreditCardRepayTest;
import com.valtalor.https.parsers.PS_DataCheck;
import com.valtalor.https.parsers.PS_DebitCardBalance;
import com.valtalor.https.parsers.PS_FWDGetFee;
import com.valtalor.https.parsers.PS_ForgetPswGetCode;
import com.valtalor.https.parsers.PS_ForgetPswSendCode;
import com.valtalor.https.parsers.PS_GetActivationCode;
import com.valtalor.https.parsers.PS_Login;
import com.valtalor.https.parsers.PS_ModifyBindMobileGetCode;
import com.valtalor.https.parsers.PS_ModifyBindMobileSendCode;
import com.valtalor.https.parsers.PS_Orders;
import com.valtalor.https.parsers.PS_PayArrearageQry;
import com.valtalor.https.parsers.PS_PayOrder;
import com.valtalor.https.parsers.PS_PersonalRepay;
import com.valtalor.https.parsers.PS_PhoneCreateRechargeOrder;
import com.valtalor.https.parsers.PS_RealNameAuthen;
import com.valtalor.https.parsers.PS_RealNameQry;
import com.valtalor.https.parsers.PS_RealTransCardCheckQry;
import com.valtalor.https.parsers.PS_RealTransCardQry;
import com.valtalor.https.parsers.PS_RealTransSubmit;
import com.valtalor.https.parsers.PS_Regist;
import com.valtalor.https.parsers.PS_SearchAccountInformation;
import com.valtalor.https.parsers.PS_SupportCities;
import com.valtalor.https.parsers.PS_SupportCompany;
import com.valtalor.https.parsers.PS_TransferGetFee;
import com.valtalor.https.parsers.PS_WEGOrder;
import com.valtalor.https.result.RE_CheckActivationCode;
import com.valtalor.https.result.RE_Common;
import com.valtalor.https.result.RE_GetActivationCode;
import com.valtalor.https.result.RE_Login;
import com.valtalor.https.result.RE_PayArrearageQry;
import com.valtalor.https.result.RE_PayOrder;
import com.valtalor.https.result.RE_RealNamePost;
import com.valtalor.https.result.RE_RealNameQry;
import com.valtalor.https.result.RE_RealTransCardCheckPost;
import com.valtalor.https.result.RE_RealTransCardQry;
import com.valtalor.https.result.RE_RealTransSubmitPost;
import com.valtalor.https.result.RE_Regist;
import com.valtalor.https.result.RE_SupportProvince;
import com.valtalor.https.result.checke.CHE_CATVOrder;
import com.valtalor.https.result.checke.CHE_CATVPay;
import com.valtalor.https.result.checke.CHE_CheckActivationCode;
import com.valtalor.https.result.checke.CHE_CheckLoanAccount;
import com.valtalor.https.result.checke.CHE_CheckVersion;
import com.valtalor.https.result.checke.CHE_CompleteRegistInformation;
import com.valtalor.https.result.checke.CHE_CreditCardRepay;
import com.valtalor.https.result.checke.CHE_CreditCardRepayTest;
import com.valtalor.https.result.checke.CHE_DataCheck;
import com.valtalor.https.result.checke.CHE_DebitCardBalance;
import com.valtalor.https.result.checke.CHE_FWD;
import com.valtalor.https.result.checke.CHE_FWDGetFee;
import com.valtalor.https.result.checke.CHE_ForgetPswGetCode;
import com.valtalor.https.result.checke.CHE_ForgetPswSendCode;
import com.valtalor.https.result.checke.CHE_GetActivationCode;
import com.valtalor.https.result.checke.CHE_GetTransferFee;
import com.valtalor.https.result.checke.CHE_Login;
import com.valtalor.https.result.checke.CHE_ModifyBindMobileGetCode;
import com.valtalor.https.result.checke.CHE_ModifyBindMobileSendCode;
import com.valtalor.https.result.checke.CHE_Orders;
import com.valtalor.https.result.checke.CHE_Pay;
import com.valtalor.https.result.checke.CHE_PayArrearageQry;
import com.valtalor.https.result.checke.CHE_PayOrder;
import com.valtalor.https.result.checke.CHE_PersonalRepay;
import com.valtalor.https.result.checke.CHE_PhoneCreateRechargeOrder;
import com.valtalor.https.result.checke.CHE_PhoneRecharge;
import com.valtalor.https.result.checke.CHE_RFBBind;
import com.valtalor.https.result.checke.CHE_RFBBindTest;
import com.valtalor.https.result.checke.CHE_RFBUnbind;
import com.valtalor.https.result.checke.CHE_RealNamePost;
import com.valtalor.https.result.checke.CHE_RealNameQry;
import com.valtalor.https.result.checke.CHE_RealTransCardCheckPost;
import com.valtalor.https.result.checke.CHE_RealTransCardQry;
import com.valtalor.https.result.checke.CHE_RealTransSubmit;
import com.valtalor.https.result.checke.CHE_Regist;
import com.valtalor.https.result.checke.CHE_ResetLoginPsw;
import com.valtalor.https.result.checke.CHE_SearchAccountInformation;
import com.valtalor.https.result.checke.CHE_SetPersonalRepayAccount;
import com.valtalor.https.result.checke.CHE_SupportCities;
import com.valtalor.https.result.checke.CHE_SupportCompany;
import com.valtalor.https.result.checke.CHE_Transfer;
import com.valtalor.https.result.checke.CHE_WEGOrder;
import com.valtalor.ui.activities.Welcome;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager extends CMD {
	/**
	 * The single shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static TaskManager manager = null;

	/**
	 * One HttpsManager carries every request in this class. The constructor creates it only while
	 * it is still null, and after that it is kept for as long as the class is loaded.
	 */
	private static HttpsManager httpsManager = null;

	/**
	 * Each parser (PS_) and checker (CHE_) field below starts null and is filled by the request
	 * method that uses it, from that class's getInstance, on the method's first run; later runs
	 * reuse the cached object.
	 */
	private static PS_Regist parserRegist = null;
	private static CHE_Regist checkRegist = null;

	private static PS_CheckActivationCode parserCheckActiveCode = null;
	private static CHE_CheckActivationCode checkCheckActiveCode = null;

	private static CHE_CompleteRegistInformation checkCompleteRegistInformation = null;

	/**
	 * The generic reply parser, shared by many request methods such as pay, transfer, RFBBind,
	 * phoneRecharge and completeRegistInfo; each of them pairs it with its own checker.
	 */
	private static PS_Common parserCommon = null;

	/**
	 * Only the parser is cached for activation-code requests; getActivationCode fetches its
	 * checker through CHE_GetActivationCode.getInstance on every call.
	 */
	private static PS_GetActivationCode parserGetActiveCode = null;

	private static PS_Login parserLogin = null;
	private static CHE_Login checkLogin = null;

	/**
	 * Shared by both account lookups, the one keyed by login name and the one keyed by user ID.
	 */
	private static PS_SearchAccountInformation parserSearchAccInformation = null;
	private static CHE_SearchAccountInformation checkSearchAccInformation = null;

	private static PS_Orders parserOrders = null;
	private static CHE_Orders checkOrders = null;

	private static PS_PayOrder parserPayOrder = null;
	private static CHE_PayOrder checkPayOrder = null;

	private static PS_PhoneCreateRechargeOrder parserPhoneRechargeOrder = null;
	private static CHE_PhoneCreateRechargeOrder checkPhoneRechargeOrder = null;

	private static CHE_PhoneRecharge checkPhoneRecharge = null;

	private static PS_DebitCardBalance parserDebitCardBalance = null;
	private static CHE_DebitCardBalance checkDebitCardBalance = null;

	/**
	 * Shared by getFarmWithdrawalFee and getLoanRepayFee, so both fee replies are parsed and
	 * checked by the same objects.
	 */
	private static PS_FWDGetFee parserFWDGetFee = null;
	private static CHE_FWDGetFee checkFWDGetFee = null;

	private static PS_DataCheck parserDataCheck = null;
	private static CHE_DataCheck checkDataCheck = null;
	private static CHE_FWD checkFWD = null;

	private static PS_ForgetPswGetCode parserForgetPswGetCode = null;
	private static CHE_ForgetPswGetCode checkForgetPswGetCode = null;

	private static PS_ForgetPswSendCode parserForgetPswSendCode = null;
	private static CHE_ForgetPswSendCode checkForgetPswSendCode = null;

	private static PS_ModifyBindMobileGetCode parserModifyBindMobileGetCode = null;
	private static CHE_ModifyBindMobileGetCode checkModifyBindMobileGetCode = null;

	private static PS_ModifyBindMobileSendCode parserModifyBindMobileSendCode = null;
	private static CHE_ModifyBindMobileSendCode checkModifyBindMobileSendCode = null;

	/**
	 * Only getTransferFee uses this checker and parserTransferFee; transfer itself reads its reply
	 * with parserCommon and checkTransfer.
	 */
	private static CHE_GetTransferFee checkTransferFee = null;
	private static PS_TransferGetFee parserTransferFee = null;
	private static CHE_Transfer checkTransfer = null;

	private static CHE_CreditCardRepayTest checkCreditCardRepayTest = null;
	private static PS_CreditCardRepayTest parserCreditCardRepayTest = null;
	private static PS_CreditCardRepay parserCreditCardRepay = null;
	private static CHE_CreditCardRepay checkCreditCardRepay = null;

	private static CHE_RFBBindTest checkRFBBindTest = null;
	private static CHE_RFBBind checkRFBBind = null;
	private static CHE_RFBUnbind checkRFBUnbind = null;

	private static CHE_Pay checkPay = null;

	private static PS_CATVOrder parserCATVOrder = null;
	private static CHE_CATVOrder checkCATVOrder = null;
	private static CHE_CATVPay checkCATVPay = null;

	private static CHE_SetPersonalRepayAccount checkSetPersonalRepayAccount = null;

	private static PS_PersonalRepay parserPersonalRepay = null;
	private static CHE_PersonalRepay checkPersonalRepay = null;

	private static PS_CheckVersion parserCheckVersion = null;
	private static CHE_CheckVersion checkCheckVersion = null;

	/**
	 * Used by both resetLoginPsw and modifyLoginPsw, so the two password replies are judged by the
	 * same checker over PS_Common output.
	 */
	private static CHE_ResetLoginPsw checkResetLoginPsw = null;

	private static PS_SupportCities parserSupportCities = null;
	private static CHE_SupportCities checkSupportCities = null;

	private static PS_CheckLoanAccount parserCheckLoanAccount = null;
	private static CHE_CheckLoanAccount checkCheckLoanAccount = null;

	private static PS_SupportCompany parserSupportCompany = null;
	private static CHE_SupportCompany checkSupportCompany = null;

	private static PS_WEGOrder parserWEGOrder = null;
	private static CHE_WEGOrder checkWEGOrder = null;

	// 实名认证
	private static PS_RealNameAuthen parserRealName = null;
	private static CHE_RealNamePost checkRealNamePost = null;
	private static PS_RealNameQry parserRealNameQry = null;
	private static CHE_RealNameQry checkRealNameQry = null;

	private static PS_RealTransCardQry parserRealTransCardQry = null;
	private static CHE_RealTransCardQry checkRealTransCardQry = null;

	private static PS_RealTransCardCheckQry parserRealTransCardCheckQry = null;
	/**
	 * Paired with parserRealTransCardCheckQry in doRealTransCardCheckQry; the parser type and the
	 * checker type carry different suffixes but belong to the same request.
	 */
	private static CHE_RealTransCardCheckPost checkRealTransCardCheckQry = null;

	private static PS_RealTransSubmit parserRealTranSubmitQry = null;
	private static CHE_RealTransSubmit checkRealTransSubmitQry = null;

	private static PS_PayArrearageQry parserPayArrearageQry = null;
	private static CHE_PayArrearageQry checkPayArrearageQry = null;

	/**
	 * The constructor is private, so instances come only from getInstance. The null test keeps an
	 * existing HttpsManager from being replaced.
	 */
	private TaskManager() {
		if (httpsManager == null)
			httpsManager = new HttpsManager();
	}

	/**
	 * Creates the singleton on the first call and returns that same object on every later call.
	 */
	public static TaskManager getInstance() {
		if (manager == null)
			manager = new TaskManager();
		return manager;
	}

	/**
	 * Entry point for all requests. The CMD_TYPE code picks one private method, and obj must be
	 * the command type that method casts to; a mismatch throws ClassCastException. Network, URL
	 * and JSON exceptions from the chosen method reach the caller unchanged.
	 */
	public Object excute(int CMD_TYPE, Object obj)
			throws MalformedURLException, IOException, JSONException {
		// Example: excute(4, cmd) runs doLogin(cmd) and yields an RE_Login, or null when the
		// gateway's reply body is empty. Codes 38 and 39 have no case.
		switch (CMD_TYPE) {
		case 0:
			return doRegist(obj);
		case 1:
			return getActivationCode(obj);
		case 2:
			return checkActivationCode(obj);
		case 3:
			return completeRegistInfo(obj);
		case 4:
			return doLogin(obj);
		case 5:
			return searchAccountInformation_UsrName(obj);
		case 6:
			return searchAccountInformation_ID(obj);
		case 7:
			return searchOrders(obj);
		case 8:
			return payOrder(obj);
		case 9:
			return createPhoneRechargeOrder(obj);
		case 10:
			return phoneRecharge(obj);
		case 11:
			return debitCardBalance(obj);
		case 12:
			return getFarmWithdrawalFee(obj);
		case 13:
			return farmWithdrawal(obj);
		case 14:
			return forgetPswGetCode(obj);
		case 15:
			return forgetPswSendCode(obj);
		case 16:
			return modifyBindMobile(obj);
		case 17:
			return modifyBindMobileTest(obj);
		case 18:
			return getTransferFee(obj);
		case 19:
			return transfer(obj);
		case 20:
			return creditCardRepayTest(obj);
		case 21:
			return creditCardRepay(obj);
		case 22:
			return RFBBindTest(obj);
		case 23:
			return RFBBind(obj);
		case 24:
			// Code 24 always returns null, because RFBUnbindGetCode discards the gateway's reply.
			return RFBUnbindGetCode(obj);
		case 25:
			return RFBUnbind(obj);
		case 26:
			return pay(obj);
		case 27:
			return createCATVOrder(obj);
		case 28:
			return CATVPay(obj);
		case 29:
			return setPersonalRepayAccount(obj);
		case 30:
			return personalRepay(obj);
		case 31:
			return checkAppVersion(obj);
		case 32:
			return resetLoginPsw(obj);
		case 33:
			return modifyLoginPsw(obj);
		case 34:
			return getProvince(obj);
		case 35:
			return checkLoanAccount(obj);
		case 36:
			return getSupportCompany(obj);
		case 37:
			return createWEGOrder(obj);
		case 40:
			// Code 40 reuses the withdrawal-fee parser and checker through getLoanRepayFee.
			return getLoanRepayFee(obj);
		// 实名认证
		case 41:
			return doAuthenRealName(obj);
		case 42:
			return doAuthenRealNameQry(obj);
		case 43:
			return doRealTransCardQry(obj);
		case 44:
			return doRealTransCardCheckQry(obj);
		case 45:
			return doRealTransSubmitQry(obj);
		case 46:
			return doPayArrearageQry(obj);
		case 47:
			// Code 47 always returns null; its results are the files and preference values that
			// doDataCheck writes.
			return doDataCheck(obj);
		}
		// Reached for any code without a case. The caller gets the same null here as for an empty
		// reply, so null alone does not show which of the two happened.
		return null;

	}

	/**
	 * Downloads the bank lists, sorts them by IDENTITYCODE into five private text files, then
	 * stores the command's data version and level in the preferences named "a". It always returns
	 * null. Unlike the other methods it does not test for an empty reply, so an empty or non-JSON
	 * body makes the JSONObject constructor throw JSONException.
	 */
	private Object doDataCheck(Object obj)
			throws MalformedURLException, IOException, JSONException {

		// The command supplies the request body here and, further down, the version values that
		// are saved; nothing saved to preferences comes from the reply.
		CMD_DataCheck cmd = (CMD_DataCheck) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/630001.tran";
		String results = httpsManager.doPost(url, content);

		// 解析
		JSONObject jsonobj = new JSONObject(results);
		// The reply must hold an array under "GRP"; getJSONArray throws JSONException if the key
		// is missing or is not an array.
		JSONArray recordArray = jsonobj.getJSONArray("GRP");

		// Each string collects lines of the form BANK_CODE|BANK_NAME followed by a newline.
		// Example: two records with IDENTITYCODE "4", codes A and C and names B and D, give
		// creditcardrepaybanks = "A|B\nC|D\n". A category with no records stays empty and its file
		// gets only the line separator that println adds.
		String realnamepostbanks = "";String bankcardnamepostbanks = "";String creditcardrepaybanks = "";String transpostbanks = "";String loanrepaymentbanks = "";
		for (int i = 0; i < recordArray.length(); i++) {
			// The index stays below length(), so opt returns the element itself; the cast throws
			// ClassCastException if an element is not a JSON object.
			JSONObject record = (JSONObject) recordArray.opt(i);
			// A record without IDENTITYCODE, BANK_CODE or BANK_NAME throws JSONException inside
			// the loop, so the method stops before any file is written.
			String identitycode = record.getString("IDENTITYCODE");
			// Codes are compared as exact strings: "1" goes to realname, "2" to bankcardname, "3"
			// to trans, "4" to creditcardrepay and "5" to loanrepayment. Any other value,
			// including "01" or " 1", is skipped without error.
			if (identitycode.equals("1"))
				realnamepostbanks += record.getString("BANK_CODE") + "|"
						+ record.getString("BANK_NAME") + "\n";
			else if (identitycode.equals("2"))
				bankcardnamepostbanks += record.getString("BANK_CODE") + "|"
						+ record.getString("BANK_NAME") + "\n";
			else if (identitycode.equals("3"))
				transpostbanks += record.getString("BANK_CODE") + "|"
						+ record.getString("BANK_NAME") + "\n";
			else if (identitycode.equals("4"))
				creditcardrepaybanks += record.getString("BANK_CODE") + "|"
						+ record.getString("BANK_NAME") + "\n";
			else if (identitycode.equals("5"))
				loanrepaymentbanks += record.getString("BANK_CODE") + "|"
						+ record.getString("BANK_NAME") + "\n";
			
		}
		// This step needs Welcome.context to be set already. With MODE_PRIVATE, openFileOutput
		// replaces any existing file of that name. The file name "bandcardnamepostbanks" is
		// spelled differently from the variable, so code that reads the file must use this exact
		// name.
		FileOutputStream fOut = Welcome.context.openFileOutput(
				"bandcardnamepostbanks", Context.MODE_PRIVATE);
		// Closing the PrintStream also closes the FileOutputStream beneath it, so each file is
		// released before fOut is reused for the next file.
		PrintStream pOut = new PrintStream(fOut);
		pOut.println(bankcardnamepostbanks);
		pOut.close();
		fOut = Welcome.context.openFileOutput(
				"creditcardrepaybanks", Context.MODE_PRIVATE);
		pOut = new PrintStream(fOut);
		pOut.println(creditcardrepaybanks);
		pOut.close();
		fOut = Welcome.context.openFileOutput(
				"loanrepaymentbanks", Context.MODE_PRIVATE);
		pOut = new PrintStream(fOut);
		pOut.println(loanrepaymentbanks);
		pOut.close();
		fOut = Welcome.context.openFileOutput(
				"realnamepostbanks", Context.MODE_PRIVATE);
		pOut = new PrintStream(fOut);
		pOut.println(realnamepostbanks);
		pOut.close();
		fOut = Welcome.context.openFileOutput(
				"transpostbanks", Context.MODE_PRIVATE);
		pOut = new PrintStream(fOut);
		pOut.println(transpostbanks);
		pOut.close();
		// These preferences are written only after all five files have been written. If anything
		// above throws, the stored dataVersion and dataLevel keep their old values.
		SharedPreferences spf = Welcome.context.getSharedPreferences("a",
				Context.MODE_PRIVATE);
		// 将得到的数据更新到本地配置文件
		SharedPreferences.Editor editor = spf.edit();
		// The version and level come from the command's getters, not from the reply, so they
		// record what the client sent with this request.
		editor.putString("dataVersion", cmd.getClientDataVersion());
		editor.putString("dataLevel", cmd.getClientDataLevel());
		// commit writes synchronously and returns a success flag, which this code does not read.
		editor.commit();
		return null;
	}

	/**
	 * Requests the fee for a loan repayment and reads the reply with the same fee parser and
	 * checker that getFarmWithdrawalFee uses; it returns null when the reply body is empty.
	 */
	private Object getLoanRepayFee(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserFWDGetFee == null)
			parserFWDGetFee = PS_FWDGetFee.getInstance();
		if (checkFWDGetFee == null)
			checkFWDGetFee = CHE_FWDGetFee.getInstance();

		// obj must be a CMD_LoanRepayGetFee; any other type throws ClassCastException before a
		// request is sent.
		CMD_LoanRepayGetFee cmd = (CMD_LoanRepayGetFee) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620242.tran";
		String results = httpsManager.doPost(url, content);

		// An empty body is the only case turned into null here. Any other text goes to the parser,
		// and any exception from analysis or check reaches the caller of excute.
		if (results.equals(""))
			return null;
		else
			return checkFWDGetFee.check(parserFWDGetFee.analysis(results));
	}

	/**
	 * Creates a WEG order. The reply goes through its own parser and checker, and the method
	 * returns null for an empty reply body.
	 */
	private Object createWEGOrder(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserWEGOrder == null)
			parserWEGOrder = PS_WEGOrder.getInstance();
		if (checkWEGOrder == null)
			checkWEGOrder = CHE_WEGOrder.getInstance();

		CMD_WEGOrder cmd = (CMD_WEGOrder) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620184.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkWEGOrder.check(parserWEGOrder.analysis(results));
	}

	/**
	 * Fetches the supported companies and returns the checked result of the dedicated parser, or
	 * null when the reply body is empty.
	 */
	private Object getSupportCompany(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserSupportCompany == null)
			parserSupportCompany = PS_SupportCompany.getInstance();
		if (checkSupportCompany == null)
			checkSupportCompany = CHE_SupportCompany.getInstance();

		CMD_SupportCompany cmd = (CMD_SupportCompany) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620181.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkSupportCompany.check(parserSupportCompany
					.analysis(results));
	}

	/**
	 * Checks a loan account through its own parser and checker; an empty reply body gives null.
	 */
	private Object checkLoanAccount(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCheckLoanAccount == null)
			parserCheckLoanAccount = PS_CheckLoanAccount.getInstance();
		if (checkCheckLoanAccount == null)
			checkCheckLoanAccount = CHE_CheckLoanAccount.getInstance();

		CMD_CheckLoanAccount cmd = (CMD_CheckLoanAccount) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620241.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCheckLoanAccount.check(parserCheckLoanAccount
					.analysis(results));
	}

	/**
	 * Fetches the supported provinces. Unlike most request methods, it catches every exception
	 * thrown while parsing or checking and returns null, so a malformed reply looks the same as an
	 * empty one. Exceptions from doPost still reach the caller.
	 */
	private Object getProvince(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserSupportCities == null)
			parserSupportCities = PS_SupportCities.getInstance();
		if (checkSupportCities == null)
			checkSupportCities = CHE_SupportCities.getInstance();

		// The command type is CMD_SupportProvince, while the parser and checker used below are the
		// SupportCities ones.
		CMD_SupportProvince cmd = (CMD_SupportProvince) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620180.tran";
		String results = httpsManager.doPost(url, content);

		// re starts as null and is returned unchanged when the reply is empty or when parsing
		// fails.
		RE_SupportProvince re = null;
		if (!results.equals("")) {
			try {
				re = checkSupportCities.check(parserSupportCities
						.analysis(results));
			} catch (Exception ex) {
				re = null;
			}
		}
		return re;
	}

	/**
	 * Changes the login password and checks the reply with CHE_ResetLoginPsw over PS_Common
	 * output, the same pair resetLoginPsw uses. Only the command type and the endpoint differ
	 * between the two methods.
	 */
	private Object modifyLoginPsw(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkResetLoginPsw == null)
			checkResetLoginPsw = CHE_ResetLoginPsw.getInstance();

		CMD_ModifyLoginPsw cmd = (CMD_ModifyLoginPsw) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620311.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkResetLoginPsw.check(parserCommon.analysis(results));
	}

	/**
	 * Resets the login password. The reply is read by the shared generic parser and the
	 * reset-password checker; null means the reply body was empty.
	 */
	private Object resetLoginPsw(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkResetLoginPsw == null)
			checkResetLoginPsw = CHE_ResetLoginPsw.getInstance();

		CMD_ResetLoginPsw cmd = (CMD_ResetLoginPsw) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620307.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkResetLoginPsw.check(parserCommon.analysis(results));
	}

	/**
	 * Asks the gateway about the app version and returns the checked result of the version parser,
	 * or null for an empty reply body.
	 */
	private Object checkAppVersion(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCheckVersion == null)
			parserCheckVersion = PS_CheckVersion.getInstance();
		if (checkCheckVersion == null)
			checkCheckVersion = CHE_CheckVersion.getInstance();

		CMD_CheckVersion cmd = (CMD_CheckVersion) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/630000.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCheckVersion.check(parserCheckVersion
					.analysis(results));
	}

	/**
	 * Submits a personal repayment; the reply goes through the PersonalRepay parser and checker.
	 */
	private Object personalRepay(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserPersonalRepay == null)
			parserPersonalRepay = PS_PersonalRepay.getInstance();
		if (checkPersonalRepay == null)
			checkPersonalRepay = CHE_PersonalRepay.getInstance();

		CMD_PersonalRepay cmd = (CMD_PersonalRepay) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620243.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkPersonalRepay.check(parserPersonalRepay
					.analysis(results));
	}

	/**
	 * Sets the personal repayment account. The reply is read by the shared generic parser and
	 * judged by CHE_SetPersonalRepayAccount.
	 */
	private Object setPersonalRepayAccount(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkSetPersonalRepayAccount == null)
			checkSetPersonalRepayAccount = CHE_SetPersonalRepayAccount
					.getInstance();

		CMD_SetPersonalRepayAccount cmd = (CMD_SetPersonalRepayAccount) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620240.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkSetPersonalRepayAccount.check(parserCommon
					.analysis(results));
	}

	/**
	 * Pays a CATV order. The reply is read by the shared generic parser and judged by CHE_CATVPay;
	 * an empty reply body gives null.
	 */
	private Object CATVPay(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkCATVPay == null)
			checkCATVPay = CHE_CATVPay.getInstance();

		CMD_CATVPay cmd = (CMD_CATVPay) obj;
		String content = cmd.getRequestContent();
		// The url value is passed to doPost exactly as it is written here.
		String url = "";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCATVPay.check(parserCommon.analysis(results));
	}

	/**
	 * Creates a CATV order through its own parser and checker, unlike CATVPay, which reads its
	 * reply with the generic parser.
	 */
	private Object createCATVOrder(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCATVOrder == null)
			parserCATVOrder = PS_CATVOrder.getInstance();
		if (checkCATVOrder == null)
			checkCATVOrder = CHE_CATVOrder.getInstance();

		CMD_CATVOrder cmd = (CMD_CATVOrder) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620186.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCATVOrder.check(parserCATVOrder.analysis(results));
	}

	/**
	 * General payment request: the generic parser reads the reply and CHE_Pay judges it; an empty
	 * body gives null.
	 */
	private Object pay(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkPay == null)
			checkPay = CHE_Pay.getInstance();

		CMD_Pay cmd = (CMD_Pay) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620185.tran6";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkPay.check(parserCommon.analysis(results));
	}

	/**
	 * Unbinds RFB with a command of type CMD_UnbindRFB. The reply goes through parserCommon and
	 * CHE_RFBUnbind.
	 */
	private Object RFBUnbind(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkRFBUnbind == null)
			checkRFBUnbind = CHE_RFBUnbind.getInstance();

		CMD_UnbindRFB cmd = (CMD_UnbindRFB) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620164.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRFBUnbind.check(parserCommon.analysis(results));
	}

	/**
	 * Requests an unbind code for the mobile number passed as a plain String. The gateway's reply
	 * is ignored and the method always returns null, so the caller cannot tell from the result
	 * whether the request succeeded. getActivationCode's unbind-code branch posts to the same
	 * endpoint but sends the command's own body and parses the reply.
	 */
	private Object RFBUnbindGetCode(Object obj)
			throws MalformedURLException, IOException, JSONException {
		String data = (String) obj;
		// Both name and value are form-encoded in UTF-8, so a value such as "+86 1" becomes
		// "mobile=%2B86+1". The UnsupportedEncodingException that encode declares is an
		// IOException, which the throws clause already covers.
		String content = URLEncoder.encode("mobile", "UTF-8") + "="
				+ URLEncoder.encode(data, "UTF-8");
		String url = "https://www.paygate.example:8443/user/620166.tran";
		httpsManager.doPost(url, content);

		return null;
	}

	/**
	 * Binds RFB. It takes the same CMD_BindRFB command as RFBBindTest but posts to its own
	 * endpoint and is judged by CHE_RFBBind.
	 */
	private Object RFBBind(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkRFBBind == null)
			checkRFBBind = CHE_RFBBind.getInstance();

		CMD_BindRFB cmd = (CMD_BindRFB) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620162.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRFBBind.check(parserCommon.analysis(results));
	}

	/**
	 * Takes the same CMD_BindRFB command type as RFBBind, posts it to a separate endpoint and
	 * judges the reply with CHE_RFBBindTest over the generic parser.
	 */
	private Object RFBBindTest(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkRFBBindTest == null)
			checkRFBBindTest = CHE_RFBBindTest.getInstance();

		CMD_BindRFB cmd = (CMD_BindRFB) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620160.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRFBBindTest.check(parserCommon.analysis(results));
	}

	/**
	 * Submits a credit-card repayment; the reply is handled by the CreditCardRepay parser and
	 * checker.
	 */
	private Object creditCardRepay(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCreditCardRepay == null)
			parserCreditCardRepay = PS_CreditCardRepay.getInstance();
		if (checkCreditCardRepay == null)
			checkCreditCardRepay = CHE_CreditCardRepay.getInstance();

		CMD_CreditCardRepay cmd = (CMD_CreditCardRepay) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620142.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCreditCardRepay.check(parserCreditCardRepay
					.analysis(results));
	}

	/**
	 * Sends the test variant of the credit-card repayment. It has its own command, parser and
	 * checker types, separate from creditCardRepay.
	 */
	private Object creditCardRepayTest(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCreditCardRepayTest == null)
			parserCreditCardRepayTest = PS_CreditCardRepayTest.getInstance();
		if (checkCreditCardRepayTest == null)
			checkCreditCardRepayTest = CHE_CreditCardRepayTest.getInstance();

		CMD_CreditCardRepayTest cmd = (CMD_CreditCardRepayTest) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620140.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkCreditCardRepayTest.check(parserCreditCardRepayTest
					.analysis(results));
	}

	/**
	 * Performs a transfer. The reply is read by parserCommon and judged by checkTransfer, not by
	 * the fee parser that getTransferFee uses.
	 */
	private Object transfer(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkTransfer == null)
			checkTransfer = CHE_Transfer.getInstance();

		CMD_Transfer cmd = (CMD_Transfer) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620121.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkTransfer.check(parserCommon.analysis(results));
	}

	/**
	 * Requests the transfer fee; the reply goes through PS_TransferGetFee and CHE_GetTransferFee.
	 */
	private Object getTransferFee(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserTransferFee == null)
			parserTransferFee = PS_TransferGetFee.getInstance();
		if (checkTransferFee == null)
			checkTransferFee = CHE_GetTransferFee.getInstance();

		CMD_GetTransferFee cmd = (CMD_GetTransferFee) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620120.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkTransferFee.check(parserTransferFee.analysis(results));
	}

	/**
	 * Performs a farm withdrawal. The reply is read by the generic parser and judged by CHE_FWD.
	 */
	private Object farmWithdrawal(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkFWD == null)
			checkFWD = CHE_FWD.getInstance();

		CMD_FWD cmd = (CMD_FWD) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620102.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkFWD.check(parserCommon.analysis(results));
	}

	/**
	 * Requests the farm-withdrawal fee. It fills the same cached fee parser and checker that
	 * getLoanRepayFee relies on, so whichever of the two runs first creates them.
	 */
	private Object getFarmWithdrawalFee(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserFWDGetFee == null)
			parserFWDGetFee = PS_FWDGetFee.getInstance();
		if (checkFWDGetFee == null)
			checkFWDGetFee = CHE_FWDGetFee.getInstance();

		CMD_FWDGetFee cmd = (CMD_FWDGetFee) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620100.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkFWDGetFee.check(parserFWDGetFee.analysis(results));
	}

	/**
	 * Handles code 17. It uses the ModifyBindMobileSendCode command, parser and checker, and
	 * returns null on an empty reply body.
	 */
	private Object modifyBindMobileTest(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserModifyBindMobileSendCode == null)
			parserModifyBindMobileSendCode = PS_ModifyBindMobileSendCode
					.getInstance();
		if (checkModifyBindMobileSendCode == null)
			checkModifyBindMobileSendCode = CHE_ModifyBindMobileSendCode
					.getInstance();

		CMD_ModifyBindMobileSendCode cmd = (CMD_ModifyBindMobileSendCode) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620323.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkModifyBindMobileSendCode
					.check(parserModifyBindMobileSendCode.analysis(results));
	}

	/**
	 * Handles code 16 with the ModifyBindMobileGetCode command, parser and checker; the reply is
	 * parsed and checked only when it is not empty.
	 */
	private Object modifyBindMobile(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserModifyBindMobileGetCode == null)
			parserModifyBindMobileGetCode = PS_ModifyBindMobileGetCode
					.getInstance();
		if (checkModifyBindMobileGetCode == null)
			checkModifyBindMobileGetCode = CHE_ModifyBindMobileGetCode
					.getInstance();

		CMD_ModifyBindMobileGetCode cmd = (CMD_ModifyBindMobileGetCode) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620322.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkModifyBindMobileGetCode
					.check(parserModifyBindMobileGetCode.analysis(results));
	}

	/**
	 * Forgot-password send-code step with its own parser and checker; the url value is passed to
	 * doPost as written.
	 */
	private Object forgetPswSendCode(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserForgetPswSendCode == null)
			parserForgetPswSendCode = PS_ForgetPswSendCode.getInstance();
		if (checkForgetPswSendCode == null)
			checkForgetPswSendCode = CHE_ForgetPswSendCode.getInstance();

		CMD_ForgetPswSendCode cmd = (CMD_ForgetPswSendCode) obj;
		String content = cmd.getRequestContent();
		String url = "";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkForgetPswSendCode.check(parserForgetPswSendCode
					.analysis(results));
	}

	/**
	 * Forgot-password get-code step. It has the same shape as forgetPswSendCode but uses the
	 * GetCode command, parser and checker types.
	 */
	private Object forgetPswGetCode(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserForgetPswGetCode == null)
			parserForgetPswGetCode = PS_ForgetPswGetCode.getInstance();
		if (checkForgetPswGetCode == null)
			checkForgetPswGetCode = CHE_ForgetPswGetCode.getInstance();

		CMD_ForgetPswGetCode cmd = (CMD_ForgetPswGetCode) obj;
		String content = cmd.getRequestContent();
		String url = "";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkForgetPswGetCode.check(parserForgetPswGetCode
					.analysis(results));
	}

	/**
	 * Queries a debit-card balance and returns the checked result of the balance parser, or null
	 * for an empty reply body.
	 */
	private Object debitCardBalance(Object obj)
			throws JSONException, MalformedURLException, IOException {
		if (parserDebitCardBalance == null)
			parserDebitCardBalance = PS_DebitCardBalance.getInstance();
		if (checkDebitCardBalance == null)
			checkDebitCardBalance = CHE_DebitCardBalance.getInstance();

		CMD_DebitCardBalance cmd = (CMD_DebitCardBalance) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620080.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkDebitCardBalance.check(parserDebitCardBalance
					.analysis(results));
	}

	/**
	 * Carries out a phone recharge. The reply is read by the generic parser and judged by
	 * CHE_PhoneRecharge.
	 */
	private Object phoneRecharge(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkPhoneRecharge == null)
			checkPhoneRecharge = CHE_PhoneRecharge.getInstance();

		CMD_PhoneRecharge cmd = (CMD_PhoneRecharge) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620061.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkPhoneRecharge.check(parserCommon.analysis(results));
	}

	/**
	 * Creates a phone recharge order through the PhoneCreateRechargeOrder parser and checker.
	 */
	private Object createPhoneRechargeOrder(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserPhoneRechargeOrder == null)
			parserPhoneRechargeOrder = PS_PhoneCreateRechargeOrder
					.getInstance();
		if (checkPhoneRechargeOrder == null)
			checkPhoneRechargeOrder = CHE_PhoneCreateRechargeOrder
					.getInstance();

		CMD_PhoneCreateRechargeOrder cmd = (CMD_PhoneCreateRechargeOrder) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620060.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkPhoneRechargeOrder.check(parserPhoneRechargeOrder
					.analysis(results));
	}

	/**
	 * Pays an order. The declared RE_PayOrder return type means checkPayOrder.check yields that
	 * type directly.
	 */
	private RE_PayOrder payOrder(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserPayOrder == null)
			parserPayOrder = PS_PayOrder.getInstance();
		if (checkPayOrder == null)
			checkPayOrder = CHE_PayOrder.getInstance();

		CMD_PayOrders cmd = (CMD_PayOrders) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620001.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkPayOrder.check(parserPayOrder.analysis(results));
	}

	/**
	 * Searches orders and returns the list that checkOrders builds from the parsed reply, or null
	 * when the reply body is empty.
	 */
	private ArrayList<Order> searchOrders(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserOrders == null)
			parserOrders = PS_Orders.getInstance();
		if (checkOrders == null)
			checkOrders = CHE_Orders.getInstance();

		CMD_SearchOrders cmd = (CMD_SearchOrders) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620000.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkOrders.check(parserOrders.analysis(results));
	}

	/**
	 * Looks up account information by user ID, passed as a String. The body is built by plain
	 * concatenation without URL encoding. A null obj becomes the text "userID=null", because
	 * string concatenation renders null that way.
	 */
	private Object searchAccountInformation_ID(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserSearchAccInformation == null)
			parserSearchAccInformation = PS_SearchAccountInformation
					.getInstance();
		if (checkSearchAccInformation == null)
			checkSearchAccInformation = CHE_SearchAccountInformation
					.getInstance();
		// Example: obj "u42" gives the body "userID=u42"; a value containing & or = would be sent
		// as is.
		String content = "userID=" + (String) obj;
		String url = "https://www.paygate.example:8443/user/610081.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkSearchAccInformation
					.check(parserSearchAccInformation.analysis(results));

	}

	/**
	 * Looks up account information by login name. It shares the cached parser and checker with
	 * searchAccountInformation_ID.
	 */
	private Object searchAccountInformation_UsrName(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserSearchAccInformation == null)
			parserSearchAccInformation = PS_SearchAccountInformation
					.getInstance();
		if (checkSearchAccInformation == null)
			checkSearchAccInformation = CHE_SearchAccountInformation
					.getInstance();
		// As in the ID lookup, the value is not encoded; "alice" gives the body "loginName=alice".
		String content = "loginName=" + (String) obj;
		String url = "https://www.paygate.example:8443/user/610080.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkSearchAccInformation
					.check(parserSearchAccInformation.analysis(results));
	}

	/**
	 * Registers a user. It accepts the same CMD_RegistOrLogin command type as doLogin but uses its
	 * own endpoint, the PS_Regist parser and the CHE_Regist checker.
	 */
	private RE_Regist doRegist(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserRegist == null)
			parserRegist = PS_Regist.getInstance();
		if (checkRegist == null)
			checkRegist = CHE_Regist.getInstance();

		CMD_RegistOrLogin cmd = (CMD_RegistOrLogin) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/610000.tran?";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRegist.check(parserRegist.analysis(results));
	}

	/**
	 * Requests an activation or authentication code. Each of the three flags on the command
	 * triggers its own post, and results holds the reply of the last post made, so if several
	 * flags are set only the last reply is parsed. If no flag is set, nothing is sent and the
	 * method returns null.
	 */
	private RE_GetActivationCode getActivationCode(Object obj)
			throws MalformedURLException, IOException, JSONException {

		if (parserGetActiveCode == null)
			parserGetActiveCode = PS_GetActivationCode.getInstance();

		CMD_ActiveOrAuthCode cmd = (CMD_ActiveOrAuthCode) obj;
		// Starting empty sends the no-flag case into the null branch below without any network
		// call.
		String results = "";
		if (cmd.isActiveCode()) {
			// Example: data "bob" with isActiveCode set posts "loginName=bob", with the value left
			// unencoded.
			String content = "loginName=" + cmd.getData();
			String url = "https://www.paygate.example:8443/user/610020.tran";
			results = httpsManager.doPost(url, content);
		}
		if (cmd.isAuthCode()) {
			String content = "recvCodeObj=" + cmd.getData();
			String url = "https://www.paygate.example:8443/user/620305.tran";
			results = httpsManager.doPost(url, content);
		}
		// This branch sends the command's own request body instead of building one from getData.
		if (cmd.isUnbindAuthCode()) {
			String url = "https://www.paygate.example:8443/user/620166.tran";
			results = httpsManager.doPost(url, cmd.getRequestContent());
		}

		if (results.equals(""))
			return null;
		else
			return CHE_GetActivationCode.getInstance().check(
					parserGetActiveCode.analysis(results));
	}

	/**
	 * Verifies an activation or authentication code. Both branches post the same body from the
	 * command; which flag is set only chooses the endpoint. If both are set, the second reply
	 * wins, and if neither is set the method returns null without sending anything.
	 */
	private RE_CheckActivationCode checkActivationCode(Object obj)
			throws MalformedURLException, IOException, JSONException {

		if (checkCheckActiveCode == null)
			checkCheckActiveCode = CHE_CheckActivationCode.getInstance();
		if (parserCheckActiveCode == null)
			parserCheckActiveCode = PS_CheckActivationCode.getInstance();

		CMD_CheckActivationCode cmd = (CMD_CheckActivationCode) obj;
		String content = cmd.getRequestContent();
		String results = "";
		if (cmd.isActiveCode()) {
			String url = "https://www.paygate.example:8443/user/610021.tran";
			results = httpsManager.doPost(url, content);
		}
		if (cmd.isAuthCode()) {
			String url = "https://www.paygate.example:8443/user/620306.tran";
			results = httpsManager.doPost(url, content);
		}

		if (results.equals(""))
			return null;
		else
			return checkCheckActiveCode.check(parserCheckActiveCode
					.analysis(results));
	}

	/**
	 * Completes registration details. The reply is read by the generic parser and judged by
	 * CHE_CompleteRegistInformation.
	 */
	private RE_Common completeRegistInfo(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserCommon == null)
			parserCommon = PS_Common.getInstance();
		if (checkCompleteRegistInformation == null)
			checkCompleteRegistInformation = CHE_CompleteRegistInformation
					.getInstance();

		CMD_CompleteRegistInfomation cmd = (CMD_CompleteRegistInfomation) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/610040.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else {
			return checkCompleteRegistInformation.check(parserCommon
					.analysis(results));
		}
	}

	/**
	 * Logs in with a CMD_RegistOrLogin command and returns the RE_Login built by the login parser
	 * and checker, or null for an empty reply body.
	 */
	private RE_Login doLogin(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserLogin == null)
			parserLogin = PS_Login.getInstance();
		if (checkLogin == null)
			checkLogin = CHE_Login.getInstance();

		CMD_RegistOrLogin cmd = (CMD_RegistOrLogin) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/610060.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkLogin.check(parserLogin.analysis(results));
	}

	// 实名认证
	private RE_RealNamePost doAuthenRealName(Object obj)
			throws MalformedURLException, IOException, JSONException {
		// Posts a real-name authentication. The reply goes through PS_RealNameAuthen and
		// CHE_RealNamePost; an empty body gives null.
		if (parserRealName == null)
			parserRealName = PS_RealNameAuthen.getInstance();
		if (checkRealNamePost == null)
			checkRealNamePost = CHE_RealNamePost.getInstance();

		CMD_RealAuthenPost cmd = (CMD_RealAuthenPost) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620088.tran6";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRealNamePost.check(parserRealName.analysis(results));
	}

	/**
	 * Queries real-name status with its own parser and checker and returns the resulting
	 * RE_RealNameQry.
	 */
	private RE_RealNameQry doAuthenRealNameQry(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserRealNameQry == null)
			parserRealNameQry = PS_RealNameQry.getInstance();
		if (checkRealNameQry == null)
			checkRealNameQry = CHE_RealNameQry.getInstance();

		CMD_RealAuthenQry cmd = (CMD_RealAuthenQry) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620091.tran6";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRealNameQry.check(parserRealNameQry.analysis(results));
	}

	/**
	 * Queries cards for a real-name transfer; the result is an RE_RealTransCardQry, or null when
	 * the reply body is empty.
	 */
	private RE_RealTransCardQry doRealTransCardQry(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserRealTransCardQry == null)
			parserRealTransCardQry = PS_RealTransCardQry.getInstance();
		if (checkRealTransCardQry == null)
			checkRealTransCardQry = CHE_RealTransCardQry.getInstance();

		CMD_RealTransCardQry cmd = (CMD_RealTransCardQry) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620173.tran6";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRealTransCardQry
					.check(parserRealTransCardQry.analysis(results));
	}

	/**
	 * Submits a card check for a real-name transfer and returns the RE_RealTransCardCheckPost
	 * built by the paired parser and checker.
	 */
	private RE_RealTransCardCheckPost doRealTransCardCheckQry(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserRealTransCardCheckQry == null)
			parserRealTransCardCheckQry = PS_RealTransCardCheckQry
					.getInstance();
		if (checkRealTransCardCheckQry == null)
			checkRealTransCardCheckQry = CHE_RealTransCardCheckPost
					.getInstance();

		CMD_RealTransCardCheckPost cmd = (CMD_RealTransCardCheckPost) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620170.tran6";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRealTransCardCheckQry
					.check(parserRealTransCardCheckQry.analysis(results));
	}

	/**
	 * Submits a real-name transfer. It posts to the same endpoint that transfer uses, but reads
	 * the reply with PS_RealTransSubmit and CHE_RealTransSubmit, so it returns a typed
	 * RE_RealTransSubmitPost instead of the generic result.
	 */
	private RE_RealTransSubmitPost doRealTransSubmitQry(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserRealTranSubmitQry == null)
			parserRealTranSubmitQry = PS_RealTransSubmit.getInstance();
		if (checkRealTransSubmitQry == null)
			checkRealTransSubmitQry = CHE_RealTransSubmit.getInstance();

		CMD_RealTransSubmitPost cmd = (CMD_RealTransSubmitPost) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620121.tran";
		String results = httpsManager.doPost(url, content);

		if (results.equals(""))
			return null;
		else
			return checkRealTransSubmitQry.check(parserRealTranSubmitQry
					.analysis(results));
	}

	/**
	 * Queries arrears for payment with the PayArrearageQry parser and checker; null means the
	 * reply body was empty.
	 */
	private RE_PayArrearageQry doPayArrearageQry(Object obj)
			throws MalformedURLException, IOException, JSONException {
		if (parserPayArrearageQry == null)
			parserPayArrearageQry = PS_PayArrearageQry.getInstance();
		if (checkPayArrearageQry == null)
			checkPayArrearageQry = CHE_PayArrearageQry.getInstance();

		CMD_PayArrearage cmd = (CMD_PayArrearage) obj;
		String content = cmd.getRequestContent();
		String url = "https://www.paygate.example:8443/user/620187.tran";
		String results = httpsManager.doPost(url, content);
		if (results.equals(""))
			return null;
		else
			return checkPayArrearageQry.check(parserPayArrearageQry
					.analysis(results));
	}

}
