/*
 * Struts form base that adds the signed-in administrator and shared form helpers to BaseForm.
 * initializeProperties copies the administrator from the current user. getFormUtils creates a
 * FormUtils once from the request's business object factory and caches it, and both the
 * unsafe-character check and mapOfIncomingParams use it. The add and edit predicates tell creation
 * from update by an addSubmit parameter or attribute.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.core.FormUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionMapping;

public class BaseAdministratorForm extends BaseForm {

	private static final long serialVersionUID = 3257846575916069433L;

	private Administrator administrator = null;

	public Administrator getAdministrator() {
		return administrator;
	}

	public void setAdministrator(Administrator administrator) {
		this.administrator = administrator;
	}

	@Override
	public void initializeProperties(ActionMapping mapping, HttpServletRequest request) {
		super.initializeProperties(mapping, request);
		// Runs after the base initialization, which getUser relies on for the user.
		this.setAdministrator(getUser().getAdministrator());
	}

	private FormUtils formUtils = null;

	/**
	 * Cached after the first call, so later calls ignore their request argument.
	 */
	public FormUtils getFormUtils(HttpServletRequest request) {
		if (formUtils != null) {
			return formUtils;
		}

		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		formUtils = (FormUtils) bof.createUtilsObject("formUtilsImplementer");
		return formUtils;
	}
	
	public Character containsUnsafeCharacter(String string, HttpServletRequest request) {
		// Reads settings from a request attribute, not from the servlet context.
		Settings settings = (Settings) request.getAttribute("settings");
		String unsafeCharacters = settings.getValue("unsafeCharacters");

		return getFormUtils(request).containsCharacter(string, unsafeCharacters);
	}
	
	public Map mapOfIncomingParams() throws Exception {
		// Grab all the incoming properties, burn the nulls and anything not defined in this request.
		Map incomingProperties = PropertyUtils.describe(this);
		getFormUtils(getRequest()).removeNullsFromMap(incomingProperties);
		getFormUtils(getRequest()).removeAllNotInRequestFromMap(incomingProperties, getRequest());
		return incomingProperties;
	}
	
	public boolean addingNewRecord() {
		return (getRequest().getParameter("addSubmit") != null || getRequest().getAttribute("addSubmit") != null);
	}
	
	public boolean addingAndFieldIsBlank(String field) {
		return (addingNewRecord() && (field == null || field.equals("")));
	}

	/**
	 * On edit, null means the field was not sent and is ignored, while "" means it is being
	 * cleared.
	 */
	public boolean editingAndFieldIsBeingEmptiedOut(String field) {
		return (!addingNewRecord() && (field != null && field.equals("")));
	}
	
	/**
	 * Integer variants treat 0 as blank, the same as null on add.
	 */
	public boolean addingAndFieldIsBlank(Integer field) {
		return (addingNewRecord() && (field == null || field.intValue() == 0));
	}

	public boolean editingAndFieldIsBeingEmptiedOut(Integer field) {
		return (!addingNewRecord() && (field != null && field.intValue() == 0));
	}
}
