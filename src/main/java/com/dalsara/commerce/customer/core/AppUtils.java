package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppUtils {

	static Log log = LogFactory.getLog(AppUtils.class);

    /**
     * The system layout directory name (equivalent to "default")
     */
    public static final String systemLayoutDirectory = "default";

	/**
	 * The object that serialises a session's requests; it is the session itself, the same lock
	 * SessionLockFilter takes.
	 */
	public static Object getSessionLock(javax.servlet.http.HttpSession session) {
		return session;
	}

	/**
	 * Relative paths resolve under the webapp's /WEB-INF/classes. A path starting with "/" is used
	 * as an absolute file path instead. Returns null if the file cannot be read.
	 */
	public static Properties loadProperties(String path,
			ServletContext servletContext) {

		String pathToProperties = servletContext.getRealPath("/WEB-INF/classes/" + path);

		if ( path.startsWith("/") ) {
			pathToProperties = path;
		}

		File propertiesFile = new File(pathToProperties);

		return loadProperties(propertiesFile);

	}

	/*
	 * @return properties file if found, null otherwise.
	 */
	public static Properties loadProperties(File file) {

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		Properties props = null;
		try {

			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			props = new Properties();
			props.load(bis);

			bis.close();
			fis.close();
			fis = null;
			bis = null;

		} catch (IOException e) {
			log.error("Exception in loading properties", e);
			// A missing file raises FileNotFoundException, which is an IOException. So the caller
			// gets null, never a partly loaded Properties object.
			props = null;
		} finally {
			fis = null;
			bis = null;
		}

		return props;

	}

	/**
	 * Loads properties from a classpath resource.
	 *
	 * @param baseProperties defaults for the loaded properties, may be null
	 * @return the loaded properties, or null if loading failed
	 */
	public static Properties loadProperties(String propertiesPath,
			Properties baseProperties) {

		InputStream is = null;
		BufferedInputStream bis = null;
		Properties props = null;
		try {
			if (baseProperties == null) {
				props = new Properties();
			} else {
				// The base properties are defaults: getProperty falls back to them only for keys
				// the loaded file does not define.
				props = new Properties(baseProperties);
			}
			is = AppUtils.class.getResourceAsStream(propertiesPath);
			// The resource path is resolved relative to this class's package unless it starts with
			// "/".
			bis = new BufferedInputStream(is);
			props.load(bis);
			bis.close();
			is.close();
			return props;

		} catch (IOException e) {
			log.error("Exception in loading properties", e);
			return null;
		} finally {
			is = null;
			bis = null;
		}

	}

    /**
     * Alter the URI of the include depending on what files exist on the file system
     *
     * @param uri <code>String</code> containing the current URI of the include
     * @param layout <code>String</code> the user's layout
     * @param servletContext <code>ServletContext</code> the servlet context for the page being served
     *
     * @return <code>alteredURI</code> containing the new URI of the include
     */
    public static String alterURI(String uri, String layout,
    		ServletContext servletContext) {

        String newUri = null;

        // Lookup order is the user's layout, then the defaultLayout, commonLayout and baseLayout
        // settings. The first existing file wins. With no "settings" context attribute, only the
        // user's layout is tried.
        newUri = findLayoutURIIfFileExists(uri, layout, servletContext);
        //
        // If the layout file does not exist, try the default, common
        // and base layouts from the settings
        //
        Settings settings = (Settings) servletContext.getAttribute("settings");

        if (settings != null) {

            if (newUri == null) {
                newUri = findLayoutURIIfFileExists(uri, settings.getValue("defaultLayout"), servletContext);
            }
            if (newUri == null) {
                newUri = findLayoutURIIfFileExists(uri, settings.getValue("commonLayout"), servletContext);
            }
            if (newUri == null) {
                newUri = findLayoutURIIfFileExists(uri, settings.getValue("baseLayout"), servletContext);
            }

        }

        // Falling back to the unchanged uri means the include always gets a non-null path.
        if (newUri == null) {

            if (log.isDebugEnabled()) {
                log.debug("Neither layout file, common file, nor base file exist; including: " + uri);
            }

            //
            // There are no layout-level files
            //
            newUri = uri;

        }

        return newUri;

    }
    /*
	 * Returns a URI if a layout's file exists, otherwise null.
	 */
    public static String findLayoutURIIfFileExists(String uri, String layout, ServletContext servletContext) {

        //
        // If there is a user's layout file in the system's layout
        // directory use it instead
        //
        if (layout != null && layout.length() > 0 && ! layout.equals(systemLayoutDirectory)) {

            // A null, empty or "default" layout never yields a URI. That leaves the caller to try
            // the next layout.
            String newUri = replaceLayout(uri, layout);
            String newPath = servletContext.getRealPath(newUri);
            File newFile = new File(newPath);

            if (newFile.exists()) {
                if (log.isDebugEnabled()) {
                    log.debug("Including user's layout file: " + newPath);
                }
                return newUri;
            }

        }

        return null;

    }

    /**
     * Replace the URI layout with the user's layout
     *
     * @param uri <code>String</code> containing the current URI of the include
     *
     * @return <code>newUri</code>
     */
    public static String replaceLayout(String uri,String layout) {

        // The lazy match runs from "/default" to the next slash, and only the first match is
        // replaced. With layout "blue", "/default/header.jsp" becomes "/blue/header.jsp". A uri
        // without "/default" is returned unchanged.
        Pattern pattern = Pattern.compile("/" + systemLayoutDirectory + ".*?/");
        String oldUri = uri;
        Matcher matcher = pattern.matcher(oldUri);
        String newUri = matcher.replaceFirst("/" + layout + "/");

        return newUri;

    }

}
