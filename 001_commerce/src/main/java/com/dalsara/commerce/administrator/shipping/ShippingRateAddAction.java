package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
 *
 * Struts action that adds a new shipping rate.
 * 
 */
public class ShippingRateAddAction extends BaseAction {

    static Log log = LogFactory.getLog(ShippingRateAddAction.class);

    /**
     * This method handles adding a new shipping rate to a shipping method (parent)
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
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        /** END initialize variables **/

        /** start with the form data that is being passed in **/
        ShippingRateProcessor processor = (ShippingRateProcessor) baseForm.getBusinessObjectFactory().createObject("shippingRateProcessorImplementer");

        // Every form property is handed to the processor as a map.
        Map results = processor.addShippingRate(PropertyUtils.describe(form));

        // messages.recordAdded is queued whatever the processor returns. The edit link is added
        // only when a new record comes back.
        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

        /** START add an 'edit this' link for the new record */
        if (results != null && results.get("newRecord") != null) {
        	ShippingRate newRecord = (ShippingRate)results.get("newRecord");
        	request.setAttribute("shippingRate", newRecord);
        	// The link opens the new rate's edit form, using the ID from the record the processor
        	// returned.
        	String link = "ShippingRateEditForm.do?shippingRateID=" + newRecord.getShippingRateID();
        	baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", link));
        }
        /** END add an 'edit this' link for the new record */

		saveMessages(baseForm.getRequest(), baseForm.getMessages() );

		/** request a fresh shipping rate add form */
		request.setAttribute("reset", "true");

        // The reset attribute set just above makes ShippingRateAction and
        // ShippingRateAddFormAction build a fresh add form if this forward reaches them within the
        // same request.
        return mapping.findForward("success");
    }
}
