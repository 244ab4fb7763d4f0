/*
 * Struts action that creates the two-way key file whose path comes from the application setting
 * "twoWayKeyFile", using DAOUtilsImpl to generate the key. A fresh BaseForm is initialized only to
 * reach the business object factory and its application settings. An existing file is left alone
 * and reported with an informational message. A generation exception is logged, reported as an
 * error carrying the exception text, and sent to the "failure" forward; every other outcome goes
 * to "success".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.daos.core.DAOUtils;
import com.dalsara.commerce.daos.core.DAOUtilsImpl;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CreateKeysAction extends BaseAction {

    static Log log = LogFactory.getLog(CreateKeysAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        ActionErrors errors = new ActionErrors();
        ActionMessages messages = new ActionMessages();

        BaseForm baseForm = new BaseForm();
        baseForm.initializeProperties(mapping, request);

        boolean error = false;

        DAOUtils daoUtils = new DAOUtilsImpl();

        String twoWayKeyFile = baseForm.getBusinessObjectFactory().getAppSettings().getProperty("twoWayKeyFile");
        File keyFile = new File(twoWayKeyFile);

        // Because generation runs only in the else branch, this action never regenerates or
        // overwrites a key file that already exists.
        if (keyFile.exists()) {
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.twoWayKeyFileExists"));
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Attempting to create key file");
            }
            try {
                if (twoWayKeyFile.length() > 0) {
                    daoUtils.generateTwoWayKey(twoWayKeyFile);
                }
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.twoWayKeyFileCreated"));
            } catch (Exception e) {
                log.error(e.toString(), e);
                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.keyFileError", e.toString()));
                error = true;
            }
        }

        // Messages and errors are saved separately, so the page shows the existing-or-created
        // notice on success and the error text when generation threw.
        if (!messages.isEmpty()) {
            addMessages(request, messages);
        }

        if (!errors.isEmpty()) {
            addErrors(request, errors);
        }

        if (log.isDebugEnabled()) {
            log.debug("Finished with Action.");
        }

        if (error) {
            return mapping.findForward("failure");
        } else {
            return mapping.findForward("success");
        }

    }
}
