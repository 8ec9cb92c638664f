/*
 * Single-instance checker for RE_Common results that sets success only when the code equals
 * "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_FWD {
    private static CHE_FWD self = null;
    
    private CHE_FWD(){
        
    }
    public static CHE_FWD getInstance(){
        if(self==null){
            self=new CHE_FWD();
        }
        return self;
    }
    public RE_Common check(RE_Common obj){
        // Unlike CHE_CATVPay, a failure here leaves the reason unset.
        if(obj.getResult().equals("0000")){
            obj.setSuccess(true);
        }else{
            obj.setSuccess(false);
           }
        return obj;         
    }
}
