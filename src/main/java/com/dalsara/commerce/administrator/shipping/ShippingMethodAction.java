/*
 * Builds the shipping methods list page. The form is filled from the request. A processor obtained
 * from the request's business object factory then loads the matching methods and their total
 * count. The results, edit permission and breadcrumbs are placed in request attributes. Finally
 * the form's output mode picks the view: the normal layout, a simple print layout, or a
 * spreadsheet download.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShippingMethodAction extends BaseAction
{

	static Log log = LogFactory.getLog(ShippingMethodAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		ShippingMethodForm baseForm = (ShippingMethodForm) form;
		// The form must be filled from the request before describe below, since the processor's
		// filters come from the form's properties.
		baseForm.setProperties(request);
		request.setAttribute("mainForm", baseForm);

		// DAO Access
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		ShippingMethodProcessor processor = (ShippingMethodProcessor) bof.createObject(ShippingMethodProcessor.class);

		// The returned map is read under two keys: "items" for the records and "itemCount" for the
		// total.
		Map shippingMethodsAndCount = processor.loadShippingMethodsAndCount(PropertyUtils.describe(baseForm));

		// The same collection is exposed under two names, one for the page and one for the shared
		// list rendering.
		request.setAttribute("shippingMethods", shippingMethodsAndCount.get("items"));
		request.setAttribute("itemCollection", shippingMethodsAndCount.get("items"));
		request.setAttribute("itemCount", shippingMethodsAndCount.get("itemCount"));

		// Any one of the three roles grants editing. Otherwise the form's edit mode is also forced
		// to "false", so a user without the role cannot stay in edit mode through the form.
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("shippingEdit"))
		{
			request.setAttribute("editPermission", "true");
		}
		else
		{
			request.setAttribute("editPermission", "false");
			baseForm.setEditMode("false");
		}


		// KEEP LAST - BREADCRUMBS
		Collection bcs = Arrays.asList(new String[]
		{ "Home", "Shipping Methods" });
		request.setAttribute("breadcrumbs", bcs);

		// Print and spreadsheet modes are recorded in the request for the view. The form is then
		// reset to "screen" so its next use renders normally again.
		if (baseForm.getOutputMode().equals("print"))
		{
			request.setAttribute("outputMode", "print");
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		}
		else if (baseForm.getOutputMode().equals("excel"))
		{
			request.setAttribute("outputMode", "excel");
			baseForm.setOutputMode("screen");
			// These headers mark the response as a spreadsheet named shippingMethods.xls and ask
			// the browser to download it. The same simple layout as print produces the body.
			response.setHeader("Content-Type", "application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment; filename=shippingMethods.xls");

			return mapping.findForward("successSimpleLayout");
		}
		else
		{
			return mapping.findForward("success");
		}
	}
}
