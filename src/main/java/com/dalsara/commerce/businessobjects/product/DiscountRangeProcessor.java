/*
 * Declares load, add, edit and delete operations for discount ranges, each taking its inputs as a
 * Map and declaring throws Exception. Deletion returns nothing, while the others return a Map or a
 * DiscountRange.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface DiscountRangeProcessor extends BusinessProcessor {
    
    public Map loadDiscountRangesAndCount(Map map) throws Exception;
    public Map addDiscountRange(Map map) throws Exception;
    public DiscountRange loadDiscountRangeFromID(Map map) throws Exception;
    public Map editDiscountRange(Map map) throws Exception;
    public Map editDeleteDiscountRanges(Map map) throws Exception;
    public void deleteDiscountRange(Map map) throws Exception;
  
  }
