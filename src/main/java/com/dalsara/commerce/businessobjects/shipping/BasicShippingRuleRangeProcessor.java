/*
 * Manages shipping rule range records for an administrator: listing them with a count, adding one,
 * loading one by ID, editing one, bulk editing or deleting, and deleting one. Each operation logs
 * the administrator's user name at info level when there is one. It then fills a ShippingRuleRange
 * bean by copying matching entries from the parameter map and hands the bean to a DAO from the DAO
 * factory, which does the storage work. Add and edit attach a ShippingRule that carries only the
 * rule ID from the copied parameters. They return the bean the DAO holds afterwards under one map
 * key.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO;
import com.dalsara.commerce.daos.shipping.ShippingRuleRangeGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicShippingRuleRangeProcessor extends BaseBusinessProcessor implements ShippingRuleRangeProcessor {

    static Log log = LogFactory.getLog(BasicShippingRuleRangeProcessor.class);


    /**
     * Passes the parameters straight to the gateway DAO and returns its map unchanged, so the DAO
     * decides the keys that hold the ranges and the count.
     */
    public Map loadShippingRuleRangesAndCount(Map parameters) throws Exception {

        // The administrator check guards only the log call, so the operation still runs for users
        // without an administrator; they just produce no log line.
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading shipping rule ranges and count");
        }
        ShippingRuleRangeGatewayDAO gatewayDAO = getDaoFactory().createDAO(ShippingRuleRangeGatewayDAO.class);
        return gatewayDAO.loadShippingRuleRangesAndCount(parameters);
    }

    public Map addShippingRuleRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String shippingRuleRangeID = (String) parameters.get("shippingRuleRangeID");
            log.info(getUser().getAdministrator().getUserName() + ": Adding shipping rule range: " + shippingRuleRangeID);
        }
        Map results = new HashMap();
        ShippingRuleRange shippingRuleRange = getBusinessObjectFactory().createObject(ShippingRuleRange.class);
        // BeanUtils copies only map keys that match writable bean properties and converts the
        // values to the property types, so parameter names must match ShippingRuleRange property
        // names or they are silently ignored.
        BeanUtils.copyProperties(shippingRuleRange, parameters);
        // The rule is created by the factory's implementer name and only its ID is set here, so
        // the range points at its rule without this method loading any other rule fields.
        ShippingRule shippingRule = (ShippingRule) getBusinessObjectFactory().createObject("shippingRuleImplementer");
        shippingRule.setShippingRuleID(shippingRuleRange.getShippingRuleID());
        shippingRuleRange.setShippingRule(shippingRule);
        ShippingRuleRangeDAO dao = (ShippingRuleRangeDAO) getDaoFactory().createDAO("shippingRuleRangeDAOImplementer");
        dao.setShippingRuleRange(shippingRuleRange);
        dao.insertShippingRuleRange(true);
        // The result is read back from the DAO after the insert rather than taken from the local
        // bean, so callers get whatever object the DAO holds at that point.
        results.put("newRecord", dao.getShippingRuleRange());
        return results;
    }

    public ShippingRuleRange loadShippingRuleRangeFromID(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading shipping rule range from id");
        }
        ShippingRuleRange shippingRuleRange = getBusinessObjectFactory().createObject(ShippingRuleRange.class);
        ShippingRuleRangeDAO dao = (ShippingRuleRangeDAO) getDaoFactory().createDAO("shippingRuleRangeDAOImplementer");
        // The bean gets every matching parameter, not only the ID; the DAO then loads using that
        // bean, and the caller receives the DAO's bean afterwards.
        BeanUtils.copyProperties(shippingRuleRange, parameters);
        dao.setShippingRuleRange(shippingRuleRange);
        dao.loadShippingRuleRangeFromID();
        return dao.getShippingRuleRange();
    }

    public Map editShippingRuleRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String shippingRuleRangeID = (String) parameters.get("shippingRuleRangeID");
            log.info(getUser().getAdministrator().getUserName() + ": Editing shipping rule range: " + shippingRuleRangeID);
        }
        Map results = new HashMap();
        // The stored range is loaded first and the parameters are copied over it, so properties
        // missing from the map keep their stored values and only the ones present are replaced;
        // this call also writes its own info log line.
        ShippingRuleRange shippingRuleRange = loadShippingRuleRangeFromID(parameters);
        BeanUtils.copyProperties(shippingRuleRange, parameters);
        // The rule reference is rebuilt from the shippingRuleID after the copy, so a changed
        // shippingRuleID in the parameters is carried into the attached rule before the update.
        ShippingRule shippingRule = (ShippingRule) getBusinessObjectFactory().createObject("shippingRuleImplementer");
        shippingRule.setShippingRuleID(shippingRuleRange.getShippingRuleID());
        shippingRuleRange.setShippingRule(shippingRule);
        ShippingRuleRangeDAO dao = (ShippingRuleRangeDAO) getDaoFactory().createDAO("shippingRuleRangeDAOImplementer");
        dao.setShippingRuleRange(shippingRuleRange);
        dao.updateShippingRuleRange(true);
        results.put("updatedRecord", dao.getShippingRuleRange());
        return results;
    }

    public Map editDeleteShippingRuleRanges(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple shipping rule ranges");
        }
        ShippingRuleRangeGatewayDAO dao = (ShippingRuleRangeGatewayDAO) getDaoFactory().createDAO("shippingRuleRangeGatewayDAOImplementer");
        // The business object factory is passed to the gateway DAO, and all per-record edit and
        // delete work and the result map come from that DAO.
        Map results = dao.editDeleteShippingRuleRanges(parameters, getBusinessObjectFactory());
        return results;
    }

    public void deleteShippingRuleRange(Map parameters) throws Exception {

        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String shippingRuleRangeID = (String) parameters.get("shippingRuleRangeID");
            log.info(getUser().getAdministrator().getUserName() + ": Deleting shipping rule range: " + shippingRuleRangeID);
        }
        // The bean is filled from the parameters the same way as for an add; the DAO uses it to
        // identify the range to delete, and nothing is returned.
        ShippingRuleRange shippingRuleRange = getBusinessObjectFactory().createObject(ShippingRuleRange.class);
        BeanUtils.copyProperties(shippingRuleRange, parameters);
        ShippingRuleRangeDAO dao = (ShippingRuleRangeDAO) getDaoFactory().createDAO("shippingRuleRangeDAOImplementer");
        dao.setShippingRuleRange(shippingRuleRange);
        dao.deleteShippingRuleRange(true);
    }

}
