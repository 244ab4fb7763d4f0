package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * <code>ProductSettings</code> is the C part of the M, V, C (Model, View, and Controller) that is the Struts framework.
 * <code>ProductSettings</code> is a generic action that handles multiple incoming submissions.
 * 
 */
public class ProductSettingsAction extends BaseAction {
 /** Logging for this class. */
  static Log log = LogFactory.getLog(ProductSettingsAction.class);
  
  /**
   * The <code>execute</code> method processes the submitted product settings and forwards to the View.
   *  
   * @param mapping This is the <code>ActionMapping</code> used to select this instance.
   * @param form This is the optional <code>ActionForm</code> bean for this request.
   * @param request This is the <code>HttpServletRequest</code> for this request.
   * @param response This is the <code>HttpServletResponse</code> for this request.
   * @return Returns the <code>ActionForward</code> instance describing where and how control should be forwarded.
   * @exception Exception
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  throws Exception {
  
  	if (log.isDebugEnabled()) {                                                                                                                                                                   
      log.debug("Starting action.");
    }

  	BaseForm baseForm = (BaseForm) form;
    // The form's properties are read before the processor is created, so they hold exactly what
    // was submitted.
    Map properties = PropertyUtils.describe(form);
    
  	// Any failure in creating the processor or processing the settings goes to "failure" with the
  	// exception text shown to the user.
  	try {
      ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
    	request.setAttribute("productSettings", productProcessor.processSettings(properties));
    } catch (Exception e) {
      log.error(e.toString(), e);
      baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsError", e.toString()));
    	saveErrors(request, baseForm.getErrors());
      return mapping.findForward("failure");
    }
      
    // This success message is always added, so the isEmpty check below always passes on this path.
    baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.settingsMessage"));
      
    if (!baseForm.getMessages().isEmpty()) {
      saveMessages(request, baseForm.getMessages());
    }

  	if (log.isDebugEnabled()) {
      log.debug("Finished with Action.");
    }

  	return mapping.findForward("success");
  }
  
}
