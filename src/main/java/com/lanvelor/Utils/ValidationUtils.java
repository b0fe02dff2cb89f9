/*
 * Treats a phone number as valid exactly when it has ten characters.
 */
package com.lanvelor.Utils;

public class ValidationUtils {
	
	public static boolean isValidPhoneNumber(String phoneNumber){
		
		if(phoneNumber.length()>=10 && phoneNumber.length()<=10){
			return true;
		}
		return false;
	}
}
