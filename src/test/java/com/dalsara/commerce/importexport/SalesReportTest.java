/*
 * Exercises the sales reports and the order export against one order and one item written straight
 * into the database in setUp, so every expected figure is known in advance. The order has quantity
 * 2 and a total of 42.50, in a single month inside the chosen year range. Its item's productID is
 * the number the by-product report asks for. The last test checks that a report posted with empty
 * dates comes back to its own form with an error.
 */
package com.dalsara.commerce.importexport;

import static com.dalsara.commerce.StoreServer.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.customer.Shopper;

/** The monthly and the by-product sales reports, on screen and as CSV, and the export of orders. */
public class SalesReportTest {

	@BeforeClass
	public static void setUp() throws Exception {
		install();
		loginAdministrator();
		// update's return value is used as the new order's ID in the item row below.
		int order = Shopper.update("INSERT INTO sscOrder (orderNumber, total, quantity, created, lastModified, completed, status)"
				+ " VALUES (1901, 42.50, 2, '2019-03-05 10:00:00', '2019-03-05 10:00:00', '2019-03-05 10:00:00', 'complete')");
		Shopper.update("INSERT INTO sscOrderItem (orderID, total, quantity, productID, code, name, unitPrice, isActive)"
				+ " VALUES (?, 42.50, 2, 1901, 'R1901', 'Report Item', 21.25, 1)", order);
	}

	@Test
	public void monthlyReportShowsTheMonthsTotalOnScreenAndAsCsv() throws Exception {
		assertTrue(get("/administrator/MonthlySalesForm.do").body.contains("Run the report"));
		Response screen = post("/administrator/MonthlySales.do", "startDate", "2019-01-01", "endDate", "2019-12-31", "outputFormat", "screen");
		// The report shows one order with quantity 2 and a total of 42.5 for the order's month;
		// the total is printed without the trailing zero.
		assertTrue(screen.body, screen.body.contains("<td>2019-03</td><td>1</td><td>2</td><td class=\"total\">42.5</td>"));
		Response csv = post("/administrator/MonthlySales.do", "startDate", "2019-01-01", "endDate", "2019-12-31", "outputFormat", "csv", "headerRow", "true");
		assertTrue(csv.body, csv.body.contains("month,orders,quantity,total") && csv.body.contains("2019-03,1,2,42.5"));
	}

	@Test
	public void salesByProductReportShowsTheChosenProduct() throws Exception {
		Response report = post("/administrator/SalesByProduct.do", "startDate", "2019-01-01", "endDate", "2019-12-31", "outputFormat", "screen", "productIDs", "1901");
		assertTrue(report.body, report.body.contains("<td>R1901 Report Item</td><td>1</td><td>2</td>"));
	}

	@Test
	public void exportOfOrdersListsTheOrder() throws Exception {
		assertTrue(get("/administrator/ExportForm.do").body.contains("Data to export"));
		Response csv = post("/administrator/Export.do", "tableName", "sscorder", "outputFormat", "csv", "headerRow", "true",
				"ordersAll", "true", "statusAll", "true", "fieldsAll", "true");
		// The export quotes every value; the order number must appear, and no application settings
		// may leak into the file.
		assertTrue(csv.body, csv.body.contains("\"orderNumber\"") && csv.body.contains("\"1901\"") && !csv.body.contains("appSettings"));
	}

	@Test
	public void aReportWithoutDatesComesBackToItsForm() throws Exception {
		Response refused = post("/administrator/MonthlySales.do", "startDate", "", "endDate", "", "outputFormat", "screen");
		assertTrue(refused.body, refused.body.contains("Run the report") && refused.body.contains("class=\"error\""));
	}
}
