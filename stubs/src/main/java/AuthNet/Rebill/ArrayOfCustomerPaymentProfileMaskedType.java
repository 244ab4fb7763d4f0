// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.ArrayOfCustomerPaymentProfileMaskedType (no Maven Central artifact).
package AuthNet.Rebill;

public class ArrayOfCustomerPaymentProfileMaskedType implements java.io.Serializable {
    private java.util.List<CustomerPaymentProfileMaskedType> customerPaymentProfileMaskedType;
    public java.util.List<CustomerPaymentProfileMaskedType> getCustomerPaymentProfileMaskedType() {
        if (customerPaymentProfileMaskedType == null) customerPaymentProfileMaskedType = new java.util.ArrayList<CustomerPaymentProfileMaskedType>();
        return customerPaymentProfileMaskedType;
    }
}
