/*
 * Collects one request's pieces of a shared JSON response. Each use of the tag looks up the
 * JsonResult stored under the request attribute "jsonResult", creating and storing one if it is
 * absent. It then adds whichever of its attributes are non-blank. Because the object lives on the
 * request, several tags in one request build up the same result, which PrintJsonResultTag later
 * writes out. The tag never renders its body, and the rest of the page runs after it.
 */
package com.dalsara.commerce.customer.json;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;

public class AddJsonResultTag extends BodyTagSupport
{  
	private static final long serialVersionUID = 1698074487082358425L;

	private PageContext pc = null;                       
	private javax.servlet.jsp.tagext.Tag parent = null;  

	private String addObjectName = null;
	private Object addObjectValue = null;
	
	private String error = null;
	private String errorCode = null;
	private String message = null;
	private String messageCode = null;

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

	public void setAddObjectName(String name)
	{
		this.addObjectName = name;
	}
	
	public String getAddObjectName()
	{
		return addObjectName;
	}
	
	public void setAddObjectValue(Object value)
	{
		this.addObjectValue = value;
	}
	
	public Object getAddObjectValue()
	{
		return addObjectValue;
	}
	
	public void setError(String error)
	{
		this.error = error;
	}
	
	public String getError()
	{
		return error;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return message;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	public void setMessageCode(String messageCode)
	{
		this.messageCode = messageCode;
	}

	public int doStartTag()
		throws JspException
	{                                          
		try
		{
			// Creating the object only when it is missing means the first tag of a request starts
			// it, and every later tag in that request reuses it.
			JsonResult result = (JsonResult) pc.getRequest().getAttribute("jsonResult");
			
			if (result == null)
			{
				result = new JsonResult();
				pc.getRequest().setAttribute("jsonResult", result);
			}

			if (StringUtils.isNotBlank(getAddObjectName()))
			{
				// An existing key is overwritten, so for a given name the last tag wins; a null
				// value is stored as null.
				result.jsonResult.put(getAddObjectName(), getAddObjectValue());
			}

			// Errors, messages and their codes go into sets, so adding the same text twice keeps a
			// single copy.
			if (StringUtils.isNotBlank(getError()))
				result.errors.add(getError());
			
			if (StringUtils.isNotBlank(getErrorCode()))
				result.errorCodes.add(getErrorCode());
			
			if (StringUtils.isNotBlank(getMessage()))
				result.messages.add(getMessage());
			
			if (StringUtils.isNotBlank(getMessageCode()))
				result.messageCodes.add(getMessageCode());
			
			return SKIP_BODY;
		}
		catch (Exception ex)
		{
			// Any failure, including a "jsonResult" attribute of another type failing the cast,
			// comes out as this generic tag exception with a fixed message.
			throw new JspTagException("An Exception occurred.");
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
		this.addObjectName = null;
		this.addObjectValue = null;
		this.error = null;
		this.message = null;
	}                                                  
}
