package com.dalsara.commerce.businessobjects.sendgrid;

import com.google.gson.Gson;

import java.util.Map;

/**
 * The SendGrid X-SMTPAPI header: recipients, categories and unique arguments, written as JSON.
 * Null fields are left out.
 */
public class XSmtpApiJsonObject {
	public String[] to;
	public String[] category;
	/**
	 * Gson writes field names as JSON keys, so this spelling is part of the header format.
	 */
	public Map<String, Object> unique_args;

	public String asJson() {
		return new Gson().toJson(this);
	}
}
