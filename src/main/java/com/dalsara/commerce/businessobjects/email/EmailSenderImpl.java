/*
 * Sends one Email over SMTP, after checking opt-out and duplicate rules, and can record it in the
 * database before and after the attempt. Callers set the Email and any overrides (SMTP server,
 * session properties, headers, encoding, attachments, bypass flags), then call send, which runs
 * sendEmail on the calling thread or on a new one. sendEmail fixes the step order: skip checks,
 * database insert, SMTP settings and SendGrid header, session, MIME message, send, database
 * update. Each step reads and writes the instance fields, so one instance holds the state of one
 * send at a time.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.sendgrid.XSmtpApiJsonObject;
import com.dalsara.commerce.daos.email.EmailDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailSenderImpl extends BaseBusinessProcessor implements EmailSender {

	/**
	 * Shared by every instance, including the background thread started by send.
	 */
	static Log log = LogFactory.getLog(EmailSenderImpl.class);
	
	/**
	 * The insert before sending may replace this with the DAO's copy, and later steps (status,
	 * error message, from address) write onto whichever object is current.
	 */
	private Email email = null;
	
	/**
	 * When a non-blank server is set before sending, findSmtpServerAndInfo keeps these four values
	 * and loads nothing from settings.
	 */
	private String smtpServer = null;
	private String smtpUsername = null;
	private String smtpPassword = null;
	private String smtpPort = null;
	/**
	 * defineMailSessionProps adds keys to this same object on each send, so keys from an earlier
	 * send through this instance stay in place.
	 */
	private Properties mailSessionProps = new Properties();
	/**
	 * Every entry becomes a message header in addHeaders; the SendGrid step puts its X-SMTPAPI
	 * entry here first.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * When null, addSubject and addContent call the JavaMail methods that take no charset.
	 */
	private String characterEncoding = null;
	/**
	 * These three lists are read by index in addContent: entry i of each describes one attachment,
	 * and attachmentNames sets how many are read.
	 */
	private List<String> attachmentNames = new ArrayList<String>();
	private List<byte[]> attachments = new ArrayList<byte[]>();
	private List<String> mimeTypes = new ArrayList<String>();

	/**
	 * When true, the store SMTP settings are used even when the useSendGrid setting is "1".
	 */
	private boolean bypassSendGrid = false;
	/**
	 * When true, neither the insert before sending nor the update after it touches the database.
	 */
	private boolean bypassDatabase = false;
	/**
	 * When true, send returns at once and the caller never sees the result or any exception.
	 */
	private boolean sendInSeparateThread = false;
	
	@Override
	public boolean getBypassDatabase() {
		return bypassDatabase;
	}

	@Override
	public void setBypassDatabase(boolean bypassDatabase) {
		this.bypassDatabase = bypassDatabase;
	}

	@Override
	public boolean getSendInSeparateThread() {
		return sendInSeparateThread;
	}

	@Override
	public void setSendInSeparateThread(boolean sendInSeparateThread) {
		this.sendInSeparateThread = sendInSeparateThread;
	}

	@Override
	public boolean getBypassSendGrid() {
		return bypassSendGrid;
	}

	@Override
	public void setBypassSendGrid(boolean bypassSendGrid) {
		this.bypassSendGrid = bypassSendGrid;
	}

	@Override
	public Email getEmail() {
		return email;
	}

	@Override
	public void setEmail(Email email) {
		this.email = email;
	}

	@Override
	public String getSmtpServer() {
		return smtpServer;
	}

	/**
	 * A non-blank value set here makes findSmtpServerAndInfo leave the server, user name, password
	 * and port as they are.
	 */
	@Override
	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	@Override
	public String getSmtpUsername() {
		return smtpUsername;
	}

	@Override
	public void setSmtpUsername(String smtpUsername) {
		this.smtpUsername = smtpUsername;
	}

	@Override
	public String getSmtpPassword() {
		return smtpPassword;
	}

	@Override
	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	@Override
	public String getSmtpPort() {
		return smtpPort;
	}

	@Override
	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	@Override
	public Properties getMailSessionProps() {
		return mailSessionProps;
	}

	@Override
	public void setMailSessionProps(Properties mailSessionProps) {
		this.mailSessionProps = mailSessionProps;
	}

	@Override
	public Map<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	@Override
	public void setExtraHeaders(Map<String, String> extraHeaders) {
		this.extraHeaders = extraHeaders;
	}

	@Override
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	@Override
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	@Override
	public List<String> getAttachmentNames() {
		return attachmentNames;
	}

	@Override
	public void setAttachmentNames(List<String> attachmentNames) {
		this.attachmentNames = attachmentNames;
	}

	@Override
	public List<byte[]> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<byte[]> attachments) {
		this.attachments = attachments;
	}

	@Override
	public List<String> getMimeTypes() {
		return mimeTypes;
	}

	@Override
	public void setMimeTypes(List<String> mimeTypes) {
		this.mimeTypes = mimeTypes;
	}
	
	@Override
	public void send() throws Exception {
		// The background thread runs sendEmail on this same instance, so the fields must not be
		// changed until it ends.
		if (getSendInSeparateThread()) {
			EmailSendInSeparateThread esst = new EmailSendInSeparateThread();
			new Thread(esst).start();
		} else {
			sendEmail();
		}
	}
	
	/**
	 * Order matters: the database insert runs before the SMTP settings are resolved, and the insert may
	 * replace the Email with the DAO's copy, so every later step reads the stored record,
	 * including any ID assigned by the insert.
	 */
	protected void sendEmail() throws Exception {
		
		// A skipped email returns before the insert, so it leaves no database row.
		if (skipEmail()) return;
		
		log.info("Preparing to send email: " + email);
		
		insertEmailBeforeSend();
		
		findSmtpServerAndInfo();
	 
		defineMailSessionProps();
		
		Session mailSession = createMailSession();
		
		MimeMessage msg = new MimeMessage(mailSession);
		msg.setSentDate(new Date());
		
		addHeaders(msg);
		
		addRecipients(msg);
		
	    addFromAddress(msg);
	    	    
	    addSubject(msg);
	    
	    addContent(msg);
	    
	    int smtpPortInt = defineSmtpPort();
	    
	    log.info("Sending email: " + email);
	    
	    boolean sendSuccess = sendIt(mailSession, smtpPortInt, msg);
	    
	    updateEmailAfterSend(sendSuccess);
		
	}

	/**
	 * Runs both checks, and either one alone makes the result true. The opt-out check runs only
	 * when an opt-out type is set. The duplicate check needs the flag, a non-blank type and an
	 * order ID. Example: type and order 42 with an existing count of 1 gives true. A null count
	 * from either processor counts as no match.
	 */
	protected boolean skipEmail() throws Exception {
		boolean ret = false;
		if (StringUtils.isNotBlank(getEmail().getOptOutType())) {
			EmailOptOutProcessor emailOptOutProcessor = getBusinessObjectFactory().createObject(EmailOptOutProcessor.class);
			Integer optOutCount = emailOptOutProcessor.optOutsCountByEmailAndType(getEmail().getOptOutType(), getEmail().getToEmails());
			if (optOutCount != null && optOutCount > 0) {
				if (log.isInfoEnabled()) log.info("Skipping email because found in opt out list type: " + getEmail().getOptOutType() + " email: " + getEmail());
				ret = true;
			}
		}
		if (getEmail().getDontSendIfSameEmailTypeAlreadySent() 
				&& StringUtils.isNotBlank(getEmail().getType())
				&& getEmail().getOrderID() != null) {
			EmailProcessor emailProcessor = getBusinessObjectFactory().createObject(EmailProcessor.class);
			Integer existingCount = emailProcessor.emailsCountByTypeAndOrderID(getEmail().getType(), getEmail().getOrderID());
			if (existingCount != null && existingCount > 0) {
				if (log.isInfoEnabled()) log.info("Skipping email because one was previously sent for order id : " + getEmail().getOrderID());
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Must run after findSmtpServerAndInfo, since it copies the resolved host and port into the
	 * session properties.
	 */
	protected void defineMailSessionProps() {
		getMailSessionProps().put("mail.smtp.host", getSmtpServer());
		// Only the exact string "465" adds the SSL socket factory settings; any other port string
		// adds none of them.
		if (getSmtpPort() != null && getSmtpPort().equals("465")) {
			getMailSessionProps().put("mail.smtp.starttls.enable","true");
		    getMailSessionProps().put("mail.smtp.socketFactory.port", smtpPort);
		    getMailSessionProps().put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		    getMailSessionProps().put("mail.smtp.socketFactory.fallback", "false");
		}
		// Auth is turned on only when both the user name and the password are non-blank. sendIt
		// uses the same test to choose how it connects.
		if (StringUtils.isNotBlank(getSmtpUsername()) && StringUtils.isNotBlank(getSmtpPassword())) {
			getMailSessionProps().put("mail.smtp.auth", "true");
		}
	}

	protected Session createMailSession() {
		Session mailSession = Session.getInstance(getMailSessionProps(), null);
		mailSession.setDebug(false);
		return mailSession;
	}

	/**
	 * Picks either the store or the SendGrid group of settings. The SendGrid group is used when
	 * useSendGrid is "1" and bypassSendGrid is false.
	 */
	protected void findSmtpServerAndInfo() {
		boolean useSendGrid = false;
		if ("1".equals(getSettings().getValue("useSendGrid"))) {
			useSendGrid = true;
		}
		if (getBypassSendGrid()) {
			useSendGrid = false;
		}
		String smtpServer = getSettings().getValue("storeSMTPServer");
		String smtpUsername = getSettings().getValue("storeSMTPUsername");
		String smtpPassword = getSettings().getValue("storeSMTPPassword");
		String smtpPort = getSettings().getValue("storeSMTPPort");
		if (useSendGrid) {
			smtpServer = getSettings().getValue("sendgridSMTPServer");
			smtpUsername = getSettings().getValue("sendgridSMTPUsername");
			smtpPassword = getSettings().getValue("sendgridSMTPPassword");
			smtpPort = getSettings().getValue("sendgridSMTPPort");
		}
		
		// All four values are replaced together or not at all. An explicitly set server with no
		// user name therefore stays without one, even when the settings have one.
		if (StringUtils.isBlank(getSmtpServer())) {
			setSmtpServer(smtpServer);
			setSmtpUsername(smtpUsername);
			setSmtpPassword(smtpPassword);
			setSmtpPort(smtpPort);
		}
		
		// Builds the SendGrid JSON header only on the SendGrid path. The header goes into
		// extraHeaders, so addHeaders must run after this method.
		if (useSendGrid) {
			Map<String, Object> uniqueMailArgs = new HashMap<String, Object>();
			if (getEmail().getOrder() != null) {
				uniqueMailArgs.put("orderID", getEmail().getOrder().getOrderID());
			}
			if (getEmail().getCustomer() != null) {
				uniqueMailArgs.put("customerID", getEmail().getCustomer().getCustomerID());
			}
			if (getEmail().getTemplate() != null) {
				uniqueMailArgs.put("templateID", getEmail().getTemplate().getTemplateID());
			}
			// The emailID read here comes after insertEmailBeforeSend runs, so it holds the ID
			// assigned by the insert when recording is on.
			uniqueMailArgs.put("emailID", email.getEmailID());
			
			Map<String, Object> customArgs = new HashMap<String, Object>();
			customArgs.put("unique_args", uniqueMailArgs);
			
			XSmtpApiJsonObject smtpApiJsonObject = new XSmtpApiJsonObject();
			// The bcc list is added ahead of the to list, then the cc list ahead of that. Example:
			// to "a@x, b@x", cc "c@x" and bcc "d@x" give [c@x, d@x, a@x, b@x]. The split also
			// drops the spaces around each comma.
			smtpApiJsonObject.to = getEmail().getToEmails().trim().split("\\s*,\\s*");
			if (StringUtils.isNotBlank(getEmail().getBccEmails())) {
				smtpApiJsonObject.to = (String[]) ArrayUtils.addAll(getEmail().getBccEmails().split("\\s*,\\s*"), smtpApiJsonObject.to);
			}
			if (StringUtils.isNotBlank(getEmail().getCcEmails())) {
				smtpApiJsonObject.to = (String[]) ArrayUtils.addAll(getEmail().getCcEmails().split("\\s*,\\s*"), smtpApiJsonObject.to);
			}
			smtpApiJsonObject.category = (String[]) customArgs.get("category");
			smtpApiJsonObject.unique_args = (Map<String, Object>) customArgs.get("unique_args");
			// Because put replaces an existing key, a second send on this instance overwrites the
			// previous X-SMTPAPI value rather than adding a second one.
			getExtraHeaders().put("X-SMTPAPI", smtpApiJsonObject.asJson());
		} 
		log.info("SMTP server: " + getSmtpServer() + ", SMTP port: " + getSmtpPort());
	}

	/**
	 * Runs only when recording is on: no bypass, a DAO factory, settings present and
	 * recordEmailsInDatabase equal to "1". updateEmailAfterSend uses the same test. The insert
	 * stores the status "Unattempted", and a failed insert is logged and returns false without
	 * stopping the send.
	 */
	protected boolean insertEmailBeforeSend() throws Exception {
		if (!getBypassDatabase() 
				&& getDaoFactory() != null 
				&& getSettings() != null 
				&& getSettings().getValue("recordEmailsInDatabase") != null
				&& getSettings().getValue("recordEmailsInDatabase").equals("1")) {
			log.info("Inserting email in database before sending: " + email);
			try {
				EmailDAO emailDAO = getDaoFactory().createDAO(EmailDAO.class);
				getEmail().setStatus("Unattempted");
				emailDAO.setEmail(getEmail());
				emailDAO.insertEmail(true);
				// Later steps work on the DAO's object, so they see fields the insert filled in,
				// such as the email ID.
				setEmail(emailDAO.getEmail());
				return true;
			} catch (Exception ex) {
				if (log.isErrorEnabled()) log.error("Cant send email, error inserting email into db.", ex);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Headers are added in the map's iteration order; with a HashMap that order is not fixed.
	 */
	protected void addHeaders(MimeMessage msg) throws Exception {
		if (getExtraHeaders() != null) {
			Iterator<Map.Entry<String, String>> i = getExtraHeaders().entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> pairs = (Map.Entry<String, String>)i.next();
				msg.addHeader(pairs.getKey(), pairs.getValue());
			}
		}
		
	}

	/**
	 * Each list is split on bare commas, and each piece becomes one address. Example: "a@x,b@x"
	 * gives two TO addresses. An empty To list is only logged, and the message is still built and
	 * sent. Cc and Bcc are set only when non-empty.
	 */
	protected void addRecipients(MimeMessage msg) throws Exception {
		if (getEmail().getToEmails() != null && getEmail().getToEmails().length() > 0) {
			String[] toList = getEmail().getToEmails().split(",");
		    InternetAddress[] toAddresses = new InternetAddress[toList.length];
		    for (int x = 0; x < toList.length; x++) {
		      toAddresses[x] = new InternetAddress(toList[x]);
		    }
		    msg.setRecipients(Message.RecipientType.TO, toAddresses);
		} else {
			log.warn("To emails is empty.");
		}
		if (getEmail().getCcEmails() != null && getEmail().getCcEmails().length() > 0) {
			String[] ccList = getEmail().getCcEmails().split(",");
		    InternetAddress[] ccAddresses = new InternetAddress[ccList.length];
		    for (int x = 0; x < ccList.length; x++) {
		      ccAddresses[x] = new InternetAddress(ccList[x]);
		    }
		    msg.setRecipients(Message.RecipientType.CC, ccAddresses);
		}
		if (getEmail().getBccEmails() != null && getEmail().getBccEmails().length() > 0) {
			String[] bccList = getEmail().getBccEmails().split(",");
		    InternetAddress[] bccAddresses = new InternetAddress[bccList.length];
		    for (int x = 0; x < bccList.length; x++) {
		      bccAddresses[x] = new InternetAddress(bccList[x]);
		    }
		    msg.setRecipients(Message.RecipientType.BCC, bccAddresses);
		}
	    
	}

	/**
	 * A blank from address falls back to the storeEmailAddress setting. That value is also written
	 * onto the Email, so the update after sending stores it.
	 */
	protected void addFromAddress(MimeMessage msg) throws Exception {
	    // assemble an InternetAddress object for the sender
		String storeEmailAddress = getSettings().getValue("storeEmailAddress");
		if (StringUtils.isBlank(getEmail().getFromEmail())) {
			getEmail().setFromEmail(storeEmailAddress);
		}
	    InternetAddress fromAddress = new InternetAddress(getEmail().getFromEmail());
	    msg.setFrom(fromAddress);	    
	}

	protected void addSubject(MimeMessage msg) throws MessagingException {
		if (getCharacterEncoding() != null) {
			msg.setSubject(getEmail().getSubject(), getCharacterEncoding());
		} else {
			msg.setSubject(getEmail().getSubject());
		}
	}

	/**
	 * The message is a "related" multipart. Its first part wraps an "alternative" multipart that
	 * holds the text part and then the HTML part. Attachments follow as more parts of the related
	 * multipart. Under MIME rules the last alternative is the preferred one, so the HTML version
	 * is preferred when both exist. When both bodies are blank, the alternative multipart stays
	 * empty.
	 */
	protected void addContent(MimeMessage msg) throws MessagingException {
	    MimeBodyPart wrap = new MimeBodyPart();
	    MimeMultipart altMultipart = new MimeMultipart("alternative");
	    wrap.setContent(altMultipart);
	    
	    MimeMultipart content = new MimeMultipart("related");
	    msg.setContent(content);
	    content.addBodyPart(wrap);
	    
		if (StringUtils.isNotBlank(getEmail().getBodyText())) {
		    // text part of msg
		    MimeBodyPart messageBodyPart = new MimeBodyPart();
		    // Unlike addSubject, which only checks for null, an empty encoding string here falls
		    // back to the call with no charset.
		    if (getCharacterEncoding() != null && getCharacterEncoding().length() > 0) {
			    messageBodyPart.setText(getEmail().getBodyText(), getCharacterEncoding());
		    } else {
			    messageBodyPart.setText(getEmail().getBodyText());
		    }
			altMultipart.addBodyPart(messageBodyPart);
		}
	    
	    // html part of msg
	    MimeBodyPart messageBodyPart = new MimeBodyPart(); 
		// The HTML part is added only when there is an HTML body.
		if (StringUtils.isNotBlank(getEmail().getBodyHtml())) {
			if (getCharacterEncoding() != null && getCharacterEncoding().length() > 0) {
				messageBodyPart.setContent(getEmail().getBodyHtml(), "text/html; charset=\"" + getCharacterEncoding() + "\"");
		    } else {
		    	messageBodyPart.setContent(getEmail().getBodyHtml(), "text/html");
		    }
			altMultipart.addBodyPart(messageBodyPart);
		}


	    // Reads mimeTypes and attachments at each index of attachmentNames. Both lists need at
	    // least as many entries as attachmentNames, or get throws IndexOutOfBoundsException.
	    if (getAttachments() != null && !getAttachments().isEmpty()) {
	    	for (int i = 0; i < getAttachmentNames().size(); i++) {
	    		String attachmentName = getAttachmentNames().get(i);
	    		String mimeType = getMimeTypes().get(i);
	    		byte[] attachment = getAttachments().get(i);
	    		MimeBodyPart att = new MimeBodyPart();
	    		att.setFileName(attachmentName);
	    		DataSource src = new ByteArrayDataSource(attachment, mimeType);
	    		att.setDataHandler(new DataHandler(src));
	    		content.addBodyPart(att);
	    	}
	    }	
	}

	/**
	 * Returns 0 when the port is null or cannot be parsed, and sendIt then connects without an
	 * explicit port. Example: "587" gives 587, "abc" is logged and gives 0.
	 */
	protected int defineSmtpPort() {
		int smtpPortInt = 0;
		if (getSmtpPort() != null) {
			try {
				smtpPortInt = Integer.parseInt(getSmtpPort());
			} catch (Exception e) {
				if (log.isInfoEnabled()) log.info("SMTP port setting cannot be parsed into an integer: ", e);
			}
		}
		return smtpPortInt;
	}

	/**
	 * With both credentials present, it opens an SMTP transport and connects with them. Otherwise
	 * the static Transport.send uses the session's host property. Any failure sets the status
	 * "Send-Error" and the error message on the Email, and returns false instead of throwing.
	 */
	protected boolean sendIt(Session mailSession, int smtpPortInt, MimeMessage msg) {
		boolean sendSuccess = false;
		log.info("Sending email using SMTP server: " + getSmtpServer() + ", SMTP port: " + smtpPortInt + ", SMTP user name: " + getSmtpUsername());
	    if (StringUtils.isNotBlank(getSmtpUsername()) && StringUtils.isNotBlank(getSmtpPassword())) {
		    try {
			    Transport tr = mailSession.getTransport("smtp");
			    if (smtpPortInt > 0) {
			    	tr.connect(getSmtpServer(), smtpPortInt, getSmtpUsername(), getSmtpPassword());
				} else {
					tr.connect(getSmtpServer(), getSmtpUsername(), getSmtpPassword());
				}
			    // Transport.sendMessage does not call saveChanges itself, so the headers are
			    // brought up to date here first. The static Transport.send on the other path does
			    // that step on its own.
			    msg.saveChanges();
			    tr.sendMessage(msg, msg.getAllRecipients());      
			    tr.close();
			    sendSuccess = true;
			} catch (NoSuchProviderException nspex) {
				getEmail().setStatus("Send-Error");
				getEmail().setErrorMessage(nspex.getMessage());
				if (log.isErrorEnabled()) log.error("Error opening transport, no such provider, can't send.", nspex);
				sendSuccess = false;
			} catch (MessagingException mex) {
				getEmail().setStatus("Send-Error");
				getEmail().setErrorMessage(mex.getMessage());
				if (log.isErrorEnabled()) log.error("Error sending email.", mex);
				sendSuccess = false;
			}	
	    } else {
	    	try {
				Transport.send(msg);
				sendSuccess = true;
			} catch (MessagingException mex) {
				getEmail().setStatus("Send-Error");
				getEmail().setErrorMessage(mex.getMessage());
				if (log.isErrorEnabled()) log.error("Error sending email.", mex);
				sendSuccess = false;
			}
	    }
	    return sendSuccess;
	}

	/**
	 * On success the status becomes "Sent" and the send time is set. On failure the status is left
	 * as sendIt set it, and only the last action time and the SMTP server change. An update error
	 * is logged and returns false.
	 */
	protected boolean updateEmailAfterSend(boolean successful) throws Exception {
		if (!getBypassDatabase() 
				&& getDaoFactory() != null 
				&& getSettings() != null 
				&& getSettings().getValue("recordEmailsInDatabase") != null
				&& getSettings().getValue("recordEmailsInDatabase").equals("1")) {
			log.info("Updating email in database after sending: " + email);
			try {
				getEmail().setSmtpServer(getSmtpServer());
				EmailDAO emailDAO = getDaoFactory().createDAO(EmailDAO.class);
		    	getEmail().setLastActionTime(emailDAO.formatDateTime(new Date()));
		    	if (successful) {
					getEmail().setStatus("Sent");
					getEmail().setSendTime(emailDAO.formatDateTime(new Date()));
				}
				emailDAO.setEmail(getEmail());
				emailDAO.updateEmail(true);
				return true;
			} catch (Exception ex) {
				if (log.isErrorEnabled()) log.error("Error updating email in db after sending.", ex);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Lets send run the whole pipeline off the caller's thread. Any exception is only logged,
	 * since nothing waits for the result.
	 */
	protected class EmailSendInSeparateThread implements Runnable {
		@Override
		public void run() {
			try {
				sendEmail();
			} catch (Exception e) {
				log.error("Exception sending email in separate thread: ", e);
			}
		}
	}
	
	
}
