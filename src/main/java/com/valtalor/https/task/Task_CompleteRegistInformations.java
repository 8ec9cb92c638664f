/*
 * Submits the command that completes registration information in the background while a wait
 * dialog is shown, then forwards the response to a Handler. The AsyncTask is typed to take
 * CMD_CompleteRegistInfomation arguments, yet doInBackground uses the command stored by the
 * constructor and ignores params. onPostExecute dismisses the dialog and posts a Message carrying
 * the caller's what code and the response under "result".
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
import com.valtalor.https.cmds.CMD_CompleteRegistInfomation;
import com.valtalor.https.result.RE_Common;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_CompleteRegistInformations extends AsyncTask<CMD_CompleteRegistInfomation,String,RE_Common> {
    
    private Handler handler;
    private int what;
    private Context context;
    private ProgressDialog dialog;
    private CMD_CompleteRegistInfomation cmd;

    public Task_CompleteRegistInformations(Context context,Handler handler, int what,CMD_CompleteRegistInfomation cmd){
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
            dialog.setMessage(RFTApplication.getStr(R.string.working_waite));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    protected RE_Common doInBackground(CMD_CompleteRegistInfomation... params) {

        RE_Common result = null;
        // Here the test result is created even when the sleep is interrupted, because construction
        // follows the try block. It has success true and a reason set, but no result code.
        if(Const.TESTING){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = new RE_Common();
            result.setSuccess(true);
            result.setReason("testing...");

        }else {
            try {
                // When TaskManager throws, the exception is printed and result remains null, which
                // the receiver then gets in the bundle.
                result = (RE_Common) TaskManager.getInstance().excute(3, cmd);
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
    protected void onPostExecute(RE_Common re_completeRegistInfomation) {
        super.onPostExecute(re_completeRegistInfomation);

        // onPostExecute runs on the UI thread, so the dialog is dismissed and the message sent
        // from there.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("result", re_completeRegistInfomation);

        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);

        handler.sendMessage(msg);
    }
}
