/*
 * Sends an order-status email when a ChangedOrderEvent shows the order's status has moved away
 * from the status in the event's original parameters. processOrderStatusChange clears the template
 * code and email type. It then copies the order, factory, template processor, action utils,
 * original parameters and settings out of the event and calls the inherited process(). The
 * overridden hooks createEmail, createExtraTemplateObjects and initializeTemplateCodeAndType read
 * those fields, so initializeFromEvent must run before them. Only the Shipped status gets a
 * template code and email type here.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.daos.order.OrderDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderStatusEmailNotificationTriggerImpl extends EmailNotificationTrigger implements OrderStatusEmailNotificationTrigger
{
	static Log log = LogFactory.getLog(OrderStatusEmailNotificationTriggerImpl.class);

	/**
	 * Order from the most recent event, read by every template hook in this class.
	 */
	protected Order order;
	protected Map originalParameters;
	/**
	 * Settings from the event's business processor, and the source of the Shipped template code
	 * and email type.
	 */
	protected Settings settings;
	/**
	 * Turns the order's tracking number into the linkedTrackingNumber template value.
	 */
	protected ActionUtils actionUtils;

	/**
	 * Always executes in a background thread.
	 * 
	 * @return true
	 */
	@Override
	public boolean getExecuteInSeparateThread() {
		return true;
	}
	
	/**
	 * Executed from the subscriber. This is here so that the subscriber contains the
	 * Subscribe annotation.
	 * 
	 * @param ce
	 * @throws Exception 
	 */
	@Override
	public void processOrderStatusChange(ChangedOrderEvent ce) throws Exception {
		log.info("Trigger for order status change email notification.");
		//Start from scratch for each new email
		this.templateCode = null;
		this.emailType = null;

		// The fields are set before the status test, so the order's associations are loaded even
		// when no email follows.
		initializeFromEvent(ce);
		Order order = ce.getOrder();
		Map originalParams = ce.getOriginalParameters();

		// Sends only on a real change. With status Shipped and original status Processing the test
		// passes, and with original Shipped it fails. An original map without a status key gives
		// null, which a non-null status never equals, so that case passes.
		if ((order != null) && 
			(order.getStatus() != null) &&
			(originalParams != null) && 
			(!order.getStatus().equals(originalParams.get("status")))) {
				log.info("Processing order status change email for order being changed to " + order.getStatus() +
						". Order number: " + order.getOrderNumber());
				log.info("Order " + order);
				process();
		}
	}

	/**
	 * Pulls data out of the event and assigns to member variables.
	 */
	public void initializeFromEvent(ChangedOrderEvent ce) throws Exception {
		this.order = ce.getOrder();
		this.bof = ce.getBusinessProcessor().getBusinessObjectFactory();
		bof.getDaoFactory().createDAO(OrderDAO.class).initializeOrder(this.order);
		this.templateProcessor = (TemplateProcessor)bof.createObject(TemplateProcessor.class);
		this.actionUtils = (ActionUtils) bof.createUtilsObject(ActionUtils.class);
		this.originalParameters = ce.getOriginalParameters();
		this.settings = ce.getBusinessProcessor().getSettings();
	}

	@Override
	protected Email createEmail() throws Exception {
		return createEmailFromOrder(this.order);
	}
	
	@Override
	protected Map<String, Object> createExtraTemplateObjects() throws Exception {
		return createExtraTemplateObjects(this.order);
	}
	
	/**
	 * Builds a map with one entry, linkedTrackingNumber, holding the action utils' link for the
	 * order's tracking number.
	 */
	protected Map<String,Object> createExtraTemplateObjects(Order order) throws Exception {
		Map<String, Object> extraTemplateObjects = new HashMap<String, Object>();
		String linkedTrackingNumber = actionUtils.createTrackingNumberLink(order.getTrackingNumber());
		extraTemplateObjects.put("linkedTrackingNumber", linkedTrackingNumber);
		return extraTemplateObjects;
	}

	@Override
	protected void initializeTemplateCodeAndType() throws Exception {
		// Any status other than Shipped leaves templateCode and emailType null, as
		// processOrderStatusChange reset them. The constant-first equals also covers a null
		// status.
		if ("Shipped".equals(this.order.getStatus())) {
			this.templateCode = settings.getValue("OrderShippedJob-templateCode");
			this.emailType = settings.getValue("OrderShippedJob-emailType");
			log.info("Sending notification for Shipped status using template: " + templateCode);
		}
	}
}
