package com.dalsara.commerce.customer.core;

import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.GuiceBaseModule;
import com.dalsara.commerce.businessobjects.core.GuiceCustomModule;
import com.dalsara.commerce.businessobjects.core.RequestLog;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.events.EventBusRegistrar;
import com.dalsara.commerce.customer.order.OrderInitializer;
import com.dalsara.commerce.customer.product.ProductInitializer;
import com.dalsara.commerce.daos.core.AppRevisionListener;
import com.dalsara.commerce.daos.core.DAOFactory;
import com.dalsara.commerce.daos.core.HibernateDAOFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.tiles.TilesRequestProcessor;

/**
 * This class is used as a base class for the request processors used in the application.
 * It extends the TilesRequestProcessor and initializes the application and request
 * scoped objects needed before each request is processed.
 */
public class BaseRequestProcessor extends TilesRequestProcessor {

    static Log log = LogFactory.getLog(BaseRequestProcessor.class);
    /** The path to the installer action. */
    public static String installerPath = "/installer/Installer.do";
    /** The path to the error action. */
    public static String errorPath = "/installer/Installer.do";

    /**
     * Checks if the Installer is locked then forwards to the installer if not.
     * Otherwise, it makes sure the application settings, components, DAO factory,
     * Settings instance, user and other shared objects are initialized.
     * 
     * @param request
     * @param response
     * 
     *  @return Returns true if successful.  If false is returned
     *  request processing is gone for this request.
     */
    @Override
    protected boolean processPreprocess(HttpServletRequest request,
            HttpServletResponse response) {
        
        // call this first, before any initialization
        boolean success = sscOnPreRequestBegin(request, response);
        if (!success) {
            return false;
        }
        
        String newRequest = (String) request.getAttribute("newRequest");
        // A missing "newRequest" attribute or the value "true" marks the first pass of this
        // request; it is set to "false" right after, so when the same request is forwarded back
        // through this processor, the once-per-request steps (encoding, event bus, Guice, audit
        // logging, reload counting) are skipped.
        boolean newRequestBool = (newRequest == null) || newRequest.equals("true");
        if (newRequestBool) {
            request.setAttribute("newRequest", "false");
            if (log.isInfoEnabled()) {
                log.info("\n--------------- New Request: " + request.getServletPath() + "---------------");
                if (request.getSession() != null) {
                    log.info("\n--------------- Session ID: " + request.getSession().getId() + "---------------");
                }
            }
        }

        ActionMessages errors = new ActionMessages();
        // Reinitialize the application settings if they are missing from the application scope.
        if (servlet.getServletContext().getAttribute("appSettings") == null) {
            if (log.isInfoEnabled()) {
                log.info("Application settings not found. Reinitializing.");
            }
            ConfigPlugIn configPlugIn = new ConfigPlugIn(servlet);
            configPlugIn.initializeAppSettings();
        }
        Properties appSettings = (Properties)servlet.getServletContext().getAttribute("appSettings");

        if ((appSettings != null)
                && (appSettings.getProperty("lockInstaller") != null)
                && (appSettings.getProperty("lockInstaller").
                        equals("locked") 
                        || appSettings.getProperty("lockInstaller").equals("true")
                        || appSettings.getProperty("lockInstaller").equals("yes"))) {

            if (servlet.getServletContext().getAttribute("appComponents") == null) {
                if (log.isInfoEnabled()) {
                    log.info("Application components not found. Reinitializing.");
                }
                ConfigPlugIn configPlugIn = new ConfigPlugIn(servlet);
                try {
                    configPlugIn.initializeAppComponents();
                } catch (Exception e) {
                    log.error("Couldn't load appComponents: ", e);
                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
                    request.setAttribute(Globals.ERROR_KEY, errors);
                    response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                    RequestDispatcher rd = request.getRequestDispatcher(errorPath);
                    try {
                        rd.forward(request, response);
                    } catch (Exception se) {
                        if (log.isErrorEnabled()) {
                            log.error("Error forwarding to installer. ", se);
                        }
                    }
                    return false;
                }
            }
            Properties appComponents = (Properties)servlet.getServletContext().getAttribute("appComponents");

            if (servlet.getServletContext().getAttribute("daoFactory") == null) {
                if (log.isInfoEnabled()) {
                    log.info("DAOFactory not found. Reinitializing.");
                }
                ConfigPlugIn configPlugIn = new ConfigPlugIn(servlet);
                try {
                    configPlugIn.initializeDAOFactory();
                } catch (Exception e) {
                    // logged by initializeDAOFactory; the request goes on without a daoFactory
                }
            }
            DAOFactory daoFactory = (DAOFactory)servlet.getServletContext().getAttribute("daoFactory");

            // call this after appSettings, appComponents, and daoFactory initialized
            boolean proceed = sscOnPreRequestMiddle(request, response);
            if (!proceed) {
                return false;
            }

            BusinessObjectFactory bof = null;
            if (request.getAttribute("businessObjectFactory") == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Initializing BusinessObjectFactory.");
                }
                // If the implementer class cannot be loaded or created, bof stays null and is
                // still stored on the request, so the setter calls below throw
                // NullPointerException.
                String className = appComponents.getProperty("businessObjectFactoryImplementer");
                try {
                    Class classDefinition = Class.forName(className);
                    bof = (BusinessObjectFactory) classDefinition.newInstance();
                } catch (Exception e) { // includes class constructor exceptions
                    log.error("Error creating BusinessObjectFactory of type " + className, e);
                }
                request.setAttribute("businessObjectFactory", bof);
            } else {
                bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
            }
            // The factory is per request, so the application-scope objects are pushed into it
            // every time, including when it came from a previous pass through this method.
            bof.setAppSettings(appSettings);
            bof.setAppComponents(appComponents);
            bof.setDaoFactory(daoFactory);

            boolean forcedRefresh = false;
            if (newRequestBool && (servlet.getServletContext().getAttribute("settings") != null)
                  && (appSettings != null) 
                  &&  (appSettings.getProperty("forceSettingsReloadHitCount") != null) 
                  && !appSettings.getProperty("forceSettingsReloadHitCount").equals("0")) { 
                // A non-numeric value throws NumberFormatException out of this method; "0" or an
                // absent property turns the forced reload off entirely.
                int forceSettingsReloadHitCount = Integer.parseInt(appSettings.getProperty("forceSettingsReloadHitCount"));
                // The counter is read outside the lock, so two concurrent requests can read the
                // same value and write the same increment; the count is approximate, not exact.
                Integer reloadCount = (Integer) servlet.getServletContext().getAttribute("reloadCount");
                if (reloadCount == null) {
                    reloadCount = new Integer(1);
                }
                synchronized (servlet.getServletContext()) {
                    // Example: with forceSettingsReloadHitCount = 100, the counter starts at 1,
                    // rises by one per new request, and on the hit where it equals 100 the cached
                    // settings are cleared and the counter goes back to 1. A counter that has
                    // already passed the limit (e.g. after the setting was lowered) only keeps
                    // growing and never triggers again.
                    if (reloadCount.intValue() == forceSettingsReloadHitCount) {
                        if (log.isInfoEnabled()) {
                            log.info("forceSettingsReloadHitCount met: " + forceSettingsReloadHitCount + " ... Nullifying application scope settings");
                        }
                        forcedRefresh = true;
                        // Clearing these attributes makes the null checks further down rebuild the
                        // settings and the cached category, manufacturer and state/country data on
                        // this same request.
                        servlet.getServletContext().setAttribute("settingsBean", null);
                        servlet.getServletContext().setAttribute("settings", null);
                        // The DAO factory holds its own settings reference, so it has to be
                        // cleared together with the application-scope copy or it would keep
                        // serving the old instance.
                        daoFactory.setSettings(null);
                        // Also setting to null to force reload of the cached data
                        servlet.getServletContext().setAttribute("categoryTree", null);
                        servlet.getServletContext().setAttribute("builtInCategories", null);
                        servlet.getServletContext().setAttribute("manufacturers", null);
                        servlet.getServletContext().setAttribute("statesAndCountries", null);
                        servlet.getServletContext().setAttribute("reloadCount", new Integer(1));
                    } else {
                        servlet.getServletContext().setAttribute("reloadCount", new Integer(reloadCount.intValue() + 1));
                    }
                }
            }
            
            if (servlet.getServletContext().getAttribute("settings") == null) {
                if (log.isInfoEnabled()) {
                    log.info("Settings instance not found. Reinitializing.");
                }
                Settings settings = null;
                try {
                    settings = bof.createObject(Settings.class);
                    settings.initialize();
                } catch (Exception e) { // includes class constructor exceptions
                    log.error("Couldn't load settings", e);
                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("installer.requestSettingsError", e.toString()));
                    request.setAttribute(Globals.ERROR_KEY, errors);
                    response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                    RequestDispatcher rd = request.getRequestDispatcher(errorPath);
                    try {
                        rd.forward(request, response);
                    } catch (Exception se) {
                        if (log.isErrorEnabled()) {
                            log.error("Error forwarding to installer. ", se);
                        }
                    }
                    return false;
                }
                // The settings bean, the "settings" attribute and the DAO factory are set under
                // the context lock so other requests see all three updated together.
                synchronized (servlet.getServletContext()) {
                    servlet.getServletContext().setAttribute("settingsBean", settings);
                    servlet.getServletContext().setAttribute("settings", settings);
                    daoFactory.setSettings(settings);
                }
            }
            // The DAO factory's settings can be null here while the context still holds an
            // instance, for example after another request cleared them during a forced refresh;
            // this re-syncs it.
            if (daoFactory.getSettings() == null) {
                synchronized (servlet.getServletContext()) {
                    Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
                    daoFactory.setSettings(settings);
                }
            }
            // Expose the settings to the request and the business object factory.
            Settings settings = (Settings)servlet.getServletContext().getAttribute("settings");
            // On a forced refresh the request and factory already hold the old instance, so they
            // are overwritten even though they are not null.
            if ((request.getAttribute("settings") == null) || forcedRefresh) {
                request.setAttribute("settings", settings);
            }
            if ((bof.getSettings() == null) || forcedRefresh) {
                bof.setSettings(settings);
            }
            if (newRequestBool) {
                if (settings != null) {
                    String charEncoding = settings.getValue("characterEncoding");
                    if ((charEncoding != null) && (charEncoding.length() > 0)) {
                        if (log.isInfoEnabled()) {
                            log.info("Setting encoding to: " + charEncoding);
                        }
                        try {
                            request.setCharacterEncoding(charEncoding);
                            response.setCharacterEncoding(charEncoding);
                        }
                        catch (UnsupportedEncodingException uee) {
                            if (log.isErrorEnabled()) {
                                log.error("Error setting character encoding: ", uee);
                            }
                        }
                    }
                }
            }

            HttpSession session = request.getSession();
            // Initialize User
            boolean declareUser = false;
            boolean keepLoggedIn = false;
            // request.getSession() creates a session when none exists, so session is never null
            // here and the null checks below always pass.
            User user = (User)session.getAttribute("user");
            // A "Corrupted" or "Received" order means the user's order state must be discarded: a
            // fresh User replaces the old one and the checkout-related session flags are cleared.
            if ((session != null) && (user == null)) { 
                if (log.isInfoEnabled()) {
                    log.info("User does not exist. Initializing.");
                }
                declareUser = true;
            } else if ((session != null) && (user.getOrder() != null)
                         && (user.getOrder().getStatus() != null) 
                         && (user.getOrder().getStatus().equals("Corrupted") || user.getOrder().getStatus().equals("Received"))) {
                if (log.isInfoEnabled()) {
                    log.info("Order was just received or is corrupted.");
                }
                request.getSession().setAttribute("shippingAndTaxesProcessed", null);
                request.getSession().setAttribute("declinedLoginBeforeCheckout", null);
                request.getSession().setAttribute("validatedPaymentForm", null);
                request.getSession().setAttribute("processorName", null);
                request.getSession().setAttribute("atLeastOneOrderPlacedInSession", Boolean.TRUE);
                declareUser = true;
                
                // Setting to keep a user logged in for subsequent orders the same session after order completed.
                String endSessionOnOrderCompletion = settings.getValue("endSessionOnOrderCompletion");
                // endSessionOnOrderCompletion must be set, or equals throws NullPointerException;
                // only the exact value "0" keeps a logged-in customer after a received order.
                if (user.getCustomer() != null && user.getOrder().getStatus().equals("Received") 
                        && endSessionOnOrderCompletion.equals("0")) {
                    keepLoggedIn = true;
                }
            }
            // This insures a user is present if session ever lost
            if (declareUser) { 
                // The session is locked so two concurrent requests in the same session do not each
                // build and store a different User.
                synchronized (request.getSession()) {
                    // Reinitializing User to make sure not corrupted data
                    User newUser = null;
                    try {
                        // If creation fails newUser stays null and setLocale below throws
                        // NullPointerException.
                        newUser = bof.createObject(User.class);
                    } catch (Exception e) {
                        log.error("Failed to initialize a User object: " + e.toString(), e);
                    }
                    Locale locale = (Locale) session.getAttribute(Globals.LOCALE_KEY);
                    // Fall back to the default locale when none is set, or when Safari reports English.
                    if ((locale == null) || (locale.getDisplayName().equals("English") && (request.getHeader("User-Agent") != null) 
                            && (request.getHeader("User-Agent").indexOf("Safari") != -1))) {
                        locale = Locale.getDefault();
                    }
                    
                    if ((settings != null) && (settings.getValue("storeLocale") != null)
                            && !settings.getValue("storeLocale").equals("")) {
                        try {
                            String storeLocaleSetting = settings.getValue("storeLocale");
                            // Accept both "_" and "-" as separators
                            storeLocaleSetting = storeLocaleSetting.replaceAll("_", "-");
                            // Example: "en_US" becomes "en-US" and splits into language "en" and
                            // country "US"; a value with more than three parts leaves the locale
                            // unchanged.
                            String storeLocale[] = storeLocaleSetting.split("-");
                            if (storeLocale.length == 1 ) {
                                locale = new Locale(storeLocale[0]);
                            } else if (storeLocale.length == 2) {
                                locale = new Locale(storeLocale[0], storeLocale[1]);
                            } else if (storeLocale.length == 3) {
                                locale = new Locale(storeLocale[0], storeLocale[1], storeLocale[2]);
                            }
                        } catch (Exception e) {
                            log.warn("Error setting store's locale (using browser heading instead): ", e);
                        }
                    }
                    // The locale is written both for Struts and for JSTL formatting so that both
                    // render messages in the same language.
                    session.setAttribute(Globals.LOCALE_KEY, locale);
                    Config.set(session, Config.FMT_LOCALE, locale);
                    newUser.setLocale(locale);
                    // User's will be kept logged in under certain conditions...
                    if (keepLoggedIn && user != null && user.getCustomer() != null) {
                        newUser.setCustomer(user.getCustomer());
                    }
                    if (user != null && user.getAdministrator() != null) {
                        newUser.setAdministrator(user.getAdministrator());
                    }
                    request.getSession().setAttribute("user", newUser);
                }
            }

            // Re-read so that the factory gets the replacement User when one was just declared.
            user = (User)session.getAttribute("user");
            bof.setUser(user);
            
            if (newRequestBool) {
                // The event bus is created before Guice because createGuiceInjector passes
                // bof.getEventBus() into the base module.
                EventBus eventBus = createEventBus(request);
                bof.setEventBus(eventBus);
                
                if ((settings != null) && (settings.getValue("initializeGuice") != null) 
                        && settings.getValue("initializeGuice").equals("1")) {
                    initializeGuice(request);
                }
                
                // Handlers are registered only on the request that created the bus, which the
                // "newEventBus" request attribute marks.
                initializeEventBus(eventBus, request);
            }
            
            // Read back from the context because the injector may have been created on an earlier
            // request.
            Injector injector = (Injector)servlet.getServletContext().getAttribute(Injector.class.getName());
            if (injector != null) {
                // Make the application-wide injector available to the factory.
                bof.setInjector(injector);
            }

            // Process audit logging, but must be done after Guice initialized.
            if (newRequestBool) {
                log.info(getRequestParamsDebugMessage(request));
                // Must run after the injector is set on the factory; a RequestLog left on the
                // request is bound to this thread for the revision listener.
                processAuditLogging(request);
            }

            // Make sure category tree initialized
            if (servlet.getServletContext().getAttribute("categoryTree") == null) {
                if (log.isInfoEnabled()) {
                    log.info("CategoryTree not configured. Reinitializing.");
                }
                ProductInitializer pi = new ProductInitializer(servlet);
                pi.initializeCategoryTree(bof);
            }

            // Make sure built in categories map initialized
            if (servlet.getServletContext().getAttribute("builtInCategories") == null) {
                if (log.isInfoEnabled()) {
                    log.info("Built In Categories not configured. Reinitializing.");
                }
                ProductInitializer pi = new ProductInitializer(servlet);
                pi.initializeBuiltInCategories(bof);
            }

            // Make sure manufacturers list initialized
            if (servlet.getServletContext().getAttribute("manufacturers") == null) {
                if (log.isInfoEnabled()) {
                    log.info("Manufacturers not configured. Reinitializing.");
                }
                ProductInitializer pi = new ProductInitializer(servlet);
                pi.initializeManufacturers(bof);
            }
            
          //Make sure store discounts is initialized
            if (servlet.getServletContext().getAttribute("storeDiscounts") == null) {
                if (log.isInfoEnabled()) {
                    log.info("Store discounts not configured. Reinitializing.");
                }
                ProductInitializer pi = new ProductInitializer(servlet);
                pi.initializeStoreDiscounts(bof);
            }

            // Make sure stateAndCountries map initialized
            if (servlet.getServletContext().getAttribute("statesAndCountries") == null) {
                if (log.isInfoEnabled()) {
                    log.info("StatesAndCountries not configured. Reinitializing.");
                }
                OrderInitializer oi = new OrderInitializer(servlet);
                oi.initializeStatesAndCountries(bof);
            }
            String defaultLayout = null;
            try {
                // settings may be null here, and the catch also absorbs that NullPointerException;
                // defaultLayout then stays null.
                defaultLayout = settings.getValue("defaultLayout");
            }
            catch (Exception e) {
                log.error("Couldn't find defaultLayout");
            }
            // A "layout" request parameter overrides the session layout for the rest of the
            // session, not just this request.
            if (request.getParameter("layout") != null) {
                String layout = request.getParameter("layout");
                synchronized (request.getSession()) {
                    request.getSession().setAttribute("currentLayout", layout);
                    request.setAttribute("currentLayout", layout);
                    if (log.isInfoEnabled()) {
                        log.info("Setting user's layout to: " + layout);
                    }
                }
            }
            
            if (request.getSession().getAttribute("currentLayout") == null) {
                synchronized (request.getSession()) {
                    request.getSession().setAttribute("currentLayout", defaultLayout);
                    request.setAttribute("currentLayout", defaultLayout);
                    if (log.isInfoEnabled()) {
                        log.info("Setting user's layout to: " + defaultLayout);
                    }
                }
            }
            
            // Set a random token into the session as protection against CSRF attacks.
            if (request.getSession().getAttribute("csrfToken") == null) {
                synchronized (request.getSession()) {
                    request.getSession().setAttribute("csrfToken", UUID.randomUUID().toString());
                    if (log.isInfoEnabled()) {
                        log.info("Setting user's csrfToken.");
                    }
                }
            }

        } else {
            if (log.isWarnEnabled()) {
                log.warn("Installer not locked! Forwarding to the installer.");
            }
            // Any lockInstaller value other than "locked", "true" or "yes", or no appSettings at
            // all, sends every request to the installer.
            RequestDispatcher rd = request.getRequestDispatcher(installerPath);
            try {
                rd.forward(request, response);
            } catch (Exception se) {
                if (log.isErrorEnabled()) {
                    log.error("Error forwarding to installer. ", se);
                }
            }
            return false;
        }

        // call this last, after all initialization
        success = sscOnPreRequestEnd(request, response);
        return success;
    }

    /**
     * Returns the application-wide event bus, creating it and placing it on the application
     * scope if it doesn't exist yet. When a new one is created, the request attribute
     * "newEventBus" is set to true.
     * @param request The current http request.
     * @return Returns the application's event bus.
     */
    public EventBus createEventBus(HttpServletRequest request) {
        // Locking the context ensures only one bus is created and stored, even when requests race.
        synchronized (request.getSession().getServletContext()) {
            // first, see if one already exists
            EventBus eventBus = (EventBus) request.getSession().getServletContext().getAttribute(EventBus.class.getName());
            if (eventBus == null) { // create a new one and put it on the application scope
                eventBus = new EventBus();
                request.getSession().getServletContext().setAttribute(EventBus.class.getName(), eventBus);
                request.setAttribute("newEventBus", Boolean.TRUE);
            }
            return eventBus;
        }
    }

    /**
     * Registers the event handlers with the event bus if it was newly created.
     * @param eventBus
     * @param request The current http request.
     */
    public void initializeEventBus(EventBus eventBus, HttpServletRequest request) {
        if ((request.getAttribute("newEventBus") != null) && (Boolean)request.getAttribute("newEventBus")) {
            BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
            EventBusRegistrar ebr = null;
            try {
                ebr = bof.createObject(EventBusRegistrar.class);
                ebr.initializeEventBus(eventBus);
                // If registration throws, the flag stays TRUE, but later requests never see it
                // because it lives only on this request, so handlers stay unregistered.
                request.setAttribute("newEventBus", Boolean.FALSE);
            } catch (Exception e) {
                log.error("Error initializing and EventBusRegistrar");
            }
        }
    }
    
    /**
     * Create the injector and place it on the application scope if it isn't there yet.
     * @param request The http request object.
     * @return Returns the newly created injector, or null if one already existed.
     */
    public Injector initializeGuice(HttpServletRequest request) {
        Injector injector = null;
        // The check runs outside the lock, so two racing requests can both build an injector; the
        // later one replaces the first in the context and in the DAO factory.
        if (request.getSession().getServletContext().getAttribute(Injector.class.getName()) == null) {
            synchronized (request.getSession().getServletContext()) {
                injector = createGuiceInjector(request);
                request.getSession().getServletContext().setAttribute(Injector.class.getName(), injector);
                HibernateDAOFactory daoFactory = (HibernateDAOFactory)request.getSession().getServletContext().getAttribute("daoFactory");
                if (daoFactory != null) {
                    daoFactory.setInjector(injector);
                }
            }
        }
        
        // Null when an injector was already present; callers read the shared one from the context
        // instead.
        return injector;
    }
    
    /**
     * Create the injector from the base and custom Guice modules.
     * @param request The http request object.
     * @return Returns the created injector.
     */
    public Injector createGuiceInjector(HttpServletRequest request) {
        Injector injector = null;
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        synchronized (request.getSession().getServletContext()) {
            Properties appComponents = (Properties) request.getSession().getServletContext().getAttribute("appComponents");
            Properties appComponentsDefaults = (Properties) request.getSession().getServletContext().getAttribute("appComponentsDefaults");
            // Requires the businessObjectFactory request attribute to be present and its event bus
            // already set.
            GuiceBaseModule module = new GuiceBaseModule(appComponents, appComponentsDefaults, bof.getTransferMap(),
                    bof.getEventBus());
            GuiceCustomModule customModule = new GuiceCustomModule();
            injector = Guice.createInjector(module, customModule);
        }
        
        return injector;
    }
    
    /**
     * This is a SSC event handler to allow developers to perform logic prior to application 
     * initialization being processed.
     * @param request The current http request.
     * @param response The current http response.
     * @return Returns true if processing of request proceeds, false otherwise.
     */
    public boolean sscOnPreRequestBegin(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }
    
    /**
     * This is a SSC event handler to allow developers to perform logic prior to other initialization
     * (other than appSettings, appComponents, and daoFactory) being processed.
     * @param request The current http request.
     * @param response The current http response.
     * @return Returns true if processing of request proceeds, false otherwise.
     */
    public boolean sscOnPreRequestMiddle(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }
    
    /**
     * This is a SSC event handler to allow developers to perform logic after application 
     * initialization is processed.
     * @param request The current http request.
     * @param response The current http response.
     * @return Returns true if processing of request proceeds, false otherwise.
     */
    public boolean sscOnPreRequestEnd(HttpServletRequest request, HttpServletResponse response) {
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        if (bof != null) {
            // Delegates to the configured actionUtilsImplementer; its return value decides whether
            // Struts goes on processing.
            ActionUtils actionUtils = (ActionUtils) bof.createUtilsObject("actionUtilsImplementer");
            return actionUtils.onPreRequestEnd(request, response);
        } else {
            return true;
        }
    }
    
    /**
     * Process the request, logging and rethrowing any exceptions.
     * @param request The current http request.
     * @param response The current http response.
     * @throws IOException 
     * @throws ServletException 
     */
    @Override
    public void process(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        try {
            super.process(request, response);
        } catch (IOException e) {
            log.error("Exception processing request (logging and rethrowing): ", e);
            throw e;
        } catch (ServletException e) {
            log.error("Exception processing request (logging and rethrowing): ", e);
            throw e;
        }
    }

    /**
     * This method is called when a Struts Action throws an exception during processing.
     * The exception is logged and handled by Struts, and the response status is set to 500.
     * 
     * @param request The current http response.
     * @param response The current http response.
     * @param exception The exception.
     * @param form The Struts ActionForm.
     * @param mapping The Struts ActionMapping for the request.
     * 
     * @return An ActionForward pointing to the location the exception handling will continue.
     * 
     * @throws IOException
     * @throws ServletException
     */
    @Override
    protected ActionForward processException(HttpServletRequest request,
        HttpServletResponse response, Exception exception, 
        ActionForm form, ActionMapping mapping)
        throws IOException, ServletException {
        if (log.isWarnEnabled()) {
            log.warn("Exception follows: ", exception);
        }
        ActionForward result = super.processException(request, response,
            exception, form, mapping);

        // Set after the superclass call so that the 500 status is the final one, whatever forward
        // is chosen.
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return result;
    }

    /**
     * Format an exception for display in the HTML page.
     * @param exception The exception.
     * 
     */
    public String getExceptionAsString(Throwable exception) {
        StringBuffer sb = new StringBuffer();
        sb.append(exception.toString());
        sb.append('\n');
        // Stack frames are included only when info logging is on; causes are appended recursively
        // either way.
        if (log.isInfoEnabled()) {
            StackTraceElement[] steArray = exception.getStackTrace();
            for (int i = 0; i < steArray.length; i++) {
                sb.append(steArray[i].toString());
                sb.append('\n');
            }
        }
        if (exception.getCause() != null) {
           sb.append("Cause:");
           sb.append('\n');
           sb.append(getExceptionAsString(exception.getCause()));
        }
        return sb.toString();
    }

    /**
     * Process the specified HTTP response and ForwardConfig (JSP).
     *
     * @param request The HTTP request being processed
     * @param response The HTTP response being created
     * @param forward ActionForward instance describing where and how
     *  control should be forwarded
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    protected void processForwardConfig(HttpServletRequest request,
                                        HttpServletResponse response,
                                        ForwardConfig forward)
        throws IOException, ServletException {
        ForwardConfig forwardToUse = forward;
        // API requests always render the JSON response template, whatever forward the action
        // chose.
        if (Boolean.TRUE.equals(request.getAttribute("isApiRequest"))) {
            String apiForwardPath = "/WEB-INF/templates/administrator/default/json/apiResponse.jsp";
            forwardToUse = new ActionForward("/APIResponse", apiForwardPath, false, "/");
        }
        super.processForwardConfig(request, response, forwardToUse);
    }
    
    /**
     * Overrides Struts internalModuleRelativeForward for api requests.
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    protected void internalModuleRelativeForward(String uri,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws IOException, ServletException {
        if (Boolean.TRUE.equals(request.getAttribute("isApiRequest"))) {
            String apiForwardPath = "/WEB-INF/templates/administrator/default/json/apiResponse.jsp";
            // For API requests the JSON template is rendered instead of the module-relative forward.
            super.processForwardConfig(request, response, 
                    new ActionForward("/APIResponse", apiForwardPath, false, "/"));
            return;
        }
        super.internalModuleRelativeForward(uri, request, response);
    }
    
    /**
     * Forward or redirect to the specified destination.
     *
     * @param uri URI to forward or redirect to
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    @Override
    protected void doForward(String uri,
                             HttpServletRequest request,
                             HttpServletResponse response)
            throws IOException, ServletException {

        // Set the layout
        if (log.isDebugEnabled()) {
            log.debug("Setting the layout for uri: " + uri);
        }
        String currentlayout = "currentLayout";
        // A URI containing "/administrator/" anywhere, or a session without a storefront layout,
        // uses the admin layout attribute instead.
        if (uri.indexOf("/administrator/") >= 0 || request.getSession().getAttribute(currentlayout) == null) {
            currentlayout = "adminCurrentLayout";
        }
        String layout = (String)request.getSession().getAttribute(currentlayout);
        // The stored page URI is the rewritten one, so included pages know which layout-specific
        // path was used.
        uri = AppUtils.alterURI(uri, layout, servlet.getServletContext());
        request.setAttribute("sscIncludingPage", uri);
        super.doForward(uri, request, response);
    }
    
    /**
     * Return debug message to output with request params for logging
     * @param request The current response or request object.
     * 
     * @return Returns string of request with current request parameters.
     */
    public String getRequestParamsDebugMessage(HttpServletRequest request) {
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        if (bof != null) {
            ActionUtils actionUtils = (ActionUtils) bof.createUtilsObject("actionUtilsImplementer");
            return actionUtils.getRequestParamsDebugMessage(request);
        }
        // Without a factory, an empty message is logged.
        return "";
    }
    
    /**
     * Process audit logging for the current request through the ActionUtils, and
     * attach the request's RequestLog, if any, to the current thread.
     * @param request The current http request.
     */
    public void processAuditLogging(HttpServletRequest request) {
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        if (bof != null) {
            ActionUtils actionUtils = (ActionUtils) bof.createUtilsObject("actionUtilsImplementer");
            actionUtils.processAuditLogging(request);
        }
        if (request.getAttribute("requestLog") != null) {
            RequestLog rl = (RequestLog) request.getAttribute("requestLog");
            AppRevisionListener.setRequestLogForThread(rl);
        }
    }
}
