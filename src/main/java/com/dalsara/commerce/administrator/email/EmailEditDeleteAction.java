/*
 * Applies a batch of edits and deletions to a list of emails in one call. The form's properties,
 * each display field's value, the ID field's value and the deleteID are merged into one map for
 * editDeleteEmails, after which a records-saved message is stored on the request.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class EmailEditDeleteAction extends BaseAction
{
  static Log log = LogFactory.getLog( EmailEditDeleteAction.class );

  /**
   * Default constructor.
   */
  public EmailEditDeleteAction()
  {
  }

  public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws Exception
  {
  	if ( log.isDebugEnabled() ) { log.debug( "Starting action." ); }
    EmailForm baseForm = ( EmailForm ) form;

    // The factory comes from the request attribute businessObjectFactory rather than the form, so
    // that attribute must be set before this action runs.
    BusinessObjectFactory bof = ( BusinessObjectFactory ) request.getAttribute( "businessObjectFactory" );

    EmailProcessor processor = ( EmailProcessor ) bof.createObject( EmailProcessor.class );

    Map parameters = PropertyUtils.describe( form );
    for(int j = 0; j< baseForm.getDisplayFields().length; j++)
    {
      String displayField = baseForm.getDisplayFields()[j];
      // Each display field name is resolved with PropertyUtils.getProperty, which accepts nested
      // and indexed expressions, and is stored under that same name, replacing any entry describe
      // made for it.
      parameters.put(displayField, PropertyUtils.getProperty( baseForm, displayField ));
    }
    parameters.put(baseForm.getIdField(), PropertyUtils.getProperty( baseForm, baseForm.getIdField() ));
    parameters.put( "deleteID", baseForm.getDeleteID() );
    processor.editDeleteEmails( parameters );
    // A new message set is used instead of the form's, so messages already held by the form are
    // not carried over.
    ActionMessages messages = new ActionMessages();
    messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.recordsSaved" ));
    saveMessages( request, messages );

    // Return the success forward.
    return mapping.findForward( "success" );

  }
}
