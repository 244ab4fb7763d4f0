/*
 * Generates Java, SQL, JSP and configuration files for one entity by rendering Velocity templates
 * and writing the results under the extension's output directory. The constructor builds a
 * Velocity engine and a context holding the extension and its entity. performExtension first
 * renders every needed template into string fields on the Extension object, then writes those
 * strings to disk, so rendering must come before writing. When an existing entity is updated,
 * generated text is spliced into existing files before an ending marker; otherwise whole files are
 * written and shared configuration files are merged by swapping token-delimited blocks.
 */
package com.dalsara.commerce.administrator.extender;

import java.io.File;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class ExtensionHandler
{
	/**
	 * One logger shared by all instances; info lines name each template and file, and debug lines
	 * also dump the rendered text.
	 */
	static Log log = LogFactory.getLog(ExtensionHandler.class);

	private Extension extension = null;
	/**
	 * Engine and context are built once in the constructor and reused for every template this
	 * handler renders.
	 */
	private VelocityEngine ve = null;
	private VelocityContext vc = null;

	/**
	 * The extension must be non-null and have a template directory, because initializeVelocity
	 * reads both straight away; engine setup errors surface from the constructor.
	 */
	public ExtensionHandler(Extension extension)
	{
		this.extension = extension;
		this.initializeVelocity();
	}

	/**
	 * Renders all templates into the extension's content fields, then writes or merges each one
	 * into its target file; any I/O or template error stops the run part way, leaving earlier
	 * files already written.
	 */
	public void performExtension() throws Exception
	{
		// Must run before the writes below, which read the content fields these calls fill; admin
		// fields are filled only when the admin flag is set, matching the guarded writes.
		this.createNonAdminContents();
		if (this.extension.isCreateAdminInterface())
		{
			this.createAdminContents();
		}

		Entity e = this.extension.getEntity();

		File outDir = extension.getOutputDirectory();
		// Paths are joined by plain string concatenation of the output directory and the entity's
		// path strings, so any separators come from those strings.
		String bosDir = outDir + e.getPathToPackageUnderBusinessObjects();
		String daosDir = outDir + e.getPathToPackageUnderDAOs();
		String adminDir = outDir + e.getPathToPackageUnderAdministrator();
		String jspDir = outDir + e.getPathToCustomAdministratorJSPs();
		String eventsDir = outDir + e.getPathToPackageUnderEvents();

		// Update mode touches only the entity, bean, mapping, alter SQL and three admin files; the
		// processor, DAO, event, create SQL and shared configuration files are left alone.
		if (this.extension.getUpdateExistingEntity())
		{
			this.appendContentsIntoFile(this.extension.entityContents, bosDir + e.getInterfaceName() + ".java");
			this.appendContentsIntoFile(this.extension.entityBeanContents, bosDir + e.getInterfaceName() + "Bean.java");
			this.appendContentsIntoFile(this.extension.entityBeanHBMXMLContents, bosDir + e.getInterfaceName() + "Bean.hbm.xml");
			// Unlike its neighbours, the alter SQL script is overwritten rather than appended to.
			this.writeContentsToDisk(this.extension.entityAlterSQLContents, bosDir + e.getInterfaceName() + "_alter_mysql.sql");

			if (this.extension.isCreateAdminInterface())
			{
				this.appendContentsIntoFile(this.extension.entityAddEditFormContents, adminDir + e.getInterfaceName() + "AddEditForm.java");
				this.appendContentsIntoFile(this.extension.entityFormContents, adminDir + e.getInterfaceName() + "Form.java");
				this.appendContentsIntoFile(this.extension.entityFormGutsContents, jspDir + e.getLowerName() + "FormGuts.jsp");
			}
		}
		else
		{
			// New-entity mode overwrites every per-entity file with freshly rendered contents.
			this.writeContentsToDisk(this.extension.entityContents, bosDir + e.getInterfaceName() + ".java");
			this.writeContentsToDisk(this.extension.entityBeanContents, bosDir + e.getInterfaceName() + "Bean.java");
			this.writeContentsToDisk(this.extension.entityBeanHBMXMLContents, bosDir + e.getInterfaceName() + "Bean.hbm.xml");
			this.writeContentsToDisk(this.extension.entityProcessorContents, bosDir + e.getInterfaceName() + "Processor.java");
			this.writeContentsToDisk(this.extension.entityBasicProcessorContents, bosDir + "Basic" + e.getInterfaceName() + "Processor.java");
			this.writeContentsToDisk(this.extension.entityDAOContents, daosDir + e.getInterfaceName() + "DAO.java");
			this.writeContentsToDisk(this.extension.entityDAOHibernateContents, daosDir + e.getInterfaceName() + "DAOHibernate.java");
			this.writeContentsToDisk(this.extension.entityGatewayDAOContents, daosDir + e.getInterfaceName() + "GatewayDAO.java");
			this.writeContentsToDisk(this.extension.entityGatewayDAOHibernateContents, daosDir + e.getInterfaceName() + "GatewayDAOHibernate.java");
			this.writeContentsToDisk(this.extension.entityAlterSQLContents, bosDir + e.getInterfaceName() + "_alter_mysql.sql");
			this.writeContentsToDisk(this.extension.entityCreateSQLContents, bosDir + e.getInterfaceName() + "_create_mysql.sql");
			this.writeContentsToDisk(this.extension.entityChangingEventContents, eventsDir + "Changing" + e.getInterfaceName() + "Event.java");
			this.writeContentsToDisk(this.extension.entityChangingEventImplContents, eventsDir + "Changing" + e.getInterfaceName() + "EventImpl.java");
			this.writeContentsToDisk(this.extension.entityCRUDAPIContents, bosDir + e.getLowerName() + ".json.html");
			// Shared files hold entries for many entities, so only the token-delimited blocks are
			// replaced instead of overwriting the file.
			this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entityAppComponentContents, outDir + System.getProperty("file.separator") + "src" + System.getProperty("file.separator") + "appComponents-custom.properties", this.extension.getMergeTokenPropertiesStart(), this.extension.getMergeTokenPropertiesEnd());
			this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entityQueriesContents, outDir + e.getPathToResourcesSubdirectory() + "queries-custom.hbm.xml", this.extension.getMergeTokenHtmlXmlStart(), this.extension.getMergeTokenHtmlXmlEnd());
			if (this.extension.isCreateAdminInterface())
			{
				this.writeContentsToDisk(this.extension.entityActionContents, adminDir + e.getInterfaceName() + "Action.java");
				this.writeContentsToDisk(this.extension.entityAddActionContents, adminDir + e.getInterfaceName() + "AddAction.java");
				this.writeContentsToDisk(this.extension.entityAddEditFormContents, adminDir + e.getInterfaceName() + "AddEditForm.java");
				this.writeContentsToDisk(this.extension.entityAddFormActionContents, adminDir + e.getInterfaceName() + "AddFormAction.java");
				this.writeContentsToDisk(this.extension.entityDeleteActionContents, adminDir + e.getInterfaceName() + "DeleteAction.java");
				this.writeContentsToDisk(this.extension.entityEditActionContents, adminDir + e.getInterfaceName() + "EditAction.java");
				this.writeContentsToDisk(this.extension.entityEditDeleteActionContents, adminDir + e.getInterfaceName() + "EditDeleteAction.java");
				this.writeContentsToDisk(this.extension.entityEditFormActionContents, adminDir + e.getInterfaceName() + "EditFormAction.java");
				this.writeContentsToDisk(this.extension.entityFormContents, adminDir + e.getInterfaceName() + "Form.java");
				this.writeContentsToDisk(this.extension.entityFormContents, adminDir + e.getInterfaceName() + "Form.java");
				this.writeContentsToDisk(this.extension.entityAddFormContents, jspDir + e.getLowerName() + "AddForm.jsp");
				this.writeContentsToDisk(this.extension.entityEditFormContents, jspDir + e.getLowerName() + "EditForm.jsp");
				this.writeContentsToDisk(this.extension.entityFormGutsContents, jspDir + e.getLowerName() + "FormGuts.jsp");
				this.writeContentsToDisk(this.extension.entityFieldColumnsContents, jspDir + e.getLowerName() + "FieldColumns.jsp");
				this.writeContentsToDisk(this.extension.entityHeadingContents, jspDir + e.getLowerName() + "Heading.jsp");
				this.writeContentsToDisk(this.extension.entityExtraContents, jspDir + e.getLowerName() + "Extra.jsp");
				// Navigation, side menu, Struts and Tiles files are shared admin files and are
				// merged the same way, using JSP or XML tokens to match their comment syntax.
				this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entityNavigationLookupContents, outDir + e.getPathToCustomCoreAdministratorJSPs() + "navigationLookupDetails.jsp", this.extension.getMergeTokenJSPStart(), this.extension.getMergeTokenJSPEnd());
				this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entitySideContents, outDir + e.getPathToCustomCoreAdministratorJSPs() + "side.jsp", this.extension.getMergeTokenJSPStart(), this.extension.getMergeTokenJSPEnd());
				this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entityStrutsContents, outDir + e.getPathToCustomStrutsConfFile(), this.extension.getMergeTokenHtmlXmlStart(), this.extension.getMergeTokenHtmlXmlEnd());
				this.mergeContentsIntoFileIfItAlreadyExists(this.extension.entityTilesContents, outDir + e.getPathToCustomTilesConfFile(), this.extension.getMergeTokenHtmlXmlStart(), this.extension.getMergeTokenHtmlXmlEnd());

			}
		}

	}

	protected void initializeVelocity()
	{
		this.ve = new VelocityEngine();
		// Template names passed to getTemplate are resolved relative to this directory.
		this.ve.setProperty("file.resource.loader.path", extension.getVelocityTemplateDirectory().getPath());
		this.ve.init();

		this.vc = new VelocityContext();
		vc.put("extension", this.extension);
		vc.put("entity", this.extension.getEntity());
		// Templates can emit a literal dollar sign through $escD, because a bare $ would start a
		// Velocity reference.
		vc.put("escD", "$");
	}

	protected void createNonAdminContents() throws Exception
	{
		this.extension.entityContents = this.createFileContents("Entity.vm");
		this.extension.entityBeanContents = this.createFileContents("EntityBean.vm");
		this.extension.entityBeanHBMXMLContents = this.createFileContents("EntityBean.hbm.xml.vm");
		this.extension.entityAlterSQLContents = this.createFileContents("entity_customization_mysql.sql.vm");
		this.extension.entityCreateSQLContents = this.createFileContents("entity_create_mysql.sql.vm");
		this.extension.entityProcessorContents = this.createFileContents("EntityProcessor.vm");
		this.extension.entityBasicProcessorContents = this.createFileContents("EntityBasicProcessor.vm");
		this.extension.entityDAOContents = this.createFileContents("EntityDAO.vm");
		this.extension.entityDAOHibernateContents = this.createFileContents("EntityDAOHibernate.vm");
		this.extension.entityGatewayDAOContents = this.createFileContents("EntityGatewayDAO.vm");
		this.extension.entityGatewayDAOHibernateContents = this.createFileContents("EntityGatewayDAOHibernate.vm");
		this.extension.entityAppComponentContents = this.createFileContents("appComponents-custom.properties.vm");
		this.extension.entityQueriesContents = this.createFileContents("queries-custom.hbm.xml.vm");
		this.extension.entityChangingEventContents = this.createFileContents("EntityChangingEvent.vm");
		this.extension.entityChangingEventImplContents = this.createFileContents("EntityChangingEventImpl.vm");
		this.extension.entityCRUDAPIContents = this.createFileContents("entity.json.html.vm");
	}

	protected void createAdminContents() throws Exception
	{
		this.extension.entityActionContents = this.createFileContents("EntityAction.vm");
		this.extension.entityAddActionContents = this.createFileContents("EntityAddAction.vm");
		this.extension.entityAddEditFormContents = this.createFileContents("EntityAddEditForm.vm");
		this.extension.entityAddFormActionContents = this.createFileContents("EntityAddFormAction.vm");
		this.extension.entityDeleteActionContents = this.createFileContents("EntityDeleteAction.vm");
		this.extension.entityEditActionContents = this.createFileContents("EntityEditAction.vm");
		this.extension.entityEditDeleteActionContents = this.createFileContents("EntityEditDeleteAction.vm");
		this.extension.entityEditFormActionContents = this.createFileContents("EntityEditFormAction.vm");
		this.extension.entityFormContents = this.createFileContents("EntityForm.vm");
		this.extension.entityAddFormContents = this.createFileContents("entityAddForm.jsp.vm");
		this.extension.entityEditFormContents = this.createFileContents("entityEditForm.jsp.vm");
		this.extension.entityFormGutsContents = this.createFileContents("entityFormGuts.jsp.vm");
		this.extension.entityFieldColumnsContents = this.createFileContents("entityFieldColumns.jsp.vm");
		this.extension.entityHeadingContents = this.createFileContents("entityHeading.jsp.vm");
		this.extension.entityExtraContents = this.createFileContents("entityExtra.jsp.vm");
		this.extension.entityStrutsContents = this.createFileContents("struts-config-custom.xml.vm");
		this.extension.entityTilesContents = this.createFileContents("tiles-defs-custom.xml.vm");
		this.extension.entityNavigationLookupContents = this.createFileContents("navigationLookupDetails.jsp.vm");
		this.extension.entitySideContents = this.createFileContents("side.jsp.vm");
	}

	/**
	 * Merges the named template against the shared context into a StringWriter and returns the
	 * text; each call re-reads the same extension and entity objects.
	 */
	protected String createFileContents(String template) throws Exception
	{
		Template t = this.ve.getTemplate(template);
		StringWriter w = new StringWriter();
		t.merge(this.vc, w);
		log.info("Merged content from " + template);
		log.debug("Merged content from " + template + ": \n" + w.toString());

		return w.toString();
	}

	/**
	 * Overwrites the file in UTF-8, creating any missing parent directories first so new package
	 * folders need no separate setup.
	 */
	protected void writeContentsToDisk(String fileContents, String filePath) throws Exception
	{
		log.info("Writing content to " + filePath);
		File destinationFile = new File(filePath);
		destinationFile.getParentFile().mkdirs();
		FileUtils.writeStringToFile(destinationFile, fileContents, "UTF-8");
	}

	/**
	 * If the file is absent, the rendered text is written as is, token markers included; those
	 * markers are what later merges look for.
	 */
	protected void mergeContentsIntoFileIfItAlreadyExists(String fileContents, String filePath, String mergeTokenStart, String mergeTokenEnd) throws Exception
	{
		File destinationFile = new File(filePath);
		if (destinationFile.exists())
		{
			log.info("Merging content into " + destinationFile.getPath());
			String existingContents = FileUtils.readFileToString(destinationFile, "UTF-8");
			fileContents = mergeExistingFileContents(fileContents, existingContents, mergeTokenStart, mergeTokenEnd);
		}
		writeContentsToDisk(fileContents, filePath);
	}

	protected String mergeExistingFileContents(String fileContents, String existingContents, String destinationTokenStart, String destinationTokenEnd) throws Exception
	{
		// The tokens are placed in the pattern as regex syntax, and the group keeps them around
		// each block. The lazy .*? with DOTALL makes every start-to-end pair a separate multi-line
		// block. Example: two blocks in the new text give two matches.
		String regEx = "(" + destinationTokenStart + ".*?" + destinationTokenEnd + ")";
		Pattern pattern = Pattern.compile(regEx, Pattern.DOTALL);

		// remove all existing token blocks
		Matcher matcherExisting = pattern.matcher(existingContents);
		if (matcherExisting.find())
		{
			// Drops every old block, including this entity's earlier one, so rerunning the
			// generator does not duplicate entries.
			existingContents = matcherExisting.replaceAll("");
		}

		// add the new token blocks
		Matcher matcher = pattern.matcher(fileContents);
		// Each new block is routed by its content to the closing tag where it belongs. The first
		// match wins, so a block with both <form-bean and <action goes to </form-beans>.
		while (matcher.find())
		{
			String replacement = matcher.group(1);

			if (replacement.contains("<form-bean"))
			{
				// quoteReplacement stops $ or backslash in generated text from being read as group
				// references by replaceFirst; the closing tag itself has no regex metacharacters.
				existingContents = existingContents.replaceFirst("</form-beans>", Matcher.quoteReplacement("\t" + replacement + "\n\t</form-beans>"));
			}
			else if (replacement.contains("<action"))
			{
				existingContents = existingContents.replaceFirst("</action-mappings>", Matcher.quoteReplacement("\t" + replacement + "\n\t</action-mappings>"));
			}
			else if (replacement.contains("<definition"))
			{
				existingContents = existingContents.replaceFirst("</tiles-definitions>", Matcher.quoteReplacement("\t" + replacement + "\n</tiles-definitions>"));
			}
			else if (replacement.contains("<query"))
			{
				existingContents = existingContents.replaceFirst("</hibernate-mapping>", Matcher.quoteReplacement("\t" + replacement + "\n</hibernate-mapping>"));
			}
			else if (replacement.contains("<c:when"))
			{
				// we want to replace the very LAST one of these...
				existingContents = replaceLast(existingContents, "</c:choose>", "\t" + replacement + "\n\t</c:choose>");
			}
			else if (replacement.contains("<logic:present role="))
			{
				// Menu entries go at the top of the ExtensionsMenu list, right after its opening
				// tag, instead of before a closing tag.
				existingContents = existingContents.replaceFirst("<ul id=\"ExtensionsMenu\" class=\"menu\">", Matcher.quoteReplacement("<ul id=\"ExtensionsMenu\" class=\"menu\">\n\t\t\t\t\t" + replacement));
			}
			else
			{
				// no real handler for this - just append it to the end of the file
				existingContents = existingContents + "\n" + replacement;
			}
		}

		return existingContents;
	}

	/**
	 * Picks the end marker by file suffix. For .java it is the last }, normally the class's
	 * closing brace. For Bean.hbm.xml it is the last <subclass, and for .jsp the last <!--. A
	 * missing file gets the full rendered contents.
	 */
	protected void appendContentsIntoFile(String fileContents, String filePath) throws Exception
	{
		File destinationFile = new File(filePath);
		if (destinationFile.exists())
		{
			log.info("Appending content into " + destinationFile.getPath());
			String existingContents = FileUtils.readFileToString(destinationFile, "UTF-8");
			if (filePath.endsWith(".java"))
			{
				fileContents = appendContentsToExistingFileContents(fileContents, existingContents, this.extension.getMergeTokenJavaStart(), this.extension.getMergeTokenJavaEnd(), "}");
			}
			else if (filePath.endsWith("Bean.hbm.xml"))
			{
				fileContents = appendContentsToExistingFileContents(fileContents, existingContents, this.extension.getMergeTokenHtmlXmlStart(), this.extension.getMergeTokenHtmlXmlEnd(), "<subclass");
			}
			else if (filePath.endsWith(".jsp"))
			{
				fileContents = appendContentsToExistingFileContents(fileContents, existingContents, this.extension.getMergeTokenJSPStart(), this.extension.getMergeTokenJSPEnd(), "<!--");
			}
		}
		writeContentsToDisk(fileContents, filePath);
	}

	protected String appendContentsToExistingFileContents(String fileContents, String existingContents, String newFileTokenStart, String newFileTokenEnd, String endingMarker) throws Exception
	{

		// Unlike the merge pattern, the group here excludes the tokens, so only the text between
		// them is inserted and the markers are not copied into the target.
		String regEx = newFileTokenStart + "(.*?)" + newFileTokenEnd;
		Pattern pattern = Pattern.compile(regEx, Pattern.DOTALL);

		// insert each token block before the last occurrence of the ending marker
		Matcher matcher = pattern.matcher(fileContents);
		while (matcher.find())
		{
			String toAppend = matcher.group(1);
			// The replacement ends with the marker again, so it stays last. Example: blocks A then
			// B in an existing .java file end up as A, B, } in that order.
			existingContents = replaceLast(existingContents, endingMarker, toAppend + "\n" + endingMarker);
		}

		return existingContents;
	}

	/**
	 * Replaces only the final occurrence. An absent toReplace gives index -1, and
	 * StringBuilder.replace then throws StringIndexOutOfBoundsException.
	 */
	public static String replaceLast(String original, String toReplace, String replacement)
	{
		StringBuilder b = new StringBuilder(original);
		b.replace(original.lastIndexOf(toReplace), original.lastIndexOf(toReplace) + toReplace.length(), replacement);
		return b.toString();
	}
}
