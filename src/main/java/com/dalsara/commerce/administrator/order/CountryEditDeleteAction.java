/*
 * Applies a batch of row edits and deletions from the country list. The CountryForm's properties
 * are described into a map, the display-field and id arrays are put in again by name, and the
 * form's deleteID is added. The map goes to CountryProcessor.editDeleteCountries, then state and
 * country data are reinitialized and a 'records saved' message is stored.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.CountryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.OrderInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action for updating/deleting Countries.
 */
public class CountryEditDeleteAction extends BaseAction {
	
	static Log log = LogFactory.getLog(CountryEditDeleteAction.class);

	/**
	 * Updates and deletes Countries.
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

		// extract user data
		CountryForm baseForm = (CountryForm) form;
		// As in CountryAction, the factory comes from a request attribute and the processor is
		// created by class.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		CountryProcessor processor = (CountryProcessor) bof.createObject(CountryProcessor.class);
		Map parameters = PropertyUtils.describe(form);
		// With the default displayFields this puts name, code, countryOrder, allowOtherStates and
		// isActive, then countryID. Each is a String array whose positions match countryID. A name
		// that is not a readable property makes getProperty throw.
		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];
			parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
		}
		parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
		parameters.put("deleteID", baseForm.getDeleteID());
		processor.editDeleteCountries(parameters);
		OrderInitializer oi = new OrderInitializer();
		oi.setServlet(servlet);
		oi.initializeStatesAndCountries(bof);
		// A new message collection is saved on the request here, rather than the form's own one.
		ActionMessages messages = new ActionMessages();
		messages.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordsSaved"));
		saveMessages(request, messages);
		return mapping.findForward("success");
		
	}

}
