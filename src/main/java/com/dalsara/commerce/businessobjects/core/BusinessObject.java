/*
 * Contract for objects initialized from a parameter map, which may throw.
 */
package com.dalsara.commerce.businessobjects.core;

import java.util.Map;

public interface BusinessObject {
	public void initialize(Map parms)
	throws Exception;
	
}
