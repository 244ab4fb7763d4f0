/*
 * Declares an email sender that callers set up through setters (the Email to send, SMTP server,
 * credentials and port, session properties, extra headers, character encoding and attachments) and
 * then run with send(), which throws Exception when sending fails. Three boolean flags are exposed
 * alongside these settings.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface EmailSender extends BusinessProcessor
{
	/**
	 * @return the bypassDatabase
	 */
	boolean getBypassDatabase();
	
	/**
	 * @param bypassDatabase the bypassDatabase to set
	 */
	void setBypassDatabase(boolean bypassDatabase);
	
	boolean getSendInSeparateThread();

	void setSendInSeparateThread(boolean sendInSeparateThread);

	boolean getBypassSendGrid();

	void setBypassSendGrid(boolean bypassSendGrid);

	Email getEmail();

	void setEmail(Email email);

	String getSmtpServer();

	void setSmtpServer(String smtpServer);

	String getSmtpUsername();

	void setSmtpUsername(String smtpUsername);

	String getSmtpPassword();

	void setSmtpPassword(String smtpPassword);

	/**
	 * The port is kept as a String rather than a number.
	 */
	String getSmtpPort();

	void setSmtpPort(String smtpPort);

	Properties getMailSessionProps();

	void setMailSessionProps(Properties mailSessionProps);

	Map<String, String> getExtraHeaders();

	void setExtraHeaders(Map<String, String> extraHeaders);

	String getCharacterEncoding();

	void setCharacterEncoding(String characterEncoding);

	/**
	 * Attachment names, contents and MIME types are three separate lists; the interface declares
	 * no link between them.
	 */
	List<String> getAttachmentNames();

	void setAttachmentNames(List<String> attachmentNames);

	List<byte[]> getAttachments();

	void setAttachments(List<byte[]> attachments);

	List<String> getMimeTypes();

	void setMimeTypes(List<String> mimeTypes);

	/**
	 * Sends the email.
	 * 
	 * @throws Exception if sending fails
	 */
	void send() 
	throws Exception;
}
