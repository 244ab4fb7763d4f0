/*
 * Prepares the country detail form. A CountryProcessor loads a country from the form's properties,
 * and its values are copied onto the CountryAddEditForm. The country, the form, breadcrumbs and an
 * edit-permission flag are then put on the request for the success view.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.CountryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to prep form bean before forwarding to Country Edit Form.
 */
public class CountryEditFormAction extends BaseAction {
	static Log log = LogFactory.getLog(CountryAddFormAction.class);

	/**
	 * Forwards to JSP for editing of a Country.
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return ActionForward - map entry for Struts configuration
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
		throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		CountryAddEditForm baseForm = (CountryAddEditForm) form;
		// initializeProperties runs first, before the business object factory is taken from the
		// form.
		baseForm.initializeProperties(mapping, request);
		CountryProcessor processor = (CountryProcessor) baseForm.getBusinessObjectFactory().
			createObject("countryProcessorImplementer");
		// The whole described form, including countryID, is passed as the lookup map.
		Country country = processor.loadCountryFromID(PropertyUtils.describe(form));
		// When no country is found, the form keeps the values bound from the request and the
		// 'country' attribute is set to null.
		if (country != null) {
			BeanUtils.copyProperties(baseForm, country);
		}
		// Same three-role rule as CountryAction, but no edit mode is changed on this form.
		if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator")
				&& !request.isUserInRole("countryEdit")){
			request.setAttribute("editPermission", "false");
		}else{
			request.setAttribute("editPermission", "true");
		}
		Collection bcs = Arrays.asList(new String[]{"Home","Countries","Country Details"});
		request.setAttribute("breadcrumbs", bcs);
		request.setAttribute("country", country);
		request.setAttribute("countryAddEditForm", baseForm);
		return mapping.findForward("success");

	}

}
