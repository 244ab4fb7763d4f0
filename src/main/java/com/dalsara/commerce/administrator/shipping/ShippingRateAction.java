package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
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

/**
 * Lists the shipping rates of one shipping method, with an add form on the same page. It can also
 * render for print or as an Excel download.
 */
public class ShippingRateAction extends BaseAction {

    static Log log = LogFactory.getLog(ShippingRateAction.class);

    /**
     * This method handles outputting the shipping rate records within a shipping method.
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return success
     * @throws Exception
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {
        
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        /** START initialize variables **/
        ShippingRateForm baseForm = (ShippingRateForm) form;

        baseForm.setProperties(request);

        /** keep the main form in the request, so the sub forms can get access
         * to it for other purposes */
        request.setAttribute("mainForm", baseForm);

        /** START load add subForm (if it doesn't exist yet or a reset was requested) */
        ShippingRateAddEditForm addForm = (ShippingRateAddEditForm)request.getAttribute("shippingRateAddEditForm");

        /** if no add form is in the request yet, or a previous action
         * requested a reset, use a new instance */
        if (addForm == null || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))) {

        	// A new add form is used when none is in the request, or when an earlier action in the
        	// same request set reset. For example, ShippingRateAddAction sets reset after saving a
        	// rate, so the add fields come back blank.
        	addForm = new ShippingRateAddEditForm();
        }

        /** START initialize variables **/
        addForm.initializeProperties(mapping, request);
        /** END initialize variables **/

        request.setAttribute("shippingRateAddEditForm", addForm);
        /** END load add subForm (if it doesn't exist yet or a reset was requested) **/

        /** START load viewBean (the shipping method from whichever we're viewing
         * shipping rates) */
        BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
        ShippingMethod shippingMethod = null;
        // The parent method is loaded only for a non-empty ID. Without one, no shippingMethod
        // attribute is set, but the rates are still loaded.
        if (baseForm.getShippingMethodID() != null && baseForm.getShippingMethodID().length() > 0) {
        	ShippingMethodProcessor processor = bof.createObject(ShippingMethodProcessor.class);

        	shippingMethod = processor.loadShippingMethodFromID(PropertyUtils.describe(form));

        	request.setAttribute("shippingMethod", shippingMethod);
        }
        /** END load viewBean (the shipping method from whichever we're viewing
         * shipping rates) */

		/** START load filterData and collection of records */
        ShippingRateProcessor processor = bof.createObject(ShippingRateProcessor.class);

        // The returned map carries the rates under "items" and their count under "itemCount".
        Map shippingRatesAndCount = processor.loadShippingRatesAndCount(PropertyUtils.describe(form));

        request.setAttribute("shippingRates", shippingRatesAndCount.get("items"));

		/** provide a standard name regardless of the actual collection/object names **/
        request.setAttribute("itemCollection", shippingRatesAndCount.get("items"));
        // The items are exposed under both names. itemCount comes from the processor rather than
        // being counted here.
        request.setAttribute("itemCount", shippingRatesAndCount.get("itemCount"));

		/** END load filterData and collection of records */

        /** START determine if user is allowed edit records */
		if (!request.isUserInRole("superuser") &&
		    !request.isUserInRole("administrator") &&
		        !request.isUserInRole("shippingEdit")) {
            request.setAttribute("editPermission", "false");
            // Users without an edit role are also forced out of edit mode on the form, not just
            // flagged.
            baseForm.setEditMode("false");
		} else {
            request.setAttribute("editPermission", "true");
        }
        /** END determine if user is allowed edit records */

		/** START load breadcrumbs **/
		Collection bcs = Arrays.asList(new String[] {"Home", "Shipping Methods", "Shipping Method Details", "Shipping Rates"});
		request.setAttribute("breadcrumbs", bcs);
		/** END load breadcrumbs **/

		if (baseForm.getOutputMode().equals("print")) {
            request.setAttribute("outputMode", "print");
            
            // outputMode goes back to "screen" after a print render, so the next request on this
            // form shows the normal view.
            baseForm.setOutputMode("screen");
            
			return mapping.findForward("successSimpleLayout");
		} else if (baseForm.getOutputMode().equals("excel")) {
            request.setAttribute("outputMode", "excel");
            
            baseForm.setOutputMode("screen");
            
            // These headers make the browser download the simple layout as shippingRates.xls.
            // outputMode is reset to "screen" just as for print.
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment; filename=shippingRates.xls");
            
			return mapping.findForward("successSimpleLayout");
        } else {
            return mapping.findForward("success");
        }
    }
}
