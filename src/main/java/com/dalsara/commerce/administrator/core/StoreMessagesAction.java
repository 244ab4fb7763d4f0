/*
 * Saves message text edited in the administrator for one message bundle. Under a lock on the
 * servlet context, each submitted parameter other than the form's own fields is compared with the
 * bundle's default properties: a value equal to the default is dropped from the custom properties,
 * any other value is stored there. The text is also written into the in-memory message maps of the
 * bundle and, for the core bundle, of the application's main resources. The custom file is then
 * written back and the cached message formats cleared, before a confirmation message is saved.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.AppMessageResources;
import com.dalsara.commerce.customer.core.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class StoreMessagesAction extends SettingsAction {
	static Log log = LogFactory.getLog(StoreMessagesAction.class);
	
	@SuppressWarnings("unchecked")
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		StoreMessagesForm baseForm = (StoreMessagesForm)form;
		baseForm.initializeProperties(mapping, request);
		
		String keyPrefix = ".";
		
		//1.  load the custom message properties file for this bundle
		//synchronize around this and subsequent steps
		synchronized (getServlet().getServletContext()) {		

			// Gives the null a declared type so the call picks the overload taking Properties.
			Properties nullProps = null;   //Java was warning abut null and overloading... this makes the warning go away without a suppress
			String defaultPropertiesFileName = "/resources/" + baseForm.getBundle() + "/application.properties";
			Properties defaultProperties = AppUtils.loadProperties(defaultPropertiesFileName, nullProps);
			// The custom file sits under the classes folder; bundleFileName rejects a bundle that
			// resolves outside it.
			String customPropertiesFileName = bundleFileName("/WEB-INF/classes/resources/", baseForm.getBundle());
			File customPropertiesFile = new File(customPropertiesFileName);
			Properties customProperties = AppUtils.loadProperties(customPropertiesFile);
			if (log.isInfoEnabled()) {
				log.info("customProperties: " + customProperties);
			}
			
			AppMessageResources coreResources = (AppMessageResources)getServlet().getServletContext().getAttribute(Globals.MESSAGES_KEY);
			Map customCoreMessages = coreResources.getCustomMessageResources().getMessages();
			Map coreMessages = coreResources.getMessages();
			if (log.isDebugEnabled()) {
				log.debug("customCoreMessages: " + customCoreMessages);
			}
			if (log.isDebugEnabled()) {
				log.debug("coreMessages: " + coreMessages);
			}
			
			AppMessageResources resources = (AppMessageResources)getServlet().getServletContext().getAttribute("/" + baseForm.getBundle());
			Map customMessages = resources.getCustomMessageResources().getMessages();
			Map messages = resources.getMessages();
			
			ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
			Map parameters = actionUtils.buildParameterMap(request);
	
			//loop over parameters, skipping the form's own fields
			Set keys = parameters.keySet();
			Iterator i = keys.iterator();
			while (i.hasNext()) {
				String fullKey = (String)i.next();
				if (log.isDebugEnabled()) {
					log.debug("Full Key: " + fullKey);
				}
				// These three are the form's own fields, not message keys.
				if (!fullKey.equals("bundle") && !fullKey.equals("storeMessagesSubmit") && !fullKey.equals("searchString")) {
					String value = (String)parameters.get(fullKey);
					// replaceFirst takes a regular expression and "." matches any character, so
					// this drops the first character of the name, e.g. ".welcome.title" becomes
					// "welcome.title".
					String key = fullKey.replaceFirst(keyPrefix, "");
					// Storing only values that differ keeps the custom file a list of overrides; a
					// key with no default gets null here, so its value is always stored.
					if (value.equals(defaultProperties.getProperty(key))) {
						if (log.isInfoEnabled()) {
							log.info("Removing message - same as the default: " + key);
						}
						customProperties.remove(key);
					} else {
						customProperties.setProperty(key, value);
					}
					if (log.isInfoEnabled()) {
						log.info("Saving message: " + key);
					}
					
					saveMessageInMemory(customMessages, key, value);
					saveMessageInMemory(messages, key, value);
					
					// Core messages also live in the application's main resources, so those maps
					// are updated too.
					if (baseForm.getBundle().equals("core")) {
						saveMessageInMemory(customCoreMessages, key, value);
						saveMessageInMemory(coreMessages, key, value);
					}
				}
			}
			//5.  save out new custom message properties file
			saveProperties(customProperties, baseForm);
			// Struts caches formatted messages; clearing these caches lets later lookups build
			// them again from the new text.
			resources.getFormats().clear();
			resources.getCustomMessageResources().getFormats().clear(); 
			if (baseForm.getBundle().equals("core")) {
				coreResources.getFormats().clear();
				coreResources.getCustomMessageResources().getFormats().clear();
			}
		}
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.settingsMessage"));
		if (!baseForm.getMessages().isEmpty()) {
			saveMessages(request, baseForm.getMessages());
		}
		
		return mapping.findForward("success");
	}

	/**
	 * Replaces the value of every stored key whose part after the first dot equals key, e.g.
	 * "en.welcome" or ".welcome" for "welcome"; keys without a dot are skipped, and a key not
	 * already present is never added.
	 */
	public void saveMessageInMemory(Map messages, String key, String value) {
		//6.  save changes in memory
		//match on the part of each stored key after its first dot
		synchronized (messages) {
			Iterator j = messages.keySet().iterator();
			while (j.hasNext()) {
				String fullKey = (String)j.next();
				int dotIndex = fullKey.indexOf(".");
				if (dotIndex != -1) {
					String lastPartOfFullKey = fullKey.substring(dotIndex + 1);
					if (lastPartOfFullKey.equals(key)) {
						if (log.isDebugEnabled()) {
							log.debug("Saving in memory: " + fullKey + "value: " + value);
						}
						// Only values of existing keys are replaced, which is not a structural
						// change, so the iteration over keySet goes on unbroken.
						messages.put(fullKey, value);
					}
				}
			}
		}
	}
	
	/**
	 * Writes the custom properties over the bundle's file in the classes folder, then tries the
	 * same under the src folder; only a failure of the first write is thrown to the caller.
	 */
	public void saveProperties(Properties customProperties, StoreMessagesForm baseForm) throws Exception {
		//5.  save out new custom message properties file
		String customPropertiesFileName = bundleFileName("/WEB-INF/classes/resources/", baseForm.getBundle());
		File messagesFile = new File(customPropertiesFileName);
		messagesFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(messagesFile);
		if (log.isDebugEnabled()) {
			log.debug("Attempting to write messages to " + customPropertiesFileName + " custom messages: "+ customProperties);
		}
		try {
			customProperties.store(fos, "Generated by Administrator.");
		} finally {
			fos.close();
		}

		String customPropertiesFileNameSrc = null;
		// The src copy is best effort: any exception, including a null real path when the app is
		// not unpacked, is logged and ignored.
		try {
			customPropertiesFileNameSrc = bundleFileName("/WEB-INF/src/resources/", baseForm.getBundle());
			File messagesFileSrc = new File(customPropertiesFileNameSrc);
			messagesFileSrc.createNewFile();
			FileOutputStream fosSrc = new FileOutputStream(messagesFileSrc);
			if (log.isDebugEnabled()) {
				log.debug("Attempting to write messages to " + customPropertiesFileNameSrc + " custom messages: "+ customProperties);
			}
			try {
				customProperties.store(fosSrc, "Generated by Administrator.");
			} finally {
				fosSrc.close();
			}
		} catch (Exception e) {
			//ignore, normal scheme where war is deployed in web/app container
			if (log.isInfoEnabled()) {
				log.info("Error attempting to write messages to " + customPropertiesFileNameSrc, e);
			}
		}
	}

	/**
	 * Maps a bundle name to the real path of its application-custom.properties under folder. Both
	 * paths are made canonical and the file must lie under the base plus a separator: "core"
	 * passes, while "../x" fails with IllegalArgumentException, and the separator also rejects a
	 * sibling folder such as resources-x whose path shares the prefix. If either real path is null
	 * no check is made and fileName, possibly null, is returned.
	 */
	private String bundleFileName(String folder, String bundle) throws IOException {
		String fileName = getServlet().getServletContext().getRealPath(folder + bundle + "/application-custom.properties");
		String baseName = getServlet().getServletContext().getRealPath(folder);
		if (fileName != null && baseName != null) {
			String basePath = new File(baseName).getCanonicalPath() + File.separator;
			if (!new File(fileName).getCanonicalPath().startsWith(basePath)) {
				throw new IllegalArgumentException("Invalid bundle: " + bundle);
			}
		}
		return fileName;
	}
}
