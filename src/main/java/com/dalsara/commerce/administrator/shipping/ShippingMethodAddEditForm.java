/*
 * Form bean shared by the add and edit shipping method actions. It holds each submitted field as a
 * string, with minimum and base defaulting to "0.00" and isActive to "true". validate applies
 * different rules for adding and editing. Base-class helpers (addingNewRecord,
 * addingAndFieldIsBlank, editingAndFieldIsBeingEmptiedOut) decide when a blank field counts as an
 * error. The actions read getCode and getName after validation and may replace the code before the
 * form reaches the processor.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This form adds or edits a shipping method.
 */
public class ShippingMethodAddEditForm extends BaseAdministratorForm {  private static final long serialVersionUID = 4049353123816354608L;

   static Log log = LogFactory.getLog(ShippingMethodAddEditForm.class);

   /**
    * Fields are kept exactly as submitted; numeric values such as minimum, base and
    * numberDaysToShip are not parsed or range-checked here.
    */
   private String shippingMethodID   = null;
   private String code               = null;
   private String name               = null;
   /**
    * These defaults mean a new-record form starts with zero amounts and an active method unless
    * the user changes them.
    */
   private String minimum            = "0.00";
   private String base               = "0.00";
   private String methodType         = null;
   private String isActive           = "true";
   private String numberDaysToShip   = null;
   private String methodOrder        = null;

   public String getShippingMethodID() {return shippingMethodID;}
   public void setShippingMethodID(String id) {this.shippingMethodID = id;}

	public String getBase() {return base;}
	public void setBase(String base) {this.base = base;}

	public String getCode() {return code;}
	public void setCode(String code) {this.code = code;}

	public String getIsActive() {return isActive;}
	public void setIsActive(String isActive) {this.isActive = isActive;}

	public String getMethodType() {return methodType;}
	public void setMethodType(String methodType) {this.methodType = methodType;}

	public String getMinimum() {return minimum;}
	public void setMinimum(String minimum) {this.minimum = minimum;}

	public String getName() {return name;}
	public void setName(String name) {this.name = name;}

	public String getNumberDaysToShip() {return numberDaysToShip;}
	public void setNumberDaysToShip(String numberDaysToShip) {this.numberDaysToShip = numberDaysToShip;}

	public String getMethodOrder() {return methodOrder;}
	public void setMethodOrder(String methodOrder) {this.methodOrder = methodOrder;}

	

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      if(log.isDebugEnabled()){log.debug("Starting validation.");}

      // Runs first, so that addingNewRecord() and getErrors() below work against this request.
      initializeProperties(mapping, request);
      
      // An edit must identify its record by ID or by code. For example, ID "" with code "GROUND"
      // passes, while both empty adds a required error. Adds skip this check.
      if(!addingNewRecord()  &&  StringUtils.isEmpty(this.getShippingMethodID()) && StringUtils.isEmpty(getCode())  ){
         getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "shippingMethodID or code"));
      } // end if

      

      // containsUnsafeCharacter is evaluated twice: once to test for null and again to supply the
      // message argument. The user's code is XML-escaped before it goes into the message text.
      if(this.getCode()!=null  && !this.getCode().equals("") && containsUnsafeCharacter(this.getCode(), request)!=null){getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter",  "The code "+StringEscapeUtils.escapeXml11(getCode()),   containsUnsafeCharacter(this.getCode(), request)  ));}

      // Name is required on add. On edit it is an error only when the base-class helper judges the
      // field to be emptied out.
      if(addingAndFieldIsBlank(getName()) || editingAndFieldIsBeingEmptiedOut(getName())){
         this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
      } // end if

      // Method type follows the same add/edit rule as name.
      if(addingAndFieldIsBlank(getMethodType()) || editingAndFieldIsBeingEmptiedOut(getMethodType())){
         this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Method type"));
      } // end if

      // Returns every error gathered above; an empty list lets the edit or add action run.
      return getErrors();
   } // end method

} // end class
