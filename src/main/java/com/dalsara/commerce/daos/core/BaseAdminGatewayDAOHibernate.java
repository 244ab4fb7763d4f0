/*
 * Backs admin list screens that page, search, sort, count and bulk-edit Hibernate entities, with
 * every input read from one string-keyed parameters map. loadItemsAndCount calls loadItems and
 * loadItemsCount, and both build their filter through processCommonCriteria, so a page and its
 * total use the same assignment, parent and search restrictions. Between those calls
 * loadItemsAndCount rewrites "assignments", "firstRow", "itemsPerPage" and "assignedItemsList" in
 * the caller's map, so the map holds the last values set when it returns. editDeleteItems loads
 * the listed rows, deletes those in deleteID and updates the rest from per-row parameter arrays.
 * For each updated row it calls the before and after hooks and editDeleteAssignments, then commits
 * everything once.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.ApplicationMessage;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * The shared parameter arrays are parallel by row: position i of idValues, of each display field
 * array and of "assigned" all describe the same on-screen row.
 */
public class BaseAdminGatewayDAOHibernate
                  extends BaseDAO
                  implements DAOInterface {

    /**
     * This static field hides BaseDAO's log of the same name, so messages written from this class
     * carry this class's name.
     */
    static Log log
               = LogFactory.getLog(
                 BaseAdminGatewayDAOHibernate.class);

	/*
	 * Loads the items with the given ids.  The base
	 * implementation returns null.
	 */
    public Collection loadItemsFromIDs(
             String[] itemIDs,
             String table,
             String module)
             throws Exception {
        return null;
    }

    /*
     * This method is used after the editing of any list of items.
     * Besides affecting the list of items, it also affects
     * any links between the items to other items.
     * We return a map holding the application messages.
     */
    public Map editDeleteItems(Map parameters,
                               BusinessObjectFactory bof)
                  throws Exception {
        // Only the "applicationMessages" key is ever put into this map, holding the messages
        // gathered from both hooks.
        Map result = new HashMap();
        Collection<ApplicationMessage> applicationMessages
                   = new ArrayList<>();

        // idValues holds the row ids as strings in screen order; its index is the row index used
        // to read display fields and assignment flags.
        String idField = (String) parameters.get("idField");
        String[] idValues
                 = (String[]) parameters.get("idValues");

        // These are the same ids as Integers, used only for the IN query that loads the rows.
        Integer[] idIntegers
                  = (Integer[]) parameters.get("idIntegers");

        String parentIDField
               = (String) parameters.get("parentIDField");
        String parentID
               = (String) parameters.get("parentID");

        String manyToManyClass
               = (String) parameters.get("manyToManyClass");

        // The mapped entity class to query, taken from the map rather than from this class.
        Class entity
              = (Class) parameters.get("entity");

        // Get the ids of items to delete
        String[] deleteID
                 = (String[]) parameters.get("deleteID");

        // Get the list of items that are assigned to the
        // parent
        String[] assigned
                 = (String[]) parameters.get("assigned");

        if (log.isDebugEnabled()) {
            log.debug("assigned: " + assigned);
        }
        if (log.isDebugEnabled()) {
            log.debug("parentIDField: " + parentIDField);
        }
        if (log.isDebugEnabled()) {
            log.debug("parentID: " + parentID);
        }
        if (log.isDebugEnabled()) {
            log.debug("idField: " + idField);
        }
        if (log.isDebugEnabled()) {
            log.debug("idValues: " + idValues);
        }
        if (log.isDebugEnabled()) {
            log.debug("manyToManyClass: " + manyToManyClass);
        }

        Collection items = null;
        // Hibernate failures anywhere in the loop are wrapped below, but exceptions from BeanUtils
        // or the hooks propagate unchanged and skip the commit.
        Session session = this.getDaoFactory().startSession();
        try {
            Criteria crit = session.createCriteria(entity);
            // Only rows whose idField is among idIntegers are loaded, so an id in idValues or
            // deleteID with no matching row is ignored.
            crit.add(Restrictions.in(idField, idIntegers));
            // The LinkedHashSet keeps the query order and collapses repeated references to the
            // same entity.
            items = new LinkedHashSet(crit.list());
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // BeanUtils returns the property as a String, so an Integer id 42 becomes "42" and
                // can be compared with the string arrays deleteID and idValues.
                String idValue
                           = BeanUtils.getProperty(item,
                                                   idField);
                // Check each item to see if they must be deleted
                if (deleteID != null
                    && Arrays.asList(deleteID).contains(
                                  idValue)) {
                    if (log.isDebugEnabled()) {
                        log.debug(
                          "Deleting item with id: " + idValue);
                    }
                    session.delete(item);
                    // Flushing after each delete sends it to the database before the next row is
                    // handled.
                    session.flush();
                }
                else {
                    // Each item must also be checked to see if there
                    // has been an update
                    for (int i = 0; i < idValues.length; i++) {
                        if (idValue.equals(idValues[i])) {

                            // Get all incoming properties for this row
                            Map incomingProperties
                                = incomingPropertiesByIndex(parameters,
                                                            i);
                            // describe captures the item's current property values before
                            // copyProperties overwrites them, so the after hook can compare old
                            // and new values.
                            Map originalParameters
                                = PropertyUtils.describe(item);

                            // Perform any custom actions
                            Map results
                                =  postChangingItemEvent(
                                             item,
                                             incomingProperties,
                                             bof);
                            if (results != null
                                && results.get(
                                      "applicationMessages") != null) {
                                applicationMessages.addAll(
                                  (Collection) results.get(
                                                  "applicationMessages"));
                            }

                            // Update it with parameters
                            BeanUtils.copyProperties(
                                             item,
                                             incomingProperties);

                            if (log.isDebugEnabled()) {
                                log.debug(
                                  "Updating item with id: " + idValue);
                            }

                            // The item is updated before its assignments so that the join row
                            // saved by editDeleteAssignments refers to the updated item.
                            session.update(item);
                            this.editDeleteAssignments(
                                 parameters,
                                 item,
                                 bof,
                                 i);
                            // This flush writes both the item update and any assignment change
                            // before the after hook runs.
                            session.flush();

                            // Perform any custom actions
                            results
                                =  postChangedItemEvent(
                                             item,
                                             originalParameters,
                                             bof);
                            if (results != null
                                && results.get(
                                      "applicationMessages") != null) {
                                applicationMessages.addAll(
                                  (Collection) results.get(
                                                  "applicationMessages"));
                            }

                        }
                    }
                }
            }
            // A single commit covers every delete, update and assignment change made in the loop.
            this.getDaoFactory().commitTransaction();

            // Clear the session after the commit
            this.getDaoFactory().getSession().clear();

            result.put("applicationMessages",
                       applicationMessages);
            return result;
        }
        catch(HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            // Hibernate errors reach the caller as DataAccessException, and no commit is made
            // here.
            throw new DataAccessException(he);
        }
    }

    /*
     * This method will set the properties of
     * an edited object using parameters
     */
    public void setPropertiesDynamically(
                   Map parameters,
                   Object item,
                   int index)
                throws Exception {
        // Each display field name is also a parameter key whose value is an array indexed by row;
        // for example, with displayFields {"sortOrder"} and sortOrder {"3","7"}, index 1 sets
        // sortOrder to 7 after conversion.
        String[] displayFields
                 = (String[]) parameters.get("displayFields");
        for (int j = 0; j < displayFields.length; j++) {
            String displayField = displayFields[j];
            Object[] fieldValues
                     = (Object[]) parameters.get(displayField);
            // Display fields with no array in the map are skipped, so a display field need not be
            // editable.
            if (fieldValues != null) {
                BeanUtils.copyProperty(
                          item,
                          displayField,
                          fieldValues[index]);
            }
        }
    }

    /*
     * This method will create a map of incoming properties
     * by index of displayed items
     */
    public Map incomingPropertiesByIndex(Map parameters,
                                         int index)
                  throws Exception {
        // This is the same per-row lookup as setPropertiesDynamically, except the values are
        // collected into a new map instead of being set on a bean.
        Map incomingProperties
                   = new HashMap();
        String[] displayFields
                 = (String[]) parameters.get("displayFields");
        for (int j = 0; j < displayFields.length; j++) {
            String displayField = displayFields[j];
            Object[] fieldValues
                     = (Object[]) parameters.get(displayField);
            if (fieldValues != null) {
                incomingProperties.put(displayField,
                                       fieldValues[index]);
            }
        }
        return incomingProperties;
    }

    /* These hooks run before and after the update of an item
     * and may return a map holding application messages.
     * The base implementations return null.
     */
    public Map postChangingItemEvent(
                  Object item,
                  Map parameters,
                  BusinessObjectFactory bof)
               throws Exception {
        return null;
    }
    /**
     * editDeleteItems calls this after the flush, passing the property values the item held before
     * the update as the parameters map.
     */
    public Map postChangedItemEvent(
                  Object item,
                  Map parameters,
                  BusinessObjectFactory bof)
               throws Exception {
        return null;
    }


    /*
     * This method will edit the map of related assignments
     * for an edited item
     */
    public Map editDeleteAssignments(
                   Map parameters,
                   Object item,
                   BusinessObjectFactory bof,
                   int index)
                throws Exception {
        // Nothing assigns result, so this method returns null and callers act only on its side
        // effects.
        Map result = null;
        String idField = (String) parameters.get("idField");
        Integer[] idIntegers
                  = (Integer[]) parameters.get("idIntegers");
        String parentIDField
               = (String) parameters.get("parentIDField");
        String parentID
               = (String) parameters.get("parentID");
        String parentKey
               = (String) parameters.get("parentKey");
        String manyToManyKey
               = (String) parameters.get("manyToManyKey");
        String manyToManyClass
               = (String) parameters.get("manyToManyClass");
        String entityProperty
               = (String) parameters.get("entityProperty");
        String parentProperty
               = (String) parameters.get("parentProperty");

        // Get the list of items that are assigned to the
        // parent
        String[] assigned
                 = (String[]) parameters.get("assigned");

        // This method takes the factory's current session rather than starting one, so its changes
        // are flushed and committed by the calling method.
        Session session = this.getDaoFactory().getSession();

        // Only rows with an assignment flag are processed
        if (assigned != null && assigned.length > index) {

            // The join-row class is loaded by name from manyToManyClass; an unknown name raises
            // ClassNotFoundException.
            Class m2m
                  = Class.forName(manyToManyClass);

            // Before creating it search for the existence
            // of an assignment
            Criteria m2mCrit = session.createCriteria(m2m);
            // An existing assignment is found by the row's item id together with the parent id,
            // and parentID must parse as an int or NumberFormatException is thrown.
            m2mCrit.add(Restrictions.eq(idField,
                                    idIntegers[index]));
            m2mCrit.add(Restrictions.eq(
                            parentIDField,
                            new Integer(
                                Integer.parseInt(parentID))));

            // See if this m2m object is related to a type
            // Note: Specialized for relatedProduct implementer
            if (manyToManyKey != null
                && manyToManyKey.equals(
                          "relatedProductImplementer")
                && parameters.containsKey("relatedTypeFilter")) {
                // containsKey separates a missing filter from a present null one; a null
                // relatedTypeFilter matches only join rows whose relatedType is null.
                String relatedType
                        = (String) parameters.get(
                                    "relatedTypeFilter");
                if (relatedType == null) {
                    m2mCrit.add(Restrictions.isNull("relatedType"));
                }
                else {
                    m2mCrit.add(Restrictions.eq("relatedType",
                                                relatedType));
                }

            }

            // The existing assignment, or null if there is none
            Object o
                   = m2mCrit.uniqueResult();

            // Decide whether to delete, insert or update the assignment
            boolean deleteAssignment
                    = o != null
                      && (assigned[index].equals("0")
                          || assigned[index].equals("false"));
            // For example, an existing row with flag "0" or "false" is deleted, a missing row with
            // "1" or "true" is inserted, an existing row with "1" is updated, and a missing row
            // with "0" is left alone.
            boolean insertAssignmeent
                    = o == null
                      && (assigned[index].equals("1")
                          || assigned[index].equals("true"));
            // Any existing row that is not deleted is updated, so a flag other than "0" or
            // "false", such as "yes", still refreshes it, while the same flag inserts nothing when
            // no row exists.
            boolean updateAssignment
                    = o != null && ! deleteAssignment;

            if (log.isDebugEnabled()) {
                log.debug("Delete/Insert/Update assignment: "
                          + deleteAssignment
                          + "/"
                          + insertAssignmeent
                          + "/"
                          + updateAssignment);
            }

            // Deletion stops here; the parent and row values are not touched.
            if (deleteAssignment) {
                session.delete(o);
            }
            else if (insertAssignmeent || updateAssignment) {

                if (insertAssignmeent) {
                    // A new join object comes from the factory under manyToManyKey, while an
                    // updated one keeps the instance found by the query.
                    o = bof.createObject(manyToManyKey);
                }

                // The parent is a new object with only its id copied in, used just to set the link
                // from the join row.
                Object p = bof.createObject(parentKey);
                BeanUtils.copyProperty(p, parentIDField, parentID);
                // This is for "catalog product" and others that use
                // PRODUCT ID in the "PARENT" field
                if (parentIDField.equals("parentProductID")) {
                     BeanUtils.copyProperty(p, "productID", parentID);
                }

                // The row's display field values are copied onto the join object, so columns such
                // as a quantity live on the assignment itself.
                setPropertiesDynamically(parameters,
                                         o,
                                         index);

                // Both ends are linked before saving, and saveOrUpdate inserts a new join object
                // or updates the existing one.
                BeanUtils.copyProperty(o, parentProperty, p);
                BeanUtils.copyProperty(o, entityProperty, item);
                session.saveOrUpdate(o);
            }
        }
        return result;
    }

    /*
     * This method loads the items and their count, along with
     * the ids of the assigned items where assignments are requested.
     */
    public Map loadItemsAndCount(Map parameters)
                  throws Exception {

        // Get the parameter that we are joining
        String idField = (String) parameters.get("idField");
        // Recognised modes are "all", "assigned" and "unassigned"; null or any other value loads a
        // plain filtered page with no "assignedItems" key.
        String assignments
                = (String) parameters.get("assignments");

        if (log.isDebugEnabled()) {
            log.debug("idField: " + idField);
        }
        // Keys written are "items", "itemCount" and, in the assignment modes, "assignedItems".
        Map itemsAndCount = new HashMap();
        Collection items = null;
        int count = 0;
        // "all" returns the requested page of every item plus a separate unpaged set of the items
        // assigned to the parent.
        if (assignments != null && assignments.equals("all")) {
           items = this.loadItems(parameters);
           count = loadItemsCount(parameters);
           itemsAndCount.put("items", items);
           itemsAndCount.put("itemCount", new Integer(count));

           // Get the assigned parameters
           parameters.put("assignments", "assigned");
           // Paging is cleared so the assigned list covers all assigned items and not just the
           // current page.
           parameters.put("firstRow", null);
           parameters.put("itemsPerPage", null);
           Collection assignedItems = loadItems(parameters);
           // The assigned beans are reduced through DAOUtils using idField, giving the collection
           // the screen checks rows against.
           assignedItems
                = this.getDAOUtils().getCollectionFromBeans(
                             assignedItems,
                             idField);
           itemsAndCount.put("assignedItems", assignedItems);
           if (log.isDebugEnabled()) {
               log.debug("assignedItems: " + assignedItems);
           }
        }
        else if (assignments != null
                 && assignments.equals("assigned")) {
            // Here the page already holds only assigned items, so assignedItems is derived from
            // this page alone.
            items = this.loadItems(parameters);
            count = loadItemsCount(parameters);
            itemsAndCount.put("items", items);
            itemsAndCount.put("itemCount", new Integer(count));

            // If we are only looking for assigned items,
        	// we might as well transfer the items to
        	// the assigned items list
            Collection assignedItems
                    = this.getDAOUtils().getCollectionFromBeans(
                                 items,
                                 idField);
            itemsAndCount.put("assignedItems", assignedItems);

        }
        else if (assignments != null
        		 && assignments.equals("unassigned")) {

        	// The caller's paging is saved so it can be restored after the unpaged assigned query.
        	String firstRow
                       = (String) parameters.get("firstRow");
            String itemsPerPage
            	    = (String) parameters.get("itemsPerPage");

            // Calculate the assigned values
            parameters.put("assignments", "assigned");
            // The assigned query runs without paging so that every assigned id is excluded below,
            // not just those on one page.
            parameters.put("firstRow", null);
            parameters.put("itemsPerPage", null);
            Collection assignedItems = loadItems(parameters);
            Collection assignedItemsList
                = this.getDAOUtils().getCollectionFromBeans(
                             assignedItems,
                             idField);

            // They are needed by the list of unassigned items
            parameters.put("assignments", "unassigned");
            // Paging is restored so the unassigned query returns the page the caller asked for.
            parameters.put("firstRow", firstRow);
            parameters.put("itemsPerPage", itemsPerPage);
            // processCommonCriteria reads this list to exclude assigned ids; if it is empty, no
            // exclusion is added and all items match.
            parameters.put("assignedItemsList", assignedItemsList);
            items = this.loadItems(parameters);
            count = loadItemsCount(parameters);
            itemsAndCount.put("items", items);
            itemsAndCount.put("itemCount", new Integer(count));
            // Unlike the other modes, assignedItems here holds the assigned beans themselves
            // rather than the collection built by DAOUtils.
            itemsAndCount.put("assignedItems", assignedItems);

        }
        else {
            // With no assignment mode, processCommonCriteria may restrict by parentID instead.
            items = this.loadItems(parameters);
            count = loadItemsCount(parameters);
            itemsAndCount.put("items", items);
            itemsAndCount.put("itemCount", new Integer(count));
        }

        return itemsAndCount;
    }


    /*
     * This method will look for a list of items of an object
     * class.  It looks to the persisted object for fields that
     * should be searched for a search string.
     */
    public Collection loadItems(Map parameters)
                      throws DataAccessException {
        String parentID
               = (String) parameters.get("parentID");
        Class entity
              = (Class) parameters.get("entity");
        String assignments
                = (String) parameters.get("assignments");
        Collection assignedItemsList
                    = (Collection) parameters.get("assignedItemsList");
        String searchString
                    = (String) parameters.get("searchString");
        String sortByString
               = (String) parameters.get("sortByString");
        String sortAscOrDesc
               = (String) parameters.get("sortAscOrDesc");
        String firstRow
               = (String) parameters.get("firstRow");
        String itemsPerPage
               = (String) parameters.get("itemsPerPage");

        if (log.isDebugEnabled()){
            log.debug("assignments: " + assignments);
        }
        if (log.isDebugEnabled()){
            log.debug("assignedItemsList: "
                    + assignedItemsList);
        }
        if (log.isDebugEnabled()){
            log.debug("parentID: " + parentID);
        }
        if (log.isDebugEnabled()) {
            log.debug("Search string: " + searchString);
        }
        if (log.isDebugEnabled()) {
            log.debug("sortByString: "
                     + (String) parameters.get("sortByString"));
        }
        if (log.isDebugEnabled()) {
            log.debug("sortAscOrDesc: "
                     + (String) parameters.get("sortAscOrDesc"));
        }
        if (log.isDebugEnabled()) {
            log.debug("firstRow (+1): "
                     + firstRow);
        }
        if (log.isDebugEnabled()) {
            log.debug("itemsPerPage: "
                     + itemsPerPage);
        }

        Collection results = null;
        Session session
                = this.getDaoFactory().startSession();
        try {
            Criteria crit = session.createCriteria(entity);
            // Assignment, parent and search filters come from the same method loadItemsCount uses,
            // so the page and the total agree.
            crit = this.processCommonCriteria(crit,
                                              parameters);

            if (sortByString != null) {
            	// Several sort properties may be given comma-separated, all in one direction;
            	// "name,sku" with "DESC" orders by name descending, then sku descending.
            	String[] sortBys = sortByString.split(",");
            	for (int i = 0; i < sortBys.length; i++) {
            		// Only the exact string "DESC" sorts descending; "desc" or any other value
            		// sorts ascending.
            		if (sortAscOrDesc != null
            			&& sortAscOrDesc.equals("DESC")) {
            			crit.addOrder(Order.desc(sortBys[i]));
            		}
            		else {
            			// The default is an ascending sort
                		crit.addOrder(Order.asc(sortBys[i]));
            		}
            	}
            }
            // Paging applies only when both values are present; firstRow is 1-based, so firstRow
            // "21" with itemsPerPage "20" returns rows 21 to 40.
            if (firstRow != null && itemsPerPage != null) {
            	crit.setFirstResult(
            		Integer.parseInt(firstRow) - 1);
            	crit.setMaxResults(
                    Integer.parseInt(itemsPerPage));
            }

            // Joined queries can repeat a root entity, and the LinkedHashSet keeps one copy in
            // sort order, so a page can hold fewer than itemsPerPage items.
            results = new LinkedHashSet(crit.list());

            return  results;
        }
        catch(HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: ", he);
            }
            throw new DataAccessException(he);
        }
    }

    /*
     * This method counts the distinct items of an object
     * class that match the same criteria as loadItems.
     */
    public int loadItemsCount(Map parameters)
                  throws DataAccessException {

        // The count reads no sort or paging keys, so it covers every matching item.
        String idField = (String) parameters.get("idField");
        String parentID
               = (String) parameters.get("parentID");
        Class entity
              = (Class) parameters.get("entity");
        String assignments
                = (String) parameters.get("assignments");
        Collection assignedItemsList
                    = (Collection) parameters.get("assignedItemsList");
        String searchString
                    = (String) parameters.get("searchString");

        if (log.isDebugEnabled()){
            log.debug("assignments: " + assignments);
        }
        if (log.isDebugEnabled()){
            log.debug("assignedItemsList: "
                    + assignedItemsList);
        }
        if (log.isDebugEnabled()){
            log.debug("parentID: " + parentID);
        }
        if (log.isDebugEnabled()) {
            log.debug("Search string: " + searchString);
        }
        Long result = null;
        Session session
                = this.getDaoFactory().startSession();
        try {
            Criteria crit = session.createCriteria(entity);
            crit = this.processCommonCriteria(crit,
                                              parameters);
            // Counting distinct ids keeps the total in line with the de-duplicated rows returned
            // by loadItems when a join repeats an item.
            crit.setProjection(
                  Projections.countDistinct(idField));

            // With a count projection, uniqueResult yields the single count value as a Long.
            result = (Long) crit.uniqueResult();
        }
        catch(HibernateException he) {
    	    if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
    		throw new DataAccessException(he);
        }
        return result.intValue();
    }

    /*
     * This method will create a criteria that is common
     * to loading items and loading an item count.  It creates
     * the restrictions based on the many-to-many relationships,
     * assignments, or parent id fields.
     */
    public Criteria processCommonCriteria(
                                   Criteria crit,
                                   Map parameters) {

        String parentID
               = (String) parameters.get("parentID");
        String parentIDField
               = (String) parameters.get("parentIDField");
        String idField = (String) parameters.get("idField");
        String manyToManyProp
               = (String) parameters.get("manyToManyProp");
        String parentProperty
               = (String) parameters.get("parentProperty");
        String joinManyToManyParent
               = (String) parameters.get("joinManyToManyParent");
        String assignments
                = (String) parameters.get("assignments");
        Collection assignedItemsList
                    = (Collection) parameters.get("assignedItemsList");
        String searchString
                    = (String) parameters.get("searchString");
        String[] searchableFields
                 = (String[]) parameters.get("searchableFields");
        String[] searchableIntFields
                 = (String[]) parameters.get("searchableIntFields");


        // The three restriction branches are exclusive and are checked in this order, while the
        // search filter below is added in every case.
        if (assignments != null
            && assignments.equals("assigned")) {

            // Build a criteria whereby only assigned items are fetched

            // Create a join and select a single entity
            Criteria joinCrit
                     = crit.createCriteria(manyToManyProp);

            // Optionally join on through the many-to-many
            // object to its parent

            if (joinManyToManyParent != null
                && joinManyToManyParent.equals("true")) {
                // When joinManyToManyParent is "true", the join entity is joined on to its parent
                // and parentIDField is matched on that parent.
                Criteria parentJoinCrit
                         = joinCrit.createCriteria(parentProperty);
                parentJoinCrit.add(Restrictions.eq(
                                        parentIDField,
                                        new Integer(
                                            Integer.parseInt(parentID))));
            }
            else {
                // Otherwise parentIDField is matched as a property of the join entity itself.
                joinCrit.add(Restrictions.eq(
                              parentIDField,
                              new Integer(
                                  Integer.parseInt(parentID))));
            }
        }
        else if (assignedItemsList != null
                 && assignments != null
                 && assignments.equals("unassigned")
                 && !assignedItemsList.isEmpty()) {
            // Build a criteria whereby assigned items
            // are not fetched

            crit.add(Restrictions.not(
                    Restrictions.in(idField,
                                 assignedItemsList)));
        }
        else if ((assignments == null || assignments.length() == 0)
        		   && parentID != null && parentID.length() > 0) {
            // Restrict to the parent directly; a field named
            // "parentXxx" is mapped to the property "xxx"

            if (parentIDField.startsWith("parent")) {
                // A field named "parentCategoryID" loses its first six characters and has its next
                // letter lowercased, giving the property "categoryID".
                String actualParentField
                       = parentIDField.substring(6,7).toLowerCase()
                          + parentIDField.substring(7);
                crit.add(Restrictions.eq(
                               actualParentField,
                               new Integer(
                                   Integer.parseInt(parentID))));
            }
            else {
                // Fields without the "parent" prefix are matched under their own name.
                crit.add(Restrictions.eq(
                               parentIDField,
                               new Integer(
                                   Integer.parseInt(parentID))));

            }
        }

        // Build a disjoint query with all searchable fields
        if (searchString != null
            && searchString.length() > 0) {
            // A disjunction ORs its conditions, so an item matches if any one searchable field
            // matches.
            Junction search = Restrictions.disjunction();
            if (searchableIntFields != null) {
                // Search numeric fields if an integer is given
                // This allows searching for primary key fields
                try {
                    // A numeric search such as "1042" matches any integer field equal to 1042,
                    // which lets users find rows by id; a non-numeric string adds no integer
                    // conditions.
                    Integer searchInteger
                            = new Integer(Integer.parseInt(searchString));
                    for (int i = 0; i < searchableIntFields.length; i++) {
                        search.add(Restrictions.eq(
                                        searchableIntFields[i],
                                        searchInteger));
                    }
                }
                catch (NumberFormatException nfe) {
                    // We expect exceptions in this case
                }
            }
            if (searchableFields != null) {
                // Search string fields
                searchString
                       = this.getDAOUtils().prepareSearchString(searchString);
                for (int i = 0; i < searchableFields.length; i++) {
                    // Null or empty field names are skipped, so gaps in searchableFields are
                    // allowed.
                    if (searchableFields[i] != null
                         && searchableFields[i].length() > 0) {
                        search.add(Restrictions.ilike(
                                       searchableFields[i],
                                       searchString,
                                       MatchMode.EXACT));
                    }
                }
            }
            // The OR group is ANDed with the assignment or parent restriction added above.
            crit.add(search);
        }

        // The root criteria is returned even in "assigned" mode, where the restrictions were
        // placed on joined subcriteria; those joins stay part of the query.
        return crit;
    }
}
