/*
 * JSP tag that emits its body once per request for each script name, so a script included by
 * several fragments is written only once. A map in the request attribute "ssc_loadedScripts"
 * counts how often each name was requested. Each use of the tag writes an HTML comment carrying
 * that count.
 */
package com.dalsara.commerce.customer.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;

public class LoadScriptTag extends BodyTagSupport 
{
	private static final long serialVersionUID = 2554838775549010624L;
	
	private PageContext pc = null;
	private Tag parent = null;
	private String name = null;
	
	public void setPageContext(PageContext p){
		pc = p;
	}
	
	public void setParent(Tag t){
		parent = t;
	}
	
	public Tag getParent(){
		return parent;
	}
	
	public void setName(String s){
		name = s;
	}
	
	public String getName(){
		return name;
	}

	public int doStartTag() throws JspException{
		try{
			// A blank name bypasses tracking and always includes the body.
			if (StringUtils.isBlank(name)){
				return EVAL_BODY_INCLUDE;
			}
			
			Map<String,Integer> loadedScripts = (Map<String,Integer>)pc.getRequest().getAttribute("ssc_loadedScripts");
			
			/* Check and see if the script has already been loaded, if so return SKIP_BODY. */
			if(loadedScripts == null){
				loadedScripts = new HashMap<String,Integer>();
				pc.getRequest().setAttribute("ssc_loadedScripts", loadedScripts);
			}
			
			//File is present already
			if(loadedScripts.containsKey(name)){
				// Repeat uses raise the count and skip the body: three tags with one name write
				// Loading 1, Skipping 2, then Skipping 3.
				loadedScripts.put(name, loadedScripts.get(name) + 1);
				pc.getOut().write("<!-- Skipping: " + name + " Requested: " + loadedScripts.get(name) + " -->");
				return SKIP_BODY;
			}
			
			loadedScripts.put(name, 1);
			pc.getOut().write("<!-- Loading: " + name + " Requested: " + loadedScripts.get(name) + " -->");
		}
		catch(IOException ie){ throw new JspTagException("An IOException occurred."); }
		
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException{
		return EVAL_PAGE;
	}
	
	/**
	 * Clears all state, so a pooled instance carries no name or context into its next use.
	 */
	public void release(){
		pc = null;
		parent = null;
		name = null;
	}

}
