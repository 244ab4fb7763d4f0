/*
 * Builds the administrator's country list. The submitted CountryForm gets setProperties(request),
 * and its properties are described into a map for CountryProcessor, whose result supplies the
 * items and their count. The action then sets an edit-permission flag and breadcrumbs. It forwards
 * by the form's output mode: print and excel go to the simple layout, and any other mode goes to
 * the normal one.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.CountryProcessor;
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

public class CountryAction extends BaseAction {

	static Log log = LogFactory.getLog(CountryAction.class);

    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // extract user data
        CountryForm baseForm = (CountryForm) form;
        ((CountryForm)form).setProperties(request);
        request.setAttribute("mainForm", baseForm);
        // The factory must already be a request attribute under this name; if it is absent, bof is
        // null and the next line throws NullPointerException.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        CountryProcessor processor = (CountryProcessor) bof.createObject(CountryProcessor.class);
        // Every readable form property goes to the processor as one map, and the result is read
        // only under the keys 'items' and 'itemCount'.
        Map countriesAndCount = processor.loadCountriesAndCount(PropertyUtils.describe(baseForm));
        request.setAttribute("countries", countriesAndCount.get("items"));
        request.setAttribute("itemCollection", countriesAndCount.get("items"));
        request.setAttribute("itemCount", countriesAndCount.get("itemCount"));
        // A user holding any one of superuser, administrator or countryEdit gets 'true'; otherwise
        // the flag is 'false' and the form's edit mode is switched off too.
        if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("countryEdit")){
        	request.setAttribute("editPermission", "false");
        	baseForm.setEditMode("false");
        }else{
        	request.setAttribute("editPermission", "true");
        }
        Collection bcs = Arrays.asList(new String[]{"Home","Countries"});
        request.setAttribute("breadcrumbs", bcs);
        // The requested mode is copied to the 'outputMode' attribute before the form's own mode is
        // put back to 'screen', so the view reads it from the attribute.
        if (((CountryForm)form).getOutputMode().equals("print")){
            request.setAttribute("outputMode", "print");
            ((CountryForm)form).setOutputMode("screen");
            return mapping.findForward("successSimpleLayout");
        }else if (((CountryForm)form).getOutputMode().equals("excel")){
            request.setAttribute("outputMode", "excel");
            ((CountryForm)form).setOutputMode("screen");
            // Excel output is sent as a spreadsheet attachment.
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition","attachment; filename=countrys.xls");
            return mapping.findForward("successSimpleLayout");
        }
        return mapping.findForward("success");

    }

}
