// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.CustomerProfileMaskedType (no Maven Central artifact).
package AuthNet.Rebill;

public class CustomerProfileMaskedType implements java.io.Serializable {
    private long customerProfileId;
    public long getCustomerProfileId() { return customerProfileId; }
    public void setCustomerProfileId(long v) { this.customerProfileId = v; }
    private String merchantCustomerId;
    public String getMerchantCustomerId() { return merchantCustomerId; }
    public void setMerchantCustomerId(String v) { this.merchantCustomerId = v; }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String v) { this.description = v; }
    private ArrayOfCustomerPaymentProfileMaskedType paymentProfiles;
    public ArrayOfCustomerPaymentProfileMaskedType getPaymentProfiles() { return paymentProfiles; }
    public void setPaymentProfiles(ArrayOfCustomerPaymentProfileMaskedType v) { this.paymentProfiles = v; }
}
