/*
 * Declares the manufacturer contract as getter and setter pairs over descriptive, contact, image
 * and flag values, plus an int identifier and the linked products. The Envers annotations mark it
 * for auditing into the AudManufacturer table, while the products collection alone is marked
 * @NotAudited so its changes are left out of the audit trail. Collections are raw types, so the
 * compiler checks no element types.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * The interface for the Manufacturer.
 *
 */
@Audited
@AuditTable("AudManufacturer")
public interface Manufacturer extends BusinessObject{

    /**
     * @return  products
     */
    @NotAudited
    public Collection getProducts();

    /**
     * @param products
     */
    public void setProducts(Collection products);

    public String getCode();

    public void setCode(String code);

    public String getDescription();

    public void setDescription(String description);

    public String getExtra1();

    public void setExtra1(String extra1);

    public String getExtra2();

    public void setExtra2(String extra2);

    public String getExtra3();

    public void setExtra3(String extra3);

    public String getFooter();

    public void setFooter(String footer);

    public String getHeader();

    public void setHeader(String header);

    /**
     * Named getIsActive rather than isActive, so JavaBeans introspection reports the property as
     * isActive; the same holds for getIsDropShipper.
     */
    public boolean getIsActive();

    public void setIsActive(boolean isActive);

    public String getLargeImage();

    public void setLargeImage(String largeImage);

    /**
     * The identifier is a primitive int, so an unset value reads as 0 rather than null, unlike the
     * nullable Integer manufacturer ID that Product exposes.
     */
    public int getManufacturerID();

    public void setManufacturerID(int manufacturerID);

    public int getManufacturerOrder();

    public void setManufacturerOrder(int manufacturerOrder);

    public String getName();

    public void setName(String name);

    public String getSmallImage();

    public void setSmallImage(String smallImage);

    public String getWebsiteURL();

    public void setWebsiteURL(String websiteURL);

    public String getAddress1();

    public void setAddress1(String address1);

    public String getAddress2();

    public void setAddress2(String address2);

    public String getCity();

    public void setCity(String city);

    public String getState();

    public void setState(String state);

    public String getPostalCode();

    public void setPostalCode(String postalCode);

    public String getCountry();

    public void setCountry(String country);

    public String getEmail();

    public void setEmail(String email);

    public String getPhone();

    public void setPhone(String phone);

    public boolean getIsDropShipper();

    public void setIsDropShipper(boolean isDropShipper);

    /**
     * These three int values and the product list collection sit on the same object as the stored
     * manufacturer data; as primitives the ints read 0 when never set.
     */
    public int getItemsPerPage();

    public void setItemsPerPage(int itemsPerPage);

    public int getFirstRow();

    public void setFirstRow(int firstRow);

    public int getItemCount();

    public void setItemCount(int itemCount);
        
    public Collection getProductListCollection() ;

    public void setProductListCollection(Collection productListCollection) ;
    
}
