package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.businessobjects.product.Manufacturer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Template for shipping processors: loadShippingOptions(Map) and processShipping(Map) call the
 * subclass's loadShippingOptions() and processShipping(); this class holds the shared helpers
 * for delivery dates, packages, drop shippers and merged rates.
 */
public abstract class BaseShippingProcessor extends BaseBusinessProcessor implements ShippingProcessor
{
    static Log log = LogFactory.getLog(BaseShippingProcessor.class);

    /** Drop-shipping manufacturers of the current order (filled by retrieveDropShippersFromOrder). */
    protected Collection dropShippers = new ArrayList();

    /** The drop shipper whose packages are being rated; null for the merchant's own items. */
    protected Integer currentDropShipperID = null;

    /**
     * @return the shipping options (Maps) this processor offers for the current order
     */
    public abstract Collection loadShippingOptions() throws Exception;

    /**
     * Runs after the chosen option's price is set on the order; returns 0 for ok, non-0 for error.
     */
    public abstract int processShipping() throws Exception;

    /**
     * The map is ignored; the subclass's no-argument method decides the options.
     */
    public Collection loadShippingOptions(Map parameters) throws Exception
    {
        return loadShippingOptions();
    }

    /**
     * Puts the price of the option named by "shippingOption" (looked up by code in
     * "availableOptions") on the first delivery and the method on the order, then updates the
     * order totals. The result code is "0" for ok.
     */
    public Map processShipping(Map parameters) throws Exception
    {
        Map results = new HashMap();
        // A null or unmatched code returns resultCode 1 before anything on the order changes.
        String code = (String) parameters.get("shippingOption");
        Collection options = (Collection) parameters.get("availableOptions");
        Map option = null;
        if (options != null)
        {
            for (Iterator i = options.iterator(); i.hasNext();)
            {
                Map o = (Map) i.next();
                // The first option with an equal code wins; later duplicates are ignored.
                if (code != null && code.equals(o.get("code")))
                {
                    option = o;
                    break;
                }
            }
        }
        Order order = getUser().getOrder();
        // Fails before any change when the option, the order or its first delivery is missing.
        if (option == null || order == null || order.firstDelivery() == null)
        {
            results.put("resultCode", "1");
            results.put("resultMessage", "Shipping option not available: " + code);
            return results;
        }
        Double price = (Double) option.get("priceDouble");
        // Only the first delivery gets the price; a missing priceDouble is stored as 0.
        order.firstDelivery().setShipping(price == null ? new Double(0) : price);
        String name = (String) option.get("name");
        // The name is stored only when it exists and storeShippingMethodNameWithOrder is exactly
        // "1"; otherwise the code is stored.
        order.setShippingMethod(name != null && "1".equals(getSettings().getValue("storeShippingMethodNameWithOrder")) ? name : code);
        // The hook runs after the price and method are set, and totals are updated even when it
        // returns non-0.
        int result = processShipping();
        updateOrderTotals();
        results.put("resultCode", Integer.toString(result));
        return results;
    }

    /**
     * Joins the options of two shippers of one order: an option stays only if both offer its
     * code, and its prices are the sums of both; the later delivery date is kept.
     */
    public Collection mergeRates(Collection mergedRates, Collection rates)
    {
        // An empty second list returns the first unchanged, the same object.
        if (rates == null || rates.isEmpty())
        {
            return mergedRates;
        }
        // The list is copied but its maps are the ones passed in, so later merges change them in
        // place.
        if (mergedRates == null || mergedRates.isEmpty())
        {
            return new ArrayList(rates);
        }
        String currencyCode = getSettings().getValue("currencyCode");
        Collection merged = new ArrayList();
        // Options offered by only one shipper are dropped; the result follows the order of the
        // first list.
        for (Iterator i = mergedRates.iterator(); i.hasNext();)
        {
            Map mergedRate = (Map) i.next();
            for (Iterator j = rates.iterator(); j.hasNext();)
            {
                Map rate = (Map) j.next();
                // A merged option without a code never matches.
                if (mergedRate.get("code") == null || !mergedRate.get("code").equals(rate.get("code")))
                {
                    continue;
                }
                // Missing prices count as 0; 4.50 and 6.25 merge to 10.75.
                double price = toDouble(mergedRate.get("priceDouble")) + toDouble(rate.get("priceDouble"));
                double originalPrice = toDouble(mergedRate.get("originalPriceDouble")) + toDouble(rate.get("originalPriceDouble"));
                mergedRate.put("priceDouble", new Double(price));
                mergedRate.put("originalPriceDouble", new Double(originalPrice));
                mergedRate.put("price", formatPrice(price, currencyCode, getUser().getLocale()));
                mergedRate.put("originalPrice", formatPrice(originalPrice, currencyCode, getUser().getLocale()));
                // Dates compare as strings, which for yyyy-MM-dd is calendar order.
                String date = (String) rate.get("DeliveryDate");
                String mergedDate = (String) mergedRate.get("DeliveryDate");
                if (date != null && (mergedDate == null || date.compareTo(mergedDate) > 0))
                {
                    mergedRate.put("DeliveryDate", date);
                }
                merged.add(mergedRate);
                // Only the first matching rate of the second list is added to each option.
                break;
            }
        }
        return merged;
    }

    private double toDouble(Object value)
    {
        // Values must be Double; any other Number type fails the cast.
        return value == null ? 0 : ((Double) value).doubleValue();
    }

    /**
     * Moves the date forward to the first day that is not a Saturday, a Sunday or one of the
     * dates (yyyy-MM-dd, comma-separated) in the shippingHolidays setting.
     */
    public Calendar pushPastWeekendsAndHolidays(Calendar date)
    {
        String holidaySetting = getSettings().getValue("shippingHolidays");
        List holidays = new ArrayList();
        if (holidaySetting != null)
        {
            // Whitespace is stripped before splitting, so entries separated by ", " still match; a
            // null setting means no holidays.
            holidays = Arrays.asList(holidaySetting.replaceAll("\\s", "").split(","));
        }
        // Each new day is checked again, so a holiday just before a weekend pushes past both.
        while (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || holidays.contains(formatDeliveryDate(date)))
        {
            // Changes and returns the caller's Calendar.
            date.add(Calendar.DATE, 1);
        }
        return date;
    }

    /**
     * @return the date that lies the given number of working days after the ship date
     */
    public String doEstimatedDeliveryDate(Calendar shipDate, int numberOfDays)
    {
        // Works on a clone so the caller's ship date stays unchanged.
        Calendar date = (Calendar) shipDate.clone();
        // Each day steps forward one, then past non-working days: a Friday ship date with 1 day
        // gives Monday; 0 days gives the ship date.
        for (int i = 0; i < numberOfDays; i++)
        {
            date.add(Calendar.DATE, 1);
            date = pushPastWeekendsAndHolidays(date);
        }
        return formatDeliveryDate(date);
    }

    /**
     * Ships on the next working day from today; null when the method has no number of days.
     */
    public String doEstimatedDeliveryDateWithShipDateToday(Integer numberDaysToShip)
    {
        if (numberDaysToShip == null)
        {
            return null;
        }
        // Today is first moved to a working day, so on a Saturday counting starts from Monday.
        return doEstimatedDeliveryDate(pushPastWeekendsAndHolidays(Calendar.getInstance()), numberDaysToShip.intValue());
    }

    public String formatDeliveryDate(Calendar date)
    {
        // A new formatter per call, since a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    /**
     * @return the package weight of the rule, or null when it has none
     */
    public Double findPackageWeight(OrderShippingRule osr)
    {
        return osr.getPkgWeight();
    }

    /**
     * A package is rated when it is a "[package]" rule shipped by the current shipper: the
     * current drop shipper, or the merchant when its item has no drop-shipping manufacturer.
     */
    public boolean isPackageOkToCreate(OrderShippingRule osr)
    {
        // Rules of any other type, including a null type, are never rated.
        if (!"[package]".equals(osr.getRuleType()))
        {
            return false;
        }
        Integer shipperID = null;
        OrderItem item = osr.getOrderItem();
        // An item whose manufacturer is not a drop shipper counts as the merchant's.
        if (item != null && item.getManufacturer() != null && item.getManufacturer().getIsDropShipper())
        {
            shipperID = new Integer(item.getManufacturer().getManufacturerID());
        }
        // With no current drop shipper only merchant packages pass; otherwise only that shipper's
        // packages pass.
        return (currentDropShipperID == null) ? shipperID == null : currentDropShipperID.equals(shipperID);
    }

    /**
     * Fills dropShippers with each drop-shipping manufacturer of the order's items, once each.
     */
    public Collection retrieveDropShippersFromOrder(Order order)
    {
        // Replaced on each call, not cleared, so no shipper of an earlier order remains.
        dropShippers = new ArrayList();
        Collection ids = new ArrayList();
        for (Iterator i = orderItems(order).iterator(); i.hasNext();)
        {
            Manufacturer m = ((OrderItem) i.next()).getManufacturer();
            // Duplicates are judged by manufacturer ID, so two objects for one manufacturer add it
            // once.
            if (m != null && m.getIsDropShipper() && !ids.contains(new Integer(m.getManufacturerID())))
            {
                ids.add(new Integer(m.getManufacturerID()));
                dropShippers.add(m);
            }
        }
        return dropShippers;
    }

    /**
     * True when every item of the order is a gift certificate (has the attribute named by the
     * giftCertificateAmountAttributeCode setting, by default GiftCertificateAmount).
     */
    public boolean orderHasGiftCertificatesOnly(Order order)
    {
        String code = getSettings().getValue("giftCertificateAmountAttributeCode");
        // An empty setting falls back the same as a null one.
        if (code == null || code.length() == 0)
        {
            code = "GiftCertificateAmount";
        }
        Collection items = orderItems(order);
        // An order with no items is not gift-only, so the gift-certificate method stays hidden for
        // it.
        if (items.isEmpty())
        {
            return false;
        }
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            OrderItem oi = (OrderItem) i.next();
            boolean giftCertificate = false;
            if (oi.getOrderItemAttributes() != null)
            {
                for (Iterator j = oi.getOrderItemAttributes().iterator(); j.hasNext();)
                {
                    // Attribute codes compare case-sensitively.
                    if (code.equals(((OrderItemAttribute) j.next()).getAttributeCode()))
                    {
                        giftCertificate = true;
                    }
                }
            }
            if (!giftCertificate)
            {
                return false;
            }
        }
        return true;
    }

    private Collection orderItems(Order order)
    {
        Collection items = new ArrayList();
        // Returns an empty list, never null, for a null order or deliveries; null item lists are
        // skipped.
        if (order != null && order.getOrderDeliveryCollection() != null)
        {
            for (Iterator i = order.getOrderDeliveryCollection().iterator(); i.hasNext();)
            {
                OrderDelivery od = (OrderDelivery) i.next();
                if (od.getOrderItemCollection() != null)
                {
                    items.addAll(od.getOrderItemCollection());
                }
            }
        }
        return items;
    }
}
