package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.customer.core.BaseForm;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Processes an entered coupon code, applying it to the order and reporting whether it was
 * applied.
 */
public class CouponAction extends CheckoutAction {

	static Log log = LogFactory.getLog(CouponAction.class);

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to
	 * another web component that will create it). Return a <code>ActionForward</code> instance
	 * describing where and how control should be forwarded, or <code>null</code> if the response
	 * has already been completed.
	 *
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean (if any) for this request
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 *
	 * @exception Exception
	 *                if business logic throws an exception
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		// A fresh base form is built here and the mapped form is ignored. initializeProperties
		// supplies the request, user, settings and messages that every step below reads.
		BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping, request);
		baseForm.setServlet(getServlet());

		/**
		 * Synchronize on this specific session.
		 */
		synchronized (baseForm.getRequest().getSession()) {
			String couponCode = baseForm.getRequest().getParameter("couponCode");
			// A blank code or a missing order leaves nothing to apply. Only API requests get a
			// message explaining why; other requests return to the success forward without one.
			if (couponCode == null || couponCode.trim().length() == 0 || baseForm.getUser().getOrder() == null) {
				if (request.getAttribute("isApiRequest") != null && (Boolean) request.getAttribute("isApiRequest")) {
					baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("messages.noCouponCodeOrNoOrder"));
					saveMessages(baseForm.getRequest(), baseForm.getMessages());
				}
				return baseForm.getMapping().findForward("success");
			}

			String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");
			// When discounts are off (setting missing or "0"), the code is ignored silently and is
			// not recorded in the entered codes.
			if (applyDiscounts == null || applyDiscounts.equals("0"))
				return baseForm.getMapping().findForward("success");

			// The trimmed code is the one stored and compared. The escaped copy goes only into
			// messages, because the code is user input echoed back to the page.
			couponCode = couponCode.trim();
			String escapedCouponCode = StringEscapeUtils.escapeXml11(couponCode);
			if (log.isDebugEnabled())
				log.debug("Processing coupon code " + couponCode);

			/**
			 * add the coupon code to the list of entered coupons
			 */
			String allowStackedCoupons = baseForm.getSettings().getValue("allowStackedCoupons");
			// Without stacking (setting missing or "0"), the list is replaced, so only the newest
			// code stays entered. With stacking, codes accumulate, and a repeated code is added
			// again.
			if (baseForm.getUser().getEnteredCouponCodes() == null || allowStackedCoupons == null
					|| allowStackedCoupons.equals("0")) {
				baseForm.getUser().setEnteredCouponCodes(new ArrayList<>());
			}
			baseForm.getUser().getEnteredCouponCodes().add(couponCode);

			/**
			 * apply the coupon code to see if it will get accepted
			 */
			CartDiscountProcessor dp = (CartDiscountProcessor) baseForm.getBusinessObjectFactory()
					.createObject("cartDiscountProcessorImplementer");

			// The processor gets every form property plus the trimmed code. Acceptance is judged
			// afterwards only from the order's discounts, not from a return value.
			Map parameters = PropertyUtils.describe(baseForm);
			parameters.put("couponCode", couponCode);
			dp.processCouponCode(parameters);

			/**
			 * set this flag to false
			 */
			baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

			/**
			 * check whether an order discount now carries the entered coupon code; if so, show a
			 * confirmation message.
			 */
			Collection ods = baseForm.getUser().getOrder().getOrderDiscounts();
			if (ods != null && !ods.isEmpty()) {
				Iterator i = ods.iterator();
				while (i.hasNext()) {
					OrderDiscount od = (OrderDiscount) i.next();
					// The match ignores case, so an entered "save10" matches a discount stored as
					// "SAVE10".
					if (od.getCouponCode() != null && od.getCouponCode().equalsIgnoreCase(couponCode)) {

						if (log.isInfoEnabled()) {
							log.info("Coupon code " + od.getCouponCode() + " applied");
						}
						
						if (od.getItemsAppliesType() != null && od.getItemsAppliesType().equals("[giftCertificate]")) {
							
							// The raw reward is the fallback text if currency formatting fails,
							// for example on an unrecognised currencyCode setting.
							String fb = od.getReward().toString();
							
							try {
								NumberFormat nf = NumberFormat.getCurrencyInstance(baseForm.getUser().getLocale());
								String cc = baseForm.getSettings().getValue("currencyCode");
								nf.setCurrency(Currency.getInstance(cc));
								fb = nf.format(od.getReward().doubleValue());
							} catch(Exception e) {
								if (log.isErrorEnabled()) {
									log.error("Error formatting balance: ", e);
								}
							}
							
							baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
								new ActionMessage("messages.giftCertWillBeApplied", escapedCouponCode, fb));
						} else {
							baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
								new ActionMessage("messages.couponApplied", escapedCouponCode));
						}
						saveMessages(baseForm.getRequest(), baseForm.getMessages());
						return baseForm.getMapping().findForward("successCouponApplied");
					}
				}
			}

			/**
			 * coupon not applied: drop it from the entered codes and report the error, with the
			 * specific reason if one was recorded.
			 */
			
			if (log.isDebugEnabled()) {
				log.debug("Coupon code " + couponCode + " not applicable");
			}
			// List.remove drops only the first equal entry, so with stacking an earlier identical
			// code stays entered.
			baseForm.getUser().getEnteredCouponCodes().remove(couponCode);
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.couponNotApplied", escapedCouponCode));

			if (baseForm.getUser().getCustomMap() != null &&
					baseForm.getUser().getCustomMap().get("couponNotAppliedReasons") != null) {
				String reasonCode = (String)((Map)baseForm.getUser().getCustomMap().get("couponNotAppliedReasons")).get(couponCode);
				
				// The reason map is keyed by the trimmed code. A missing reason makes the key
				// "errors.null", but the blank check below then skips it.
				String errorKey = "errors." + reasonCode;
				if (StringUtils.isNotBlank(reasonCode)) {
					// If the core bundle has text for the reason key, that text is shown.
					// Otherwise a generic detail error carries the raw key.
					String message = baseForm.getMessage("core", errorKey, null);
					if (StringUtils.isNotBlank(message)) {
						baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
								new ActionMessage(errorKey));
					} else {
						baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
								new ActionMessage("errors.detail", errorKey));
					}
				}
			}
			
			saveErrors(baseForm.getRequest(), baseForm.getErrors());
			return baseForm.getMapping().findForward("failureCouponNotApplied");
		}
	}
}
