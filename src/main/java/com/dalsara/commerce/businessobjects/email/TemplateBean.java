/*
 * Holds one audited e-mail template: its id, code, type, subject, description, HTML and text
 * bodies, and an active flag. EmailNotificationTrigger looks templates up by their code through
 * TemplateProcessor.loadTemplateFromCode before parsing one into an e-mail.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * TemplateBean
 * <p>
 * This POJO represents the e-mail Template in the database.
 */
@Audited
@AuditTable(value="AudTemplate")
public class TemplateBean extends BaseBusinessObject implements Template, Serializable
{
    /**
     * Fixed serialization version id of 1; changing it breaks deserialization of previously
     * written instances.
     */
    private static final long serialVersionUID = 1L;
    static Log log = LogFactory.getLog(TemplateBean.class);

    private int templateID = 0;
    /**
     * The value that template lookups by code match against.
     */
    private String code = null;
    private String type = null;
    private String subject = null;
    private String description = null;
    /**
     * The HTML and text bodies are independent fields; setting one never fills in the other.
     */
    private String bodyHtml = null;
    private String bodyText = null;
    /**
     * A Boolean with three states, true, false and null; unboxing it into a boolean while it is
     * null throws NullPointerException.
     */
    private Boolean isActive = null;

    public int getTemplateID(){ return templateID; }
    public void setTemplateID(int templateID){ this.templateID = templateID; }
    public String getCode(){ return code; }
    public void setCode(String code){ this.code = code; }
    public String getType(){ return type; }
    public void setType(String type){ this.type = type; }
    public String getSubject(){ return subject; }
    public void setSubject(String subject){ this.subject = subject; }
    public String getDescription(){ return description; }
    public void setDescription(String description){ this.description = description; }
    public String getBodyHtml(){ return bodyHtml; }
    public void setBodyHtml(String bodyHtml){ this.bodyHtml = bodyHtml; }
    public String getBodyText(){ return bodyText; }
    public void setBodyText(String bodyText){ this.bodyText = bodyText; }
    public Boolean getIsActive(){ return isActive; }
    public void setIsActive(Boolean isActive){ this.isActive = isActive; }
}
