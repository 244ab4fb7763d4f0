// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.SmartPostIndiciaType (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Unlike the Axis enumeration, it lacks getValue, toString and fromString, so names cannot be read
 * back.
 */
public class SmartPostIndiciaType implements java.io.Serializable {
    private static final java.util.Map<String, SmartPostIndiciaType> TABLE = new java.util.HashMap<String, SmartPostIndiciaType>();
    private final String value;
    protected SmartPostIndiciaType(String value) { this.value = value; TABLE.put(value, this); }
    public static final SmartPostIndiciaType MEDIA_MAIL = new SmartPostIndiciaType("MEDIA_MAIL"), PARCEL_RETURN = new SmartPostIndiciaType("PARCEL_RETURN"), PARCEL_SELECT = new SmartPostIndiciaType("PARCEL_SELECT"), PRESORTED_BOUND_PRINTED_MATTER = new SmartPostIndiciaType("PRESORTED_BOUND_PRINTED_MATTER"), PRESORTED_STANDARD = new SmartPostIndiciaType("PRESORTED_STANDARD");
    public static SmartPostIndiciaType fromValue(String value) {
        SmartPostIndiciaType e = TABLE.get(value);
        if (e == null) throw new IllegalArgumentException(value);
        return e;
    }
}
