// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.NotificationSeverityType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class NotificationSeverityType implements java.io.Serializable {
    private static final java.util.Map<String, NotificationSeverityType> TABLE = new java.util.HashMap<String, NotificationSeverityType>();
    private final String value;
    protected NotificationSeverityType(String value) { this.value = value; TABLE.put(value, this); }
    public static final NotificationSeverityType ERROR = new NotificationSeverityType("ERROR"), FAILURE = new NotificationSeverityType("FAILURE"), NOTE = new NotificationSeverityType("NOTE"), SUCCESS = new NotificationSeverityType("SUCCESS"), WARNING = new NotificationSeverityType("WARNING");
    public String getValue() { return value; }
    public static NotificationSeverityType fromValue(String value) {
        NotificationSeverityType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
