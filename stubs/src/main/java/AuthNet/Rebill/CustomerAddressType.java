// Stand-in for the Authorize.Net legacy SOAP CIM/ARB (JAX-WS) data class AuthNet.Rebill.CustomerAddressType (no Maven Central artifact).
package AuthNet.Rebill;

public class CustomerAddressType implements java.io.Serializable {
    private String firstName;
    public String getFirstName() { return firstName; }
    public void setFirstName(String v) { this.firstName = v; }
    private String lastName;
    public String getLastName() { return lastName; }
    public void setLastName(String v) { this.lastName = v; }
    private String company;
    public String getCompany() { return company; }
    public void setCompany(String v) { this.company = v; }
    private String address;
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
    private String city;
    public String getCity() { return city; }
    public void setCity(String v) { this.city = v; }
    private String state;
    public String getState() { return state; }
    public void setState(String v) { this.state = v; }
    private String zip;
    public String getZip() { return zip; }
    public void setZip(String v) { this.zip = v; }
    private String country;
    public String getCountry() { return country; }
    public void setCountry(String v) { this.country = v; }
    private String phoneNumber;
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String v) { this.phoneNumber = v; }
    private String faxNumber;
    public String getFaxNumber() { return faxNumber; }
    public void setFaxNumber(String v) { this.faxNumber = v; }
}
