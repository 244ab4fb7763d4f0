INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('US', 'United States', 0, 1, 0);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('CA', 'Canada', 1, 1, 0);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('GB', 'United Kingdom', 2, 1, 1);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('DE', 'Germany', 3, 1, 1);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('FR', 'France', 4, 1, 1);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('AU', 'Australia', 5, 1, 1);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('MX', 'Mexico', 6, 1, 1);
INSERT INTO sscCountry (code, name, countryOrder, isActive, allowOtherStates) VALUES ('JP', 'Japan', 7, 1, 1);
INSERT INTO sscState (countryID, code, name, stateOrder, isActive) VALUES
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'AL', 'Alabama', 0, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'AK', 'Alaska', 1, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'AZ', 'Arizona', 2, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'AR', 'Arkansas', 3, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'CA', 'California', 4, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'CO', 'Colorado', 5, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'CT', 'Connecticut', 6, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'DE', 'Delaware', 7, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'DC', 'District of Columbia', 8, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'FL', 'Florida', 9, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'GA', 'Georgia', 10, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'HI', 'Hawaii', 11, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'ID', 'Idaho', 12, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'IL', 'Illinois', 13, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'IN', 'Indiana', 14, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'IA', 'Iowa', 15, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'KS', 'Kansas', 16, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'KY', 'Kentucky', 17, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'LA', 'Louisiana', 18, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'ME', 'Maine', 19, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MD', 'Maryland', 20, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MA', 'Massachusetts', 21, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MI', 'Michigan', 22, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MN', 'Minnesota', 23, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MS', 'Mississippi', 24, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MO', 'Missouri', 25, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'MT', 'Montana', 26, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NE', 'Nebraska', 27, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NV', 'Nevada', 28, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NH', 'New Hampshire', 29, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NJ', 'New Jersey', 30, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NM', 'New Mexico', 31, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NY', 'New York', 32, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'NC', 'North Carolina', 33, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'ND', 'North Dakota', 34, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'OH', 'Ohio', 35, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'OK', 'Oklahoma', 36, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'OR', 'Oregon', 37, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'PA', 'Pennsylvania', 38, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'PR', 'Puerto Rico', 39, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'RI', 'Rhode Island', 40, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'SC', 'South Carolina', 41, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'SD', 'South Dakota', 42, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'TN', 'Tennessee', 43, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'TX', 'Texas', 44, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'UT', 'Utah', 45, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'VT', 'Vermont', 46, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'VA', 'Virginia', 47, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'WA', 'Washington', 48, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'WV', 'West Virginia', 49, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'WI', 'Wisconsin', 50, 1),
((SELECT countryID FROM sscCountry WHERE code = 'US'), 'WY', 'Wyoming', 51, 1);
INSERT INTO sscState (countryID, code, name, stateOrder, isActive) VALUES
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'AB', 'Alberta', 0, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'BC', 'British Columbia', 1, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'MB', 'Manitoba', 2, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'NB', 'New Brunswick', 3, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'NL', 'Newfoundland and Labrador', 4, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'NS', 'Nova Scotia', 5, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'NT', 'Northwest Territories', 6, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'NU', 'Nunavut', 7, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'ON', 'Ontario', 8, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'PE', 'Prince Edward Island', 9, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'QC', 'Quebec', 10, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'SK', 'Saskatchewan', 11, 1),
((SELECT countryID FROM sscCountry WHERE code = 'CA'), 'YT', 'Yukon', 12, 1);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('allowStackedCoupons', 'allowStackedCoupons', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('attributeValueMaxLength', 'attributeValueMaxLength', 'SYSTEM', 'integerValue', 250);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('billingPrompt', 'billingPrompt', 'SYSTEM', 'mediumValue', 'firstName,lastName,organization,address1,address2,city,state,postalCode,country,phone1,email1');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('billingRequired', 'billingRequired', 'SYSTEM', 'mediumValue', 'firstName,lastName,address1,city,state,postalCode,country,email1');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('billingValidated', 'billingValidated', 'SYSTEM', 'mediumValue', 'email1');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('deliveryPrompt', 'deliveryPrompt', 'SYSTEM', 'mediumValue', 'firstName,lastName,organization,address1,address2,city,state,postalCode,country,phone1,email1');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('deliveryRequired', 'deliveryRequired', 'SYSTEM', 'mediumValue', 'firstName,lastName,address1,city,state,postalCode,country');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, mediumValue) VALUES ('deliveryValidated', 'deliveryValidated', 'SYSTEM', 'mediumValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('catalogMode', 'catalogMode', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('combineCheckoutShippingAddresses', 'combineCheckoutShippingAddresses', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('decrementBehavior', 'decrementBehavior', 'SYSTEM', 'smallValue', 'onOrderComplete');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('displayCheckoutConfirm', 'displayCheckoutConfirm', 'SYSTEM', 'booleanValue', 1);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('excludeGiftCertificatesFromDiscounts', 'excludeGiftCertificatesFromDiscounts', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('forceLogin', 'forceLogin', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('giftCertificateAmountAttributeCode', 'giftCertificateAmountAttributeCode', 'SYSTEM', 'smallValue', 'GiftCertificateAmount');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('giftCertificateExpireInDays', 'giftCertificateExpireInDays', 'SYSTEM', 'integerValue', 365);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('inviteLoginBeforeCheckout', 'inviteLoginBeforeCheckout', 'SYSTEM', 'booleanValue', 1);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('maxItemsPerOrder', 'maxItemsPerOrder', 'SYSTEM', 'integerValue', 100);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('reorderDays', 'reorderDays', 'SYSTEM', 'integerValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('skipDiscountsAndShippingOnItemEdit', 'skipDiscountsAndShippingOnItemEdit', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('storeShippingMethodNameWithOrder', 'storeShippingMethodNameWithOrder', 'SYSTEM', 'booleanValue', 1);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('useAjaxOnePageCheckout', 'useAjaxOnePageCheckout', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('useCheckoutCombo', 'useCheckoutCombo', 'SYSTEM', 'booleanValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpCheckout', 'mailChimpCheckout', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpContactForm', 'mailChimpContactForm', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpCustomerRegistration', 'mailChimpCustomerRegistration', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpAPIKey', 'mailChimpAPIKey', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpCheckoutListID', 'mailChimpCheckoutListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpContactFormListID', 'mailChimpContactFormListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('mailChimpCustomerRegistrationListID', 'mailChimpCustomerRegistrationListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactCheckout', 'constantContactCheckout', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactContactForm', 'constantContactContactForm', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactCustomerRegistration', 'constantContactCustomerRegistration', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactAPIKey', 'constantContactAPIKey', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactUserName', 'constantContactUserName', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactPassword', 'constantContactPassword', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactCheckoutListID', 'constantContactCheckoutListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactContactFormListID', 'constantContactContactFormListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('constantContactCustomerRegistrationListID', 'constantContactCustomerRegistrationListID', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('orderNumberFloor', 'orderNumberFloor', 'SYSTEM', 'integerValue', 1000);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('giftCertificateNotificationCC', 'giftCertificateNotificationCC', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('giftCertificateNotificationBCC', 'giftCertificateNotificationBCC', 'SYSTEM', 'smallValue', '');
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('denyPurchaseWhenOOS', 'denyPurchaseWhenOOS', 'INVENTORY', 'integerValue', 1);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('deactivateWhenOOS', 'deactivateWhenOOS', 'INVENTORY', 'integerValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('oosAmount', 'oosAmount', 'INVENTORY', 'integerValue', 0);
INSERT IGNORE INTO sscSetting (code, name, type, valueType, integerValue) VALUES ('lowAmount', 'lowAmount', 'INVENTORY', 'integerValue', 10);
