/*
 * Servlet module whose configureServlets adds no bindings, leaving an empty place for extra
 * bindings.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.inject.servlet.ServletModule;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GuiceCustomModule extends ServletModule {

    static Log log = LogFactory.getLog(GuiceCustomModule.class);
    
    public GuiceCustomModule() {
        super();
    }
    
    @Override
    protected void configureServlets() {
    }
}
