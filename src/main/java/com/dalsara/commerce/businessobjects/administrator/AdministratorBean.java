package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * AdministratorBean
 * <p>
 * This POJO represents the Administrator in the database.
 * <p>
 * {@link Administrator} is the model for this business object.
 * 
 */
@Audited
@AuditTable(value="AudAdministrator")
public class AdministratorBean extends BaseBusinessObject
	implements Administrator, Serializable
{
    /**
     * Fixed serialization version: keep it unchanged while the serialized form stays compatible,
     * so existing serialized AdministratorBean instances still deserialize.
     */
    private static final long serialVersionUID = 4049359703806980917L;
    /**
     * This is the {@link Log} for the class 
     * <code>com.dalsara.commerce.businessobjects.administrator.AdministratorBean</code>.
     */
    static Log log = LogFactory.getLog(AdministratorBean.class);

    /**
     * Returns {@link int} {@link Administrator#administratorID}
     * @return {@link int} {@link Administrator#administratorID} 
     */
    private int administratorID = 0;
    /**
     * Starts at 0 until an ID is assigned; an int cannot hold null, so 0 is the only "no ID yet"
     * value this bean can carry.
     */
    public int getAdministratorID(){
        return administratorID;
    }
    public void setAdministratorID(int administratorID){
        this.administratorID = administratorID;
    }
    
    /**
     * Returns {@link String} {@link Administrator#userName}
     * @return {@link String} {@link Administrator#userName} 
     */
    private String userName = null;
    /**
     * May return null, since the field starts null and the setter accepts null without checks.
     */
    public String getUserName(){
        return userName;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }

    /**
     * Returns {@link String} {@link Administrator#password}
     * @return {@link String} {@link Administrator#password} 
     */
    private String password = null;
    public String getPassword(){
        return password;
    }
    /**
     * Stored as given, with no hashing, trimming or validation here; whatever form the caller
     * passes is what gets persisted and audited.
     */
    public void setPassword(String password){
        this.password = password;
    }

    /**
     * Returns {@link String} {@link Administrator#decryptedPassword}
     * @return {@link String} {@link Administrator#decryptedPassword} 
     */
    private String decryptedPassword = null;
    public String getDecryptedPassword(){
        return decryptedPassword;
    }
    /**
     * Kept in its own field next to password, so the two can differ; nothing in this class keeps
     * them in step.
     */
    public void setDecryptedPassword(String decryptedPassword){
        this.decryptedPassword = decryptedPassword;
    }    
    /**
     * Returns {@link String} {@link Administrator#lastLogin}
     * @return {@link String} {@link Administrator#lastLogin} 
     */
    private String lastLogin = null;
    public String getLastLogin(){
        return lastLogin;
    }
    /**
     * Held as a String rather than a date type, so any format rules belong to the callers that
     * read and write it.
     */
    public void setLastLogin(String lastLogin){
        this.lastLogin = lastLogin;
    }

    /**
     * Returns {@link boolean} {@link Administrator#isApiUser}
     * @return {@link boolean} {@link Administrator#isApiUser} 
     */
    private boolean isApiUser = false;
    public boolean getIsApiUser(){
        return isApiUser;
    }
    /**
     * Defaults to false, so a new bean is not an API user unless this is called with true.
     */
    public void setIsApiUser(boolean isApiUser){
        this.isApiUser = isApiUser;
    }
    
    /**
     * Returns {@link String} {@link Administrator#passwordExpires}
     * @return {@link String} {@link Administrator#passwordExpires} 
     */
    private String passwordExpires = null;
    public String getPasswordExpires(){
        return passwordExpires;
    }
    /**
     * A String like lastLogin; null is the starting value, and this class never parses or compares
     * it.
     */
    public void setPasswordExpires(String passwordExpires){
        this.passwordExpires = passwordExpires;
    }
    
    /**
     * Returns {@link Integer} {@link Administrator#numberOfFailedLogins}
     * @return {@link Integer} {@link Administrator#numberOfFailedLogins} 
     */
    private Integer numberOfFailedLogins = null;
    /**
     * Uses Integer rather than int, so null (the default) is distinct from a count of 0; callers
     * doing arithmetic must handle null first.
     */
    public Integer getNumberOfFailedLogins(){
        return numberOfFailedLogins;
    }
    public void setNumberOfFailedLogins(Integer numberOfFailedLogins){
        this.numberOfFailedLogins = numberOfFailedLogins;
    }

    /**
     * Returns {@link String} {@link Administrator#lockedOutUntil}
     * @return {@link String} {@link Administrator#lockedOutUntil} 
     */
    private String lockedOutUntil = null;
    public String getLockedOutUntil(){
        return lockedOutUntil;
    }
    /**
     * A String, null by default; this bean gives null no special meaning, so any lockout check
     * lives outside it.
     */
    public void setLockedOutUntil(String lockedOutUntil){
        this.lockedOutUntil = lockedOutUntil;
    }
    
    /**
     * Returns {@link String} {@link Administrator#previousPasswords}
     * @return {@link String} {@link Administrator#previousPasswords} 
     */
    private String previousPasswords = null;
    public String getPreviousPasswords(){
        return previousPasswords;
    }
    /**
     * One String rather than a collection; any separator or limit on its entries is set by the
     * code that builds it.
     */
    public void setPreviousPasswords(String previousPasswords){
        this.previousPasswords = previousPasswords;
    }	
	
    /**
     * Returns {@link String} {@link Administrator#allowedIPAddresses}
     * @return {@link String} {@link Administrator#allowedIPAddresses} 
     */
    private String allowedIPAddresses = null;
    public String getAllowedIPAddresses(){
        return allowedIPAddresses;
    }
    /**
     * One String, null by default; any list format inside it is set and parsed by callers, not
     * here.
     */
    public void setAllowedIPAddresses(String allowedIPAddresses){
        this.allowedIPAddresses = allowedIPAddresses;
    }

    /**
     * Returns {@link boolean} {@link Administrator#isActive}
     * @return {@link boolean} {@link Administrator#isActive} 
     */
    private boolean isActive;
    /**
     * Has no explicit initializer, so it starts false like isApiUser, and a new bean is inactive
     * until set.
     */
    public boolean getIsActive(){
        return isActive;
    }
    public void setIsActive(boolean isActive){
        this.isActive = isActive;
    }
    
    /**
     * Returns {@link Collection} {@link Administrator#roleCodes}
     * @return {@link Collection} {@link Administrator#roleCodes} 
     */
    private Collection roleCodes = null;
    public Collection getRoleCodes(){
        return roleCodes;
    }
    /**
     * Stores the reference passed in without copying it, so later changes to that collection show
     * through this getter.
     */
    public void setRoleCodes(Collection roleCodes){
        this.roleCodes = roleCodes;
    }
    /**
     * Returns {@link int} {@link Administrator#importID}
     * @return {@link int} {@link Administrator#importID} 
     */
    private int importID = 0;
    /**
     * 0 by default; like administratorID it cannot be null.
     */
    public int getImportID(){
        return importID;
    }
    public void setImportID(int importID){
        this.importID = importID;
    }
    
    /**
     * Returns {@link Collection} {@link Administrator#exportedAttributeIDs}
     * @return {@link Collection} {@link Administrator#exportedAttributeIDs} 
     */
    private Collection exportedAttributeIDs = null;
    public Collection getExportedAttributeIDs(){
        return exportedAttributeIDs;
    }
    /**
     * Raw Collection with no element type; callers decide what the IDs are and must cast when
     * reading.
     */
    public void setExportedAttributeIDs(Collection exportedAttributeIDs){
        this.exportedAttributeIDs = exportedAttributeIDs;
    }
    
    /**
     * Returns {@link Collection} {@link Administrator#administratorRoles}
     * @return {@link Collection} {@link Administrator#administratorRoles} 
     */
    private Collection administratorRoles = null;
    public Collection getAdministratorRoles(){
        return administratorRoles;
    }
    /**
     * Stores the caller's collection as is; the getter returns that same reference, not a copy.
     */
    public void setAdministratorRoles(Collection administratorRoles){
        this.administratorRoles = administratorRoles;
    }

}
