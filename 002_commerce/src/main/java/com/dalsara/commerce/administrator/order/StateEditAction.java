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
 * Saves an edited state.
 */
public class StateEditAction extends BaseAction {
  static Log log = LogFactory.getLog(StateEditAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    StateProcessor processor = ((BusinessObjectFactory) request.getAttribute("businessObjectFactory")).createObject(StateProcessor.class);
    StateAddEditForm baseForm = (StateAddEditForm) form;
    processor.editState(baseForm.mapOfIncomingParams());
    return StateAddAction.saved(mapping, baseForm, servlet, "messages.recordSaved");
  }
}
