/*
 * The contract for one line of an order. It exposes identifiers linking the line to its order,
 * delivery, product and manufacturer, and numeric price, cost and weight values, most with a
 * formatted String companion. It also holds raw collections of attributes, discounts and shipping
 * rules. Each link exists both as an ID and as an object, and nothing in the contract keeps the
 * two in step. The two item-level helpers at the end return primitive doubles, so unlike the
 * Double getters they cannot yield null.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.Product;

import java.util.Collection;
import java.util.Locale;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Envers audit mapping targets the AudOrderItem table for implementations audited through this
 * type.
 */
@Audited
@AuditTable(value="AudOrderItem")
public interface OrderItem extends BusinessObject {

	public int getOrderItemID();
	public void setOrderItemID(int orderItemID);

	public int getOrderDeliveryID();
	public void setOrderDeliveryID(int orderDeliveryID);
	
	public int getOrderID();
	public void setOrderID(int orderID);
	
	/**
	 * Numeric money and weight values are boxed Doubles and may be null; the formatted strings
	 * beside them are set separately and are not derived here.
	 */
	public Double getTotal();
	public void setTotal(Double total);

	public String getFormattedTotal();
	public void setFormattedTotal(String formattedTotal);
	
	public Double getWeight( );
	public void setWeight( Double weight);

	public Double getCostTotal();
	public void setCostTotal(Double costTotal);

	public int getQuantity();
	public void setQuantity(int quantity);

	/**
	 * Primitive boolean flags default to false in an implementation that never sets them.
	 */
	public boolean getIsActive();
	public void setIsActive(boolean isactive);

	public int getProductID();
	public void setProductID(int productID);

	/**
	 * Boxed Integer, so a missing manufacturer reads as null, while productID, an int, cannot be
	 * null.
	 */
	public Integer getManufacturerID();
	public void setManufacturerID(Integer manufacturerID);
	
	public String getCode( );
	public void setCode( String s);
	
	public String getSeoCode( );
	public void setSeoCode( String s);

	public String getName( );
	public void setName( String s);

	public Double getUnitPrice( );
	public void setUnitPrice( Double price);

	public Double getUnitCost( );
	public void setUnitCost( Double cost);

	public Double getAltPrice( );
	public void setAltPrice( Double price);

	public Double getProductWeight( );
	public void setProductWeight( Double weight);

	public String getFormattedCost();
	public void setFormattedCost( String formattedCost);

	public String getFormattedPrice();
	public void setFormattedPrice( String formattedPrice);

	public String getFormattedAltPrice();
	public void setFormattedAltPrice( String s);

	public boolean getIsTaxed();
	public void setIsTaxed(boolean isTaxed);

	public String getImage( );
	public void setImage( String image);

	public String getExtra1( );
	public void setExtra1( String extra1);
	
	public String getExtra2( );
	public void setExtra2( String extra2);
	
	public String getExtra3( );
	public void setExtra3( String extra3);

	public String getExtra4( );
	public void setExtra4( String extra4);
	
	public String getExtra5( );
	public void setExtra5( String extra5);

	public String getShortDescription( );
	public void setShortDescription( String s);

	public String getDecrementedSKUs();
	public void setDecrementedSKUs(String decrementedSKUs);
	
	/**
	 * Untyped Collections: element types are not checked at compile time, so a wrong element
	 * surfaces only as a ClassCastException when read.
	 */
	public Collection getOrderItemAttributes( );
	public void setOrderItemAttributes( Collection attr);
	
	public Order getOrder();
	public void setOrder( Order order);
	
	public OrderDelivery getOrderDelivery();
	public void setOrderDelivery( OrderDelivery delivery);
	
	public Product getProduct();
	public void setProduct( Product product) ;
	
	public Manufacturer getManufacturer();
	public void setManufacturer( Manufacturer manufacturer) ;
	
	/**
	 * The discount, shipping-rule and discounts collections are excluded from Envers revisions, so
	 * their history is not kept with the item.
	 */
	@NotAudited
	public Collection getOrderDiscounts();
	public void setOrderDiscounts( Collection discounts) ;
	
	@NotAudited
	public Collection getOrderShippingRules();
	public void setOrderShippingRules( Collection shipping) ;


	@NotAudited
	public Collection getDiscounts();
	public void setDiscounts( Collection discounts);

    /**
     * Takes a Locale with a preformatted string; what the implementation stores under that locale
     * is up to it.
     */
    public void addFormatting(Locale locale, String formattedString);
    
    /**
     * Returns a primitive double, so an implementation must produce a number even when no
     * discounts exist.
     */
    public double getItemDiscountTotal();
    
    public double getItemUnitPrice();
}
