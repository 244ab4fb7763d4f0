/*
 * Holds one opted-out e-mail address: its id, the address, its creation time as a string, and an
 * opt-out type. Unlike the neighbouring beans it carries no Envers audit annotations, so changes
 * to it are not audited.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EmailOptOutBean
 * <p>
 * This POJO represents one opted-out e-mail address in the database.
 */
public class EmailOptOutBean extends BaseBusinessObject implements EmailOptOut, Serializable
{
    /**
     * Fixed serialization version id of 1; changing it breaks deserialization of previously
     * written instances.
     */
    private static final long serialVersionUID = 1L;
    static Log log = LogFactory.getLog(EmailOptOutBean.class);

    private int emailOptOutID = 0;
    private String emailAddress = null;
    /**
     * Stored as a String with no parsing or format check here.
     */
    private String createdTime = null;
    /**
     * Free text; this bean places no limit on which values are allowed.
     */
    private String type = null;

    public int getEmailOptOutID(){ return emailOptOutID; }
    public void setEmailOptOutID(int emailOptOutID){ this.emailOptOutID = emailOptOutID; }
    public String getEmailAddress(){ return emailAddress; }
    public void setEmailAddress(String emailAddress){ this.emailAddress = emailAddress; }
    public String getCreatedTime(){ return createdTime; }
    public void setCreatedTime(String createdTime){ this.createdTime = createdTime; }
    public String getType(){ return type; }
    public void setType(String type){ this.type = type; }
}
