// Stand-in for the FedEx Address Validation Web Service v2 Axis 1.4 stub class com.fedex.addressvalidation.stub.AddressValidationPortType (no Maven Central artifact).
package com.fedex.addressvalidation.stub;

public interface AddressValidationPortType extends java.rmi.Remote {
    AddressValidationReply addressValidation(AddressValidationRequest addressValidationRequest) throws java.rmi.RemoteException;
}
