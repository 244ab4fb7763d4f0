/*
 * Handles administrative create, read, update and delete for order discounts. A discount bean is
 * built from the request map with BeanUtils. For add and edit, the bean is linked to an Order stub
 * and, when an item ID is given, to an OrderItem stub before it goes to the discount DAO. Add and
 * edit return null rather than a result map. List and bulk edit/delete calls go to gateway DAOs.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.OrderDiscountDAO;
import com.dalsara.commerce.daos.order.OrderDiscountGatewayDAO;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicOrderDiscountProcessor extends BaseBusinessProcessor implements OrderDiscountProcessor {

	static Log log = LogFactory.getLog(BasicOrderDiscountProcessor.class);

	@Override
	public Map loadOrderDiscountsAndCount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order discounts and count");
		}
		// The gateway is looked up by class here, but the bulk method below looks it up by a
		// string key.
		OrderDiscountGatewayDAO gatewayDAO = (OrderDiscountGatewayDAO) getDaoFactory().createDAO(OrderDiscountGatewayDAO.class);
		return gatewayDAO.loadOrderDiscountsAndCount(incomingParameters);
	}

	@Override
	public Map addOrderDiscount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Adding order discount: " + code);
		}
		OrderDiscount orderDiscount = (OrderDiscount) getBusinessObjectFactory().createObject(OrderDiscount.class);
		BeanUtils.copyProperties(orderDiscount,incomingParameters);
		// The Order stub always carries the copied orderID, even when the map gave none.
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");

		order.setOrderID(orderDiscount.getOrderID());
		orderDiscount.setOrder(order);
		// Null and zero both mean there is no item. An orderItemID of 0 leaves the discount
		// without an OrderItem, while 42 attaches a stub item with ID 42.
		if ((orderDiscount.getOrderItemID() != null) && (orderDiscount.getOrderItemID().intValue() != 0)) {
			OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);
			orderItem.setOrderItemID(orderDiscount.getOrderItemID());
			orderDiscount.setOrderItem(orderItem);
		}
		OrderDiscountDAO dao = (OrderDiscountDAO) getDaoFactory().createDAO("orderDiscountDAOImplementer");

		dao.setOrderDiscount(orderDiscount);
		dao.insertOrderDiscount(true);
		// Nothing comes back to the caller, not even the inserted record.
		return null;

	}

	@Override
	public OrderDiscount loadOrderDiscountFromID(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order discount from id");
		}
		OrderDiscount orderDiscount = (OrderDiscount) getBusinessObjectFactory().createObject(OrderDiscount.class);
		OrderDiscountDAO dao = (OrderDiscountDAO) getDaoFactory().createDAO("orderDiscountDAOImplementer");

		// The whole map is copied onto the fresh bean, so the ID the DAO loads by must be among
		// its entries.
		BeanUtils.copyProperties(orderDiscount,incomingParameters);
		dao.setOrderDiscount(orderDiscount);
		dao.loadOrderDiscountFromID();

		// This returns the local bean that was passed to the DAO rather than the DAO's own object.
		return orderDiscount;

	}

	@Override
	public Map editOrderDiscount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing order discount: " + code);
		}
		// Edit builds the discount from the map alone without loading the stored record. The bean
		// sent to the update holds only the mapped values and the stubs.
		OrderDiscount orderDiscount = (OrderDiscount) getBusinessObjectFactory().createObject(OrderDiscount.class);
		BeanUtils.copyProperties(orderDiscount,incomingParameters);
		Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");

		order.setOrderID(orderDiscount.getOrderID());
		orderDiscount.setOrder(order);
		// The same null-or-zero rule as in add decides whether an item stub is attached.
		if ((orderDiscount.getOrderItemID() != null) && (orderDiscount.getOrderItemID().intValue() != 0)) {
			OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);
			orderItem.setOrderItemID(orderDiscount.getOrderItemID());
			orderDiscount.setOrderItem(orderItem);
		}
		OrderDiscountDAO dao = (OrderDiscountDAO) getDaoFactory().createDAO("orderDiscountDAOImplementer");

		dao.setOrderDiscount(orderDiscount);
		dao.updateOrderDiscount(true);

		return null;

	}

	@Override
	public Map editDeleteOrderDiscounts(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing/deleting multiple order discounts");
		}
		OrderDiscountGatewayDAO dao = (OrderDiscountGatewayDAO) getDaoFactory().createDAO("orderDiscountGatewayDAOImplementer");
		// The factory is passed along so the gateway can build discount beans itself.
		Map outgoingParameters = dao.editDeleteOrderDiscounts(incomingParameters,getBusinessObjectFactory());

		return outgoingParameters;

	}

	@Override
	public void deleteOrderDiscount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Delete order discount: " + code);
		}
		OrderDiscount orderDiscount = (OrderDiscount) getBusinessObjectFactory().createObject(OrderDiscount.class);
		// Delete uses only the values copied from the map, and no load is done first.
		BeanUtils.copyProperties(orderDiscount,incomingParameters);
		OrderDiscountDAO dao = (OrderDiscountDAO) getDaoFactory().createDAO("orderDiscountDAOImplementer");

		dao.setOrderDiscount(orderDiscount);
		dao.deleteOrderDiscount(true);
	}
}
