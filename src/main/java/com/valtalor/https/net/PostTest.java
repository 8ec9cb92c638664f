/*
 * Background task that sends one HTTPS POST with an empty JSON body through HttpsManager.doPost
 * and writes the reply to the log. Its parameters and return value go unused, and an IOException
 * is only logged.
 */
package com.valtalor.https.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class PostTest extends AsyncTask<String, String, String>{

	@Override
	protected String doInBackground(String... params) {
		try{
			String url = "https://192.168.1.108:8443/user/123456.tran";
			String json = "";
			String result = "";
			HttpsManager https = new HttpsManager();
			result = https.doPost(url, json);
			Log.i("AAA", "result = " + result);
		}catch(IOException e){
			Log.i("AAA", "io exception");
			e.printStackTrace();
		}
		return null;
	}

}
