/*
 * Loads shared catalog data (category tree and map, built-in, header and footer categories, active
 * manufacturers, store discounts) and stores it as servlet-context attributes for later requests.
 * Each initialize method reads the Settings object from the context attribute "settings", returns
 * early when a setting or the dataObjectsVersion prefix excludes that data, then builds a
 * processor from the supplied factory and writes its results while holding the servlet context's
 * monitor. The servlet must be set, through the constructor or setServlet, before any initialize
 * method is called. Load failures are logged and swallowed, so attributes written before the
 * failure stay in place.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;

/**
 * Loads product-related data and caches it in the servlet context.
 */
public class ProductInitializer {

    /**
     * One logger shared by all instances of this class.
     */
    static Log log = LogFactory.getLog(ProductInitializer.class);

    public ProductInitializer() {
    }

    public ProductInitializer(ActionServlet servlet) {
        setServlet(servlet);
    }

    /**
     * Every initialize method dereferences this field directly, so it must be non-null before they
     * run.
     */
    private ActionServlet servlet = null;

    public ActionServlet getServlet() {
        return servlet;
    }

    public void setServlet(ActionServlet servlet) {
        this.servlet = servlet;
    }

    /**
     * Builds the category tree and the map derived from it, and publishes both along with a flag
     * that the rebuild happened.
     */
    public void initializeCategoryTree(BusinessObjectFactory bof) {
        if (log.isInfoEnabled())
            log.info("Initializing category tree.");

        // This lookup sits outside the try block, so a missing "settings" attribute raises
        // NullPointerException to the caller instead of being logged.
        Settings s = (Settings) servlet.getServletContext().getAttribute("settings");

        String initializeCategoryTreeAndMap = s.getValue("initializeCategoryTreeAndMap");
        // Only the exact value "0" disables the build; a null or any other value continues.
        if ("0".equals(initializeCategoryTreeAndMap))
            return;

        String version = s.getValue("dataObjectsVersion");
        // Prefix test on the data version: "2.5", "3.0.4" and "3.1.0" all return here, while
        // "3.1.1" or "3.2" go on to load. A null version throws here, outside the try.
        if (version.startsWith("2.") || version.startsWith("3.0") || version.startsWith("3.1.0")) {
            return;
        }

        try {
            // Holding the context's monitor serializes these writes with any other code that
            // synchronizes on the same context object.
            synchronized (getServlet().getServletContext()) {
                ProductProcessor pp = bof.createObject(ProductProcessor.class);
                Collection categoryTree = pp.loadCategoryTree();
                // The map is derived from the tree just loaded, so the two attributes always
                // describe the same data.
                Map categoryMap = pp.createCategoryMapFromCategoryTree(categoryTree);

                this.getServlet().getServletContext().setAttribute("categoryTree", categoryTree);
                this.getServlet().getServletContext().setAttribute("categoryMap", categoryMap);
                // The flag is set only after both tree and map are stored; this class only ever
                // sets it to TRUE.
                this.getServlet().getServletContext().setAttribute("categoryTreeRebuilt", Boolean.TRUE);
            }
        } catch (Exception e) {
            // Logs with the stack trace; nothing is rethrown, so the old tree and map attributes,
            // if any, remain.
            log.error("Couldn't build category tree: " + e.toString(), e);
        }
    }

    /**
     * Publishes the built-in categories plus the header and footer category lists named in
     * settings.
     */
    public void initializeBuiltInCategories(BusinessObjectFactory bof) {
        if (log.isInfoEnabled()) log.info("Initializing built in categories.");

        Settings s = (Settings) servlet.getServletContext().getAttribute("settings");

        String version = s.getValue("dataObjectsVersion");
        if (version.startsWith("2.") || version.startsWith("3.0") || version.startsWith("3.1.0")) {
            return;
        }

        try {
            synchronized (getServlet().getServletContext()) {

                ProductProcessor pp = bof.createObject(ProductProcessor.class);
                Collection c;

                // Load built in categories.
                c = pp.loadBuiltInCategories();
                if (log.isDebugEnabled()) log.debug("builtInCategories: " + c);
                getServlet().getServletContext().setAttribute("builtInCategories", c);

                // Load headerCategoriesAndPages.
                String list = s.getValue("headerCategoriesAndPages");
                // The setting's text is passed unchanged to the processor, which interprets its
                // format.
                c = pp.loadCategories(list);
                if (log.isDebugEnabled()) log.debug("headerCategoriesAndPages: " + c);
                getServlet().getServletContext().setAttribute("headerCategoriesAndPages", c);

                // Load footerCategoriesAndPages.
                list = s.getValue("footerCategoriesAndPages");
                c = pp.loadCategories(list);
                if (log.isDebugEnabled()) log.debug("footerCategoriesAndPages: " + c);
                getServlet().getServletContext().setAttribute("footerCategoriesAndPages", c);
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace; if the footer load fails,
            // builtInCategories and headerCategoriesAndPages are already stored.
            if (log.isWarnEnabled()) log.warn("Couldn't load built in categories: " + e.toString());
        }
    }

    public void initializeManufacturers(BusinessObjectFactory bof) {
        if (log.isInfoEnabled()) log.info("Initializing manufacturers.");

        Settings s = (Settings) servlet.getServletContext().getAttribute("settings");

        String version = s.getValue("dataObjectsVersion");
        // Only 2.x versions are skipped, so a "3.0" data version still loads manufacturers even
        // though it skips the category methods.
        if (version.startsWith("2.")) {
            return;
        }

        try {
            synchronized (getServlet().getServletContext()) {

                ManufacturerProcessor mp = bof.createObject(ManufacturerProcessor.class);
                Collection c;

                // Load manufacturers.
                c = mp.loadActiveManufacturers();
                if (log.isDebugEnabled()) log.debug("manufacturers: " + c);
                getServlet().getServletContext().setAttribute("manufacturers", c);
            }
        } catch (Exception e) {
            if (log.isWarnEnabled()) log.warn("Couldn't load manufacturers: " + e.toString());
        }
    }

    public void initializeStoreDiscounts(BusinessObjectFactory bof) {
        if (log.isInfoEnabled()) log.info("Initializing discounts.");

        Settings s = (Settings) servlet.getServletContext().getAttribute("settings");

        String applyDiscounts = s.getValue("applyDiscounts");
        // Unlike the category-tree flag, a missing applyDiscounts setting also disables loading.
        if (applyDiscounts == null || applyDiscounts.equals("0")) {
            return;
        }

        String version = s.getValue("dataObjectsVersion");
        // A null version returns here instead of throwing, unlike the other methods; versions
        // starting "3.1.0" through "3.1.7" or "2." are skipped, while "3.1.8" or "3.2" load
        // discounts.
        if (version == null || version.startsWith("2.") || version.startsWith("3.0") || version.startsWith("3.1.0") || version.startsWith("3.1.1") || version.startsWith("3.1.2") || version.startsWith("3.1.3") || version.startsWith("3.1.4") || version.startsWith("3.1.5") || version.startsWith("3.1.6") || version.startsWith("3.1.7")) {
            return;
        }

        try {
            synchronized (getServlet().getServletContext()) {

                DiscountProcessor dp = bof.createObject(DiscountProcessor.class);
                Collection c;

                // Load store discounts.
                c = dp.loadStoreDiscounts();
                if (log.isDebugEnabled()) log.debug("storeDiscounts: " + c);
                // Stored under "storeDiscounts" for later requests to read from the context.
                getServlet().getServletContext().setAttribute("storeDiscounts", c);
            }
        } catch (Exception e) {
            if (log.isWarnEnabled()) log.warn("Couldn't load manufacturers: " + e.toString());
        }
    }
}
