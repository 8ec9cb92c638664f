/*
 * Runs one repay-account binding request off the UI thread while a blocking progress dialog is
 * shown, then reports the outcome to the caller's Handler. onPreExecute shows the dialog.
 * doInBackground sends the command through TaskManager or, when Const.TESTING is set, builds a
 * fixed successful result after a one-second sleep. onPostExecute dismisses the dialog and posts a
 * Message whose what is the caller's code and whose data holds the result under the key "result".
 * The String params of execute are not read; the command comes from the constructor.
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
import com.valtalor.https.cmds.CMD_SetPersonalRepayAccount;
import com.valtalor.https.result.RE_Common;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_BindLoanCard extends AsyncTask<String,String,RE_Common> {
    
    private Handler handler;
    private int what;
    private Context context;
    private ProgressDialog dialog;
    private CMD_SetPersonalRepayAccount cmd;

    public Task_BindLoanCard(Context context,Handler handler, int what,CMD_SetPersonalRepayAccount cmd){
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
            dialog.setMessage(RFTApplication.getStr(R.string.binding_loan_account));
            // Not cancelable, so the back key cannot hide the dialog while the request runs.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    protected RE_Common doInBackground(String... params) {

        RE_Common result = null;
        if(Const.TESTING){
            try {
                Thread.sleep(1000);
                result = new RE_Common();
                result.setSuccess(true);
                result.setResult("1204");
                result.setReason("测试用的");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            try {

                // If any of the caught exceptions is thrown, the stack trace is printed and result
                // stays null, so the handler receives a null result.
                result = (RE_Common) TaskManager.getInstance().excute(29, cmd);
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
    protected void onPostExecute(RE_Common result) {
        super.onPostExecute(result);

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
