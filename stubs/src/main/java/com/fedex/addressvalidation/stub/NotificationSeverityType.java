// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.NotificationSeverityType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class NotificationSeverityType implements java.io.Serializable {
    private final String value;
    protected NotificationSeverityType(String value) { this.value = value; }
    public static final NotificationSeverityType ERROR = new NotificationSeverityType("ERROR"), FAILURE = new NotificationSeverityType("FAILURE"), NOTE = new NotificationSeverityType("NOTE"), SUCCESS = new NotificationSeverityType("SUCCESS"), WARNING = new NotificationSeverityType("WARNING");
    public String getValue() { return value; }
}
