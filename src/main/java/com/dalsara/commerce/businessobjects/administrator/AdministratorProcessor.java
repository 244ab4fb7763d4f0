package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

/**
 * Contract for administrator login, listing, add, edit, delete and password changes; most methods
 * pass data in and out as untyped Maps, so each key must match between callers and the
 * implementation.
 */
public interface AdministratorProcessor extends BusinessObject
{
    
    /**
     * This method processes whether or not someone can log into the application with the username/password
     * that was entered.
     * @param params
     * @return
     */
    public Map processLogin(Map params) throws Exception;
    
    /**
     * This method processes whether or not someone can log into the application with an API user with the username/password
     * that was entered.
     * @param userName
     * @param password
     * @return
     */
    public Map processApiLogin(String userName, String password) throws Exception;
    
    /**
     * This method is called to load the administrators from the db together with their count.
     * @param params
     * @return
     */
    public Map loadAdministratorsAndCount(Map params) throws Exception;
    
    /**
     * This method adds an administrator to the database.
     * @param params
     * @return
     */
    public Map addAdministrator(Map params) throws Exception;
    
    /**
     * Returns an administrator based on an id.
     * @param params
     * @return
     * @throws Exception
     */
    public Administrator loadAdministratorFromID(Map params) throws Exception;
    
    /**
     * This method edits an administrator in the database.
     * @param params
     * @return
     * @throws Exception
     */
    public Map editAdministrator(Map params) throws Exception;
    
    /**
     * Edits or deletes elements based on value
     * @param params
     * @return
     * @throws Exception
     */
    public Map editDeleteAdministrators(Map params) throws Exception;
    
    /**
     * Removes an administrator from the database
     * @param params
     * @throws Exception
     */
    public void deleteAdministrator(Map params) throws Exception; 
    
    /**
     * Changes the password of the administrator
     * @param newPassword
     * @param administrator
     * @throws Exception
     */
    public void administratorChangePassword(String newPassword, Administrator administrator) throws Exception;
    
    /**
     * Changes the password of the logged in administrator
     * @param oldPassword 
     * @param newPassword
     * @param confirmPassword
     * @throws Exception
     */
    public Map processChangePassword(String oldPassword, String newPassword, String confirmPassword) throws Exception;

}
