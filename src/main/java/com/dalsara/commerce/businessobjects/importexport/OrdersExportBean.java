package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

import org.apache.commons.beanutils.LazyDynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One row of the order export. Its properties are the column aliases of the named query
 * orders.exportSelectAll (for example payment_creditCardNumber); being a lazy dyna bean, it takes
 * whatever columns BeanUtils.populate gives it.
 */
public class OrdersExportBean extends LazyDynaBean implements BusinessObject {

	private static final long serialVersionUID = 7709516040233741520L;
	static Log log = LogFactory.getLog(OrdersExportBean.class);

	/**
	 * Each entry becomes a property, with its key turned to text by String.valueOf. Null parms
	 * leave the bean unchanged.
	 */
	public void initialize(Map parms) throws Exception {
		if (parms != null) for (Object key : parms.keySet()) set(String.valueOf(key), parms.get(key));
	}
}
