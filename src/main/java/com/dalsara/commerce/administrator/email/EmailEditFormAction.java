/*
 * Prepares the email detail page. It loads the email named by the form, copies its values into the
 * form and decides whether the user may edit it. Depending on the form's parent ID field, it also
 * loads the parent order, customer or template and picks matching breadcrumbs. The form, email,
 * parent object, permission flag and breadcrumbs all reach the view as request attributes.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EmailEditFormAction extends BaseAction
{
  static Log log = LogFactory.getLog( EmailAddFormAction.class );

  /**
   * Default constructor.
   */
  public EmailEditFormAction()
  {

  }

  public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws Exception
  {
    if( log.isDebugEnabled() ) {log.debug( "Starting action." );}
    EmailAddEditForm baseForm = ( EmailAddEditForm ) form;
    // Runs before describe, so the email lookup and the parent checks below see the initialised
    // form values.
    baseForm.initializeProperties( mapping, request );

    //Load the email to edit.
    EmailProcessor processor = ( EmailProcessor ) baseForm.getBusinessObjectFactory().createObject( EmailProcessor.class );
    // The processor receives the whole form property map; the result is checked for null below.
    Email email = ( Email ) processor.loadEmailFromID( PropertyUtils.describe( form ) );

    //Copy the email's values into the form.
    if ( email != null )
    {
      // copyProperties converts and copies each email property the form can write; with no email
      // the form keeps the values it was submitted with.
      BeanUtils.copyProperties( baseForm, email );
    }

    //Set editPermission to false unless the user has one of the editing roles.
    if ( request.isUserInRole( "superuser" ) || request.isUserInRole( "administrator" ) || request.isUserInRole( "emailEdit" ) )
    {
      request.setAttribute( "editPermission", "true");
    }
    else
    {
      request.setAttribute( "editPermission", "false");
    }

    //Get the business object factory, then get the processors.
    BusinessObjectFactory bof = ( BusinessObjectFactory ) request.getAttribute( "businessObjectFactory" );
    OrderProcessor orderProcessor = ( OrderProcessor) bof.createObject( OrderProcessor.class );
    CustomerProcessor customerProcessor = (CustomerProcessor)bof.createObject( CustomerProcessor.class );
    TemplateProcessor templateProcessor = (TemplateProcessor)bof.createObject( com.dalsara.commerce.businessobjects.email.TemplateProcessor.class );
    // Default trail, kept when the parent ID field matches none of the three names below.
    Collection breadcrumbs = Arrays.asList( "Home", "Emails", "Email Details" );

    // The parent ID field is compared for equality, so at most one of the three branches runs and
    // its trail replaces the default.
    Order order = null;
      //If we are coming from an order, load the order and set it.
      if ( "parentOrderID".equals( baseForm.getParentIDField() ) )
      {
        Map parameters = new HashMap();
        parameters.put( "orderID", baseForm.getOrderID().toString() );
        order = ( Order ) orderProcessor.loadOrderFromID( parameters );
        // The loaded order is stored as is, null included.
        request.setAttribute( "order", order );
        breadcrumbs = Arrays.asList( "Home", "Orders", "Order Details", "Emails", "Email Details" );
        request.setAttribute( "breadcrumbs", breadcrumbs );
      }
      //If we are coming from a customer, load the customer and set it.
      Customer customer = null;
      if ( "parentCustomerID".equals( baseForm.getParentIDField() ) )
      {
        Map parameters = new HashMap();
        parameters.put( "customerID", baseForm.getCustomerID() );
        customer = ( Customer ) customerProcessor.loadCustomerFromID( parameters );
        request.setAttribute( "customer", customer );
        breadcrumbs = Arrays.asList( "Home", "Customers", "Customer Details", "Emails", "Email Details" );
        request.setAttribute( "breadcrumbs", breadcrumbs );
      }

      Template template = null;
      if("parentTemplateID".equals( baseForm.getParentIDField() ))
      {
        Map parameters = new HashMap();
        parameters.put( "templateID", baseForm.getTemplateID() );
        template = (Template)templateProcessor.loadTemplateFromID( parameters );
        request.setAttribute( "template", template );
        breadcrumbs = Arrays.asList( "Home", "Templates", "Template Details", "Emails", "Email Details" );
        request.setAttribute( "breadcrumbs", breadcrumbs );
      }
    // Setting the trail here covers the default case, which none of the branches above stored.
    request.setAttribute( "breadcrumbs", breadcrumbs );

    // email is null when no record was found; the form is also stored under emailAddEditForm for
    // the view.
    request.setAttribute( "email", email );
    request.setAttribute( "emailAddEditForm", baseForm );

    //Return the success forward.
    return mapping.findForward( "success" );
  }
}
