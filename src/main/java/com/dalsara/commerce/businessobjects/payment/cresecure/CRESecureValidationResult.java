/*
 * Holds the outcome of checking a transaction: a validity flag that starts false, and string
 * fields for order ID, total, transaction ID, their paired match values, status, error and
 * message, each null until a setter assigns it.
 */
package com.dalsara.commerce.businessobjects.payment.cresecure;

public class CRESecureValidationResult {
    
    
    /**
     * Written by both setIsValid and setValid, and read only through getIsValid.
     */
    private boolean isValid = false;

    private String orderId = null;
    /**
     * Each *_match field pairs with one value (order ID, total amount, transaction ID) and is kept
     * as a plain string, never parsed.
     */
    private String order_id_match = null;
    private String total_amt = null;
    private String total_amt_match = null;
    private String trans_id = null;
    private String trans_id_match = null;
    private String status = null;
    private String error = null;
    private String message = null;
    

    public boolean getIsValid() {
        return isValid;
    }
    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Under JavaBeans naming this adds a write-only property named valid beside the read-write
     * isValid property, and both change the same field.
     */
    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrder_id_match() {
        return order_id_match;
    }
    public void setOrder_id_match(String order_id_match) {
        this.order_id_match = order_id_match;
    }
    public String getTotal_amt() {
        return total_amt;
    }
    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }
    public String getTotal_amt_match() {
        return total_amt_match;
    }
    public void setTotal_amt_match(String total_amt_match) {
        this.total_amt_match = total_amt_match;
    }
    public String getTrans_id() {
        return trans_id;
    }
    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }
    public String getTrans_id_match() {
        return trans_id_match;
    }
    public void setTrans_id_match(String trans_id_match) {
        this.trans_id_match = trans_id_match;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
