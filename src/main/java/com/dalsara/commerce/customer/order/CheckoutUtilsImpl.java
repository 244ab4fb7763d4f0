/*
 * Runs the storefront checkout for a Struts web layer. It picks the next checkout screen from site
 * settings and session state, prepares and processes the login, register, address, shipping,
 * payment and confirm forms, and finishes the order. Each step reads settings, the current user,
 * the order and the request from the shared BaseForm. It passes property maps built by
 * PropertyUtils.describe to business processors made by the form's object factory, then returns a
 * named forward or a result map. Progress lives in session attributes such as
 * shippingAndTaxesProcessed, declinedLoginBeforeCheckout, validatedPaymentForm and processorName,
 * which later steps and findCheckoutScreen read back.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.businessobjects.order.InventoryProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;
import com.dalsara.commerce.businessobjects.shipping.AddressValidationProcessor;
import com.dalsara.commerce.businessobjects.shipping.BasicShippingProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingRuleProcessor;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.customer.LoginForm;
import com.dalsara.commerce.customer.customer.RegisterForm;
import com.dalsara.emailer.businessobjects.core.EmailerProcessor;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.util.RequestUtils;

/**
 * Holds no instance fields. All per-user state lives on the BaseForm, its user and order, the
 * request and the HTTP session, and each method reads it from there.
 */
public class CheckoutUtilsImpl implements CheckoutUtils {

    // Jakarta Commons Logging implementation.
    static Log log = LogFactory.getLog(CheckoutUtilsImpl.class);

    /**
     * One source shared by every call. SecureRandom draws from a cryptographically strong
     * generator, so remember-me tokens are hard to predict.
     */
    private static final SecureRandom autoLoginTokenRandom = new SecureRandom();

    /**
     *  Generates a random token for the auto-login cookie.
     */
    private static String generateAutoLoginToken() {
        // Sixteen random bytes give 128 bits. Each byte is masked to 0..255 and written as two
        // uppercase hex digits, so the token is always 32 characters; for example, a byte of -1
        // masks to 255 and becomes FF.
        byte[] bytes = new byte[16];
        autoLoginTokenRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     *  Finds the proper forward according to the current order status.
     */
    public String findCheckoutScreen(BaseForm baseForm) throws Exception {

        // The checks run in a fixed order and the first match wins: catalog mode, empty cart,
        // login requirements, incomplete addresses, then progress through shipping, tax and
        // payment. Every setting that is compared with equals directly must be non-null.
        String catalogMode = baseForm.getSettings().getValue("catalogMode");

        if (catalogMode.equals("1")) {
            if (log.isDebugEnabled()) {
                log.debug("Catalog mode. Checking out is not allowed.");
            }
            return "catalogMode";
        }

        if (log.isDebugEnabled()) {
            log.debug("Checking for empty cart.");
        }

        // A null order, a null quantity or a quantity of 0 all count as an empty cart, and each
        // sends the user back to the cart screen.
        if (baseForm.getUser().getOrder() == null ||
            baseForm.getUser().getOrder().getQuantity() == null ||
            baseForm.getUser().getOrder().getQuantity().intValue() == 0) {
            if (log.isDebugEnabled()) {
                log.debug("Cart's empty. Forwarding to the cart screen.");
            }
            return "cart";
        }

        // With forceLogin set to "1", an anonymous user is stopped here. With it off, an anonymous
        // user is only invited to log in. processDeclineLogin stores declinedLoginBeforeCheckout
        // in the session, and after that this check lets the user through for the rest of the
        // session.
        String forceLogin = baseForm.getSettings().getValue("forceLogin");
        if (forceLogin.equals("1")) {
            if (baseForm.getUser().getCustomer() == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Forwarding to the force login screen.");
                }
                return "forceLogin";
            }
        } else {

            // If the forceLogin property is not set to force the user to login to
            // checkout, we may want to invite the user to login or register
            // before moving through the checkout process.

            String inviteLoginBeforeCheckout = baseForm.getSettings().getValue("inviteLoginBeforeCheckout");
            if (inviteLoginBeforeCheckout.equals("1") &&
                baseForm.getUser().getCustomer() == null &&
                (String)baseForm.getRequest().getSession().getAttribute("declinedLoginBeforeCheckout") == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Forwarding to the invite login screen.");
                }
                return "inviteLogin";
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Checking for required address fields.");
        }
        // processCheckoutAddresses and processCheckoutShipping set this to "true" after tax
        // succeeds. Login, registration and failed address validation set it to "false", so a
        // change of user or address sends the user back through shipping and tax.
        String shippingAndTaxesProcessed =
            (String)baseForm.getRequest().getSession().getAttribute("shippingAndTaxesProcessed");

        // Let's progress the user through any incomplete addresses and check for a PayPal cart.
        String useAjaxOnePageCheckout = baseForm.getSettings().getValue("useAjaxOnePageCheckout");
        String useCheckoutCombo = baseForm.getSettings().getValue("useCheckoutCombo");
        String shippingRequired = baseForm.getSettings().getValue("shippingRequired");
        String combineCheckoutShippingAddresses = baseForm.getSettings().getValue("combineCheckoutShippingAddresses");

        // A payer ID under paypalPayerID in the user's custom map skips the address-field check
        // below and the payment-form routing further down. It also changes which screen follows an
        // unprocessed shipping step.
        String paypalPayerID = null;
        if (baseForm.getUser().getCustomMap() != null) {
            paypalPayerID = (String)baseForm.getUser().getCustomMap().get("paypalPayerID");
        }

        // Delivery fields count only when shippingRequired is "1". When fields are missing, the
        // screen follows the first enabled layout: AJAX one-page, then combo, then combined
        // shipping addresses, and otherwise the plain address screen.
        if (paypalPayerID == null &&
            (!validateBillingFields(baseForm) ||
             shippingRequired.equals("1") && !validateDeliveryFields(baseForm))) {
            if (log.isDebugEnabled()) {
                log.debug("Not all required address fields in session.");
            }
            if (useAjaxOnePageCheckout != null && useAjaxOnePageCheckout.equals("1")) {
                return "checkoutAjaxOnePage";
            } else if (useCheckoutCombo.equals("1")) {
                return "checkoutCombo";
            } else if (combineCheckoutShippingAddresses.equals("1")) {
                return "checkoutComboShipping";
            } else {
                return "checkoutAddresses";
            }
        } else {
            // Once shipping and taxes are done, a payment screen is chosen only in one case.
            // Payment must be required, there must be no payer ID, and the session must lack
            // either the validated payment form or the processor name that processCheckoutPayment
            // stores for the confirm screen.
            if (shippingAndTaxesProcessed != null &&
                shippingAndTaxesProcessed.equals("true")) {
                String paymentRequired = baseForm.getSettings().getValue("paymentRequired");
                if (paymentRequired.equals("1") &&
                    paypalPayerID == null &&
                    (baseForm.getRequest().getSession().getAttribute("validatedPaymentForm") == null ||
                     baseForm.getRequest().getSession().getAttribute("processorName") == null)) {
                    // The one-page and combo layouts test the subtotal, while the plain payment
                    // screen tests the total. For example, an order with subtotal 20 and total 0
                    // on the plain layout has nothing to pay and falls through to the confirm
                    // screen.
                    if (useAjaxOnePageCheckout.equals("1") && baseForm.getUser().getOrder().getSubtotal() > 0) {
                        return "checkoutAjaxOnePagePayment";
                    } else if (useCheckoutCombo.equals("1") && baseForm.getUser().getOrder().getSubtotal() > 0) {
                        if (log.isDebugEnabled()) {
                            log.debug("Forwarding to the combo screen.");
                        }
                        return "checkoutCombo";
                    } else if (baseForm.getUser().getOrder().getTotal() > 0) {
                        if (log.isDebugEnabled()) {
                            log.debug("Forwarding to the payment forms screen.");
                        }
                        return "checkoutPayment";
                    }
                }
                if (log.isDebugEnabled()) {
                    log.debug("Checkout confirm screen.");
                }
                return "checkoutConfirm";
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Shipping and taxes not processed.");
                }
                // Shipping and taxes are not done yet. A payer-ID cart that needs shipping goes
                // straight to the shipping screen. Otherwise the layout settings choose the
                // screen, and the last choice is shipping or addresses, depending on
                // shippingRequired.
                if (paypalPayerID != null && shippingRequired.equals("1")) {
                    return "checkoutShipping";
                } else if (useAjaxOnePageCheckout.equals("1")) {
                    return "checkoutAjaxOnePageShipping";
                } else if (useCheckoutCombo.equals("1")) {
                    return "checkoutCombo";
                } else if (combineCheckoutShippingAddresses.equals("1")) {
                    return "checkoutComboShipping";
                } else {
                    return (shippingRequired.equals("1")) ? "checkoutShipping" : "checkoutAddresses";
                }
            }
        }
    } // end findCheckoutScreen

    /**
     *  Simple helper method to check billing fields validate before progressing
     *  to the next checkout step.
     */
    public boolean validateBillingFields(BaseForm baseForm) throws Exception {
        // billingRequired is a comma-separated list of order property names. Each name becomes a
        // getter by capitalizing it, so "billingCity" becomes getBillingCity, which is then called
        // on the order by reflection. An empty list has no tokens and yields true.
        String billingRequired = baseForm.getSettings().getValue("billingRequired");
        StringTokenizer billingRequiredList = new StringTokenizer(billingRequired, ",");
        Class classDefinition = baseForm.getUser().getOrder().getClass();
        Class[] argumentTypes = null;
        Object[] arguments = null;
        while (billingRequiredList.hasMoreTokens()) {
            String thisMethodString = "get" + baseForm.formUtils().capitalize(billingRequiredList.nextToken());
            // A null argument-type array asks for a no-argument method. If no public getter has
            // that name, getMethod throws NoSuchMethodException. A getter that returns a
            // non-String fails the cast. Both exceptions reach the caller.
            Method method = classDefinition.getMethod(thisMethodString, argumentTypes);
            String thisValue = (String)method.invoke(baseForm.getUser().getOrder(), arguments);
            // Only null counts as missing, so an empty string passes. The first missing field ends
            // the check.
            if (thisValue == null) {
                log.debug("Required value not present: " + thisMethodString);
                return false;
            }
        }
        return true;
    }

    /**
     *  Simple helper method to check delivery fields validate before progressing
     *  to the next checkout step.
     */
    public boolean validateDeliveryFields(BaseForm baseForm) throws Exception {
        Class[] argumentTypes = null;
        Object[] arguments = new Object[0];
        // Every delivery on the order must have every property named in deliveryRequired. An order
        // with no deliveries passes. The setting is read and tokenized again for each delivery
        // because reading a StringTokenizer uses it up.
        Collection deliveryCollection = baseForm.getUser().getOrder().getOrderDeliveryCollection();
        Iterator iterator = deliveryCollection.iterator();
        while (iterator.hasNext()) {
            OrderDelivery odb = (OrderDelivery)iterator.next();
            Class classDefinition = odb.getClass();
            String deliveryRequired = baseForm.getSettings().getValue("deliveryRequired");
            StringTokenizer deliveryRequiredList = new StringTokenizer(deliveryRequired, ",");
            while (deliveryRequiredList.hasMoreTokens()) {
                String thisMethodString = "get" + baseForm.formUtils().capitalize(deliveryRequiredList.nextToken());
                Method method = classDefinition.getMethod(thisMethodString, argumentTypes);
                String thisValue = (String)method.invoke(odb, arguments);
                if (thisValue == null) {
                    log.debug("Required value not present: " + thisMethodString);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     *  Prepares the LoginForm to be displayed.
     */
    public void prepareLoginForm(BaseForm baseForm, ActionServlet servlet) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Preparing the login form.");
        }
        // A new form is filled from the request parameters by Struts and exposed as the loginForm
        // attribute, so the checkout view can show the login fields with any posted values.
        LoginForm loginForm = new LoginForm();
        loginForm.setServlet(servlet);

        RequestUtils.populate(loginForm, baseForm.getRequest());

        baseForm.getRequest().setAttribute("loginForm", loginForm);
    }

    /**
     *  Prepares the RegisterForm to be displayed.
     */
    public void prepareRegisterForm(BaseForm baseForm, ActionServlet servlet) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Preparing the register form.");
        }
        // Built the same way as the login form and exposed as registerForm, so both forms can be
        // shown on the same checkout screen.
        RegisterForm registerForm = new RegisterForm();
        registerForm.setServlet(servlet);

        RequestUtils.populate(registerForm, baseForm.getRequest());

        baseForm.getRequest().setAttribute("registerForm", registerForm);

    }

    /**
     *  Processes the login form from checkout.
     */
    public ActionForward processCheckoutLogin(BaseForm baseForm, HttpServletResponse response) throws Exception {

       boolean setAutoLoginCookie = false;
       // The whole checkout form is described into a property map. The customer processor reads
       // its login fields from this map, and the extra keys below are added to the same map before
       // the call.
       Map parameters = PropertyUtils.describe(baseForm);
       String allowCustomerAutoLogins = baseForm.getSettings().getValue("allowCustomerAutoLogins");

       // Remember-me applies only when the form's rememberMe property is present and not "false",
       // and allowCustomerAutoLogins is "1". A newly generated token is then put into the
       // parameters for the login call.
       if (parameters.get("rememberMe") != null &&
           !parameters.get("rememberMe").equals("false") &&
           allowCustomerAutoLogins != null &&
           allowCustomerAutoLogins.equals("1")) {
           setAutoLoginCookie = true;
           parameters.put("autoLoginToken", generateAutoLoginToken());
       }

       // When currentPassword is supplied, the values are shifted for the processor. For example,
       // currentPassword "old1" with decryptedPassword "new2" become decryptedPassword "old1" and
       // newDecryptedPassword "new2".
       if (parameters.get("currentPassword") != null) {
           parameters.put("newDecryptedPassword", parameters.get("decryptedPassword"));
           parameters.put("decryptedPassword", parameters.get("currentPassword"));
       }

       CustomerProcessor customerProcessor =
           (CustomerProcessor)baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
       Map result = customerProcessor.processLogin(parameters);
       // A null result, a missing result code or code "0" counts as a successful login. An expired
       // password goes to its own forward. A reused password reports how many earlier passwords
       // are checked. Any other code fails the login, except errors.userAlreadyLoggedIn, which
       // continues as a success.
       if (result != null && result.get("resultCode") != null) {
           if (!result.get("resultCode").equals("0")) {
               String resultCode = (String)result.get("resultCode");
               if (resultCode.equals("errors.passwordHasExpired")) {
                   baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                   saveErrors(baseForm.getRequest(), baseForm.getErrors());
                   return baseForm.getMapping().findForward("passwordHasExpired");
               } else if (resultCode.equals("errors.sameAsPreviousPassword")) {
                   baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode, baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer")));
                   saveErrors(baseForm.getRequest(), baseForm.getErrors());
                   if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                       log.info("Validation error(s): " + baseForm.getErrors().toString());
                   }
                   return baseForm.getMapping().findForward("failure");
               } else if (!resultCode.equals("errors.userAlreadyLoggedIn")) {
                   baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                   saveErrors(baseForm.getRequest(), baseForm.getErrors());
                   if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                       log.info("Validation error(s): " + baseForm.getErrors().toString());
                   }
                   return baseForm.getMapping().findForward("failureInvalidLogin");
               }
           }
       }

       if (setAutoLoginCookie) {
           // The cookie is set only after a successful login. autoLoginDays is turned into
           // seconds, the unit Cookie.setMaxAge takes; for example, 30 days gives 30*24*60*60 =
           // 2592000. A missing, "0" or non-numeric value keeps the default.
           String autoLoginDays = baseForm.getSettings().getValue("autoLoginDays");
           int maxAge = 86400000; // 1000 days
           if (autoLoginDays != null && !autoLoginDays.equals("0")) {
               try {
                   // Defaulted to 1000 days above
                   maxAge = Integer.parseInt(autoLoginDays) * 24 * 60 * 60;
               } catch (NumberFormatException nfe) {
                   if (log.isInfoEnabled()) {
                       log.info(nfe);
                   }
               }
           }
           // The cookie value is read from the customer on the user after the login call, so that
           // customer is expected to be present here. The cookie is HttpOnly, so page scripts
           // cannot read it. It is marked secure only when this request arrived over a secure
           // channel.
           Cookie autoLoginCookie = new Cookie("sscaltoken",
                                               baseForm.getUser().getCustomer().getAutoLoginToken());
           autoLoginCookie.setMaxAge(maxAge);
           autoLoginCookie.setHttpOnly(true);
           autoLoginCookie.setSecure(baseForm.getRequest().isSecure());
           response.addCookie(autoLoginCookie);
       }

       // A login can change the customer, so shipping and taxes are marked as not yet processed,
       // and findCheckoutScreen routes through shipping again.
       baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

       return baseForm.getMapping().findForward("success");
    }

    /**
     *  Processes the register form from checkout.
     */
    public ActionForward processCheckoutRegister(BaseForm baseForm) throws Exception {
        CustomerProcessor customerProcessor =
            (CustomerProcessor)baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
        // Any result code other than "0" ends registration at failureUserName. The
        // email-activation code is shown as an informational message rather than an error, but it
        // still uses that forward.
        Map result = customerProcessor.processRegister(PropertyUtils.describe(baseForm));
        if (result != null &&
            result.get("resultCode") != null &&
            !result.get("resultCode").equals("0")) {
            String resultCode = (String)result.get("resultCode");

            if (resultCode.equals("messages.requireEmailActiviation")) {
                baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                saveMessages(baseForm.getRequest(), baseForm.getMessages());
                if (log.isInfoEnabled() && !baseForm.getMessages().isEmpty()) {
                    log.info("Messages(s): " + baseForm.getMessages().toString() );
                }
            } else {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Error(s): " + baseForm.getErrors().toString());
                }
            }
            return baseForm.getMapping().findForward("failureUserName");
        }

        // Reached only after a successful registration. Shipping and taxes are marked for
        // recalculation, then the new user is signed up with the emailer, with userName as the
        // Email value. Any emailer failure is logged and ignored, and the method still returns
        // success.
        baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

        try {
            Map parameters = PropertyUtils.describe(baseForm);
            parameters.put("Email", PropertyUtils.getProperty(baseForm, "userName"));
            EmailerProcessor processor =
                (EmailerProcessor)baseForm.getBusinessObjectFactory().createObject("emailerProcessorImplementer");
            processor.processCustomerRegistration(parameters);
        } catch (Exception e) {
            log.warn("Error signing up user with Emailer: ", e);
        }

        return baseForm.getMapping().findForward("success");
    }

    /**
     *  Processes the decline login button from checkout.
     */
    public ActionForward processDeclineLogin(BaseForm baseForm) throws Exception {
       // findCheckoutScreen reads this flag, so the invite-login screen is not shown again in this
       // session.
       baseForm.getRequest().getSession().setAttribute("declinedLoginBeforeCheckout", "true");
       return baseForm.getMapping().findForward("success");
    }

    /**
     *  Sets up and returns the shipping options as filtered through any
     *  shipping rules or discounts. This method is used to load the shippingOptions
     *  collection correctly on the request scope.
     */
    public Collection loadShippingOptions(BaseForm baseForm) throws Exception {
        // Options come from every processor named in activeShippingProcessors. Shipping rules then
        // drop options not available for this order, and shipping discounts adjust what remains.
        // processShipping repeats the same rule and discount steps for a single processor.
        Collection shippingOptions =
            baseForm.getBusinessObjectFactory().invokeMultipleCollectionProcessors("activeShippingProcessors",
                                                                                   "loadShippingOptions",
                                                                                   PropertyUtils.describe(baseForm));
        ShippingRuleProcessor shippingRuleProcessor =
            (ShippingRuleProcessor)baseForm.getBusinessObjectFactory().createObject("shippingRuleProcessorImplementer");
        // The rule lookup uses order ID 0 when there is no user, no order, or an order that has no
        // positive ID yet.
        int orderID = 0;
        if (baseForm.getUser() != null &&
            baseForm.getUser().getOrder() != null &&
            baseForm.getUser().getOrder().getOrderID() > 0) {
            orderID = baseForm.getUser().getOrder().getOrderID();
        }

        shippingOptions = shippingRuleProcessor.findAvailableShippingProcessors(shippingOptions, orderID);

        CartDiscountProcessor discountProcessor = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
        shippingOptions =
            discountProcessor.processShippingDiscountsOnShippingOptions(shippingOptions);
        
        return shippingOptions;
    }

    /**
     *  Find a valid shipping option from the shipping options that corresponds
     *  to the current shipping method setting on the order. Returns a Map
     *  representing the discovered shipping option.
     */
    public Map findShippingOptionFromOrder(Collection options, Order order, BaseForm baseForm) {

        // Options are maps that carry name and code keys. The method returns null when an input is
        // missing, or when the order has neither a shipping method nor status details on its first
        // delivery. baseForm is used only to read a setting.
        if (options == null || order == null || order.firstDelivery() == null) {
            return null;
        } else {
            String shippingMethod = order.getShippingMethod();
            String statusDetails = order.firstDelivery().getStatusDetails();
            Map previousOption = null;

            if ((shippingMethod == null || shippingMethod.length() <= 0) && (statusDetails == null || statusDetails.length() <= 0)) {
                return previousOption;
            } else {
            	String storeShippingMethodNameWithOrder = baseForm.getSettings().getValue("storeShippingMethodNameWithOrder");

            	// With storeShippingMethodNameWithOrder set to "1", the order's shipping method is
            	// compared with option names first. This pass is skipped when the setting is off.
            	if (storeShippingMethodNameWithOrder != null && storeShippingMethodNameWithOrder.equals("1")) {

	            	for (Iterator i = options.iterator(); i.hasNext();) {
		                Map option = (Map)i.next();
		                String name = (String)option.get("name");
		                if (name != null && shippingMethod != null && shippingMethod.equals(name)) {
		                    previousOption = option;
		                    break;
		                }
		            }
            	}

	            // When no name matched, the shipping method is compared with each option's code.
	            // Status details are used only when the method is null or empty. For example,
	            // method "" with status details "GND" selects the option whose code is "GND",
	            // while method "GND" ignores status details.
	            if (previousOption == null) {
	            	for (Iterator i = options.iterator(); i.hasNext();) {
		                Map option = (Map)i.next();
		                String code = (String)option.get("code");
		                // Fall back to the status details only when no shipping method is set.
		                if ((shippingMethod != null && shippingMethod.equals(code)) || ((shippingMethod == null || shippingMethod.length() == 0) && statusDetails != null && statusDetails.equals(code))) {
		                    previousOption = option;
		                    break;
		                }
		            }
	            }
            }
            return previousOption;
        }
    }

    /**
     *  Prepares the CheckoutAddressesAddressBookForm to be displayed.
     */
    public void prepareCheckoutAddressesAddressBookForm(CheckoutAddressesForm baseForm) throws Exception {
        // The address-book variant skips both billing and delivery copying. Only state fields,
        // property initialization and the addressForm attribute are handled.
        prepareCheckoutAddressesForm(baseForm, true, true);
    }

    /**
     *  Prepares the CheckoutAddressesForm to be displayed.
     */
    public void prepareCheckoutAddressesForm(CheckoutAddressesForm baseForm) throws Exception {
        prepareCheckoutAddressesForm(baseForm, false, false);
    }

    /**
     *  Execute common code for billing form and address book form prepare.
     */
    public void prepareCheckoutAddressesForm(CheckoutAddressesForm baseForm,
                                             boolean skipDeliveryFields,
                                             boolean skipBillingFields) throws Exception {

        // True when the order already holds every required billing field and, if shipping is
        // required, every required delivery field. That shows the user has been through the
        // address step before.
        String shippingRequired = baseForm.getSettings().getValue("shippingRequired");

        boolean userPassedThroughAddressForm =
            validateBillingFields(baseForm) &&
            (shippingRequired.equals("0") || validateDeliveryFields(baseForm));

        // A taxProcessingError attribute, set by processCheckoutShipping when tax address
        // validation fails, forces the order branch, so the form shows the saved address.
        // Otherwise the customer branch runs for a submitted form, a first visit or a missing
        // order. It copies fields only for a logged-in customer on a form that was not submitted,
        // so posted values are kept.
        if ((baseForm.getRequest().getAttribute("taxProcessingError") == null) && (baseForm.isSubmitted() ||
                 !userPassedThroughAddressForm || baseForm.getUser().getOrder() == null)) {

            // The form was just submitted or the user hasn't passed through the
            // form yet and has no address information. Let's check for a
            // logged in customer from which to pull a default address.

            if (!baseForm.isSubmitted() && baseForm.getUser().getCustomer() != null) {

                if (log.isDebugEnabled()) {
                    log.debug("Populating addressForm from a logged in customer.");
                }

                if (!skipBillingFields) {
                    // Customer properties are copied onto form properties of the same name. The
                    // username fills an empty billing email only when it is a valid email address.
                    BeanUtils.copyProperties(baseForm, baseForm.getUser().getCustomer());
                    if ((baseForm.getBillingEmail1() == null || baseForm.getBillingEmail1().length() == 0) &&
                        baseForm.formUtils().isValidEmail(baseForm.getUser().getCustomer().getUserName())) {
                        baseForm.setBillingEmail1(baseForm.getUser().getCustomer().getUserName());
                    }
                }

                if (!skipDeliveryFields && baseForm.getUser().getCustomer().getFirstAddress() != null) {
                    // The customer's first address-book entry is mapped to delivery form fields by
                    // the address processor before copying. The delivery email falls back to the
                    // username in the same way as the billing email.
                    CustomerAddressProcessor cap = (CustomerAddressProcessor)
                        baseForm.getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
                    BeanUtils.copyProperties(baseForm, 
                        cap.describeDeliveryOrBillingForAddressBook(PropertyUtils.describe(baseForm.getUser().getCustomer().getFirstAddress()), "delivery", false));

                      if ((baseForm.getDeliveryEmail1() == null || baseForm.getDeliveryEmail1().length() == 0) &&
                          baseForm.formUtils().isValidEmail(baseForm.getUser().getCustomer().getUserName())) {
                          baseForm.setDeliveryEmail1(baseForm.getUser().getCustomer().getUserName());
                      }
                }

                // Both branches finish the same way: state and other fields are prepared from the
                // source object, then the form is re-initialized for the current mapping and
                // request.
                baseForm.prepareStateAndOtherFields(baseForm.getUser().getCustomer());
                baseForm.initializeProperties(baseForm.getMapping(), baseForm.getRequest());
            }

        } else {

            // The form was not just submitted and the user has address
            // information which it's time to populate in the form.

            if (log.isDebugEnabled()) {
                log.debug("Populating addressForm from the current order.");
            }

            if (!skipBillingFields) {
                // Order properties fill the billing fields, and the first delivery supplies the
                // delivery fields, so a returning user sees the addresses saved last time.
                BeanUtils.copyProperties(baseForm, baseForm.getUser().getOrder());
            }

            if (!skipDeliveryFields && baseForm.getUser().getOrder().firstDelivery() != null) {
                CustomerAddressProcessor cap = (CustomerAddressProcessor)
                    baseForm.getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
                BeanUtils.copyProperties(baseForm,
                    cap.describeDeliveryOrBillingForAddressBook(PropertyUtils.describe(baseForm.getUser().getOrder().firstDelivery()), "delivery", false));
            }

            baseForm.prepareStateAndOtherFields(baseForm.getUser().getOrder());
            baseForm.initializeProperties(baseForm.getMapping(), baseForm.getRequest());
        }

        // The form itself is exposed as addressForm for the address views, whichever branch ran.
        baseForm.getRequest().setAttribute("addressForm", baseForm);
    } // end prepareCheckoutAddressesForm

    /**
     *  Prepares the CheckoutShippingForm to be displayed. Also loads the
     *  shippingOptions property in request scope.
     */
    public void prepareCheckoutShippingForm(BaseForm baseForm) throws Exception {

        // Does nothing when shipping is not required. The form is exposed as shippingForm, and the
        // options are loaded again on every call rather than kept between requests.
        if (baseForm.getSettings().getValue("shippingRequired").equals("1")) {

            baseForm.getRequest().setAttribute("shippingForm", baseForm);

            // Reload shipping options into request scope.

            Collection shippingOptions = loadShippingOptions(baseForm);

            baseForm.getRequest().setAttribute("shippingOptions", shippingOptions);

            // Initialize shippingOption from the order if the form has none.

            String optionFromForm = (String)PropertyUtils.getProperty(baseForm, "shippingOption");

            // Only an empty selection on the form is filled from the order, so a posted choice is
            // kept. The value is written as processorClass|code, the format processShipping
            // splits; for example, "RateProcessor" and "GND" give "RateProcessor|GND".
            if (optionFromForm == null || optionFromForm.length() == 0) {
                Map selectedOption = 
                    findShippingOptionFromOrder(shippingOptions, baseForm.getUser().getOrder(), baseForm);

                if (selectedOption != null) {
                    String selectedOptionValue = selectedOption.get("processorClass").toString() + "|" +
                                                 selectedOption.get("code").toString();
                    PropertyUtils.setProperty(baseForm, "shippingOption", selectedOptionValue);
                    baseForm.getRequest().setAttribute("selectedShippingOption", selectedOption);
                }
            }

        }
    } // end prepareCheckoutShippingForm

    /**
     *  Processes the CheckoutAddressesForm.
     */
    public ActionForward processCheckoutAddresses(BaseForm baseForm) throws Exception {
        // Without a response, the auto-saved cart cookie is left in place.
        return processCheckoutAddresses(baseForm, null);
    }

    /**
     *  Processes the CheckoutAddressesForm, and removes autoSavedCartCookie if the response is not null.
     */
    public ActionForward processCheckoutAddresses(BaseForm baseForm, HttpServletResponse response) throws Exception {
        // The loop after this line removes null-valued entries. Collection.remove drops one match
        // per call and returns true while more remain, so the loop ends only when no null values
        // are left.
        Map parameters = PropertyUtils.describe(baseForm);

        while (parameters.values().remove(null));

        // Put back after the null removal, so this key reaches the cart processor with an explicit
        // null value.
        parameters.put("autoSavedCartToken", null);

        if (response != null) {
            // Remove the 'sscsctoken' cookie set when the cart was saved automatically.
            // Cookies can only be removed using the response object.
            Cookie[] cookies = baseForm.getRequest().getCookies();
            // getCookies returns null when the request carries no cookies, so the loop is guarded.
            if (cookies != null) {
                for (int i = 0; i < cookies.length; i++) {
                    if (cookies[i] != null && cookies[i].getName() != null && cookies[i].getName().equals("sscsctoken")) {
                        Cookie autoSavedCartCookie = cookies[i];

                        // By setting the Max Age of a cookie to 0, we remove the existing cookie. We then add the cookie to the response and the cookie will be removed.
                        autoSavedCartCookie.setMaxAge(0);
                        response.addCookie(autoSavedCartCookie);

                        // As we found the required cookie, more loops are not required.
                        break;
                    }
                }
            }
        }

        CartProcessor cartProcessor = (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");
        // The cart processor saves the addresses from the parameter map onto the cart. This
        // happens before the inventory, discount, address and tax checks below run.
        cartProcessor.processCheckoutAddresses(parameters);

        if (log.isDebugEnabled()) {
            log.debug("Saved the addresses in the cart.");
        }

        String trackInventory = baseForm.getSettings().getValue("trackInventory");
        String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");
        // Result codes from processInventoryDiscountCheck are 0 when nothing changed, 1 when items
        // were removed or reduced, and 2 when the order is now empty. Codes 1 and 2 stop here so
        // the user can see the change. The check runs if either setting is "1", but inventory and
        // discount work happens only when trackInventory is "1".
        if ((trackInventory != null && trackInventory.equals("1")) ||
            (applyDiscounts != null && applyDiscounts.equals("1"))) {
            Map invDiscResults = processInventoryDiscountCheck(baseForm);
            int resultCode = Integer.parseInt((String)invDiscResults.get("resultCode"));
            if (resultCode == 0) {
                if (log.isDebugEnabled()) {
                    log.debug("Processed the inventory and discounting check.");
                }
            } else if (resultCode == 1) {
                if (log.isDebugEnabled()) {
                    log.debug("Some order items adjusted - must inform user.");
                }
                return baseForm.getMapping().findForward("failureItemsAdjusted");
            } else if (resultCode == 2) {
                if (log.isDebugEnabled()) {
                    log.debug("All order items removed due to inventory");
                }
                return baseForm.getMapping().findForward("failureAllItemsRemoved");
            }
        }

        // validateAddress never throws. A code other than "0" marks shipping and taxes as not
        // processed and clears the residential flag on the first delivery. Otherwise any
        // residential flag it found is stored on the first delivery.
        Map results = validateAddress(baseForm);
        if (results != null && results.get("code") != null &&
            !results.get("code").equals("0")) {
            baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");
            baseForm.getUser().getOrder().firstDelivery().setIsResidential(null);
            return baseForm.getMapping().findForward("failureAddressValidation");
        } else if (results != null && results.get("addressIsResidential") != null) {
            baseForm.getUser().getOrder().firstDelivery().setIsResidential((Boolean)results.get("addressIsResidential"));
        }

        // Without shipping, the shipping step is skipped, so taxes and after-tax discounts are
        // computed here instead. A failing tax code becomes a message under "tax.Error" plus the
        // code, for example tax.Error10001.
        String shippingRequired = baseForm.getSettings().getValue("shippingRequired");
        if (!shippingRequired.equals("1")) {
            Map taxResults = processTax(baseForm);
            if (Integer.parseInt((String)taxResults.get("resultCode")) != 0) {
                if (log.isDebugEnabled()) {
                    log.debug("Failed to process tax.");
                }
                if (taxResults.get("resultCode") != null) {
                    String message = baseForm.getMessage("order", "tax.Error" + taxResults.get("resultCode"), null);
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));
                    saveErrors(baseForm.getRequest(), baseForm.getErrors());
                }
                return baseForm.getMapping().findForward("failureTaxProcess");
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Processed the tax.");
                }
                baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "true");

                // Discounting logic after taxes is processed.

                CartDiscountProcessor dp =
                    (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
                Map discountResults = dp.processAfterTaxes(PropertyUtils.describe(baseForm));
                if (log.isDebugEnabled() && discountResults != null) {
                    log.debug("Discount results: " + discountResults);
                }
            }
        }

        try {
            // The emailer receives the address parameters plus the billing email and names under
            // these keys. Any failure is logged at info level and checkout continues.
            parameters.put("Email", PropertyUtils.getProperty(baseForm, "billingEmail1"));
            parameters.put("First Name", PropertyUtils.getProperty(baseForm, "billingFirstName"));
            parameters.put("Last Name", PropertyUtils.getProperty(baseForm, "billingLastName"));
            EmailerProcessor processor =
                (EmailerProcessor)baseForm.getBusinessObjectFactory().createObject("emailerProcessorImplementer");
            processor.processCheckoutAddresses(parameters);
        } catch (Exception e) {
            log.info("Cannot sign up with Emailer: " + e.toString());
        }

        // With shipping required, the next stop is the shipping screen. Otherwise the route
        // matches the end of processCheckoutShipping: the payment form, immediate completion, or
        // the confirm screen.
        if (shippingRequired.equals("1")) {
            if (log.isDebugEnabled()) {
                log.debug("Success--shipping required.");
            }
            return baseForm.getMapping().findForward("success");
        }

        String paymentRequired = baseForm.getSettings().getValue("paymentRequired");
        String useCheckoutCombo = baseForm.getSettings().getValue("useCheckoutCombo");

        String paypalPayerID = null;
        if (baseForm.getUser().getCustomMap() != null) {
            paypalPayerID = (String)baseForm.getUser().getCustomMap().get("paypalPayerID");
        }

        // Payment is needed when it is required, there is no payer ID, and either the total is
        // positive or the subtotal is positive on the combo layout. For example, total 0 and
        // subtotal 15 with useCheckoutCombo "1" still goes to payment.
        if (paymentRequired.equals("1") &&
            (paypalPayerID == null) &&
            ((baseForm.getUser().getOrder().getTotal() != null &&
              baseForm.getUser().getOrder().getTotal() > 0) ||
             (baseForm.getUser().getOrder().getSubtotal() != null &&
              baseForm.getUser().getOrder().getSubtotal() > 0 &&
              useCheckoutCombo.equals("1")))) {
            if (log.isDebugEnabled()) {
                log.debug("Success--payment required but no shipping.");
            }
            return baseForm.getMapping().findForward("successNoShippingRequired");
        } else {
            String displayCheckoutConfirm = baseForm.getSettings().getValue("displayCheckoutConfirm");
            // With no payment due, the order is completed at once. The exceptions are a configured
            // confirm screen or a payer-ID cart, and both send the user to confirm first.
            if (!displayCheckoutConfirm.equals("1") && paypalPayerID == null) {

                if (log.isDebugEnabled()) {
                    log.debug("Success--no payment required.");
                }
                
                processOrderComplete(baseForm);
                return baseForm.getMapping().findForward("successNoPaymentRequired");
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Success--no payment required but must confirm.");
                }
                return baseForm.getMapping().findForward("successNoPaymentRequiredConfirm");
            }
        }

    }  // end processCheckoutAddresses

    /**
     *  This method will not throw an exception, so the processing of
     *  checkout is never stopped by an address validation error.
     */
    public Map validateAddress(BaseForm baseForm) {
        // Returns code "0" with an optional addressIsResidential Boolean, or a code after adding
        // an addressValidation error. Code "1" means the validator reported errors and quotes the
        // first one. Code "2" means a Score of 0, and code "3" means the address was modified to
        // achieve a match.
        Map results = new HashMap();
        Map validationResults = null;

        // Any exception from creating or calling the validator is logged, and no validation result
        // is produced. That leads to code "0", so checkout continues.
        try {
            AddressValidationProcessor avp =
                (AddressValidationProcessor)baseForm.getBusinessObjectFactory().createObject(AddressValidationProcessor.class);
            validationResults = avp.validateAddress(null);
            if (log.isInfoEnabled()) {
                log.info("validationResults: " + validationResults);
            }
        } catch (Exception e) {
            log.warn("FedEx address validation exception (ignoring): ", e);
        }

        // The checks are ordered: reported errors win over a zero score, and a zero score wins
        // over a modified match. Residential status is read only when none of these applied.
        // BUSINESS maps to false, RESIDENTIAL maps to true, and any other value leaves the key
        // unset.
        if (validationResults != null && validationResults.get("errors") != null) {
            Collection errors = (Collection)validationResults.get("errors");
            if (errors.size() > 0) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.addressValidation", errors.toArray()[0]));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                results.put("code", "1");
                return results;
            }
        }
        if (validationResults != null &&
            validationResults.get("Score") != null &&
            validationResults.get("Score").toString().equals("0")) {
            baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("errors.addressValidation", ""));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            results.put("code", "2");
            return results;
        } else if (validationResults != null &&
            validationResults.get("MODIFIED_TO_ACHIEVE_MATCH") != null &&
            validationResults.get("MODIFIED_TO_ACHIEVE_MATCH").equals(Boolean.TRUE)) {
            baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                                     new ActionMessage("errors.addressValidation", ""));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            results.put("code", "3");
            return results;
        } else if (validationResults != null &&
            validationResults.get("ResidentialStatus") != null &&
            validationResults.get("ResidentialStatus").equals("BUSINESS")) {
            results.put("addressIsResidential", new Boolean(false));
        } else if (validationResults != null &&
            validationResults.get("ResidentialStatus") != null &&
            validationResults.get("ResidentialStatus").equals("RESIDENTIAL")) {
            results.put("addressIsResidential", new Boolean(true));
        }
        results.put("code", "0");
        return results;
    }

    /**
     *  Execute inventory tracking and discounting.
     *  This code runs before shippping.
     */
    public Map processInventoryDiscountCheck(BaseForm baseForm) throws Exception {

        // Starts at "0" and stays there when inventory tracking is off. In that case the returned
        // map holds only resultCode.
        String resultCode = "0";
        Map results = new HashMap();
        
        String trackInventory = baseForm.getSettings().getValue("trackInventory");
        if (trackInventory.equals("1")) {
            boolean cartChanged = false;

            // Run the inventory tracking processor.
            InventoryProcessor invProcessor =
                (InventoryProcessor)baseForm.getBusinessObjectFactory().createObject("inventoryProcessorImplementer");
            // A null return from the inventory processor is replaced with an empty map, so
            // resultCode can always be put into results at the end.
            results = invProcessor.processOnCheckout(PropertyUtils.describe(baseForm));
            if (results == null) {
                results = new HashMap();
            }

            // Handle any rejected order items (out of stock).
            Collection rejectedOrderItems = (Collection)results.get("rejectedOrderItems");
            // Each rejected item adds an oosSku error with its code. Each adjusted item adds an
            // informational message with its code and new quantity; for example, item "A1" cut to
            // 2 gives messages.adjustedOrderItem with "A1" and "2".
            if (rejectedOrderItems != null && !rejectedOrderItems.isEmpty()) {
                if (log.isDebugEnabled()) {
                    log.debug("Adding errors for OOS items.");
                }
                cartChanged = true;
                Iterator j = rejectedOrderItems.iterator();
                while (j.hasNext()) {
                    OrderItem oi = (OrderItem)j.next();
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                                             new ActionMessage("errors.oosSku", oi.getCode()));
                }
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
            }

            // Handle any adjusted order items (partial stock).
            Collection adjustedOrderItems = (Collection)results.get("adjustedOrderItems");
            if (adjustedOrderItems != null && !adjustedOrderItems.isEmpty()) {
                cartChanged = true;
                Iterator j = adjustedOrderItems.iterator();
                while (j.hasNext()) {
                    OrderItem oi = (OrderItem)j.next();
                    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                                               new ActionMessage("messages.adjustedOrderItem", oi.getCode(), Integer.toString(oi.getQuantity())));
                }
                saveMessages(baseForm.getRequest(), baseForm.getMessages());
            }

            // Only after a change are discounts recomputed. Their results are merged into the same
            // map, overwriting inventory keys with the same name, and the cart processor is told
            // the cart changed.
            if (cartChanged) {

                // Run the discount processor.
                CartDiscountProcessor dp =
                    (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
                Map discountResults = dp.processOnCheckout(PropertyUtils.describe(baseForm));

                if (discountResults != null) {
                    results.putAll(discountResults);
                }
                
                // Allow cart processor to react to order item changes, if any.
                CartProcessor cp =
                    (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");
                cp.postProcessCartChanged();

            }

            // Code "2" for an empty first delivery replaces "1", so a cart emptied by the stock
            // checks reports all items removed.
            if (cartChanged) {
                resultCode = "1";
            }

            // Return failure if order has no items.
            if (baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection().isEmpty()) {
                resultCode = "2";
            }
        }

        results.put("resultCode", resultCode);
        return results;
    }

    /**
     *  Processes the CheckoutShippingForm.
     */
    public ActionForward processCheckoutShipping(BaseForm baseForm) throws Exception {

        // Run the shipping processor associated with the selected shipping
        // option.

        String shippingRequired = baseForm.getSettings().getValue("shippingRequired");
        // Shipping is processed before tax. A code other than "0" from processShipping ends this
        // step, and processShipping has already saved an error message for it.
        if (shippingRequired.equals("1")) {
            Map shipResults = processShipping(baseForm);
            if (Integer.parseInt((String)shipResults.get("resultCode")) != 0) {
                if (log.isDebugEnabled()) {
                    log.debug("Failed to process shipping.");
                }
                return baseForm.getMapping().findForward("failureShippingProcess");
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Processed the shipping.");
                }
            }
        }

        // Find and run the tax processors for performing tax calculation on
        // the order total.

        Map taxResults = processTax(baseForm);
        // A tax failure adds a message under "tax.Error" plus the code. Code "10001" means the tax
        // address failed validation: taxProcessingError is set on the request, which makes
        // prepareCheckoutAddressesForm show the order's address, and the forward depends on
        // whether the cart has a payer ID. Other codes go to failureTaxProcess.
        if (taxResults == null ||
            taxResults.get("resultCode") == null ||
            Integer.parseInt((String)taxResults.get("resultCode")) != 0) {

            if (log.isDebugEnabled()) {
                log.debug("Failed to process tax.");
            }
            
            if (taxResults.get("resultCode") != null) {
                String message = baseForm.getMessage("order", "tax.Error"+taxResults.get("resultCode"), null);
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                if (taxResults.get("resultCode").equals("10001")) {
                    if (log.isInfoEnabled()) {
                        log.info("Failed tax address validation.");
                    }
                    baseForm.getRequest().setAttribute("taxProcessingError", Boolean.TRUE);
                    String paypalPayerID = null;
                    if (baseForm.getUser().getCustomMap() != null) {
                        paypalPayerID = (String)baseForm.getUser().getCustomMap().get("paypalPayerID");
                    }
                    if (paypalPayerID == null) {
                        return baseForm.getMapping().findForward("failureTaxAddressValidation");
                    } else {
                        baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.addressValidationPayPal"));
                        saveErrors(baseForm.getRequest(), baseForm.getErrors());
                        return baseForm.getMapping().findForward("failureTaxAddressValidationPaypal");
                    }
                }
            }
            return baseForm.getMapping().findForward("failureTaxProcess");

        } else {

            if (log.isDebugEnabled()) {
                log.debug("Processed the tax.");
            }
            // Marks the step as done, so findCheckoutScreen moves on to payment or confirm.
            baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "true");

            // Discounting logic after taxes is processed.

            CartDiscountProcessor dp =
                (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
            Map discountResults = dp.processAfterTaxes(PropertyUtils.describe(baseForm));
            if (log.isDebugEnabled() && discountResults != null) {
                log.debug("Discount results: " + discountResults);
            }

            // Forward to the success screen indicating that payment might not
            // need to be processed or might need to be processed.

            String paymentRequired = baseForm.getSettings().getValue("paymentRequired");
            String useCheckoutCombo = baseForm.getSettings().getValue("useCheckoutCombo");

            String paypalPayerID = null;
            if (baseForm.getUser().getCustomMap() != null) {
                paypalPayerID = (String)baseForm.getUser().getCustomMap().get("paypalPayerID");
            }

            // Same routing as the end of processCheckoutAddresses, except that when payment is
            // needed this step forwards to success.
            if (paymentRequired.equals("1") &&
                (paypalPayerID == null) &&
                (baseForm.getUser().getOrder().getTotal() > 0 ||
                 (baseForm.getUser().getOrder().getSubtotal() > 0 &&
                  useCheckoutCombo.equals("1")))) {
                if (log.isDebugEnabled()) {
                    log.debug("Success--payment required.");
                }
                return baseForm.getMapping().findForward("success");
            } else {
                String displayCheckoutConfirm = baseForm.getSettings().getValue("displayCheckoutConfirm");
                if (!displayCheckoutConfirm.equals("1") && paypalPayerID == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Success--no payment required.");
                    }
                    processOrderComplete(baseForm);
                    return baseForm.getMapping().findForward("successNoPaymentRequired");
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Success--no payment required but must confirm.");
                    }
                    return baseForm.getMapping().findForward("successNoPaymentRequiredConfirm");
                }
            }
        }
    } // end processCheckoutShipping

    /**
     *  Perform shipping calculations as indicated by the selected shipping
     *  option.
     */
    public Map processShipping(BaseForm baseForm) throws Exception {

        Map results = new HashMap();
        // The selected option is either processor|code or a bare code, and a bare code is handled
        // by BasicShippingProcessor. For example, "RateProcessor|GND" gives processor
        // RateProcessor and option GND. Any parts after a second pipe are ignored.
        String selectedOption = BeanUtils.getProperty(baseForm, "shippingOption");

        if (log.isDebugEnabled()) {
            log.debug("Shipping Option Selected: " + selectedOption);
        }

        String processor = "BasicShippingProcessor";
        String option = selectedOption;
        if (selectedOption.indexOf("|") != -1) {
            String[] processorAndOption = selectedOption.split("\\|");
            if (log.isDebugEnabled()) {
                log.debug("Shipping Option Selected: " + processorAndOption[0] + " " + processorAndOption[1]);
            }
            processor = processorAndOption[0];
            option = processorAndOption[1];
        }

        // The class is found by suffix in the comma-separated activeShippingProcessors list, so
        // "RateProcessor" matches "pkg.RateProcessor". The first match wins, and no match leaves
        // className empty.
        String activeShippingProcessors =
            ((Properties)baseForm.getRequest().getSession().getServletContext().getAttribute("appComponents")).getProperty("activeShippingProcessors");
        String[] processors = activeShippingProcessors.split(",");

        if (log.isDebugEnabled()) {
            log.debug("activeShippingProcessors: " + activeShippingProcessors);
        }

        String className = "";
        for (int i = 0; i < processors.length; i++) {
            if (processors[i].endsWith("." + processor)) {
                className = processors[i];
                break;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("className: " + className);
        }

        if (className.length() > 0 && option != null && option.length() > 0) {
            try {
                Map args = new HashMap();
                args.put("shippingOption", option);
                // The chosen processor gets its own options, plus the contingency option when
                // BasicShippingProcessor defines one. These go through the same rule and discount
                // steps as loadShippingOptions and are passed in as availableOptions along with
                // the selected option.
                ShippingProcessor shippingProcessor =
                    (ShippingProcessor)baseForm.getBusinessObjectFactory().createObjectFromClassName(className);
                // get all available options for this processor
                Collection shippingOptions = shippingProcessor.loadShippingOptions(null);
                // get contingency option
                BasicShippingProcessor bsp =
                    (BasicShippingProcessor)baseForm.getBusinessObjectFactory().createObjectFromClassName("com.dalsara.commerce.businessobjects.shipping.BasicShippingProcessor");

                if (bsp.contingencyShippingMethodCodeDefined()) {
                    Collection contingency = bsp.loadContingencyShippingOption();
                    shippingOptions.addAll(contingency);
                }

                ShippingRuleProcessor shippingRuleProcessor =
                    (ShippingRuleProcessor)baseForm.getBusinessObjectFactory().createObject("shippingRuleProcessorImplementer");
                int orderID = 0;
                if (baseForm.getUser() != null &&
                    baseForm.getUser().getOrder() != null &&
                    baseForm.getUser().getOrder().getOrderID() > 0) {
                    orderID = baseForm.getUser().getOrder().getOrderID();
                }

                shippingOptions = shippingRuleProcessor.findAvailableShippingProcessors(shippingOptions, orderID);

                CartDiscountProcessor discountProcessor = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
                shippingOptions =
                    discountProcessor.processShippingDiscountsOnShippingOptions(shippingOptions);

                args.put("availableOptions", shippingOptions);

                results = shippingProcessor.processShipping(args);
            } catch (Exception ex) {
                if (log.isWarnEnabled()) {
                    log.warn("Error calling shipping processor " + className + " " + option);
                }
                throw ex;
            }
        } else {
            // An unknown processor or an empty option gives code "2" without calling any
            // processor.
            results.put("resultCode", "2");
            results.put("resultMessage", "Shipping processor not found.");
        }

        String resultCode = (String)results.get("resultCode");
        String resultMessage = (String)results.get("resultMessage");
        // Any code other than "0", including a missing one, adds an error. The message key is
        // first tried as "shipping.processingError" plus the code, for example
        // shipping.processingError2. If that is empty, it falls back to the generic message, or to
        // one that includes the processor's resultMessage.
        if (resultCode == null || !resultCode.equals("0")) {

            String message = baseForm.getMessage("order", "shipping.processingError"+resultCode, null);
            if (message == null || message.length() == 0) {
                if (resultMessage == null) {
                    message = baseForm.getMessage("order", "shipping.processingError", null);
                } else {
                    message = baseForm.getMessage("order", "shipping.processingErrorArg", new String[] {resultMessage});
                }
            }
        
            baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                log.info("Validation error(s): " + baseForm.getErrors().toString());
            }
        }

        return results;
    } // end processShipping

    /**
     *  Find the applicable tax processors by convention and run tax calculations
     *  on the current order.
     */
    public Map processTax(BaseForm baseForm) throws Exception {
        // Every processor named in activeTaxProcessors runs processTax on the described form. The
        // factory's result map is returned unchanged, and callers read resultCode from it.
        Map results = baseForm.getBusinessObjectFactory().invokeMultipleProcessors("activeTaxProcessors", "processTax", PropertyUtils.describe(baseForm));
        return results;
    }

    /**
     *  Prepares the payment forms to be displayed. Uses the activePaymentForms
     *  application component setting as a guide in preparing and loading the
     *  payment forms onto the request scope.
     */
    public void preparePaymentForms(BaseForm baseForm, ActionServlet servlet) throws Exception {

        String activePaymentForms =
            ((Properties)baseForm.getRequest().getSession().getServletContext().getAttribute("appComponents")).getProperty("activePaymentForms");
        // Each class in activePaymentForms is created with its no-argument constructor, prepared,
        // and exposed as paymentForm1, paymentForm2 and so on in list order. That number is the
        // paymentFormCount that processCheckoutPayment later uses to pick the form and its
        // processor.
        StringTokenizer st = new StringTokenizer(activePaymentForms, ",");
        int count = 0;
        while (st.hasMoreTokens()) {
            count ++;
            String className = st.nextToken();
            if (log.isDebugEnabled()) {
                log.debug("Found payment form class: " + className);
            }
            Class classDefinition = Class.forName(className);
            Object paymentFormObject = classDefinition.newInstance();

            ActionForm paymentForm = null;
            try {
                // A class that is not an ActionForm fails the cast. The error is logged at debug
                // level and rethrown, so the remaining forms are not prepared.
                paymentForm = (ActionForm)paymentFormObject;
            } catch (java.lang.ClassCastException cce) {
                if (log.isDebugEnabled()) {
                    log.debug("Payment object is of the wrong type: " + cce.toString());
                }
                throw cce;
            }

            preparePaymentForm(paymentForm, baseForm, servlet);
            baseForm.getRequest().setAttribute("paymentForm" + count, paymentForm);
        }
    }

    /**
     *  Generic method to prepare a payment form to be displayed.
     */
    public void preparePaymentForm(ActionForm paymentForm, BaseForm baseForm, ActionServlet servlet) throws Exception {
        preparePaymentForm(paymentForm, baseForm, servlet, false);
    }

    /**
     *  Generic method to prepare a payment form to be displayed (overload).
     */
    public void preparePaymentForm(ActionForm paymentForm, BaseForm baseForm, ActionServlet servlet, boolean validating) throws Exception {
        // The servlet is set on the form first, then request parameters are copied onto matching
        // form properties.
        paymentForm.setServlet(servlet);
        RequestUtils.populate(paymentForm, baseForm.getRequest());

        // If the payment form has the method preparePaymentFormHook, call it to
        // accomplish any extra behavior necessary to prepare the payment
        // form after being populated from the request.

        Class classDefinition = paymentForm.getClass();
        // The hook is optional and is found by its (Boolean, BaseForm) signature. validating is
        // false when the form is prepared for display and true when processCheckoutPayment
        // prepares a submitted form. Errors from the hook are logged and ignored, so preparation
        // still completes.
        Method method = MethodUtils.getAccessibleMethod(classDefinition,
                                                        "preparePaymentFormHook",
                                                        new Class[] {Boolean.class, BaseForm.class});
        if (method != null) {
            try {
                MethodUtils.invokeMethod(paymentForm, "preparePaymentFormHook", new Object[] {new Boolean(validating), baseForm});
            } catch (Exception ex) {
                if (log.isWarnEnabled()) {
                    log.warn("Error calling preparePaymentFormHook " + classDefinition, ex);
                }
            }
        }
    }

    /**
     *  Processes the payment forms.
     */
    public ActionForward processCheckoutPayment(BaseForm baseForm, ActionServlet servlet) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Finding the payment form that was submitted.");
        }

        ActionForm paymentForm = null;

        String activePaymentForms =
            ((Properties)baseForm.getRequest().getSession().getServletContext().getAttribute("appComponents")).getProperty("activePaymentForms");
        StringTokenizer st = new StringTokenizer(activePaymentForms, ",");

        String activePaymentProcessors =
            ((Properties)baseForm.getRequest().getSession().getServletContext().getAttribute("appComponents")).getProperty("activePaymentProcessors");
        StringTokenizer st2 = new StringTokenizer(activePaymentProcessors, ",");

        // activePaymentForms and activePaymentProcessors are parallel lists, and paymentFormCount
        // is a 1-based index into both that must fit within each list. For example, forms
        // "FormA,FormB", processors "ProcA,ProcB" and paymentFormCount 2 select FormB with ProcB.
        // A non-numeric value makes parseInt throw.
        String paymentFormCount = baseForm.getRequest().getParameter("paymentFormCount");

        if (paymentFormCount != null &&
            Integer.parseInt(paymentFormCount) >= 1 &&
            Integer.parseInt(paymentFormCount) <= st.countTokens() &&
            Integer.parseInt(paymentFormCount) <= st2.countTokens()) {
            int count = 0;

            boolean foundPaymentForm = false;
            // Both tokenizers advance together, so the processor name stays aligned with the form
            // name.
            while (st.hasMoreTokens() && !foundPaymentForm) {
                count ++;
                String formName = st.nextToken();
                String processorName = st2.nextToken();
                if (count == Integer.parseInt(paymentFormCount)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Found payment form: " + formName);
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("Found payment processor: " + processorName);
                    }

                    foundPaymentForm = true;

                    Class classDefinition = Class.forName(formName);
                    paymentForm = (ActionForm)classDefinition.newInstance();

                    preparePaymentForm(paymentForm, baseForm, servlet, true);

                    if (log.isDebugEnabled()) {
                        log.debug("Validating the payment form.");
                    }

                    // A failed validation has already saved its errors on the request before this
                    // forward.
                    if (!validatePaymentForm(paymentForm, baseForm)) {
                        if (log.isDebugEnabled()) {
                            log.debug("Payment form not valid.");
                        }
                        return baseForm.getMapping().findForward("failurePaymentFormValidation");
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("Validated the payment form.");
                        }
                    }

                    String displayCheckoutConfirm = baseForm.getSettings().getValue("displayCheckoutConfirm");
                    // With a confirm screen, the validated form and the processor class name wait
                    // in the session for processCheckoutConfirm. Otherwise payment is taken now.
                    if (displayCheckoutConfirm.equals("1")) {
                        if (log.isDebugEnabled()) {
                            log.debug("Storing payment form and processor name in session for confirm screen.");
                        }
                        baseForm.getRequest().getSession().setAttribute("validatedPaymentForm", paymentForm);
                        baseForm.getRequest().getSession().setAttribute("processorName", processorName);
                        return baseForm.getMapping().findForward("successCheckoutConfirm");
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("Processing payment.");
                        }
                        PaymentProcessor paymentProcessor =
                            (PaymentProcessor)baseForm.getBusinessObjectFactory().createObjectFromClassName(processorName);

                        int result = processPayment(paymentProcessor, paymentForm, baseForm);
                        if (result != 0) {
                            if (log.isDebugEnabled()) {
                                log.debug("Payment processing failed.");
                            }
                            // Code 301 asks for a redirect. The forward name is the processor's
                            // simple class name plus ".redirect", so pkg.FooProcessor gives
                            // FooProcessor.redirect. Any other non-zero code fails.
                            if (result == 301) {
                                String className = paymentProcessor.getClass().getName().replaceFirst("(.*)\\.","");
                                return baseForm.getMapping().findForward(className + ".redirect");
                            } else {
                                return baseForm.getMapping().findForward("failurePaymentProcess");
                            }
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug("Payment processed.");
                            }
                            processOrderComplete(baseForm);
                            return baseForm.getMapping().findForward("success");
                        }
                    }
                }
            }
            processOrderComplete(baseForm);
            return baseForm.getMapping().findForward("success");
        } else {
            if (log.isDebugEnabled()) {
                log.debug("The paymentFormCount parameter was not submitted or is invalid.");
            }
            throw new Exception ("The paymentFormCount parameter was not submitted or is invalid.");
        }
    } // end processCheckoutPayment

   /**
    *  Validates the payment form using the form's validate method.
    *
    * @param paymentForm the payment form to be validated.
    *
    * @return true if the payment form is valid.
    */
    public boolean validatePaymentForm(ActionForm paymentForm, BaseForm baseForm) throws Exception {
        // Errors from the form's own validate method replace any error attribute on the request.
        // An empty result means the form is valid.
        ActionErrors errors = paymentForm.validate(baseForm.getMapping(), baseForm.getRequest());
        if (!errors.isEmpty()) {
            saveErrors(baseForm.getRequest(), errors);
            return false;
        }
        return true;
    }

   /**
    *  Processes the payment using the processor selected by the user. Note that
    *  this method does NOT mark the order as complete, so if you are processing
    *  payment through another object you must make a call to
    *  markOrderComplete when the order should be marked completed (after fully
    *  processed).
    *
    *  @param paymentProcessor the payment processor implementer.
    *  @param paymentForm the payment form.
    *  @return 0 if payment processed ok, non-zero otherwise.
    */
    public int processPayment(PaymentProcessor paymentProcessor, ActionForm paymentForm, BaseForm baseForm) throws Exception {

        // An order already in Corrupted or Received status is refused before the processor is
        // called. The method returns 1 with a duplicatePayment error, so a resubmitted form does
        // not reach the processor again.
        if (baseForm.getUser() != null &&
            baseForm.getUser().getOrder() != null &&
            baseForm.getUser().getOrder().getStatus() != null &&
            (baseForm.getUser().getOrder().getStatus().equals("Corrupted") ||
             baseForm.getUser().getOrder().getStatus().equals("Received"))) {
            if (log.isInfoEnabled()) {
                log.info("Duplicate order payment detected.");
            }
            baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                                     new ActionMessage("errors.duplicatePayment"));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                log.info("Validation error(s): " + baseForm.getErrors().toString());
            }
            return 1;
        }

        // The processor receives the payment form's properties. Codes 0 and 301 are not errors.
        // Any other code, including a missing one, adds a message looked up as "payment.error"
        // plus the simple class name plus the code, for example payment.errorFooProcessor5, before
        // the generic fallbacks.
        Map result = paymentProcessor.processPayment(PropertyUtils.describe(paymentForm));
        String resultCode = null;
        String resultMessage = null;
        Object resultCodeObj = result.get("resultCode");
        Object resultMessageObj = result.get("resultMessage");
        if (resultCodeObj != null) {
            resultCode = result.get("resultCode").toString();
        }
        if (resultMessageObj != null) {
            resultMessage = result.get("resultMessage").toString();
        }

        if (resultCode == null || (!resultCode.equals("0") && !resultCode.equals("301"))) {
            String className = paymentProcessor.getClass().getName().replaceFirst("(.*)\\.","");
            String message = baseForm.getMessage("payment", "payment.error" + className + resultCode, null);
            if (message == null || message.length() == 0) {
                if (resultMessage == null) {
                    message = baseForm.getMessage("payment", "payment.processingError", null);
                } else {
                    message = baseForm.getMessage("payment", "payment.processingErrorArg", new String[] {resultMessage});
                }
            }

            // The message is escaped as XML 1.1 text before it goes into the error list.
            baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", StringEscapeUtils.escapeXml11(message)));

            // Only the Authorize.Net API processor using the AcceptJS integration method gets the
            // extra acceptJSError message.
            if ((paymentProcessor instanceof AuthorizeNetAPIProcessor) && "AcceptJS".equals(baseForm.getSettings().getValue("authorizeNetIntegrationMethod"))) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.acceptJSError"));
                // Allow the error messages to be displayed without escaping.
                baseForm.getRequest().setAttribute("okNotToEscapeMessages", Boolean.TRUE);
            }

            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                log.info("Validation error(s): " + baseForm.getErrors().toString());
            }
        }
        // For example, "E27" becomes "927" and "12-A" becomes "129". Any code that contains a
        // non-digit therefore becomes a non-zero number.
        if (resultCode != null) {
            // Replace any runs of non-digit characters so the code can be parsed as an integer.
            resultCode = resultCode.replaceAll("\\D+", "9");
        }
        return Integer.parseInt(resultCode);
    } // end processPayment

    /**
     *  Processes the CheckoutConfirmForm.
     */
    public ActionForward processCheckoutConfirm(BaseForm baseForm) throws Exception {

        // Payment is taken only when it is required and the total is positive. Otherwise the order
        // is completed directly. The form and processor come from the session entries stored by
        // processCheckoutPayment.
        String paymentRequired = baseForm.getSettings().getValue("paymentRequired");

        if (paymentRequired.equals("1") && baseForm.getUser().getOrder().getTotal() != null && baseForm.getUser().getOrder().getTotal() > 0) {

            if (log.isDebugEnabled()) {
                log.debug("Processing payment.");
            }
            ActionForm paymentForm = (ActionForm)baseForm.getRequest().getSession().getAttribute("validatedPaymentForm");
            String processorName = (String)baseForm.getRequest().getSession().getAttribute("processorName");
            if (log.isDebugEnabled()) {
                log.debug("processorName: " + processorName);
            }
            PaymentProcessor paymentProcessor =
                (PaymentProcessor)baseForm.getBusinessObjectFactory().createObjectFromClassName(processorName);
            if (log.isDebugEnabled()) {
                log.debug("getBusinessObjectFactory: " + baseForm.getBusinessObjectFactory());
            }
            if (log.isDebugEnabled()) {
                log.debug("paymentProcessor: " + paymentProcessor);
            }

            int result = processPayment(paymentProcessor, paymentForm, baseForm);

            // The stored payment form is cleared after the attempt, whatever the outcome. After a
            // failure, findCheckoutScreen therefore leads back to the payment screen instead of
            // confirm.
            baseForm.getRequest().getSession().setAttribute("validatedPaymentForm", null);
            baseForm.getRequest().getSession().setAttribute("paymentProcessor", null);

            if (result != 0) {
                if (result == 301) {
                    String className = paymentProcessor.getClass().getName().replaceFirst("(.*)\\.","");
                    return baseForm.getMapping().findForward(className + ".redirect");
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Payment processing failed.");
                    }
                    return baseForm.getMapping().findForward("failurePaymentProcess");
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Payment processed.");
                }
            }
        }
        processOrderComplete(baseForm);
        return baseForm.getMapping().findForward("success");
    }

    /**
     *  After completing any payment, mark the order as complete which will
     *  finalize the order and email the customer.
     */
    public Map processOrderComplete(BaseForm baseForm) throws Exception {
        CartProcessor cartProcessor =
            (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");

        // Order-complete processing runs first, and its result is kept to return. Then the order
        // is marked complete. Both calls receive the described form.
        Map invResults = cartProcessor.processOrderComplete(PropertyUtils.describe(baseForm));
        cartProcessor.markOrderComplete(PropertyUtils.describe(baseForm));

        // Send the order completion emails.
        if (!"1".equals(baseForm.getSettings().getValue("useLegacyJSPOrderEmailTemplates"))) {
            // Completion emails are sent here unless useLegacyJSPOrderEmailTemplates is "1". A
            // sending failure is logged and swallowed, so the already completed order is still
            // returned as a success.
            try {
                cartProcessor.sendOrderCompleteEmails(baseForm.getUser().getOrder(), PropertyUtils.describe(baseForm));
            } catch (Exception e) {
                log.error("Error sending order completion emails (swallowing): ", e);
            }
        }

        // The user and form are exposed on the request for the view that follows completion.
        baseForm.getRequest().setAttribute("user", baseForm.getUser());
        baseForm.getRequest().setAttribute("baseForm", baseForm);

        return invResults;
    }

    /**
     *  Register error messages in the request scope.
     *
     * @param request the current request
     * @param errors the error messages to register
     */
    protected void saveErrors(HttpServletRequest request, ActionMessages errors) {
        // Remove any error messages attribute if none are required
        if ((errors == null) || errors.isEmpty()) {
            // Every error path in this class goes through here. The ERROR_KEY attribute is
            // replaced by the full collection each time, or removed when it is empty.
            request.removeAttribute(Globals.ERROR_KEY);
            return;
        }

        // Save the error messages we need
        request.setAttribute(Globals.ERROR_KEY, errors);
    }
    
    /**
     *  Register info messages in the request scope.
     *
     * @param request the current request
     * @param messages the info messages to register
     */
    protected void saveMessages(HttpServletRequest request, ActionMessages messages) {
      // Remove any info messages attribute if none are required
      if ((messages == null) || messages.isEmpty()) {
          // Used for the registration notice and the adjusted-item notices. The collection stored
          // under MESSAGE_KEY replaces any earlier one.
          request.removeAttribute(Globals.MESSAGE_KEY);
          return;
      }

      // Save the info messages we need
      request.setAttribute(Globals.MESSAGE_KEY, messages);
  }
    
} // end CheckoutUtilsImpl
