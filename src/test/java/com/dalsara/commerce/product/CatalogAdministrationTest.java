/*
 * Exercises the store's administrator pages end to end against one installed store: each test
 * sends form requests over HTTP, then checks the page text and reads the database through query to
 * confirm what was stored. The store is installed and the administrator logged in once, before any
 * test runs, so all tests share that server, session and database. Each test creates records under
 * its own codes, so tests don't depend on one another's data or on run order. Uploads go through
 * multipart, which builds the request body by hand and can attach a generated PNG.
 */
package com.dalsara.commerce.product;

import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** Catalog administration through the administrator's pages of the installed store. */
public class CatalogAdministrationTest {

	/**
	 * Runs once for the whole class. Installing must come before the login, because the login
	 * needs a running store; every test depends on both.
	 */
	@BeforeClass
	public static void login() throws Exception {
		StoreServer.install();
		// The administrator session set up here is what lets the later /administrator requests get
		// through without logging in again.
		StoreServer.loginAdministrator();
	}

	@Test
	public void categoryProductWithImageManufacturerAndTheirLists() throws Exception {
		// The category form is sent as multipart, while the manufacturer form on the next line is
		// a plain post; both are expected to answer with the same success text.
		assertTrue(multipart("/administrator/CategoryAdd.do", "code", "Shirts", "name", "Shirts", "addSubmit", "Add").contains("The record was added."));
		assertTrue(StoreServer.post("/administrator/ManufacturerAdd.do", "code", "Maker1", "name", "Maker", "addSubmit", "Add").body.contains("The record was added."));
		// query returns a String here, so the ids are joined straight into later SQL and form
		// values without any conversion.
		String cat = query("select categoryID from sscCategory where code = 'Shirts'"), man = query("select manufacturerID from sscManufacturer where code = 'Maker1'");
		// The "@ts1.png" value makes multipart attach a generated PNG named ts1.png in the
		// smallImageUpload part.
		String added = multipart("/administrator/ProductAdd.do", "code", "TS1", "name", "T shirt", "unitPrice", "19.99", "primaryCategoryID", cat,
				"manufacturerID", man, "smallImageUpload", "@ts1.png", "addSubmit", "Add");
		// On failure, the page body is passed as the assertion message, so the server's error text
		// shows up in the test report.
		assertTrue(added, added.contains("The record was added."));
		String id = query("select productID from sscProduct where code = 'TS1'");
		// With cat 5 and man 3, for example, the expected text is "5 3 /images/ts1.png". This
		// checks the category, the manufacturer and the stored image path in a single query.
		assertEquals(cat + " " + man + " /images/ts1.png", query("select concat(primaryCategoryID, ' ', manufacturerID, ' ', smallImage) from sscProduct where productID = " + id));
		// The upload must also be written to disk under the web application directory, at the same
		// relative path that was stored in smallImage.
		assertTrue(new File(StoreServer.webappDir(), "images/ts1.png").exists());
		// Adding a product also creates one SKU whose number equals the product code; later tests
		// count on that first SKU.
		assertEquals("TS1", query("select skuNumber from sscSKU where productID = " + id));
		assertTrue(StoreServer.get("/administrator/Product.do?searchString=TS1").body.contains("value=\"T shirt\""));
		assertTrue(StoreServer.get("/administrator/Category.do?searchString=Shirts").body.contains("value=\"Shirts\""));
		assertTrue(StoreServer.get("/administrator/Manufacturer.do").body.contains("value=\"Maker1\""));
		// Lists the products of a parent manufacturer, picked through parentIDField, and expects
		// TS1 among them.
		assertTrue(StoreServer.get("/administrator/Product.do?parentIDField=parentManufacturerID&parentManufacturerID=" + man).body.contains("value=\"TS1\""));
		StoreServer.post("/administrator/ProductEditDelete.do", "categoryID", cat, "assignments", "all", "productID", id, "code", "TS1", "name", "T shirt",
				"isActive", "true", "unitPrice", "19.99", "productOrder", "0", "assigned", "1");
		assertEquals(id, query("select productID from sscProductCategory where categoryID = " + cat));
	}

	@Test
	public void editAndDeleteProductCategoryAndManufacturer() throws Exception {
		// The result is not asserted here; the edit and delete steps below fail if the add did not
		// happen.
		multipart("/administrator/ProductAdd.do", "code", "ED1", "name", "Edit me", "unitPrice", "1", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'ED1'");
		assertTrue(multipart("/administrator/ProductEdit.do", "productID", id, "code", "ED1", "name", "Edited", "unitPrice", "2", "editSubmit", "Save").contains("The record was saved."));
		assertEquals("Edited 2", query("select concat(name, ' ', unitPrice) from sscProduct where productID = " + id));
		// Deletion goes through a GET. The next assertion expects the product's SKU rows to be
		// removed along with it.
		assertTrue(StoreServer.get("/administrator/ProductDelete.do?productID=" + id).body.contains("The record was deleted."));
		assertEquals("0", query("select count(*) from sscSKU where productID = " + id));
		multipart("/administrator/CategoryAdd.do", "code", "EDC", "name", "C", "addSubmit", "Add");
		String c = query("select categoryID from sscCategory where code = 'EDC'");
		assertTrue(multipart("/administrator/CategoryEdit.do", "categoryID", c, "code", "EDC", "name", "C2", "editSubmit", "Save").contains("The record was saved."));
		assertEquals("C2", query("select name from sscCategory where categoryID = " + c));
		StoreServer.get("/administrator/CategoryDelete.do?categoryID=" + c);
		StoreServer.post("/administrator/ManufacturerAdd.do", "code", "EDM", "name", "M", "addSubmit", "Add");
		String m = query("select manufacturerID from sscManufacturer where code = 'EDM'");
		StoreServer.post("/administrator/ManufacturerEdit.do", "manufacturerID", m, "code", "EDM", "name", "M2", "editSubmit", "Save");
		assertEquals("M2", query("select name from sscManufacturer where manufacturerID = " + m));
		StoreServer.get("/administrator/ManufacturerDelete.do?manufacturerID=" + m);
		// Opening the edit form of a deleted manufacturer must still answer 200 rather than an
		// error status; the body is the failure message.
		Response gone = StoreServer.get("/administrator/ManufacturerEditForm.do?manufacturerID=" + m);
		assertEquals(gone.body, 200, gone.status);
		// Each subquery counts 0 or 1 rows, so "0 0" means both the category and the manufacturer
		// rows are gone.
		assertEquals("0 0", query("select concat((select count(*) from sscCategory where categoryID = " + c + "), ' ', (select count(*) from sscManufacturer where manufacturerID = " + m + "))"));
	}

	@Test
	public void productListOpensAfterItsPrimaryCategoryIsDeleted() throws Exception {
		multipart("/administrator/CategoryAdd.do", "code", "PCD", "name", "Gone", "addSubmit", "Add");
		String c = query("select categoryID from sscCategory where code = 'PCD'");
		multipart("/administrator/ProductAdd.do", "code", "PCD1", "name", "Orphan", "unitPrice", "1", "primaryCategoryID", c, "addSubmit", "Add");
		// The product keeps a primaryCategoryID that no longer matches any category. The product
		// list must still render it with status 200.
		StoreServer.get("/administrator/CategoryDelete.do?categoryID=" + c);
		Response r = StoreServer.get("/administrator/Product.do?searchString=PCD1");
		assertTrue(r.body, r.status == 200 && r.body.contains("value=\"Orphan\""));
	}

	@Test
	public void emptyProductCodeIsMadeFromTheName() throws Exception {
		// The code is sent empty on purpose; the server has to build it from the name.
		String page = multipart("/administrator/ProductAdd.do", "code", "", "name", "No code", "unitPrice", "1", "addSubmit", "Add");
		assertTrue(page, page.contains("The record was added."));
		// Traced: "No code" is lowercased and its space becomes a hyphen, giving "no-code". The
		// row is found by name because the code is unknown beforehand.
		assertEquals("no-code", query("select code from sscProduct where name = 'No code'"));
	}

	@Test
	public void colourAttributeWithTwoOptionsBuildsSkus() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "AT1", "name", "Shirt with colours", "unitPrice", "5", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'AT1'");
		assertTrue(StoreServer.post("/administrator/AttributeAdd.do", "productID", id, "attributeCode", "colourAT1", "attributeName", "Colour",
				"attributeType", "dropdown", "addSubmit", "Add").body.contains("The record was added."));
		String a = query("select attributeID from sscAttribute where attributeCode = 'colourAT1'");
		assertEquals(a, query("select attributeID from sscProductAttribute where productID = " + id));
		for (String o : new String[] {"red", "blue"}) {
			assertTrue(multipart("/administrator/OptionAdd.do", "attributeID", a, "optionCode", o, "optionName", o, "addSubmit", "Add").contains("The record was added."));
		}
		assertTrue(StoreServer.get("/administrator/Option.do?attributeID=" + a).body.contains("value=\"blue\""));
		// The builder reports two new SKUs, one for each option, red and blue.
		assertTrue(StoreServer.get("/administrator/SKUBuilder.do?skusToBuild=productSkus&productID=" + id).body.contains("SKUs built: 2 added"));
		// the request's transaction is committed as the response ends
		for (int i = 0; i < 20 && !"3".equals(query("select count(*) from sscSKU where productID = " + id)); i++) {
			// Waits at most 20 × 100 ms, about two seconds, for the count to reach 3: the SKU made
			// with the product plus the two built ones.
			Thread.sleep(100);
		}
		assertEquals("3", query("select count(*) from sscSKU where productID = " + id));
		// Built SKU numbers join the product code with attribute=option pairs, as in
		// "AT1|colourAT1=red".
		assertTrue(StoreServer.get("/administrator/SKU.do?productID=" + id).body.contains("AT1|colourAT1=red"));
		assertTrue(StoreServer.get("/administrator/Attribute.do?parentIDField=productID&productID=" + id + "&assignments=all").body.contains("value=\"colourAT1\""));
		String red = query("select optionID from sscOption where optionCode = 'red' and attributeID = " + a), blue = query("select optionID from sscOption where optionCode = 'blue' and attributeID = " + a);
		// Each attributeOption value has the form "attributeID|optionID". Both values name the
		// same attribute, so the server must reject the SKU.
		String twice = StoreServer.post("/administrator/SKUAdd.do", "productID", id, "attributeOption1", a + "|" + red, "attributeOption2", a + "|" + blue,
				"skuNumber", "AT1TWICE", "skuName", "Colour twice", "addSubmit", "Add").body;
		assertTrue(twice, twice.contains("Attribute 1 needs an option."));
		// The rejected SKU must leave no row behind.
		assertEquals("0", query("select count(*) from sscSKU where skuNumber = 'AT1TWICE'"));
	}

	@Test
	public void tenPercentDiscountOnAProductWithARange() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "DS1", "name", "Discounted", "unitPrice", "10", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'DS1'");
		Response r = StoreServer.post("/administrator/DiscountAdd.do", "productID", id, "code", "TENDS1", "name", "Ten percent",
				"rewardType", "[percentage]", "rewardPercentage", "10", "isActive", "true", "addSubmit", "Add");
		assertTrue(r.body, r.body.contains("The record was added."));
		String d = query("select discountID from sscDiscount where code = 'TENDS1'");
		assertTrue(r.body, r.body.contains("<a href=\"DiscountEditForm.do?discountID=" + d + "\">"));
		assertEquals("10 [percentage]", query("select concat(reward, ' ', rewardType) from sscDiscount where discountID = " + d));
		// Adding a discount with a productID links it to that product's SKU through
		// sscSKUDiscount.
		assertEquals(d, query("select sd.discountID from sscSKUDiscount sd, sscSKU s where sd.skuID = s.skuID and s.productID = " + id));
		assertTrue(StoreServer.get("/administrator/Discount.do").body.contains("value=\"TENDS1\""));
		String ofProduct = StoreServer.get("/administrator/Discount.do?parentIDField=productID&productID=" + id + "&assignments=all").body;
		String sku = query("select skuID from sscSKU where productID = " + id);
		// The product's discount list shows the SKU in a hidden skuIDs input next to the code
		// field. The closing </html> checks that the whole page was rendered.
		assertTrue(ofProduct, ofProduct.contains("<td>DS1 <input type=\"hidden\" name=\"skuIDs\" value=\"" + sku + "\"></td><td><input type=\"text\" name=\"code\" value=\"TENDS1\">") && ofProduct.contains("</html>"));
		// The first pass, with 0, removes the link made at creation and the count becomes 0; the
		// second pass, with 1, restores it and the count becomes 1. The count must equal the
		// posted value each time.
		for (String assigned : new String[] {"0", "1"}) {
			r = StoreServer.post("/administrator/DiscountEditDelete.do", "parentIDField", "productID", "productID", id, "assignments", "all", "discountID", d,
					"skuIDs", sku, "code", "TENDS1", "name", "Ten percent", "rewardType", "[percentage]", "reward", "10", "assigned", assigned);
			assertTrue(r.body, r.body.contains("The records were saved."));
			assertEquals(assigned, query("select count(*) from sscSKUDiscount where discountID = " + d));
		}
		// A range for quantities 2 to 5 with a 15 percent reward; its reward is also taken from
		// rewardPercentage.
		StoreServer.post("/administrator/DiscountRangeAdd.do", "discountID", d, "floor", "2", "ceiling", "5", "rewardType", "[percentage]", "rewardPercentage", "15", "addSubmit", "Add");
		assertEquals("15", query("select reward from sscDiscountRange where discountID = " + d));
		// An empty code must be refused with a validation message instead of being saved.
		assertTrue(StoreServer.post("/administrator/DiscountAdd.do", "code", "", "name", "x", "rewardType", "[amount]", "rewardAmount", "1", "addSubmit", "Add").body.contains("Code is required"));
		// On the add form, the itemsAppliesType select must offer [global] as its first option.
		assertTrue(StoreServer.get("/administrator/DiscountAddForm.do").body.contains("<select name=\"itemsAppliesType\"><option value=\"[global]\""));
	}

	@Test
	public void productSettingsImagesAndDisplayAndCategorySettings() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "PS1", "name", "With settings", "unitPrice", "3", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'PS1'");
		// valueType names the column that holds the value, so "cotton" goes into smallValue.
		assertTrue(StoreServer.post("/administrator/ProductSettingAdd.do", "productID", id, "type", "USERDEFINED", "valueType", "smallValue",
				"code", "fabric", "name", "Fabric", "value", "cotton", "addSubmit", "Add").body.contains("The record was added."));
		assertTrue(StoreServer.get("/administrator/ProductSetting.do?productID=" + id).body.contains("value=\"cotton\""));
		// Uploads one additional image as an IMAGE setting. The next check expects three IMAGE
		// rows for this product after that single upload.
		String image = multipart("/administrator/ProductSettingAddImage.do", "productID", id, "type", "IMAGE", "valueType", "smallValue", "additionalImageUpload", "@more.png");
		assertTrue(image, image.contains("The record was added."));
		assertEquals("3", query("select count(*) from sscProductSetting where type = 'IMAGE' and productID = " + id));
		String s = query("select productSettingID from sscProductSetting where code = 'fabric' and productID = " + id);
		// Deletion is triggered by deleteID naming the same setting.
		StoreServer.post("/administrator/ProductSettingEditDelete.do", "productID", id, "productSettingID", s, "deleteID", s);
		assertEquals("0", query("select count(*) from sscProductSetting where code = 'fabric' and productID = " + id));
		assertTrue(StoreServer.get("/administrator/ProductSettingsDisplay.do?productID=" + id).body.contains("SEO Title Tag"));
		StoreServer.post("/administrator/ProductSettings.do", "productID", id, "type", "DISPLAY", "code", "seoTitleTag", "name", "SEO Title Tag",
				"description", "d", "valueType", "mediumValue", "value", "Best shirt");
		assertEquals("Best shirt", query("select mediumValue from sscProductSetting where code = 'seoTitleTag' and productID = " + id));
		multipart("/administrator/CategoryAdd.do", "code", "CS1", "name", "With settings", "addSubmit", "Add");
		String c = query("select categoryID from sscCategory where code = 'CS1'");
		// The category setting is saved with valueType smallValue, and the settings form must then
		// show the value.
		StoreServer.post("/administrator/CategorySettings.do", "categoryID", c, "type", "DISPLAY", "code", "pageLayoutStyle", "name", "Layout",
				"description", "d", "valueType", "smallValue", "value", "fullLayout");
		assertTrue(StoreServer.get("/administrator/CategorySettingsForm.do?categoryID=" + c).body.contains("value=\"fullLayout\""));
	}

	@Test
	public void cloneAndSortProducts() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "CL1", "name", "Original", "unitPrice", "4", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'CL1'");
		// Clones CL1 with the code prefix "copy-", giving copy-CL1, and carries over attributes,
		// categories and related products.
		Response r = StoreServer.post("/administrator/ProductClone.do", "productID", id, "codePrefix", "copy-", "cloneAttributes", "assign",
				"cloneCategories", "assign", "cloneRelatedProducts", "assign");
		assertTrue(r.body, r.body.contains("copy-CL1"));
		// "isActive + 0" turns the flag into a number. The clone keeps the name but is expected to
		// be inactive, hence "Original 0".
		assertEquals("Original 0", query("select concat(name, ' ', isActive + 0) from sscProduct where code = 'copy-CL1'"));
		assertTrue(StoreServer.get("/administrator/ProductSorter.do?sortBy=code").body.contains("Products sorted by code"));
		// Returns 1 once CL1 is ordered before copy-CL1. Sorting by code puts "CL1" first, because
		// 'L' comes before 'o'/'O' at the second character.
		String sorted = "select (select productOrder from sscProduct where code = 'CL1') < (select productOrder from sscProduct where code = 'copy-CL1')";
		// The same wait as in the SKU test: at most 20 tries at 100 ms each, until the new order
		// is visible to query.
		for (int i = 0; i < 20 && !"1".equals(query(sorted)); i++) {
			Thread.sleep(100);
		}
		assertEquals("1", query(sorted));
	}

	@Test
	public void reviewIsApprovedAndRelatedProductAssigned() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "RV1", "name", "Reviewed", "unitPrice", "6", "addSubmit", "Add");
		multipart("/administrator/ProductAdd.do", "code", "RV2", "name", "Related", "unitPrice", "7", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'RV1'"), other = query("select productID from sscProduct where code = 'RV2'");
		// a review as the storefront stores it: waiting (status 0)
		update("insert into sscProductReview (productID, status, rating, title, review) values (" + id + ", 0, 4, 'Nice', 'Good shirt')");
		String r = query("select productReviewID from sscProductReview where productID = " + id);
		assertTrue(StoreServer.get("/administrator/ProductReviewEditForm.do?productReviewID=" + r).body.contains("Good shirt"));
		StoreServer.post("/administrator/ProductReviewEdit.do", "productReviewID", r, "status", "1");
		assertEquals("1 Nice", query("select concat(status, ' ', title) from sscProductReview where productReviewID = " + r));
		// With parentIDField set to parentProductID, assigning RV2 makes it a related product of
		// RV1 rather than a category member.
		StoreServer.post("/administrator/ProductEditDelete.do", "parentIDField", "parentProductID", "parentProductID", id, "assignments", "all",
				"productID", other, "code", "RV2", "name", "Related", "isActive", "true", "unitPrice", "7", "productOrder", "0", "assigned", "1");
		assertEquals(other, query("select productID from sscRelatedProduct where parentProductID = " + id));
	}

	@Test
	public void skuAndProductAssignmentsReturnToTheParentsList() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "AS1", "name", "Assigned", "unitPrice", "2", "addSubmit", "Add");
		multipart("/administrator/CategoryAdd.do", "code", "ASC", "name", "Assign here", "addSubmit", "Add");
		StoreServer.post("/administrator/DiscountAdd.do", "code", "ASD", "name", "One off", "rewardType", "[amount]", "rewardAmount", "1", "isActive", "true", "addSubmit", "Add");
		// The SKU looked up here is the one created together with AS1.
		String id = query("select productID from sscProduct where code = 'AS1'"), sku = query("select skuID from sscSKU where productID = " + id),
				c = query("select categoryID from sscCategory where code = 'ASC'"), d = query("select discountID from sscDiscount where code = 'ASD'");
		// Assigns by skuNumber, not skuID. The response must show the resolved skuID and mark "1"
		// as the selected assignment.
		String r = StoreServer.post("/administrator/SKUAssign.do", "skuNumber", "AS1", "discountID", d, "parentIDField", "discountID", "assigned", "1").body;
		assertTrue(r, r.contains("The records were saved.") && r.contains("name=\"skuID\" value=\"" + sku + "\"") && r.contains("<option value=\"1\" selected"));
		assertEquals(sku, query("select skuID from sscSKUDiscount where discountID = " + d));
		// This time the same SKU is picked by skuID; assigned set to 0 removes the link again.
		StoreServer.post("/administrator/SKUAssign.do", "skuID", sku, "discountID", d, "parentIDField", "discountID", "assigned", "0");
		assertEquals("0", query("select count(*) from sscSKUDiscount where discountID = " + d));
		// An id that matches no SKU must give "Record not found" for both assign and edit.
		assertTrue(StoreServer.post("/administrator/SKUAssign.do", "skuID", "999999", "discountID", d, "parentIDField", "discountID", "assigned", "1").body.contains("Record not found"));
		assertTrue(StoreServer.post("/administrator/SKUEdit.do", "skuID", "999999", "skuNumber", "AS1GONE", "editSubmit", "Save").body.contains("Record not found"));
		r = StoreServer.post("/administrator/ProductAssign.do", "code", "AS1", "categoryID", c, "parentIDField", "categoryID", "assigned", "1").body;
		assertTrue(r, r.contains("The records were saved.") && r.contains("value=\"AS1\""));
		assertEquals(id, query("select productID from sscProductCategory where categoryID = " + c));
		assertTrue(StoreServer.get("/administrator/Product.do?categoryID=" + c).body.contains("value=\"AS1\""));
		// With neither a code nor a productID, the request must be refused with that message.
		assertTrue(StoreServer.post("/administrator/ProductAssign.do", "categoryID", c, "parentIDField", "categoryID").body.contains("Product code or Product ID is required"));
	}

	@Test
	public void selectedProductsGoToTheSalesReport() throws Exception {
		multipart("/administrator/ProductAdd.do", "code", "SR1", "name", "Reported", "unitPrice", "2", "addSubmit", "Add");
		String id = query("select productID from sscProduct where code = 'SR1'");
		// Each listed product carries a selectedID checkbox value equal to its id, which the next
		// request sends back.
		assertTrue(StoreServer.get("/administrator/Product.do?searchString=SR1").body.contains("name=\"selectedID\" value=\"" + id + "\""));
		// The runSalesReport action opens the report's date form with the selected product already
		// chosen.
		String r = StoreServer.post("/administrator/ProductProcessSelected.do", "selectedID", id, "withSelected", "runSalesReport").body;
		assertTrue(r, r.contains("Select a date range for the report.") && r.contains("<option value=\"" + id + "\" selected>"));
		// Selecting no records and choosing no action each give their own message.
		assertTrue(StoreServer.post("/administrator/ProductProcessSelected.do", "withSelected", "runSalesReport").body.contains("No records were selected."));
		assertTrue(StoreServer.post("/administrator/ProductProcessSelected.do", "selectedID", id, "withSelected", "").body.contains("No action was selected."));
	}

	@Test
	public void savesRefreshTheStorefrontMenuAndManufacturers() throws Exception {
		// Loads the storefront once before any change, so the checks below see pages served after
		// the admin saves and not only a first render.
		StoreServer.get("/Welcome.do");
		StoreServer.post("/administrator/ManufacturerAdd.do", "code", "MC1", "name", "Menu Maker", "isActive", "true", "addSubmit", "Add");
		assertTrue(StoreServer.get("/Manufacturers.do").body.contains("Menu Maker"));
		multipart("/administrator/CategoryAdd.do", "code", "MC2", "name", "Menu cat", "isActive", "true", "addSubmit", "Add");
		String c = query("select categoryID from sscCategory where code = 'MC2'");
		multipart("/administrator/CategoryEdit.do", "categoryID", c, "code", "MC2", "name", "Menu renamed", "isActive", "true", "editSubmit", "Save");
		String menu = StoreServer.get("/Welcome.do").body;
		// The menu must show the new category name and no longer show the old one.
		assertTrue(menu, menu.contains("Menu renamed") && !menu.contains("Menu cat"));
	}

	/**
	 * Builds a 20×20 RGB image, all black since new pixels start at zero, and encodes it as PNG
	 * bytes in memory. It is called once for each file part.
	 */
	static byte[] png() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	/** A multipart form POST as a browser sends it; a value "@name.png" uploads a small PNG image. */
	public static String multipart(String path, String... nameValues) throws Exception {
		// The boundary must not appear inside any part. The values sent here are short form fields
		// and PNG bytes.
		String b = "----catalogtest";
		HttpURLConnection con = (HttpURLConnection) new URL(StoreServer.url(path)).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = con.getOutputStream()) {
			// Reads nameValues in name/value pairs. An odd count makes nameValues[i + 1] throw.
			for (int i = 0; i < nameValues.length; i += 2) {
				// Each part is written as "--boundary", a Content-Disposition header and a blank
				// line, then the content followed by CRLF.
				String v = nameValues[i + 1], head = "--" + b + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"";
				boolean file = v.startsWith("@");
				// For a file part, the filename is the value without its "@"; "@ts1.png", for
				// example, gives filename="ts1.png" with the image/png type.
				out.write((head + (file ? "; filename=\"" + v.substring(1) + "\"\r\nContent-Type: image/png" : "") + "\r\n\r\n").getBytes("UTF-8"));
				out.write(file ? png() : v.getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, with its trailing "--", ends the body. The stream is closed
			// before the response is read.
			out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		}
		// Error statuses of 400 and above are read from the error stream, so callers receive the
		// error page text instead of an exception.
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		// Returns the whole response body decoded as UTF-8; the status code is not returned.
		return bytes.toString("UTF-8");
	}
}
