/*
 * Plugs the custom message resources into Struts. For each bundle name it is given, it creates a
 * top-level AppMessageResources carrying the factory's returnNull flag, and that object builds its
 * own "-custom" child bundle.
 */
package com.dalsara.commerce.customer.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

public class AppMessageResourcesFactory extends MessageResourcesFactory {

    private static final long serialVersionUID = 4054931264648039006L;

    static Log log = LogFactory.getLog(AppMessageResourcesFactory.class);

    public MessageResources createResources(String config) {

        if (log.isDebugEnabled()) {
            log.debug("Creating custom MessageResources class: " + config);
        }

        return new AppMessageResources(this,config,returnNull, false);
    }
}
