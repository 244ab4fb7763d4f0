// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.SignatureOptionDetail (no Maven Central artifact).
package com.fedex.rate.stub;

public class SignatureOptionDetail implements java.io.Serializable {
    private SignatureOptionType optionType;
    public void setOptionType(SignatureOptionType v) { this.optionType = v; }
}
