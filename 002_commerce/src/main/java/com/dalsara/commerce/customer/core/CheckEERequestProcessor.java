package com.dalsara.commerce.customer.core;

/**
 * The request processor that the storefront and administrator processors build on; it adds
 * nothing to the base processing.
 */
public class CheckEERequestProcessor extends BaseRequestProcessor {
}
