/*
 * Base for triggers that do their work through process(). process() checks the active flag, then
 * either starts a new Thread that runs run() or calls processTrigger() directly. Subclasses supply
 * processTrigger(). By default a trigger is active, does not swallow exceptions and runs on the
 * caller's thread. addMessage lets subclasses append ApplicationMessage entries to a results Map.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.ApplicationMessage;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseTrigger extends BaseBusinessProcessor implements Runnable{
	
	static Log log = LogFactory.getLog(BaseTrigger.class);

	private boolean isActive = true;
	/**
	 * Consulted only on the same-thread path of process().
	 */
	private boolean swallowExceptions = false;
	/**
	 * When true, process() returns as soon as the thread starts, and failures are only logged by
	 * run().
	 */
	private boolean executeInSeparateThread = false;

	public BaseTrigger() {
		super();
	}

	public abstract void processTrigger() throws Exception;

	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean p_isActive) {
		isActive = p_isActive;
	}

	/**
	 * @return the swallowExceptions
	 */
	public boolean getSwallowExceptions() {
		return swallowExceptions;
	}

	/**
	 * @param swallowExceptions the swallowExceptions to set
	 */
	public void setSwallowExceptions(boolean swallowExceptions) {
		this.swallowExceptions = swallowExceptions;
	}

	/**
	 * @return the executeInSeparateThread
	 */
	public boolean getExecuteInSeparateThread() {
		return executeInSeparateThread;
	}

	/**
	 * @param executeInSeparateThread the executeInSeparateThread to set
	 */
	public void setExecuteInSeparateThread(boolean executeInSeparateThread) {
		this.executeInSeparateThread = executeInSeparateThread;
	}
	
	public void process() throws Exception{
		String className = this.getClass().getName();
		if(getIsActive()){
			if(getExecuteInSeparateThread()){
				log.info("Processing " + className + " in new Thread.");
				processInSeparateThread();
			}else{
				try{
					log.info("Processing " + className + " in current Thread.");
					processInSameThread();
				}catch(Exception e){
					// The exception is logged in both branches, but it is rethrown only when
					// swallowing is off.
					if(!getSwallowExceptions()){
						log.error("Exception processing " + className + ": ", e);
						throw e;
					}else{
						log.error("Exception processing " + className + " (swallowing): ", e);
					}
				}
			}
		}else{
			log.info(className + " not processed as it is not active.");
		}
	}
	
	public void processInSeparateThread(){
		new Thread(this).start();
	}

	public void processInSameThread() throws Exception{
		processTrigger();
	}

	/**
	 * Entry point of the separate thread. Exceptions cannot leave run(), so they are only logged,
	 * whatever getSwallowExceptions returns.
	 */
	public void run() {
		try{
			processTrigger();
		}catch(Exception e){
			log.error("Exception processing " + this.getClass().getName() + " in separate thread: ", e);
		}
	}
	
	//adds application messages to result object
 	public void addMessage(Map results, ApplicationMessage.Level level, String message){
 		if(results == null){
 			results = new HashMap();
 		}
 		// The list under "applicationMessages" is created on first use, so repeated calls append
 		// to one list in call order.
 		if(results.get("applicationMessages") == null){
 			results.put("applicationMessages", new ArrayList());
 		}
 		Collection triggerMessages = (Collection)results.get("applicationMessages");
 		triggerMessages.add(new ApplicationMessage(level, message));
 	};


}
