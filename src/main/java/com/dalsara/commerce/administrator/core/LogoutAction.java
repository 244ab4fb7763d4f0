/*
 * Logs the administrator out: builds a fresh BaseForm bound to this servlet and request, clears
 * the administrator on its user while holding the session lock, queues a logged-out message only
 * if an administrator was set, and forwards to "success" in every case.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LogoutAction extends BaseAction
{
    static Log log = LogFactory.getLog(LogoutAction.class);

    /**
     * Action called on logout.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        // Build a BaseForm for this request.
        BaseForm baseForm = new BaseForm();
        baseForm.setServlet(getServlet());
        // The form is created here, not passed in by Struts, so it must be bound to the servlet
        // and request before its getUser, getMessages or getRequest are used.
        baseForm.initializeProperties(mapping, request);

        if (log.isDebugEnabled())
        {
            log.debug("Logging out the administrator");
        }

        // log out
        synchronized (request.getSession())
        {
            // With no administrator logged in, nothing is changed and no message is shown.
            if (baseForm.getUser().getAdministrator() != null)
            {
                baseForm.getUser().setAdministrator(null);

                baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
                        new ActionMessage("messages.loggedOut"));
                // Messages are saved on the form's request so the page after the "success" forward
                // can display them.
                this.saveMessages(baseForm.getRequest(), baseForm.getMessages());
            }

            return mapping.findForward("success");
        }
    }
}
