/*
 * Applies a change to the active tax processor list, then delegates to the inherited settings
 * action. The submitted value is compared with the one held in the servlet context's appComponents
 * properties. When the two differ and administrator updates are allowed, the new value goes into
 * that shared set and into the custom component properties, which are then passed to
 * saveComponents. super.execute runs in every case.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.administrator.core.SettingsAction;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SettingsActionTax extends SettingsAction {

	static Log log = LogFactory.getLog(SettingsActionTax.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		BaseDynaForm baseForm = (BaseDynaForm)form;
    	String activeTaxProcessors = request.getParameter("activeTaxProcessors");
    	// A missing parameter counts as an empty list, so it can still be compared and can clear
    	// the setting.
    	if (activeTaxProcessors == null) {
    		activeTaxProcessors = "";
    	}
        // Locking the context stops two requests from interleaving the read, compare and write of
        // the shared properties in this block.
        synchronized(getServlet().getServletContext()) {
			Properties appComponents = (Properties)getServlet().getServletContext().getAttribute("appComponents");
			Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties",(Properties)null);
			
	    	//Check if the active tax processors have changed
			if(!appComponents.getProperty("activeTaxProcessors").equals(activeTaxProcessors)){
				// Updates are blocked when appSettings has
				// disableComponentUpdatesFromAdministrator set to any value other than 0, such as
				// 1. A missing appSettings, a missing key, or 0 lets the change through.
				Properties appSettings = (Properties)getServlet().getServletContext().getAttribute("appSettings");
				//Check if component updates are disabled
				if(appSettings!=null && 
						appSettings.getProperty("disableComponentUpdatesFromAdministrator")!=null && 
						!appSettings.getProperty("disableComponentUpdatesFromAdministrator").equals("0")){
				}else{
					//If no then proceed with the update
					if(log.isDebugEnabled()){
						log.debug("Changing component activeTaxProcessors to: "+activeTaxProcessors);
					}
					// Both copies get the same value: the context set for the running application,
					// and the custom set for saveComponents.
					appComponents.setProperty("activeTaxProcessors", activeTaxProcessors);
					customComponents.setProperty("activeTaxProcessors", activeTaxProcessors);
					saveComponents(customComponents);
					getServlet().getServletContext().setAttribute("appComponents",appComponents);
				}
			}
        }
		return super.execute(mapping, baseForm, request, response);
	}
}
