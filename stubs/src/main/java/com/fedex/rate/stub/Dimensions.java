// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Dimensions (no Maven Central artifact).
package com.fedex.rate.stub;

public class Dimensions implements java.io.Serializable {
    private org.apache.axis.types.NonNegativeInteger length;
    public void setLength(org.apache.axis.types.NonNegativeInteger v) { this.length = v; }
    private org.apache.axis.types.NonNegativeInteger width;
    public void setWidth(org.apache.axis.types.NonNegativeInteger v) { this.width = v; }
    private org.apache.axis.types.NonNegativeInteger height;
    public void setHeight(org.apache.axis.types.NonNegativeInteger v) { this.height = v; }
    private LinearUnits units;
    public void setUnits(LinearUnits v) { this.units = v; }
}
