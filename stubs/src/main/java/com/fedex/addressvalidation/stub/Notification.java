// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.Notification (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class Notification implements java.io.Serializable {
    private NotificationSeverityType severity;
    public NotificationSeverityType getSeverity() { return severity; }
    private String source;
    public String getSource() { return source; }
    private String code;
    public String getCode() { return code; }
    private String message;
    public String getMessage() { return message; }
}
