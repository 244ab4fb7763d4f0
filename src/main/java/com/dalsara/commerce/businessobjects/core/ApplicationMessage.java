/*
 * Holds a message string tagged with one of three levels (error, warning or success); both values
 * are set once in the constructor and read back through getters.
 */
package com.dalsara.commerce.businessobjects.core;

public class ApplicationMessage {

    // Error levels
    public enum Level
    {
    	ERROR,
    	WARNING,
    	SUCCESS
    }

    // Internal variables
    private Level level;
    private String message;

    // Public getters
    public Level getLevel() {
        return this.level;
    }
    public String getMessage() {
        return this.message;
    }

    // Public constructor
    public ApplicationMessage(Level level, String message) {
        this.level = level;
        this.message = message;
    }
}
