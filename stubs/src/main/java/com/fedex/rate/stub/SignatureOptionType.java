// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.SignatureOptionType (no Maven Central artifact).
package com.fedex.rate.stub;

public class SignatureOptionType implements java.io.Serializable {
    private final String value;
    protected SignatureOptionType(String value) { this.value = value; }
    public static final SignatureOptionType ADULT = new SignatureOptionType("ADULT"), DIRECT = new SignatureOptionType("DIRECT"), INDIRECT = new SignatureOptionType("INDIRECT"), NO_SIGNATURE_REQUIRED = new SignatureOptionType("NO_SIGNATURE_REQUIRED"), SERVICE_DEFAULT = new SignatureOptionType("SERVICE_DEFAULT");
}
