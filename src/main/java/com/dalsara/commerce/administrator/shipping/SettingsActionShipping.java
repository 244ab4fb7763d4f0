package com.dalsara.commerce.administrator.shipping;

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

/**
 * This class adds the list of active shipping processors to the appComponents file.
 */

public class SettingsActionShipping extends SettingsAction {

   static Log log = LogFactory.getLog(SettingsActionShipping.class);    
   

   /**
    * Copies the submitted activeShippingProcessors into the in-memory and custom component
    * properties when the value has changed. The parent action then handles the rest of the
    * settings.
    */
   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}

      BaseDynaForm baseForm = (BaseDynaForm)form;

      
      String activeShippingProcessors = request.getParameter("activeShippingProcessors");
      // A missing parameter counts as an empty list, so unchecking every processor is still
      // compared and saved as a change.
      if (activeShippingProcessors == null) {
    		  activeShippingProcessors = "";
      }
      if(log.isDebugEnabled()){log.debug("activeShippingProcessors."+ activeShippingProcessors );}
      
      

      // See if we need to update the properties file for the activeShippingProcessors component.
      synchronized (getServlet().getServletContext()){
         // Locking on the servlet context stops two concurrent saves from interleaving the read,
         // compare and write of the shared component properties.
         Properties appComponents = (Properties)getServlet().getServletContext().getAttribute("appComponents"); 
         Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties", (Properties)null);
         
         
         
         // Only a changed value is written, so resubmitting the same selection never rewrites the
         // custom file.
         if(!appComponents.getProperty("activeShippingProcessors").equals(activeShippingProcessors)){
            // -- Figure out if we're supposed to be updating component-properties files or not. --
            Properties appSettings = (Properties)getServlet().getServletContext().getAttribute("appSettings");
            // Updates are skipped when disableComponentUpdatesFromAdministrator holds anything but
            // "0". If the setting or appSettings is absent, updates are allowed.
            if(appSettings!=null 
            && appSettings.getProperty("disableComponentUpdatesFromAdministrator")!=null
            && !appSettings.getProperty("disableComponentUpdatesFromAdministrator").equals("0"))                        
               {
               // We're NOT supposed to be updating component-properties files. So don't do it.
               } // end if
             else{ 
               if(log.isDebugEnabled()){log.debug("Changing component activeShippingProcessors to: "+activeShippingProcessors);}
                        
               appComponents.setProperty("activeShippingProcessors",      activeShippingProcessors);
               customComponents.setProperty("activeShippingProcessors",   activeShippingProcessors);

                        
               // Only the custom file is saved to disk. The context attribute is refreshed so the
               // change applies without a reload.
               saveComponents(customComponents); // Save the custom file.
               getServlet().getServletContext().setAttribute("appComponents", appComponents);   // Update memory with the latest.

            } // end else
         } // end if  
         
      } // end synchronized
      
      // The parent SettingsAction runs whether or not the component was changed.
      return super.execute(mapping, baseForm, request, response);
   } // end method


   

} // end class
