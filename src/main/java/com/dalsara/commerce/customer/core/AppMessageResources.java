package com.dalsara.commerce.customer.core;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResourcesFactory;
import org.apache.struts.util.PropertyMessageResources;

/**
 * Simple extension to the Struts MessageResources class to permit the definition
 * of custom message keys, also known as custom labels. Custom keys are read from
 * a companion resource bundle whose name is the main bundle's name plus "-custom".
 * 
 * When found, such keys override the keys of the main resource bundle.
 */
public class AppMessageResources extends PropertyMessageResources {

    private static final long serialVersionUID = -7020318529219376906L;

    static Log log = LogFactory.getLog(AppMessageResources.class);

    public AppMessageResources getCustomMessageResources() {
        return customMessageResources;
    }

    public void setCustomMessageResources(AppMessageResources customMessageResources) {
        this.customMessageResources = customMessageResources;
    }

    /**
     * Set only on the top-level instance. Child instances never get one.
     */
    AppMessageResources customMessageResources    = null;

    public AppMessageResources(MessageResourcesFactory factory, String config, boolean returnNull, boolean isChild) {

        super(factory, config, returnNull);

        // Field initializers run right after super(), before this body, so their defaults never
        // overwrite what is set here.
        this.isChild                = isChild;

        if (!isChild) {
            // The child is built with isChild true, so it creates no further bundle. Example:
            // config "app.Messages" reads "app.Messages-custom".
            setCustomMessageResources(new AppMessageResources(factory, config + "-custom", returnNull, true));
        }
    }
    
    boolean isChild               = false;
    
    @Override
    public String getMessage(Locale locale, String key) {
        
        

        if (isChild) {
            
            // Plain lookup for the child. Calling the custom bundle here would recurse on a null
            // child.
            return super.getMessage(locale,key);
        }
        
        // The custom bundle is always consulted before the main one.
        String message          = getCustomMessageResources().getMessage(locale, key);
        
        // a missing custom key comes back as null or wrapped in "???"
        if ((message==null) || ((message.startsWith("???")) && (message.endsWith("???")))) {
            if (log.isDebugEnabled()) {
                log.debug("Custom message not found, looking for normal message (" + config + "," + locale + "," + key + ")");
            }

            return super.getMessage(locale, key);
        } else {
            return message;
        }
    }

    /**
     * Returns the inherited maps themselves, not copies.
     */
    public Map getMessages() {
        return messages;
    }

    public Map getLocales() {
        return locales;
    }

    public Map getFormats() {
        return formats;
    }

    public String messageKeyPublic (String locale, String key) {
        // Exposes the protected messageKey to callers outside the class.
        return super.messageKey(locale,key);
    }

}
