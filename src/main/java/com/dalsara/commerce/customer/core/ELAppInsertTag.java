package com.dalsara.commerce.customer.core;

import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.strutsel.taglib.tiles.ELInsertTag;

/**
 * <P>A customization of the preexisting InsertTag that strategically includes a store's appropriate layout.
 */
public class ELAppInsertTag extends ELInsertTag {
  //Constants
  private static final long serialVersionUID = 3258411711991461432L;
  
  
  //Private static fields
  static Log log = LogFactory.getLog(ELAppInsertTag.class);

  
  /**
   * <p>Resolves the include path against the current layout and then performs the include.</p>
   * 
   * @param include the URI of the file to include
   * @param isFlush whether to flush before including
   */
  protected void doInclude(String include, boolean isFlush) throws ServletException, IOException {
      // The session key for the storefront layout is the default; the admin layout key is used
      // instead for administrator paths or when no storefront layout is stored.
      String currentlayout = "currentLayout";
      // The check uses ">= 0", so a path that starts with "/administrator/" also uses the admin
      // key.
      if (include.indexOf("/administrator/") >= 0 || pageContext.getSession().getAttribute(currentlayout) == null) {
          currentlayout = "adminCurrentLayout";
      }
      
      // This can be null when the admin key is used and no admin layout is stored either; alterURI
      // then receives null.
      String layout = (String)pageContext.getSession().getAttribute(currentlayout);
      //We have to alter this to get the right path
      include = AppUtils.alterURI(include, layout, pageContext.getServletContext());
      // The resolved path is put on the request so that the included page can tell which file is
      // being included.
      pageContext.getRequest().setAttribute("sscIncludingPage", include);
      
      super.doInclude(include, isFlush);
  }
  



}
