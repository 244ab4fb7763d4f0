package com.dalsara.commerce.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;

/**
 * The program's start: before the installer is locked, a storefront page lands on the installer's
 * start page with its status checks.
 */
public class InstallerStartTest {

	@BeforeClass
	public static void start() throws Exception {
		StoreServer.install();
	}

	@Test
	public void storefrontGoesToTheInstallerStartPage() throws Exception {
		// This page was taken by install before the installer was locked.
		StoreServer.Response page = StoreServer.startPage;
		assertEquals(page.toString(), 200, page.status);
		assertTrue(page.toString(), page.body.contains("twoWayKeyFileExists"));
	}
}
