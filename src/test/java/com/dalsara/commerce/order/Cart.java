package com.dalsara.commerce.order;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** What the cart and checkout tests share: the catalog rows they sell and the browser's steps. */
public class Cart {

	/** Rows the administrator's pages would make: a product, a coupon discount, a shipping method. */
	public static void product(String code, String name, double price) throws Exception {
		// Active and untaxed, with cost 1 and weight 1, so a line's total is price × quantity with
		// no tax.
		Shopper.update("INSERT INTO sscProduct (code, name, unitPrice, unitCost, weight, isActive, isTaxed) VALUES (?, ?, ?, 1, 1, 1, 0)", code, name, price);
	}

	public static void coupon(String code, double percent) throws Exception {
		// A percentage coupon whose name is its code plus " off", so CT10 is named "CT10 off".
		Shopper.update("INSERT INTO sscDiscount (code, name, couponCode, isActive, itemsAppliesType, usersAppliesType, cartItemsType, reward, rewardType, maxTimesUsed, timesUsed) "
				+ "VALUES (?, ?, ?, 1, '[global]', '[allUsers]', '[Any]', ?, '[percentage]', 0, 0)", code, code + " off", code, percent);
	}

	public static void shippingMethod(String code, double price) throws Exception {
		// Base and minimum are both set to the price, so the tests see that flat amount as the
		// shipping.
		Shopper.update("INSERT INTO sscShippingMethod (code, name, methodType, base, minimum, numberDaysToShip, methodOrder, isActive) VALUES (?, ?, 'flatRate', ?, ?, 3, 0, 1)", code, code, price, price);
	}

	/** A new visitor: logged out, empty cart. */
	public static void newVisitor() throws Exception {
		StoreServer.get("/Logout.do");
		StoreServer.get("/CartClear.do");
	}

	/**
	 * Takes code, quantity pairs, and an odd count throws. ("CT-MUG", "2") becomes
	 * orderProductCodes=CT-MUG, orderProductQuantities=2.
	 */
	public static Response add(String... codeQuantity) throws Exception {
		String[] form = new String[codeQuantity.length * 2];
		// i steps by 2 over the pairs, so the form index i * 2 steps by 4.
		for (int i = 0; i < codeQuantity.length; i += 2) {
			form[i * 2] = "orderProductCodes";
			form[i * 2 + 1] = codeQuantity[i];
			form[i * 2 + 2] = "orderProductQuantities";
			form[i * 2 + 3] = codeQuantity[i + 1];
		}
		return StoreServer.post("/CartAddMultiple.do", form);
	}

	public static String find(String regex, String body) {
		Matcher m = Pattern.compile(regex).matcher(body);
		// Returns group 1 of the first match, or null when nothing matches.
		return m.find() ? m.group(1) : null;
	}

	/** The administrator turns a store setting on or off on the settings page. */
	public static void setting(String code, String value) throws Exception {
		StoreServer.loginAdministrator();
		try {
			StoreServer.post("/administrator/SettingsGeneral.do", code, value);
		} catch (java.io.IOException e) {
			// the value is saved before the settings page is drawn; only the page matters not here
		}
	}

	/** Addresses, shipping, payment by check and confirmation, as a guest; the confirmation page. */
	public static Response checkOut(String shippingMethod) throws Exception {
		// The shopper continues as a guest instead of logging in.
		StoreServer.get("/CheckoutDeclineLogin.do");
		// The token from the address form is sent with both the addresses and the payment.
		String token = token();
		StoreServer.post("/CheckoutAddresses.do", CheckoutTest.address(token, "78701"));
		StoreServer.post("/CheckoutShipping.do", "shippingOption", "BasicShippingProcessor|" + shippingMethod);
		StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "1", "csrfToken", token);
		return StoreServer.post("/CheckoutConfirm.do");
	}

	public static String token() throws Exception {
		return find("name=\"csrfToken\" value=\"([^\"]*)\"", StoreServer.get("/CheckoutAddressesForm.do").body);
	}
}
