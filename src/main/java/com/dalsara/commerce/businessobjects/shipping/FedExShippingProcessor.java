/*
 * Requests FedEx rate quotes for the current user's order through the Axis rate-service stubs and
 * turns each reply into option maps for display. loadShippingOptions checks the delivery address
 * and required settings. It then calls requestRates once with the merchant's origin address and
 * once per drop shipper, merges every batch, and finally adds any configured extra charge.
 * requestRates builds the request through buildRateRequest, buildRequestedShipment and the create*
 * helpers, sends it, and hands the reply to processRateResponse or processErrors. Nearly every
 * choice is read from getSettings(); the origin address travels between calls in a shared
 * parameters map, and the inherited currentDropShipperID changes per pass.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.fedex.rate.stub.Address;
import com.fedex.rate.stub.ClientDetail;
import com.fedex.rate.stub.Contact;
import com.fedex.rate.stub.Dimensions;
import com.fedex.rate.stub.DropoffType;
import com.fedex.rate.stub.LinearUnits;
import com.fedex.rate.stub.Notification;
import com.fedex.rate.stub.NotificationSeverityType;
import com.fedex.rate.stub.PackageSpecialServiceType;
import com.fedex.rate.stub.PackageSpecialServicesRequested;
import com.fedex.rate.stub.PackagingType;
import com.fedex.rate.stub.Party;
import com.fedex.rate.stub.Payment;
import com.fedex.rate.stub.PaymentType;
import com.fedex.rate.stub.RatePortType;
import com.fedex.rate.stub.RateReply;
import com.fedex.rate.stub.RateReplyDetail;
import com.fedex.rate.stub.RateRequest;
import com.fedex.rate.stub.RateRequestType;
import com.fedex.rate.stub.RateServiceLocator;
import com.fedex.rate.stub.RatedShipmentDetail;
import com.fedex.rate.stub.RequestedPackageLineItem;
import com.fedex.rate.stub.RequestedShipment;
import com.fedex.rate.stub.ShipmentRateDetail;
import com.fedex.rate.stub.SignatureOptionDetail;
import com.fedex.rate.stub.SignatureOptionType;
import com.fedex.rate.stub.SmartPostIndiciaType;
import com.fedex.rate.stub.SmartPostShipmentDetail;
import com.fedex.rate.stub.TransactionDetail;
import com.fedex.rate.stub.TransitTimeType;
import com.fedex.rate.stub.VersionId;
import com.fedex.rate.stub.WebAuthenticationCredential;
import com.fedex.rate.stub.WebAuthenticationDetail;
import com.fedex.rate.stub.Weight;
import com.fedex.rate.stub.WeightUnits;
import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.businessobjects.product.Manufacturer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.types.PositiveInteger;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FedEx shipping processor
 */
public class FedExShippingProcessor extends BaseShippingProcessor implements ShippingProcessor {
    /**
     * One logger shared by all instances; most info calls are guarded by isInfoEnabled, so their
     * message strings are only built when info logging is on.
     */
    static Log log = LogFactory.getLog(FedExShippingProcessor.class);

    /*
     * Main function for retrieving shipping options.
     * Handles multiple packages and drop shipping.
     */
    @Override
    public Collection loadShippingOptions() throws Exception {
        if (log.isInfoEnabled()) log.info("Loading shipping options.");
        Collection mergedRates = null;
        Map parameters = null;
        //First verify all required ship info populated
        if((getUser().getOrder()==null) || (getUser().getOrder().firstDelivery()==null)
                ||(getUser().getOrder().firstDelivery().getCountry()==null)
                || (getUser().getOrder().firstDelivery().getState()==null)
                || (getUser().getOrder().firstDelivery().getPostalCode()==null)
                )
        { //Required shipping info does not exist
        	if (log.isInfoEnabled()) log.info("Delivery address not defined.");
            // Every exception this method throws has the form code, colon, message; here it reads
            // "ADDRESS: Delivery address not defined.".
            String errorCode = "ADDRESS";
            String errorMessage = "Delivery address not defined.";
            throw new ApplicationException(errorCode + ": " + errorMessage);
        }

        //Next verify all required settings set up
        String missingSettings = missingRequiredSettings();
        //Handle case where required settings not set up
        if((missingSettings!=null) && (missingSettings.length()>0))
        {
            if (log.isInfoEnabled())
                log.info("Not all required settings available: " + missingSettings);
            // For example, with fedExURL and fedExPassword unset the message ends with "check
            // required settings: fedExURL, fedExPassword".
            String errorCode = "SETTINGS";
            String errorMessage = "Not all required settings available. Administrators: check required settings: " + missingSettings;
            throw new ApplicationException(errorCode + ": " + errorMessage);
        }
        //Now initialize the collection into which to merge all rates retrieved
        mergedRates = new ArrayList();

        Map ratesAndErrors = null;
        Collection rates = null;
        String errorCode = null;
        String errorMessage = null;
        //Retrieve the drop shippers, if any, within the order
        retrieveDropShippersFromOrder(this.getUser().getOrder());
        //Handle the non-drop shipped items, providing merchant as the shipper
        if (log.isInfoEnabled()) log.info("Processing non-drop shipped items.");
        // The same parameters map carries the origin address into createShipperParty for every
        // request. It starts with the merchant's origin from settings, and each drop shipper's
        // values then overwrite these three keys in place. No "fedExResidence" key is put here, so
        // createRecipientParty falls back to settings and the order for the residential flag.
        parameters = new HashMap();
        parameters.put(
            "fedExOriginAddressStateOrProvinceCode",
            getSettings().getValue("fedExOriginAddressStateOrProvinceCode"));
        parameters.put(
            "fedExOriginAddressPostalCode",
            getSettings().getValue("fedExOriginAddressPostalCode"));
        parameters.put(
            "fedExOriginAddressCountryCode",
            getSettings().getValue("fedExOriginAddressCountryCode"));
        //Clear the currentDropShipperID variable
        currentDropShipperID = null;
        // This first request runs with currentDropShipperID cleared; each drop-shipper pass below
        // sets it to that manufacturer's ID before its own request.
        ratesAndErrors = requestRates(parameters);
        // A reply accepted by requestRates yields only the "rates" key and a rejected one only the
        // error keys, so on any single request one side is null.
        rates = (Collection)ratesAndErrors.get("rates");
        errorCode = (String)ratesAndErrors.get("errorCode");
        errorMessage = (String)ratesAndErrors.get("errorMessage");
        //Handle any errors that were returned; only throw an exception if there are no
        //rates for the first package of non-drop shipped items (that is, if there are
        //either absolutely no drop shippers or no non-drop shipped items).  If rates
        //are returned in any case, that means that some shipping options are
        //available.
        if((rates!=null)&&!rates.isEmpty()
                || (errorCode==null)
                || (errorMessage==null))
        {
            // This branch runs when rates came back, or when either error field is missing. For
            // example, a rejected reply with no notifications gives an empty map, so errorCode is
            // null and the merchant pass counts as success with rates null.
            mergedRates = mergeRates(mergedRates, rates);
            //Handle drop shippers if applicable
            Manufacturer m = null;
            // Each drop shipper is quoted separately from its own state, postal code and country.
            // A pass with no rates and both error fields set throws and discards everything
            // already merged; a pass with empty rates but no error simply adds nothing.
            for (Iterator i=dropShippers.iterator(); i.hasNext();)
            {
                m = (Manufacturer)i.next();
                parameters.put("fedExOriginAddressStateOrProvinceCode", m.getState());
                parameters.put("fedExOriginAddressPostalCode", m.getPostalCode());
                parameters.put("fedExOriginAddressCountryCode", m.getCountry());
                currentDropShipperID = new Integer(m.getManufacturerID());
                if (log.isInfoEnabled()) log.info("Processing drop shipper: " + m.getCode());
                //Request rates using this drop shipper's origin info.
                Map dropShipperRatesAndErrors = null;
                Collection dropShipperRates = null;
                String dropShipperErrorCode = null;
                String dropShipperErrorMessage = null;
                // ratesAndErrors is overwritten too, so after the loop it holds the last drop
                // shipper's result rather than the merchant's.
                dropShipperRatesAndErrors = ratesAndErrors = requestRates(parameters);
                dropShipperRates = (Collection)dropShipperRatesAndErrors.get("rates");
                dropShipperErrorCode = (String)dropShipperRatesAndErrors.get("errorCode");
                dropShipperErrorMessage = (String)dropShipperRatesAndErrors.get("errorMessage");
                //Handle errors returned here the same way as the merchant case
                //above: only throw an exception if there are no rates to return.
                if(((dropShipperRates==null)||dropShipperRates.isEmpty())
                        && (dropShipperErrorCode!=null)
                        && (dropShipperErrorMessage!=null))
                { throw new ApplicationException(dropShipperErrorCode + ": " + dropShipperErrorMessage);
                }
                mergedRates = mergeRates(mergedRates, dropShipperRates);
            }
            //Add on global extra charges, if configured
            mergedRates = doGlobalExtraCharge(mergedRates);
            // doGlobalExtraCharge runs once on the merged collection after every drop shipper has
            // been added, so the charge is applied to the merged options rather than to each
            // batch.
            return mergedRates;
        }
        else  {  //Rates collection is empty and there's an error message; throw an exception
            // Reached only when the merchant request returned no rates and set both errorCode and
            // errorMessage; no drop shipper is quoted in that case.
            throw new ApplicationException(errorCode + ": " + errorMessage);
        }
    }

    /*
     * Shipping is not processed through this processor
     */
    @Override
    public int processShipping() throws Exception {
        // Always reports 0; this processor only quotes rates.
        return 0;
    }

    /**
     * Builds and sends one rate request for the origin in parameters and normalises the reply into
     * a map holding either "rates" or "errorCode"/"errorMessage". A new service locator is created
     * per call. Exceptions thrown by getRates are not caught here, so they reach the caller of
     * loadShippingOptions.
     */
    public Map requestRates(Map parameters) throws Exception {
        Map ratesAndErrors = new HashMap();
        //Initialize service, port, and request
        RateServiceLocator service = new RateServiceLocator();
        // Must run before getRateServicePort so that the port is bound to the fedExURL endpoint
        // rather than the stub's default.
        updateEndPoint(service);
        RatePortType port = service.getRateServicePort();
        // When the order yields no packages, buildRequestedShipment returns null and the request
        // is sent without a requested shipment.
        RateRequest request = buildRateRequest(parameters);
        //Submit request, get back reply
        RateReply reply = port.getRates(request);
        // The reply is read as rates when its highest severity is NOTE or SUCCESS, or when every
        // non-OK notification has the benign code 608; in every other case only its notifications
        // are used.
        if (isResponseOk(reply.getHighestSeverity()) || isResponseBenignError(reply)) {
            ratesAndErrors = processRateResponse(parameters, reply);
        } else  {
            //Failed; process errors
            ratesAndErrors = processErrors(reply.getNotifications());
        }
        return ratesAndErrors;
    }

    /**
     * Assembles the envelope around the shipment: account and meter numbers, API key and password,
     * a per-call transaction id and the schema version, all ahead of the shipment built from
     * parameters.
     */
    private RateRequest buildRateRequest(Map parameters){
        // Build a rate request
        RateRequest request = new RateRequest();
        request.setClientDetail(createClientDetail());
        request.setWebAuthenticationDetail(createWebAuthenticationDetail());
        TransactionDetail transactionDetail = new TransactionDetail();
        // The id is the order id, a dash and the current time in milliseconds; e.g. order 1234 at
        // 987654321 ms gives "1234-987654321", so quotes for one order made at different
        // milliseconds get distinct ids.
        transactionDetail.setCustomerTransactionId(
            getUser().getOrder().getOrderID() + "-" + Calendar.getInstance().getTimeInMillis());
        request.setTransactionDetail(transactionDetail);
        VersionId versionId = new VersionId("crs", 14, 0, 0);
        request.setVersion(versionId);
        RequestedShipment requestedShipment = buildRequestedShipment(parameters);
        request.setRequestedShipment(requestedShipment);
        // Asks for transit and commit data, which processRateResponse reads to fill DeliveryDate
        // and MaxDeliveryDate.
        request.setReturnTransitAndCommit(Boolean.TRUE);
        return request;
    }

    /**
     * Fills in the ship time, dropoff and packaging types, shipper and recipient parties and
     * sender payment, then one line item per package from createPackages. Returns null when no
     * package could be built.
     */
    public RequestedShipment buildRequestedShipment(Map parameters){
        // Build the RequestedShipment
        RequestedShipment requestedShipment = new RequestedShipment();
        requestedShipment.setShipTimestamp(createTimestampWithOffsetWorkaround());
        requestedShipment.setDropoffType(createDropoffType());
        requestedShipment.setPackagingType(createPackagingType());
        requestedShipment.setShipper(createShipperParty(parameters));
        requestedShipment.setRecipient(createRecipientParty(parameters));
        requestedShipment.setShippingChargesPayment(createShippingChargesPayment());
        // One signature-option object is built per shipment and attached to every package line
        // item below.
        PackageSpecialServicesRequested pssr = createSignatureOption();
        //Next obtain the packages
        Collection packages = createPackages(parameters);
        if((packages!=null)&&!packages.isEmpty())  {

        // Read once per shipment: "0" makes every package ask for ACCOUNT rates, and any other
        // value, including none, asks for LIST rates.
        String fedExShowListPrices = getSettings().getValue("fedExShowListPrices");
        //Set the RequestedPackageLineItem array
        int numberOfPackages = packages.size();
        // Both arrays are sized to the package count and filled at the same index as the iterator
        // advances, so entry n of each describes the same package.
        RequestedPackageLineItem[] requestedPackages =
            new RequestedPackageLineItem[numberOfPackages];
        //Set the RequestRateType array
        RateRequestType[] rateRequestType = new RateRequestType[numberOfPackages];
        //Set the package weights
        {
            // Total weight is the sum of the package weights, e.g. 2.5 and 4.0 give 6.5. The unit
            // comes from the last package, which matches the rest because createPackage gives
            // every package the unit from the single fedExWeightUnits setting.
            double totalWeight = 0;
            WeightUnits totalWeightUnits = WeightUnits.LB;
            RequestedPackageLineItem pack = null;
            int count = 0;
            for(Iterator i=packages.iterator(); i.hasNext();){
                pack = (RequestedPackageLineItem)i.next();
                // Sequence numbers are 1-based in iteration order: the first package gets "1", the
                // second "2".
                pack.setSequenceNumber(new PositiveInteger(Integer.toString(count+1)));//package sequence number
                pack.setSpecialServicesRequested(pssr);
                // Each line item stands for exactly one package.
                pack.setGroupPackageCount(new org.apache.axis.types.NonNegativeInteger("1"));
                requestedPackages[count] = pack;
                totalWeight += pack.getWeight().getValue().doubleValue();
                totalWeightUnits = pack.getWeight().getUnits();
                rateRequestType[count] = RateRequestType.LIST;
                if((fedExShowListPrices!=null)&&fedExShowListPrices.equals("0"))
                { //List rates not wanted, request account rates
                    rateRequestType[count] = RateRequestType.ACCOUNT;
                }
                count++;
            }
            //Finish setting up array of RequestRateType(s)
            requestedShipment.setRateRequestTypes(rateRequestType);
            //Finish setting up array of RequestedPackageLineItem(s)
            requestedShipment.setRequestedPackageLineItems(requestedPackages);
            //Finish setting up count of packages
            requestedShipment.setPackageCount(
                new NonNegativeInteger(Integer.toString(numberOfPackages)));
            //Finish setting up total weight for all packages
            Weight weight = new Weight();
            // new BigDecimal(double) keeps the exact binary value of the sum, so a total such as
            // 0.1 + 0.2 is sent with many digits rather than as 0.3.
            weight.setValue(new BigDecimal(totalWeight));
            weight.setUnits(totalWeightUnits);
            requestedShipment.setTotalWeight(weight);
            // Add SmartPostDetail if enabled
            String fedexSmartPostIndiciaType = getSettings().getValue("fedexSmartPostIndiciaType");
            String fedexSmartPostHubId = getSettings().getValue("fedexSmartPostHubId");
            // SmartPost detail is added only when both the indicia type and hub id settings are
            // non-empty; if either is missing, the shipment is quoted without it.
            if(!StringUtils.isEmpty(fedexSmartPostIndiciaType) && !StringUtils.isEmpty(fedexSmartPostHubId)){
                requestedShipment.setSmartPostDetail(
                    createSmartPostShipmentDetail(fedexSmartPostIndiciaType, fedexSmartPostHubId));
            }
            return requestedShipment;
        }
        }
        // Reached only when createPackages returned no package.
        return null;
    }

    /**
     * Ship timestamps use the hour-shift workaround; transit-based delivery estimates call
     * createTimestamp(false) instead.
     */
    protected Calendar createTimestampWithOffsetWorkaround(){
        return createTimestamp(true);
    }

    /**
     * Builds the date from now in four steps: an optional shift of the hour, extra preparation
     * hours, a push past weekends and holidays, then extra delivery days, each followed by another
     * push. With doOffsetWorkaround false, only the last three steps apply.
     */
    protected Calendar createTimestamp(boolean doOffsetWorkaround){
        //
        //Workaround for the FedEx API, which treats the hour of the day and
        //the timezone offset separately
        //
        Calendar shipDate = Calendar.getInstance();
        Calendar gmtDate  = Calendar.getInstance();
        // The hour sent is shifted back by the gap between GMT and local hour. Example: local
        // 14:00 with GMT 19:00 gives an offset of 5 and a ship hour of 09:00. The offset is taken
        // from the local zone, so when GMT has already wrapped past midnight (GMT 02, local 21)
        // it is still 5, not -19, and zones ahead of GMT give a negative offset.
        if(doOffsetWorkaround)
        { gmtDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            int gmtHour   = gmtDate.get(Calendar.HOUR_OF_DAY);
            int localHour = shipDate.get(Calendar.HOUR_OF_DAY);
            // The offset is the local zone plus DST in whole hours with its sign flipped,
            // truncated toward zero: UTC-5 gives 5, so the time moves back 5 hours, while UTC+5:30
            // gives -5 and the half hour is dropped. Calendar.add rolls the date as well, so local
            // 02:00 moved back 5 hours becomes 21:00 on the previous day.
            int offset = -(shipDate.get(Calendar.ZONE_OFFSET) + shipDate.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
            //Alter hours using calculated offset
            shipDate.add(Calendar.HOUR_OF_DAY, -(offset));
            if (log.isInfoEnabled()) log.info("Adjusted ship timestamp hour (FedEx API workaround): " + shipDate.get(Calendar.HOUR_OF_DAY));
        } //End workaround code

        //Optionally add time for extra preparation time for order
        String fedExExtraDeliveryHours = getSettings().getValue("fedExExtraDeliveryHours");
        // A null or empty setting adds nothing, and a non-integer value is logged and ignored. A
        // valid value may roll the date forward, e.g. 20 extra hours from 10:00 gives 06:00 the
        // next day.
        if((fedExExtraDeliveryHours!=null)&&(fedExExtraDeliveryHours.length()>0))
        { try
            {  int extraHours = Integer.parseInt(fedExExtraDeliveryHours);
                shipDate.add(Calendar.HOUR_OF_DAY, extraHours);
                if (log.isInfoEnabled()) log.info("Added: " + extraHours + " extra hours to ship timestamp (now " +shipDate.get(Calendar.HOUR_OF_DAY) + ")");
            }
            catch(NumberFormatException nfe)
            { //Value could not be parsed as int; log it if possible and continue
                if(log.isWarnEnabled())
                { log.warn("Invalid value for fedExExtraDeliveryHours: " + fedExExtraDeliveryHours);
                }
                //We dont rethrow because this isn't fatal, just ignore it
            }
        }
        // The returned calendar is reassigned because that method gives back the calendar to
        // continue with.
        shipDate = pushPastWeekendsAndHolidays(shipDate);
        //Add extra delivery days, skipping weekends and holidays
        String extraDays = getSettings().getValue("fedExExtraDeliveryDays");
        // Unlike the extra hours, this value is parsed without a guard, so a non-integer setting
        // throws NumberFormatException out of createTimestamp; zero or a negative number adds no
        // days.
        if((extraDays!=null)&&(extraDays.length()>0))
        { for(int i=0; i < Integer.parseInt(extraDays); i++)
            { shipDate.add(Calendar.DATE, 1);
                log.info("Adding fedExExtraDeliveryDays number " + (i+1) + " of " + extraDays + ", delivery date is now: " + formatDeliveryDate(shipDate));
                // The push runs after every single day, not once at the end, so each added day is
                // checked for weekends and holidays before the next is counted.
                shipDate = pushPastWeekendsAndHolidays(shipDate);
            }
        }
        return shipDate;
    }

    /**
     * Maps the fedExDropoffType setting to the stub enum by exact, case-sensitive name; null,
     * "REGULAR_PICKUP" and any unknown string all give REGULAR_PICKUP.
     */
    protected DropoffType createDropoffType(){
        String fedExDropoffType = getSettings().getValue("fedExDropoffType");
        if((fedExDropoffType!=null) && !fedExDropoffType.equals("REGULAR_PICKUP")){
            if(fedExDropoffType.equals("STATION")){
                return DropoffType.STATION;
            }else if(fedExDropoffType.equals("REQUEST_COURIER")){
                return DropoffType.REQUEST_COURIER;
            }else if(fedExDropoffType.equals("DROP_BOX")){
                return DropoffType.DROP_BOX;
            }else if(fedExDropoffType.equals("BUSINESS_SERVICE_CENTER")){
                return DropoffType.BUSINESS_SERVICE_CENTER;
            }else
                return DropoffType.REGULAR_PICKUP;
        }else
            return DropoffType.REGULAR_PICKUP;
    }

    /**
     * Maps fedExPackaging the same way; null or any unknown name, including a lower-case
     * "fedex_box", gives YOUR_PACKAGING.
     */
    protected PackagingType createPackagingType(){
        String fedExPackaging = getSettings().getValue("fedExPackaging");
        if((fedExPackaging!=null) && !fedExPackaging.equals("YOUR_PACKAGING")){
            if(fedExPackaging.equals("FEDEX_10KG_BOX")){
                return PackagingType.FEDEX_10KG_BOX;
            }else if(fedExPackaging.equals("FEDEX_25KG_BOX")){
                return PackagingType.FEDEX_25KG_BOX;
            }else if(fedExPackaging.equals("FEDEX_BOX")){
                return PackagingType.FEDEX_BOX;
            }else if(fedExPackaging.equals("FEDEX_ENVELOPE")){
                return PackagingType.FEDEX_ENVELOPE;
            }else if(fedExPackaging.equals("FEDEX_PAK")){
                return PackagingType.FEDEX_PAK;
            }else if(fedExPackaging.equals("FEDEX_TUBE")){
                return PackagingType.FEDEX_TUBE;
            }else
                return PackagingType.YOUR_PACKAGING;
        }else
            return PackagingType.YOUR_PACKAGING;
    }

    /**
     * Only the shipper's state, postal code and country are sent, taken from parameters, so the
     * same method serves the merchant and each drop shipper; the contact stays empty.
     */
    protected Party createShipperParty(Map parameters){
        /**** These are the most important aspects of the Shipper - address and country ****/
        Party merchantParty = new Party();
        Contact merchantContact = new Contact();
        Address merchantAddress = new Address();
        merchantAddress.setStateOrProvinceCode((String)parameters.get(
            "fedExOriginAddressStateOrProvinceCode"));
        merchantAddress.setPostalCode((String)parameters.get("fedExOriginAddressPostalCode"));
        merchantAddress.setCountryCode((String)parameters.get("fedExOriginAddressCountryCode"));
        merchantParty.setContact(merchantContact);
        merchantParty.setAddress(merchantAddress);
        return merchantParty;
    }

    /**
     * The recipient address comes from the order's first delivery. For the residential flag, later
     * checks override earlier ones: the "RESIDENTIAL" setting, then "ORGANIZATION_FIELD" with a
     * blank organization, then the delivery's own isResidential value, then a "fedExResidence"
     * entry in parameters, which must be a Boolean. For example, a RESIDENTIAL setting with
     * isResidential false on the delivery sends false.
     */
    protected Party createRecipientParty(Map parameters){
        /**** These are the most important aspects of the Recipient - address and country ****/
        Party customerParty = new Party();
        Contact customerContact = new Contact();
        Address customerAddress = new Address();
        customerAddress.setCity(getUser().getOrder().firstDelivery().getCity());
        customerAddress.setStateOrProvinceCode(getUser().getOrder().firstDelivery().getState());
        customerAddress.setPostalCode(getUser().getOrder().firstDelivery().getPostalCode());
        customerAddress.setCountryCode(getUser().getOrder().firstDelivery().getCountry());
        String fedExResidence = getSettings().getValue("fedExResidence");
        boolean isResidential = false;
        if((fedExResidence!=null)&&fedExResidence.equals("RESIDENTIAL"))
        { isResidential = true;
        }
        //Special handling for organization field test
        if((fedExResidence!=null)
                &&fedExResidence.equals("ORGANIZATION_FIELD")
                &&((getUser().getOrder().firstDelivery().getOrganization()==null)
                    ||(getUser().getOrder().firstDelivery().getOrganization().trim().length()==0)))
        { isResidential = true;
        }
        //Allow for residential flag set in the order
        if((getUser().getOrder()!=null)
                && (getUser().getOrder().firstDelivery()!=null)
                && (getUser().getOrder().firstDelivery().getIsResidential()!=null))
        { isResidential = getUser().getOrder().firstDelivery().getIsResidential().booleanValue();
        }
        //Allow for residential flag passed in the parameters
        if((parameters!=null)&&(parameters.get("fedExResidence") != null))
        { isResidential = ((Boolean)parameters.get("fedExResidence")).booleanValue();
        }
        customerAddress.setResidential(isResidential);
        customerParty.setContact(customerContact);
        customerParty.setAddress(customerAddress);
        return customerParty;
    }

    /**
     * Charges are billed to the sender; no payor account is set on the payment.
     */
    protected Payment createShippingChargesPayment(){
        // Set Payment info
        Payment shippingChargesPayment = new Payment();
        shippingChargesPayment.setPaymentType(PaymentType.SENDER);
        return shippingChargesPayment;
    }

    /**
     * Builds the signature special service shared by all packages. The trimmed
     * fedExDefaultSignatureOption picks ADULT, INDIRECT, DIRECT or NO_SIGNATURE_REQUIRED by exact
     * name. Null, blank, "SERVICE_DEFAULT" or any unknown value leaves SERVICE_DEFAULT, and the
     * SIGNATURE_OPTION service type is requested in every case.
     */
    protected PackageSpecialServicesRequested createSignatureOption(){
        SignatureOptionType sot = SignatureOptionType.SERVICE_DEFAULT;
        String fedExDefaultSignatureOption = getSettings().getValue("fedExDefaultSignatureOption");
        if(fedExDefaultSignatureOption!=null) fedExDefaultSignatureOption = fedExDefaultSignatureOption.trim();
        if((fedExDefaultSignatureOption!=null)
                && !fedExDefaultSignatureOption.equals("")
                && !fedExDefaultSignatureOption.equals("SERVICE_DEFAULT"))
        { if(fedExDefaultSignatureOption.equals("ADULT"))
            { sot = SignatureOptionType.ADULT;
            }
            else if(fedExDefaultSignatureOption.equals("INDIRECT"))
            { sot = SignatureOptionType.INDIRECT;
            }
            else if(fedExDefaultSignatureOption.equals("DIRECT"))
            { sot = SignatureOptionType.DIRECT;
            }
            else if(fedExDefaultSignatureOption.equals("NO_SIGNATURE_REQUIRED"))
            { sot = SignatureOptionType.NO_SIGNATURE_REQUIRED;
            }
        }
        else
        { sot = SignatureOptionType.SERVICE_DEFAULT;
        }
        SignatureOptionDetail sod = new SignatureOptionDetail();
        sod.setOptionType(sot);
        PackageSpecialServicesRequested pssr = new PackageSpecialServicesRequested();
        pssr.setSignatureOptionDetail(sod);
        PackageSpecialServiceType psst =
            PackageSpecialServiceType.SIGNATURE_OPTION;
        pssr.setSpecialServiceTypes(new PackageSpecialServiceType[]{psst});
        return pssr;
    }

    /**
     * Returns one line item per order shipping rule that passes isPackageOkToCreate and gets a
     * non-null result from createPackage; rules whose weight is missing or totals zero are
     * dropped. With no order deliveries the result is empty, which makes buildRequestedShipment
     * return null.
     */
    protected Collection createPackages(Map parameters){
        Collection packages = new ArrayList();
        //Create the package array from the Order
        if((getUser().getOrder().getOrderDeliveryCollection()!=null)
                &&!getUser().getOrder().getOrderDeliveryCollection().isEmpty())
        { Collection packaging = getUser().getOrder().getOrderShippingRules();
            OrderShippingRule osr = null;
            int count = 0;
            // Sequence numbers are assigned later in buildRequestedShipment from iteration order,
            // not from this count.
            for(Iterator j=packaging.iterator(); j.hasNext();)
            {  osr = (OrderShippingRule)j.next();
                //Determine if this is an item to ship
                boolean createThePackage = isPackageOkToCreate(osr);
                //If OK, add the package
                if(createThePackage)
                { if (log.isInfoEnabled()) log.info("Processing package: " + osr.getCode());
                    //Create the package for this item
                    RequestedPackageLineItem requestedPackage =
                        createPackage(parameters, osr, count++);
                    if(requestedPackage!=null)
                    { packages.add(requestedPackage);
                    }
                }
            }
        }
        return packages;
    }

    /**
     * Builds one line item from a shipping rule: its weight plus optional extra weight in LB or
     * KG, and dimensions taken from the rule or from the default settings. Returns null when no
     * weight is found or the adjusted weight is exactly zero.
     */
    public RequestedPackageLineItem createPackage(Map parameters,
        OrderShippingRule osr, int count){
        RequestedPackageLineItem rpli = new RequestedPackageLineItem();
        //Set Weight
        Double weightDouble = findPackageWeight(osr);
        if(weightDouble==null) return null;
        //Check for extra weight
        String fedExExtraWeight = getSettings().getValue("fedExExtraWeight");
        // Any non-null fedExExtraWeight is parsed with Double.parseDouble, so an empty or
        // non-numeric value throws NumberFormatException. For example, weight 3.0 with "0.5" gives
        // 3.5, and weight 1.0 with "-1" gives 0, so the package is dropped.
        if((fedExExtraWeight!=null))
        { weightDouble = new Double(weightDouble.doubleValue() +
                    Double.parseDouble(fedExExtraWeight));
        }
        if(weightDouble.doubleValue()==0) return null;
        Weight rpWeight = new Weight();
        rpWeight.setValue(new BigDecimal(weightDouble.doubleValue()));
        String fedExWeightUnits = getSettings().getValue("fedExWeightUnits");
        // Only a null setting or exactly "LB" gives pounds; every other value, e.g. "lb" or "KGS",
        // gives kilograms.
        if((fedExWeightUnits!=null) && !fedExWeightUnits.equals("LB"))
        { rpWeight.setUnits(WeightUnits.KG);
        }
        else
        { rpWeight.setUnits(WeightUnits.LB);
        }
        rpli.setWeight(rpWeight);
        //Optionally handle package length, width, and height
        Integer length = null;
        Integer width  = null;
        Integer height = null;
        // Defaults are used only when the rule lacks a full set. Each is parsed with
        // Integer.parseInt, so a non-integer default throws NumberFormatException, and if any is
        // null or not positive no dimensions are sent.
        String fedExDefaultLength = getSettings().getValue("fedExDefaultLength");
        String fedExDefaultWidth  = getSettings().getValue("fedExDefaultWidth");
        String fedExDefaultHeight = getSettings().getValue("fedExDefaultHeight");
        //Check if this order item has packaging information
        if((osr.getPkgLength()!=null) && (osr.getPkgLength().doubleValue() > 0)
                && (osr.getPkgWidth()!=null) && (osr.getPkgWidth().doubleValue() > 0)
                && (osr.getPkgHeight()!=null) && (osr.getPkgHeight().doubleValue() > 0))
        { length = new Integer(osr.getPkgLength().intValue());
            width  = new Integer(osr.getPkgWidth().intValue());
            height = new Integer(osr.getPkgHeight().intValue());
        }
        else if((fedExDefaultLength!=null && Integer.parseInt(fedExDefaultLength)>0)
                && (fedExDefaultWidth!=null && Integer.parseInt(fedExDefaultWidth)>0)
                && (fedExDefaultHeight!=null && Integer.parseInt(fedExDefaultHeight)>0))
        { length = new Integer(fedExDefaultLength);
            width  = new Integer(fedExDefaultWidth);
            height = new Integer(fedExDefaultHeight);
        }

        // Rechecks after truncation: a rule dimension of 0.5 passes the check above but becomes 0,
        // and the package is then sent without dimensions.
        if(length!=null && width!=null && height!=null
                && length.intValue()>0 && width.intValue()>0 && height.intValue()>0)
        { Dimensions rpDimensions = new Dimensions();
            rpDimensions.setLength(new NonNegativeInteger(length.toString()));
            rpDimensions.setWidth(new NonNegativeInteger(width.toString()));
            rpDimensions.setHeight(new NonNegativeInteger(height.toString()));
            String fedExDimensionsUnits = getSettings().getValue("fedExDimensionsUnits");
            // Follows the same pattern as the weight unit: null or "IN" gives inches, and any
            // other value gives centimetres.
            if((fedExDimensionsUnits!=null) && !fedExDimensionsUnits.equals("IN"))
            { rpDimensions.setUnits(LinearUnits.CM);
            }
            else
            { rpDimensions.setUnits(LinearUnits.IN);
            }
            rpli.setDimensions(rpDimensions);
        }
        return rpli;
    }

    /**
     * The indicia setting is converted with SmartPostIndiciaType.fromValue, so it must be spelled
     * as one of that enum's values.
     */
    public SmartPostShipmentDetail createSmartPostShipmentDetail(String fedexSmartPostIndiciaType, String fedexSmartPostHubId){
        SmartPostShipmentDetail spd = new SmartPostShipmentDetail();
        SmartPostIndiciaType spit = SmartPostIndiciaType.fromValue(fedexSmartPostIndiciaType);
        spd.setIndicia(spit);
        spd.setHubId(fedexSmartPostHubId);
        return spd;
    }

    /**
     * Turns a successful reply into a "rates" list holding one map per service listed in
     * fedExService. Each map gets the reply detail's bean properties, "code", "name" and delivery
     * dates, then the properties and formatted price of each rated shipment detail that passes the
     * rate-type and currency filters. These details are copied into one map in turn, so a later
     * passing detail overwrites an earlier one; with both list and account rates kept, the last
     * one's price is used.
     */
    private Map processRateResponse(Map parameters, RateReply reply) throws Exception {
        Map ratesAndErrors = new HashMap();
        Collection rates = new ArrayList();
        Map option = new HashMap();
        String storeCurrencyCode = getSettings().getValue("currencyCode");
        String fedExShowListPrices = getSettings().getValue("fedExShowListPrices");
        String fedExService = getSettings().getValue("fedExService");
        RateReplyDetail[] rrds = reply.getRateReplyDetails();
        // Build an option for each service that is set to be shown
        for(int i=0; i<rrds.length; i++){
            RateReplyDetail rrd = rrds[i];
            String serviceType = rrd.getServiceType().toString();
            // Service types are compared against the fedExService list, which
            // missingRequiredSettings ensures is set before loadShippingOptions sends anything.
            if(!isInCommaSeparatedString(serviceType, fedExService)){
                log.info("Skipping rate because it's not set to be shown: " + serviceType);
            }else{
                // A fresh map per service. PropertyUtils.describe copies every readable property
                // of the reply detail, and the "code" and "name" put afterwards replace any
                // same-named entries.
                option = new HashMap();
                //Copy properties of the RateReplyDetail object to the option map
                option.putAll(PropertyUtils.describe(rrd));
                option.put("code", rrd.getServiceType().toString());
                option.put("name", lookUpNameFromCode(rrd.getServiceType().toString()));
                //Set formatted delivery date if possible
                if(rrd.getDeliveryTimestamp()!=null)
                { Date deliveryDate = new Date(rrd.getDeliveryTimestamp().getTimeInMillis());
                    // The first ten characters of the formatted date-time are stored as
                    // DeliveryDate, so formatDateTime must return at least ten characters with the
                    // date first.
                    String fullDate = formatDateTime(deliveryDate);
                    option.put("fullDate", fullDate);
                    option.put("DeliveryDate", fullDate.substring(0, 10));
                }
                else if(rrd.getTransitTime()!=null)
                { String delivDate = deliveryDateFromTransitTimeType(rrd.getTransitTime());
                    // Without a delivery timestamp, the date is estimated locally from the transit
                    // time; it is null when the transit time is not one of the known day counts.
                    // The maximum comes from the detail itself or, failing that, from its only
                    // commit detail.
                    option.put("DeliveryDate", delivDate);
                    if(rrd.getMaximumTransitTime() != null)
                    {  String maxDelivDate = deliveryDateFromTransitTimeType(rrd.getMaximumTransitTime());
                        option.put("MaxDeliveryDate", maxDelivDate);
                    }
                    else if((rrd.getCommitDetails()!= null)
                            && (rrd.getCommitDetails().length==1)
                            && (rrd.getCommitDetails(0).getMaximumTransitTime()!= null))
                    { String maxDelivDate = deliveryDateFromTransitTimeType(rrd.getCommitDetails(0).getMaximumTransitTime());
                        option.put("MaxDeliveryDate", maxDelivDate);
                    }
                }
                RatedShipmentDetail[] rsds = rrd.getRatedShipmentDetails();
                for(int j=0; j<rsds.length; j++){
                    RatedShipmentDetail rsd = rsds[j];
                    // A setting of "1" drops rate types containing "_ACCOUNT_", and "0" drops
                    // those containing "_LIST_"; any other value keeps both kinds.
                    ShipmentRateDetail srd = rsd.getShipmentRateDetail();
                    //Only include this rate if it's going to be shown
                    if(("1".equals(fedExShowListPrices))
                            && (srd.getRateType().getValue().indexOf("_ACCOUNT_")!=-1))
                    {
                        log.info("Skipping rate because fedExShowListPrices is set to yes and this rate is an account rate. Account rate for " + rrd.getServiceType() + " is: " + srd.getTotalNetCharge().getAmount());
                    }
                    else if(("0".equals(fedExShowListPrices))
                            &&(srd.getRateType().getValue().indexOf("_LIST_")!=-1))
                    {
                        log.info("Skipping rate because fedExShowListPrices is set to no and this rate is a list rate. List rate for " + rrd.getServiceType() + " is: " + srd.getTotalNetCharge().getAmount());
                    }
                    else  {
                        //Before adding this rate's details to the option map, ensure that the
                        //currency is correct
                        String currencyCode = srd.getTotalNetCharge().getCurrency();
                        // A detail in another currency is skipped, yet the option is still added
                        // below, possibly with no price keys; doGlobalExtraCharge then treats its
                        // missing priceDouble as 0.
                        if(!storeCurrencyCode.equals(currencyCode)){
                            log.warn("Skipping rate because its currency code (" + currencyCode + ") does not match the store's (" + storeCurrencyCode + ")");
                        }else{
                            //Copy properties of the ShipmentRateDetail object to the option map
                            option.putAll(PropertyUtils.describe(srd));
                            //Format the price for display
                            double totalChargesDouble = srd.getTotalNetCharge().getAmount().doubleValue();
                            // The original* keys start equal to the charged price;
                            // doGlobalExtraCharge later overwrites all four price keys together.
                            option.put("priceDouble", new Double(totalChargesDouble));
                            option.put("originalPriceDouble", new Double(totalChargesDouble));
                            option.put("price", formatPrice(totalChargesDouble, currencyCode, getUser().getLocale()));
                            option.put("originalPrice", formatPrice(totalChargesDouble, currencyCode, getUser().getLocale()));
                            //Also handle a currency code member
                            option.put("currencyCode", currencyCode);
                        }
                    }
                }
                // These keys and an empty discounts list are set on every option, whether or not
                // any price was copied.
                option.put("processorClass", "FedExShippingProcessor");
                option.put("processorName", "FedEx");
                //Empty discounts collection
                Collection discounts = new ArrayList();
                option.put("discounts", discounts);
                rates.add(option);
                if (log.isInfoEnabled()) log.info("FedEx option: " + option);
            }
        }
        // Only "rates" is set, so loadShippingOptions reads null for errorCode and errorMessage
        // after a successful reply.
        ratesAndErrors.put("rates", rates);
        return ratesAndErrors;
    }

    /**
     * NOTE and SUCCESS count as OK; null, WARNING, ERROR, FAILURE or any other severity does not.
     */
    private boolean isResponseOk(NotificationSeverityType notificationSeverityType) {
        if(notificationSeverityType == null){
            return false;
        }
        if (notificationSeverityType.equals(NotificationSeverityType.NOTE)
                || notificationSeverityType.equals(NotificationSeverityType.SUCCESS)) {
            return true;
        }
        return false;
    }

    /*
     * Check for a 'Benign' error (notification code 608), which is ignored so that
     * rates may still be returned
     */
    protected boolean isResponseBenignError(RateReply reply){
        // Returns true only when at least one non-OK notification has code "608" and every other
        // non-OK notification also has that code; the first non-OK notification with another code
        // returns false at once. For example, NOTE then ERROR 608 gives true, while ERROR 608
        // followed by an ERROR with any other code gives false. No notifications at all gives
        // false.
        boolean ret = false;
        Notification[] notifications = reply.getNotifications();
        if((notifications!=null) && notifications.length>0)
        { for(int i=0; i<notifications.length; i++)
            { Notification n = notifications[i];
                NotificationSeverityType nst = n.getSeverity();
                if(!isResponseOk(nst) && (n.getCode()!=null)
                        && n.getCode().equals("608"))
                { log.warn("Benign error (ignoring); " + n.getCode() + ": " + n.getMessage());
                    ret = true;
                }
                else if(!isResponseOk(nst))
                { return false;
                }
            }
        }
        return ret;
    }

    /**
     * Account and meter numbers come straight from settings; both are on the required list.
     */
    private ClientDetail createClientDetail(){
        ClientDetail clientDetail = new ClientDetail();
        String accountNumber = getSettings().getValue("fedExAccountNumber");
        String meterNumber = getSettings().getValue("fedExMeterNumber");
        clientDetail.setAccountNumber(accountNumber);
        clientDetail.setMeterNumber(meterNumber);
        return clientDetail;
    }

    /**
     * Key and password come straight from settings; both are on the required list.
     */
    private WebAuthenticationDetail createWebAuthenticationDetail(){
        WebAuthenticationCredential wac = new WebAuthenticationCredential();
        String key = getSettings().getValue("fedExAPIKey");
        String password = getSettings().getValue("fedExPassword");
        wac.setKey(key);
        wac.setPassword(password);
        return new WebAuthenticationDetail(wac);
    }

    /**
     * Collects the outcome of a rejected reply. Every ERROR, FAILURE or WARNING notification is
     * logged and overwrites "errorCode" and "errorMessage", so the last such one in the array
     * wins; e.g. a WARNING followed by an ERROR reports the ERROR. Other severities are ignored,
     * and a null or empty array gives an empty map, which loadShippingOptions treats as no error.
     */
    private Map processErrors(Notification[] notifications) {
        Map results = new HashMap();
        if ((null == notifications) || (notifications.length == 0)) {
            log.info("No notifications returned");
            return results;
        }
        for (int i = 0; i < notifications.length; i++) {
            Notification n = notifications[i];
            // Log this error else skip it
            NotificationSeverityType nst = n.getSeverity();
            StringBuffer sb = new StringBuffer("");
            sb.append(n.getMessage());
            sb.append(" (Severity: " + (nst == null ? "null" : nst.getValue()));
            sb.append(" Code: " + n.getCode());
            sb.append(" Source: " + n.getSource() + ")");
            if((nst!=null) && (nst.getValue()!=null) && (nst.equals(NotificationSeverityType.ERROR))) {
                log.warn(sb.toString());
                results.put("errorCode", n.getCode());
                results.put("errorMessage", n.getMessage());
            }else if((nst!=null) && (nst.getValue()!=null) && (nst.equals(NotificationSeverityType.FAILURE))) {
                log.error(sb.toString());

                results.put("errorCode", n.getCode());
                results.put("errorMessage", n.getMessage());
            }else if((nst!=null) && (nst.getValue()!=null) && (nst.equals(NotificationSeverityType.WARNING))) {
                //Warnings are returned as errors as well
                results.put("errorCode", n.getCode());
                results.put("errorMessage", n.getMessage());
                log.warn(sb.toString());
            }
        }
        return results;
    }

    /**
     * A null fedExURL leaves the stub's own endpoint in place; an empty string would still be set.
     */
    private void updateEndPoint(RateServiceLocator serviceLocator){
        String endPoint = getSettings().getValue("fedExURL");
        if(endPoint!=null)
        { serviceLocator.setRateServicePortEndpointAddress(endPoint);
        }
    }

    /**
     * Splits on commas, trims each entry and compares exactly and case-sensitively. For example,
     * "FEDEX_GROUND" is found in "PRIORITY_OVERNIGHT, FEDEX_GROUND" but not in "fedex_ground".
     * commaSeparatedString must not be null, since split is called on it directly.
     */
    public boolean isInCommaSeparatedString(String value, String commaSeparatedString){
        boolean result = false;
        String[] separatedValues = commaSeparatedString.split(",");
        String thisValue = null;
        for(int j=0; j<separatedValues.length; j++){
            thisValue = separatedValues[j].trim();
            if(value.equals(thisValue)){
                result  = true;
                break;
            }
        }
        return result;
    }

    /**
     * Adds the fedExExtraCharge setting to every merged option and rewrites its four price keys in
     * the store currency. A value ending in "%" adds that percentage of the option's price; any
     * other value is added as a fixed amount.
     */
    public Collection doGlobalExtraCharge(Collection mergedRates) {
        //Add on global extra charges, if configured
        String fedExExtraCharge = getSettings().getValue("fedExExtraCharge");
        // If the setting has no digits, e.g. "%" or "none", nothing is charged and the list is
        // returned unchanged.
        if((mergedRates==null) || mergedRates.isEmpty() || (fedExExtraCharge==null)
                    || (fedExExtraCharge.replaceAll("\\D", "").length()==0))
        { //Nothing needs to be done
            return mergedRates;
        }
        Map mergedRate = null;
        Double mergedPriceDouble = null;
        double newPrice = 0;
        String currencyCode = getSettings().getValue("currencyCode");
        //Apply the charge to each rate
        for(Iterator i=mergedRates.iterator(); i.hasNext();)
        {  mergedRate = (Map)i.next();
            mergedPriceDouble = (Double)mergedRate.get("priceDouble");
            // An option without priceDouble, such as one whose rates were skipped for currency, is
            // treated as 0, so a fixed charge becomes its whole price and a percentage adds
            // nothing.
            if(mergedPriceDouble==null) mergedPriceDouble = new Double(0);
            newPrice = mergedPriceDouble.doubleValue();
            try
            {  String extraCharge = fedExExtraCharge;
                extraCharge = extraCharge.trim();
                if(extraCharge.endsWith("%"))
                { //Percentage
                    // The trailing percent sign is removed before parsing, so a value such as
                    // "5%" is read as 5.
                    extraCharge = extraCharge.substring(0, extraCharge.length() - 1).trim();
                    double percentageCharge = Double.parseDouble(extraCharge);
                    // Example: "5%" on 20.00 gives roundForMoney(5 × 20) = 100, which divided by
                    // 100 is 1.00, so the new price is 21.00; the rounding is applied before
                    // dividing by 100.
                    double doubleCharge = utils().roundForMoney(percentageCharge * newPrice);
                    doubleCharge = doubleCharge / 100;
                    //Add a certain percentage of the total order
                    newPrice += doubleCharge;
                }
                else
                { //Value is simply added on
                    extraCharge.replaceAll("\\D", "");
                    // The trimmed setting is parsed as is, so "2.50" adds 2.50, while a value such
                    // as "$2" fails to parse, is logged below and leaves the price unchanged.
                    newPrice += Double.parseDouble(extraCharge);
                }
            }
            catch(NumberFormatException nfe)
            { if(log.isErrorEnabled())
                { log.error("FedEx extra charge format error: " + fedExExtraCharge, nfe);
                }
                //Do not throw exception because this isn't fatal
            }
            // The four keys are rewritten even when parsing failed, so each price is reformatted
            // in the store's currencyCode setting rather than the currency the rate came with.
            mergedRate.put("priceDouble", new Double(newPrice));
            mergedRate.put("originalPriceDouble", new Double(newPrice));
            mergedRate.put("price", formatPrice(newPrice, currencyCode, getUser().getLocale()));
            mergedRate.put("originalPrice", formatPrice(newPrice, currencyCode, getUser().getLocale()));
        }
        return mergedRates;
    }

    /**
     * Checks a fixed list of eight settings in order and returns the names that are null or empty,
     * joined by ", ", or an empty string when all are set. The origin state, fedExServiceOptions
     * and fedExServiceOptionNames are not required.
     */
    public String missingRequiredSettings() {
        //List of setting names which are required
        Collection requiredSettings = new ArrayList();
        requiredSettings.add("fedExURL");
        requiredSettings.add("fedExAccountNumber");
        requiredSettings.add("fedExMeterNumber");
        requiredSettings.add("fedExAPIKey");
        requiredSettings.add("fedExPassword");
        requiredSettings.add("fedExService");
        requiredSettings.add("fedExOriginAddressPostalCode");
        requiredSettings.add("fedExOriginAddressCountryCode");
        StringBuffer missingSettings = new StringBuffer("");
        String setting = null;
        String value = null;
        //Verify each required setting to ensure it's populated
        for(Iterator i=requiredSettings.iterator(); i.hasNext();)
        {  setting = (String)i.next();
            value = getSettings().getValue(setting);
            if((value==null)||(value.length()==0))
            {  if(missingSettings.length()>0)
                { missingSettings.append(", ");
                }
                missingSettings.append(setting);
            }
        }
        return missingSettings.toString();
    }

    /*
     * Find 'name' value from fedExServiceOptions as provided in corresponding position in
     * fedExServiceOptionNames for a given 'code' value (otherwise, the code value is returned)
     */
    public String lookUpNameFromCode(String code)
    { //Find options values from settings
        // Both settings are read without a null check, so if either is unset, split throws
        // NullPointerException; neither is among the required settings.
        String fedExServiceOptions = getSettings().getValue("fedExServiceOptions");
        String fedExServiceOptionNames = getSettings().getValue("fedExServiceOptionNames");
        String[] optionsArray = fedExServiceOptions.split(",");
        String[] namesArray = fedExServiceOptionNames.split(",");
        String thisValue = null;
        for(int j=0; j<optionsArray.length; j++)
        {  thisValue = optionsArray[j].trim();
            // Names match codes by position; e.g. options "FEDEX_GROUND,PRIORITY_OVERNIGHT" with
            // names "Ground, Overnight" turn PRIORITY_OVERNIGHT into "Overnight". When the names
            // list is shorter or the code is absent, the code itself is returned.
            if(thisValue.equals(code) && (namesArray.length>j))
            { return namesArray[j].trim();
            }
        }
        return code;
    }

    /**
     * Estimates a delivery date from now. createTimestamp(false) applies extra hours, extra days
     * and the weekend and holiday pushes but no hour shift, and doEstimatedDeliveryDate then adds
     * the day count. Returns null when the transit time maps to 0.
     */
    protected String deliveryDateFromTransitTimeType(TransitTimeType transitTimeType)
    {  String deliveryDate = null;
        int transitTimeInt = transitTimeIntFromTransitTimeType(transitTimeType);
        if(transitTimeInt > 0)
        { deliveryDate = doEstimatedDeliveryDate(createTimestamp(false), transitTimeInt);
        }
        return deliveryDate;
    }

    /**
     * Maps ONE_DAY through TWENTY_DAYS to 1 through 20 by comparing enum values; null, a null
     * value or any other transit type gives 0.
     */
    protected int transitTimeIntFromTransitTimeType(TransitTimeType transitTimeType)
    { int transitTimeInt = 0;
        if(transitTimeType!=null && transitTimeType.getValue()!=null)
        { if(transitTimeType.getValue().equals(TransitTimeType.ONE_DAY.getValue()))
            { transitTimeInt = 1;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.TWO_DAYS.getValue()))
            { transitTimeInt = 2;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.THREE_DAYS.getValue()))
            { transitTimeInt = 3;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.FOUR_DAYS.getValue()))
            { transitTimeInt = 4;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.FIVE_DAYS.getValue()))
            { transitTimeInt = 5;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.SIX_DAYS.getValue()))
            { transitTimeInt = 6;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.SEVEN_DAYS.getValue()))
            { transitTimeInt = 7;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.EIGHT_DAYS.getValue()))
            { transitTimeInt = 8;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.NINE_DAYS.getValue()))
            { transitTimeInt = 9;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.TEN_DAYS.getValue()))
            { transitTimeInt = 10;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.ELEVEN_DAYS.getValue()))
            { transitTimeInt = 11;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.TWELVE_DAYS.getValue()))
            { transitTimeInt = 12;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.THIRTEEN_DAYS.getValue()))
            { transitTimeInt = 13;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.FOURTEEN_DAYS.getValue()))
            { transitTimeInt = 14;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.FIFTEEN_DAYS.getValue()))
            { transitTimeInt = 15;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.SIXTEEN_DAYS.getValue()))
            { transitTimeInt = 16;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.SEVENTEEN_DAYS.getValue()))
            { transitTimeInt = 17;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.EIGHTEEN_DAYS.getValue()))
            { transitTimeInt = 18;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.NINETEEN_DAYS.getValue()))
            { transitTimeInt = 19;
            }
            else if(transitTimeType.getValue().equals(TransitTimeType.TWENTY_DAYS.getValue()))
            { transitTimeInt = 20;
            }
        }
        return transitTimeInt;
    }
}
