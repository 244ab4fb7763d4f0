/*
 * Loads the states-and-countries data through an OrderProcessor from the given factory and stores
 * it as the servlet-context attribute "statesAndCountries". The servlet must be set, by
 * constructor or setter, before initializeStatesAndCountries runs.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;

public class OrderInitializer {

	static Log log = LogFactory.getLog(OrderInitializer.class);

	public OrderInitializer() {
	}

	public OrderInitializer(ActionServlet servlet) {
		setServlet(servlet);
	}

	private ActionServlet servlet = null;

	/**
	 * @return the servlet
	 */
	public ActionServlet getServlet() {
		return servlet;
	}

	/**
	 * @param servlet
	 *            the servlet to set
	 */
	public void setServlet(ActionServlet servlet) {
		this.servlet = servlet;
	}

	public void initializeStatesAndCountries(BusinessObjectFactory businessObjectFactory) {

		if (log.isInfoEnabled()) {
			log.info("Initializing states and countries.");
		}

		try {
			// Locking the shared context serializes this load-and-store with other code that locks
			// the same context.
			synchronized (getServlet().getServletContext()) {
				OrderProcessor orderProcessor = businessObjectFactory.createObject(OrderProcessor.class);
				getServlet().getServletContext().setAttribute("statesAndCountries",
						orderProcessor.loadStatesAndCountries());
			}
		} catch (Exception e) {
			// Any failure, including an unset servlet, is only logged, so the attribute keeps its
			// previous value or stays absent.
			log.error("Couldn't initialize StatesAndCountries : " + e.toString(), e);
		}
	}
}
