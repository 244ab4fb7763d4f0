/*
 * Derives every name, package and path that code generation needs from one incoming class name,
 * such as "com.dalsara.commerce.businessobjects.email.Template". Each getter computes its value on
 * the first call and caches it in a field. Getters build on each other: the full name with a
 * "Bean" suffix feeds the interface and class names, which feed the lower-case, plural and spaced
 * forms. The package and path getters assume a layout of root, "businessobjects", subpackage and
 * class. Because cached values are never recomputed, changing incomingName after any getter has
 * run leaves the earlier values in place.
 */
package com.dalsara.commerce.administrator.extender;

import java.util.Iterator;
import java.util.Properties;

public class Entity {

	/**
	 * Only stores the two inputs. Nothing is derived until a getter is called.
	 */
	public Entity(String incomingName, Properties appComponents) {

		setIncomingName(incomingName);
		setAppComponents(appComponents);
	}

	/**
	 * The single source for every derived name. The getters need it non-null, or endsWith throws a
	 * NullPointerException.
	 */
	private String incomingName = null;
	private String fullyQualifiedName = null;
	private String fullyQualifiedInterfaceName = null;
	private String className = null;
	private String interfaceName = null;

	private String initialLowerCaseClassName = null;
	private String initialLowerCaseInterfaceName = null;
	private String pluralInterfaceName = null;
	private String pluralLowerName = null;
	private String componentsKey = null;
	private String lastPackageName = null;
	private String packageAboveBusinessObjects = null;
	private String packageUnderBusinessObjects = null;
	private String packageUnderEvents = null;
	private String packageUnderDAOs = null;
	private String packageUnderAdministrator = null;
	private String pathToPackageAboveBusinessObjects = null;
	private String pathToPackageUnderBusinessObjects = null;
	private String pathToPackageUnderDAOs = null;
	private String pathToPackageUnderEvents = null;
	private String pathToResourcesSubdirectory = null;
	private String pathToPackageUnderAdministrator = null;
	private String pathToDefaultAdministratorJSPs = null;
	private String pathToCustomAdministratorJSPs = null;
	private String pathToCustomCoreAdministratorJSPs = null;
	private String pathToCustomStrutsConfFile = null;
	private String pathToCustomTilesConfFile = null;
	/**
	 * Read only by isClassInComponents.
	 */
	private Properties appComponents = null;
	private String dbTableName = null;
	private String nameField = null;
	private String cappedNameWithSpaces = null;
	private String cappedNameWithSpacesShortened = null;
	private String lowerNameWithSpaces = null;
	private String cappedPluralNameWithSpaces = null;
	private String lowerPluralNameWithSpaces = null;

	public String getFullyQualifiedName() {
		if (fullyQualifiedName == null) {
			fullyQualifiedName = getIncomingName();
			// "a.b.Template" becomes "a.b.TemplateBean". A name that already ends in "Bean" is
			// kept as it is.
			if (!getIncomingName().endsWith("Bean")) {
				fullyQualifiedName = getIncomingName() + "Bean";
			}
		}
		return fullyQualifiedName;
	}

	public String getFullyQualifiedInterfaceName() {
		if (fullyQualifiedInterfaceName == null) {
			// Removes the last four characters, which is the "Bean" suffix that
			// getFullyQualifiedName adds. "...email.TemplateBean" becomes "...email.Template".
			fullyQualifiedInterfaceName = getFullyQualifiedName().substring(0,
					getFullyQualifiedName().length() - 4);
		}
		return fullyQualifiedInterfaceName;
	}

	public String getInterfaceName() {
		if (interfaceName == null) {
			// split takes a regular expression, so the dot is escaped to match a literal dot.
			String[] packagesAndClassName = getFullyQualifiedName().split(
					"\\.");
			// The last segment with "Bean" removed, so "TemplateBean" becomes "Template".
			interfaceName = packagesAndClassName[packagesAndClassName.length - 1];
			if (interfaceName.endsWith("Bean")) {
				interfaceName = interfaceName.substring(0, interfaceName
						.length() - 4);
			}
		}
		return interfaceName;
	}

	public String getClassName() {
		if (className == null) {
			String[] packagesAndClassName = getFullyQualifiedName().split(
					"\\.");
			// Unlike the interface name, this keeps the suffix: "TemplateBean".
			className = packagesAndClassName[packagesAndClassName.length - 1];
		}
		return className;
	}

	public String getLowerName() {
		return getInitialLowerCaseInterfaceName();
	}

	public String getCappedName() {
		return getInterfaceName();
	}

	public String getPluralName() {
		return getPluralInterfaceName();
	}

	public String getInitialLowerCaseClassName() {
		if (initialLowerCaseClassName == null) {
			String className = getClassName();
			// Lower-cases only the first character: "TemplateBean" becomes "templateBean".
			initialLowerCaseClassName = className.substring(0, 1)
					.toLowerCase() + className.substring(1);
		}
		return initialLowerCaseClassName;
	}

	public String getInitialLowerCaseInterfaceName() {
		if (initialLowerCaseInterfaceName == null) {
			String interfaceName = getInterfaceName();
			initialLowerCaseInterfaceName = interfaceName.substring(0, 1)
					.toLowerCase()
					+ interfaceName.substring(1);
		}
		return initialLowerCaseInterfaceName;
	}

	public String getPluralInterfaceName() {
		if (pluralInterfaceName == null) {
			// "Category" becomes "Categories" and "Template" becomes "Templates".
			pluralInterfaceName = pluralize(getInterfaceName());
		}
		return pluralInterfaceName;
	}

	public String getPluralLowerName() {
		if (pluralLowerName == null) {
			// Lower-cases only the first letter of the plural: "Categories" becomes "categories".
			pluralLowerName = getPluralInterfaceName().substring(0, 1)
					.toLowerCase()
					+ getPluralInterfaceName().substring(1);
		}
		return pluralLowerName;
	}

	public String getComponentsKey() {
		if (componentsKey == null) {
			// For example, "templateImplementer".
			componentsKey = getInitialLowerCaseInterfaceName() + "Implementer";
		}
		return componentsKey;
	}

	public String getLastPackageName() {
		if (lastPackageName == null) {
			String[] packagesAndClassName = getFullyQualifiedName()
					.split("\\.");
			// Second-to-last segment. For
			// "com.dalsara.commerce.businessobjects.email.TemplateBean" this is "email". The
			// name needs at least two segments.
			lastPackageName = packagesAndClassName[packagesAndClassName.length - 2];
		}
		return lastPackageName;
	}

	public String getPackageAboveBusinessObjects() {
		if (packageAboveBusinessObjects == null) {
			String[] packagesAndClassName = getFullyQualifiedName().split(
					"\\.");
			// Drops the last three segments (businessobjects, the subpackage and the class). The
			// example above yields "com.dalsara.commerce". With four or fewer segments the loop
			// adds nothing and the value stays null.
			for (int i = 0; i < packagesAndClassName.length - 3; i++) {
				String packageName = packagesAndClassName[i];
				if (i > 0) {
					packageAboveBusinessObjects = packageAboveBusinessObjects
							+ "." + packageName;
				} else {
					packageAboveBusinessObjects = packageName;
				}
			}
		}
		return packageAboveBusinessObjects;
	}

	public String getPackageUnderBusinessObjects() {
		if (packageUnderBusinessObjects == null) {
			// Java string concatenation turns a null package prefix into the text "null". With
			// four or fewer name segments, the result begins with "null.businessobjects.".
			packageUnderBusinessObjects = getPackageAboveBusinessObjects()
					+ ".businessobjects." + getLastPackageName();
		}
		return packageUnderBusinessObjects;
	}

	public String getPackageUnderDAOs() {
		if (packageUnderDAOs == null) {
			// With the sample name, this gives "com.dalsara.commerce.daos.email".
			packageUnderDAOs = getPackageAboveBusinessObjects() + ".daos."
					+ getLastPackageName();
		}
		return packageUnderDAOs;
	}

	public String getPackageUnderEvents() {
		if (packageUnderEvents == null) {
			// Unlike the other packages, this one has no per-entity subpackage:
			// "com.dalsara.commerce.businessobjects.events".
			packageUnderEvents = getPackageAboveBusinessObjects()
					+ ".businessobjects.events";
		}
		return packageUnderEvents;
	}

	public String getPackageUnderAdministrator() {
		if (packageUnderAdministrator == null) {
			// With the sample name, this gives "com.dalsara.commerce.administrator.email".
			packageUnderAdministrator = getPackageAboveBusinessObjects()
					+ ".administrator." + getLastPackageName();
		}
		return packageUnderAdministrator;
	}

	public String getPathToPackageAboveBusinessObjects() {
		if (pathToPackageAboveBusinessObjects == null) {
			String[] packagesAndClassName = getFullyQualifiedName().split(
					"\\.");
			// The result starts and ends with the platform file separator. The sibling path
			// getters append to it directly without adding a separator.
			pathToPackageAboveBusinessObjects = System
					.getProperty("file.separator")
					+ "src"
					+ System.getProperty("file.separator");
			// Uses the same three-segment cut as getPackageAboveBusinessObjects, producing
			// "/src/com/dalsara/commerce/" with the platform separator.
			for (int i = 0; i < packagesAndClassName.length - 3; i++) {
				String packageName = packagesAndClassName[i];
				pathToPackageAboveBusinessObjects = pathToPackageAboveBusinessObjects
						+ packageName + System.getProperty("file.separator");
			}
		}
		return pathToPackageAboveBusinessObjects;
	}

	public String getPathToPackageUnderBusinessObjects() {
		if (pathToPackageUnderBusinessObjects == null) {
			// For example, "/src/com/dalsara/commerce/businessobjects/email/".
			pathToPackageUnderBusinessObjects = getPathToPackageAboveBusinessObjects()
					+ "businessobjects"
					+ System.getProperty("file.separator")
					+ getLastPackageName()
					+ System.getProperty("file.separator");
		}
		return pathToPackageUnderBusinessObjects;
	}

	public String getPathToPackageUnderEvents() {
		if (pathToPackageUnderEvents == null) {
			pathToPackageUnderEvents = getPathToPackageAboveBusinessObjects()
					+ "businessobjects" + System.getProperty("file.separator")
					+ "events" + System.getProperty("file.separator");
		}
		return pathToPackageUnderEvents;
	}

	public String getPathToPackageUnderDAOs() {
		if (pathToPackageUnderDAOs == null) {
			pathToPackageUnderDAOs = getPathToPackageAboveBusinessObjects()
					+ "daos" + System.getProperty("file.separator")
					+ getLastPackageName()
					+ System.getProperty("file.separator");
		}
		return pathToPackageUnderDAOs;

	}

	public String getPathToPackageUnderAdministrator() {
		if (pathToPackageUnderAdministrator == null) {
			pathToPackageUnderAdministrator = getPathToPackageAboveBusinessObjects()
					+ "administrator"
					+ System.getProperty("file.separator")
					+ getLastPackageName()
					+ System.getProperty("file.separator");
		}
		return pathToPackageUnderAdministrator;
	}

	public String getPathToDefaultAdministratorJSPs() {
		if (pathToDefaultAdministratorJSPs == null) {
			String fs = System.getProperty("file.separator");
			// The JSP paths ignore the root packages and use only the subpackage, as in
			// "/templates/administrator/default/email/".
			pathToDefaultAdministratorJSPs = fs + "templates" + fs
					+ "administrator" + fs + "default" + fs
					+ getLastPackageName() + fs;
		}
		return pathToDefaultAdministratorJSPs;
	}

	public String getPathToCustomAdministratorJSPs() {
		if (pathToCustomAdministratorJSPs == null) {
			String fs = System.getProperty("file.separator");
			pathToCustomAdministratorJSPs = fs + "templates" + fs
					+ "administrator" + fs + "custom" + fs
					+ getLastPackageName() + fs;
		}
		return pathToCustomAdministratorJSPs;
	}

	public String getPathToCustomCoreAdministratorJSPs() {
		if (pathToCustomCoreAdministratorJSPs == null) {
			String fs = System.getProperty("file.separator");
			// The same path for every entity.
			pathToCustomCoreAdministratorJSPs = fs + "templates" + fs
					+ "administrator" + fs + "custom" + fs + "core" + fs;
		}
		return pathToCustomCoreAdministratorJSPs;
	}

	public String getPathToResourcesSubdirectory() {
		if (pathToResourcesSubdirectory == null) {
			// For example, "/src/resources/email/".
			pathToResourcesSubdirectory = System
					.getProperty("file.separator")
					+ "src"
					+ System.getProperty("file.separator")
					+ "resources"
					+ System.getProperty("file.separator")
					+ getLastPackageName()
					+ System.getProperty("file.separator");
		}
		return pathToResourcesSubdirectory;
	}

	public boolean doesClassExist() {
		try {
			// Looks up the suffixed name, such as "...TemplateBean", and initializes the class if
			// it is found. Only ClassNotFoundException yields false; other errors from loading
			// propagate.
			Class.forName(getFullyQualifiedName());
			return true;
		} catch (ClassNotFoundException cnfe) {
			return false;
		}
	}

	public boolean isClassInComponents() {
		boolean inComponents = false;
		// stringPropertyNames also includes keys inherited from any defaults Properties. The match
		// is against values, not keys, and the scan stops at the first hit.
		Iterator it = getAppComponents().stringPropertyNames().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = getAppComponents().getProperty(key);
			if (getFullyQualifiedName().equals(value)) {
				inComponents = true;
				break;
			}
		}
		return inComponents;
	}

	public boolean isCustomEntity() {
		// A plain prefix test. Any name outside com.dalsara.commerce counts as custom.
		return !getFullyQualifiedName().startsWith("com.dalsara.commerce");
	}

	public String getIncomingName() {
		return incomingName;
	}

	public void setIncomingName(String incomingName) {
		this.incomingName = incomingName;
	}

	public Properties getAppComponents() {
		return appComponents;
	}

	public void setAppComponents(Properties appComponents) {
		this.appComponents = appComponents;
	}

	public String getDbTableName() {
		if (dbTableName == null) {
			// For example, "sscTemplate".
			dbTableName = "ssc" + getInterfaceName();
		}
		return dbTableName;
	}

	public String getNameField() {
		if (nameField == null) {
			// The default "name" applies unless setNameField has stored another value. Setting
			// null brings the default back on the next call.
			nameField = "name";
		}
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getCappedNameWithSpaces() {
		if (cappedNameWithSpaces == null) {
			// "ProductCategory" becomes "Product Category".
			cappedNameWithSpaces = addSpaces(getCappedName());
		}
		return cappedNameWithSpaces;
	}

	public String getCappedNameWithSpacesShortened() {
		if (cappedNameWithSpacesShortened == null) {
			// "Product Category Item" has 21 characters and becomes "Product Category I...".
			cappedNameWithSpacesShortened = shorten(getCappedNameWithSpaces());
		}
		return cappedNameWithSpacesShortened;
	}

	public String getLowerNameWithSpaces() {
		if (lowerNameWithSpaces == null) {
			// The whole string is lower-cased: "product category".
			lowerNameWithSpaces = getCappedNameWithSpaces().toLowerCase();
		}
		return lowerNameWithSpaces;
	}

	 public String getCappedPluralNameWithSpaces() {
		if (cappedPluralNameWithSpaces == null) {
			// The pattern looks only at the end of the string, so just the last word changes:
			// "Product Category" becomes "Product Categories".
			cappedPluralNameWithSpaces = pluralize(getCappedNameWithSpaces());
		}
		return cappedPluralNameWithSpaces;
	}

	public String getLowerPluralNameWithSpaces() {
		if (lowerPluralNameWithSpaces == null) {
			lowerPluralNameWithSpaces = pluralize(getLowerNameWithSpaces());
		}
		return lowerPluralNameWithSpaces;
	}

	public String getPathToCustomStrutsConfFile() {
		if (pathToCustomStrutsConfFile == null) {
			String fs = System.getProperty("file.separator");
			// A fixed path that is the same for every entity.
			pathToCustomStrutsConfFile = fs + "conf" + fs + "administrator" + fs
					+ "core" + fs + "struts-config-custom.xml";
		}
		return pathToCustomStrutsConfFile;
	}

	public String getPathToCustomTilesConfFile() {
		if (pathToCustomTilesConfFile == null) {
			String fs = System.getProperty("file.separator");
			pathToCustomTilesConfFile = fs + "conf" + fs + "administrator" + fs
					+ "core" + fs + "tiles-defs-custom.xml";
		}
		return pathToCustomTilesConfFile;
	}

	/* static helpers */

	public static String pluralize(String s) {
		String ret = s;

		// if ends with consonant y, make ies
		if (s.matches(".*[^aeiou]y")) {
			ret = s.substring(0, s.length() - 1) + "ies";

			// else add s
		} else {
			ret = s + "s";
		}
		return ret;
	}

	public static String addSpaces(String s) {
		StringBuffer sb = new StringBuffer("");

		// Puts a space before every upper-case letter except the first, so runs of capitals split
		// apart: "HTMLBody" becomes "H T M L Body".
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// if upper, add space
			if (i > 0 && Character.isUpperCase(c)) {
				sb.append(" ");
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public static String shorten(String s) {
		// null passes through unchanged. Longer strings are cut to 18 characters plus "...", so
		// results are at most 21 characters long.
		if (s != null && s.length() > 18) {
			s = s.substring(0, 18) + "...";
		}
		return s;
	}
}
