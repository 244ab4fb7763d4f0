/*
 * Tests store features that sit outside the ordinary admin pages. These are the JSON API, called
 * the way an outside program would with java.net.http and the credentials in the query string; the
 * public API; the scheduler's run-now page; and the shell scripts under WEB-INF, run as child
 * processes. The one-time setup enables API requests on the security settings page and makes the
 * administrator an API user whose password works as the API token. All tests share one installed
 * store and its database, so products and categories made through the API stay behind.
 */
package com.dalsara.commerce.tools;

import static com.dalsara.commerce.StoreServer.*;
import static com.dalsara.commerce.customer.Shopper.query;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The administrator API, the scheduler's run-now page and the command-line tools. */
public class ToolsTest {

	@BeforeClass
	public static void setUp() throws Exception {
		install();
		loginAdministrator();
		// The security form is posted with every field, since leaving one out could fail
		// validation; enableAPIRequests 1 is what lets the /api paths answer.
		post("/administrator/SettingsSecurity.do", "enableAPIRequests", "1", "sessionTimeoutAdministrators", "0",
				"rejectNonSecureAdminRequests", "0", "useImageVerificationWithAdminLogins", "0",
				"minimumAdministratorPasswordLength", "8", "numberOfPreviousPasswordsToCheck", "0",
				"passwordRequiresLetterAndNumber", "0", "logRequestsToDatabase", "0");
		// Administrator 1 keeps ADMIN_PASSWORD and becomes an API user; api later sends that
		// password as apiAuthenticationToken.
		post("/administrator/AdministratorEdit.do", "administratorID", "1", "userName", ADMIN, "decryptedPassword",
				ADMIN_PASSWORD, "confirmPassword", ADMIN_PASSWORD, "isActive", "true", "isApiUser", "true");
	}

	/** An API call as a program sends it: no session, the token as parameters. */
	static HttpResponse<String> api(String path, String token, String form) throws Exception {
		// With no form the call is a GET; with a form it is a POST.
		return api(form == null ? "GET" : "POST", path, token, form);
	}

	static HttpResponse<String> api(String method, String path, String token, String form) throws Exception {
		// The credentials are added with & when the path already has a query and with ? when it
		// doesn't, so "/api/customer/list?searchString=x" becomes
		// "...?searchString=x&apiLoginID=...".
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url(path + (path.contains("?") ? "&" : "?") + "apiLoginID=" + ADMIN + "&apiAuthenticationToken=" + token)));
		// Without a form the builder keeps its default GET, and the method argument has no effect.
		if (form != null) {
			b.header("Content-Type", "application/x-www-form-urlencoded").method(method, HttpRequest.BodyPublishers.ofString(form));
		}
		// A new client is made for each call and no cookie handler is set, so the StoreServer
		// login session is never sent and the token alone has to authenticate.
		return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void apiAddsAndListsCustomersAsJsonAndRefusesAWrongToken() throws Exception {
		HttpResponse<String> added = api("/api/customer", ADMIN_PASSWORD, "userName=api@example.com&password=Secret123"
				+ "&confirmPassword=Secret123&firstName=Api&lastName=Buyer&status=active&email=api@example.com");
		// An added customer is answered with success true and the new customerID.
		assertTrue(added.body(), added.body().contains("\"success\": true") && added.body().contains("\"customerID\""));
		HttpResponse<String> list = api("/api/customer/list?searchString=api@example.com", ADMIN_PASSWORD, null);
		assertEquals(200, list.statusCode());
		assertTrue(list.body(), list.body().contains("\"userName\": \"api@example.com\"") && list.body().contains("\"itemCount\""));
		// A wrong token must get status 403 and a JSON body with success false, not a login page.
		HttpResponse<String> refused = api("/api/customer/list", "wrong", null);
		assertEquals(403, refused.statusCode());
		assertTrue(refused.body(), refused.body().contains("\"success\": false") && refused.body().contains("not valid"));
	}

	@Test
	public void apiListsProductsAsJson() throws Exception {
		HttpResponse<String> list = api("/api/product/list", ADMIN_PASSWORD, null);
		assertTrue(list.body(), list.body().contains("\"success\": true") && list.body().contains("\"items\""));
	}

	@Test
	public void apiEditsAndDeletesAProductAndAnswersJson() throws Exception {
		// The product is made with a POST and its ID is looked up by code, since the test reads
		// nothing from that response.
		api("/api/product", ADMIN_PASSWORD, "code=APIEDIT&name=Before&unitPrice=5");
		String id = query("SELECT productID FROM sscProduct WHERE code = ?", "APIEDIT");
		// PUT and DELETE send their parameters as a form body, as the POST does.
		HttpResponse<String> edited = api("PUT", "/api/product", ADMIN_PASSWORD, "productID=" + id + "&code=APIEDIT&name=After&unitPrice=7");
		assertTrue(edited.body(), edited.body().contains("\"success\": true") && edited.body().contains("\"name\": \"After\""));
		assertEquals("After", query("SELECT name FROM sscProduct WHERE productID = ?", id));
		HttpResponse<String> deleted = api("DELETE", "/api/product", ADMIN_PASSWORD, "productID=" + id);
		assertTrue(deleted.body(), deleted.body().contains("\"success\": true"));
		assertNull(query("SELECT productID FROM sscProduct WHERE productID = ?", id));
	}

	@Test
	public void publicApiAnswersTheCategoryTheStorefrontLoaded() throws Exception {
		// The + in the form body decodes to a space; the public path is then read through
		// StoreServer's session client, with no token.
		api("/api/category", ADMIN_PASSWORD, "code=APIPUB&name=Public+Shelf&isActive=true");
		String answer = get("/api/public/Category?code=APIPUB").body;
		assertTrue(answer, answer.contains("\"name\": \"Public Shelf\""));
	}

	@Test
	public void runJobNowAnswersThatNoSuchJobIsScheduled() throws Exception {
		// With no job named, the page has to report that nothing ran and still mention the
		// scheduler.
		Response page = get("/administrator/RunQuartzJob.do");
		assertTrue(page.body, page.body.contains("No job was run.") && page.body.contains("CommerceScheduler"));
	}

	/**
	 * Turns a script name and its arguments into a call through sh. For example,
	 * tool("commandLineSorter.sh", "product", "name") runs sh
	 * <webapp>/WEB-INF/commandLineSorter.sh product name. At least the script name has to be
	 * given, or filling the second slot fails.
	 */
	static String tool(String... command) throws Exception {
		String[] cmd = new String[command.length + 1];
		cmd[0] = "sh";
		cmd[1] = new File(webappDir(), "WEB-INF/" + command[0]).getPath();
		System.arraycopy(command, 1, cmd, 2, command.length - 1);
		// Standard error is merged into the output, so failure messages show up in the returned
		// text.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a script that writes a lot can't block on a full
		// pipe; a nonzero exit fails the test with that output as the message.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void commandLineToolsRunWithTheInstalledStoresSettings() throws Exception {
		assertTrue(tool("commandLineExample.sh").contains("Ending command line process."));
		String sorted = tool("commandLineSorter.sh", "product", "name");
		assertTrue(sorted, sorted.contains("Sorting results: {productsSorted="));
		assertTrue(tool("commandLineSorter.sh", "manufacturer", "name").contains("Manufacturer sorting not supported."));
		String index = new File(webappDir(), "index").getPath();
		// The index folder is passed to the script, and the test checks afterwards that the folder
		// exists.
		String reindexed = tool("commandLineReindexLucene.sh", index);
		assertTrue(reindexed, reindexed.contains("Lucene reindexing results") && new File(index).isDirectory());
		// The argument 1 is passed straight to the payment-check script.
		assertTrue(tool("commandLinePaymentCheck.sh", "1").contains("Ending check for Failed Payments."));
	}

	@Test
	public void extenderGeneratesAnEntityThatCompiles() throws Exception {
		tool("extender.sh");
		File out = new File(webappDir(), "WEB-INF/extenderOutput");
		assertTrue(new File(out, "conf/administrator/core/struts-config-custom.xml").isFile());
		assertTrue(new File(out, "templates/administrator/custom/custom/warrantyHeading.jsp").isFile());
		String[] sources;
		// Every .java path under the extender's src folder is collected; try-with-resources closes
		// the directory stream.
		try (Stream<java.nio.file.Path> files = Files.walk(new File(out, "src").toPath())) {
			sources = files.map(String::valueOf).filter(f -> f.endsWith(".java")).collect(Collectors.toList()).toArray(new String[0]);
		}
		// The generated code is compiled against the webapp's classes, the jars in WEB-INF/lib
		// given as a wildcard, and the test's own classpath.
		String cp = new File(webappDir(), "WEB-INF/classes") + File.pathSeparator + new File(webappDir(), "WEB-INF/lib/*")
				+ File.pathSeparator + System.getProperty("java.class.path");
		String[] args = Stream.concat(Stream.of("-nowarn", "-d", new File(out, "classes").getPath(), "-cp", cp), Stream.of(sources)).toArray(String[]::new);
		// The extender has to produce exactly 19 source files.
		assertEquals(19, sources.length);
		// The compiler gets null streams, so it uses System.in, System.out and System.err; 0 means
		// every source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	}
}
