/*
 * Command-line entry point that builds the system through CommandLineSupport.initializeSystem and
 * takes the BusinessObjectFactory from the returned map under "bof". It has that factory create an
 * OrderProcessor and logs each dashboard statistic at info level. Any exception from creating the
 * processor or loading statistics is logged and ends the run early.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.order.OrderProcessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandLineExample extends CommandLineSupport {

	static Log log = LogFactory.getLog(CommandLineExample.class);


	public static void main(String[] args) {
		if (log.isInfoEnabled()) { log.info("Starting command line process."); }

		if (args == null || args.length != 0) {
			if (log.isErrorEnabled()) { log.error("Wrong number of arguments. 0 arguments needed."); }
			System.out.println("Usage: ./commandLineExample.sh");
		}

		// A null map means a setup step failed and has already been logged, so there is nothing to
		// process.
		Map systemObjects = CommandLineSupport.initializeSystem("Command Line Admin User");
		if (systemObjects == null) {
			if (log.isErrorEnabled()) { log.error("Initialization failed ... exiting."); }
			return;
		}

		BusinessObjectFactory bof = (BusinessObjectFactory)systemObjects.get("bof");

		if (log.isInfoEnabled()) { log.info("Doing command line processing."); }
		try {
			// The factory chooses the OrderProcessor implementation; a returned object of another
			// type fails the cast and is handled by the catch below.
			OrderProcessor orderProcessor = (OrderProcessor)bof.createObject(OrderProcessor.class);

			// Load dashboard statistics
			Collection statistics = orderProcessor.loadDashboardStatistics();

			if (log.isInfoEnabled()) { log.info("Outputting processing results."); }
			Iterator i = statistics.iterator();
			while (i.hasNext()) {
				if (log.isInfoEnabled()) { log.info(i.next()); }
			}

		} catch (Exception e) {
			if (log.isErrorEnabled()) { log.error("Command line processing failed ... exiting.", e); }
			return;
		}

		if (log.isInfoEnabled()) { log.info("Ending command line process."); }
	}

}
