// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.SignatureOptionType (no Maven Central artifact).
package com.fedex.rate.stub;

public class SignatureOptionType implements java.io.Serializable {
    private static final java.util.Map<String, SignatureOptionType> TABLE = new java.util.HashMap<String, SignatureOptionType>();
    private final String value;
    protected SignatureOptionType(String value) { this.value = value; TABLE.put(value, this); }
    public static final SignatureOptionType ADULT = new SignatureOptionType("ADULT"), DIRECT = new SignatureOptionType("DIRECT"), INDIRECT = new SignatureOptionType("INDIRECT"), NO_SIGNATURE_REQUIRED = new SignatureOptionType("NO_SIGNATURE_REQUIRED"), SERVICE_DEFAULT = new SignatureOptionType("SERVICE_DEFAULT");
    public String getValue() { return value; }
    public static SignatureOptionType fromValue(String value) {
        SignatureOptionType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
    public String toString() { return value; }
}
