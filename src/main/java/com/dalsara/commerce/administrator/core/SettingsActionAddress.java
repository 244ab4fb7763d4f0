/*
 * Saves the address settings screen. It joins each of six field-name arrays from
 * SettingsFormAddress into a comma-separated string and puts the six strings into a map under
 * their setting keys. The settings implementer turns that map into a Settings object, which is
 * initialized and then installed in the servlet context (as settingsBean and settings), the DAO
 * factory, the business object factory and the request. Any exception in that stage adds an error
 * with its text and forwards to "failure". Otherwise a settings-saved message is stored and the
 * action forwards to "success".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsActionAddress extends BaseAction
{
    static Log log = LogFactory.getLog(SettingsActionAddress.class);

    /**
     * Addresses settings screen save action.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }
        
        // Cast to a SettingsFormAddress.
        SettingsFormAddress baseForm = (SettingsFormAddress) form;
                
        // The first element is assigned as is, and each later one is added after a comma. For
        // example, {"city","zip"} becomes "city,zip" and an empty array stays "". The array must
        // not be null, since this runs before the try block.
        String billingRequiredString = "";
        for (int i=0; i<baseForm.getBillingRequired().length; i++)
        {
            if (i != 0)
            {
                billingRequiredString = billingRequiredString + "," + baseForm.getBillingRequired()[i];
            }
            else
            {
                billingRequiredString = baseForm.getBillingRequired()[i];
            }
        }
        
        
        // The next five loops join the remaining arrays in the same way.
        String billingPromptedString = "";
        for (int i=0; i<baseForm.getBillingPrompt().length; i++)
        {
            if (i != 0)
            {
                billingPromptedString = billingPromptedString + "," + baseForm.getBillingPrompt()[i];
            }
            else
            {
                billingPromptedString = baseForm.getBillingPrompt()[i];
            }
        }
        
        
        String billingValidatedString = "";
        for (int i=0; i<baseForm.getBillingValidated().length; i++)
        {
            if (i != 0)
            {
                billingValidatedString = billingValidatedString + "," + baseForm.getBillingValidated()[i];
            }
            else
            {
                billingValidatedString = baseForm.getBillingValidated()[i];
            }
        }
        
        
        String deliveryRequiredString = "";
        for (int i=0; i<baseForm.getDeliveryRequired().length; i++)
        {
            if (i != 0)
            {
                deliveryRequiredString = deliveryRequiredString + "," + baseForm.getDeliveryRequired()[i];
            }
            else
            {
                deliveryRequiredString = baseForm.getDeliveryRequired()[i];
            }
        }
        
        
        String deliveryPromptedString = "";
        for (int i=0; i<baseForm.getDeliveryPrompt().length; i++)
        {
            if (i != 0)
            {
                deliveryPromptedString = deliveryPromptedString + "," + baseForm.getDeliveryPrompt()[i];
            }
            else
            {
                deliveryPromptedString = baseForm.getDeliveryPrompt()[i];
            }
        }
        
        
        String deliveryValidatedString = "";
        for (int i=0; i<baseForm.getDeliveryValidated().length; i++)
        {
            if (i != 0)
            {
                deliveryValidatedString = deliveryValidatedString + "," + baseForm.getDeliveryValidated()[i];
            }
            else
            {
                deliveryValidatedString = baseForm.getDeliveryValidated()[i];
            }
        }
        
        // The keys match the form's property names, which processSettings receives as a plain
        // string map.
        Map properties = new HashMap();
        properties.put("billingRequired", billingRequiredString);
        properties.put("billingPrompt", billingPromptedString);
        properties.put("billingValidated", billingValidatedString);
        properties.put("deliveryRequired", deliveryRequiredString);
        properties.put("deliveryPrompt", deliveryPromptedString);
        properties.put("deliveryValidated", deliveryValidatedString);
        
        try
        {
            // The implementer is created by the bean name "settingsImplementer", and the Settings
            // returned by processSettings is the object published below.
            Settings settingsBean = (Settings) baseForm.getBusinessObjectFactory().createObject("settingsImplementer");
            Settings settings = settingsBean.processSettings(properties);            
            
            DAOFactory daoFactory = (DAOFactory)this.getServlet().getServletContext().getAttribute("daoFactory");
            
            // Initialized before being published, so readers of the context or the DAO factory get
            // a ready object.
            settings.initialize();
            
            // Holding the servlet context lock makes the two attributes and the DAO factory update
            // one step for code that locks the same context.
            synchronized (this.getServlet().getServletContext())
            {
                // The same object is stored under both attribute names.
                servlet.getServletContext().setAttribute("settingsBean", settings);
                servlet.getServletContext().setAttribute("settings", settings);
                daoFactory.setSettings(settings);
            }
            
            // These two updates happen outside the lock and only affect the business object
            // factory and this request.
            baseForm.getBusinessObjectFactory().setSettings(settings);
            request.setAttribute("settings", settings);
        }
        catch(Exception e)
        {
            // Updates done before the exception stay in effect, and the exception's text is shown
            // in the error message.
            baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.settingsError", e.toString()));

            this.saveErrors(request, baseForm.getErrors());
            return mapping.findForward("failure");
        }
        
        baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
                new ActionMessage("messages.settingsMessage"));
        
        if (!baseForm.getMessages().isEmpty())
        {
            this.saveMessages(request, baseForm.getMessages());
        }

        if (log.isDebugEnabled())
        {
            log.debug("Finished with Action.");
        }

        return mapping.findForward("success");
    }
}
