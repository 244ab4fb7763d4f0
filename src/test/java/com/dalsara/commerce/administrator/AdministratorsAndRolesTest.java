/*
 * Drives the administrator and role screens by posting their forms, then reads the database to
 * check each effect. One test adds, renames and deletes an administrator, and another pages and
 * sorts the role list through the links it renders. A third adds, edits and deletes a role, gives
 * a new administrator a single role, and logs in as that administrator to see which pages are
 * refused. All three log in as the installer's administrator first, and the last one logs back in
 * at the end so the session is left as the others expect.
 */
package com.dalsara.commerce.administrator;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** Administrators and roles: list, add, edit, delete, and roles kept on every administrator page. */
public class AdministratorsAndRolesTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void addEditDeleteAdministrator() throws Exception {
		StoreServer.loginAdministrator();
		// An empty user name is rejected with a validation message, and no row is created.
		Response empty = post("/administrator/AdministratorAdd.do", "userName", "", "decryptedPassword", "Abc12345", "isActive", "true");
		assertTrue(empty.body, empty.body.contains("User Name is required."));
		post("/administrator/AdministratorAdd.do", "userName", "ed", "decryptedPassword", "Abc12345", "isActive", "true");
		// The new administrator's id is read from the table, because the edit and delete posts
		// need it.
		String id = Shopper.query("select administratorID from sscAdministrator where userName = ?", "ed");
		assertTrue(get("/administrator/Administrator.do").body.contains("value=\"ed\""));
		post("/administrator/AdministratorEdit.do", "administratorID", id, "userName", "edward", "decryptedPassword", "Abc12345", "isActive", "true");
		// The same id now belongs to the name "edward", which shows the edit renamed the row
		// rather than adding a new one.
		assertEquals(id, Shopper.query("select administratorID from sscAdministrator where userName = ?", "edward"));
		// The deleteID field names the row that the edit/delete grid should remove.
		post("/administrator/AdministratorEditDelete.do", "administratorID", id, "userName", "edward", "isActive", "true", "deleteID", id);
		assertEquals(null, Shopper.query("select userName from sscAdministrator where administratorID = ?", id));
	}

	@Test
	public void rolesListPagesToItsLastRowAndSorts() throws Exception {
		StoreServer.loginAdministrator();
		// The upgradesEdit role is not on the first page of the unsorted list, so reaching it
		// proves that paging works.
		String page = get("/administrator/Role.do").body;
		assertFalse(page.contains("value=\"upgradesEdit\""));
		// Follows at most ten "next" links, so a list whose last page still has a next link cannot
		// loop forever.
		for (int i = 0; i < 10 && page.contains("id=\"next\""); i++) {
			page = get(href(page, "id=\"next\" href=\"")).body;
		}
		assertTrue(page, page.contains("value=\"upgradesEdit\""));
		// Follows the first column header's link, which re-sorts the list; after sorting,
		// upgradesEdit is on the shown page and administrator is not.
		page = get(href(page, "<th><a href=\"")).body;
		assertTrue(page, page.contains("value=\"upgradesEdit\"") && !page.contains("value=\"administrator\""));
	}

	/** The address of the link that follows the given text, as a browser follows it. */
	private static String href(String page, String before) {
		// Takes the text from the end of the marker up to the next double quote. For example, the
		// marker id="next" href=" followed by /r?p=2&amp;s=a" yields /r?p=2&s=a once the entity is
		// turned back into the plain ampersand a browser would send.
		int start = page.indexOf(before) + before.length();
		return page.substring(start, page.indexOf('"', start)).replace("&amp;", "&");
	}

	@Test
	public void roleGivesItsPagesOnly() throws Exception {
		StoreServer.loginAdministrator();
		// A role with an empty code is refused with a validation message.
		Response empty = post("/administrator/RoleAdd.do", "code", "", "name", "x");
		assertTrue(empty.body, empty.body.contains("Code is required."));
		post("/administrator/RoleAdd.do", "code", "newsEdit", "name", "News");
		String news = Shopper.query("select roleID from sscRole where code = ?", "newsEdit");
		post("/administrator/RoleEdit.do", "roleID", news, "code", "newsEdit", "name", "Newsletters");
		assertEquals("Newsletters", Shopper.query("select name from sscRole where roleID = ?", news));
		post("/administrator/RoleEditDelete.do", "roleID", news, "code", "newsEdit", "name", "Newsletters", "deleteID", news);
		assertEquals(null, Shopper.query("select code from sscRole where roleID = ?", news));
		// The new administrator "mailer" starts with no roles; the emailEdit role is then given to
		// it.
		post("/administrator/AdministratorAdd.do", "userName", "mailer", "decryptedPassword", "Mail12345", "isActive", "true");
		String role = Shopper.query("select roleID from sscRole where code = ?", "emailEdit");
		String admin = Shopper.query("select administratorID from sscAdministrator where userName = ?", "mailer");
		// Lists every role with the assignment for this administrator. The grid form must carry
		// assignments=all as a field, so that posting it keeps the same view.
		String roles = get("/administrator/Role.do?assignments=all&administratorID=" + admin).body;
		assertTrue(roles, roles.substring(roles.indexOf("RoleEditDelete.do")).contains("name=\"assignments\" value=\"all\""));
		// Setting assigned to 1 on the emailEdit row links that role to mailer in
		// sscAdministratorRole.
		Response saved = post("/administrator/RoleEditDelete.do", "administratorID", admin, "assignments", "all", "roleID", role, "code", "emailEdit", "name", "E-mail editing", "assigned", "1");
		assertEquals(admin, Shopper.query("select administratorID from sscAdministratorRole where roleID = ?", role));
		// The saved grid is shown again with the row's assignment select set to yes, directly
		// before that row's code input.
		assertTrue(saved.body, saved.status == 200 && saved.body.contains("<option value=\"1\" selected>yes</option></select></td>\n<td><input name=\"code\" value=\"emailEdit\">"));

		get("/administrator/Logout.do");
		post("/administrator/Login.do", "userName", "mailer", "password", "Mail12345");
		// With only emailEdit, mailer is refused the administrator, settings, payment and sales
		// pages, but not the e-mail page.
		assertTrue(get("/administrator/Administrator.do").body.contains("not allowed"));
		assertTrue(get("/administrator/SettingsGeneralForm.do").body.contains("not allowed"));
		for (String page : new String[] {"/SettingsPaymentForm.do", "/Payment.do", "/MonthlySalesForm.do"}) {
			assertTrue(page, get("/administrator" + page).body.contains("not allowed"));
		}
		assertFalse(get("/administrator/Email.do").body.contains("not allowed"));
		get("/administrator/Logout.do");
		// Logs back in as the installer's administrator, so later tests in this class start with
		// that session.
		StoreServer.loginAdministrator();
	}
}
