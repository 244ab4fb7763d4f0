/*
 * Lists the user-defined settings for display, printing or Excel download. The form copies request
 * values, then a Settings object made by the request's business object factory loads the items and
 * their count from the form's properties. Both go on the request, and the form's output mode then
 * picks the forward.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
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

public class UserSettingAction extends BaseAction{
   
   static Log log = LogFactory.getLog(UserSettingAction.class);
   
   public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {
         
         //so we can see log entry in server output
         if(log.isDebugEnabled()){log.debug("Starting action.");}
         
         UserSettingForm baseForm;
         baseForm = (UserSettingForm)form;
         baseForm.setProperties(request);
         request.setAttribute("mainForm",baseForm);
         
         BusinessObjectFactory bof = 
           (BusinessObjectFactory)request.getAttribute("businessObjectFactory");

         // A new Settings object is created for this request through the factory and is not taken
         // from the servlet context.
         Settings settingsBean = bof.createObject(Settings.class);

         // use bean to load data
         Map settingsAndCount = settingsBean.loadSettingsAndCount(PropertyUtils.describe(baseForm));

         request.setAttribute("userSettings", settingsAndCount.get("items"));
         request.setAttribute("itemCollection", settingsAndCount.get("items"));
         request.setAttribute("itemCount", settingsAndCount.get("itemCount"));

         //we'll use this later to enable/disable editing
         if(
            request.isUserInRole("superuser") || 
            request.isUserInRole("administrator") || 
            request.isUserInRole("settingsEdit")) {
            request.setAttribute("editPermission","true");
         } else {
            request.setAttribute("editPermission","false");        
            // Without an edit role, the form's edit mode is forced off as well as the permission
            // flag.
            baseForm.setEditMode("false");
         }

         Collection bcs = Arrays.asList("Home", "Custom Settings");
         request.setAttribute("breadcrumbs",bcs);
      
         // Print and Excel both reset the output mode to screen before forwarding to the simple
         // layout, so the form the page sees is back in screen mode.
         if(baseForm.getOutputMode().equals("print")) {
            baseForm.setOutputMode("screen");
            return mapping.findForward("successSimpleLayout");
         } else if(baseForm.getOutputMode().equals("excel")) {
            baseForm.setOutputMode("screen");
            //tell the requesting user agent that it's Excel
           response.setHeader("Content-Type","application/vnd.ms-excel");
           //tell the requesting user agent to open with Excel
           response.setHeader("Content-Disposition","attachment; filename=settings.xls");
           // For Excel, the same simple layout is sent labeled as Excel content and offered as the
           // attachment settings.xls.
           return mapping.findForward("successSimpleLayout");
         } else {
            return mapping.findForward("success");
         }
      }
}
