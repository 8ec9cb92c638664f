/*
 * Single-instance checker for login results. check reads the result code, sets success for "0000",
 * and otherwise sets failure plus, for known codes, a localized reason fetched through
 * RFTApplication.getStr. The same RE_Login is returned, so callers read success and reason from
 * it.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Login;

public class CHE_Login {
	private static CHE_Login	checkerLogin = null;
	private CHE_Login() {
		
	}
	public static CHE_Login getInstance(){
		if(checkerLogin==null){
			checkerLogin = new CHE_Login();
		}
		return checkerLogin;
	}
	public RE_Login check(RE_Login re){
		if(re==null){
			Log.i("AAA","re == null");
		}
		String code = re.getResult();
		// Only the exact string "0000" counts, so the comparison is case- and
		// whitespace-sensitive.
		if(code.equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
			// Codes 1200, 1201 and 1204 through 1208 each have a login_ string. Codes 1202, 1203
			// and any other failing code leave the reason unset, so callers may see an empty or
			// earlier reason.
			if (code.equals("1200")) {
				re.setReason(RFTApplication.getStr(R.string.login_1200));
			}else if(code.equals("1201")){
				re.setReason(RFTApplication.getStr(R.string.login_1201));
			}else if(code.equals("1204")){
				re.setReason(RFTApplication.getStr(R.string.login_1204));
			}else if(code.equals("1205")){
				re.setReason(RFTApplication.getStr(R.string.login_1205));
			}else if(code.equals("1206")){
				re.setReason(RFTApplication.getStr(R.string.login_1206));
			}else if(code.equals("1207")){
				re.setReason(RFTApplication.getStr(R.string.login_1207));
			}else if(code.equals("1208")){
				re.setReason(RFTApplication.getStr(R.string.login_1208));
			}
			
		}
		
		return re;
	}
}
