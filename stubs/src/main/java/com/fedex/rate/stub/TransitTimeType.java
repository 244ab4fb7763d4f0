// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.TransitTimeType (no Maven Central artifact).
package com.fedex.rate.stub;

/**
 * Unlike the Axis enumeration, it has no fromValue, fromString or toString, so only getValue gives
 * a constant's name.
 */
public class TransitTimeType implements java.io.Serializable {
    private final String value;
    protected TransitTimeType(String value) { this.value = value; }
    public static final TransitTimeType ONE_DAY = new TransitTimeType("ONE_DAY"), TWO_DAYS = new TransitTimeType("TWO_DAYS"), THREE_DAYS = new TransitTimeType("THREE_DAYS"), FOUR_DAYS = new TransitTimeType("FOUR_DAYS"), FIVE_DAYS = new TransitTimeType("FIVE_DAYS"), SIX_DAYS = new TransitTimeType("SIX_DAYS"), SEVEN_DAYS = new TransitTimeType("SEVEN_DAYS"), EIGHT_DAYS = new TransitTimeType("EIGHT_DAYS"), NINE_DAYS = new TransitTimeType("NINE_DAYS"), TEN_DAYS = new TransitTimeType("TEN_DAYS"), ELEVEN_DAYS = new TransitTimeType("ELEVEN_DAYS"), TWELVE_DAYS = new TransitTimeType("TWELVE_DAYS"), THIRTEEN_DAYS = new TransitTimeType("THIRTEEN_DAYS"), FOURTEEN_DAYS = new TransitTimeType("FOURTEEN_DAYS"), FIFTEEN_DAYS = new TransitTimeType("FIFTEEN_DAYS"), SIXTEEN_DAYS = new TransitTimeType("SIXTEEN_DAYS"), SEVENTEEN_DAYS = new TransitTimeType("SEVENTEEN_DAYS"), EIGHTEEN_DAYS = new TransitTimeType("EIGHTEEN_DAYS"), NINETEEN_DAYS = new TransitTimeType("NINETEEN_DAYS"), TWENTY_DAYS = new TransitTimeType("TWENTY_DAYS");
    public String getValue() { return value; }
}
