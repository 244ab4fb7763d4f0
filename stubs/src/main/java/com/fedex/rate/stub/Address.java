// Stand-in for the FedEx Rate Web Service v14 Axis 1.4 stub class com.fedex.rate.stub.Address (no Maven Central artifact).
package com.fedex.rate.stub;

public class Address implements java.io.Serializable {
    private String city;
    public void setCity(String v) { this.city = v; }
    private String stateOrProvinceCode;
    public void setStateOrProvinceCode(String v) { this.stateOrProvinceCode = v; }
    private String postalCode;
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String v) { this.postalCode = v; }
    private String countryCode;
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String v) { this.countryCode = v; }
    private Boolean residential;
    public void setResidential(Boolean v) { this.residential = v; }
}
