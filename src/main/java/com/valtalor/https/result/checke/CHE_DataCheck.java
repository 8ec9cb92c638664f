/*
 * Single-instance checker whose check returns the RE_DataCheck unchanged, without reading its code
 * or setting any success flag.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_DataCheck;

public class CHE_DataCheck {
	
	private static CHE_DataCheck self = null;
	
	
	private CHE_DataCheck(){
		
	}
	
	public static CHE_DataCheck getInstance(){
		if(self==null){
			self = new CHE_DataCheck();
		}
		return self;
	}
	
	
	public RE_DataCheck check(RE_DataCheck obj){	
		return obj;
	}
}
