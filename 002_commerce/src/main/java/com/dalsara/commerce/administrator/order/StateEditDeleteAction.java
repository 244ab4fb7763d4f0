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
 * Saves the edits of the state list and deletes the states checked.
 */
public class StateEditDeleteAction extends BaseAction {
  static Log log = LogFactory.getLog(StateEditDeleteAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    StateProcessor processor = ((BusinessObjectFactory) request.getAttribute("businessObjectFactory")).createObject(StateProcessor.class);
    StateForm baseForm = (StateForm) form;
    Map parameters = PropertyUtils.describe(form);
    for (String displayField : baseForm.getDisplayFields()) {
      parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
    }
    parameters.put("deleteID", baseForm.getDeleteID());
    processor.editDeleteStates(parameters);
    new OrderInitializer(servlet).initializeStatesAndCountries((BusinessObjectFactory) request.getAttribute("businessObjectFactory"));
    ActionMessages messages = new ActionMessages();
    messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
    saveMessages(request, messages);
    return mapping.findForward("success");
  }
}
