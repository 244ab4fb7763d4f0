/*
 * Combines Gson's ExclusionStrategy with BusinessProcessor in one type.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.gson.ExclusionStrategy;

public interface JsonExclusionStrategy extends ExclusionStrategy, BusinessProcessor {
  
}
