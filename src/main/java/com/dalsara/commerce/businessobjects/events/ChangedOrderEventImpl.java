/*
 * Order-change event that adds an originalParameters Map to the inherited order, parameter and
 * results fields.
 */
package com.dalsara.commerce.businessobjects.events;

import java.util.Map;

public class ChangedOrderEventImpl extends ChangingOrderEventImpl implements ChangedOrderEvent{

						/////////////////////////
						//Instance variables  ///
					   /////////////////////////
	
		private Map originalParameters;
		
	
					////////////////////////
					//Getters and setters //
				   ////////////////////////
	
		public Map getOriginalParameters() {
			return originalParameters;
		}

		/**
		 * Stores the reference as given, with no copy, so later changes to that Map show through
		 * the getter.
		 */
		public void setOriginalParameters(Map originalParameters) {
			this.originalParameters = originalParameters;
		}

}
