/*
 * Fulfils ProductReviewGatewayDAO by forwarding both calls, with their arguments unchanged, to the
 * inherited loadItemsAndCount and editDeleteItems, so all of its behaviour lives in
 * BaseAdminGatewayDAOHibernate.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductReviewGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements ProductReviewGatewayDAO
{

    static Log log = LogFactory.getLog(ProductReviewGatewayDAOHibernate.class);

    @Override
    public Map loadReviewsAndCount(Map params) throws Exception
    {
        // The super. prefix sends the call to the base implementation even if a subclass overrides
        // loadItemsAndCount.
        return super.loadItemsAndCount(params);
    }

    @Override
    public Map editDeleteProductReviews(Map params, BusinessObjectFactory bof) throws Exception
    {
        return editDeleteItems(params, bof);
    }
}
