/*
 * Validates a payment form, then fills in three values for the payment step: the client
 * certificate path, the caller's IP address and a comments string rendered from a configured
 * template. validate runs initializeProperties, then the inherited validation, then
 * firstDataValidate. firstDataValidate only sets fields and adds no errors of its own, so the
 * returned errors are whatever the inherited validation recorded.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.ActionUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Form used to process First Data payments.
 * 
 * 
 */
public class FirstDataForm extends BasicPaymentForm {
	private static final long serialVersionUID = 2846001494308159452L;

	static Log log = LogFactory.getLog(FirstDataForm.class);

	private String certPath = null;

	private String ipAddress = null;

	private String comments = null;

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		// Runs before firstDataValidate, which reads the settings, the servlet and the request
		// through inherited getters.
		initializeProperties(mapping, request);
		super.validate(mapping, request);
		return firstDataValidate();
	}

	public ActionErrors firstDataValidate() {
		ActionUtils actionUtils = (ActionUtils) getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		String firstDataClientCertificatePath = getSettings().getValue("firstDataClientCertificatePath");
		// A configured path under /WEB-INF is turned into a file-system path with getRealPath; any
		// other value is taken as already usable and stored unchanged.
		if (firstDataClientCertificatePath.startsWith("/WEB-INF")) {
			setCertPath(getServlet().getServletContext().getRealPath(firstDataClientCertificatePath));
		} else {
			setCertPath(firstDataClientCertificatePath);
		}
		setIpAddress(getRequest().getRemoteAddr());
		try {
			// A template failure is only logged at debug level and adds no validation error;
			// comments keeps its previous value, which is null on a fresh form.
			setComments(actionUtils.parseGenericTemplate(this, getSettings().getValue("firstDataComments")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("comments: " + getComments());
			log.debug("ipAddress: " + getIpAddress());
			log.debug("Cert path: " + getCertPath());
		}
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled()) {
			if (!getErrors().isEmpty()) {
				log.info("Validation error(s): " + getErrors().toString());
			}
		}
		return getErrors();
	}
}
