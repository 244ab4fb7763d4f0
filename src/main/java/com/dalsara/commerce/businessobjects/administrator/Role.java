/*
 * Defines the administrator role business object as bean-style accessors over an ID, code, name,
 * description and its administrator links. Envers audits changes into the AudRole table.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * A role that administrators are given through {@link AdministratorRole}; its code is what
 * isUserInRole checks.
 */
@Audited
@AuditTable(value="AudRole")
public interface Role extends BusinessObject
{
    /**
     * A roleID of 0 marks a role that is not yet stored, and BasicRoleProcessor.addRole sets it
     * that way.
     */
    public int getRoleID();
    public void setRoleID(int roleID);
    public String getCode();
    public void setCode(String code);
    public String getName();
    public void setName(String name);
    public String getDescription();
    public void setDescription(String description);
    public Collection getAdministratorRoles();
    public void setAdministratorRoles(Collection administratorRoles);
}
