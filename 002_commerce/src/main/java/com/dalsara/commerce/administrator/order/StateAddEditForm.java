package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The add and edit form of a state: its country, code, name, order and whether it is active.
 */
public class StateAddEditForm extends BaseAdministratorForm {
  private static final long serialVersionUID = 1L;
  static Log log = LogFactory.getLog(StateAddEditForm.class);
  private String stateID = null;
  private String countryID = null;
  private String code = null;
  private String name = null;
  private String stateOrder = "0";
  private String isActive = "true";

  public String getStateID() { return stateID; }
  public void setStateID(String stateID) { this.stateID = stateID; }
  public String getCountryID() { return countryID; }
  public void setCountryID(String countryID) { this.countryID = countryID; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getStateOrder() { return stateOrder; }
  public void setStateOrder(String stateOrder) { this.stateOrder = stateOrder; }
  public String getIsActive() { return isActive; }
  public void setIsActive(String isActive) { this.isActive = isActive; }

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    initializeProperties(mapping, request);
    String[][] required = {{countryID, "Country"}, {code, "Code"}, {name, "Name"}};
    for (String[] field : required) {
      if (field[0] == null || field[0].trim().length() == 0) {
        getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", field[1]));
      }
    }
    return getErrors();
  }
}
