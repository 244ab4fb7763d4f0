/*
 * Runs two grouped HQL reports over completed orders through report, which binds the date range
 * and binds product IDs only when they are given. It then turns each result row into a map keyed
 * by the label plus orders, quantity and total.
 */
package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;

/**
 * Sales reports over completed orders between the startDate and endDate parameters (yyyy-MM-dd):
 * one row a month, or one row a product (productIDs), each with its order count, quantity and total.
 */
public class BasicSalesReportProcessor extends BaseBusinessProcessor implements SalesReportProcessor {

	static Log log = LogFactory.getLog(BasicSalesReportProcessor.class);

	public Collection processMonthlySalesReport(Map parameters) throws Exception {
		// A month is the first seven characters of completed, compared and grouped as a string.
		return report("select substring(o.completed, 1, 7), count(distinct o), sum(o.quantity), sum(o.total) from Order o"
				+ " where o.completed >= :startDate and o.completed <= :endDate group by substring(o.completed, 1, 7) order by 1",
				parameters, "month", null);
	}

	public Collection processSalesByProductReport(Map parameters) throws Exception {
		return report("select i.code || ' ' || i.name, count(distinct i.order), sum(i.quantity), sum(i.total) from OrderItem i"
				+ " where i.order.completed >= :startDate and i.order.completed <= :endDate and i.productID in (:productIDs)"
				+ " group by i.code, i.name order by 1", parameters, "product", (Object[]) parameters.get("productIDs"));
	}

	protected Collection report(String hql, Map parameters, String label, Object[] productIDs) throws Exception {
		Query q = getDaoFactory().startSession().createQuery(hql);
		q.setString("startDate", (String) parameters.get("startDate"));
		// A late time is appended so that any completed value on the end day still compares at or
		// below it: for end date d, d 10:30 sorts before d 23:59:59:999.
		q.setString("endDate", parameters.get("endDate") + " 23:59:59:999");
		// Only the product report passes IDs, because the monthly query has no productIDs
		// parameter to bind.
		if (productIDs != null) {
			q.setParameterList("productIDs", Arrays.asList(productIDs));
		}
		Collection rows = new ArrayList();
		// Columns arrive in select order: label, order count, quantity sum, total sum.
		for (Object[] r : (List<Object[]>) q.list()) {
			Map row = new HashMap();
			row.put(label, r[0]);
			row.put("orders", r[1]);
			row.put("quantity", r[2]);
			row.put("total", r[3]);
			rows.add(row);
		}
		return rows;
	}
}
