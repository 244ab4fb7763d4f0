INSERT INTO sscCategory (code, name, isActive, isContentPage, categoryOrder, categoryTreeID) VALUES ('sample', 'Sample category', 1, 0, 1, 1);
INSERT INTO sscManufacturer (code, name, isActive) VALUES ('sampleMaker', 'Sample maker', 1);
INSERT INTO sscProduct (code, name, isActive, unitPrice, isTaxed, productOrder, created, primaryCategoryID, manufacturerID) SELECT 'SAMPLE1', 'Sample product', 1, 10.00, 1, 1, DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s:000'), c.categoryID, m.manufacturerID FROM sscCategory c, sscManufacturer m WHERE c.code = 'sample' AND m.code = 'sampleMaker';
INSERT INTO sscProductCategory (productID, categoryID, productCategoryOrder) SELECT p.productID, p.primaryCategoryID, 1 FROM sscProduct p WHERE p.code = 'SAMPLE1';
INSERT INTO sscSKU (productID, skuNumber, skuName, inventoryLevel, trackInventory) SELECT p.productID, p.code, p.name, 0, 0 FROM sscProduct p WHERE p.code = 'SAMPLE1';
