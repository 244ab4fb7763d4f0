package com.dalsara.commerce;
public class DevServerTest {
	@org.junit.Test public void serve() throws Exception {
		StoreServer.install();
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/co-port"), StoreServer.url("").getBytes());
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/co-webapp"), StoreServer.webappDir().getAbsolutePath().getBytes());
		Thread.sleep(3600_000L);
	}
}
