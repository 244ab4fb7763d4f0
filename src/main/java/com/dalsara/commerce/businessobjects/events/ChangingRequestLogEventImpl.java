/*
 * Holds the four values of a ChangingRequestLogEvent in fields. Each setter stores the given
 * reference and each getter returns it unchanged, so every holder of the event works on the same
 * RequestLog and Maps.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.core.RequestLog;

import java.util.Map;

public class ChangingRequestLogEventImpl extends BaseBusinessObject implements ChangingRequestLogEvent {

						/////////////////////////
						//Instance variables  ///
					   /////////////////////////
	
		private BusinessProcessor businessProcessor;
		private RequestLog requestLog;
		/**
		 * The same Map instance that was passed in, so changes made through the getter are seen by
		 * every holder of the event.
		 */
		private Map incomingParameters;
		/**
		 * Shared by reference as well, so results written by one reader of the event are visible
		 * to the others.
		 */
		private Map results;
		
	
						////////////////////////
						//Getters and setters //
					   ////////////////////////	

		public BusinessProcessor getBusinessProcessor() {
			return businessProcessor;
		}

		public void setBusinessProcessor(BusinessProcessor businessProcessor) {
			this.businessProcessor = businessProcessor;
		}

		public RequestLog getRequestLog() {
			return requestLog;
		}


		public void setRequestLog(RequestLog requestLog) {
			this.requestLog = requestLog;
		}


		public Map getIncomingParameters() {
			return incomingParameters;
		}


		public void setIncomingParameters(Map incomingParameters) {
			this.incomingParameters = incomingParameters;
		}


		public Map getResults() {
			return results;
		}


		public void setResults(Map results) {
			this.results = results;
		}

					   						
}
