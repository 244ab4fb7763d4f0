package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Searches for orders that were not marked as complete but do have payment
 * records, and completes them just as if the checkout had finished. It does not
 * send out the order emails; instead a notification email lists the orders so
 * their emails can be sent with the Send Order Emails form in the admin area.
 */
public class CommandLineFailedPaymentCheck extends CommandLineSupport {

	static Log log = LogFactory.getLog(CommandLineFailedPaymentCheck.class);


	public static void main(String[] args) {
		if (log.isInfoEnabled()) { log.info("Starting command line Failed Payment Check."); }

		// Takes up to two arguments: olderThanDays first, then olderThanHours.
		if (args == null || args.length > 2) {
			if (log.isErrorEnabled()) { log.error("Wrong number of arguments. 0, 1, or 2 arguments needed."); }
			System.out.println("Usage: ./commandLinePaymentCheck.sh [olderThanDays [olderThanHours]]");
		}

		Map systemObjects = CommandLineSupport.initializeSystem("Command Line Admin User");
		if (systemObjects == null) {
			if (log.isErrorEnabled()) { log.error("Initialization failed ... exiting."); }
			return;
		}

		BusinessObjectFactory bof = (BusinessObjectFactory)systemObjects.get("bof");
		Settings settings = (Settings)systemObjects.get("settings");
		// This is the same User registered with bof during initialization, so setting its order
		// below is how the cart processor sees which order to complete.
		User user = (User)systemObjects.get("user");

		if (log.isInfoEnabled()) { log.info("Doing command line Failed Payments Check."); }
		try {
			OrderProcessor orderProcessor = (OrderProcessor)bof.createObject(OrderProcessor.class);
			CartProcessor cp = (CartProcessor)bof.createObject(CartProcessor.class);

			// Defaults are 0 days and 1 hour. Arguments replace them by position and are passed on
			// as raw strings, so "2" alone means 2 days and 1 hour.
			Map parameters = new HashMap();
			parameters.put("olderThanDays", "0");
			parameters.put("olderThanHours", "1");
			if (args != null && args.length > 0) {
				parameters.put("olderThanDays", args[0]);
			}
			if (args != null && args.length > 1) {
				parameters.put("olderThanHours", args[1]);
			}

			// Load incomplete orders that have payment records.
			Collection inCompleteOrders = orderProcessor.loadIncompleteOrdersWithPayments(parameters);

			// The size is read here before any emptiness test, so loadIncompleteOrdersWithPayments
			// must return a collection, not null.
			if (log.isInfoEnabled()) { log.info("Outputting Failed Payments check processing results. There are - " + inCompleteOrders.size() + " incomplete orders with payment records."); }

			if (!inCompleteOrders.isEmpty() && inCompleteOrders != null) {
				StringBuffer notificationEmail = new StringBuffer(
						"There was a problem with the following order(s). " +
						"The customer's payment was processed but something happened " +
						"and the order was not marked complete in the system. " +
						"The cron task that sent this email to you has just completed " +
						"the order processing now. However, it did not send the order confirmation " +
						"email out to the customer, nor to the store administrators. " +
						"You may trigger those emails to be sent out by submitting the Send Order " +
						"Emails form in the admin area for each order.\n\n");

				Iterator i = inCompleteOrders.iterator();
				while (i.hasNext()) {
					Order or = (Order)i.next();
					if (log.isInfoEnabled()) { log.info("Fixing Failed Payment on order number - " + or.getOrderID() + " - " + or.getCustomerID()); }

					// This is the order we're working with in our "fake" user object.
					user.setOrder(or);
					// A failure on one order is recorded in the email and the loop moves on, so
					// one bad order does not stop the others.
					try {
						// Process the checkout completion for the order.
						cp.processOrderComplete(null);
						// Mark the order complete in the system.
						cp.markOrderComplete(null);
						// List the order in the notification email so its order
						// emails can be sent manually from the admin area.
						notificationEmail.append("Order Number: ")
								.append(or.getOrderNumber())
								.append("Send email form: ")
								.append(settings.getValue("administratorURL"))
								.append("/SendEmailsForm.do?orderID=")
								.append(or.getOrderID())
								.append("\n");
					} catch (Exception e) {
						if (log.isErrorEnabled()) { log.error("Error processing orderID: " + or.getOrderID(), e); }
						// Only the exception text goes into the email; the full stack trace is in
						// the log entry above.
						notificationEmail.append("Error processing Order ID: " + e.toString() + " (view logs for full stacktrace).");
					}
				}

				// Append some stuff to the end of the notification email and then send it out.
				notificationEmail.append("\nThis email was sent from CommandLineFailedPaymentCheck.");
				// Sent only when at least one incomplete order was found, so a run with nothing to
				// fix sends no email.
				CommandLineFailedPaymentCheck.sendNotificationEmail(notificationEmail.toString(), settings, bof);
			}

		} catch (Exception e) {
			if (log.isErrorEnabled()) { log.error("Command line processing failed ... exiting.", e); }
			return;
		}

		if (log.isInfoEnabled()) { log.info("Ending check for Failed Payments."); }
	}

	/**
	 * Sends textMessage to the notification TO, CC and BCC addresses using the store's SMTP
	 * settings. Any failure is logged and swallowed, so the caller never sees an exception.
	 */
	public static void sendNotificationEmail(String textMessage, Settings settings, BusinessObjectFactory bof) {
		try {
			ActionUtils actionUtils = (ActionUtils)bof.createUtilsObject("actionUtilsImplementer");

			String toEmails = settings.getValue("notificationEmailTO");
			String ccEmails = settings.getValue("notificationEmailCC");
			String bccEmails = settings.getValue("notificationEmailBCC");
			String fromEmail = settings.getValue("storeEmailAddress");
			String smtpServer = settings.getValue("storeSMTPServer");
			String smtpUsername = settings.getValue("storeSMTPUsername");
			String smtpPassword = settings.getValue("storeSMTPPassword");
			String storeSMTPPort = settings.getValue("storeSMTPPort");
			String characterEncoding = settings.getValue("characterEncoding");

			String subject = "Clean Up Performed on Orders that Failed to Process";

			if (log.isInfoEnabled()) { log.info("Attempting to send failed payments notification email to: " + toEmails); }
			// The same text is passed for both message bodies of the multipart email.
			actionUtils.sendMultipartEmail(toEmails, ccEmails, bccEmails, fromEmail, smtpServer, subject, textMessage, textMessage, smtpUsername, smtpPassword, storeSMTPPort, characterEncoding);
		} catch (Exception e) {
			if (log.isErrorEnabled()) { log.error("Error sending failed payments notification email:", e); }
		}
	}

}
