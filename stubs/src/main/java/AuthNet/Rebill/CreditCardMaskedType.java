// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.CreditCardMaskedType (no Maven Central artifact).
package AuthNet.Rebill;

public class CreditCardMaskedType implements java.io.Serializable {
    private String cardNumber;
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String v) { this.cardNumber = v; }
    private String expirationDate;
    public String getExpirationDate() { return expirationDate; }
    public void setExpirationDate(String v) { this.expirationDate = v; }
}
