/*
 * Form bean holding one attribute's fields as strings for the add and edit pages, with defaults
 * for flags, money fields and order. validate first calls initializeProperties. It then uses the
 * inherited checks addingNewRecord, addingAndFieldIsBlank, editingAndFieldIsBeingEmptiedOut and
 * containsUnsafeCharacter to decide which errors apply, and adds them to the inherited getErrors()
 * collection that it returns. The add and edit actions read the code and name and may overwrite
 * the code before the form's values reach the processor.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AttributeAddEditForm extends BaseAdministratorForm {
   
   private static final long serialVersionUID = 3257845463570003511L;

   static Log log =
         LogFactory.getLog(
               AttributeAddEditForm.class);

   // Keys identifying the attribute and its parent product.
   private String attributeID = null;
   /**
    * AttributeAddFormAction fills this from the "productID" request parameter.
    */
   private String productID = null;

   private String parentName = null;
   private String attributeCode = null;
   private String attributeName = null;
   private String attributeDescription = null;
   /**
    * Flags are held as the strings "true" or "false" rather than booleans, so an unset field still
    * has a value to submit.
    */
   private String attributeIsActive = "true";
   private String attributeType = null;
   /**
    * The money and weight fields default to "0.00" as text; parsing them is left to whatever reads
    * the form's values.
    */
   private String attributeUnitCost = "0.00";
   private String attributeUnitPrice = "0.00";
   private String attributeAltPrice = "0.00";
   private String attributeWeight = "0.00";
   private String attributeSmallImage = null;
   private String attributeLargeImage = null;
   private String defaultOptionID = null;
   private String attributeIsRequired = "true";
   /**
    * The order defaults to "0", stored as text like the other numeric fields.
    */
   private String attributeOrder = "0";

   public String getParentName() {
      return parentName;
   }
   public void setParentName(String parentName) {
      this.parentName = parentName;
   }



   public String getAttributeID() {
      return attributeID;
   }
   public void setAttributeID(
         String attributeID) {
      this.attributeID = attributeID;
   }

   public String getProductID() {
      return productID;
   }
   public void setProductID(String productID) {
      this.productID = productID;
   }



   public String getAttributeAltPrice() {
      return attributeAltPrice;
   }
   public void setAttributeAltPrice(
         String attributeAltPrice) {
      this.attributeAltPrice = attributeAltPrice;
   }



   public String getAttributeCode() {
      return attributeCode;
   }
   /**
    * The add and edit actions call this to store a code generated from the name when none was
    * entered.
    */
   public void setAttributeCode(String attributeCode) {
      this.attributeCode = attributeCode;
   }



   public String getAttributeDescription() {
      return attributeDescription;
   }
   public void setAttributeDescription(
         String attributeDescription) {
      this.attributeDescription = attributeDescription;
   }



   public String getAttributeIsActive() {
      return attributeIsActive;
   }
   public void setAttributeIsActive(
         String attributeIsActive) {
      this.attributeIsActive = attributeIsActive;
   }



   public String getAttributeIsRequired() {
      return attributeIsRequired;
   }
   public void setAttributeIsRequired(
         String attributeIsRequired) {
      this.attributeIsRequired = attributeIsRequired;
   }



   public String getAttributeLargeImage() {
      return attributeLargeImage;
   }
   public void setAttributeLargeImage(
         String attributeLargeImage) {
      this.attributeLargeImage = attributeLargeImage;
   }



   public String getAttributeName() {
      return attributeName;
   }
   public void setAttributeName(String attributeName) {
      this.attributeName = attributeName;
   }



   public String getAttributeOrder() {
      return attributeOrder;
   }
   public void setAttributeOrder(
         String attributeOrder) {
      this.attributeOrder = attributeOrder;
   }



   public String getAttributeSmallImage() {
      return attributeSmallImage;
   }
   public void setAttributeSmallImage(
         String attributeSmallImage) {
      this.attributeSmallImage = attributeSmallImage;
   }



   public String getAttributeType() {
      return attributeType;
   }
   public void setAttributeType(String attributeType) {
      this.attributeType = attributeType;
   }



   public String getAttributeUnitCost() {
      return attributeUnitCost;
   }
   public void setAttributeUnitCost(
         String attributeUnitCost) {
      this.attributeUnitCost = attributeUnitCost;
   }



   public String getAttributeUnitPrice() {
      return attributeUnitPrice;
   }
   public void setAttributeUnitPrice(
         String attributeUnitPrice) {
      this.attributeUnitPrice = attributeUnitPrice;
   }



   public String getAttributeWeight() {
      return attributeWeight;
   }
   public void setAttributeWeight(
         String attributeWeight) {
      this.attributeWeight = attributeWeight;
   }



   public String getDefaultOptionID() {
      return defaultOptionID;
   }
   public void setDefaultOptionID(
         String defaultOptionID) {
      this.defaultOptionID = defaultOptionID;
   }



   /**
    * This is the primary method that will be called when
    * the Struts framework validates a form bean.
    */
   @Override
   public ActionErrors validate(
         ActionMapping mapping,
         HttpServletRequest request) {
      if (log.isDebugEnabled()) {
         log.debug("Starting validation.");
      }

      // validate prepares the form itself, so the checks below run after the same setup that the
      // list and add-form actions perform.
      initializeProperties(mapping, request);

      // We must have either attributeID or
      // attributeCode to have a valid request.
      if (addingNewRecord() == false &&
            StringUtils.isEmpty(getAttributeID()) &&
            StringUtils.isEmpty(getAttributeCode())) {
         // This applies only when not adding. For example, an edit request with attributeID "" and
         // a null code fails with the argument "attributeCode or attributeID", while the same
         // request in add mode passes this check.
         getErrors().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                     "errors.required",
                     "attributeCode or attributeID"));
      }

      // While editing, clearing the code is an error even though an add may leave it blank for the
      // actions to generate.
      if (editingAndFieldIsBeingEmptiedOut(getAttributeCode())) {
         getErrors().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                     "errors.required", "Code"));
      }

      // See if an unsafe character was found and handle
      // accordingly if it was.
      if (getAttributeCode() != null &&
            !getAttributeCode().equals("") &&
            containsUnsafeCharacter(getAttributeCode(), request) != null) {
         // containsUnsafeCharacter is called twice: once to test for a non-null result and once to
         // supply the value shown in the message next to the code.
         getErrors().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                     "errors.unsafeCharacter", "The code " + getAttributeCode(),
                     containsUnsafeCharacter(getAttributeCode(), request)));
      }

      // The name is required on an add when it is blank, and on an edit when it is being emptied.
      // A name that is simply not part of an edit request passes.
      if (addingAndFieldIsBlank(getAttributeName()) ||
            editingAndFieldIsBeingEmptiedOut(getAttributeName())) {
         getErrors().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                     "errors.required", "Name"));
      }
      // The type follows the same add/edit rule as the name.
      if (addingAndFieldIsBlank(getAttributeType()) ||
            editingAndFieldIsBeingEmptiedOut(getAttributeType())) {
         getErrors().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                     "errors.required", "Type"));
      }

      // All errors found above are returned together in one collection; an empty collection lets
      // Struts go on to the action.
      return getErrors();
   }
}
