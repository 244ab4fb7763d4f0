/*
 * Command-line entry point for code generation. It loads the extender settings from the classpath,
 * loads the app-components properties (a custom file passed the defaults), locates WEB-INF, and
 * wraps all of these in an Extension for ExtensionHandler to run. The properties live in static
 * fields filled by initialize. findWEBINFDirectory reads extenderProperties, so it must run after
 * they are loaded. Any exception is logged rather than rethrown, so main returns normally even
 * when generation fails.
 */
package com.dalsara.commerce.administrator.extender;

import com.dalsara.commerce.customer.core.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExtenderCommandLine {

	static Log log = LogFactory.getLog(ExtenderCommandLine.class);

	static Properties appComponents = new Properties();

	static Properties appComponentsDefaults = new Properties();

	static Properties extenderProperties = new Properties();

	public static void main(String[] args) {
		ExtenderCommandLine.initialize();
	}

	protected static void initialize() {
		try {

			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(
							"com/dalsara/commerce/administrator/extender/extender-custom.properties");
			// If the resource is missing, is is null and load throws. The catch below logs that
			// exception.
			extenderProperties.load(is);

			// first, find out where the WEB-INF directory is
			URL urlToAppComponentsPropertiesFile = Thread.currentThread()
					.getContextClassLoader().getResource(
							"appComponents.properties");

			File webinfDirectory = findWEBINFDirectory(urlToAppComponentsPropertiesFile);

			Properties defaults = null;

			appComponentsDefaults = AppUtils.loadProperties(
					"/appComponents.properties", defaults);

			appComponents = AppUtils.loadProperties(
					"/appComponents-custom.properties" ,
					appComponentsDefaults);

			Extension e = new Extension(extenderProperties, appComponents,
					webinfDirectory);

			ExtensionHandler eh = new ExtensionHandler(e);
			eh.performExtension();

		} catch (Exception e) {
			log.error("Exception generating code: ", e);
		}
	}

	public static File findWEBINFDirectory(URL urlToAppComponentsPropertiesFile)
			throws Exception {
		File webinfDirectory = null;

		String webinfDirectoryPath = extenderProperties
				.getProperty("webinfDirectoryPath");

		// isBlank treats null, empty and whitespace-only values as unset and falls through to the
		// search based on the file location.
		if (!StringUtils.isBlank(webinfDirectoryPath)) {

			// easy - based on the properties setting
			webinfDirectory = new File(webinfDirectoryPath);

		} else {

			// hard - based on the location of appComponents
			File propertiesFile = new File(urlToAppComponentsPropertiesFile
					.toURI());
			File parentDirectory = new File(propertiesFile.getParent());
			// Climbs two levels from the properties file. A file at
			// ".../WEB-INF/classes/appComponents.properties" yields ".../WEB-INF".
			webinfDirectory = new File(parentDirectory.getParent());
		}

		return webinfDirectory;

	}
}
