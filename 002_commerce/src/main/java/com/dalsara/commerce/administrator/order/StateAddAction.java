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
 * Adds a state.
 */
public class StateAddAction extends BaseAction {
  static Log log = LogFactory.getLog(StateAddAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    StateProcessor processor = ((BusinessObjectFactory) request.getAttribute("businessObjectFactory")).createObject(StateProcessor.class);
    StateAddEditForm baseForm = (StateAddEditForm) form;
    processor.addState(baseForm.mapOfIncomingParams());
    return saved(mapping, baseForm, servlet, "messages.recordAdded");
  }

  static ActionForward saved(ActionMapping mapping, StateAddEditForm baseForm, org.apache.struts.action.ActionServlet servlet, String message) throws Exception {
    OrderInitializer oi = new OrderInitializer(servlet);
    oi.initializeStatesAndCountries(baseForm.getBusinessObjectFactory());
    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(message));
    baseForm.getRequest().setAttribute(org.apache.struts.Globals.MESSAGE_KEY, baseForm.getMessages());
    return mapping.findForward("success");
  }
}
