/*
 * Guice servlet module that binds shared instances from a map and then binds interfaces to
 * implementation classes named in a properties table. For each component key it loads the
 * implementation class, derives the interface from the key plus a package name, or failing that
 * from the class's own interfaces, and binds the two. User, BusinessObjectFactory and Settings may
 * instead get session- or request-scoped providers that read servlet attributes, unless noServlet
 * is set. Classes that cannot be loaded are logged and skipped rather than failing configuration.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.common.eventbus.EventBus;
import com.google.inject.Inject;
import com.google.inject.name.Names;
import com.google.inject.servlet.ServletModule;
import com.google.inject.servlet.ServletScopes;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Map;
import java.util.Properties;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GuiceBaseModule extends ServletModule {
    
    static Log log = LogFactory.getLog(GuiceBaseModule.class);
    
    /**
     * Maps component keys such as "fooImplementer" to fully qualified implementation class names;
     * each entry is visited by bindFromComponentsFiles.
     */
    private Properties appComponents = null;
    /**
     * Same keys mapped to default class names; when a key has one, the interface is derived from
     * it, so a replacement class in another package still binds to the default's interface.
     */
    private Properties appComponentsDefaults = null;
    /**
     * Raw map that must hold the keys read in bindSingletons.
     */
    private Map singletons = null;
    /**
     * Replaced by the first constructor's argument; the second constructor keeps this fresh bus.
     */
    private EventBus eventBus = new EventBus();
    /**
     * When true, the scoped-provider branches are skipped and those keys fall through to plain
     * class bindings, for use without a servlet request or session.
     */
    private boolean noServlet = false;
    
    public GuiceBaseModule(Properties appComponents, Properties appComponentsDefaults, Map singletons, EventBus eventBus) {
        super();
        this.appComponents = appComponents;
        this.appComponentsDefaults = appComponentsDefaults;
        this.singletons = singletons;
        this.eventBus = eventBus;
    }
    
    public GuiceBaseModule(Properties appComponents, Properties appComponentsDefaults, Map singletons, boolean noServlet) {
        super();
        this.appComponents = appComponents;
        this.appComponentsDefaults = appComponentsDefaults;
        this.singletons = singletons;
        this.noServlet = noServlet;
    }
    
    @Override
    protected void configureServlets() {
        // Instance bindings first, then component bindings.
        bindSingletons();
        bindFromComponentsFiles();
    }
    
    protected void bindSingletons() {
        // toInstance hands injected code these exact objects from the map.
        bind(DAOFactory.class).toInstance((DAOFactory)singletons.get("daoFactory"));
        bind(BusinessObjectFactory.class).toInstance((BusinessObjectFactory)singletons.get("businessObjectFactory"));
        bind(Settings.class).toInstance((Settings)singletons.get("settings"));
        bind(Properties.class).annotatedWith(Names.named("appComponents")).toInstance((Properties)singletons.get("appComponents"));
        bind(Properties.class).annotatedWith(Names.named("appSettings")).toInstance((Properties)singletons.get("appSettings"));
        bind(EventBus.class).toInstance(eventBus);
    }
    
    protected void bindFromComponentsFiles() {
        // Bind beans from appComponents.properties
        for(String componentKey : appComponents.stringPropertyNames()) {
            // Skipped because bindSingletons already binds DAOFactory, BusinessObjectFactory and
            // Settings to instances from the singletons map.
            if(componentKey.equals("settingsImplementer")
                    ||componentKey.equals("businessObjectFactoryImplementer")
                    ||componentKey.equals("daoFactoryImplementer")) {
                continue;
            }
            
            String componentValue = appComponents.getProperty(componentKey);
            String componentDefaultValue = appComponentsDefaults.getProperty(componentKey);
            log.debug("componentKey "+componentKey+" componentValue: "+componentValue+" componentDefaultValue: "+componentDefaultValue);
            
            Class concreteClass = null;
            try {
                // A missing class sends control to the catch below, which only logs, so the
                // remaining keys are still processed.
                concreteClass = Class.forName(componentValue);
                Class boundClass = null;
                
                // Determine which boundClass to use
                if(componentDefaultValue==null) {
                    boundClass = interfaceFromComponent(componentKey, componentValue);
                } else {
                    boundClass = interfaceFromComponent(componentKey, componentDefaultValue);
                }
                
                // Bind boundClass to concreteClass
                if (boundClass != null && boundClass.isAssignableFrom(concreteClass)) {
                    log.info("Binding "+boundClass.getName()+" to: "+concreteClass.getName());
                    
                    // handle session and request scoped objects
                    if(componentKey.equals("userImplementer")&&noServlet==false) {
                        bindUserObject();
                    } else if(componentKey.equals("businessObjectFactoryImplementer")&&noServlet==false) {
                        bindBusinessObjectFactory();
                    } else if(componentKey.equals("settingsImplementer")&&noServlet==false) {
                        bindSettingsObject();
                    } else if(boundClass.equals(concreteClass)) {
                        // Unbound instance binding
                        bind(concreteClass);
                    } else {
                        // Bind bound class to concrete class
                        bind(boundClass).to(concreteClass);
                    }
                }
            } catch (ClassNotFoundException cnfe) {
                // This is normal for Enterprise Edition classes. When running the Community Edition, just warn that the binding couldn't be done.
                log.warn("Skipping Guice binding for concrete class as it can't be found (normal for Enterprise Edition classes when running the Community Edition): "+componentValue);
            }
        }
    }
    
    /**
     * Example: key "orderDaoImplementer" with "a.b.OrderDAOImpl" tries "a.b.OrderDAO".
     * componentValue must contain a dot, or substring(0, -1) throws. Returns null if neither route
     * finds an interface.
     */
    protected Class interfaceFromComponent(String componentKey, String componentValue) {
        Class interfaceClassDef = null;
        String interfaceFullName = null;
        String packageName = componentValue.substring(0, componentValue.lastIndexOf("."));
        // Capitalises the first letter and drops "Implementer"; replaceFirst takes a regex, but
        // this one has no special characters.
        String interfaceName = componentKey.substring(0,1).toUpperCase()+componentKey.substring(1).replaceFirst("Implementer", "");
        // replace changes every occurrence, so "DaoDao" becomes "DAODAO".
        interfaceName = interfaceName.replace("Dao", "DAO");
        interfaceName = interfaceName.replace("Sku", "SKU");
        interfaceFullName = packageName+"."+interfaceName;
        try {
            interfaceClassDef = Class.forName(interfaceFullName);
        } catch (ClassNotFoundException cnfe) {
            // Fall back to the interfaces of the concrete class below
            log.info("Can't derive interface from default component (will try from concrete class): "+componentKey+"; interfaceFullName attempted: "+interfaceFullName+"; componentDefaultValue: "+componentValue);
        }
        // Fallback when the derived name is not a loadable class.
        if(interfaceClassDef==null) {
            try {
                Class defaultConcreteClass = Class.forName(componentValue);
                interfaceClassDef = interfaceFromConcreteClass(defaultConcreteClass);
            } catch (ClassNotFoundException cnfe) {
                // This is normal for Enterprise Edition classes. When running the Community Edition, just warn that the binding couldn't be done.
                log.warn("Skipping Guice binding for concrete class as it can't be found (normal for Enterprise Edition classes when running the Community Edition): "+componentValue);
            }
        }
        return interfaceClassDef;
    }
    
    /**
     * Looks only at interfaces the class declares directly, not those of its superclasses, and
     * only ones in the same package; returns null when there are none.
     */
    protected Class interfaceFromConcreteClass(Class concreteClass) {
        Class interfaceClassDef = null;
        
        // Prefer a same-package interface whose name the class name contains, otherwise use the first same-package one
        Class[] interfaces = concreteClass.getInterfaces();
        if (interfaces.length > 0) {
            boolean interfaceFoundInSamePackage = false;
            for (int i = 0; i < interfaces.length; i++) {
                Class thisInt = interfaces[i];
                if (thisInt.getPackage().equals(concreteClass.getPackage())) {
                    // The first same-package interface is taken; a later one replaces it only if
                    // the class's simple name contains its name. For FooBarImpl implementing Baz
                    // then FooBar, the result is FooBar.
                    if (interfaceFoundInSamePackage == false || concreteClass.getSimpleName().contains(thisInt.getSimpleName())) {
                        interfaceClassDef = thisInt;
                        interfaceFoundInSamePackage = true;
                    }
                }
            }
        }
        
        return interfaceClassDef;
    }
    
    /**
     * Both the provider and User are session-scoped, so the "user" attribute is read at the first
     * User injection in a session and that object is reused for the rest of it.
     */
    protected void bindUserObject() {
        bind(UserProvider.class).in(ServletScopes.SESSION);
        bind(User.class).toProvider(UserProvider.class).in(ServletScopes.SESSION);
    }

    protected static class UserProvider implements Provider<User> {
        @Inject HttpSession session;
        @Override
        public User get() {
            // Returns whatever object is stored under "user" when the session first needs a User.
            return (User)session.getAttribute("user");
        }
    }
    
    /**
     * Request scope: each request gets the factory stored on it, so an earlier step must set the
     * "businessObjectFactory" attribute before anything injects it.
     */
    protected void bindBusinessObjectFactory() {
        bind(BOFProvider.class).in(ServletScopes.REQUEST);
        bind(BusinessObjectFactory.class).toProvider(BOFProvider.class).in(ServletScopes.REQUEST);
    }
    
    protected static class BOFProvider implements Provider<BusinessObjectFactory> {
        @Inject HttpServletRequest request;
        @Override
        public BusinessObjectFactory get() {
            return (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
        }
    }
    
    protected void bindSettingsObject() {
        bind(SettingsProvider.class).in(ServletScopes.REQUEST);
        bind(Settings.class).toProvider(SettingsProvider.class).in(ServletScopes.REQUEST);
    }

    protected static class SettingsProvider implements Provider<Settings> {
        @Inject HttpServletRequest request;
        @Override
        public Settings get() {
            // Reads the "settings" attribute, which must be set on the request before Settings is
            // injected.
            return (Settings)request.getAttribute("settings");
        }
    }

}
