/*
 * Extends the Struts form with request-scoped context read through getters: the request, mapping,
 * message and error collections, settings, session user and business object factory.
 * initializeProperties binds that context and has to run before getMessage, formUtils or
 * html5OrXhtml, which use the user, factory, request and settings it sets. Message text comes from
 * resource bundles kept in the servlet context, and form helpers come from the factory, built once
 * per form instance.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;

public class BaseForm extends ActionForm {

	private static final long serialVersionUID = 3546078043090400050L;

	static Log log = LogFactory.getLog(BaseForm.class);

    private HttpServletRequest request = null;
    public HttpServletRequest getRequest(){return request;}
    public void setRequest( HttpServletRequest request ){this.request = request;}

    private ActionMessages messages = null;
    public ActionMessages getMessages(){return messages;}
    public void setMessages( ActionMessages messages ){this.messages = messages;}

    /**
     * Starts non-null so getErrors returns a collection even before initializeProperties replaces
     * it.
     */
    private ActionErrors errors = new ActionErrors();
    public ActionErrors getErrors(){return errors;}
    public void setErrors( ActionErrors errors ){this.errors = errors;}

    private ActionMapping mapping = null;
    public ActionMapping getMapping(){return mapping;}
    public void setMapping( ActionMapping mapping ){this.mapping = mapping;}

    private Settings settings = null;
    public Settings getSettings(){return settings;}
    public void setSettings( Settings settings ){this.settings = settings;}

    private User user = null;
    public User getUser(){return user;}
    public void setUser( User user ){this.user = user;}
    
    private BusinessObjectFactory businessObjectFactory = null;
    public BusinessObjectFactory getBusinessObjectFactory() {return businessObjectFactory;}
	public void setBusinessObjectFactory(BusinessObjectFactory businessObjectFactory) {this.businessObjectFactory = businessObjectFactory;}

    /**
     * Rebinds every context field from the current request; messages and errors become new empty
     * collections, dropping earlier entries. Settings and the factory are request attributes, the
     * user is session attribute "user", and request.getSession() creates a session if none exists.
     */
    public void initializeProperties( ActionMapping mapping, HttpServletRequest request ){

		setRequest( request );
		setMapping( mapping );
		setMessages( new ActionMessages() );
		setErrors( new ActionErrors() );
		setSettings( (Settings)request.getAttribute("settings") );

		setUser((User)request.getSession().getAttribute("user"));
		setBusinessObjectFactory((BusinessObjectFactory)getRequest().getAttribute("businessObjectFactory"));

    }

    /**
     * @param module (eg. "vm/store/commerce/application_resources")
     * @param key (eg. "screen.categories.descriptions")
     * @return the message, or an empty string if none was found
     */
	public String getMessage( String module, String key, Object [] args ){

        // Module "vm/store/commerce/application_resources" is read from servlet context attribute
        // "/vm/store/commerce/application_resources".
        String bundle = "/" + module;
        ServletContext servletContext = this.getServlet().getServletContext();
        MessageResources resources = (MessageResources)servletContext.getAttribute(bundle);

		Locale userLocale = null;

		if ( (getUser() != null) && (getUser().getLocale() != null) ) userLocale = getUser().getLocale();
		else userLocale = Locale.getDefault();

        String message = null;

		// Any exception from the lookup, such as when no bundle is stored under that name and
		// resources is null, is logged as a warning and leaves message null, which becomes the
		// empty string below.
		try {

			if ( args == null ) message = resources.getMessage( userLocale, key );
	        else message = resources.getMessage( userLocale, key, args );

		} catch ( Exception e ) {
			log.warn("Exception looking up message (swallowing, sending back blank): ", e);
		}

        if ( message == null ) message = "";

        return message;

    }

    private FormUtils formUtils = null;
    /**
     * Built on the first call through factory key "formUtilsImplementer" and cached, so later
     * calls reuse it even after a different factory is bound.
     */
    public FormUtils formUtils() {

    	if ( formUtils != null )  return formUtils;

    	formUtils = (FormUtils)getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
    	return formUtils;
    }

    public String html5OrXhtml() {

    	return formUtils().html5OrXhtml(getRequest(), getSettings());

    }
}
