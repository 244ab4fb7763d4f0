/*
 * Holds one entity field's name, Java type and app components, and derives display names and a
 * MySQL column type from them. Each derived value is computed on first request and cached in its
 * field. A setter can preset the capped name or MySQL type; setName and setType leave earlier
 * cached values in place.
 */
package com.dalsara.commerce.administrator.extender;

import java.util.Properties;

public class Field
{
	public Field(String name, String type, Properties appComponents)
	{
		this.setName(name);
		this.setType(type);
		this.setAppComponents(appComponents);
	}

	private String name = null;
	private String type = null;
	private Properties appComponents = null;
	private String cappedName = null;
	private String cappedNameWithSpaces = null;
	private String cappedNameWithSpacesShortened = null;
	private String cappedPluralNameWithSpaces = null;
	private String mySQLType = null;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Properties getAppComponents()
	{
		return appComponents;
	}

	public void setAppComponents(Properties appComponents)
	{
		this.appComponents = appComponents;
	}

	public String getCappedName()
	{
		if (cappedName == null)
		{
			// Upper-cases only the first character, e.g. "price" becomes "Price"; an empty name
			// makes substring(0, 1) throw StringIndexOutOfBoundsException.
			cappedName = this.getName().substring(0, 1).toUpperCase() + this.getName().substring(1);
		}
		return cappedName;
	}

	public void setCappedName(String cappedName)
	{
		this.cappedName = cappedName;
	}

	public String getMySQLType()
	{
		if (mySQLType == null)
		{
			// Maps Double to DECIMAL(10,4), Integer to INT(11) and Boolean to TINYINT(4); any
			// other type, String included, becomes VARCHAR(255). A null type throws
			// NullPointerException.
			if (this.getType().equals("Double"))
			{
				this.mySQLType = "DECIMAL(10,4)";
			}
			else if (this.getType().equals("Integer"))
			{
				this.mySQLType = "INT(11)";
			}
			else if (this.getType().equals("Boolean"))
			{
				this.mySQLType = "TINYINT(4)";
			}
			else
			{
				this.mySQLType = "VARCHAR(255)";
			}
		}
		return mySQLType;
	}

	public void setMySQLType(String mySQLType)
	{
		this.mySQLType = mySQLType;
	}

	public String getCappedNameWithSpaces()
	{
		if (this.cappedNameWithSpaces == null)
		{
			// Built from getCappedName, so a capped name preset through setCappedName flows into
			// this and the two getters below.
			this.cappedNameWithSpaces = Entity.addSpaces(this.getCappedName());
		}
		return cappedNameWithSpaces;
	}

	public String getCappedNameWithSpacesShortened()
	{
		if (this.cappedNameWithSpacesShortened == null)
		{
			this.cappedNameWithSpacesShortened = Entity.shorten(this.getCappedNameWithSpaces());
		}
		return cappedNameWithSpacesShortened;
	}

	public String getCappedPluralNameWithSpaces()
	{
		if (this.cappedPluralNameWithSpaces == null)
		{
			this.cappedPluralNameWithSpaces = Entity.pluralize(this.getCappedNameWithSpaces());
		}
		return cappedPluralNameWithSpaces;
	}
}
