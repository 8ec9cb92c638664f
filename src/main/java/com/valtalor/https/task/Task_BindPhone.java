/*
 * Sends the new-mobile binding command in the background and delivers the response to a Handler as
 * a serializable Bundle entry. The AsyncTask lifecycle fixes the order: onPreExecute shows the
 * dialog on the UI thread, doInBackground makes the network call on a worker thread, and
 * onPostExecute dismisses the dialog and dispatches the Message back on the UI thread. The
 * receiving side tells this reply from others by the what value supplied to the constructor.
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
import com.valtalor.https.cmds.CMD_ModifyBindMobileSendCode;
import com.valtalor.https.result.RE_ModifyBindMobileSendCode;
import com.valtalor.utils.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_BindPhone extends AsyncTask<String,String,RE_ModifyBindMobileSendCode> {
    
    private Handler handler;
    private int what;
    private Context context;
    private ProgressDialog dialog;
    private CMD_ModifyBindMobileSendCode cmd;

    public Task_BindPhone(Context context,Handler handler, int what,CMD_ModifyBindMobileSendCode cmd){
        this.handler=handler;
        this.what = what;
        this.context=context;
        this.cmd=cmd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built only on the first onPreExecute; the null check keeps a second one
        // from being created.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(RFTApplication.getStr(R.string.binding_new_mobile));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    protected RE_ModifyBindMobileSendCode doInBackground(String... params) {

        RE_ModifyBindMobileSendCode result = null;
        // With Const.TESTING set, the server is skipped: after a one-second pause, a result marked
        // successful with code "1204" is returned. An interrupt during the pause leaves result
        // null.
        if(Const.TESTING){
            try {
                Thread.sleep(1000);
                result = new RE_ModifyBindMobileSendCode();
                result.setSuccess(true);
                result.setResult("1204");
                result.setReason("测试用的");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // The response from TaskManager is cast to RE_ModifyBindMobileSendCode; URL, IO or
                // JSON failures are only logged, leaving result null.
                result = (RE_ModifyBindMobileSendCode) TaskManager.getInstance().excute(17, cmd);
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
    protected void onPostExecute(RE_ModifyBindMobileSendCode result) {
        super.onPostExecute(result);

        // Dismissed only if still showing, so a dialog already closed is not dismissed again.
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
