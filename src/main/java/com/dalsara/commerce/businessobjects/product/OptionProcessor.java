package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * The interface for the OptionProcessor.
 *
 */
public interface OptionProcessor extends BusinessProcessor {

    /**
     * Loads and returns the options in the database with their count
     * @return
     * @throws Exception
     */
    public Map loadOptionsAndCount(Map pMap) throws Exception;

    /**
     * Adds a option to the database
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map addOption(Map pMap) throws Exception;

    /**
     * Loads and returns the option from the supplied option ID
     * @param pMap
     * @return
     * @throws Exception
     */
    public Option loadOptionFromID(Map pMap) throws Exception;

    /**
     * Edits the option in the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map editOption(Map pMap) throws Exception;

    /**
     * Edits/deletes a set of Options in the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map editDeleteOptions(Map pMap) throws Exception;

    /**
     * Deletes the option from the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map deleteOption(Map pMap) throws Exception;

    /**
     * Returns the highest option ID stored, for example to tell which ID was assigned last.
     */
    public int loadMaxOptionID() throws Exception;
    
    /**
     * Looks up an option by the code passed in the params map, as the other loads read their
     * inputs from a map.
     */
    public Option loadOptionFromCode(Map params) throws Exception;

}
