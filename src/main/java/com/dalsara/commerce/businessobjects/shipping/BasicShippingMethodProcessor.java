/*
 * Handles administrative create, read, update and delete of shipping methods. Each single-record
 * operation copies a request parameter map onto a fresh ShippingMethod bean, hands it to a
 * ShippingMethodDAO and returns what the DAO holds afterwards. Bulk listing and bulk edit or
 * delete go to a ShippingMethodGatewayDAO instead. Each public method first writes an info log
 * naming the administrator, but only when info logging is on and an administrator is present on
 * the user. editShippingMethod reuses the two load methods, so stored values fill in any fields
 * the parameters leave out.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.shipping.ShippingMethodDAO;
import com.dalsara.commerce.daos.shipping.ShippingMethodGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an basic implementation of the ShippingMethodProcessor
 * interface. It performs operations on shipping method objects that include
 * loading, editing, adding, deleting, and manipulation.
 */
public class BasicShippingMethodProcessor extends BaseBusinessProcessor implements ShippingMethodProcessor
{
    /** Logger for this class */
    static Log log = LogFactory.getLog(BasicShippingMethodProcessor.class);


    /**
     * {@inheritDoc}
     */
    public Map loadShippingMethodsAndCount(Map parameters) throws Exception
    {
        // Both guards must pass before anything is logged; a request from a user with no
        // administrator set runs the same path without a log line.
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Loading shipping methods and count");
            }
        }

        // The gateway DAO is looked up by interface class here, while the single-record operations
        // below ask the factory for a named implementer.
        ShippingMethodGatewayDAO gatewayDAO = (ShippingMethodGatewayDAO) getDaoFactory().
                createDAO(ShippingMethodGatewayDAO.class);
        return gatewayDAO.loadShippingMethodsAndCount(parameters);
    }


    /**
     * {@inheritDoc}
     */
    public Map addShippingMethod(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                String code = (String) parameters.get("code");
                log.info(getUser().getAdministrator().getUserName() + ": Adding shipping method: " + code);
            }
        }

        Map results = new HashMap();
        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        // BeanUtils copies each map entry whose key matches a writable bean property, converting
        // string values to the property type; keys with no matching property are ignored.
        BeanUtils.copyProperties(shippingMethod, parameters);

        ShippingMethodDAO dao = (ShippingMethodDAO) getDaoFactory().createDAO("shippingMethodDAOImplementer");
        dao.setShippingMethod(shippingMethod);
        dao.insertShippingMethod(true);

        // The record is read back from the DAO after the insert rather than taken from the local
        // bean, so the caller gets whatever the DAO holds once it has stored the row.
        results.put("newRecord", dao.getShippingMethod());
        return results;
    }

    /**
     * {@inheritDoc}
     */
    public ShippingMethod loadShippingMethodFromID(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Loading shipping method from id");
            }
        }

        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        ShippingMethodDAO dao = (ShippingMethodDAO) getDaoFactory().createDAO("shippingMethodDAOImplementer");

        // The parameters must carry the identifier property so the DAO has a key to look up;
        // getShippingMethod then returns whatever bean the DAO holds after loading.
        BeanUtils.copyProperties(shippingMethod, parameters);
        dao.setShippingMethod(shippingMethod);
        dao.loadShippingMethodFromID();
        
        return dao.getShippingMethod();
    }

    /**
     * {@inheritDoc}
     */
    public ShippingMethod loadShippingMethodFromCode(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Loading shipping method from code");
            }
        }

        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        ShippingMethodDAO dao = (ShippingMethodDAO) getDaoFactory().createDAO("shippingMethodDAOImplementer");

        // Same sequence as the ID lookup, except the DAO searches by the code property copied from
        // the parameters.
        BeanUtils.copyProperties(shippingMethod, parameters);
        dao.setShippingMethod(shippingMethod);
        dao.loadShippingMethodFromCode();
        
        return dao.getShippingMethod();
    }

    /**
     * {@inheritDoc}
     */
    public Map editShippingMethod(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                String code = (String) parameters.get("code");
                log.info(getUser().getAdministrator().getUserName() + ": Editing shipping method: " + code);
            }
        }

        Map results = new HashMap();

        // load the shipping method
        ShippingMethod shippingMethod = null;
        // The ID takes precedence: the code lookup runs only when no ID was supplied or the ID
        // lookup returned null.
        if (parameters.get("shippingMethodID") != null)
        {
            shippingMethod = loadShippingMethodFromID(parameters);
        }

        if (shippingMethod == null && parameters.get("code") != null)
        {
            shippingMethod = loadShippingMethodFromCode(parameters);
        }

        // Copying after loading overlays only the supplied fields, so stored values survive for
        // properties the request omits; copying first and loading second would lose the new
        // values. Each load call above also writes its own info log line.
        BeanUtils.copyProperties(shippingMethod, parameters);

        // update the record
        ShippingMethodDAO dao = (ShippingMethodDAO) getDaoFactory().createDAO("shippingMethodDAOImplementer");
        dao.setShippingMethod(shippingMethod);
        dao.updateShippingMethod(true);
        
        results.put("updatedRecord", dao.getShippingMethod());
        return results;
    }


    /**
     * {@inheritDoc}
     */
    public Map editDeleteShippingMethods(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple shipping methods");
            }
        }

        ShippingMethodGatewayDAO dao = (ShippingMethodGatewayDAO) getDaoFactory().createDAO("shippingMethodGatewayDAOImplementer");
        // How the bulk parameters turn into edits and deletions, and what the results map holds,
        // is decided entirely by the gateway DAO.
        Map results = dao.editDeleteShippingMethods(parameters, getBusinessObjectFactory());
        return results;
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("boxing")
    public void deleteShippingMethod(Map parameters) throws Exception
    {
        if (log.isInfoEnabled())
        {
            if (getUser().getAdministrator() != null)
            {
                String code = (String) parameters.get("code");
                log.info(getUser().getAdministrator().getUserName() + ": Deleting shipping method: " + code);
            }
        }

        ShippingMethod shippingMethod = (ShippingMethod) getBusinessObjectFactory().createObject(ShippingMethod.class);
        // Nothing is loaded before deleting; the bean holds only what the parameters supplied,
        // which must include whatever key the DAO deletes by.
        BeanUtils.copyProperties(shippingMethod, parameters);
        if (log.isDebugEnabled())
        {
            log.debug("Is Active: " + shippingMethod.getIsActive());
        }

        ShippingMethodDAO dao = (ShippingMethodDAO) getDaoFactory().createDAO("shippingMethodDAOImplementer");
        dao.setShippingMethod(shippingMethod);
        dao.deleteShippingMethod(true);
    }
}
