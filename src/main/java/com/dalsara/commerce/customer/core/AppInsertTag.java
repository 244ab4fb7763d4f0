package com.dalsara.commerce.customer.core;

import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.tiles.taglib.InsertTag;

/**
 * Custom struts insert tag that alters the included URI according to the layout stored in the session
 * and exports the resulting URI as the "sscIncludingPage" request attribute. The administrator layout is
 * used for administrator paths or when no customer layout is set in the session.
 */
public class AppInsertTag extends InsertTag {

    private static final long serialVersionUID = 3258411711991461432L;

    // static variables
    static Log log = LogFactory.getLog(AppInsertTag.class);

    @Override
    protected void doInclude(String uri, boolean flush) throws ServletException, IOException {
        String currentlayout        = "currentLayout";
        // indexOf matches "/administrator/" anywhere in the uri, not only as a prefix.
        if (uri.indexOf("/administrator/") >= 0 || pageContext.getSession().getAttribute(currentlayout) == null) {
            currentlayout           = "adminCurrentLayout";
        }
        String layout               = (String) pageContext.getSession().getAttribute(currentlayout);
        // layout may be null when neither session attribute is set; alterURI then tries only the
        // settings layouts.
        uri                         = AppUtils.alterURI(uri, layout, pageContext.getServletContext());
        // Set before the include so the included page sees the rewritten path.
        pageContext.getRequest().setAttribute("sscIncludingPage", uri);
        super.doInclude(uri, flush);
    }
}
