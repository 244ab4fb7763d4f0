/*
 * Handles administrative create, read, update and delete of shipping rate bands. Single-record
 * operations copy request parameters onto a ShippingRate bean and pass it to a ShippingRateDAO,
 * while listing and bulk edit or delete go through a ShippingRateGatewayDAO. Adding and editing
 * attach a ShippingMethod that carries only the rate's shippingMethodID, so the stored rate is
 * linked to its method by ID. editShippingRate builds on loadShippingRateFromID, and every public
 * method logs the administrator's name at info level when one is present.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.shipping.ShippingRateDAO;
import com.dalsara.commerce.daos.shipping.ShippingRateGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an basic implementation of the ShippingRateProcessor
 * interface. It performs operations on shipping rate objects that include
 * loading, editing, adding, deleting, and manipulation.
 */
public class BasicShippingRateProcessor extends BaseBusinessProcessor implements ShippingRateProcessor
{
    /** Logger for this class */
    static Log log = LogFactory.getLog(BasicShippingRateProcessor.class);


    /**
     * {@inheritDoc}
     */
    public Map loadShippingRatesAndCount(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            // Logging needs both info level enabled and an administrator on the user; otherwise
            // the method runs without a log line.
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Loading shipping rates and count");
            }
        }

        ShippingRateGatewayDAO gatewayDAO = (ShippingRateGatewayDAO) getDaoFactory().createDAO(ShippingRateGatewayDAO.class);
        return gatewayDAO.loadShippingRatesAndCount(parameters);
    }


    /**
     * {@inheritDoc}
     */
    public Map addShippingRate(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Adding shipping rate");
            }
        }

        Map results = new HashMap();
        ShippingRate shippingRate = (ShippingRate) getBusinessObjectFactory().createObject(ShippingRate.class);
        // Map entries are copied onto matching writable properties with type conversion, so the
        // parameters must hold shippingMethodID for the method link built next to point at a
        // method.
        BeanUtils.copyProperties(shippingRate, parameters);

        // The method is a fresh bean with only its ID set, so the DAO receives just the ID link
        // and none of the method's other fields.
        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        shippingMethod.setShippingMethodID(shippingRate.getShippingMethodID());
        shippingRate.setShippingMethod(shippingMethod);

        ShippingRateDAO dao = (ShippingRateDAO) getDaoFactory().createDAO("shippingRateDAOImplementer");
        dao.setShippingRate(shippingRate);
        dao.insertShippingRate(true);
        // The record is read from the DAO after the insert, so it reflects what the DAO holds once
        // the row is stored.
        results.put("newRecord", dao.getShippingRate());

        return results;
    }


    /**
     * {@inheritDoc}
     */
    public ShippingRate loadShippingRateFromID(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Loading shipping rate from id");
            }
        }

        ShippingRate shippingRate = (ShippingRate) getBusinessObjectFactory().createObject(ShippingRate.class);
        ShippingRateDAO dao = (ShippingRateDAO) getDaoFactory().createDAO("shippingRateDAOImplementer");

        // load args
        BeanUtils.copyProperties(shippingRate, parameters);
        // The parameters must carry the rate's ID property for this lookup; the result is whatever
        // bean the DAO holds afterwards.
        dao.setShippingRate(shippingRate);
        dao.loadShippingRateFromID();
        
        return dao.getShippingRate();
    }


    /**
     * {@inheritDoc}
     */
    public Map editShippingRate(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Editing shipping rate");
            }
        }

        Map results = new HashMap();

        // load the shipping rate
        ShippingRate shippingRate = loadShippingRateFromID(parameters);

        // load the bean with data from the parameters
        BeanUtils.copyProperties(shippingRate, parameters);
        // Loading first and copying the parameters second keeps stored values for fields the
        // request omits. The method link is rebuilt after that copy, so a changed shippingMethodID
        // in the parameters moves the rate to that method.
        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        shippingMethod.setShippingMethodID(shippingRate.getShippingMethodID());
        shippingRate.setShippingMethod(shippingMethod);

        // update the record
        ShippingRateDAO dao = (ShippingRateDAO) getDaoFactory().createDAO("shippingRateDAOImplementer");
        dao.setShippingRate(shippingRate);
        dao.updateShippingRate(true);
        results.put("updatedRecord", dao.getShippingRate());

        return results;
    }


    /**
     * {@inheritDoc}
     */
    public Map editDeleteShippingRates(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple shipping rates");
            }
        }

        ShippingRateGatewayDAO dao = (ShippingRateGatewayDAO) getDaoFactory().createDAO("shippingRateGatewayDAOImplementer");
        // How the bulk parameters become edits and deletions, and what the results map holds, is
        // decided by the gateway DAO.
        Map results = dao.editDeleteShippingRates(parameters, getBusinessObjectFactory());
        return results;
    }


    /**
     * {@inheritDoc}
     */
    public void deleteShippingRate(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Deleting shipping rate");
            }
        }

        ShippingRate shippingRate = (ShippingRate) getBusinessObjectFactory().createObject(ShippingRate.class);
        // Deletion needs no prior load: the bean carries only the parameter values, which must
        // include whatever key the DAO deletes by.
        BeanUtils.copyProperties(shippingRate, parameters);

        ShippingRateDAO dao = (ShippingRateDAO) getDaoFactory().createDAO("shippingRateDAOImplementer");
        dao.setShippingRate(shippingRate);
        dao.deleteShippingRate(true);
    }
}
