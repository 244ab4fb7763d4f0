/*
 * Audited persistent tax rate row: a rate value tied to a country and optionally to a state, city
 * and postal code, with an active flag. Changes are audited into the AudBasicTaxRate table.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.State;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Tax rates interface class
 */
@Audited
@AuditTable("AudBasicTaxRate")
public interface BasicTaxRate extends BusinessObject
{
    public abstract int getBasicTaxRateID();

    public abstract void setBasicTaxRateID(final int value);

    public abstract String getCity();

    public abstract void setCity(final String value);

    /**
     * Country and state are held both as IDs, which are filled from request maps, and as objects.
     * BasicTaxRateProcessor builds the objects from the IDs, and the tax calculation reads codes
     * from the objects.
     */
    public abstract Integer getCountryID();

    public abstract void setCountryID(final Integer value);

    public abstract boolean getIsActive();

    public abstract void setIsActive(final boolean value);

    public abstract String getPostalCode();

    public abstract void setPostalCode(final String value);

    /**
     * The rate is treated as a percentage unless areTaxRatesPercentages is set to something other
     * than "1".
     */
    public abstract Double getRate();

    public abstract void setRate(final Double value);

    public abstract Integer getStateID();

    public abstract void setStateID(final Integer value);

    public abstract Country getCountry();

    public abstract void setCountry(final Country country);

    public abstract State getState();

    public abstract void setState(final State state);
}
