/*
 * Drives the administrator's import pages. upload builds a multipart form by hand and posts it to
 * the upload action, and the returned preview shows which field each CSV column is matched to. A
 * later post to the process action sends one fields value per column, in column order, naming the
 * field that column fills. The process step sends no file of its own: it works on what the session
 * last uploaded, as the retry in the second test shows.
 */
package com.dalsara.commerce.importexport;

import static com.dalsara.commerce.StoreServer.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/** Importing a data file: upload, preview with the columns matched to fields, process. */
public class ImportTest {

	@BeforeClass
	public static void setUp() throws Exception {
		install();
		loginAdministrator();
	}

	/** The upload form's multipart POST with the file; returns the preview page. */
	static String upload(String table, String csv) throws Exception {
		// b is the multipart boundary; each part starts with two dashes and b, and the body ends
		// with two dashes after it.
		String b = "----import", form = "";
		// Name and value pairs; headerRow true makes the first CSV line a header rather than a row
		// to import.
		String[] fields = {"table", table, "delimiter", "comma", "headerRow", "true", "importBehavior", "insertAndUpdate", "overwrite", "true"};
		for (int i = 0; i < fields.length; i += 2) {
			form += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n";
		}
		form += "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + table + ".csv\"\r\nContent-Type: text/csv\r\n\r\n" + csv + "\r\n--" + b + "--\r\n";
		HttpURLConnection con = (HttpURLConnection) new URL(url("/administrator/ImportUpload.do")).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(con.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void aCsvOfThreeProductsImportsThemIntoTheCatalog() throws Exception {
		assertTrue(get("/administrator/ImportUploadForm.do").body.contains("Upload and preview"));
		String preview = upload("sscproduct", "code,name,price\nIMP1,Import One,10.50\nIMP2,Import Two,11.00\nIMP3,Import Three,12.25\n");
		assertTrue(preview, preview.contains("<option value=\"code\" selected>") && preview.contains("Import Three"));
		// Three columns and three fields, with the price column matched to unitPrice, so the
		// counter must report 3 inserted rows.
		Response done = post("/administrator/ImportProcess.do", "submitProcess", "true", "fields", "code", "fields", "name", "fields", "unitPrice");
		assertTrue(done.body, done.body.contains("<td id=\"insertCount\">3</td>"));
		Response list = get("/administrator/Product.do?searchString=IMP");
		assertTrue(list.body, list.body.contains("Import Two"));
	}

	@Test
	public void aCsvWithoutTheCodeColumnComesBackWithTheImportersMessage() throws Exception {
		upload("sscproduct", "sku,name\nX1,Nameless\n");
		// An empty first field leaves that column unmatched, so the required code field is missing
		// and nothing is imported; the uploaded file stays in place for the retry.
		Response refused = post("/administrator/ImportProcess.do", "submitProcess", "true", "fields", "", "fields", "name");
		assertTrue(refused.body, refused.body.contains("Required Field is not present, FieldName = code"));
		Response retried = post("/administrator/ImportProcess.do", "submitProcess", "true", "fields", "code", "fields", "name");
		assertTrue(retried.body, retried.body.contains("<td id=\"insertCount\">1</td>"));
	}

	@Test
	public void aTaxRateFileAfterAProductFileIsMappedAgainstTheTaxRateFields() throws Exception {
		upload("sscproduct", "code,name\nIMP9,Import Nine\n");
		String preview = upload("sscbasictaxrate", "postalCode,rate\n99001,0.05\n");
		// Uploading another table replaces the preview, and the tax-rate fields offer no unitPrice
		// option.
		assertTrue(preview, preview.contains("<option value=\"postalCode\" selected>") && !preview.contains("unitPrice"));
	}
}
