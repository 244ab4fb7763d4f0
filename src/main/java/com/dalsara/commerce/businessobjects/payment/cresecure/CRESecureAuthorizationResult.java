/*
 * Plain holder for the fields of a CRESecure authorization reply. It has nine String properties,
 * each with a getter and setter pair, and no logic or validation connecting them.
 */
package com.dalsara.commerce.businessobjects.payment.cresecure;

/**
 * Holds the reply of a CRESecure authorization; its property names are the lower-cased keys of
 * the name-value reply, so the reply can be copied onto it key by key.
 */
public class CRESecureAuthorizationResult {

    /**
     * Every field starts null, so a key missing from the reply leaves its getter returning null
     * rather than an empty string; the setters store whatever they are given, null included.
     */
    private String approvalcode = null;
    private String code = null;
    private String error = null;
    private String exp = null;
    private String message = null;
    private String mpan = null;
    private String name = null;
    private String txnguid = null;
    private String type = null;

    public String getApprovalcode() {
        return approvalcode;
    }
    public void setApprovalcode(String approvalcode) {
        this.approvalcode = approvalcode;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public String getExp() {
        return exp;
    }
    public void setExp(String exp) {
        this.exp = exp;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMpan() {
        return mpan;
    }
    public void setMpan(String mpan) {
        this.mpan = mpan;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTxnguid() {
        return txnguid;
    }
    public void setTxnguid(String txnguid) {
        this.txnguid = txnguid;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
}
