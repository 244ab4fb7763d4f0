package com.dalsara.commerce.businessobjects.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Administrator
 */
@Audited
@AuditTable(value="AudAdministrator")
public interface Administrator extends BusinessObject
{
    
    /**
     * Returns {@link int} {@link Administrator#administratorID}
     * @return {@link int} {@link Administrator#administratorID} 
     */
    public int getAdministratorID(); 

    /**
     * Sets {@link int} {@link Administrator#administratorID} to parameter
     * @param administratorID {@link int}
     */
    public void setAdministratorID(int administratorID);
    
    /**
     * Returns {@link String} {@link Administrator#userName}
     * @return {@link String} {@link Administrator#userName} 
     */
    public String getUserName(); 

    /**
     * Sets {@link String} {@link Administrator#userName} to parameter
     * @param userName {@link String}
     */
    public void setUserName(String userName);
    
    /**
     * Returns {@link String} {@link Administrator#password}
     * @return {@link String} {@link Administrator#password} 
     */
    public String getPassword(); 

    /**
     * Sets {@link String} {@link Administrator#password} to parameter
     * @param password {@link String}
     */
    public void setPassword(String password);
    
    /**
     * Returns {@link String} {@link Administrator#decryptedPassword}
     * @return {@link String} {@link Administrator#decryptedPassword} 
     */
    public String getDecryptedPassword(); 

    /**
     * Sets {@link String} {@link Administrator#decryptedPassword} to parameter
     * @param decryptedPassword {@link String}
     */
    public void setDecryptedPassword(String decryptedPassword);
    
    /**
     * Returns {@link String} {@link Administrator#lastLogin}
     * @return {@link String} {@link Administrator#lastLogin} 
     */
    public String getLastLogin(); 

    /**
     * Sets {@link String} {@link Administrator#lastLogin} to parameter
     * @param lastLogin {@link String}
     */
    public void setLastLogin(String lastLogin);
    
    /**
     * Returns {@link boolean} {@link Administrator#isApiUser}
     * @return {@link boolean} {@link Administrator#isApiUser} 
     */
    public boolean getIsApiUser(); 

    /**
     * Sets {@link boolean} {@link Administrator#isApiUser} to parameter
     * @param isApiUser {@link boolean}
     */
    public void setIsApiUser(boolean isApiUser);
    
    /**
     * Returns {@link String} {@link Administrator#passwordExpires}
     * @return {@link String} {@link Administrator#passwordExpires} 
     */
    public String getPasswordExpires(); 

    /**
     * Sets {@link String} {@link Administrator#passwordExpires} to parameter
     * @param passwordExpires {@link String}
     */
    public void setPasswordExpires(String passwordExpires);
    
    /**
     * Returns {@link Integer} {@link Administrator#numberOfFailedLogins}
     * @return {@link Integer} {@link Administrator#numberOfFailedLogins} 
     */
    public Integer getNumberOfFailedLogins(); 

    /**
     * Sets {@link Integer} {@link Administrator#numberOfFailedLogins} to parameter
     * @param numberOfFailedLogins {@link Integer}
     */
    public void setNumberOfFailedLogins(Integer numberOfFailedLogins);
    
    /**
     * Returns {@link String} {@link Administrator#lockedOutUntil}
     * @return {@link String} {@link Administrator#lockedOutUntil} 
     */
    public String getLockedOutUntil(); 

    /**
     * Sets {@link String} {@link Administrator#lockedOutUntil} to parameter
     * @param lockedOutUntil {@link String}
     */
    public void setLockedOutUntil(String lockedOutUntil);
    
    /**
     * Returns {@link String} {@link Administrator#previousPasswords}
     * @return {@link String} {@link Administrator#previousPasswords} 
     */
    public String getPreviousPasswords(); 

    /**
     * Sets {@link String} {@link Administrator#previousPasswords} to parameter
     * @param previousPasswords {@link String}
     */
    public void setPreviousPasswords(String previousPasswords);
    
    /**
     * Returns {@link String} {@link Administrator#allowedIPAddresses}
     * @return {@link String} {@link Administrator#allowedIPAddresses} 
     */
    public String getAllowedIPAddresses(); 

    /**
     * Sets {@link String} {@link Administrator#allowedIPAddresses} to parameter
     * @param allowedIPAddresses {@link String}
     */
    public void setAllowedIPAddresses(String allowedIPAddresses);
    
    /**
     * Returns {@link boolean} {@link Administrator#isActive}
     * @return {@link boolean} {@link Administrator#isActive} 
     */
    public boolean getIsActive(); 

    /**
     * Sets {@link boolean} {@link Administrator#isActive} to parameter
     * @param isActive {@link boolean}
     */
    public void setIsActive(boolean isActive);
    
    /**
     * Returns {@link Collection} {@link Administrator#roleCodes}
     * @return {@link Collection} {@link Administrator#roleCodes} 
     */
    public Collection getRoleCodes(); 

    /**
     * Sets {@link Collection} {@link Administrator#roleCodes} to parameter
     * @param roleCodes {@link Collection}
     */
    public void setRoleCodes(Collection roleCodes);
    
    /**
     * Returns {@link int} {@link Administrator#importID}
     * @return {@link int} {@link Administrator#importID} 
     */
    public int getImportID(); 

    /**
     * Sets {@link int} {@link Administrator#importID} to parameter
     * @param importID {@link int}
     */
    public void setImportID(int importID);
    
    /**
     * Returns {@link Collection} {@link Administrator#exportedAttributeIDs}
     * @return {@link Collection} {@link Administrator#exportedAttributeIDs} 
     */
    public Collection getExportedAttributeIDs(); 

    /**
     * Sets {@link Collection} {@link Administrator#exportedAttributeIDs} to parameter
     * @param exportedAttributeIDs {@link Collection}
     */
    public void setExportedAttributeIDs(Collection exportedAttributeIDs);
    
    /**
     * Returns {@link Collection} {@link Administrator#administratorRoles}
     * @return {@link Collection} {@link Administrator#administratorRoles} 
     */
    public Collection getAdministratorRoles(); 

    /**
     * Sets {@link Collection} {@link Administrator#administratorRoles} to parameter
     * @param administratorRoles {@link Collection}
     */
    public void setAdministratorRoles(Collection administratorRoles);
    
}
