/*
 * Holds the request-scoped JSON response that the tags fill and print: a success flag, sets of
 * errors, messages and their codes, and a map of named objects.
 */
package com.dalsara.commerce.customer.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonResult
{
	/**
	 * Stays null until PrintJsonResultTag sets it just before printing.
	 */
	@Expose
	public Boolean success;
	
	@Expose
	public Set<String> errors = new HashSet<String>();
	
	@Expose
	public Set<String> messages = new HashSet<String>();
	
	@Expose
	public Set<String> errorCodes = new HashSet<String>();
	
	@Expose
	public Set<String> messageCodes = new HashSet<String>();

	@Expose
	public Map<String, Object> jsonResult = new HashMap<String, Object>();

	@Override
	public String toString()
	{
		return super.toString() + ": success: " + success + "; errors: " + errors + "; messages: " + messages + "; jsonResult: " + jsonResult;
	}
}
