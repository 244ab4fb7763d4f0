// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationReply (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public class AddressValidationReply implements java.io.Serializable {
    private NotificationSeverityType highestSeverity;
    public NotificationSeverityType getHighestSeverity() { return highestSeverity; }
    public void setHighestSeverity(NotificationSeverityType v) { this.highestSeverity = v; }
    private Notification[] notifications;
    public Notification[] getNotifications() { return notifications; }
    private AddressValidationResult[] addressResults;
    public AddressValidationResult[] getAddressResults() { return addressResults; }
    public void setAddressResults(AddressValidationResult[] v) { this.addressResults = v; }
}
