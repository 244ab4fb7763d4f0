/*
 * Declares the role operations that BasicRoleProcessor carries out. Each one takes the request
 * parameters as a Map.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * Contract for adding, editing, listing-edit/delete and loading administrator roles.
 */
public interface RoleProcessor extends BusinessProcessor
{
    public Map loadRolesAndCount(Map parameters) throws Exception;

    public Map addRole(Map parameters) throws Exception;

    public Role loadRoleFromID(Map parameters) throws Exception;

    public Map editRole(Map parameters) throws Exception;

    /**
     * Changes to several roles at once go through here rather than through editRole.
     */
    public Map editDeleteRoles(Map parameters) throws Exception;
}
