/*
 * Business processor contract whose single method takes and returns an untyped Map.
 */
package com.dalsara.commerce.businessobjects.core;

import java.util.Map;

public interface RecaptchaProcessor extends BusinessProcessor {
	
	public Map verifyRecaptcha(Map parameters);
	
}
