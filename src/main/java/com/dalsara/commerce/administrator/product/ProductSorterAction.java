/*
 * Re-sorts products by code when the request parameter sortBy is exactly "code" and by name
 * otherwise. It then shows the processor's "productsSorted" value in a global message and rebuilds
 * the built-in categories before forwarding to "success". The BusinessObjectFactory is read from
 * the request attribute "businessObjectFactory", so it must be set before this action runs.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Performs the sorting of products by code or name.
 */
public class ProductSorterAction extends BaseAction {

	static Log log = LogFactory.getLog(ProductSorterAction.class);
	
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(
     * org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, 
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response ) throws Exception {
	
		if ( log.isDebugEnabled() ) {
			log.debug( "Starting action." );
		}
		
		// initialize action messages
		ActionMessages messages = new ActionMessages();
		
	    // If the attribute is missing, bof is null and the next line throws a
	    // NullPointerException.
	    BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute( "businessObjectFactory" );
        ProductProcessor processor = bof.createObject( ProductProcessor.class );
		
        Map results = null;
        // The comparison is case-sensitive, so sortBy=Code or a missing sortBy both fall through
        // to the name sort.
        if ( request.getParameter( "sortBy" ) != null && request.getParameter( "sortBy" ).equals( "code" ) ) {
            // No parameter map is passed, and results must be non-null because the next line reads
            // from it.
            results = processor.sortProductsByCode( null );
            // set the action messages
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.productsSortedByCode", results.get( "productsSorted" ) ) );
            saveMessages( request, messages );
        }
        else { 
            results = processor.sortProductsByName( null );
            // set the action messages
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.productsSorted", results.get( "productsSorted" ) ) );
            saveMessages( request, messages );
        }
        
        // re-initialize product categories
        ProductInitializer pi = new ProductInitializer();
        // The initializer gets this action's servlet before it rebuilds the categories, which
        // happens after either sort.
        pi.setServlet( servlet );
        pi.initializeBuiltInCategories( bof );

		// forward to the success results
		return mapping.findForward( "success" );
		
	}

}
