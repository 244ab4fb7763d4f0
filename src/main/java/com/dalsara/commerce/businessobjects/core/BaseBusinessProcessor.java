/*
 * Base for business processors: it gets its settings, application properties, current user, DAO
 * factory, object factory, injector and event bus through injected setters, and reaches its
 * formatting, parsing and HTTP helpers through one lazily created utils object. The order helpers
 * work as a chain: getProductIDs and getAttributeIDs collect IDs from order items, and
 * loadMatchingSkus uses those IDs to load SKUs and pair each order item with the SKUs whose
 * attribute and option slots it satisfies. updateOrderTotals copies the first delivery's figures
 * onto the order, recomputes both totals less gift certificates, and adds display formatting.
 * isProcessorClassActive checks whether this runtime class is listed in an appComponents entry.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.common.eventbus.EventBus;
import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.daos.core.DAOFactory;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base abstract class for all business processors.
 *
 */
public abstract class BaseBusinessProcessor
	extends BaseBusinessObject
	implements BusinessProcessor
{
  /**
   * Separate static logger from the one in BaseBusinessObject, so code in this class logs under
   * this class's name.
   */
  static Log log
  = LogFactory.getLog(BaseBusinessProcessor.class);

  private Settings settings = null;
  public Settings getSettings() {
	return this.settings;
  }
  @Inject
  public void setSettings(Settings settings) {
	this.settings = settings;
  }



  private Properties appSettings = null;
  public Properties getAppSettings() {
	return this.appSettings;
  }
  @Inject
  public void setAppSettings(@Named("appSettings") Properties appSettings) {
	this.appSettings = appSettings;
  }

  private Properties appComponents = null;
  public Properties getAppComponents() {
  	return this.appComponents;
  }
  @Inject
  public void setAppComponents(@Named("appComponents") Properties appComponents) {
    this.appComponents = appComponents;
  }


  private User user = null;
  public User getUser() {
	return this.user;
  }
  @Inject
  public void setUser(User user) {
	this.user = user;
  }


  private DAOFactory daoFactory = null;
  public DAOFactory getDaoFactory() {
	return this.daoFactory;
  }
  @Inject
  public void setDaoFactory(DAOFactory daoFactory) {
	this.daoFactory = daoFactory;
  }


  /**
   * Each map key that names a writable property of this object is set through that property's
   * setter, so a key such as "user" in the transfer map would replace the injected value.
   */
  public void initialize(Map transferMap)
	throws Exception
  {
	// default implementation copies the property map using the
	// PropertyUtils class
	PropertyUtils.copyProperties(this,transferMap);
  }


  private BusinessObjectFactory businessObjectFactory = null;
  public BusinessObjectFactory getBusinessObjectFactory() {
	return this.businessObjectFactory;
  }
  @Inject
  public void setBusinessObjectFactory(BusinessObjectFactory value) {
	this.businessObjectFactory = value;
  }

  // lazily created utils object
  private BusinessObjectUtils utils = null;
  /**
   * The utils object is created on first use from the factory under the implementer name
   * "businessObjectUtilsImplementer" and reused afterwards; this needs the business object factory
   * to be injected first.
   */
  public BusinessObjectUtils utils() {
	if (utils != null) {
		return utils;
	}
	else {
		utils = (BusinessObjectUtils) getBusinessObjectFactory().createUtilsObject("businessObjectUtilsImplementer");
		return utils;
	}
  }

  private Injector injector = null;
  public Injector getInjector() {
	  return this.injector;
  }
  @Inject
  public void setInjector(Injector value) {
	this.injector = value;
  }


  private EventBus eventBus = null;
  public EventBus getEventBus() {
	  return this.eventBus;
  }
  @Inject
  public void setEventBus(EventBus value) {
	this.eventBus = value;
  }

  /**
   * This and the following formatting, parsing and request helpers pass their arguments straight
   * to the utils object.
   */
  public String formatDateTime(Date dateTime) {
	return utils().formatDateTime(dateTime);
  }

  public Date parseDateTime(String dateTime) {
    return utils().parseDateTime(dateTime);
  }


  public String formatPrice(double rawPrice, String currencyCode,
  Locale locale)
  {
	return utils().formatPrice(rawPrice,currencyCode,locale);
  }


  @SuppressWarnings("unchecked")
  public String prepareRequestData(Map params, boolean urlEncode)
  throws Exception
  {
	return utils().prepareRequestData(params,urlEncode);
  }


  @SuppressWarnings("unchecked")
  public Map parseResponseData(String response)
  throws Exception
  {
	return utils().parseResponseData(response);
  }


	/**
	 * Both sendHTTPPost overloads pass null as the sixth utils argument; the shorter overload also
	 * passes null request properties and a null character set.
	 */
	public String sendHTTPPost(
  		String urlString,
	  String postData,
	  boolean followRedirect,
	  Map requestProperties,
	  String inputCharSet)
  	throws Exception
	{
		return utils().sendHTTPPost(urlString, postData, followRedirect,
				requestProperties, inputCharSet, null);
	}

	public String sendHTTPPost(
	    String urlString,
	    String postData,
	    boolean followRedirect)
	throws Exception
	{
		return utils().sendHTTPPost(urlString, postData, followRedirect, null, null, null);
	}

	@SuppressWarnings("unchecked")
	/** Utility method for getting collection of productIDs for orderItems. */
	public Collection getProductIDs(Collection orderItems)
	throws Exception
	{
	  // Inactive items are skipped, and duplicates are kept; for example, two active items for
	  // product 7 give [7, 7].
	  Collection productIDs = new ArrayList();
	  Iterator ois = orderItems.iterator();
	  while(ois.hasNext()) {
		OrderItem orderItem = (OrderItem) ois.next();
		// Only add active items to product IDs
		if(orderItem.getIsActive()) {
	  productIDs.add(new Integer(orderItem.getProductID()));
		}
	  }
	  return(productIDs);
	}

	@SuppressWarnings("unchecked")
	/**
	 * Utility method for getting collection of attributeIDs to be used with
	 * getProductIDs.
	 */
	public Collection getAttributeIDs(Collection orderItems)
	throws Exception
	{
	  // Unlike getProductIDs, attributes of inactive items are included too; an item with a null
	  // attribute collection adds nothing.
	  Collection attributeIDs = new ArrayList();
	  Iterator ois = orderItems.iterator();
	  while(ois.hasNext()) {
		OrderItem orderItem = (OrderItem) ois.next();
		if(orderItem.getOrderItemAttributes() != null) {
	  Iterator oias = orderItem.getOrderItemAttributes().iterator();
	  while(oias.hasNext()) {
			OrderItemAttribute oia = (OrderItemAttribute) oias.next();
			attributeIDs.add(new Integer(oia.getAttributeID()));
	  }
		}
	  }
	  return(attributeIDs);
	}

  @SuppressWarnings("unchecked")
  /**
   * Returns a collection of skuMaps that match the OrderItems.
   * Only the SKUs for the given product IDs and attribute IDs are loaded.
   * Each returned map also holds the matched OrderItem under "orderItem".
   */
  public Collection loadMatchingSkus(Collection orderItems,
  		Collection productIDs,
		Collection attributeIDs)
  throws Exception
  {
    if(log.isDebugEnabled()) {
      log.debug("Loading matching skus for: " + productIDs);
    }

    // load all relevant SKUs
    ProductGatewayDAO productGatewayDAO = getDaoFactory().createDAO(ProductGatewayDAO.class);
		// Only SKUs for the collected product and attribute IDs are requested.
		Collection skus = productGatewayDAO.loadSkus(productIDs,attributeIDs);

    // convert sku beans to maps
    Collection skuMaps = utils().getMapsFromBeans(skus);

    // create list of skus that match (each match is inserted at the front)
    ArrayList matchingSkus
      = new ArrayList();

    // loop through all orderItems
    Iterator orderItemsIt = orderItems.iterator();
    // Each order item is compared with every SKU map, so one SKU can be added once for each order
    // item it matches.
    while(orderItemsIt.hasNext()) {
      // operate on an individual orderItem
      OrderItem orderItem = (OrderItem) orderItemsIt.next();
      Collection oias = orderItem.getOrderItemAttributes();

      // loop through all possible skus for an orderitem
      Iterator skuMapsIt = skuMaps.iterator();
      while(skuMapsIt.hasNext()) {
        // operate against an individual sku
        Map sku = (Map) skuMapsIt.next();

        // skip skus that belong to a different product
        if((sku.get("productID") != null) &&
            !Integer.toString(orderItem.getProductID()).equals(sku.get("productID"))) {
          if(log.isDebugEnabled()) {
            log.debug("SKU does not match order item.");
          }
          continue;
        }

        // now compare skuMap attributeIDs and OrderItem attribute ids
        boolean match = true;
        // Slots 1 to 5 are checked. A missing or empty attributeID or optionID counts as "0", and
        // a slot where both are "0" is ignored, so a SKU with all slots empty matches any item of
        // the same product.
        for(int m=1; m<=5; m++) {
          String skuAttributeID = "0";
          String skuOptionID = "0";

          if((sku.get("attributeID" + m) != null) &&
              !((String) sku.get("attributeID" + m)).equals("")) {
            skuAttributeID = ((String) sku.get("attributeID" + m));
          }

          if((sku.get("optionID" + m) != null) &&
              !((String) sku.get("optionID" + m)).equals("")) {
            skuOptionID = ((String) sku.get("optionID" + m));
          }

          // skip sku slots with neither an attribute nor an option
          if (skuAttributeID.equals("0") && skuOptionID.equals("0")) { continue; }

          // For each used slot, the item needs an attribute with both the same attribute ID and
          // the same option ID. For example, slot values "3" and "12" match only an item attribute
          // 3 with option 12, and a null attribute collection never matches a used slot.
          match = false;
          if(oias != null) {
            Iterator oiasIt = oias.iterator();
            while (oiasIt.hasNext()) {
              OrderItemAttribute oia =
                (OrderItemAttribute) oiasIt.next();
              String oiaAttributeID = Integer.toString(oia.getAttributeID());
              String oiaOptionID = Integer.toString(oia.getOptionID());

              log.debug("skuAttributeID: " + skuAttributeID);
              log.debug("skuOptionID: " + skuOptionID);
              log.debug("oiaAttributeID: " + oiaAttributeID);
              log.debug("oiaOptionID: " + oiaOptionID);

              if (oiaAttributeID.equals(skuAttributeID)) {
                if (oiaOptionID.equals(skuOptionID)) {
                  log.debug("match!");
                  match = true;
                  break;
                }
              }
            }
          }
          if(match == false) {
            if(log.isDebugEnabled()) {
              log.debug("SKU does not match: "
                + sku.get("skuID") + "-" + sku.get("skuNumber"));
            }
            // The first unmatched slot rejects the SKU for this item without checking the
            // remaining slots.
            break;
          }
        }

        if(match == true) {
          if(log.isDebugEnabled()) {
            log.debug("Found matching sku: "
              + sku.get("skuID") + "-" + sku.get("skuNumber"));
          }

          // save the relevant product
          Map skuToAdd = new HashMap();
          skuToAdd.putAll(sku);
          skuToAdd.put("orderItem",orderItem);
          // Inserting at index 0 puts later matches first, so the result runs in reverse order of
          // discovery.
          matchingSkus.add(0, skuToAdd);
        }
      }
    }

    return matchingSkus;
  }
  
  
  /** Default method for updating order totals using
   * subtractGiftCerts = true */
  public void updateOrderTotals()
  throws Exception
  {
	  // Calls the two-argument form, which works on the current user's order.
	  updateOrderTotals(true);
  }
  
  
  /** Updates all order totals based on value of <i>subtractGiftCerts</i> */
  public void updateOrderTotals(boolean subtractGiftCerts)
  throws Exception
  {
	  updateOrderTotals(getUser().getOrder(),subtractGiftCerts);
  }

  /** Updates totals on the passed-in order */
  public void updateOrderTotals(Order order, boolean subtractGiftCerts)
  throws Exception
  {
    // Only discounts whose itemsAppliesType is exactly "[giftCertificate]" are summed; when
    // subtractGiftCerts is false or the order has no discounts, the sum stays 0.
    double giftCertTotal = 0;

    if(subtractGiftCerts && (order.getOrderDiscounts() != null))
    {
    	Collection orderDiscounts = order.getOrderDiscounts();
    	Iterator i = orderDiscounts.iterator();
    	while(i.hasNext())
    	{
    		OrderDiscount od
    			= (OrderDiscount) i.next();
        if((od.getItemsAppliesType() != null) &&
          (od.getItemsAppliesType().equals("[giftCertificate]")))
        {
          giftCertTotal += od.getTotal();
        }
    	}
    }

    // Only the first delivery is read, and any null shipping, taxable subtotal, tax or subtotal
    // counts as 0.
    Double dShip = order.firstDelivery().getShipping();
    Double dTaxable = order.firstDelivery().getTaxableSubtotal();
    Double dTax = order.firstDelivery().getTax();
    Double dSub = order.firstDelivery().getSubtotal();

    if (dShip == null) { dShip = new Double(0); }
    if (dTaxable == null) { dTaxable = new Double(0); }
    if (dTax == null) { dTax = new Double(0); }
    if (dSub == null) { dSub = new Double(0); }

    // Shipping, taxable subtotal and tax are copied from the delivery onto the order. The order
    // subtotal is not copied and is read from the order itself.
    order.setShipping(dShip);
    order.setTaxableSubtotal(dTaxable);
    order.setTax(dTax);

    Double oShip = order.getShipping();
    Double oTax = order.getTax();
    Double oSub = order.getSubtotal();

    if (oShip == null) { oShip = new Double(0); }
    if (oTax == null) { oTax = new Double(0); }
    if (oSub == null) { oSub = new Double(0); }

    // For example, a subtotal of 100, tax of 8, shipping of 5 and gift certificates of 20 give 93,
    // which roundForMoney then rounds before it is stored.
    double newDeliveryTotal = dSub + dTax + dShip - giftCertTotal;
    if(log.isDebugEnabled()) { log.debug("New delivery total: " + newDeliveryTotal);  }
    newDeliveryTotal = utils().roundForMoney(newDeliveryTotal);
    order.firstDelivery().setTotal(new Double(newDeliveryTotal));
    if(log.isDebugEnabled()) { log.debug("Delivery total: " + order.firstDelivery().getTotal());  }

    // Uses the order's own subtotal, so the order total can differ from the delivery total when
    // the two subtotals differ.
    double newOrderTotal = oSub + oTax + oShip - giftCertTotal;
    if(log.isDebugEnabled()) { log.debug("New order total: " + newOrderTotal);  }
    newOrderTotal = utils().roundForMoney(newOrderTotal);
    order.setTotal(new Double(newOrderTotal));
    if(log.isDebugEnabled()) { log.debug("Order total: " + order.getTotal());  }

  	// add display formatting for price fields
    order.firstDelivery().addFormatting(
        getUser().getLocale(),
  		  getSettings().getValue("currencyCode"));
    // Both the delivery and the order get formatting for the user's locale and the "currencyCode"
    // setting.
    order.addFormatting(
        getUser().getLocale(),
  		  getSettings().getValue("currencyCode"));
  }
  
  
  /** Evaluates whether the current class is one of the processor classes
   *  listed under <i>componentsKey</i> in appComponents */
  public boolean isProcessorClassActive(String componentsKey)
  {
    boolean ret = false;

    // The property holds comma-separated class names, and each is trimmed and loaded. The result
    // is true when any name equals the exact runtime class (a parent class does not count). A name
    // that fails to load is logged and skipped. A missing key makes getProperty return null, so
    // split throws outside the try.
    String[] components = getAppComponents().getProperty(componentsKey).split(",");
    for (int i = 0; i < components.length; i++) {
      String componentValues = components[i].trim();

      try
      {
        Class componentClass = Class.forName(componentValues);
        if (this.getClass().equals(componentClass))
        {
	        ret = true;
        }
      }
      catch(Exception e)
      {
        log.warn("Error finding if class is an active procesor in " + componentsKey + ": ", e);
      }
    }

    return ret;
  }

}
