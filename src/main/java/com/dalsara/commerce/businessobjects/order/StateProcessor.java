/*
 * Declares the operations for managing states. Each takes a parameter Map and may throw Exception;
 * most return a Map, loadStateFromID returns a State, and deleteState returns nothing.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface StateProcessor extends BusinessProcessor {
    public Map loadStatesAndCount(Map parameters) throws Exception;
    public Map addState(Map parameters) throws Exception;
    public State loadStateFromID(Map parameters) throws Exception;
    public Map editState(Map parameters) throws Exception;
    public Map editDeleteStates(Map parameters) throws Exception;
    public void deleteState(Map parameters) throws Exception;
}
