package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Audited into AudAdministratorRole, so changes to role assignments get history rows. This type
 * links one administrator to one role, by IDs and by object references.
 */
@Audited
@AuditTable(value="AudAdministratorRole")
public interface AdministratorRole extends BusinessObject
{
    
    /**
     * Returns {@link int} {@link AdministratorRole#administratorRoleID}
     * @return {@link int} {@link AdministratorRole#administratorRoleID} 
     */
    public int getAdministratorRoleID(); 

    /**
     * Sets {@link int} {@link AdministratorRole#administratorRoleID} to the parameter.
     * @param administratorRoleID {@link int}
     */
    public void setAdministratorRoleID(int administratorRoleID); 

    /**
     * Returns {@link int} {@link AdministratorRole#administratorID}
     * @return {@link int} {@link AdministratorRole#administratorID} 
     */
    public int getAdministratorID(); 

    /**
     * Sets {@link int} {@link AdministratorRole#administratorID} to the parameter.
     * @param administratorID {@link int}
     */
    public void setAdministratorID(int administratorID); 

    /**
     * Returns {@link int} {@link AdministratorRole#roleID}
     * @return {@link int} {@link AdministratorRole#roleID} 
     */
    public int getRoleID(); 

    /**
     * Sets {@link int} {@link AdministratorRole#roleID} to the parameter.
     * @param roleID {@link int}
     */
    public void setRoleID(int roleID); 


    /**
     * @return {@link Administrator}
     */
    public Administrator getAdministrator();
    /**
     * Sets the {@link AdministratorRole#administrator} to the parameter.
     * @param administrator {@link Administrator}
     */
    public void setAdministrator(Administrator administrator);

    /**
     * @return {@link Role}
     */
    public Role getRole();
    /**
     * Sets the {@link AdministratorRole#role} to the parameter.
     * @param role {@link Role}
     */
    public void setRole(Role role);
    
    
}
