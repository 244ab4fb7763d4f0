package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

/**
 * An interface class for states gateway DAO.
 */
public interface StateGatewayDAO extends DAOInterface {
    /**
     * Loads and returns states based on controller's parameters.
     * @param parameters Map containing parameters sent by controller
     * @return Map
     */
    public Map loadStatesAndCount(Map parameters) throws Exception;

    /**
     * Get's a list of items based on parameters and then does something
     * based on the command in parameters.
     * @param parameters Map of parameters to be used in finding the list to run operations on
     * @param businessObjectFactory BusinessObjectFactory
     * @return Map 
     * @throws Exception
     */
    public Map editDeleteStates(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception;
}
