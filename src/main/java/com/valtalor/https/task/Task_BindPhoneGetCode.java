/*
 * Asks the server for a verification code for changing the bound mobile and passes the reply to
 * the caller's Handler. A non-cancelable progress dialog stays up until the reply arrives. The
 * command and the message code are fixed at construction, and execute arguments are ignored.
 * doInBackground hands the command to TaskManager. onPostExecute then runs on the UI thread and
 * wraps whatever came back, including null, in a Bundle under "result" before sending it.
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
import com.valtalor.https.cmds.CMD_ModifyBindMobileGetCode;
import com.valtalor.https.result.RE_ModifyBindMobileGetCode;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_BindPhoneGetCode extends AsyncTask<String,String,RE_ModifyBindMobileGetCode> {
    
    private Handler handler;
    private int what;
    private Context context;
    private ProgressDialog dialog;
    private CMD_ModifyBindMobileGetCode cmd;

    public Task_BindPhoneGetCode(Context context,Handler handler, int what,CMD_ModifyBindMobileGetCode cmd){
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
            // The message text comes from a string resource through RFTApplication.getStr.
            dialog.setMessage(RFTApplication.getStr(R.string.getting_authcode));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    protected RE_ModifyBindMobileGetCode doInBackground(String... params) {

        RE_ModifyBindMobileGetCode result = null;
        // Const.TESTING replaces the request with a locally built successful response after a 1000
        // ms sleep.
        if(Const.TESTING){
            try {
                Thread.sleep(1000);
                result = new RE_ModifyBindMobileGetCode();
                result.setSuccess(true);
                result.setResult("1204");
                result.setReason("测试用的");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // Each of the three caught exception types is printed and swallowed, so a failure
                // reaches the receiver only as a null result.
                result = (RE_ModifyBindMobileGetCode) TaskManager.getInstance().excute(16, cmd);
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
    protected void onPostExecute(RE_ModifyBindMobileGetCode result) {
        super.onPostExecute(result);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // putSerializable stores the response object, which requires its type to be Serializable;
        // the receiver reads it back with the same "result" key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);

        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);

        handler.sendMessage(msg);
    }
}
