/*
 * Command-line entry point that rebuilds the Lucene index. It initializes the system as "Lucene
 * Reindex Admin User", has the BusinessObjectFactory create a LuceneIndexer and passes it an
 * optional index directory taken from the first argument. The map returned by reindex is logged as
 * a whole. Failures in setup or reindexing are logged and end the run.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.product.LuceneIndexer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandLineReindexLucene extends CommandLineSupport {

	static Log log = LogFactory.getLog(CommandLineReindexLucene.class);


	public static void main(String[] args) {
		if (log.isInfoEnabled()) { log.info("Starting Lucene reindexing."); }

		if (args == null || args.length > 1) {
			if (log.isErrorEnabled()) { log.error("Wrong number of arguments. 0 or 1 arguments needed."); }
			System.out.println("Usage: ./commandLineReindexLucene.sh [<path_to_Lucene_index_directory>]");
		}

		Map systemObjects = CommandLineSupport.initializeSystem("Lucene Reindex Admin User");
		if (systemObjects == null) {
			if (log.isErrorEnabled()) { log.error("Initialization failed ... exiting."); }
			return;
		}

		BusinessObjectFactory bof = (BusinessObjectFactory)systemObjects.get("bof");

		try {
			// "indexDir" is set only when exactly one argument is given, so with no arguments
			// reindex receives an empty map.
			Map parameters = new HashMap();
			if (args != null && args.length == 1) {
				if (log.isInfoEnabled()) { log.info("Index directory provided on command line: " + args[0]); }
				parameters.put("indexDir", args[0]);
			}

			LuceneIndexer processor = (LuceneIndexer)bof.createObject(LuceneIndexer.class);
			Map results = processor.reindex(parameters);

			if (log.isInfoEnabled()) { log.info("Lucene reindexing results: " + results); }
		} catch (Exception e) {
			if (log.isErrorEnabled()) { log.error("Reindexing Lucene failed ... exiting.", e); }
			return;
		}

		if (log.isInfoEnabled()) { log.info("Ending Lucene reindexing."); }
	}

}
