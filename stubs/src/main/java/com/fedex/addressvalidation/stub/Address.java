// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.Address (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

/**
 * Axis-generated beans also define equals and hashCode over their fields; this stub compares by
 * identity.
 */
public class Address implements java.io.Serializable {
    private String[] streetLines;
    public String[] getStreetLines() { return streetLines; }
    public void setStreetLines(String[] v) { this.streetLines = v; }
    private String city;
    public String getCity() { return city; }
    public void setCity(String v) { this.city = v; }
    private String stateOrProvinceCode;
    public String getStateOrProvinceCode() { return stateOrProvinceCode; }
    public void setStateOrProvinceCode(String v) { this.stateOrProvinceCode = v; }
    private String postalCode;
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String v) { this.postalCode = v; }
    private String countryCode;
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String v) { this.countryCode = v; }
    public String getStreetLines(int i) { return streetLines[i]; }
}
