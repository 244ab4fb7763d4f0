/*
 * Declares business-processor operations on product settings: add, load by ID or code, edit,
 * delete and list with a count, with inputs passed as a Map.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface ProductSettingProcessor extends BusinessProcessor {

	public Map addProductSetting(Map arguments) throws Exception;
	public ProductSetting loadProductSettingFromID(Map arguments) throws Exception;
	public ProductSetting loadProductSettingFromCode(Map arguments) throws Exception;
	public Map editProductSetting(Map arguments) throws Exception;
	public void deleteProductSetting(Map arguments) throws Exception;
	/**
	 * Takes no arguments and returns the largest setting ID.
	 */
	public int loadMaxProductSettingID() throws Exception;
	public Map loadProductSettingsAndCount(Map<String,Object> argument) throws Exception;

} // End interface.
