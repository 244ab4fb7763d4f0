/*
 * Tiles controller that extends the HTML head title with a localized page name. It reads
 * pageTitleKey from the tile context and takes the session user's locale, or else the JVM default.
 * It then looks the key up in the message resources stored under "/core" and appends " - " plus
 * that message to the htmlHeadTitle request attribute.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.User;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.actions.TilesAction;
import org.apache.struts.util.MessageResources;

public class LayoutAction extends TilesAction
{
  
  static Log log = LogFactory.getLog(LayoutAction.class);

  public ActionForward execute(ComponentContext context,
                               ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response)
  throws Exception
  {

    if(log.isDebugEnabled())
    {
      log.debug("Setting the page title.");
    }
    // Set the page title to [site title] - [page name]
    String pageTitleKey = (String) context.getAttribute("pageTitleKey");
    // Get the sub title
    if (pageTitleKey != null)
    {
      if(log.isDebugEnabled())
      {
        log.debug("Page title key: " + pageTitleKey);
      }
      // The user's locale wins; a missing user, or a user whose locale is null, falls back to
      // Locale.getDefault().
      Locale locale = null;
      if(request.getSession() != null)
      {
        User user = (User) request.getSession().getAttribute("user");
        if(user != null)
        {
          locale = user.getLocale();
        }
      }
      
      if(locale == null)
      {
        locale = Locale.getDefault();
      }
      Boolean dontAppend = (Boolean)request.getAttribute("dontAppendToTitleTag");
      // Appending is skipped only when dontAppendToTitleTag is Boolean.TRUE. For example, title
      // "Shop" and message "Cart" give "Shop - Cart".
      if (dontAppend == null || !dontAppend)
      {
      	String subTitle = getMessage(pageTitleKey, locale);
      	request.setAttribute("htmlHeadTitle", request.getAttribute("htmlHeadTitle") + " - " + subTitle);
      }
    }
    // Returning null selects no forward.
    return null;
  }

  /**
   * A null message for the key becomes "", so the title then ends in " - ".
   */
  public String getMessage(String key, Locale locale)
  {
    ServletContext servletContext = this.getServlet().getServletContext();
    MessageResources resources = 
                        (MessageResources) servletContext.getAttribute("/core");
    String message = resources.getMessage(locale, key);
    if(message == null)
    {
      message = "";
    }
    return message;
  }
  
}
