package com.dalsara.commerce.payment;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** Posts that gateways send back to the store: refused when their check fails, never a stack trace. */
public class PaymentCallbackTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	static void paypointDigest(String on) throws Exception {
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/SettingsPaypoint.do", "paypointMerchant", "m1", "paypointCallback", "cb",
				"paypointDeferred", "false", "paypointTestStatus", "true", "paypointUseDigest", on, "paypointRemotePassword", "secret");
	}

	@Test
	public void paypointCallbackIsRefusedWithoutTransactionOrderOrRightHash() throws Exception {
		Response none = StoreServer.get("/PaypointCallback.do?code=A");
		assertTrue(none.body, none.body.contains("The Paypoint transaction ID is missing. is required."));
		Response noOrder = StoreServer.get("/PaypointCallback.do?trans_id=5&code=A");
		assertTrue(noOrder.body, noOrder.body.contains("Invalid order id."));
		paypointDigest("1");
		try {
			Response badHash = StoreServer.get("/PaypointCallback.do?trans_id=5&code=A&hash=0123");
			assertTrue(badHash.body, badHash.body.contains("failed its security check"));
		} finally {
			paypointDigest("0");
		}
	}

	@Test
	public void dpmRelayWithWrongHashSendsTheBrowserBackAndTheReturnShowsTheError() throws Exception {
		Response relay = StoreServer.post("/AuthorizeNetDPMRelayResponse.do", "x_response_code", "1", "x_response_reason_code", "1",
				"x_response_reason_text", "approved", "x_trans_id", "77", "x_amount", "10.00", "x_invoice_num", "1", "x_MD5_Hash", "BAD");
		assertTrue(relay.body, relay.body.contains("/AuthorizeNetDPM.do?"));
		assertTrue(relay.body, relay.body.contains("Unable to verify MD5 value."));
		String back = relay.body.replaceAll("(?s).*url=[^/]*//[^/]*(/AuthorizeNetDPM.do[^\"]*)\".*", "$1").replace("&amp;", "&");
		Response ret = StoreServer.get(back.replace(" ", "+"));
		assertTrue(ret.body, ret.status == 200 && ret.body.contains("class=\"error"));
	}
}
