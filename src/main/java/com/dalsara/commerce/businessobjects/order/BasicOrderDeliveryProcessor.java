/*
 * Handles administrative create, read, update and delete for order deliveries. Request maps become
 * OrderDelivery beans through BeanUtils and are passed to a delivery DAO, and each delivery is
 * linked to an Order stub that carries only the order ID. To edit, the stored delivery is loaded
 * and a ChangingOrderDeliveryEvent is posted on the event bus. The map is then copied over the
 * delivery and the update runs. Listeners' results become the returned map. List and bulk calls go
 * to gateway DAOs.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.events.ChangingOrderDeliveryEvent;
import com.dalsara.commerce.daos.order.OrderDeliveryDAO;
import com.dalsara.commerce.daos.order.OrderDeliveryGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicOrderDeliveryProcessor extends BaseBusinessProcessor implements OrderDeliveryProcessor {

	static Log log = LogFactory.getLog(BasicOrderDeliveryProcessor.class);

	@Override
	public Map loadOrderDeliveriesAndCount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order deliveries and count");
		}
		OrderDeliveryGatewayDAO gatewayDAO = (OrderDeliveryGatewayDAO) getDaoFactory().createDAO(OrderDeliveryGatewayDAO.class);
		return gatewayDAO.loadOrderDeliveriesAndCount(incomingParameters);
	}

	@Override
	public Map addOrderDelivery(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			// "address1" serves only as the label in the log line.
			String code = (String) incomingParameters.get("address1");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Adding order delivery: " + code);
		}
		Map outgoingParameters = new HashMap();
		OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory().createObject(OrderDelivery.class);
		BeanUtils.copyProperties(orderDelivery,incomingParameters);
		// A stub Order is built only when the copy did not supply one. Its ID comes from the
		// copied orderID, so an orderID of 12 gives an Order with ID 12.
		if (orderDelivery.getOrder() == null) {
			Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
			order.setOrderID(orderDelivery.getOrderID());
			orderDelivery.setOrder(order);
		}
		OrderDeliveryDAO dao = (OrderDeliveryDAO) getDaoFactory().createDAO("orderDeliveryDAOImplementer");

		dao.setOrderDelivery(orderDelivery);
		dao.insertOrderDelivery(true);

		outgoingParameters.put("newRecord",dao.getOrderDelivery());

		return outgoingParameters;

	}

	@Override
	public OrderDelivery loadOrderDeliveryFromID(Map incomingParameters) throws Exception {

		// The "orderDeliveryID" entry is converted to Integer, so a String "17" or an Integer 17
		// both become 17 before the int overload is called.
		return (loadOrderDeliveryFromID(((Integer) ConvertUtils.convert(incomingParameters.get("orderDeliveryID"),Integer.class)).intValue()));

	}

	@Override
	public OrderDelivery loadOrderDeliveryFromID(int orderDeliveryID) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order delivery from id");
		}
		OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory().createObject(OrderDelivery.class);
		OrderDeliveryDAO dao = (OrderDeliveryDAO) getDaoFactory().createDAO("orderDeliveryDAOImplementer");

		// Only the ID is set on the fresh bean before loading, and the result is whatever the DAO
		// holds after the load.
		orderDelivery.setOrderDeliveryID(orderDeliveryID);
		dao.setOrderDelivery(orderDelivery);
		dao.loadOrderDeliveryFromID();

		return dao.getOrderDelivery();

	}

	@Override
	public Map editOrderDelivery(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("address1");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing order delivery: " + code);
		}
		OrderDelivery orderDelivery = loadOrderDeliveryFromID(incomingParameters);

		// The event is posted before the map is copied onto the delivery. Listeners therefore see
		// the delivery as loaded, with the incoming values still kept separate.
		Map outgoingParameters = postChangingOrderDeliveryEvent(orderDelivery,incomingParameters);

		BeanUtils.copyProperties(orderDelivery,incomingParameters);
		// A new Order stub always replaces the linked order, and it is built from the orderID
		// after the copy, so the link follows an orderID supplied in the map.
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
		order.setOrderID(orderDelivery.getOrderID());
		orderDelivery.setOrder(order);
		OrderDeliveryDAO dao = (OrderDeliveryDAO) getDaoFactory().createDAO("orderDeliveryDAOImplementer");

		dao.setOrderDelivery(orderDelivery);
		dao.updateOrderDelivery(true);

		// This is added to the map filled by the event, so the caller gets the listener results
		// plus "updatedRecord".
		outgoingParameters.put("updatedRecord",dao.getOrderDelivery());

		return outgoingParameters;

	}

	@Override
	public Map postChangingOrderDeliveryEvent(OrderDelivery orderDelivery,Map incomingParameters) throws Exception {

		Map outgoingParameters = new HashMap();
		// The event carries this processor, the delivery, the request map and an empty results
		// map. Listeners may fill that map or replace it, and the map the event holds after
		// posting is returned.
		ChangingOrderDeliveryEvent changingOrderDeliveryEvent = (ChangingOrderDeliveryEvent) getBusinessObjectFactory().createObject(ChangingOrderDeliveryEvent.class);
		changingOrderDeliveryEvent.setBusinessProcessor(this);
		changingOrderDeliveryEvent.setOrderDelivery(orderDelivery);
		changingOrderDeliveryEvent.setIncomingParameters(incomingParameters);
		changingOrderDeliveryEvent.setResults(outgoingParameters);
		getEventBus().post(changingOrderDeliveryEvent);
		outgoingParameters = changingOrderDeliveryEvent.getResults();
		return outgoingParameters;

	}

	@Override
	public Map editDeleteOrderDeliveries(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing/deleting multiple order deliveries");
		}
		// Unlike the list method, this gateway is looked up by its string key rather than by
		// class.
		OrderDeliveryGatewayDAO dao = (OrderDeliveryGatewayDAO) getDaoFactory().createDAO("orderDeliveryGatewayDAOImplementer");
		Map outgoingParameters = dao.editDeleteOrderDeliveries(incomingParameters,getBusinessObjectFactory());

		return outgoingParameters;

	}

	@Override
	public void deleteOrderDelivery(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("address1");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Deleting order delivery: " + code);
		}
		OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory().createObject(OrderDelivery.class);
		// Delete uses only the values copied from the map, and no load is done first.
		BeanUtils.copyProperties(orderDelivery,incomingParameters);
		OrderDeliveryDAO dao = (OrderDeliveryDAO) getDaoFactory().createDAO("orderDeliveryDAOImplementer");

		dao.setOrderDelivery(orderDelivery);
		dao.deleteOrderDelivery(true);
	}
}
