/*
 * Handles administrative create, read, update and delete for countries. Each single-record method
 * turns the request map into a Country bean through BeanUtils and hands it to a country DAO. It
 * then returns the DAO's object or a small result map. List and bulk edit/delete calls go straight
 * to a gateway DAO. The bean and the DAO come from inherited factories, under the keys
 * "countryImplementer" and "countryDAOImplementer".
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.CountryDAO;
import com.dalsara.commerce.daos.order.CountryGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicCountryProcessor extends BaseBusinessProcessor implements CountryProcessor {

	static Log log = LogFactory.getLog(BasicCountryProcessor.class);

	@Override
	public Map loadCountriesAndCount(Map incomingParameters) throws Exception {

		// The log line is written only when info logging is on and the current user has an
		// administrator. Because of the order of the checks, the user is looked up only when info
		// is enabled.
		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading countries and count");
		}
		// The gateway is looked up by class, while the single-record DAO below is looked up by its
		// string key.
		CountryGatewayDAO gatewayDAO = (CountryGatewayDAO) getDaoFactory().createDAO(CountryGatewayDAO.class);
		return gatewayDAO.loadCountriesAndCount(incomingParameters);
	}

	@Override
	public Map addCountry(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Adding country: " + code);
		}
		Map outgoingParameters = new HashMap();
		Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
		// Map keys that match Country properties are copied with type conversion, and other keys
		// are ignored.
		BeanUtils.copyProperties(country,incomingParameters);
		CountryDAO dao = (CountryDAO) getDaoFactory().createDAO("countryDAOImplementer");

		dao.setCountry(country);
		dao.insertCountry(true);

		// The caller reads the inserted country from the "newRecord" key.
		outgoingParameters.put("newRecord",dao.getCountry());

		return outgoingParameters;

	}

	@Override
	public Country loadCountryFromID(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Loading country from id");
		}
		Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
		CountryDAO dao = (CountryDAO) getDaoFactory().createDAO("countryDAOImplementer");
		BeanUtils.copyProperties(country,incomingParameters);

		dao.setCountry(country);
		dao.loadCountryFromID();

		// The result is whatever the DAO holds after loading, not the local bean that was handed
		// to it.
		return dao.getCountry();

	}

	@Override
	public Map editCountry(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing country: " + code);
		}
		Map outgoingParameters = new HashMap();
		// The stored country is loaded first and the map is then copied over it, so any property
		// missing from the map keeps its loaded value. This load also writes its own log line.
		Country country = loadCountryFromID(incomingParameters);
		BeanUtils.copyProperties(country,incomingParameters);
		CountryDAO dao = (CountryDAO) getDaoFactory().createDAO("countryDAOImplementer");

		dao.setCountry(country);
		dao.updateCountry(true);

		// The caller reads the updated country from the "updatedRecord" key.
		outgoingParameters.put("updatedRecord",dao.getCountry());

		return outgoingParameters;

	}

	@Override
	public Map editDeleteCountries(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": " + "Editing/deleting multiple countries");
		}
		CountryGatewayDAO dao = (CountryGatewayDAO) getDaoFactory().createDAO(CountryGatewayDAO.class);
		// The business object factory is passed along so the gateway can build country beans
		// itself.
		Map outgoingParameters = dao.editDeleteCountries(incomingParameters,getBusinessObjectFactory());

		return outgoingParameters;

	}

	@Override
	public void deleteCountry(Map incomingParameters) throws Exception {

		if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
			String code = (String) incomingParameters.get("code");
			log.info(getUser().getAdministrator().getUserName() + ": " + "Deleting country: " + code);
		}
		Country country = (Country) getBusinessObjectFactory().createObject("countryImplementer");
		// Delete takes a bean built only from the map, and nothing is loaded beforehand.
		BeanUtils.copyProperties(country,incomingParameters);
		CountryDAO dao = (CountryDAO) getDaoFactory().createDAO("countryDAOImplementer");

		dao.setCountry(country);
		dao.deleteCountry(true);
	}
}
