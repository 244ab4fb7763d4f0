package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * AdministratorRole
 * <p>
 * This POJO represents the AdministratorRole in the database and it represents
 * pairing an administrator to a role.
 * <p>
 * {@link AdministratorRole} is the model for this business object.
 * 
 */
@Audited
@AuditTable(value="AudAdministratorRole")
public class AdministratorRoleBean extends BaseBusinessObject
	implements AdministratorRole, Serializable
{
    /**
     * Fixed serialization version: keep it stable while the serialized fields stay compatible.
     */
    private static final long serialVersionUID = -4218340642189037055L;
    /**
     * This is the {@link Log} for the class 
     * <code>com.dalsara.commerce.businessobjects.administrator.AdministratorRoleBean</code>.
     */
    static Log log = LogFactory.getLog(AdministratorRoleBean.class);

    /**
     * Returns {@link int} {@link AdministratorRole#administratorRoleID}
     * @return {@link int} {@link AdministratorRole#administratorRoleID} 
     */
    private int administratorRoleID = 0;
    public int getAdministratorRoleID(){
        return administratorRoleID;
    }
    public void setAdministratorRoleID(int administratorRoleID){
        this.administratorRoleID = administratorRoleID;
    }

    /**
     * Returns {@link int} {@link AdministratorRole#administratorID}
     * @return {@link int} {@link AdministratorRole#administratorID} 
     */
    private int administratorID = 0;
    public int getAdministratorID(){
        return administratorID;
    }
    public void setAdministratorID(int administratorID){
        this.administratorID = administratorID;
    }

    /**
     * Returns {@link int} {@link AdministratorRole#roleID}
     * @return {@link int} {@link AdministratorRole#roleID} 
     */
    private int roleID = 0;
    public int getRoleID(){
        return roleID;
    }
    public void setRoleID(int roleID){
        this.roleID = roleID;
    }
    
    
    /**
     * @return {@link Administrator}
     */
    Administrator administrator = null;
    /**
     * Package-private field, so other classes in this package can reach it without this getter. It
     * stays null until set, even when administratorID is nonzero.
     */
    public Administrator getAdministrator(){
        return administrator;
    }
    /**
     * Sets the {@link AdministratorRole#administrator} to the parameter.
     * @param administrator {@link Administrator}
     */
    public void setAdministrator(Administrator administrator){
        // Sets only the reference; administratorID is not updated to match, so callers must keep
        // the two consistent.
        this.administrator = administrator;
    }

    /**
     * @return {@link Role}
     */
    Role role = null;
    /**
     * Null until set; it is not loaded from roleID by this bean.
     */
    public Role getRole(){
        return role;
    }
    /**
     * Sets the {@link AdministratorRole#role} to the parameter.
     * @param role {@link Role}
     */
    public void setRole(Role role){
        // Leaves roleID unchanged, so setting a Role whose ID differs leaves this bean with two
        // conflicting role values.
        this.role = role;
    }
    
    
}
