// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationRequest (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

/**
 * Most fields here have only a setter; the Axis class gives each field a getter.
 */
public class AddressValidationRequest implements java.io.Serializable {
    private ClientDetail clientDetail;
    public void setClientDetail(ClientDetail v) { this.clientDetail = v; }
    private WebAuthenticationDetail webAuthenticationDetail;
    public void setWebAuthenticationDetail(WebAuthenticationDetail v) { this.webAuthenticationDetail = v; }
    private TransactionDetail transactionDetail;
    public void setTransactionDetail(TransactionDetail v) { this.transactionDetail = v; }
    private VersionId version;
    public void setVersion(VersionId v) { this.version = v; }
    private java.util.Calendar requestTimestamp;
    public void setRequestTimestamp(java.util.Calendar v) { this.requestTimestamp = v; }
    private AddressValidationOptions options;
    public void setOptions(AddressValidationOptions v) { this.options = v; }
    private AddressToValidate[] addressesToValidate;
    public AddressToValidate[] getAddressesToValidate() { return addressesToValidate; }
    public void setAddressesToValidate(AddressToValidate[] v) { this.addressesToValidate = v; }
}
