/*
 * Syncs an order to QBO after a new or changed order event when settings enable it. Each process
 * method first calls its own initializeFromEvent overload. That overload sets the order, loads its
 * associations and creates the sync and connection processors. The method then tests the
 * qboSyncOrdersToQbo setting and calls the inherited process(). processTrigger works only from
 * those fields, so an initializeFromEvent call has to come first. A sync error, whether returned
 * in the result map or thrown, leads to a connection warning email for the order.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.importexport.QboConnectionProcessor;
import com.dalsara.commerce.businessobjects.importexport.QboOrderProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.order.OrderDAO;

import java.util.Map;

public class QboOrderTriggerImpl extends BaseTrigger implements
		QboOrderTrigger {

	/**
	 * Order being synced; set by either initializeFromEvent overload and read by processTrigger.
	 */
	protected Order order;
	protected QboOrderProcessor qboProcessor;
	protected QboConnectionProcessor qboConnectionProcessor;
	
	/**
	 * Always executes in a background thread.
	 * 
	 * @return true
	 */
	@Override
	public boolean getExecuteInSeparateThread() {
		return true;
	}
	
	@Override
	public void processNewOrder(NewOrderEvent noe) throws Exception {
		initializeFromEvent(noe);
		
		// New orders sync only when qboSyncOrdersToQbo is exactly NewOrderPlaced; the
		// constant-first equals treats a missing setting as disabled.
		if (qboProcessor != null && 
			"NewOrderPlaced".equals(noe.getCartProcessor().getSettings().getValue("qboSyncOrdersToQbo"))) {
			log.info("Syncing new order upon completion: " + order.getOrderNumber());
			process();	//Sync order
		} else {	//QBO processor missing or new order sync disabled
			log.info("QBO new order sync is disabled.");
		}
	}

	private void initializeFromEvent(NewOrderEvent noe) throws Exception {
		BusinessObjectFactory bof = noe.getCartProcessor().getBusinessObjectFactory();
		// A new-order event carries no order of its own, so the order is read from the cart
		// processor's current user.
		this.order = noe.getCartProcessor().getUser().getOrder();
		//Load associations
		bof.getDaoFactory().createDAO(OrderDAO.class).initializeOrder(order);
		this.qboProcessor = (QboOrderProcessor) bof.createObject(QboOrderProcessor.class);
		this.qboConnectionProcessor = (QboConnectionProcessor) bof.createObject(QboConnectionProcessor.class);

	}

	@Override
	public void processChangedOrder(ChangedOrderEvent coe) throws Exception {
		initializeFromEvent(coe);	
		
		Order order = coe.getOrder();
		Map originalParameters = coe.getOriginalParameters();
		Settings settings = coe.getBusinessProcessor().getSettings();
		String qboOrderSyncStatusChange = settings.getValue("qboOrderSyncStatusChange");

		//Sync order if it is changing to the status given by qboOrderSyncStatusChange
		if ((qboProcessor != null) && 
			("OrderStatusChange".equals(settings.getValue("qboSyncOrdersToQbo"))) &&
			(order != null) && 
			(originalParameters != null) &&
			(originalParameters.get("status") != null) && 
			(!originalParameters.get("status").equals(qboOrderSyncStatusChange)) &&
			(order.getStatus() != null) && 
			(order.getStatus().equals(qboOrderSyncStatusChange))) {
			log.info("Syncing order changing to: " + qboOrderSyncStatusChange + " status: " + this.order.getOrderNumber());
			process();	//Sync order
		} else {	//QBO sync disabled or order not changing to the sync status
			log.info("QBO order changing to Shipped sync is disabled.");
		}
	}

	private void initializeFromEvent(ChangedOrderEvent coe) throws Exception {
		BusinessObjectFactory bof = coe.getBusinessProcessor().getBusinessObjectFactory();
		this.order = coe.getOrder();
		//Load associations
		bof.getDaoFactory().createDAO(OrderDAO.class).initializeOrder(order);
		this.qboProcessor = (QboOrderProcessor) bof.createObject(QboOrderProcessor.class);
		this.qboConnectionProcessor = (QboConnectionProcessor) bof.createObject(QboConnectionProcessor.class);
	}


	@Override
	public void processTrigger() throws Exception {
		try
		{
			// An error entry in the returned map counts as a failed sync, while a null map counts
			// as no error.
			Map results = qboProcessor.syncOrder(order);
			log.info("QBO order sync results for order " + order.getOrderNumber() + ": " + results);
			if ((results != null) && (results.get("error") != null)) {
				//error -- notify user
				this.qboConnectionProcessor.sendQboConnectionWarningEmail(order, results.get("error").toString());
			}
		} catch (Exception e) {
			this.qboConnectionProcessor.sendQboConnectionWarningEmail(order, 
					 "Error syncing order " + order.getOrderNumber() + " to QBO: " + e.toString());
			// The exception is rethrown after the warning email, so the caller still sees the sync
			// failure.
			throw(e);
		}
	}

}
