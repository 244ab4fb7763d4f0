package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.ApplicationMessage;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMessages;

/**
 * Utility methods to support the application actions.
 */
public interface ActionUtils {

	/**
	 * Parse the given message template, filling it with values from the supplied BaseForm.
	 * 
	 * @param baseForm
	 * @param requestedMessageTemplateFileName
	 * @return
	 */
	String parseGenericTemplate(BaseForm baseForm, String requestedMessageTemplateFileName);

    /**
     * Same inputs as parseGenericTemplate plus the Customer. parseLostPasswordTemplateAdvanced
     * adds a custom reset page on top of these.
     */
    String parseLostPasswordTemplate(Customer customer, BaseForm baseForm, String requestedMessageTemplateFileName);
    
    /**
	 * Used to alert to low stock levels.
	 *
	 * @param baseForm
	 * @param items
	 * @param requestedMessageTemplateFileName
	 * @return
	 */
	public String parseLowStockTemplate(BaseForm baseForm, Map items, String requestedMessageTemplateFileName);

	/**
	 * Sends an email with a text part and an html part.
	 * 
	 * @param hostName
	 * @param username
	 * @param password
	 * @param fromAddress
	 * @param replyToAddress
	 * @param emailRecipients
	 * @param bcc
	 * @param emailSubjectLine
	 * @param textMessage
	 * @param htmlMessage
	 * @throws Exception
	 */
	public void sendMultipartEmail(final String hostName, final String username, final String password, final String fromAddress, final String replyToAddress,
			final String emailRecipients, final String bcc, final String emailSubjectLine, final String textMessage,
			final String htmlMessage) throws Exception;
	
	/**
	 * Sends a multipart email with an attachment.
	 * 
	 * @param hostName
	 * @param username
	 * @param password
	 * @param fromAddress
	 * @param replyToAddress
	 * @param emailRecipients
	 * @param bcc
	 * @param emailSubjectLine
	 * @param textMessage
	 * @param htmlMessage
	 * @param emailAttachmentFileName
	 * @param groupCode
	 * @throws Exception
	 */
	public void sendMultipartEmail(final String hostName, final String username, final String password, final String fromAddress, final String replyToAddress,
			final String emailRecipients, final String bcc, final String emailSubjectLine, final String textMessage,
			final String htmlMessage, final String emailAttachmentFileName, final String groupCode) throws Exception;
	
	/**
	 * Full method for creating multipart emails. See comment on the other send methods.
	 * 
	 * @param hostName
	 * @param username
	 * @param password
	 * @param fromAddress
	 * @param replyToAddress
	 * @param emailRecipients
	 * @param bcc
	 * @param emailSubjectLine
	 * @param textMessage
	 * @param htmlMessage
	 * @param emailAttachmentFileName
	 * @param groupCode
	 * @param dynamicData
	 * @param messageBytes
	 * @param fileName
	 * @throws Exception
	 */
	public void sendMultipartEmail(final String hostName, final String username, final String password, final String fromAddress, final String replyToAddress,
			final String emailRecipients, final String bcc, final String emailSubjectLine, final String textMessage,
			final String htmlMessage, final String emailAttachmentFileName, final String groupCode, final String dynamicData, final byte[] messageBytes, final String fileName) throws Exception;

	/**
	 * Finds the checkout screen to use.
	 * 
	 * @param baseForm
	 * @return
	 * @throws Exception
	 */
	public String findCheckoutScreen(BaseForm baseForm) throws Exception;
	
	/**
	 * Validates the billing form fields.
	 * 
	 * @param baseForm
	 * @return
	 * @throws Exception
	 */
	public boolean validateBillingFields(BaseForm baseForm) throws Exception;
	
	/**
	 * @see #validateBillingFields(com.dalsara.commerce.customer.core.BaseForm)
	 * 
	 * @param baseForm
	 * @return
	 * @throws Exception
	 */
	public boolean validateDeliveryFields(BaseForm baseForm) throws Exception;
	
	/**
	 * Makes a file name look nice.
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public String makeFilenameNice(String fileName) throws Exception;
	
	/**
	 * Simple utility method for reading in a file.
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public String readFile(String fileName) throws Exception;

	/**
	 * Simple utility method for writing a file.
	 * 
	 * @param fileName
	 * @param fileContent
	 * @return
	 * @throws Exception
	 */
	public boolean writeFile(String fileName, String fileContent) throws Exception;

	/**
	 * Simple utility method for saving a input stream to a file.
	 * 
	 * @param fileName
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public boolean saveFile(String fileName, InputStream inputStream) throws Exception;
	

	/**
	 * Called at the end of request pre-processing.
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public boolean onPreRequestEnd(HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Customer side handling at the end of request pre-processing.
	 */
	public boolean onCustomerPreRequestEnd(HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Administrator side handling at the end of request pre-processing.
	 */
	public boolean onAdministratorPreRequestEnd(HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Utility method for processing the saved cart cookie.
	 * 
	 * @param baseForm
	 * @param translatedParameters
	 * @param response
	 */
	public void processSavedCartCookie(BaseForm baseForm, Map translatedParameters, HttpServletResponse response);
	
	/**
	 * Utility method for processing cart add results.
	 * 
	 * @param cartItemAddResults
	 * @param baseForm
	 */
	public String processCartAddResults(Map cartItemAddResults, BaseForm baseForm);

	/**
	 * Utility method for adding inventory messages to the baseForm.
	 */
	public void addInventoryMessages(Map inventoryResponseMessages, BaseForm baseForm);

	
	
	/**
	 * Returns a raw Collection built from the form alone, with no request or response.
	 */
	public Collection loadEstimatedShippingOptions(BaseForm baseForm);

    /**
     * Declared to throw a checked Exception, so every caller has to handle or rethrow it. The map
     * is raw.
     */
    public Map buildParameterMap(HttpServletRequest request) throws Exception;

    /**
     * Takes the request only. Nothing is returned to the caller.
     */
    public void processAuditLogging(HttpServletRequest request);
    
    /**
     * Returns a String for the caller to log or ignore. The request is only read from.
     */
    public String getRequestParamsDebugMessage(HttpServletRequest req);
    
    /**
     * Takes the tracking number alone and returns the link as a String.
     */
    public String createTrackingNumberLink(String trackingNumber);

    /**
     * Input and output are both plain Strings. The rule for deriving the code lives in the
     * implementation.
     */
    public String generateCodeFromName(String name);

	/**
	 * Receives both the errors and the messages collections, so one call can fill either of them
	 * from the application messages.
	 */
	public void processApplicationMessages(ActionMessages errors, ActionMessages messages,	Collection<ApplicationMessage> applicationMessages);

	/**
	 * Adds customResetPage to the arguments of parseLostPasswordTemplate.
	 */
	public String parseLostPasswordTemplateAdvanced(Customer customer, BaseForm baseForm, String requestedMessageTemplateFileName,
			String customResetPage);
}
