/*
 * Command-line sorter that chooses a sort from its first two arguments. "product" sorts products
 * by code or name through ProductProcessor, "category" sorts a category tree by code or name
 * through CategoryProcessor, and "manufacturer" only prints that it is unsupported. After sorting
 * it commits the DAOFactory transaction, closes its session and logs the result map. The argument
 * count is checked before any system setup, so a bad count returns without initializing anything.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandLineSorter extends CommandLineSupport {

	static Log log = LogFactory.getLog(CommandLineSorter.class);


	public static void main(String[] args) {
		if (log.isInfoEnabled()) { log.info("Starting sorter."); }

		if (args == null || args.length < 2 || args.length > 4) {
			if (log.isErrorEnabled()) { log.error("Wrong number of arguments. 2, 3, or 4 arguments needed."); }
			System.out.println("Usage: ./commandLineSorter.sh product|category code|name ContentPages|Categories [categoryID]");
			return;
		}

		Map systemObjects = CommandLineSupport.initializeSystem("Sorter Admin User");
		if (systemObjects == null) {
			if (log.isErrorEnabled()) { log.error("Initialization failed ... exiting."); }
			return;
		}

		BusinessObjectFactory bof = (BusinessObjectFactory)systemObjects.get("bof");
		DAOFactory daoFactory = (DAOFactory)systemObjects.get("daoFactory");

		try {
			Map results = null;
			// Values of args[0] or args[1] other than those tested fall through with results still
			// null, and the commit and close below still run.
			if (args[0].equals("product")) {
				ProductProcessor processor = (ProductProcessor)bof.createObject(ProductProcessor.class);
				if (args[1].equals("code")) {
					results = processor.sortProductsByCode(null);
				} else if (args[1].equals("name")) {
					results = processor.sortProductsByName(null);
				}

			} else if (args[0].equals("category")) {
				Map parameters = new HashMap();

				// Which tree to use? Categories or Content Pages.
				String workWithCategories = "Categories";
				// Only the exact text "ContentPages" selects the content page tree, stored as
				// "Content Pages"; any other third argument, or none, means "Categories".
				if (args.length > 2 && args[2] != null && args[2].equals("ContentPages")) {
					workWithCategories = "Content Pages";
				}
				parameters.put("workWithCategories", workWithCategories);

				// Parent category
				String parentCategory = args.length > 3 ? args[3] : null;
				// An empty value or "0" leaves "parentCategory" out of the map. For example,
				// "category name ContentPages 12" gives {workWithCategories=Content Pages,
				// parentCategory=12} and calls sortCategoriesByName.
				if (parentCategory != null && parentCategory.length() > 0 && !parentCategory.equals("0")) {
					parameters.put("parentCategory", parentCategory);
				}

				if (log.isInfoEnabled()) {log.info("Sorter paramters: " + parameters); }

				CategoryProcessor processor = (CategoryProcessor)bof.createObject(CategoryProcessor.class);
				if (args[1].equals("code")) {
					results = processor.sortCategoriesByCode(parameters);
				} else if (args[1].equals("name")) {
					results = processor.sortCategoriesByName(parameters);
				}

			} else if (args[0].equals("manufacturer")) {
				System.out.println("Manufacturer sorting not supported.");
			}

			// Runs for every first argument that passed the count check, including unmatched ones,
			// and only when the system map holds a DAOFactory.
			if (daoFactory != null) {
				if (log.isDebugEnabled()) { log.debug("Committing Hibernate transaction (if still open)."); }
				daoFactory.commitTransaction();
				if (log.isDebugEnabled()) { log.debug("Closing Hibernate session (if open)."); }
				daoFactory.closeSession();
			}

			if (log.isInfoEnabled()) { log.info("Sorting results: " + results); }

		} catch (Exception e) {
			if (log.isErrorEnabled()) { log.error("Sorting failed ... exiting.", e); }
			return;
		}

		if (log.isInfoEnabled()) { log.info("Ending sorter."); }
	}

}
