/*
 * Writes the request's JsonResult as pretty-printed JSON to the servlet response, creating an
 * empty one under "jsonResult" if no earlier tag added anything. Before printing, it sets success
 * from whether any errors were collected. It then builds a Gson serializer whose exclusion
 * strategy comes from the BusinessObjectFactory stored on the request. The body is skipped and the
 * page continues after the tag.
 */
package com.dalsara.commerce.customer.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.JsonExclusionStrategy;

import java.io.PrintWriter;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PrintJsonResultTag extends BodyTagSupport
{  
	static Log log = LogFactory.getLog(PrintJsonResultTag.class);
	
	private static final long serialVersionUID = -3429125710874333443L;

	private PageContext pc = null;                       
	private javax.servlet.jsp.tagext.Tag parent = null;  

	public void setPageContext(PageContext pageContext)
	{
		this.pc = pageContext;
	}

	public void setParent(javax.servlet.jsp.tagext.Tag tag)
	{
		parent = tag;
	}
	
	public javax.servlet.jsp.tagext.Tag getParent()
	{
		return parent;
	}
	
	public int doStartTag()
		throws JspException
	{                                          
		try
		{
			JsonResult result = (JsonResult) pc.getRequest().getAttribute("jsonResult");
			
			if (result == null)
			{
				result = new JsonResult();
				pc.getRequest().setAttribute("jsonResult", result);
			}

			// This is the servlet response writer, not the page's JspWriter, so the JSON goes out
			// apart from the page's own buffered output.
			PrintWriter out = pc.getResponse().getWriter();

			try
			{
				// Only the errors set decides success: a result with one error code and no errors
				// still prints success true.
				if (result.errors != null && result.errors.size() > 0)
					result.success = false;
				else
					result.success = true;

				log.info("Printing json result: " + result);
				
				JsonExclusionStrategy exclusionStrategy = initExclusionStrategy(pc.getRequest());

				Gson gson = new GsonBuilder()
					.setPrettyPrinting()
					.setExclusionStrategies(exclusionStrategy)
					.create();

				String gsonResult = gson.toJson(result);
				out.println(gsonResult);
			} catch (Exception e)
			{
				throw e;
			}
			finally
			{
				// Flushing in finally pushes out whatever was written, even when serialization
				// throws.
				out.flush();
			}
			
			return SKIP_BODY;
		}
		catch (Exception ex)
		{
			log.error("Exception in PrintJsonResultTag: ", ex);
			throw new JspTagException("An Exception occurred.: " + ex.getMessage());
		}
	}

	public int doEndTag() throws JspException
	{
		return javax.servlet.jsp.tagext.BodyTag.EVAL_PAGE; 
	}

	public void release()
	{                               
		this.pc = null;
		this.parent = null;
	}                                                  
	
	protected JsonExclusionStrategy initExclusionStrategy(ServletRequest request)
	throws Exception
	{
		// Needs a "businessObjectFactory" request attribute; without one this throws, and the tag
		// fails with a JspTagException carrying the message.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		
		return bof.createObject(JsonExclusionStrategy.class);
	}	
}
