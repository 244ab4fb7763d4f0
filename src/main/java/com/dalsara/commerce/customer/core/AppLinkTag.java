/*
 * Rewrites links built by the Struts-EL link tag into search-friendly paths when the application
 * settings turn this on. calculateURL lets the parent tag build the ordinary URL, reads the
 * Settings object from the servlet context and passes both to createSEOURL. That method cleans out
 * session ids and stray ampersands, then tests the URL against the welcome path and the compiled
 * patterns in a fixed order. The first kind that matches is rebuilt from the marker settings and
 * returned. A URL that matches none, or any URL when SEO links are off or the settings are absent,
 * comes back unchanged.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.strutsel.taglib.html.ELLinkTag;

public class AppLinkTag extends ELLinkTag {

    private static final long serialVersionUID = 3961652815942329833L;
    static Log log = LogFactory.getLog(AppLinkTag.class);

    /**
     * Each regex string is compiled below, case-insensitively, into the pattern with the same
     * number, which is used for matching. The string form is passed to String.replaceFirst to swap
     * the matched span for the rebuilt path.
     */
    private static String       regEx1                      = "/([^/]*)Page.do";
    private static String       regEx2                      = "/Category.do(.*?)code=([^&]*)(.*)";
    private static String       regEx3                      = "/Product.do(.*?)code=([^&]*)(.*)";
    private static String       regEx4                      = "&category=([^&]*)(.*)";
    private static String       regEx5                      = "&firstRow=([^&]*)(.*)";
    private static String       regEx6                      = "/Manufacturer.do(.*?)code=([^&]*)(.*)";
    private static String       regEx7                      = "/Manufacturers.do(.*)";
    private static String       regEx8                      = "/ProductList.do(.*)";
    private static String       regEx9                      = "\\?firstRow=([^&]*)(.*)";
    private static String       regEx10                      = "/Content.do(.*?)code=([^&]*)(.*)";
    private static Pattern       pattern1                    = Pattern.compile(regEx1, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern2                    = Pattern.compile(regEx2, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern3                    = Pattern.compile(regEx3, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern4                    = Pattern.compile(regEx4, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern5                    = Pattern.compile(regEx5, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern6                    = Pattern.compile(regEx6, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern7                    = Pattern.compile(regEx7, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern8                    = Pattern.compile(regEx8, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern9                    = Pattern.compile(regEx9, Pattern.CASE_INSENSITIVE);
    private static Pattern       pattern10                    = Pattern.compile(regEx10, Pattern.CASE_INSENSITIVE);

    /**
     * The parent tag builds the full link first, so the SEO rewrite works on the finished URL,
     * query string included.
     */
    @Override
    protected String calculateURL() throws JspException {

        String url                      = super.calculateURL();
        Settings settings 		  	    = (Settings) pageContext.getServletContext().getAttribute("settings");

        // possibly convert the link to an SEO link
        url                             = createSEOURL(url, settings);

        return url;
    }
    
    /**
     * Public, so it takes the settings as a parameter rather than reading them from a page
     * context.
     */
    public String createSEOURL(String url, Settings settings) {
        String newURL                   = null;
        if (settings == null) {
        	return url;
        }
        String useSEOLinks              = settings.getValue("useSEOLinks");
        String seoURLMarker             = settings.getValue("seoURLMarker");
        String seoWelcomeMarker         = settings.getValue("seoWelcomeMarker");
        String seoPageMarker            = settings.getValue("seoPageMarker");
        String seoProductMarker         = settings.getValue("seoProductMarker");
        String seoCategoryMarker        = settings.getValue("seoCategoryMarker");
        String seoManufacturerMarker    = settings.getValue("seoManufacturerMarker");
        String seoProductListMarker     = settings.getValue("seoProductListMarker");
        String seoContentMarker         = settings.getValue("seoContentMarker");
        String seoSuffix                = settings.getValue("seoSuffix");
        String seoIncludeCategoryCodes  = settings.getValue("seoIncludeCategoryCodes");
        // Only the exact value "1" turns rewriting on; null or any other value returns the URL as
        // it came in.
        if (useSEOLinks != null && useSEOLinks.equals("1")) {

            // remove jsession id parameters
            url                         = url.replaceFirst(";jsessionid=([^\\?]*)","");
            url                         = url.replaceAll("&&","&");
            url                         = url.replaceAll("\\?&amp;","\\?");
            url                         = url.replaceAll("\\?&","\\?");

            // create the base url that will be used for all operations
            if (seoURLMarker.length() > 0) {
                seoURLMarker        = seoURLMarker + "/";
            }

            // translation for welcome screen
            if (url.indexOf("/Welcome.do") != -1) {
                if (seoWelcomeMarker.length() > 0) {
                    newURL              = url.replaceFirst("/Welcome.do","/" + seoURLMarker + seoWelcomeMarker + seoSuffix);
                } else {
                    newURL              = url.replaceFirst("/Welcome.do","/");
                }
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }
			
            // translation for page.do
            Matcher matcher1            = pattern1.matcher(url);
            // The group cannot span a slash, so "/ctx/AboutPage.do" with marker "shop", page
            // marker "page" and suffix ".html" becomes "/ctx/shop/page/About.html".
            if (matcher1.find()) {
                String page                 = matcher1.group(1);
                newURL                      = url.replaceFirst(regEx1, "/" + seoURLMarker + seoPageMarker + "/" + page + seoSuffix);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }
						
            // translation for category
            Matcher matcher2            = pattern2.matcher(url);
            // The lazy group 1 keeps whatever lies between the action and "code=", usually just
            // "?". Group 3 runs to the end of the URL, so the whole query is replaced.
            if (matcher2.find()) {
                String firstRow             = "";
                String qMarkOrQueryPart1    = matcher2.group(1);
                String code                 = matcher2.group(2);
                String otherParams          = matcher2.group(3);
                Matcher matcher5            = pattern5.matcher(otherParams);
                // The firstRow value becomes a path segment, and only the parameters after it are
                // kept. For "?code=shoes&firstRow=20" with marker "c" and empty URL marker and
                // suffix, the result is "/c/shoes/20".
                if (matcher5.find()) {
                    firstRow                    = "/" + matcher5.group(1);
                    otherParams                 = matcher5.group(2);
                }
                String marker               = seoCategoryMarker;
                newURL                      = "/" + seoURLMarker + marker + "/" + code + firstRow + seoSuffix;
                // When code was the only parameter, or only a lone "&" is left, the query is
                // dropped. Otherwise it is reattached, with a leading "&" removed after a bare
                // "?", e.g. "?code=shoes&sort=price" gives "/c/shoes?sort=price".
                if (qMarkOrQueryPart1.equals("?") && (otherParams.equals("&") || otherParams.length() <= 0)) {
                    // do nothing
                } else {
                    if (qMarkOrQueryPart1.equals("?") && otherParams.startsWith("&")) {
                        otherParams         = otherParams.substring(1);
                    }
                    newURL                      = newURL + qMarkOrQueryPart1 + otherParams;
                }

                // Replacing only the matched span keeps any context path before the action, e.g.
                // "/ctx/Category.do?code=shoes" becomes "/ctx/c/shoes".
                newURL                      = url.replaceFirst(regEx2, newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

            // translation for product
            Matcher matcher3            = pattern3.matcher(url);
            if (matcher3.find()) {
                String categoryCode         = "";
                String qMarkOrQueryPart1    = matcher3.group(1);
                String code                 = matcher3.group(2);
                String otherParams          = matcher3.group(3);
                Matcher matcher4            = pattern4.matcher(otherParams);
                // The category parameter becomes a path segment placed before the product code,
                // e.g. "?code=p1&category=shoes" with marker "prod" gives "/prod/shoes/p1".
                if (matcher4.find()) {
                    categoryCode                = matcher4.group(1) + "/";
                    otherParams                 = matcher4.group(2);
                }
                String marker               = seoProductMarker;
                // A null setting counts as including category codes. Only a non-null value other
                // than "1" leaves them out.
                if (seoIncludeCategoryCodes != null && !seoIncludeCategoryCodes.equals("1")) {
                    newURL                      = "/" + seoURLMarker + marker + "/" + code + seoSuffix;
                } else {
                    newURL                      = "/" + seoURLMarker + marker + "/" + categoryCode + code + seoSuffix;
                }

                // Here the query is dropped only when nothing at all remains after the code and
                // category, and a leading "&" is not stripped.
                if (qMarkOrQueryPart1.equals("?") && otherParams.length() <= 0) {
                    // do nothing
                } else {
                    newURL                      = newURL + qMarkOrQueryPart1 + otherParams;
                }

                newURL                      = url.replaceFirst(regEx3, newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

            // translation for product list
            Matcher matcher8            = pattern8.matcher(url);
            // Group 1 is everything after the action. The firstRow value is taken only when it is
            // the first query parameter.
            if (matcher8.find()) {
                String firstRow             = "";
                String otherParams          = matcher8.group(1);
                Matcher matcher9            = pattern9.matcher(otherParams);
                if (matcher9.find()) {
                    firstRow                    = "/" + matcher9.group(1);
                    otherParams                 = matcher9.group(2);
                    // Once firstRow is moved into the path, the next parameter starts the query.
                    // "?firstRow=40&sort=x" with marker "list" gives "/list/40?sort=x".
                    otherParams                 = otherParams.replaceFirst("&","\\?");
                }
                String marker               = seoProductListMarker;
                newURL                      = "/" + seoURLMarker + marker + firstRow + seoSuffix;

                // A lone "?" means an empty query, so it is not appended.
                if (otherParams != null && otherParams.length() > 0 && !otherParams.equals("?")) {
                    newURL                      = newURL + otherParams;
                }
                newURL                      = url.replaceFirst(regEx8, newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

            // translation for manufacturer
            Matcher matcher6            = pattern6.matcher(url);
            // Handled the same way as categories, using the manufacturer marker.
            // "?code=acme&firstRow=10" with marker "brand" gives "/brand/acme/10".
            if (matcher6.find()) {
                String firstRow             = "";
                String qMarkOrQueryPart1    = matcher6.group(1);
                String code                 = matcher6.group(2);
                String otherParams          = matcher6.group(3);
                Matcher matcher5            = pattern5.matcher(otherParams);
                if (matcher5.find()) {
                    firstRow                    = "/" + matcher5.group(1);
                    otherParams                 = matcher5.group(2);
                }
                String marker               = seoManufacturerMarker;
                newURL                      = "/" + seoURLMarker + marker + "/" + code + firstRow + seoSuffix;
                if (qMarkOrQueryPart1.equals("?") && (otherParams.equals("&") || otherParams.length() <= 0)) {
                    // do nothing
                } else {
                    if (qMarkOrQueryPart1.equals("?") && otherParams.startsWith("&")) {
                        otherParams         = otherParams.substring(1);
                    }
                    newURL                      = newURL + qMarkOrQueryPart1 + otherParams;
                }

                newURL                      = url.replaceFirst(regEx6,newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

            // translation for all manufacturers
            Matcher matcher7            = pattern7.matcher(url);
            // The listing of all manufacturers reuses the manufacturer marker without a code. Its
            // query is appended after the suffix untouched, so "/Manufacturers.do?x=1" with URL
            // marker "shop" and suffix ".html" gives "/shop/brand.html?x=1".
            if (matcher7.find()) {
                String otherParams          = matcher7.group(1);
                String marker               = seoManufacturerMarker;
                newURL                      = "/" + seoURLMarker + marker + seoSuffix + otherParams;
                newURL                      = url.replaceFirst(regEx7,newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

            // translation for content
            Matcher matcher10            = pattern10.matcher(url);
            // Handled the same way as categories, using the content marker, including the firstRow
            // segment and the query trimming.
            if (matcher10.find()) {
                String firstRow             = "";
                String qMarkOrQueryPart1    = matcher10.group(1);
                String code                 = matcher10.group(2);
                String otherParams          = matcher10.group(3);
                Matcher matcher5            = pattern5.matcher(otherParams);
                if (matcher5.find()) {
                    firstRow                    = "/" + matcher5.group(1);
                    otherParams                 = matcher5.group(2);
                }
                String marker               = seoContentMarker;
                newURL                      = "/" + seoURLMarker + marker + "/" + code + firstRow + seoSuffix;
                if (qMarkOrQueryPart1.equals("?") && (otherParams.equals("&") || otherParams.length() <= 0)) {
                    // do nothing
                } else {
                    if (qMarkOrQueryPart1.equals("?") && otherParams.startsWith("&")) {
                        otherParams         = otherParams.substring(1);
                    }
                    newURL                      = newURL + qMarkOrQueryPart1 + otherParams;
                }

                newURL                      = url.replaceFirst(regEx10,newURL);
                if (log.isDebugEnabled()) {
                    log.debug("Translating " + url + " to " + newURL);
                }
                return newURL;
            }

        }

        // Reached when SEO links are off or no known action matched, so the URL is returned as the
        // parent tag built it.
        return url;
    }
}
