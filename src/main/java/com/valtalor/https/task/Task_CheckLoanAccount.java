/*
 * Queries loan accounts in the background and forwards the response, which can carry a list of
 * Card entries, to the caller's Handler. A non-cancelable dialog stays up from onPreExecute until
 * onPostExecute, which runs on the UI thread after doInBackground finishes. The response, or null,
 * travels in a Bundle under "result", tagged with the what value chosen by the caller.
 */
package com.valtalor.https.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.data.domain.Card;
import com.valtalor.https.cmds.CMD_CheckLoanAccount;
import com.valtalor.https.result.RE_CheckLoanAccount;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CheckLoanAccount extends AsyncTask<String,String,RE_CheckLoanAccount> {
    
    private Handler handler;
    private int what;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Command built by the caller; this is what gets sent, since the String params of execute are
     * never read.
     */
    private CMD_CheckLoanAccount cmd;

    public Task_CheckLoanAccount(Context context, Handler handler, int what,CMD_CheckLoanAccount cmd){
        this.handler=handler;
        this.what = what;
        this.context=context;
        this.cmd=cmd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(RFTApplication.getStr(R.string.checking_loan_account));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    protected RE_CheckLoanAccount doInBackground(String... params) {

        RE_CheckLoanAccount result = null;
        // Const.TESTING builds a successful response holding two Card objects with different bank
        // codes, added in order through addCard.
        if(Const.TESTING){
            try {
                Thread.sleep(1000);
                result = new RE_CheckLoanAccount();
                result.setSuccess(true);
                result.setResult("1204");
                result.setReason("测试用的");

                // Each Card carries a card number, bank code and name, branch, city and province
                // ids, and the holder's name.
                Card card = new Card();
                card.setBankCard("6222520915234419");
                card.setBankCode("0301");
                card.setBankName("XX银行");
                card.setBranch("aaa");
                card.setCityId("000");
                card.setProvinceId("0001");
                card.setTrueName("李四");

                Card card1 = new Card();
                card1.setBankCard("222222222");
                card1.setBankCode("0103");
                card1.setBankName("XX111银行");
                card1.setBranch("sss");
                card1.setCityId("111");
                card1.setProvinceId("0001");
                card1.setTrueName("李四11");

                result.addCard(card);
                result.addCard(card1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            try {

                // TaskManager's return is cast to RE_CheckLoanAccount; URL, IO and JSON exceptions
                // are printed and leave result null.
                result = (RE_CheckLoanAccount) TaskManager.getInstance().excute(35, cmd);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(RE_CheckLoanAccount result) {
        super.onPostExecute(result);

        // The dialog is dismissed before the message is queued to the handler.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);

        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);

        handler.sendMessage(msg);
    }
}
