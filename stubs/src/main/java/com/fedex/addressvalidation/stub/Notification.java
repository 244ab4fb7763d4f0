// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.Notification (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class Notification implements java.io.Serializable {
    private NotificationSeverityType severity;
    public NotificationSeverityType getSeverity() { return severity; }
    public void setSeverity(NotificationSeverityType v) { this.severity = v; }
    private String source;
    public String getSource() { return source; }
    public void setSource(String v) { this.source = v; }
    private String code;
    public String getCode() { return code; }
    public void setCode(String v) { this.code = v; }
    private String message;
    public String getMessage() { return message; }
    public void setMessage(String v) { this.message = v; }
}
