/*
 * Single-instance checker for fee results: "0000" sets success, and a failure sets success false
 * and, for some codes, a localized reason read through RFTApplication.getStr.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_FWDGetFee;

public class CHE_FWDGetFee {
    private static CHE_FWDGetFee self = null;
    
    private CHE_FWDGetFee(){
        
    }
    public static CHE_FWDGetFee getInstance(){
        if(self==null){
            self=new CHE_FWDGetFee();    
        }
        return self;
    }
    
    public RE_FWDGetFee check(RE_FWDGetFee obj){
         String code = obj.getResult();
         if(code.equals("0000")){
             obj.setSuccess(true);
         }else{
             obj.setSuccess(false);
             // Codes "1", "2", "3" and "99" each map to their own fwd_getfee string. Any other
             // failing code, such as "4", leaves the reason as it was before the call.
             if(code.equals("1")){
                 obj.setReason(RFTApplication.getStr(R.string.fwd_getfee_1));
             }else if(code.equals("2")){
                 obj.setReason(RFTApplication.getStr(R.string.fwd_getfee_2));
             }else if(code.equals("3")){
                 obj.setReason(RFTApplication.getStr(R.string.fwd_getfee_3));
             }else if(code.equals("99")){
                 obj.setReason(RFTApplication.getStr(R.string.fwd_getfee_99));
             }
         }
         return obj;
    }

}
