/*
 * Renders an email's HTML body, plain-text body and subject from a Template with Apache Velocity.
 * Callers first supply the template, the email and optional extra objects through initialize or
 * the setters, then call parseEmail. parseEmail builds one context holding the email's order and
 * customer, the settings, string helper classes, date and number tools, and the extra objects. It
 * evaluates each non-blank template part into the matching field of the email. It logs and returns
 * false if any step throws, and returns true otherwise.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.tools.generic.ComparisonDateTool;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.NumberTool;

public class TemplateParserImpl extends BaseBusinessProcessor implements TemplateParser{
	
	static Log log = LogFactory.getLog(TemplateParserImpl.class);
	
	private Template template = null;
	private Email email = null;
	private Map<String, Object> extraTemplateObjects = null;
	
	public void initialize(Template template, Email email, Map<String, Object> extraTemplateObjects) {
		this.template = template;
		this.email = email;
		this.extraTemplateObjects = extraTemplateObjects;
		
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}


	public Map<String, Object> getExtraTemplateObjects() {
		return this.extraTemplateObjects;
	}

	public void setExtraTemplateObjects(Map<String, Object> extraTemplateObjects) {
		this.extraTemplateObjects = extraTemplateObjects;
		
	}

	public boolean parseEmail() {
		
		/*disable any pre-existing loggers*/
	    Properties p = new Properties();
	    // Velocity is configured with a null log system on every call, before the three
	    // evaluations that use the static Velocity engine.
	    p.setProperty("runtime.log.logsystem.class","org.apache.velocity.runtime.log.NullLogSystem");
	    Velocity.init(p);
	    
	    Writer bodyHtmlOut = new StringWriter();
	    Writer bodyTextOut = new StringWriter();
	    Writer subjectOut = new StringWriter();
	    
        try  {
        	VelocityContext context1 = new VelocityContext();
            context1.put("order", getEmail().getOrder());
        	context1.put("customer", getEmail().getCustomer());
        	context1.put("settings", getSettings());  
        	// The Class objects themselves are placed in the context, so templates can call their
        	// static methods, for example $StringUtils.isBlank(...).
        	context1.put("StringUtils", StringUtils.class);
        	context1.put("StringEscapeUtils", StringEscapeUtils.class);
    		
        	/*velocity tools*/
        	DateTool dateTool = new DateTool();
        	context1.put("dateTool", dateTool);
        	
        	ComparisonDateTool cdt = new ComparisonDateTool();
        	context1.put("comparisonDate", cdt);
        	
        	NumberTool numberTool = new NumberTool();
        	context1.put("number", numberTool);
        	
        	//add any extra template objects
        	if(getExtraTemplateObjects() != null && getExtraTemplateObjects().size() > 0){
        		Iterator it = getExtraTemplateObjects().entrySet().iterator();
        		while(it.hasNext()){
        			Map.Entry<String, Object> pairs = (Map.Entry)it.next();
        			context1.put(pairs.getKey(), pairs.getValue());
        		}
        	
        	}
        	
        	// Each part is rendered only when it is non-blank, so a blank part leaves the email's
        	// existing value untouched. The template code is passed as Velocity's log tag, which
        	// names the template in Velocity error messages.
        	if(StringUtils.isNotBlank(getTemplate().getBodyHtml())){
	            Velocity.evaluate(context1, bodyHtmlOut, getTemplate().getCode(), getTemplate().getBodyHtml() );
	            getEmail().setBodyHtml(bodyHtmlOut.toString());
        	}
            
        	if(StringUtils.isNotBlank(getTemplate().getBodyText())){
	            Velocity.evaluate(context1, bodyTextOut, getTemplate().getCode(), getTemplate().getBodyText() );
	            getEmail().setBodyText(bodyTextOut.toString());
        	}
            
        	if(StringUtils.isNotBlank(getTemplate().getSubject())){
	            Velocity.evaluate(context1, subjectOut, getTemplate().getCode(), getTemplate().getSubject() );
	            getEmail().setSubject(subjectOut.toString());
        	}

        }catch( Exception ex ){
        	// If a later part fails, the parts already rendered stay set on the email even though
        	// the method returns false.
        	if(log.isErrorEnabled()){
				log.error("Unable to parse template for email! ", ex);
			}
        	
        	return false;
        	
        }
        
        return true;
		
	}

}
