/*
 * Struts form backing the product list; it adds only a serialization version and a logger to
 * BaseDynaForm.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductListForm extends BaseDynaForm {

    private static final long serialVersionUID = 3546360613266863672L;

    static Log log = LogFactory.getLog(ProductListForm.class);
}
