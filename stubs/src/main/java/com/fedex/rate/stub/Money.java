// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Money (no Maven Central artifact).
package com.fedex.rate.stub;

public class Money implements java.io.Serializable {
    private String currency;
    public String getCurrency() { return currency; }
    public void setCurrency(String v) { this.currency = v; }
    private java.math.BigDecimal amount;
    public java.math.BigDecimal getAmount() { return amount; }
    public void setAmount(java.math.BigDecimal v) { this.amount = v; }
}
