/*
 * Adds a user-defined setting from the submitted form and reports the outcome. A new Settings
 * object stores the record from the form's properties, and the shared settingsBean in the servlet
 * context is then reloaded. On success it adds confirmation messages and sets the reset flag that
 * UserSettingAddFormAction reads to show a blank form. Application messages from the result are
 * merged into the form's errors and messages before both are saved.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Setting;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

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
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class UserSettingAddAction extends BaseAction{
    
    static Log log = LogFactory.getLog(UserSettingAddAction.class);
    
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

         //so we can see log entry in server output
         if(log.isDebugEnabled()){log.debug("Starting action.");}
         
         BaseAdministratorForm baseForm;
         baseForm = (BaseAdministratorForm)form;
         Settings settingsBean = baseForm.getBusinessObjectFactory().createObject(Settings.class);
            
         Map results = settingsBean.addSetting(PropertyUtils.describe(form));
         // The shared settings are re-initialized on every call, whether or not the add succeeded.
         Settings settings = (Settings)servlet.getServletContext().getAttribute("settingsBean");
         settings.initialize();
         if(
                 results == null || 
                 results.get("resultCode") == null || 
                 results.get("resultCode").equals("0")
           ) 
         {
             // A missing result map or result code counts as success, the same as code "0", and
             // any other code skips these messages.
             baseForm.getMessages().add(
                 ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
             if(results != null && results.get("newRecord") != null) {
               Setting newRecord = (Setting)results.get("newRecord");

               // The edit message carries a link to UserSettingEditForm.do for the new ID.
               // okNotToEscapeMessages is set only when that link message is added.
               request.setAttribute("newSettingID", new Integer(newRecord.getSettingID()));
               baseForm.getMessages().add(
                         ActionMessages.GLOBAL_MESSAGE, 
                         new ActionMessage(
                                 "messages.editNewRecord",
                                 "UserSettingEditForm.do?"+
                                 "settingID="+newRecord.getSettingID()
                         ));
               request.setAttribute("okNotToEscapeMessages",Boolean.TRUE);
             }
             request.setAttribute("reset","true");
         }

         ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
         // Application messages are merged only when the add returned a map, while errors and
         // messages are saved either way.
         if(results != null) {
         actionUtils.processApplicationMessages(
            baseForm.getErrors(),
            baseForm.getMessages(),
            (Collection)results.get("applicationMessages"));
         }

         //Report any errors we have discovered
         this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
         this.saveMessages(baseForm.getRequest(), baseForm.getMessages());

         return mapping.findForward("success");
    }
}
