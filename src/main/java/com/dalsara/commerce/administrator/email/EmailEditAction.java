/*
 * Saves changes to an existing email from the add/edit form. It first turns empty order and
 * customer IDs into null, then passes the form's properties to the email processor's editEmail and
 * queues a record-saved message.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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

public class EmailEditAction extends BaseAction
{
  static Log log = LogFactory.getLog( EmailEditAction.class );

  /**
   * Default constructor.
   */
  public EmailEditAction()
  {
  }

  public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws Exception
  {
    if( log.isDebugEnabled() ) {log.debug( "Starting action." );}
    EmailAddEditForm baseForm = ( EmailAddEditForm ) form;

    //Set the order and customer IDs to null if they are empty.

    if(baseForm.getOrderID() != null && baseForm.getOrderID().equals(""))
    {
      baseForm.setOrderID(null);
    }

    if(baseForm.getCustomerID() != null && baseForm.getCustomerID().equals(""))
    {
      baseForm.setCustomerID(null);
    }
    EmailProcessor processor = ( EmailProcessor ) baseForm.getBusinessObjectFactory().createObject( "emailProcessorImplementer" );
    // describe runs after the blanking above, so the map carries null for those IDs; an exception
    // from editEmail leaves execute before the saved message is added.
    processor.editEmail( PropertyUtils.describe( form ) );

    // ADD A RECORDSAVED MESSAGE
    baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.recordSaved" ) );
    saveMessages( baseForm.getRequest(), baseForm.getMessages() );

    // Return the success forward.
    return mapping.findForward( "success" );
  }
}
