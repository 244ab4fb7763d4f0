/*
 * Audited contract for a shipping method record, with Envers revisions kept in AudShippingMethod.
 * Base and minimum are nullable Doubles, and days to ship and method order are nullable Integers,
 * so a missing value shows as null rather than zero.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudShippingMethod")
public interface ShippingMethod extends BusinessObject {

    public int getShippingMethodID();

    public void setShippingMethodID(int shippingMethodID);

    public Double getBase();

    public void setBase(Double base);

    public String getCode();

    public void setCode(String code);

    public boolean getIsActive();

    public void setIsActive(boolean isActive);

    public String getMethodType();

    public void setMethodType(String methodType);

    public Double getMinimum();

    public void setMinimum(Double minimum);

    public String getName();

    public void setName(String name);

    /**
     * The rates collection is untyped, so this interface does not fix its element type.
     */
    public Collection getShippingRates();

    public void setShippingRates(Collection shippingRates);

    public Integer getNumberDaysToShip();

    public void setNumberDaysToShip(Integer numberDaysToShip);

    public Integer getMethodOrder();

    public void setMethodOrder(Integer methodOrder);
}
