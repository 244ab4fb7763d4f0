/*
 * Validates the AvaTax settings form and prepares its multi-select values for saving. After
 * initializeProperties, eight request parameters are checked directly. Each one that is absent or
 * empty adds an errors.required message with its display label to the shared error set, so all
 * missing fields are reported together. Three selected-value arrays are then joined into
 * comma-separated properties, even when errors were found, and the collected errors are returned.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SettingsFormAvaTax extends BaseDynaForm {

	private static final long serialVersionUID = -8350064964837538326L;
	static Log log = LogFactory.getLog(SettingsFormAvaTax.class);
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		if (log.isDebugEnabled()){
			log.debug("Starting validation.");
		}
		initializeProperties(mapping, request);
		//mandatory
		if(request.getParameter("avataxURL")==null||request.getParameter("avataxURL").equals("")){
			// The second argument fills the message placeholder with a readable field name instead
			// of the parameter name.
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax URL"));
		}
		if(request.getParameter("avataxAccount")==null||request.getParameter("avataxAccount").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Account Number"));
		}
		if(request.getParameter("avataxLicense")==null||request.getParameter("avataxLicense").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax License Key"));
		}
		if(request.getParameter("avataxDocType")==null||request.getParameter("avataxDocType").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Doc Type"));
		}
		if(request.getParameter("avataxCustomerCode")==null||request.getParameter("avataxCustomerCode").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Customer Code"));
		}
		if(request.getParameter("avataxOriginRegion")==null||request.getParameter("avataxOriginRegion").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Origin Address Region"));
		}
		if(request.getParameter("avataxOriginPostalCode")==null||request.getParameter("avataxOriginPostalCode").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Origin Address Postal Code"));
		}
		if(request.getParameter("avataxOriginCountry")==null||request.getParameter("avataxOriginCountry").equals("")){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","AvaTax Origin Address Country"));
		}
		//join the selected values into comma-separated settings
		String[] avataxStatesToCalculateArray=(String[])get("avataxStatesToCalculateArray");
		// Starting from null means an empty selection stores null rather than an empty string. The
		// array {"CA","NY"} becomes "CA,NY", and a single element is stored unchanged.
		String avataxStatesToCalculate = null;
		for(int i=0;i<avataxStatesToCalculateArray.length;i++){
			if(i!=0){
				// Each later element is appended after a comma, so the result has no leading or
				// trailing separator.
				avataxStatesToCalculate = avataxStatesToCalculate + "," + avataxStatesToCalculateArray[i];
			}else{
				avataxStatesToCalculate = avataxStatesToCalculateArray[i];
			}
		}
		set("avataxStatesToCalculate",avataxStatesToCalculate);
		// Same join for avataxCountriesToCalculateArray, stored as avataxCountriesToCalculate.
		String[] avataxCountriesToCalculateArray=(String[])get("avataxCountriesToCalculateArray");
		String avataxCountriesToCalculate = null;
		for(int i=0;i<avataxCountriesToCalculateArray.length;i++){
			if(i!=0){
				avataxCountriesToCalculate = avataxCountriesToCalculate + "," + avataxCountriesToCalculateArray[i];
			}else{
				avataxCountriesToCalculate = avataxCountriesToCalculateArray[i];
			}
		}
		set("avataxCountriesToCalculate",avataxCountriesToCalculate);
		// Same join for avataxCountriesToVerifyArray; its result is the last property set before
		// returning.
		String[] avataxCountriesToVerifyArray=(String[])get("avataxCountriesToVerifyArray");
		String avataxCountriesToVerify = null;
		for(int i=0;i<avataxCountriesToVerifyArray.length;i++){
			if(i!=0){
				avataxCountriesToVerify = avataxCountriesToVerify + "," + avataxCountriesToVerifyArray[i];
			}else{
				avataxCountriesToVerify = avataxCountriesToVerifyArray[i];
			}
		}
		set("avataxCountriesToVerify",avataxCountriesToVerify);
		
		// Any message added above makes Struts treat validation as failed; the joined properties
		// are set either way.
		return getErrors();

	}
	
}
