// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Weight (no Maven Central artifact).
package com.fedex.rate.stub;

public class Weight implements java.io.Serializable {
    private WeightUnits units;
    public WeightUnits getUnits() { return units; }
    public void setUnits(WeightUnits v) { this.units = v; }
    private java.math.BigDecimal value;
    public java.math.BigDecimal getValue() { return value; }
    public void setValue(java.math.BigDecimal v) { this.value = v; }
}
