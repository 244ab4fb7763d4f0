/*
 * Serializable Principal that keeps only the administrator name given at construction and returns
 * it unchanged from getName.
 */
package com.dalsara.commerce.administrator.core;

import java.io.Serializable;
import java.security.Principal;

/**
 * Serializable Principal holding an administrator's name.
 */
public class AdministratorPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 3688509895926166325L;

	private String name;

	public AdministratorPrincipal(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}
}
