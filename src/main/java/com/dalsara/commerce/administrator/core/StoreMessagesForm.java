/*
 * Form bean for the store messages pages, holding the bundle being edited and a search string;
 * validation only sets up the base form and returns its errors.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class StoreMessagesForm extends BaseForm {
	private static final long serialVersionUID=1L;
	
	static Log log = LogFactory.getLog(StoreMessagesForm.class);
	
	/**
	 * Posted with the form, and skipped as a message key by StoreMessagesAction.
	 */
	private String searchString = null;
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	/**
	 * Defaults to core, the bundle for which StoreMessagesAction also updates the application's
	 * main messages.
	 */
	private String bundle = "core";
	public String getBundle() {
		return bundle;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		initializeProperties(mapping,request);

		return getErrors();
	}
}
