/*
 * Turns an order into a QuickBooks Online sales receipt and posts it. syncOrder reads every
 * connection setting under a suffix built from qboSandboxOrLive, refreshes the tokens when needed,
 * and posts the JSON of salesReceipt with a bearer header. It returns either the new receipt's Id
 * or an error map. salesReceipt flattens the items of every delivery into lines and adds shipping
 * and discount lines, and line gives each of them the same shape.
 */
package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.DateUtils;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Posts an order to QuickBooks Online as a sales receipt (qboApiBaseUrl-<mode>, company
 * qboRealmId-<mode>), refreshing the tokens first when the access token has expired.
 */
public class BasicQboOrderProcessor extends BaseBusinessProcessor implements QboOrderProcessor {

	static Log log = LogFactory.getLog(BasicQboOrderProcessor.class);

	public Map syncOrder(Order order) throws Exception {
		// The suffix makes token, expiration, base URL and realm all come from one mode; a setting
		// value v makes the next key read qboAccessTokenExpiration-v.
		String mode = "-" + getSettings().getValue("qboSandboxOrLive");
		String expiration = getSettings().getValue("qboAccessTokenExpiration" + mode);
		// A blank expiration is handled like a past one, so the tokens are refreshed before
		// anything is posted.
		if (StringUtils.isBlank(expiration) || DateUtils.dateTimeFromString(expiration).before(new Date())) {
			QboConnectionProcessor connection = getBusinessObjectFactory().createObject(QboConnectionProcessor.class);
			connection.setSettings(getSettings());
			Map<String, Object> tokens = connection.refreshTokens();
			// A failed refresh returns the refresh result itself, with its error entry, and
			// nothing is posted.
			if (tokens.get("error") != null)
				return tokens;
			Settings settings = getBusinessObjectFactory().createObject(Settings.class);
			// The settings built from the new tokens replace this processor's settings, so the
			// Authorization header below reads the refreshed access token.
			setSettings(settings.processSettings(tokens));
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + getSettings().getValue("qboAccessToken" + mode));
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/json");
		String url = getSettings().getValue("qboApiBaseUrl" + mode) + "/v3/company/" + getSettings().getValue("qboRealmId" + mode)
				+ "/salesreceipt?minorversion=65";
		// Gson parses the reply into a map, or gives null when the reply is empty.
		Map response = new Gson().fromJson(utils().sendHTTPPost(url, new Gson().toJson(salesReceipt(order)), true, headers, "UTF-8", 30), Map.class);
		// Any reply without a SalesReceipt object counts as a failure, reported with the reply's
		// Fault entry when there is a reply.
		if (response == null || response.get("SalesReceipt") == null)
			return BasicQboConnectionProcessor.error(null, response == null ? null : String.valueOf(response.get("Fault")));
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("qboSalesReceiptId", ((Map) response.get("SalesReceipt")).get("Id"));
		return results;
	}

	protected Map<String, Object> salesReceipt(Order order) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		double sum = 0;
		if (order.getOrderDeliveryCollection() != null)
			for (Object d : order.getOrderDeliveryCollection()) for (Object o : ((OrderDelivery) d).getOrderItemCollection()) {
				OrderItem item = (OrderItem) o;
				double total = item.getTotal() == null ? 0 : item.getTotal();
				Map<String, Object> detail = new HashMap<String, Object>();
				detail.put("Qty", item.getQuantity());
				// Unit price comes from the line total: a total of 30 over a quantity of 4 gives
				// 7.5, and a zero quantity gives 0 instead of dividing.
				detail.put("UnitPrice", item.getQuantity() == 0 ? 0 : total / item.getQuantity());
				lines.add(line(item.getCode() + " " + item.getName(), total, "SalesItemLineDetail", detail));
				sum += total;
			}
		double shipping = order.getShipping() == null ? 0 : order.getShipping(), tax = order.getTax() == null ? 0 : order.getTax();
		if (shipping != 0)
			lines.add(line("Shipping", shipping, "SalesItemLineDetail", new HashMap<String, Object>()));
		// The discount is whatever the order total falls short of items plus shipping plus tax:
		// items 100, shipping 10, tax 8 and total 108 give 10. A gap of half a cent or less, or a
		// total above that sum, adds no line.
		double discount = sum + shipping + tax - (order.getTotal() == null ? 0 : order.getTotal());
		if (discount > 0.005)
			lines.add(line("Discount", utils().roundForMoney(discount), "DiscountLineDetail", new HashMap<String, Object>()));
		Map<String, Object> receipt = new HashMap<String, Object>(), taxDetail = new HashMap<String, Object>(), email = new HashMap<String, Object>();
		receipt.put("DocNumber", String.valueOf(order.getOrderNumber()));
		if (order.getCompleted() != null)
			receipt.put("TxnDate", order.getCompleted().substring(0, 10));
		receipt.put("Line", lines);
		// Tax is sent once in TxnTaxDetail and never as a line.
		taxDetail.put("TotalTax", tax);
		receipt.put("TxnTaxDetail", taxDetail);
		email.put("Address", order.getEmail1());
		receipt.put("BillEmail", email);
		receipt.put("PrivateNote", order.getBillingFirstName() + " " + order.getBillingLastName());
		return receipt;
	}

	/**
	 * The detail map is stored under a key equal to the detail type, the same name DetailType
	 * carries.
	 */
	protected Map<String, Object> line(String description, double amount, String type, Map<String, Object> detail) {
		Map<String, Object> line = new HashMap<String, Object>();
		line.put("Description", description);
		line.put("Amount", amount);
		line.put("DetailType", type);
		line.put(type, detail);
		return line;
	}
}
