// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationOptions (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

/**
 * Only setters exist here, unlike the Axis-generated class, which also has getters, so options set
 * in this stub can't be read back.
 */
public class AddressValidationOptions implements java.io.Serializable {
    private org.apache.axis.types.PositiveInteger maximumNumberOfMatches;
    public void setMaximumNumberOfMatches(org.apache.axis.types.PositiveInteger v) { this.maximumNumberOfMatches = v; }
    private AddressValidationAccuracyType streetAccuracy;
    public void setStreetAccuracy(AddressValidationAccuracyType v) { this.streetAccuracy = v; }
    private AddressValidationAccuracyType directionalAccuracy;
    public void setDirectionalAccuracy(AddressValidationAccuracyType v) { this.directionalAccuracy = v; }
    private AddressValidationAccuracyType companyNameAccuracy;
    public void setCompanyNameAccuracy(AddressValidationAccuracyType v) { this.companyNameAccuracy = v; }
    private Boolean recognizeAlternateCityNames;
    public void setRecognizeAlternateCityNames(Boolean v) { this.recognizeAlternateCityNames = v; }
    private Boolean returnParsedElements;
    public void setReturnParsedElements(Boolean v) { this.returnParsedElements = v; }
    private Boolean checkResidentialStatus;
    public void setCheckResidentialStatus(Boolean v) { this.checkResidentialStatus = v; }
}
