package com.dalsara.commerce.customer.core;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * Wraps a request that came in through an /api/ path before it is forwarded to its action.
 * The actions take their input as a form post, so a PUT, PATCH or DELETE is handed on as a POST
 * whose parameters include those of the form-encoded body.
 */
public class APIRequestWrapper extends HttpServletRequestWrapper {

	/** The parameters of a PATCH or DELETE body, which the container does not read. */
	private Map<String, String[]> bodyParameters = null;

	public APIRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * PUT, PATCH and DELETE report as POST so the forwarded actions accept them. Every other
	 * method passes through unchanged.
	 */
	@Override
	public String getMethod() {
		String method = super.getMethod();
		return method.equals("PUT") || method.equals("PATCH") || method.equals("DELETE") ? "POST" : method;
	}

	/**
	 * Synchronized so that only one caller parses the body, which can be read just once.
	 * Afterwards bodyParameters stays non-null, even when empty, so later calls never read the
	 * stream again.
	 */
	@Override
	public synchronized Map<String, String[]> getParameterMap() {
		if (bodyParameters == null) {
			bodyParameters = new HashMap<String, String[]>();
			String contentType = getContentType();
			// The method differs from the container's only for PUT, PATCH and DELETE. The prefix
			// test also accepts a content type that ends in a charset suffix.
			if (!getMethod().equals(super.getMethod()) && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				try {
					// With no declared encoding, the body is decoded as UTF-8.
					String charset = getCharacterEncoding() != null ? getCharacterEncoding() : "UTF-8";
					// the container has read the body of a PUT already, so this reads only a PATCH or DELETE body
					for (String pair : IOUtils.toString(getInputStream(), charset).split("&")) {
						// Empty pairs, as in "a=1&&b=2" or after a trailing "&", are skipped.
						if (pair.length() > 0) {
							// The limit of 2 keeps any further "=" inside the value. A pair with
							// no "=" gets an empty value, so "flag" yields flag=[""].
							String[] nameValue = pair.split("=", 2);
							String name = URLDecoder.decode(nameValue[0], charset);
							bodyParameters.put(name, (String[]) ArrayUtils.add(bodyParameters.get(name), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], charset) : ""));
						}
					}
				} catch (IOException e) {
					throw new IllegalStateException("Could not read the request body", e);
				}
			}
		}
		// A new merged map is built on every call. Body values are appended after the container's
		// values for the same name, so getParameter returns the container's value first.
		Map<String, String[]> parameters = new HashMap<String, String[]>(super.getParameterMap());
		for (Map.Entry<String, String[]> body : bodyParameters.entrySet()) {
			parameters.put(body.getKey(), (String[]) ArrayUtils.addAll(parameters.get(body.getKey()), body.getValue()));
		}
		return parameters;
	}

	@Override
	public String getParameter(String name) {
		String[] values = getParameterMap().get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return getParameterMap().get(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}
}
