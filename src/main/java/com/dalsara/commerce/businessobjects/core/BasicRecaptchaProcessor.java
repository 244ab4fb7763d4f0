/*
 * Checks a reCAPTCHA response by adding the configured secret to the caller's parameters, posting
 * them URL-encoded to the configured verification URL without following redirects, and parsing the
 * JSON reply into a map. Any exception instead yields a map with success false and an exception
 * message.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Verifies reCAPTCHA responses against the configured verification URL.
 *
 */
public class BasicRecaptchaProcessor
	extends BaseBusinessProcessor
  implements RecaptchaProcessor
{
  static Log log
  = LogFactory.getLog(BasicRecaptchaProcessor.class);

  @SuppressWarnings("unchecked")
	public Map verifyRecaptcha(Map parameters) {
    Map<String,Object> response = new HashMap<String,Object>();

    try
		{
			// Puts the secret into the caller's own map, which keeps that entry after the call.
			parameters.put("secret", getSettings().getValue("recaptchaSecretKey"));

			String queryString = prepareRequestData(parameters, true);

			String url = getSettings().getValue("recaptchaVerificationURL");

			String responseData = sendHTTPPost(url, queryString, false);

			// Passing response.getClass() makes Gson build a HashMap from the JSON reply.
			response = (Map) new Gson().fromJson(responseData, response.getClass());
    }
    catch (Exception e) {
      log.warn("Exception verifying captcha image (returning false for verification);", e);
      response.put("success", Boolean.FALSE);
      response.put("exception", "Exception verifying captcha image" + e.toString());
    }

    log.info("Recaptcha response: " + response);
    
    return response;
	}
	
	
}
