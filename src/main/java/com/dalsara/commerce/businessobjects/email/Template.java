/*
 * Audited business object for an email template: a code, type, subject, description, HTML and text
 * bodies, and an active flag. Envers keeps its change history in the AudTemplate table. The sender
 * puts getTemplateID into the SendGrid unique arguments.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value="AudTemplate")
public abstract interface Template extends BusinessObject {

	public abstract int getTemplateID();

	public abstract void setTemplateID(int templateID);

	public abstract String getCode();

	public abstract void setCode(String code);

	public abstract String getType();

	public abstract void setType(String type);

	public abstract String getSubject();

	public abstract void setSubject(String subject);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract String getBodyHtml();

	public abstract void setBodyHtml(String bodyHtml);

	public abstract String getBodyText();

	public abstract void setBodyText(String bodyText);

	public abstract Boolean getIsActive();

	public abstract void setIsActive(Boolean isActive);

}
