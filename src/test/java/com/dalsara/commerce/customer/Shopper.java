/*
 * Helpers the storefront tests share. post adds a fresh CSRF token to each form, register and
 * login start from a logged-out session, and update and query open their own JDBC connection to
 * the test database for each call.
 */
package com.dalsara.commerce.customer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** A storefront customer's browser steps: the form's token, register, log in and out. */
public class Shopper {

	/**
	 * Reads the csrfToken field from the login page on each call. It returns "" if the page has no
	 * such field, and the post still goes out with that empty value.
	 */
	public static String token() throws Exception {
		Matcher m = Pattern.compile("name=\"csrfToken\" value=\"([^\"]*)\"").matcher(StoreServer.get("/AccountLogin.do").body);
		return m.find() ? m.group(1) : "";
	}

	public static Response post(String path, String... nameValues) throws Exception {
		// nameValues alternates names and values; the csrfToken pair is appended at the end, so a
		// caller never has to add it.
		String[] all = java.util.Arrays.copyOf(nameValues, nameValues.length + 2);
		all[nameValues.length] = "csrfToken";
		all[nameValues.length + 1] = token();
		return StoreServer.post(path, all);
	}

	public static Response register(String email, String password) throws Exception {
		// Logging out first means the registration never runs inside another customer's session.
		StoreServer.get("/Logout.do");
		return post("/Register.do", "userName", email, "decryptedPassword", password, "confirmPassword", password);
	}

	public static Response login(String email, String password) throws Exception {
		StoreServer.get("/Logout.do");
		return post("/Login.do", "userName", email, "decryptedPassword", password);
	}

	/** Runs an insert or update on the test database; the key an insert generated, or 0. */
	public static int update(String sql, Object... args) throws Exception {
		// Each "?" in the SQL is filled from args in order, with JDBC's 1-based index. The
		// connection and statement are closed on return or on error.
		try (Connection c = DriverManager.getConnection(StoreServer.DB_URL + StoreServer.DATABASE, "root", "");
				java.sql.PreparedStatement s = c.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < args.length; i++) {
				s.setObject(i + 1, args[i]);
			}
			s.executeUpdate();
			ResultSet r = s.getGeneratedKeys();
			// An update returns no generated keys, so it gives 0.
			return r.next() ? r.getInt(1) : 0;
		}
	}

	/** The first column of the first row the query finds, or null. */
	public static String query(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(StoreServer.DB_URL + StoreServer.DATABASE, "root", "");
				java.sql.PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				s.setObject(i + 1, args[i]);
			}
			ResultSet r = s.executeQuery();
			// Only the first row is read. A missing row and an SQL NULL in the first column both
			// give null, which the lockedOutUntil polling in AccountTest relies on.
			return r.next() ? r.getString(1) : null;
		}
	}
}
