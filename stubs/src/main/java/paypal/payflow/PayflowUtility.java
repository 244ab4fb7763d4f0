// Stand-in for PayflowUtility of the PayPal Payflow Pro Java SDK (not on Maven Central).
package paypal.payflow;

public class PayflowUtility {
    public static String getRequestId() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
