/*
 * Handles business operations on product attributes. Each method builds an Attribute from a
 * parameter map with BeanUtils, then hands it to a new AttributeDAO or to the AttributeGatewayDAO
 * for loading or persistence. addAttribute and editAttribute can run validateAttribute first and
 * stop early when it sets resultCode. Both deletion paths then remove orphaned SKUs. Results come
 * back as Maps carrying newRecord, updatedRecord or the duplicate details.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.AttributeDAO;
import com.dalsara.commerce.daos.product.AttributeGatewayDAO;
import com.dalsara.commerce.daos.product.SKUGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>BasicAttributeProcessor</p>
 *
 * Adds, edits and deletes attributes. An attribute added with a productID is also assigned to
 * that product.
 */
public class BasicAttributeProcessor extends BaseBusinessProcessor implements AttributeProcessor {
	static Log log = LogFactory.getLog(BasicAttributeProcessor.class);

	public Collection loadAllAttributes() throws Exception {
		return gateway().loadAllAttributes();
	}

	public Map loadAttributesAndCount(Map parameters) throws Exception {
		return gateway().loadAttributesAndCount(parameters);
	}

	public Map addAttribute(Map parameters) throws Exception {
		Attribute attribute = (Attribute) getBusinessObjectFactory().createObject(Attribute.class);
		BeanUtils.copyProperties(attribute, parameters);
		Map results = validateAttribute(attribute);
		// A non-null resultCode means another attribute already uses this code; the map is
		// returned as it is and nothing is inserted.
		if (results.get("resultCode") != null) {
			return results;
		}
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		dao.setAttribute(attribute);
		dao.insertAttribute(true);
		// The attribute read back from the DAO after the insert is returned as newRecord and also
		// used for the product link below.
		results.put("newRecord", dao.getAttribute());
		String productID = parameters.get("productID") == null ? null : parameters.get("productID").toString();
		// A null, empty or "0" productID skips the link. For example, "42" links the new attribute
		// to product 42 using the attribute's own order, and a non-numeric value makes parseInt
		// throw after the insert has already run.
		if (productID != null && productID.length() > 0 && !productID.equals("0")) {
			Product product = (Product) getBusinessObjectFactory().createObject(Product.class);
			product.setProductID(Integer.parseInt(productID));
			ProductAttribute pa = (ProductAttribute) getBusinessObjectFactory().createObject("productAttributeImplementer");
			pa.setProduct(product);
			pa.setAttribute(dao.getAttribute());
			pa.setProductAttributeOrder(attribute.getAttributeOrder());
			gateway().insertProductAttribute(pa, true);
		}
		return results;
	}

	/**
	 * Matching parameter entries are copied onto a blank Attribute, which the DAO uses as its
	 * lookup probe; whatever the DAO holds after loading is returned.
	 */
	public Attribute loadAttributeFromID(Map parameters) throws Exception {
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		Attribute attribute = (Attribute) getBusinessObjectFactory().createObject(Attribute.class);
		BeanUtils.copyProperties(attribute, parameters);
		dao.setAttribute(attribute);
		dao.loadAttributeFromID();
		return dao.getAttribute();
	}

	public Attribute loadAttributeFromCode(Map parameters) throws Exception {
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		Attribute attribute = (Attribute) getBusinessObjectFactory().createObject(Attribute.class);
		BeanUtils.copyProperties(attribute, parameters);
		dao.setAttribute(attribute);
		dao.loadAttributeFromCode();
		return dao.getAttribute();
	}

	public Map editAttribute(Map parameters) throws Exception {
		Attribute attribute = (Attribute) getBusinessObjectFactory().createObject(Attribute.class);
		BeanUtils.copyProperties(attribute, parameters);
		// With attributeID 0 the record is found by its code, and validating would report that
		// same record as a duplicate because its ID is not 0, so the check is skipped.
		Map results = attribute.getAttributeID() != 0 ? validateAttribute(attribute) : new HashMap();
		if (results.get("resultCode") != null) {
			return results;
		}
		// The stored attribute is reloaded, and the parameters are then copied over it again, so
		// only keys present in the map change the loaded fields.
		attribute = attribute.getAttributeID() != 0 ? loadAttributeFromID(parameters) : loadAttributeFromCode(parameters);
		BeanUtils.copyProperties(attribute, parameters);
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		dao.setAttribute(attribute);
		dao.updateAttribute(true);
		results.put("updatedRecord", dao.getAttribute());
		return results;
	}

	public Map editDeleteAttributes(Map parameters) throws Exception {
		// deleteOrphanedSKUs runs after the gateway call so that it sees the state the bulk edits
		// and deletes left behind.
		Map results = gateway().editDeleteAttributes(parameters, getBusinessObjectFactory());
		((SKUGatewayDAO) getDaoFactory().createDAO(SKUGatewayDAO.class)).deleteOrphanedSKUs(true);
		return results;
	}

	public void deleteAttribute(Map parameters) throws Exception {
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		// The full record is loaded first so that the DAO deletes the stored attribute rather than
		// a bare probe; orphaned SKUs are cleaned up afterwards.
		dao.setAttribute(loadAttributeFromID(parameters));
		dao.deleteAttribute(true);
		((SKUGatewayDAO) getDaoFactory().createDAO(SKUGatewayDAO.class)).deleteOrphanedSKUs(true);
	}

	public int loadMaxAttributeID() throws Exception {
		return gateway().loadMaxAttributeID();
	}

	/**
	 * resultCode DuplicateRecord when another attribute has the code.
	 */
	public Map validateAttribute(Attribute attribute) throws Exception {
		Map results = new HashMap();
		AttributeDAO dao = (AttributeDAO) getDaoFactory().createDAO(AttributeDAO.class);
		// A separate probe that carries only the code keeps the lookup from altering the attribute
		// being validated.
		Attribute probe = (Attribute) getBusinessObjectFactory().createObject(Attribute.class);
		probe.setAttributeCode(attribute.getAttributeCode());
		dao.setAttribute(probe);
		dao.loadAttributeFromCode();
		Attribute existing = dao.getAttribute();
		// The same ID means the match is the attribute being edited, so it is not a duplicate. For
		// example, editing ID 7 with code "RED", which ID 7 already owns, passes, while ID 0 or 8
		// fails.
		if (existing != null && existing.getAttributeID() != attribute.getAttributeID()) {
			// Removes the loaded duplicate from the session so it is no longer tracked there after
			// validation.
			dao.getDaoFactory().getSession().evict(existing);
			results.put("resultCode", "DuplicateRecord");
			results.put("duplicateField", "code");
			results.put("existingRecord", existing);
		}
		return results;
	}

	/**
	 * A new gateway DAO is created on every call; no instance is kept between calls.
	 */
	private AttributeGatewayDAO gateway() throws Exception {
		return (AttributeGatewayDAO) getDaoFactory().createDAO(AttributeGatewayDAO.class);
	}
}
