/*
 * Holds one role's fields as plain properties for persistence and serialization, with Envers
 * auditing changes into AudRole just as the Role interface declares. All getters and setters read
 * and write their field directly.
 */
package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * RoleBean
 * <p>
 * This POJO represents the Role in the database.
 * <p>
 * {@link Role} is the model for this business object.
 */
@Audited
@AuditTable(value="AudRole")
public class RoleBean extends BaseBusinessObject
	implements Role, Serializable
{
    /**
     * A fixed value lets serialized roles still be read after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 6391407852330274616L;
    static Log log = LogFactory.getLog(RoleBean.class);

    /**
     * A role starts at 0, the same value addRole forces for a new row.
     */
    private int roleID = 0;
    private String code = null;
    private String name = null;
    private String description = null;
    /**
     * This stays null until it is set, so callers of getAdministratorRoles must allow for null.
     */
    private Collection administratorRoles = null;

    public int getRoleID(){ return roleID; }
    public void setRoleID(int roleID){ this.roleID = roleID; }
    public String getCode(){ return code; }
    public void setCode(String code){ this.code = code; }
    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }
    public String getDescription(){ return description; }
    public void setDescription(String description){ this.description = description; }
    public Collection getAdministratorRoles(){ return administratorRoles; }
    public void setAdministratorRoles(Collection administratorRoles){ this.administratorRoles = administratorRoles; }
}
