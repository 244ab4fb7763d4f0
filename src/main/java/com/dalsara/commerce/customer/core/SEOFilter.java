/*
 * Rewrites search-engine-friendly request paths into internal Struts action paths and forwards the
 * request there. doFilter lets administrator, api, .do, .jsp and isStaticRequest requests pass
 * untouched, reads the Settings object from the servlet context attribute "settings", and hands
 * the servlet path to translateSEOURL. translateSEOURL tests the configured marker segments in a
 * fixed order and builds a target path with parameters, using extractPageOrCode to cut out the
 * text after a marker. A translated path gets the original query string appended before
 * forwarding, and an untranslatable one continues down the chain. init must run before doFilter,
 * because the stored FilterConfig supplies the servlet context.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.Settings;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter for translating Search Engine Optimized paths/URLs into the paths to
 * which they actually map to within the web app.  The chain is continued if
 * the URL cannot be interpreted as an SEO URL.
 */
public class SEOFilter extends BaseFilter implements Filter
{
	static Log log = LogFactory.getLog (SEOFilter.class);
	
	public static final String welcomePath = "/Welcome.do";
	public static final String productPath = "/Product.do";
	public static final String productListPath = "/ProductList.do";
	public static final String categoryPath = "/Category.do";
	public static final String manufacturerPath = "/Manufacturer.do";
	public static final String manufacturersPath = "/Manufacturers.do";
	/**
	 * Has no leading slash because it is appended straight after an extracted page name, so page
	 * "about" becomes "/aboutPage.do".
	 */
	public static final String pageEndPath = "Page.do";
	public static final String contentPath = "/Content.do";
	
    /**
     * Stays null until init runs; doFilter reads the servlet context through it.
     */
    private FilterConfig filterConfig = null;

    
    /**
     * Initialize the filter with the given FilterConfig object.
     * 
     * @param filterConfig The FilterConfig for this filter.
     */
    public void init (FilterConfig filterConfig) throws ServletException
    {
        this.filterConfig = filterConfig;
    }


    /**
     * Notification that this filter is no longer in use, so it can relieve any
     * resources it may have allocated for its use.
     */
    public void destroy ()
    {
    }
    

    /**
     * Translates an SEO style request path into the internal path it maps to
     * and forwards there; all other requests continue up the chain.
     * 
     * @param request - incoming request 
     * @param response - outgoing response
     * @param chain - filter chain
     */
    public void doFilter (ServletRequest request, ServletResponse response,
                          FilterChain chain) throws IOException, ServletException
    {
		HttpServletRequest req = (HttpServletRequest)request;

		// Administration/api, .do, .jsp and static requests continue up the chain
        if (req.getServletPath().startsWith("/administrator/") || req.getServletPath().equals("/administrator") || req.getServletPath().startsWith("/api/") || req.getServletPath().endsWith(".do") || req.getServletPath().endsWith(".jsp") || isStaticRequest(req)) {
            chain.doFilter(request, response);
            return;
        }

        // Null while the application has not yet stored its settings in the servlet context.
        Settings settings = (Settings)filterConfig.getServletContext().getAttribute("settings");
        if (settings == null) {
	        
            // We can't translate because the settings haven't been
            // initialized yet
	        if (log.isInfoEnabled()) {
	            log.info("Can't perform SEO translation for " + req.getServletPath() + req.getQueryString() + " because the application's settings have not been initialized.");
	        	log.info("Forwarding to welcome screen.");
	        }

	        // Forwards to the welcome action instead of continuing the chain, so no SEO-style
	        // request reaches the rest of the chain before settings exist.
	        RequestDispatcher rd = request.getRequestDispatcher(welcomePath);
	        rd.forward(request, response);
	        return;
        }
        
        if (log.isDebugEnabled())
            log.debug("-------Translating path: " + req.getServletPath() + "--------");

        // A null result means no configured marker matched this path.
        String forwardPath = translateSEOURL(settings, req.getServletPath());
        
        if (forwardPath != null) {
            
            // The servlet path excludes the query string, so it is re-attached here, joined with
            // "&" when the target already has parameters; for example, "/Category.do?code=shoes"
            // with query "sort=price" becomes "/Category.do?code=shoes&sort=price".
            if (req.getQueryString() != null) {
                
                if (forwardPath.indexOf("?") != -1)
                    forwardPath += "&" + req.getQueryString();
                else 
                    forwardPath += "?" + req.getQueryString();
            }
            
            // Copies the Referer header into a request attribute of the same name before the
            // forward.
            if (req.getHeader("Referer") != null) {
                req.setAttribute("Referer",req.getHeader("Referer"));
            }

            if (log.isInfoEnabled())
                log.info(req.getServletPath() + " translated to: " + forwardPath);
            RequestDispatcher rd = request.getRequestDispatcher(forwardPath);
            rd.forward(request, response);
            return;
        }

        if (log.isInfoEnabled())
            log.info("Failed to translate path: " + req.getServletPath());

        // Untranslated paths reach the next filter or servlet unchanged.
        chain.doFilter(request, response);
    }
    
    
    /**
     * Translates the given SEO style servlet path into a proper servlet path
     * representing where the SEO URL maps to.  Returns NULL if no such
     * mapping was found.
     * 
     * @param settings
     * @param servletPath
     * @return
     */
    public String translateSEOURL(Settings settings, String servletPath)
    {
        // Each marker is a path segment read from settings; an empty marker disables its branch
        // through the length checks below.
        String seoWelcomeMarker = settings.getValue("seoWelcomeMarker");
        String seoPageMarker = settings.getValue("seoPageMarker");
        String seoContentMarker = settings.getValue("seoContentMarker");
        String seoProductMarker = settings.getValue("seoProductMarker");
        String seoCategoryMarker = settings.getValue("seoCategoryMarker");
        String seoManufacturerMarker = settings.getValue("seoManufacturerMarker");
        String seoProductListMarker = settings.getValue("seoProductListMarker");
        String seoSuffix = settings.getValue("seoSuffix");

        // Branches are tried in order and the first match wins. The welcome marker needs no
        // trailing slash and can sit anywhere in the path, so it takes precedence over every other
        // marker.
        if (seoWelcomeMarker.length() > 0 && servletPath.indexOf("/" + seoWelcomeMarker) != -1) {
            return welcomePath;
            
        } else if (seoPageMarker.length() > 0 && servletPath.indexOf("/" + seoPageMarker + "/") != -1) {
            // Example: with marker "info" and suffix ".html", the path "/info/about.html" yields
            // "about" and the result "/aboutPage.do".
            String pageOrCode = extractPageOrCode(servletPath, seoPageMarker, seoSuffix);
            return "/" + pageOrCode + pageEndPath;

        } else if (seoContentMarker != null && seoContentMarker.length() > 0 && servletPath.indexOf("/" + seoContentMarker + "/") != -1) {
            String firstRow = "";
            String otherParams = "";
            // Built the same way as the category branch below, but it targets the content action.
            String categoryCode = extractPageOrCode(servletPath, seoContentMarker, seoSuffix);
            
            int anotherSlash = categoryCode.indexOf("/");
            if (anotherSlash != -1) {
                firstRow = categoryCode.substring(anotherSlash + 1);
                categoryCode = categoryCode.substring(0, anotherSlash);
            }
            
            // Text from a "?" onward is split off, so it does not end up inside the firstRow
            // value.
            int otherParamsStart = firstRow.indexOf("?");
            if (otherParamsStart != -1) {
                otherParams = firstRow.substring(otherParamsStart);
                firstRow = firstRow.substring(0, otherParamsStart);
            }
            
            String url = contentPath + "?code=" + categoryCode;
            if (firstRow.length() > 0)
                url += "&firstRow=" + firstRow;
            
            if (otherParams.length() > 0)
                url += otherParams;
            
            return url;                        
            
        } else if (seoCategoryMarker.length() > 0 && servletPath.indexOf("/" + seoCategoryMarker + "/") != -1) {
            String firstRow = "";
            String otherParams = "";
            // The segment after the marker is "code/firstRow". With marker "c" and suffix ".html",
            // "/c/shoes/20.html" gives "shoes/20", which becomes
            // "/Category.do?code=shoes&firstRow=20". Without a slash, the whole segment is the
            // code and no firstRow is added.
            String categoryCode = extractPageOrCode(servletPath, seoCategoryMarker, seoSuffix);
            
            int anotherSlash = categoryCode.indexOf("/");
            if (anotherSlash != -1) {
                firstRow = categoryCode.substring(anotherSlash + 1);
                categoryCode = categoryCode.substring(0, anotherSlash);
            }
            
            int otherParamsStart = firstRow.indexOf("?");
            if (otherParamsStart != -1) {
                otherParams = firstRow.substring(otherParamsStart);
                firstRow = firstRow.substring(0, otherParamsStart);
            }
            
            String url = categoryPath + "?code=" + categoryCode;
            if (firstRow.length() > 0)
                url += "&firstRow=" + firstRow;
            
            if (otherParams.length() > 0)
                url += otherParams;
            
            return url;            
            
        } else if (seoProductMarker != null && seoProductMarker.length() > 0 && servletPath.indexOf("/" + seoProductMarker + "/") != -1) {
            String categoryCode = "";
            String productCode = extractPageOrCode(servletPath, seoProductMarker, seoSuffix);
            
            // Unlike the category form, the part before the first slash is the category and the
            // rest is the product. "shoes/boot1" gives "/Product.do?code=boot1&category=shoes",
            // and "a/b/c" gives category "a" and product "b/c".
            int anotherSlash = productCode.indexOf("/");
            if (anotherSlash != -1) {
                categoryCode = productCode.substring(0, anotherSlash);
                productCode = productCode.substring(anotherSlash + 1);
            }
            
            String url = productPath + "?code=" + productCode;
            if (categoryCode.length() > 0)
                url += "&category=" + categoryCode;

            return url;
            
        } else if (seoProductListMarker != null && seoProductListMarker.length() > 0 && servletPath.indexOf("/" + seoProductListMarker) != -1) {
            String otherParams = "";
            // The marker matches here without a trailing slash, but extractPageOrCode needs
            // "/marker/". A bare "/list" therefore yields "" and the result "/ProductList.do".
            String firstRow = extractPageOrCode(servletPath, seoProductListMarker, seoSuffix);
                        
            int otherParamsStart = firstRow.indexOf("?");
            if (otherParamsStart != -1) {
                otherParams = firstRow.substring(otherParamsStart);
                firstRow = firstRow.substring(0, otherParamsStart);
            }
            
            String url = productListPath;
            if (firstRow.length() > 0)
                url += "?firstRow=" + firstRow;
            
            if (otherParams.length() > 0) {
                // The leading "?" becomes "&" to join the firstRow query, so "20?sort=x" gives
                // "/ProductList.do?firstRow=20&sort=x".
                otherParams = otherParams.replaceFirst("\\?","&");
                url += otherParams;
            }
            
            return url;
        } else if (seoManufacturerMarker != null && seoManufacturerMarker.length() > 0 && servletPath.indexOf("/" + seoManufacturerMarker + "/") != -1) {
            String firstRow = "";
            String otherParams = "";
            String manufacturerCode = extractPageOrCode(servletPath, seoManufacturerMarker, seoSuffix);
            // A path that ends right after "/marker/", or after it plus only the suffix, leads to
            // the manufacturer list rather than to one manufacturer.
            if (manufacturerCode.length() == 0) {
                String url = manufacturersPath;
                return url;
            }

            int anotherSlash = manufacturerCode.indexOf("/");
            if (anotherSlash != -1) {
                firstRow = manufacturerCode.substring(anotherSlash + 1);
                manufacturerCode = manufacturerCode.substring(0, anotherSlash);
            }
            
            int otherParamsStart = firstRow.indexOf("?");
            if (otherParamsStart != -1) {
                otherParams = firstRow.substring(otherParamsStart);
                firstRow = firstRow.substring(0, otherParamsStart);
            }
            
            String url = manufacturerPath + "?code=" + manufacturerCode;
            if (firstRow.length() > 0)
                url += "&firstRow=" + firstRow;
            
            if (otherParams.length() > 0)
                url += otherParams;
            
            return url;
        } else if (seoManufacturerMarker != null && seoManufacturerMarker.length() > 0 && servletPath.indexOf("/" + seoManufacturerMarker) != -1) {
            String url = manufacturersPath;
            
            return url;
        }
        
        // doFilter then passes the request along the chain untranslated.
        return null;
    }
    
    
    /**
     * Extracts the page or code from the given servlet path.
     * 
     * @param servletPath
     * @param marker
     * @param suffix
     * @return
     */
    public String extractPageOrCode (String servletPath, String marker, String suffix)
    {
        String pageOrCode = "";
        // Needs the marker framed by slashes on both sides; otherwise the result is "".
        int startMarker = servletPath.indexOf("/" + marker + "/");
        if (startMarker == -1)
            return "";
        
        // Skips both slashes. For "/c/shoes.html" with marker "c", startMarker is 0 and start is
        // 3.
        int start = startMarker + marker.length() + 2;
        // The last occurrence is used, so suffix text earlier in the path does not cut the code
        // short. In "/c/shoes.html", ".html" sits at index 8, giving substring(3, 8) = "shoes".
        // With no suffix found, the rest of the path is returned.
        int startSuffix = servletPath.lastIndexOf(suffix);
        if (suffix.length() == 0 || startSuffix == -1)
            pageOrCode = servletPath.substring(start);
        else
            pageOrCode = servletPath.substring(start, startSuffix);
        
        if (log.isDebugEnabled())
            log.debug("pageOrCode: " + pageOrCode);
        
        return pageOrCode;
    }
}
