/*
 * Entity subtype built from a name and app components, with no members of its own.
 */
package com.dalsara.commerce.administrator.extender;

import java.util.Properties;

public class ForeignKey extends Entity
{

	public ForeignKey(String incomingName, Properties appComponents)
	{
		super(incomingName, appComponents);
	}

}
