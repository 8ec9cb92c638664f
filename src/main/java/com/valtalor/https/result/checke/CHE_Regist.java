/*
 * Sets the success flag on a RE_Regist response. For codes 1220, 1221, 1222 and the literal error,
 * it also sets a reason from string resources. One instance is shared after the first getInstance
 * call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Regist;

public class CHE_Regist {
	private static CHE_Regist checkerRegist = null;
	
	private CHE_Regist(){}
	
	public static CHE_Regist getInstance(){
		if(checkerRegist == null){
			checkerRegist = new CHE_Regist();
		}
		return checkerRegist;
	}
	
	public RE_Regist check(RE_Regist re){
		// Null is only logged, and the getResult call below needs a real response.
		if (re == null) {
			Log.i("AAA","re == null");
		}
		String result = re.getResult();
		if(result.equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
			if (result.equals("1220")) {
				re.setReason(RFTApplication.getStr(R.string.regist_1220));
			} else if (result.equals("1221")) {
				re.setReason(RFTApplication.getStr(R.string.regist_1221));
			} else if(result.equals("1222")){
				re.setReason(RFTApplication.getStr(R.string.regist_1222));
			} else if (result.equals("error")) {
				re.setReason(RFTApplication.getStr(R.string.regist_other));
			}
		}
	
		return re;
	}
}
