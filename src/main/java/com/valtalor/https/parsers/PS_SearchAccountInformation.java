/*
 * Parses an account information query reply by copying thirteen top-level string fields of the
 * JSON text into a new RE_SearchAccountInformation. These cover the user id, the names, the
 * contact details, the certificate type and number, the state, the user type and three flags.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_SearchAccountInformation;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 查询账户信息返回结果解析
 */
public class PS_SearchAccountInformation {

	private static PS_SearchAccountInformation self = null;
	private RE_SearchAccountInformation result = null;
	
	private PS_SearchAccountInformation(){
		
	}
	
	public static PS_SearchAccountInformation getInstance(){
		if (null == self){
			self = new PS_SearchAccountInformation();
		}
		return self;
	}
	
	public RE_SearchAccountInformation analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		// Each call puts a fresh result in the shared field.
		result = new RE_SearchAccountInformation();

		// Keys are read with getString in this order, so the first missing key throws
		// JSONException and the keys after it are not read.
		result.setUserId( obj.getString("USERID")); // USERID
		result.setUserName( obj.getString("USERNAME")); // USERNAME
		result.setLoginName( obj.getString("LOGINNAME")); // LOGINNAME
		result.setViewName( obj.getString("VIEWNAME")); // VIEWNAME
		result.setMobile( obj.getString("MOBILE")); // MOBILE
		result.setEmail( obj.getString("EMAIL")); // EMAIL
		result.setCertType( obj.getString("CERTTYPE")); // CERTTYPE
		result.setCertNo( obj.getString("CERTNO")); // CERTNO
		result.setState( obj.getString("STATE")); // STATE
		result.setUserType( obj.getString("USERTYPE")); // USERTYPE
		// The ISVALID, ISQUESTION and ISPAYPWD flags are kept as strings, not booleans.
		result.setIsValid( obj.getString("ISVALID")); // ISVALID
		result.setIsQuestion( obj.getString("ISQUESTION")); // ISQUESTION
		result.setIsPayPwd( obj.getString("ISPAYPWD")); // ISPAYPWD

		return result;
	}
}
