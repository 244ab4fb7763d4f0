// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.RateReply (no Maven Central artifact).
package com.fedex.rate.stub;

public class RateReply implements java.io.Serializable {
    private NotificationSeverityType highestSeverity;
    public NotificationSeverityType getHighestSeverity() { return highestSeverity; }
    public void setHighestSeverity(NotificationSeverityType v) { this.highestSeverity = v; }
    private Notification[] notifications;
    public Notification[] getNotifications() { return notifications; }
    private RateReplyDetail[] rateReplyDetails;
    public RateReplyDetail[] getRateReplyDetails() { return rateReplyDetails; }
    public void setRateReplyDetails(RateReplyDetail[] v) { this.rateReplyDetails = v; }
}
