package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.StateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.OrderInitializer;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Shows a state for editing.
 */
public class StateEditFormAction extends BaseAction {
  static Log log = LogFactory.getLog(StateEditFormAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    StateProcessor processor = ((BusinessObjectFactory) request.getAttribute("businessObjectFactory")).createObject(StateProcessor.class);
    StateAddEditForm baseForm = (StateAddEditForm) form;
    baseForm.initializeProperties(mapping, request);
    BeanUtils.copyProperties(baseForm, processor.loadStateFromID(PropertyUtils.describe(form)));
    request.setAttribute("editPermission", String.valueOf(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("countryEdit")));
    return mapping.findForward("success");
  }
}
