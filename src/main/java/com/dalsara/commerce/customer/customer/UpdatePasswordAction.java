/*
 * Changes a logged-in customer's password while holding the HTTP session lock. The submitted
 * current password is encrypted with configured settings and compared with the stored customer
 * password. Only on a match does CustomerProcessor.processChangePassword run, with the current and
 * new plain values. Its resultCode picks the outcome: the password-reuse code gets a dedicated
 * message carrying the configured history count, any other non-"0" code is used as a message key,
 * and anything else is success.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * An action handler for updating the password of a particular 
 * Customer in the database.
 */
public class UpdatePasswordAction extends BaseAction {
	static Log log = LogFactory.getLog(UpdatePasswordAction.class);
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		if(log.isInfoEnabled()){
			log.info("Starting action.");
		}
		// The new password arrives in the form's decryptedPassword field, and the current one in
		// currentPassword, both as typed.
		UpdatePasswordForm baseForm = (UpdatePasswordForm)form;

		synchronized(request.getSession()) { 
			request.setAttribute("originalRequest", "/AccountPassword.do");
			if(baseForm.getUser().getCustomer() == null){
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("notLoggedIn");
			}
			Map<String, Object> resultMap = null;
			CustomerProcessor customerProcessor = (CustomerProcessor)baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
			DAOUtils daoUtils = (DAOUtils)baseForm.getBusinessObjectFactory().createUtilsObject("daoUtilsImplementer");		
			// Encrypts the typed current password with the encryption type and one-way algorithm
			// from the form's settings and the key file path from the processor's app settings, so
			// it can be compared as a string with the stored value.
			String currentPasswordEncrypted = daoUtils.getEncrypted(
					baseForm.getCurrentPassword(), 
					baseForm.getSettings().getValue("customerEncryptionType"), 
					customerProcessor.getAppSettings().getProperty("twoWayKeyFile"), 
					baseForm.getSettings().getValue("oneWayEncryptionAlgorithm")
			);
			// A mismatch fails before processChangePassword, so the processor is only called once
			// the current password has matched.
			if(! baseForm.getUser().getCustomer().getPassword().equals(currentPasswordEncrypted)){
				String currentPasswordLabel = baseForm.getMessage("customer", "customer.currentPassword", null);
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalid", currentPasswordLabel));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("failure");
			}else{
				resultMap = customerProcessor.processChangePassword(
						baseForm.getCurrentPassword(), 
						baseForm.getDecryptedPassword()
				);
				// Checked before the generic branch so that reuse of a recent password shows a
				// message with the numberOfPreviousPasswordsToCheckCustomer setting as its
				// argument; a setting of 5 passes "5".
				if(
						resultMap != null && 
						resultMap.get("resultCode") != null && 
						resultMap.get("resultCode").equals("errors.sameAsPreviousPassword")
				){
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.sameAsPreviousPassword", baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer")));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
						log.info("Validation error(s): " + baseForm.getErrors().toString());
					}
					return mapping.findForward("failure");
				}else if(resultMap != null && resultMap.get("resultCode") != null && ! resultMap.get("resultCode").equals("0")){
					String key = (String)resultMap.get("resultCode");
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
						log.info("Validation error(s): " + baseForm.getErrors().toString());
					}
					return mapping.findForward("failure");
				}
				baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.passwordUpdated"));
				saveMessages(baseForm.getRequest(), baseForm.getMessages());
				return mapping.findForward("success");
			}
		}
	}
}
