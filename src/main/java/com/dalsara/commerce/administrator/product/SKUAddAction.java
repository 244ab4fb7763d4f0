package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Adds a new SKU.
 */
public class SKUAddAction extends BaseAction {

	static Log log = LogFactory.getLog(SKUAddAction.class);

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
        
		// retrieve the base form object
		SKUAddEditForm baseForm = (SKUAddEditForm) form;
        
		// retrieve an action utils implementer
		ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject( "actionUtilsImplementer" );
		
		// set the SKU number if not provided
		if ( (baseForm.getSkuNumber() == null || baseForm.getSkuNumber().equals( "" )) &&
		     ( baseForm.getSkuName() != null && !baseForm.getSkuName().equals( "" ) ) ) {
			// retrieve a generated "code" from the name
			baseForm.setSkuNumber( actionUtils.generateCodeFromName( baseForm.getSkuName() ) );
		}
		
		// The SKU number is worked out before this point so a name-only add still saves with a
		// number; the form is read again when the add runs.
		SKUProcessor processor = 
            (SKUProcessor) baseForm.getBusinessObjectFactory().createObject( "skuProcessorImplementer" );
    
		// add the SKU
		Map results = processor.addSKU( PropertyUtils.describe( form ) );
    
		// A missing result map or resultCode, or a resultCode of "0", counts as success; any other
		// code goes down the error path.
		if ( ( results != null && results.get( "resultCode" ) != null ) &&
			 ( !results.get( "resultCode" ).equals( "0" ) ) ) {
			// process error messages returned from the save operation
			if ( results != null && results.get( "existingRecord" ) != null ) {
				// Duplicate details come only with existingRecord; with a non-zero code and no
				// existingRecord no error is saved, yet the action still forwards to success.
				SKU existingRecord = (SKU) results.get( "existingRecord" );
				String duplicateField = (String) results.get( "duplicateField" );
				String existingCode = existingRecord.getSkuNumber();
				if ( duplicateField.equals( "productID" ) ) {
					// When the duplicate field is productID, the message shows the existing
					// product ID in place of the SKU number.
					existingCode = existingRecord.getProductID().toString();
				}
				// escape message
				existingCode = org.apache.commons.lang3.StringEscapeUtils.escapeXml11( existingCode );
				// set the request attribute flag
				request.setAttribute( "okNotToEscapeMessages", Boolean.TRUE );
				// The message key is built from the code, so resultCode 2 looks up
				// "errors.resultCode2"; each code returned needs a matching resource key.
				baseForm.getErrors().add( ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage( "errors.resultCode" + results.get( "resultCode" ), duplicateField, existingCode ) );
				// okNotToEscapeMessages lets these messages hold raw link markup, which is why the
				// existing code was XML-escaped first.
				baseForm.getErrors().add( ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage( "errors.editExistingRecord", "SKUEditForm.do?skuID=" + existingRecord.getSkuID(), duplicateField, existingCode ) );
				saveErrors( baseForm.getRequest(), baseForm.getErrors() );
			}

			// forward to the success results
			return mapping.findForward( "success" );
		}
		else {
	
			// The added message is queued even when no newRecord comes back; the edit link is
			// added only when one does.
			baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.recordAdded" ) );
            
			// add a link to edit the newly added SKU
			if ( results != null && results.get( "newRecord" ) != null ) {
				SKU newRecord = (SKU) results.get( "newRecord" );
				// set the SKU object into the request
				request.setAttribute( "sku", newRecord );
				// create the link params
				String params = "";
				// productID and parentIDField are passed on to the edit link only when present,
				// each XML-escaped since the message will not be escaped again.
				if ( request.getParameter( "productID" ) != null ) {
					params = params + "&productID=" +
							 org.apache.commons.lang3.StringEscapeUtils.escapeXml11( request.getParameter( "productID" ) );
				}
				if ( request.getParameter( "parentIDField" ) != null ) {
					params = params + "&parentIDField=" +
							 org.apache.commons.lang3.StringEscapeUtils.escapeXml11( request.getParameter( "parentIDField" ) );
				}
				// set the request attribute flag
				request.setAttribute( "okNotToEscapeMessages", Boolean.TRUE );
				baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage( "messages.editNewRecord", "SKUEditForm.do?skuID=" + newRecord.getSkuID() + params ) );
			}
            
			// save the messages
			saveMessages( baseForm.getRequest(), baseForm.getMessages() );
	            
			// set the reset flag into the request to clear the form
			request.setAttribute( "reset", "true" );
	            
			// forward to the success results
			return mapping.findForward( "success" );
	            
		}

	}

}
