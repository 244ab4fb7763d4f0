/*
 * Prepares the add-setting page, swapping in a blank form when a reset was requested, then sets
 * breadcrumbs and forwards to success.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserSettingAddFormAction extends BaseAction{
   static Log log = LogFactory.getLog(UserSettingAddFormAction.class);

   public ActionForward execute(
         ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response)
         throws Exception {
      
      //so we can see log entry in server output
      if(log.isDebugEnabled()){log.debug("Starting action.");}
      
      UserSettingAddEditForm baseForm;
      baseForm = (UserSettingAddEditForm)form;

      // on reset, replace the submitted form with a fresh instance
      if(request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")) {
         // UserSettingAddAction sets the reset attribute to the string "true" after a successful
         // add. That makes this code build a new instance of the form's actual class, so the
         // values just saved are not shown again.
         Class classDefinition = baseForm.getClass();
         baseForm = (UserSettingAddEditForm)classDefinition.newInstance();
      }
      
      baseForm.initializeProperties(mapping, request);
      // The form is stored under userSettingAddEditForm so that the page uses this instance, the
      // blank one after a reset, and not the submitted one.
      request.setAttribute("userSettingAddEditForm",baseForm);

      Collection bcs = Arrays.asList("Home", "Custom Settings", "Add Custom Setting");
      request.setAttribute("breadcrumbs",bcs);
      return mapping.findForward("success");
   }

}
