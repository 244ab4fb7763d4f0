package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Copies the order's delivery info into the form and loads the estimated shipping options.
 */
public class EstimatedShippingAction extends BaseAction {

	static Log log = LogFactory.getLog(EstimatedShippingAction.class);

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to
	 * another web component that will create it). Return a {@link ActionForward} instance
	 * describing where and how control should be forwarded, or null if the response has already
	 * been completed.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The ActionForm bean (if any) for this request.
	 * @param request
	 *            The HTTP request we are processing.
	 * @param response
	 *            The HTTP response we are creating.
	 * 
	 * @throws Exception
	 *             if business logic throws an exception.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		// The mapped form must be a BaseForm, or this cast throws.
		BaseForm baseForm = (BaseForm) form;

		if (log.isDebugEnabled()) {
			log.debug("Setting delivery info for est. shipping.");
		}

		/**
		 * Synchronize on this specific session.
		 */
		synchronized (request.getSession()) {
			// BeanUtils copies from the form onto the order's first delivery (destination first),
			// overwriting its matching properties before options load. If the order is null, this
			// throws NullPointerException.
			BeanUtils.copyProperties(baseForm.getUser().getOrder().firstDelivery(), baseForm);
			loadEstimatedShippingOptions(baseForm);

			return mapping.findForward("success");
		}
	}

	/**
	 * Loads the estimated shipping options.
	 * 
	 * @param baseForm
	 *            the checkout form
	 * 
	 * @return the options collection
	 */
	public Collection loadEstimatedShippingOptions(BaseForm baseForm) {
		// A new utils object is created from the configured implementer on each call.
		ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory()
				.createUtilsObject("actionUtilsImplementer");
		return actionUtils.loadEstimatedShippingOptions(baseForm);
	}
}
