/*
 * Handles administrative create, read, update and delete for order item attributes. A request map
 * is copied onto an OrderItemAttribute bean through BeanUtils. For add and edit, the bean is
 * linked to an OrderItem stub carrying only the copied orderItemID and then passed to the
 * attribute DAO. Add and edit return null. List and bulk edit/delete calls go to gateway DAOs. The
 * attribute DAO is looked up by class, and the bulk gateway by a string key.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.OrderItemAttributeDAO;
import com.dalsara.commerce.daos.order.OrderItemAttributeGatewayDAO;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicOrderItemAttributeProcessor extends BaseBusinessProcessor implements OrderItemAttributeProcessor {

	static Log log = LogFactory.getLog(BasicOrderItemAttributeProcessor.class);

	@Override
	public Map loadOrderItemAttributesAndCount(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order item attributes and count");
		}
		OrderItemAttributeGatewayDAO gatewayDAO = (OrderItemAttributeGatewayDAO) getDaoFactory().createDAO(OrderItemAttributeGatewayDAO.class);
		return gatewayDAO.loadOrderItemAttributesAndCount(incomingParameters);
	}

	@Override
	public Map addOrderItemAttribute(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			// "attributeCode" serves only as the label in the log line.
			String code = (String) incomingParameters.get("attributeCode");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Adding order item attribute: " + code);
		}
		OrderItemAttribute orderItemAttribute = (OrderItemAttribute) getBusinessObjectFactory().createObject(OrderItemAttribute.class);
		BeanUtils.copyProperties(orderItemAttribute,incomingParameters);
		// Unlike discounts, the item stub is always attached, with no check for a null or zero ID.
		OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

		// The stub gets the copied ID, so an orderItemID of 5 in the map links the attribute to
		// item 5.
		orderItem.setOrderItemID(orderItemAttribute.getOrderItemID());
		orderItemAttribute.setOrderItem(orderItem);
		OrderItemAttributeDAO dao = (OrderItemAttributeDAO) getDaoFactory().createDAO(OrderItemAttributeDAO.class);

		dao.setOrderItemAttribute(orderItemAttribute);
		dao.insertOrderItemAttribute(true);
		// Nothing comes back to the caller, not even the inserted record.
		return null;

	}

	@Override
	public OrderItemAttribute loadOrderItemAttributeFromID(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order item attribute from id");
		}
		OrderItemAttribute orderItemAttribute = (OrderItemAttribute) getBusinessObjectFactory().createObject(OrderItemAttribute.class);
		OrderItemAttributeDAO dao = (OrderItemAttributeDAO) getDaoFactory().createDAO(OrderItemAttributeDAO.class);

		// The whole map is copied before loading, so the map must carry the ID the DAO looks up.
		BeanUtils.copyProperties(orderItemAttribute,incomingParameters);
		dao.setOrderItemAttribute(orderItemAttribute);
		dao.loadOrderItemAttributeFromID();

		// This returns the local bean that was passed to the DAO rather than the DAO's own object.
		return orderItemAttribute;

	}

	@Override
	public Map editOrderItemAttribute(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("attributeCode");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing order item attribute: " + code);
		}
		// Edit builds the attribute from the map alone without loading the stored record first.
		OrderItemAttribute orderItemAttribute = (OrderItemAttribute) getBusinessObjectFactory().createObject(OrderItemAttribute.class);
		BeanUtils.copyProperties(orderItemAttribute,incomingParameters);
		OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

		orderItem.setOrderItemID(orderItemAttribute.getOrderItemID());
		orderItemAttribute.setOrderItem(orderItem);
		OrderItemAttributeDAO dao = (OrderItemAttributeDAO) getDaoFactory().createDAO(OrderItemAttributeDAO.class);

		dao.setOrderItemAttribute(orderItemAttribute);
		// The bean sent to the update holds only the mapped values and the item stub.
		dao.updateOrderItemAttribute(true);

		return null;

	}

	@Override
	public Map editDeleteOrderItemAttributes(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing/deleting multiple order item attributes");
		}
		OrderItemAttributeGatewayDAO dao = (OrderItemAttributeGatewayDAO) getDaoFactory().createDAO("orderItemAttributeGatewayDAOImplementer");
		// The factory is passed along so the gateway can build attribute beans itself.
		Map outgoingParameters = dao.editDeleteOrderItemAttributes(incomingParameters,getBusinessObjectFactory());

		return outgoingParameters;

	}

	@Override
	public void deleteOrderItemAttribute(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("attributeCode");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Delete order item attribute: " + code);
		}
		OrderItemAttribute orderItemAttribute = (OrderItemAttribute) getBusinessObjectFactory().createObject(OrderItemAttribute.class);
		// Delete uses only the values copied from the map, and no load or item stub is added.
		BeanUtils.copyProperties(orderItemAttribute,incomingParameters);
		OrderItemAttributeDAO dao = (OrderItemAttributeDAO) getDaoFactory().createDAO(OrderItemAttributeDAO.class);

		dao.setOrderItemAttribute(orderItemAttribute);
		dao.deleteOrderItemAttribute(true);
	}
}
