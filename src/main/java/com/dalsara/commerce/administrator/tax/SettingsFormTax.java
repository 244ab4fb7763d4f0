/*
 * Validates the general tax settings form. It requires the areTaxRatesCumulative and
 * activeTaxProcessors properties and adds one message to the shared error set for each missing
 * value. It then joins the selected states into the comma-separated statesWhereShippingIsTaxable
 * property and returns the errors.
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

public class SettingsFormTax extends BaseDynaForm {

	private static final long serialVersionUID = 538500547817310889L;
	static Log log = LogFactory.getLog(SettingsFormTax.class);
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
		if (log.isDebugEnabled()){
			log.debug("Starting validation.");
		}
		initializeProperties(mapping, request);
		// Unlike the AvaTax form, these checks use getFormUtils().stringExists on this form's own
		// properties rather than raw request parameters.
		if(getFormUtils().stringExists(SettingsFormTax.this,"areTaxRatesCumulative")==false){
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required","Are Tax Rates Cumulative"));
		}
		if(getFormUtils().stringExists(SettingsFormTax.this,"activeTaxProcessors")==false){
			// errors.detail carries the full explanatory sentence instead of a field label.
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail","Please select at least one active tax processor. If you do not need to compute taxes, select the Basic Tax Rates processor and don't add any tax rates under the Basic Tax Rates menu item."));
		}
		//join the selected states into a comma-separated setting
		String[] statesWhereShippingIsTaxableArray=(String[])get("statesWhereShippingIsTaxableArray");
		// Starting from null means no selected states stores null; {"TX","NY"} stores "TX,NY".
		String statesWhereShippingIsTaxable = null;
		for(int i=0;i<statesWhereShippingIsTaxableArray.length;i++){
			if(i!=0){
				statesWhereShippingIsTaxable = statesWhereShippingIsTaxable + "," + statesWhereShippingIsTaxableArray[i];
			}else{
				statesWhereShippingIsTaxable = statesWhereShippingIsTaxableArray[i];
			}
		}
		set("statesWhereShippingIsTaxable",statesWhereShippingIsTaxable);
		return getErrors();
	}
	
}
