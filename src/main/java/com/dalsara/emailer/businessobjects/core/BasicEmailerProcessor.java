package com.dalsara.emailer.businessobjects.core;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the email marketing processors; settings and the business object factory come
 * from BaseBusinessProcessor.
 */
public abstract class BasicEmailerProcessor extends BaseBusinessProcessor implements EmailerProcessor {
	/**
	 * Subclasses that use this logger log under this class's name, not their own.
	 */
	static Log log = LogFactory.getLog(BasicEmailerProcessor.class);
}
