package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/**
 * The interface for the ManufacturerProcessor.
 *
 */
public interface ManufacturerProcessor  extends BusinessProcessor {

    /**
     * Loads and returns all the manufacturers in the database
     * @return
     * @throws Exception
     */
    public Collection loadAllManufacturers() throws Exception;
    
    /**
     * Loads and returns the active manufacturers in the database
     * @return
     * @throws Exception
     */
    public Collection loadActiveManufacturers() throws Exception;

    /**
     * Loads Manufacturer with count for display in the admin.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map loadManufacturersAndCount(Map pMap) throws Exception;

    /**
     * Adds a Manufacturer to the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map addManufacturer(Map pMap) throws Exception;

    /**
     * Loads and returns the Manufacturer from the supplied Manufacturer ID.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Manufacturer loadManufacturerFromID(Map pMap) throws Exception;

    /**
     * Loads and returns the Manufacturer from the supplied Manufacturer Code.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Manufacturer loadManufacturerFromCode(Map pMap) throws Exception;

    /**
     * getManufacturerFromCode() method fetches Manufacturer
     * object for the code set on Manufacturer obj.
     * @param man
     * @return Manufacturer
     * @throws Exception
     */
    public Manufacturer getManufacturerFromCode(Manufacturer man) throws Exception;

    /**
     * getManufacturerFromCode() method fetches Manufacturer
     * object for the code set on Manufacturer obj.
     * @param man
     * @return Manufacturer
     * @throws Exception
     */
    public Manufacturer getManufacturerFromCode(Manufacturer man,boolean loadProducts) throws Exception;

    /**
     * Edits a Manufacturer in the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map editManufacturer(Map pMap) throws Exception;

    /**
     * Deletes / Edits a set of Manufacturers in the database.
     * @param pMap
     * @return
     * @throws Exception
     */
    public Map editDeleteManufacturers(Map pMap) throws Exception;

    /**
     * Deletes a single Manufacturer from the database.
     * @param pMap
     * @throws Exception
     */
    public void deleteManufacturer(Map pMap) throws Exception;
    
}
