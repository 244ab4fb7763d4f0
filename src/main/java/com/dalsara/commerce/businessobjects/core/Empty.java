/*
 * Declares a public class with no fields or methods.
 */
package com.dalsara.commerce.businessobjects.core;

public class Empty {
}
