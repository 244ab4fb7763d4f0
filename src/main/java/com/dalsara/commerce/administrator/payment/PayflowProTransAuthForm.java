/*
 * Validation for a dynamic form that flattens seven multi-select arrays into comma-separated
 * strings: three country lists and four auth lists. Each block reads an array property whose name
 * ends in Array, joins its elements in order with commas, and stores the result under the same
 * name without that suffix. No errors are added here, so the returned collection holds only what
 * the base form already put there.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class PayflowProTransAuthForm extends BaseDynaForm
{
    private static final long serialVersionUID = 3618134537599530551L;

    static Log log = LogFactory.getLog(PayflowProTransAuthForm.class);

    ////////////////////////////////// BEGIN VALIDATION //////////////////////////////////////////////

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting validation.");
        }

        // Base-form setup for this request precedes the reads of the dynamic properties below.
        initializeProperties(mapping, request);

        ////////////////////////////////// BEGIN COUNTRY CODES ///////////////////////////////////////

        String[] payflowProCountries1Array = (String[]) get("payflowProCountries1Array");
        // This starts as null and stays null when the array is empty, and that null is what gets
        // stored rather than an empty string.
        String payflowProCountries1 = null;

        // The first element seeds the string and each later one is appended after a comma, so
        // there is no trailing separator. For example, {"US","CA","MX"} becomes "US,CA,MX", and a
        // one-element {"US"} becomes just "US".
        for (int i = 0; i < payflowProCountries1Array.length; i++)
        {
            if (i != 0)
            {
                payflowProCountries1 = payflowProCountries1 + "," + payflowProCountries1Array[i];
            }
            else
            {
                payflowProCountries1 = payflowProCountries1Array[i];
            }
        }

        set("payflowProCountries1", payflowProCountries1);

        // The second country list uses the same join, with its result stored under
        // payflowProCountries2.
        String[] payflowProCountries2Array = (String[]) get("payflowProCountries2Array");
        String payflowProCountries2 = null;

        for (int i = 0; i < payflowProCountries2Array.length; i++)
        {
            if (i != 0)
            {
                payflowProCountries2 = payflowProCountries2 + "," + payflowProCountries2Array[i];
            }
            else
            {
                payflowProCountries2 = payflowProCountries2Array[i];
            }
        }

        set("payflowProCountries2", payflowProCountries2);

        // The third country list uses the same join, with its result stored under
        // payflowProCountries3.
        String[] payflowProCountries3Array = (String[]) get("payflowProCountries3Array");
        String payflowProCountries3 = null;

        for (int i = 0; i < payflowProCountries3Array.length; i++)
        {
            if (i != 0)
            {
                payflowProCountries3 = payflowProCountries3 + "," + payflowProCountries3Array[i];
            }
            else
            {
                payflowProCountries3 = payflowProCountries3Array[i];
            }
        }

        set("payflowProCountries3", payflowProCountries3);

        /////////////////////////////////// END COUNTRY CODES ////////////////////////////////////////

        /////////////////////////////////// BEGIN AUTH CODES /////////////////////////////////////////

        String[] payflowProAuth1Array = (String[]) get("payflowProAuth1Array");
        // The auth lists use the same first-element-then-comma join, so an empty array again
        // stores null.
        String payflowProAuth1 = null;

        for (int i = 0; i < payflowProAuth1Array.length; i++)
        {
            if (i != 0)
            {
                payflowProAuth1 = payflowProAuth1 + "," + payflowProAuth1Array[i];
            }
            else
            {
                payflowProAuth1 = payflowProAuth1Array[i];
            }
        }

        set("payflowProAuth1", payflowProAuth1);

        String[] payflowProAuth2Array = (String[]) get("payflowProAuth2Array");
        String payflowProAuth2 = null;

        for (int i = 0; i < payflowProAuth2Array.length; i++)
        {
            if (i != 0)
            {
                payflowProAuth2 = payflowProAuth2 + "," + payflowProAuth2Array[i];
            }
            else
            {
                payflowProAuth2 = payflowProAuth2Array[i];
            }
        }

        set("payflowProAuth2", payflowProAuth2);

        String[] payflowProAuth3Array = (String[]) get("payflowProAuth3Array");
        String payflowProAuth3 = null;

        for (int i = 0; i < payflowProAuth3Array.length; i++)
        {
            if (i != 0)
            {
                payflowProAuth3 = payflowProAuth3 + "," + payflowProAuth3Array[i];
            }
            else
            {
                payflowProAuth3 = payflowProAuth3Array[i];
            }
        }

        set("payflowProAuth3", payflowProAuth3);

        // The unnumbered payflowProAuth property is joined the same way and stored separately from
        // the three numbered auth properties.
        String[] payflowProAuthArray = (String[]) get("payflowProAuthArray");
        String payflowProAuth = null;

        for (int i = 0; i < payflowProAuthArray.length; i++)
        {
            if (i != 0)
            {
                payflowProAuth = payflowProAuth + "," + payflowProAuthArray[i];
            }
            else
            {
                payflowProAuth = payflowProAuthArray[i];
            }
        }

        set("payflowProAuth", payflowProAuth);

        //////////////////////////////////// END AUTH CODES //////////////////////////////////////////

        return getErrors();
    }
}
