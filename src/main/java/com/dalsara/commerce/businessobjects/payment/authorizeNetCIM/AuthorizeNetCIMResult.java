package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.MessagesTypeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>A simple object we use to store the results of various CIM transactions.</p>
 * <ul>
 * <li>profileID - The CIM profileID last acted against</li>
 * <li>paymentProfileID - For CIM transactions that involved manipulating a payment profile</li>
 * <li>messages - List of maps of codes & text for warnings & errors</li>
 * <li>error - true if something went wrong</li>
 * </ul>
 */

public class AuthorizeNetCIMResult {
	
	private long profileID = 0;
	public long getProfileID() {
		return profileID;
	}
	public void setProfileID(long profileID) {
		this.profileID = profileID;
	}
	private long paymentProfileID = 0;
	public long getPaymentProfileID() {
		return paymentProfileID;
	}
	public void setPaymentProfileID(long paymentProfileID) {
		this.paymentProfileID = paymentProfileID;
	}
	/**
	 * Starts as an empty list, never null, so callers can iterate without a check unless
	 * setMessages is given null.
	 */
	private List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> getMessages() {
		return messages;
	}
	/**
	 * This replaces the whole list. A later initialize call appends to whatever list is current.
	 */
	public void setMessages(ArrayList<Map<String, String>> messages) {
		this.messages = messages;
	}
	private boolean error = false;
	public boolean getError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	/**
	 * A result built with this constructor still has an empty message list until initialize is
	 * called.
	 */
	public AuthorizeNetCIMResult(boolean error)
	{
		this.error = error;
	}
	
	public String directResponse = null;
	public String getDirectResponse()
	{
		return directResponse;
	}
	public void setDirectResponse(String directResponse)
	{
		this.directResponse = directResponse;
	}
	
	public String validationDirectResponse = null;
	public String getValidationDirectResponse()
	{
		return validationDirectResponse;
	}
	public void setValidationDirectResponse(String validationDirectResponse)
	{
		this.validationDirectResponse = validationDirectResponse;
	}
	
	/**
	 * Messages are appended, not replaced, so calling this twice accumulates entries. Each entry
	 * is a map with exactly the keys "text" and "code". A null or empty list leaves the messages
	 * unchanged but still sets error.
	 */
	public void initialize(List<MessagesTypeMessage> cimMessages, boolean error) {
		this.error = error;
		if (cimMessages != null && cimMessages.size() > 0)
		{
			for (int i = 0; i < cimMessages.size(); i++) {
				Map<String, String> message = new HashMap<String, String>();
				message.put("text", cimMessages.get(i).getText());
				message.put("code", cimMessages.get(i).getCode());
				messages.add(message);
			}
		}
	}
	
	public AuthorizeNetCIMResult() { }

}
