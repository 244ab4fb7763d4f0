/*
 * Contract for filling an Email from a Template plus named extra objects: initialize or the
 * setters supply the inputs, then parseEmail performs the parse and reports success as a boolean.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public abstract interface TemplateParser extends BusinessProcessor {

	public abstract void initialize(Template template, Email email, Map<String, Object> extraTemplateObjects);

	public abstract void setTemplate(Template template);

	public abstract Email getEmail();

	public abstract void setEmail(Email email);

	public abstract Map<String, Object> getExtraTemplateObjects();

	public abstract void setExtraTemplateObjects(Map<String, Object> extraTemplateObjects);

	public abstract boolean parseEmail();

}
