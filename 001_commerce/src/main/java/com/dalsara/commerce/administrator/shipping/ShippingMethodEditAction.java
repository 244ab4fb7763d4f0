/*
 * Saves changes to a shipping method. A missing code is first derived from the name, then the
 * form's incoming parameters go to the shipping method processor. The processor's result map is
 * turned into request attributes, a saved message or duplicate-record errors, using the keys
 * `resultCode`, `updatedRecord`, `existingRecord` and `duplicateField`. Every path forwards to
 * "success".
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ShippingMethodEditAction extends BaseAction {

    static Log log = LogFactory.getLog(ShippingMethodEditAction.class);

    /**
     * This method handles editing a shipping method record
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
        ShippingMethodAddEditForm baseForm = (ShippingMethodAddEditForm) form;

        // The helper comes from the form's business object factory by its implementer key, the
        // same way the processor is obtained below.
        ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");


        /** END initialize variables **/

        /** auto-generate a code if none was given */
		if((baseForm.getCode() == null || baseForm.getCode().equals("")) && baseForm.getName() != null && !baseForm.getName().equals("")){
			// Runs only when the code is blank and the name is not, and before
			// `mapOfIncomingParams()`, so the generated code is part of what the processor
			// receives.
			String generatedCode = actionUtils.generateCodeFromName(baseForm.getName());
			baseForm.setCode(generatedCode);
		}

		// pass the incoming form values to the processor
		ShippingMethodProcessor processor = (ShippingMethodProcessor) baseForm.getBusinessObjectFactory().createObject("shippingMethodProcessorImplementer");

		// The map's contents decide which of the two blocks below run; either, both or neither may
		// apply.
		Map results = processor.editShippingMethod(baseForm.mapOfIncomingParams());

		// Treated as success when there is no map, no `resultCode`, or a `resultCode` of "0". For
		// example, a `resultCode` of "0" stores the saved message, while any other code skips this
		// block.
		if(results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")){
			// The null check keeps a missing result map from throwing here; the view then gets a
			// null `shippingMethod`.
			request.setAttribute("shippingMethod", results == null ? null : results.get("updatedRecord"));

			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
			saveMessages(baseForm.getRequest(), baseForm.getMessages() );
		}

		/** the processor found an existing record in the database with
		 * an identical value in one of its unique fields */
		if (results != null && results.get("existingRecord") != null) {
			// This check is independent of the success test, so a map carrying both
			// `existingRecord` and a `resultCode` of "0" produces the saved message and these
			// errors.
			ShippingMethod existingRecord = (ShippingMethod)results.get("existingRecord");
			String duplicateField = (String)results.get("duplicateField");
			String existingCode = existingRecord.getCode();
			// Builds a link so the user can open the record that already holds the duplicated
			// value.
			String link = "ShippingMethodEditForm.do?shippingMethodID=" + existingRecord.getShippingMethodID();

			// The message key is formed by appending the result code; a `resultCode` of "2"
			// selects "errors.resultCode2".
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), duplicateField, existingCode));
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", link, duplicateField, existingCode));

			saveErrors(baseForm.getRequest(), baseForm.getErrors() );
		}

		return mapping.findForward("success");
    }
}
