package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.core.User;

import java.security.Principal;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wrapper that answers the servlet role and user queries from the administrator stored in the
 * session instead of container security.
 */
public class AdministratorRequestWrapper extends HttpServletRequestWrapper {

	public AdministratorRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * This method overrides the isUserInRole() method of the HttpServletRequestWrapper class.
	 * 
	 * @param role
	 *            Name of the role to check with
	 * @return boolean Returns true if the user has the specified role
	 */
	@Override
	public boolean isUserInRole(String role) {

		// Get the current user from the session
		User user = (User) getSession().getAttribute("user");
		if (user == null) {
			return false;
		}
		Administrator administrator = user.getAdministrator();
		if (administrator == null) {
			return false;
		}

		// Check if the assigned roles of the user contains the specified role
		Collection roles = administrator.getRoleCodes();
		if (roles == null) {
			return false;
		}

		// A missing user, administrator or role collection always means the user is not in the
		// role.
		return roles.contains(role);
	}

	/**
	 * This method overrides the getRemoteUser() method of the HttpServletRequestWrapper class.
	 * 
	 * @return String Returns the logged in user
	 */
	@Override
	public String getRemoteUser() {

		// Get the current user from the session
		User user = (User) getSession().getAttribute("user");
		if (user == null) {
			return null;
		}
		Administrator administrator = user.getAdministrator();
		if (administrator == null) {
			return null;
		}

		return administrator.getUserName();
	}

	/**
	 * Returns the administratorPrincipal from the session, if there is one.
	 * 
	 * @return java.security.Principal
	 */
	@Override
	public Principal getUserPrincipal() {
		// The principal comes from its own session attribute and may be null even when
		// getRemoteUser returns a name.
		return (Principal) getSession().getAttribute("administratorPrincipal");
	}
}
