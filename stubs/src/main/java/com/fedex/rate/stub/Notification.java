// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Notification (no Maven Central artifact).
package com.fedex.rate.stub;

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
