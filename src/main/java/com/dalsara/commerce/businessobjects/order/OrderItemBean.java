package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.Product;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Order line persisted with Hibernate Envers auditing into the AudOrderItem table; the collections
 * marked NotAudited below are left out of the audit history.
 */
@Audited
@AuditTable(value = "AudOrderItem")
public class OrderItemBean extends BaseBusinessObject implements OrderItem, Serializable {

	/**
	 * Fixed serial version so serialized items stay readable while the class changes compatibly;
	 * change it only when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 3258129146109245233L;

	/**
	 * A logger for use in trace, debug, info, warn, error and fatal message processing
	 */
	static Log log = LogFactory.getLog(OrderItemBean.class);

	/**
	 * The unique ID instant of the OrderItem
	 */
	private int orderItemID = 0;

	@Override
	public int getOrderItemID() {
		return this.orderItemID;
	}

	@Override
	public void setOrderItemID(int orderItemID) {
		this.orderItemID = orderItemID;
	}

	/**
	 * Zero means the item is not yet tied to a delivery, as with the other int IDs that default to
	 * zero.
	 */
	private int orderDeliveryID = 0;

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#getOrderDeliveryID()
	 */
	public int getOrderDeliveryID() {
		return this.orderDeliveryID;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.dalsara.commerce.businessobjects.order.OrderItem#setOrderDeliveryID(int)
	 */
	public void setOrderDeliveryID(int orderDeliveryID) {
		this.orderDeliveryID = orderDeliveryID;
	}

	/**
	 * The unique ID instant of the Order
	 */
	private int orderID = 0;

	public int getOrderID() {
		return this.orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	/**
	 * Line total as stored; may be null, in which case unit price and formatted total are not
	 * derived from it.
	 */
	private Double total;

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#getTotal()
	 */
	public Double getTotal() {
		return this.total;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#setTotal(java.lang
	 * .Double)
	 */
	public void setTotal(Double total) {
		this.total = total;
	}

	/**
	 * Filled by addFormatting from total; stays null until that runs or when total is null.
	 */
	private String formattedTotal;

	public String getFormattedTotal() {
		return this.formattedTotal;
	}

	public void setFormattedTotal(String formattedTotal) {
		this.formattedTotal = formattedTotal;
	}

	private Double weight;

	public Double getWeight() {
		return this.weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	private Double costTotal;

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#getCostTotal()
	 */
	public Double getCostTotal() {
		return this.costTotal;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#setCostTotal(java.
	 * lang.Double)
	 */
	public void setCostTotal(Double costTotal) {
		this.costTotal = costTotal;
	}

	private int quantity;

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#getQuantity()
	 */
	public int getQuantity() {
		return this.quantity;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.order.OrderItem#setQuantity(int)
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	private boolean isActive;

	@Override
	public boolean getIsActive() {
		return this.isActive;
	}

	@Override
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	private int productID;

	@Override
	public int getProductID() {
		return this.productID;
	}

	@Override
	public void setProductID(int productID) {
		this.productID = productID;
	}

	/**
	 * Boxed so an item can have no manufacturer, unlike productID which is a plain int.
	 */
	private Integer manufacturerID;

	@Override
	public Integer getManufacturerID() {
		return this.manufacturerID;
	}

	@Override
	public void setManufacturerID(Integer manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	private String code;

	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	private String seoCode;

	@Override
	public String getSeoCode() {
		return this.seoCode;
	}

	@Override
	public void setSeoCode(String seoCode) {
		this.seoCode = seoCode;
	}

	private String name;

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	private Double unitPrice;

	@Override
	public Double getUnitPrice() {
		return this.unitPrice;
	}

	@Override
	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	private Double unitCost;

	@Override
	public Double getUnitCost() {
		return this.unitCost;
	}

	@Override
	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	private Double altPrice;

	@Override
	public Double getAltPrice() {
		return this.altPrice;
	}

	@Override
	public void setAltPrice(Double altPrice) {
		this.altPrice = altPrice;
	}

	private Double productWeight;

	@Override
	public Double getProductWeight() {
		return this.productWeight;
	}

	@Override
	public void setProductWeight(Double productWeight) {
		this.productWeight = productWeight;
	}

	private String formattedCost;

	@Override
	public String getFormattedCost() {
		return this.formattedCost;
	}

	@Override
	public void setFormattedCost(String formattedCost) {
		this.formattedCost = formattedCost;
	}

	private String formattedPrice;

	@Override
	public String getFormattedPrice() {
		return this.formattedPrice;
	}

	@Override
	public void setFormattedPrice(String formattedPrice) {
		this.formattedPrice = formattedPrice;
	}

	private String formattedAltPrice;

	@Override
	public String getFormattedAltPrice() {
		return this.formattedAltPrice;
	}

	@Override
	public void setFormattedAltPrice(String formattedAltPrice) {
		this.formattedAltPrice = formattedAltPrice;
	}

	private boolean isTaxed;

	@Override
	public boolean getIsTaxed() {
		return this.isTaxed;
	}

	@Override
	public void setIsTaxed(boolean isTaxed) {
		this.isTaxed = isTaxed;
	}

	private String image;

	@Override
	public String getImage() {
		return this.image;
	}

	@Override
	public void setImage(String image) {
		this.image = image;
	}

	private String shortDescription = null;

	private String extra1 = null;

	@Override
	public String getExtra1() {
		return this.extra1;
	}

	@Override
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	private String extra2 = null;

	@Override
	public String getExtra2() {
		return this.extra2;
	}

	@Override
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	private String extra3 = null;

	@Override
	public String getExtra3() {
		return this.extra3;
	}

	@Override
	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	private String extra4 = null;

	@Override
	public String getExtra4() {
		return this.extra4;
	}

	@Override
	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	private String extra5 = null;

	@Override
	public String getExtra5() {
		return this.extra5;
	}

	@Override
	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public String getShortDescription() {
		return this.shortDescription;
	}

	@Override
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Kept as a single string; this class neither parses nor checks its content.
	 */
	private String decrementedSKUs = null;

	@Override
	public String getDecrementedSKUs() {
		return this.decrementedSKUs;
	}

	@Override
	public void setDecrementedSKUs(String decrementedSKUs) {
		this.decrementedSKUs = decrementedSKUs;
	}

	/**
	 * Same field as setIsActive; this second setter name lets bean tools that expect setActive
	 * bind the flag.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Same field as setIsTaxed, offered under the shorter bean-style name.
	 */
	public void setTaxed(boolean isTaxed) {
		this.isTaxed = isTaxed;
	}

	/**
	 * The item attributes that belong to an OrderItem instance.
	 */
	private Collection orderItemAttributes = null;

	/**
	 * Gets a collection of OrderItemAttribute objects associated with this OrderItem
	 * instance.
	 */
	public Collection getOrderItemAttributes() {
		return this.orderItemAttributes;
	}

	/**
	 * Sets a collection of OrderItemAttribute objects associated with this OrderItem
	 * instance.
	 */
	public void setOrderItemAttributes(Collection orderAttributes) {
		this.orderItemAttributes = orderAttributes;
	}

	/**
	 * The OrderBean object
	 */
	private Order order;

	/**
	 * Gets the Order associated with this OrderItem.
	 */
	@Override
	public Order getOrder() {
		return this.order;
	}

	/**
	 * Sets an Order associated with this OrderItem.
	 */
	@Override
	public void setOrder(Order order) {
		this.order = order;
	}

	private OrderDelivery orderDelivery;

	@Override
	public OrderDelivery getOrderDelivery() {
		return this.orderDelivery;
	}

	@Override
	public void setOrderDelivery(OrderDelivery orderDelivery) {
		this.orderDelivery = orderDelivery;
	}

	/**
	 * The ProductBean object associated with this OrderItem
	 */
	private Product product;

	/**
	 * Gets the ProductBean object associated with this OrderItem
	 */
	@Override
	public Product getProduct() {
		return this.product;
	}

	/**
	 * Sets the ProductBean object associated with this OrderItem
	 */
	@Override
	public void setProduct(Product product) {
		this.product = product;
	}

	private Manufacturer manufacturer;

	public Manufacturer getManufacturer() {
		return this.manufacturer;
	}

	public void setManufacturer(Manufacturer manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * The item discounts that belong to an OrderItem instance.
	 */
	private Collection orderDiscounts = null;

	/**
	 * Gets a collection of OrderDiscount objects associated with this OrderItem
	 * instance.
	 */
	@NotAudited
	public Collection getOrderDiscounts() {
		return this.orderDiscounts;
	}

	/**
	 * Sets a collection of OrderDiscount objects associated with this OrderItem
	 * instance.
	 */
	public void setOrderDiscounts(Collection orderDiscounts) {
		this.orderDiscounts = orderDiscounts;
	}

	/**
	 * The item shipping methods that belong to an OrderItem instance.
	 */
	private Collection orderShippingRules = null;

	/**
	 * Gets a collection of orderShippingRules associated with this OrderItem instance.
	 */
	@NotAudited
	public Collection getOrderShippingRules() {
		return this.orderShippingRules;
	}

	/**
	 * Sets a collection of OrderShippingRule objects associated with this OrderItem
	 * instance.
	 */
	public void setOrderShippingRules(Collection orderShippingRules) {
		this.orderShippingRules = orderShippingRules;
	}

	/**
	 * The item discounts that belong to an OrderItem instance.
	 */
	private Collection discounts = null;

	/**
	 * Gets a collection of discount objects associated with this OrderItem
	 * instance.
	 */
	@NotAudited
	public Collection getDiscounts() {
		return this.discounts;
	}

	/**
	 * Sets a collection of discount objects associated with this OrderItem
	 * instance.
	 */
	public void setDiscounts(Collection discounts) {
		this.discounts = discounts;
	}

	/**
	 * Gets the total discount applied to this OrderItem.
	 */
	public double getItemDiscountTotal() {
		// Sums only discounts whose order item has this item's ID, so order-level discounts in the
		// same collection are skipped. A null collection gives 0.
		double itemDiscountTotal = 0;

		// discount total
		if (getOrderDiscounts() != null) {
			Iterator i = getOrderDiscounts().iterator();
			while (i.hasNext()) {
				OrderDiscount od = (OrderDiscount) i.next();
				// Matches by ID, not object identity, so two unsaved items that both still have ID
				// 0 would each count the other's discounts.
				if ((od.getOrderItem() != null && od.getOrderItem().getOrderItemID() == this.getOrderItemID())) {
					itemDiscountTotal += od.getTotal();
				}
			}
		}
		return itemDiscountTotal;
	}

	/**
	 * Gets the unit price of this OrderItem. If the OrderItem total is null or
	 * quantity is not positive, unit price is returned as zero.
	 */
	public double getItemUnitPrice() {
		// Returns 0 when total is null or quantity is zero or negative, which also avoids dividing
		// by zero.
		double itemUnitPrice = 0;
		if (this.getTotal() != null && this.getQuantity() > 0) {
			// Net of item discounts, e.g. total 30.00 minus discount 6.00 over quantity 3 gives
			// 8.00 per unit.
			itemUnitPrice = ((this.getTotal() - this.getItemDiscountTotal()) / this.getQuantity());
		}
		return itemUnitPrice;
	}

	/**
	 * Fills the formatted total, cost, price and alt price strings for the locale and currency;
	 * null amounts leave their formatted field as it was.
	 */
	public void addFormatting(Locale locale, String currencyCode) {

		// A null currency code falls back to US dollars.
		if (currencyCode == null) {
			currencyCode = "USD";
		}

		// add formatted values to the order item
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		// Throws IllegalArgumentException for a code that is not a known ISO 4217 currency.
		Currency currency = Currency.getInstance(currencyCode);
		// Setting the currency after getting the locale's format keeps the locale's layout but
		// shows the order's currency symbol.
		nf.setCurrency(currency);

		if (this.getTotal() != null) {
			setFormattedTotal(nf.format(this.getTotal().doubleValue()));
		}
		if (this.getUnitCost() != null) {
			setFormattedCost(nf.format(this.getUnitCost().doubleValue()));
		}
		if (this.getUnitPrice() != null) {
			setFormattedPrice(nf.format(this.getUnitPrice().doubleValue()));
		}
		if (this.getAltPrice() != null) {
			setFormattedAltPrice(nf.format(this.getAltPrice().doubleValue()));
		}
	}
}
