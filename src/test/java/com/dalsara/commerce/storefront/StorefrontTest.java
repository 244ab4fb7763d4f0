/*
 * Checks the storefront end to end against a catalog written by direct SQL. It covers the
 * category, product, manufacturer, content and SEO pages, the product form's add to cart, the
 * header and footer settings, the not-found answers, Lucene search through the pages and through
 * LuceneSearcher, and product reviews. The setup inserts a category with two products and a
 * content page. One product has a manufacturer, a SKU, an attribute option and a related product.
 * The setup then runs the command-line reindex so the search tests have an index. Every code
 * starts with sf, and the category link insert relies on that.
 */
package com.dalsara.commerce.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.CommandLineSupport;
import com.dalsara.commerce.businessobjects.core.SettingsBean;
import com.dalsara.commerce.businessobjects.product.LuceneSearcher;
import com.dalsara.commerce.businessobjects.product.SearchList;
import com.dalsara.commerce.businessobjects.product.SearchListBean;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.customer.core.AppLinkTag;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storefront catalog and search jobs: a category with two products of one manufacturer,
 * indexed by the command-line reindex, then browsed and searched as a shopper does.
 */
public class StorefrontTest {

	@BeforeClass
	public static void catalogAndIndex() throws Exception {
		StoreServer.install();
		// sfShipping has isContentPage set, so it is served by Content.do and the content path.
		// Widget's manufacturer ID is selected by code, so the manufacturer row must be inserted
		// first. Gadget has no manufacturer, which the manufacturer page test relies on. The last
		// insert links each sf product existing at that point to sfGear and sets
		// productCategoryOrder to the product's ID, so Widget, inserted first, is expected first
		// in category order.
		sql("INSERT INTO sscCategory (code, name, description) VALUES ('sfGear', 'Garden gear', 'Tools')",
				"INSERT INTO sscCategory (code, name, description, isContentPage) VALUES ('sfShipping', 'Shipping terms', 'We ship weekly', 1)",
				"INSERT INTO sscManufacturer (code, name) VALUES ('sfAcme', 'Acme Works')",
				"INSERT INTO sscProduct (code, name, description, unitPrice, manufacturerID) SELECT 'sfWidget', 'Widget Deluxe', 'a shiny brass gizmo', 9.5, manufacturerID FROM sscManufacturer WHERE code = 'sfAcme'",
				"INSERT INTO sscProduct (code, name, description, unitPrice) VALUES ('sfGadget', 'Gadget Basic', 'a dull iron thing', 4)",
				"INSERT INTO sscSKU (productID, skuNumber, skuName) SELECT productID, 'SF-W-1', 'Brass widget' FROM sscProduct WHERE code = 'sfWidget'",
				"INSERT INTO sscAttribute (attributeCode, attributeName) VALUES ('sfColor', 'Colour')",
				"INSERT INTO sscOption (attributeID, optionCode, optionName) SELECT attributeID, 'sfRed', 'Red' FROM sscAttribute WHERE attributeCode = 'sfColor'",
				"INSERT INTO sscProductAttribute (productID, attributeID) SELECT p.productID, a.attributeID FROM sscProduct p, sscAttribute a WHERE p.code = 'sfWidget' AND a.attributeCode = 'sfColor'",
				"INSERT INTO sscRelatedProduct (parentProductID, productID) SELECT w.productID, g.productID FROM sscProduct w, sscProduct g WHERE w.code = 'sfWidget' AND g.code = 'sfGadget'",
				"INSERT INTO sscProductCategory (productID, categoryID, productCategoryOrder) SELECT p.productID, c.categoryID, p.productID FROM sscProduct p, sscCategory c WHERE c.code = 'sfGear' AND p.code LIKE 'sf%'");
		// The index must exist before any search test runs, and this run also exercises the script
		// itself.
		reindex();
	}

	/** As the README says: WEB-INF/commandLineReindexLucene.sh .. (the webapp root, where the default luceneIndexDir '' points). */
	static void reindex() throws Exception {
		// Output goes to a file so the end marker can be checked after the process exits.
		File log = new File("target/reindex.log");
		// Run through sh so the script needs no execute permission.
		ProcessBuilder pb = new ProcessBuilder("sh", new File(StoreServer.webappDir(), "WEB-INF/commandLineReindexLucene.sh").getPath(), "..");
		// Putting the running JVM's bin first makes the script use the same java as the tests.
		pb.environment().put("PATH", System.getProperty("java.home") + "/bin:" + System.getenv("PATH"));
		Process p = pb.redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false on a timeout, which fails here instead of hanging the build.
		assertTrue(p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
		// The log line shows the run finished, and segments.gen in the webapp root shows the index
		// was written where the searcher test looks.
		assertTrue(FileUtils.readFileToString(log, "UTF-8").contains("Ending Lucene reindexing."));
		assertTrue(new File(StoreServer.webappDir(), "segments.gen").exists());
	}

	static void sql(String... statements) throws Exception {
		// Runs in the given order, because later statements select rows that earlier ones insert.
		for (String st : statements) {
			Shopper.update(st);
		}
	}

	@Test
	public void browseCategoryProductAndManufacturer() throws Exception {
		Response r = StoreServer.get("/Category.do?code=sfGear");
		assertTrue(r.body, r.body.contains("Garden gear") && r.body.contains("Widget Deluxe") && r.body.contains("Gadget Basic"));
		// The category page must link to the product by its code.
		assertTrue(r.body, r.body.contains("/Product.do?code=sfWidget"));
		r = StoreServer.get("/Product.do?code=sfWidget");
		assertTrue(r.body, r.body.contains("Widget Deluxe") && r.body.contains("a shiny brass gizmo") && r.body.contains("Acme Works"));
		// The SKU number, the attribute name, the option name and the related Gadget link all come
		// from rows inserted in setup.
		assertTrue(r.body, r.body.contains("SF-W-1") && r.body.contains("Colour") && r.body.contains(">Red<") && r.body.contains("/Product.do?code=sfGadget"));
		r = StoreServer.get("/Manufacturer.do?code=sfAcme");
		// Gadget has no manufacturer, so it must not appear on Acme's page.
		assertTrue(r.body, r.body.contains("Acme Works") && r.body.contains("Widget Deluxe") && !r.body.contains("Gadget Basic"));
		assertTrue(StoreServer.get("/ProductList.do").body.contains("Gadget Basic"));
		assertTrue(StoreServer.get("/AboutPage.do").body.contains("About us"));
		// An unknown action answers 404.
		assertEquals(404, StoreServer.get("/NoSuchPage.do").status);
		assertTrue(StoreServer.get("/Content.do?code=sfShipping").body.contains("We ship weekly"));
		// The /content/ path reaches the same page; here its name is checked, where Content.do was
		// checked for the description.
		assertTrue(StoreServer.get("/content/sfShipping").body.contains("Shipping terms"));
		assertTrue(StoreServer.get("/Welcome.do").body.contains("id=\"categoryMenu\""));
		assertTrue(StoreServer.get("/Manufacturers.do").body.contains("<ul id=\"manufacturers\">"));
		// ajax=true is expected to return the listing without the page frame that shows the store
		// name.
		r = StoreServer.get("/Category.do?code=sfGear&ajax=true");
		assertTrue(r.body, r.body.contains("Widget Deluxe") && !r.body.contains("storeName"));
	}

	/** The product page's add-to-cart form, posted as a browser does: its fields, each select at its first option. */
	@Test
	public void theProductPageFormPutsTheChosenOptionInTheCart() throws Exception {
		// Cuts the page down to a form whose action contains CartAdd. (?s) lets the dot match line
		// breaks, and the greedy leading .* makes the match the last such form.
		String form = StoreServer.get("/Product.do?code=sfWidget").body.replaceAll("(?s).*(<form action=\"[^\"]*CartAdd.*?</form>).*", "$1");
		java.util.List<String> fields = new java.util.ArrayList<String>();
		// For each input or select this captures the name, then either a value attribute that
		// directly follows the name or the value of an option that opens right after the tag,
		// which is a select's first option.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(?:input|select) [^>]*?name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?[^>]*>(?:<option value=\"([^\"]*)\")?").matcher(form);
		while (m.find()) {
			fields.add(m.group(1));
			// Names and values alternate, the shape StoreServer.post takes after the path.
			fields.add(m.group(2) != null ? m.group(2) : m.group(3));
		}
		// Posts to the form's own action URL.
		Response cart = StoreServer.post(form.replaceAll("(?s)<form action=\"([^\"]*)\".*", "$1"), fields.toArray(new String[0]));
		// The cart is cleared before asserting, so the widget does not stay in the session's cart
		// even when the assertion fails.
		StoreServer.get("/CartClear.do");
		// "Colour: sfRed" shows that the cart records the option by its code under the attribute
		// name.
		assertTrue(cart.body, cart.body.contains("Widget Deluxe") && cart.body.contains("Colour: sfRed"));
	}

	@Test
	public void headerFooterAndSidePanelShowWhatTheSettingsPageChose() throws Exception {
		StoreServer.loginAdministrator();
		// The header gets the content page and the footer gets the category; the nav bar keeps
		// only the cart link and the footer links keep only contact.
		Response saved = StoreServer.post("/administrator/SettingsHeaderSidePanel.do", "builtInCategories", "sfGear", "builtInCategoryProductCount", "4",
				"headerCategoriesAndPages", "sfShipping", "footerCategoriesAndPages", "sfGear", "navBarLinksArray", "cart", "footerLinksArray", "contact");
		// The saved form shows cart selected and home offered but not selected.
		assertTrue(saved.body, saved.body.contains("<option selected>cart</option>") && saved.body.contains("<option>home</option>"));
		// Split at the footer's id: page[0] holds the header and the side panel, page[1] the
		// footer.
		String[] page = StoreServer.get("/AboutPage.do").body.split("id=\"footer\"");
		// A broad setting is put back before asserting, so a failed assertion does not leave other
		// tests with the narrow layout.
		StoreServer.post("/administrator/SettingsHeaderSidePanel.do", "builtInCategories", "", "builtInCategoryProductCount", "4", "headerCategoriesAndPages", "",
				"footerCategoriesAndPages", "", "navBarLinksArray", "home", "navBarLinksArray", "manufacturers", "navBarLinksArray", "account",
				"navBarLinksArray", "cart", "navBarLinksArray", "contact");
		// builtInCategories sfGear with a count of 4 is expected to put Widget's link in the side
		// panel; Account is absent because only cart was chosen.
		assertTrue(page[0], page[0].contains("/Content.do?code=sfShipping\">Shipping terms</a>") && page[0].contains("/Cart.do")
				&& !page[0].contains("/Account.do") && page[0].contains("/Product.do?code=sfWidget"));
		assertTrue(page[1], page[1].contains("/Category.do?code=sfGear\">Garden gear</a>") && page[1].contains("/ContactUsPage.do"));
	}

	@Test
	public void unknownCodesAnswerNotFound() throws Exception {
		Response r = StoreServer.get("/Category.do?code=sfNothing");
		assertEquals(404, r.status);
		// The not-found page names the missing code.
		assertTrue(r.body, r.body.contains("The category sfNothing was not found."));
		assertEquals(404, StoreServer.get("/Product.do?code=sfNothing").status);
		assertEquals(404, StoreServer.get("/Manufacturer.do?code=sfNothing").status);
	}

	@Test
	public void seoPathsReachTheActions() throws Exception {
		// The path forms of the category and product URLs reach the same actions as the .do URLs.
		Response r = StoreServer.get("/category/sfGear");
		assertTrue(r.toString(), r.body.contains("Widget Deluxe"));
		r = StoreServer.get("/product/sfGadget");
		assertTrue(r.toString(), r.body.contains("a dull iron thing"));
	}

	@Test
	public void administratorSavesUpdateTheIndex() throws Exception {
		StoreServer.loginAdministrator();
		// updateAdvancedSearchIndex makes the save update the index at once, with no reindex.
		StoreServer.post("/administrator/ProductAdd.do", "code", "sfSprocket", "name", "Sprocket Prime", "description", "copper toothed wheel", "isActive", "true", "updateAdvancedSearchIndex", "true");
		assertTrue(StoreServer.get("/AdvancedSearch.do?searchString=copper").body.contains("Sprocket Prime"));
		String id = Shopper.query("SELECT productID FROM sscProduct WHERE code = 'sfSprocket'");
		StoreServer.post("/administrator/ProductEdit.do", "productID", id, "code", "sfSprocket", "name", "Sprocket Prime", "description", "steel toothed wheel", "isActive", "true", "updateAdvancedSearchIndex", "true");
		// After the edit, the old word no longer finds the product and the new word does.
		assertFalse(StoreServer.get("/AdvancedSearch.do?searchString=copper").body.contains("Sprocket Prime"));
		assertTrue(StoreServer.get("/AdvancedSearch.do?searchString=steel").body.contains("Sprocket Prime"));
		// Logs out so that later tests browse as a shopper.
		StoreServer.get("/administrator/Logout.do");
	}

	@Test
	public void productAddedThenReindexedFromTheCommandLineIsFound() throws Exception {
		// Inserted by SQL and not through an administrator save, so the index knows nothing of it
		// until reindex runs.
		sql("INSERT INTO sscProduct (code, name, description, unitPrice) VALUES ('sfQuilt', 'Zebra Quilt', 'woolly striped blanket', 3)");
		assertFalse(StoreServer.get("/AdvancedSearch.do?searchString=woolly").body.contains("Zebra Quilt"));
		reindex();
		assertTrue(StoreServer.get("/AdvancedSearch.do?searchString=woolly").body.contains("Zebra Quilt"));
	}

	@Test
	public void linksTurnIntoSeoPathsWhenUseSEOLinksIsOn() throws Exception {
		SettingsBean s = new SettingsBean();
		// Starts from an empty map, then sets each SEO setting by name from the pairs below; an
		// empty seoURLMarker adds no prefix.
		s.setMap(new HashMap());
		String[] v = {"useSEOLinks", "1", "seoURLMarker", "", "seoWelcomeMarker", "welcome", "seoPageMarker", "page",
				"seoProductMarker", "product", "seoCategoryMarker", "category", "seoManufacturerMarker", "manufacturer",
				"seoProductListMarker", "products", "seoContentMarker", "content", "seoSuffix", ".html", "seoIncludeCategoryCodes", "0"};
		for (int i = 0; i < v.length; i += 2) {
			s.setValue(v[i], v[i + 1]);
		}
		AppLinkTag tag = new AppLinkTag();
		// The product code follows the product marker, and the suffix is appended.
		assertEquals("/product/sfWidget.html", tag.createSEOURL("/Product.do?code=sfWidget", s));
		// firstRow 13 becomes a further path segment before the suffix.
		assertEquals("/category/sfGear/13.html", tag.createSEOURL("/Category.do?code=sfGear&firstRow=13", s));
		// AboutPage.do maps to the page marker followed by "About".
		assertEquals("/page/About.html", tag.createSEOURL("/AboutPage.do", s));
		s.setValue("useSEOLinks", "0");
		// With useSEOLinks off, the URL comes back unchanged.
		assertEquals("/Product.do?code=sfWidget", tag.createSEOURL("/Product.do?code=sfWidget", s));
	}

	@Test
	public void searchFindsByDescriptionAndSuggestsNames() throws Exception {
		Response r = StoreServer.get("/AdvancedSearch.do?searchString=brass");
		// "brass" occurs only in Widget's description.
		assertTrue(r.body, r.body.contains("Widget Deluxe"));
		assertFalse(r.body, r.body.contains("Gadget Basic"));
		// The type=3 search must link to Acme's page whether categoryID=0 is sent or left out.
		r = StoreServer.get("/AdvancedSearch.do?searchString=acme&type=3&categoryID=0");
		assertTrue(r.body, r.body.contains("/Manufacturer.do?code=sfAcme"));
		r = StoreServer.get("/AdvancedSearch.do?searchString=acme&type=3");
		assertTrue(r.body, r.body.contains("/Manufacturer.do?code=sfAcme"));
		// type=5 with the category's ID lists both of its products.
		r = StoreServer.get("/AdvancedSearch.do?type=5&categoryID=" + Shopper.query("SELECT categoryID FROM sscCategory WHERE code = 'sfGear'"));
		assertTrue(r.body, r.body.contains("Widget Deluxe") && r.body.contains("Gadget Basic"));
		assertTrue(StoreServer.get("/Search.do?searchString=Gadget").body.contains("Gadget Basic"));
		// Empty search text is refused with a message.
		r = StoreServer.get("/Search.do?searchString=");
		assertTrue(r.body, r.body.contains("Search text is required."));
		// Suggestions match the name prefix "wid", so Gadget must be absent.
		r = StoreServer.get("/Suggestions.do?searchString=wid");
		assertTrue(r.body, r.body.contains("Widget Deluxe") && !r.body.contains("Gadget"));
		// An empty search string gives an empty JSON array.
		assertEquals("[]", StoreServer.get("/Suggestions.do?searchString=").body.trim());
	}

	/** The searcher one level down: categories and manufacturers, category order and name order, paging. */
	@Test
	public void searcherTypesSortsAndPages() throws Exception {
		// Uses the running store's factory, taken from StoreServer.system().
		BusinessObjectFactory bof = (BusinessObjectFactory) StoreServer.system().get("bof");
		LuceneSearcher searcher = bof.createObject(LuceneSearcher.class);
		SearchList sl = new SearchListBean();
		// Points at the same webapp root that reindex writes to.
		sl.setIndexDir(StoreServer.webappDir().getAbsolutePath());
		sl.setSearchListType(SearchListBean.SEARCH_PRODUCTS_WITHIN_CATEGORY);
		sl.setCategoryID(Integer.parseInt(Shopper.query("SELECT categoryID FROM sscCategory WHERE code = 'sfGear'")));
		sl.setSortBy("productOrder");
		// productOrder follows productCategoryOrder, which setup set to product IDs, so Widget
		// comes first.
		assertEquals("[sfWidget, sfGadget]", codes(searcher.getSearchList(sl)));
		sl.setSortBy("name");
		// By name, "Gadget Basic" sorts before "Widget Deluxe".
		assertEquals("[sfGadget, sfWidget]", codes(searcher.getSearchList(sl)));
		sl.setItemsPerPage(1);
		// One item per page starting at row 2 gives the second item, Widget, while itemCount still
		// counts both matches.
		sl.setFirstRow(2);
		assertEquals("[sfWidget]", codes(searcher.getSearchList(sl)));
		assertEquals(2, sl.getItemCount());
		sl = new SearchListBean();
		sl.setIndexDir(StoreServer.webappDir().getAbsolutePath());
		sl.setSearchListType(SearchListBean.SEARCH_ALL);
		// SEARCH_ALL returns categories and manufacturers as well as products; sorted by code,
		// Acme comes first, so the first object type is MANUFACTURER.
		sl.setSearchString("garden OR acme");
		sl.setSortBy("code");
		assertEquals("[sfAcme, sfGadget, sfGear, sfWidget]", codes(searcher.getSearchList(sl)));
		assertEquals(SearchListBean.MANUFACTURER, searcher.getSearchList(sl).getObjectTypes()[0]);
	}

	/**
	 * Reads "code" through BeanUtils, so products, categories and manufacturers are handled alike;
	 * List.toString gives the "[a, b]" form the tests compare.
	 */
	static String codes(SearchList sl) throws Exception {
		java.util.List<String> codes = new java.util.ArrayList<String>();
		for (Object o : sl.getSearchListCollection()) {
			codes.add(BeanUtils.getProperty(o, "code"));
		}
		return codes.toString();
	}

	@Test
	public void customerWritesAReviewThatAwaitsApproval() throws Exception {
		// Logs out first, so the form must ask for a login.
		StoreServer.get("/Logout.do");
		Response r = StoreServer.get("/ProductReviewForm.do?code=sfGadget");
		assertTrue(r.body, r.body.contains("Please log in to write a review."));
		// The registered shopper is expected to be logged in afterwards, since the form then shows
		// the review field.
		Shopper.register("sf.reviewer@example.com", "Review12345");
		r = StoreServer.get("/ProductReviewForm.do?code=sfGadget");
		assertTrue(r.body, r.body.contains("name=\"review\""));
		r = StoreServer.post("/ProductReview.do", "code", "sfGadget", "rating", "4", "title", "Solid", "review", "Does the job", "nickname", "Rev");
		assertTrue(r.body, r.body.contains("awaits approval"));
		// A new review has status 0 and stays off the product page until its status is set to 1.
		assertEquals("0", Shopper.query("SELECT r.status FROM sscProductReview r JOIN sscProduct p ON p.productID = r.productID WHERE p.code = 'sfGadget' AND r.title = 'Solid'"));
		assertFalse(StoreServer.get("/Product.do?code=sfGadget").body.contains("Does the job"));
		sql("UPDATE sscProductReview SET status = 1 WHERE title = 'Solid'");
		r = StoreServer.get("/Product.do?code=sfGadget");
		// One approved rating of 4 gives an average of 4.0.
		assertTrue(r.body, r.body.contains("Does the job") && r.body.contains("Average <span id=\"reviewAverage\">4.0"));
		// A second review of the same product by the same shopper is refused.
		r = StoreServer.post("/ProductReview.do", "code", "sfGadget", "rating", "1", "title", "Again", "review", "x");
		assertTrue(r.body, r.body.contains("You have already reviewed this product."));
	}
}
