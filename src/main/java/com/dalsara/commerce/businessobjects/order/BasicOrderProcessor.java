package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.events.ChangedOrderEvent;
import com.dalsara.commerce.businessobjects.events.ChangingOrderEvent;
import com.dalsara.commerce.daos.order.OrderDAO;
import com.dalsara.commerce.daos.order.OrderGatewayDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of OrderProcessor
 */

public class BasicOrderProcessor extends BaseBusinessProcessor implements OrderProcessor {

	static Log log = LogFactory.getLog( BasicOrderProcessor.class );

	/**
	 * Load all the Country and State information from the database
	 * @return StatesAndCountries All the Country and State information
	 */
	public StatesAndCountries loadStatesAndCountries() throws Exception {
		// The implementer bean is passed to the DAO to be filled. The returned instance is the one
		// used afterwards.
		StatesAndCountries statesAndCountries = (StatesAndCountries)getBusinessObjectFactory().createObject( "statesAndCountriesImplementer" );
		
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );		
        statesAndCountries = orderGatewayDAO.loadStatesAndCountries( statesAndCountries );

        Collection countries = statesAndCountries.getCountries();
        if ( countries != null ) {
	        // Build code-keyed lookup maps. If two entries share a code, the later one wins. A
	        // null list leaves its map unset rather than empty.
	        statesAndCountries.setCountryMap( new HashMap() );
	        for ( Iterator i = countries.iterator(); i.hasNext(); ) {
	            Country c = (Country)i.next();
	            statesAndCountries.getCountryMap().put( c.getCode(), c );
	        }
        }
        Collection states = statesAndCountries.getStates();
        if ( states != null ) {
	        statesAndCountries.setStateMap( new HashMap() );
	        for ( Iterator i = states.iterator(); i.hasNext(); ) {
	            State s = (State)i.next();
	            statesAndCountries.getStateMap().put( s.getCode(), s );
	        }
        }
        return statesAndCountries;
	}

	/**
	 * @return Collection of dashboard statistics
	 */
	public Collection loadDashboardStatistics() throws Exception {
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadDashboardStatistics();
	}

	/**
	 * @return Collection of incomplete orders statistics
	 */
	public Collection loadIncompleteOrdersStatistics() throws Exception {
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadIncompleteOrdersStatistics();
	}

	/**
	 * Delete incomplete orders
	 * @return number of orders deleted
	 * @throws Exception
	 */
	public int deleteIncompleteOrders(Map parameters) throws Exception {
		
        // The log line needs an administrator for the user name, so nothing is logged for
        // non-admin callers.
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Deleting incomplete orders" );
        }
        
        OrderGatewayDAO dao = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return dao.deleteIncompleteOrders(true, parameters);
	}
	
	/**
	 * Load orders based on search options
	 * @param parameters
	 * @return the orders found and their count
	 * @throws Exception
	 */
	public Map loadOrdersAndCount(Map parameters) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Loading orders and count" );
        }
        
        OrderGatewayDAO gatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );        
        return gatewayDAO.loadOrdersAndCount( parameters );
	}
	
	/**
	 * Add an order
	 * @return HashMap that includes the newly inserted Order at a newRecord key
	 */
	public Map addOrder( Map parameters ) throws Exception {
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Adding Order" );
        }
        
        // create empty order and old structure
        Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
        // Snapshot the blank order's properties before the ChangingOrderEvent and copyProperties
        // run, so the ChangedOrderEvent handlers receive the values as they were before this add.
        Map originalParameters = BeanUtils.describe( order );

        // post ChangingOrderEvent
        Map results = this.postChangingOrderEvent( order, parameters );
        
        // update order values
        BeanUtils.copyProperties( order, parameters );
        
        // Link a Customer stub only for a real id. A null or 0 customerID leaves the order without
        // a customer.
        if ( order.getCustomerID() != null && order.getCustomerID().intValue() != 0 ) {
            Customer customer = (Customer)getBusinessObjectFactory().createObject( Customer.class );
            customer.setCustomerID( order.getCustomerID() );
            order.setCustomer( customer );
        }

        OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );

        orderDAO.setOrder( order );
        orderDAO.insertOrder( true );

        // post ChangedOrderEvent
        results.putAll( this.postChangedOrderEvent( order, originalParameters ) );
        
        // Callers read the inserted order from the "newRecord" key. It is taken from the DAO after
        // insertOrder, not from the local variable.
        results.put( "newRecord", orderDAO.getOrder() );
        
        return results;
	}

	/**
	 * Load an order based on its orderID
	 * @param parameters Map with orderID key
	 * @return Order
	 * @throws Exception
	 */
	public Order loadOrderFromID(Map parameters) throws Exception {
		// ConvertUtils accepts orderID as a String or a number. The result is unboxed, so a value
		// it cannot convert fails here.
		return loadOrderFromID( ((Integer)ConvertUtils.convert( parameters.get( "orderID" ), Integer.class )).intValue() );
	}
	
	/**
	 * Alternate loadOrderFromID taking the orderID directly
	 */
	public Order loadOrderFromID( int orderID ) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Loading order from id" );
        }
        
        Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
        OrderDAO dao = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );
        order.setOrderID( orderID );
        dao.setOrder( order );
        dao.loadOrderFromID();
        return dao.getOrder();
	}

	/**
	 * Load an order based on its orderNumber
	 * @param parameters Map with orderNumber key
	 * @return Order
	 * @throws Exception
	 */
	public Order loadOrderFromNumber(Map parameters) throws Exception {
        // orderNumber must be a String holding an integer. A missing key or a non-String value
        // throws.
        return loadOrderFromNumber( new Integer( (String)parameters.get( "orderNumber" )).intValue() );
	}

	/**
	 * Alternate loadOrderFromNumber taking the orderNumber directly
	 */
	public Order loadOrderFromNumber(int orderNumber) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Loading order from orderNumber" );
        }
        Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
        OrderDAO dao = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );
        order.setOrderNumber( orderNumber );
        dao.setOrder( order );
        dao.loadOrderFromNumber();
        return dao.getOrder();
	}

	/**
	 * Edit an order
	 * @return HashMap that includes the newly updated Order at a updatedRecord key
	 */
	public Map editOrder(Map parameters) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Editing Order" );
        }
        
        // load order and old structure
        Order order = null;
        // The orderID lookup takes precedence. orderNumber is tried only when orderID is absent or
        // when the orderID lookup returned no order.
        if ( parameters.get( "orderID" ) != null ) {
        	order = this.loadOrderFromID( parameters );
        }
        if ( order == null && parameters.get( "orderNumber" ) != null ) {
        	order = this.loadOrderFromNumber( parameters );
        }
        // Capture the loaded order's properties before the ChangingOrderEvent is posted and the
        // incoming parameters are copied on. The ChangedOrderEvent compares against this snapshot,
        // so moving this line later would hide the change from its handlers. If neither lookup
        // found an order, order is still null here.
        Map originalParameters = BeanUtils.describe( order );
        
        // post ChangingOrderEvent
        Map results = this.postChangingOrderEvent( order, parameters );
        
        // update values
        BeanUtils.copyProperties( order, parameters );
        // formCustomerID has three outcomes. A non-empty value other than "0" links a new Customer
        // stub and sets customerID. "" or "0" detaches the customer. An absent key leaves whatever
        // copyProperties set. The value must parse as an integer, otherwise a
        // NumberFormatException is thrown.
        if ( parameters.get( "formCustomerID" ) != null && ! parameters.get( "formCustomerID" ).equals( "" ) && ! parameters.get( "formCustomerID" ).equals( "0" ) ) {
            int customerID = new Integer( (String)parameters.get( "formCustomerID" ));
            Customer customer = (Customer)getBusinessObjectFactory().createObject( Customer.class );
            customer.setCustomerID( customerID );
            order.setCustomer( customer );
            order.setCustomerID( customerID );
        } else if ( parameters.get( "formCustomerID" ) != null && ( parameters.get( "formCustomerID" ).equals( "" ) || parameters.get( "formCustomerID" ).equals( "0" ) ) ) {
        	// Only the Customer reference is cleared here; customerID keeps whatever value
        	// copyProperties gave it.
        	order.setCustomer( null );
        }
    
        // update order
        OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );
        orderDAO.setOrder( order );
        orderDAO.updateOrder( true );
        
        // post ChangedOrderEvent

        results.putAll( this.postChangedOrderEvent( order, originalParameters ) );
        
        // Callers read the saved order from the "updatedRecord" key, alongside any results the two
        // events added.
        results.put( "updatedRecord", orderDAO.getOrder() );

        return results;
	}
	
	/**
	 * Posts a ChangingOrderEvent carrying the Order along with the incoming parameters.
	 * It's up to the processor handling the event to update the Order properties as necessary.
	 * @param order the Order about to be changed
	 * @param parameters HashMap of incoming parameters
	 * @return the processed event's results
	 * @throws Exception
	 */
	public Map postChangingOrderEvent( Order order, Map parameters ) throws Exception {
		
		Map results = new HashMap();
		
    	// Handlers receive the order together with the raw incoming parameters before anything has
    	// been copied onto it. They may write into the shared results map or replace it, so
    	// event.getResults() is returned rather than the local map.
    	ChangingOrderEvent event = (ChangingOrderEvent)getBusinessObjectFactory().createObject( "changingOrderEventImplementer" );
    	event.setBusinessProcessor( this );
    	event.setOrder( order );
    	event.setIncomingParameters( parameters );
    	event.setResults( results );
    	getEventBus().post( event );
		
    	return event.getResults();
	}
	
	/**
	 * Posts a ChangedOrderEvent carrying the Order along with its original properties.
	 * It's up to the processor handling the event to act on the change as necessary.
	 * @param order the changed Order
	 * @param parameters BeanUtils described Order prior to updating
	 * @return the processed event's results
	 * @throws Exception
	 */
	public Map postChangedOrderEvent( Order order, Map parameters ) throws Exception {
		
		Map results = new HashMap();
		
    	// The original parameters are the BeanUtils.describe snapshot taken before the update, so
    	// handlers can tell which properties changed.
    	ChangedOrderEvent event = (ChangedOrderEvent)getBusinessObjectFactory().createObject( "changedOrderEventImplementer" );
    	event.setBusinessProcessor( this );
    	event.setOrder( order );
    	event.setOriginalParameters( parameters );
    	event.setResults( results );
    	getEventBus().post( event );
		
    	return event.getResults();
	}
	
	/**
	 * Edit and delete multiple orders at once.
	 * @param parameters the orders to edit or delete
	 * @return HashMap of results
	 */
	public Map editDeleteOrders(Map parameters) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Editing/deleting multiple orders" );
        }
        
        OrderGatewayDAO dao = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class);
        Map results = dao.editDeleteOrders( parameters, this.getBusinessObjectFactory() );
        return results;
		
	}
	
	public void deleteOrder( Map parameters ) throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	String code = (String)parameters.get( "orderNumber" );
        	log.info( getUser().getAdministrator().getUserName() + ": Deleting order: " + code );
        }
        Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
    	BeanUtils.copyProperties( order, parameters );
        OrderDAO dao = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class);
        dao.setOrder( order );
        dao.deleteOrder(true);
	}

	/**
	 * Load the order details with formatting applied
	 * @param orderNumber
	 * @return Order
	 * @throws Exception
	 */
	public Order loadOrderDetails( int orderNumber ) throws Exception {
		
		if ( log.isDebugEnabled() ) {
			log.debug( "Getting order details for order number: " + orderNumber );
		}
		
    	Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
    	order.setOrderNumber( new Integer( orderNumber ));
    	OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );
    	orderDAO.setOrder( order );
    	orderDAO.loadOrderFromNumber();
    	
    	if ( orderDAO.getOrder() != null ) {
    		// Formatting for the user's locale and the configured currency is applied only when an
    		// order was found. Otherwise null is returned.
    		orderDAO.getOrder().addFormatting( getUser().getLocale(), getSettings().getValue( "currencyCode" ));
    	}
    	return orderDAO.getOrder();
	}

	/**
	 * clone the Order based on passed in Order.
	 * @param order to duplicate
	 * @return the duplicated Order, or null if order is null
	 * @throws Exception
	 */
	public Order duplicateOrder( Order order ) throws Exception {
		
		if ( log.isInfoEnabled() ) {
			log.info( "Duplicating order" );
		}
		
		if ( order != null ) {
		
			Order dupeOrder = (Order)getBusinessObjectFactory().createObject( Order.class );
			// Add values from order
			BeanUtils.copyProperties( dupeOrder, order );
			// Clear the identity and completion state so the copy is stored as a new, incomplete
			// order. A zero orderID and a null orderNumber mark it as not yet inserted.
			dupeOrder.setOrderID(0);
			dupeOrder.setOrderNumber(null);
			dupeOrder.setCompleted(null);

			// Add discounts not associated with skus
			if ( order.getOrderDiscounts() != null ) {
				dupeOrder.setOrderDiscounts( new LinkedHashSet() );
				
				for ( Iterator h = order.getOrderDiscounts().iterator(); h.hasNext(); ) {
					OrderDiscount discount = (OrderDiscount) h.next();
					
					// Skip discounts applying to skus
					if ( ! discount.getItemsAppliesType().equals( "[skus]" )) {
						// Discounts with itemsAppliesType "[skus]" are skipped at the order level.
						// The item-level copies below add such discounts to both the item and the
						// order set, so copying them here as well would add them twice.
						OrderDiscount dupeDiscount = (OrderDiscount)getBusinessObjectFactory().createObject( "orderDiscountImplementer" );
						BeanUtils.copyProperties( dupeDiscount, discount );
						dupeDiscount.setOrderDiscountID( 0 );
						dupeDiscount.setOrderID( 0 );
						dupeDiscount.setOrder( dupeOrder );
						dupeOrder.getOrderDiscounts().add( dupeDiscount );
					}
				}
			}

			// Add order shipping rules not associated with skus
			if ( order.getOrderShippingRules() != null ) {
				dupeOrder.setOrderShippingRules( new LinkedHashSet() );
				
				for ( Iterator h = order.getOrderShippingRules().iterator(); h.hasNext(); ) {
					OrderShippingRule osr = (OrderShippingRule) h.next();
					
					// Skip rules tied to an order item
					if ( osr.getOrderItem() == null ) {
						// Rules with an order item are skipped here because the item loop below
						// copies them and adds them to the order set.
						OrderShippingRule dupeOSR = (OrderShippingRule)getBusinessObjectFactory().createObject( "orderShippingRuleImplementer" );
						BeanUtils.copyProperties( dupeOSR, osr );
						dupeOSR.setOrderShippingRuleID( 0 );
						dupeOSR.setOrderID( 0 );
						dupeOSR.setOrder( dupeOrder );
						dupeOrder.getOrderShippingRules().add( dupeOSR );
					}
				}
			}

			if ( order.getOrderDeliveryCollection() != null ) {
				dupeOrder.setOrderDeliveryCollection( new LinkedHashSet() );
				for ( Iterator i = order.getOrderDeliveryCollection().iterator(); i.hasNext(); ) {
					OrderDelivery od = (OrderDelivery) i.next();
					
					OrderDelivery dupeOD = (OrderDelivery)getBusinessObjectFactory().createObject( "orderDeliveryImplementer" );
					BeanUtils.copyProperties( dupeOD, od );
					dupeOD.setOrderDeliveryID( 0 );
					// Every copied child gets ID 0 and points to the new parent objects, so an
					// insert creates new rows instead of reusing the source order's rows.
					dupeOD.setOrderID( 0 );
					dupeOD.setOrder( dupeOrder );
					// The copied delivery starts out undelivered.
					dupeOD.setDelivered( null );
					dupeOrder.getOrderDeliveryCollection().add( dupeOD );
					
					if ( od.getOrderItemCollection() != null ) {
						dupeOD.setOrderItemCollection( new LinkedHashSet() );
						
						for ( Iterator j = od.getOrderItemCollection().iterator(); j.hasNext(); ) {
							OrderItem oi = (OrderItem) j.next();
							
							// Inactive items are dropped from the copy. Their attributes,
							// discounts and shipping rules are dropped with them.
							if ( oi.getIsActive() == false ) {
								continue;
							}
							
							OrderItem dupeOI = (OrderItem)getBusinessObjectFactory().createObject( "orderItemImplementer" );
							
							BeanUtils.copyProperties( dupeOI, oi );
							
							dupeOI.setOrderItemID( 0 );
							dupeOI.setOrderID( 0 );
							dupeOI.setOrder( dupeOrder );
							dupeOI.setOrderDeliveryID( 0 );
							dupeOI.setOrderDelivery( dupeOD );
							// Discounts copied by copyProperties are cleared here. The item's
							// discounts are rebuilt below through getOrderDiscounts, with links to
							// the new objects.
							dupeOI.setDiscounts( null );
							
							dupeOD.getOrderItemCollection().add( dupeOI );

							if ( oi.getOrderItemAttributes() != null ) {
								dupeOI.setOrderItemAttributes( new LinkedHashSet() );
								
								for ( Iterator k = oi.getOrderItemAttributes().iterator(); k.hasNext(); ) {
								    OrderItemAttribute oia = (OrderItemAttribute)k.next();
								    
								    OrderItemAttribute dupeOIA = (OrderItemAttribute)getBusinessObjectFactory().createObject( OrderItemAttribute.class );
									BeanUtils.copyProperties( dupeOIA, oia );
								    
								    dupeOIA.setOrderItemAttributeID( 0 );
								    dupeOIA.setOrderItemID( 0 );
								    dupeOIA.setOrderItem( dupeOI );
								    dupeOI.getOrderItemAttributes().add( dupeOIA );
								}
							}
							
							// Add order item discounts
							if ( oi.getOrderDiscounts() != null ) {
								dupeOI.setOrderDiscounts( new LinkedHashSet() );
								// The order-level set can still be null if the source order had no
								// order discounts, yet item discounts must be added to it too.
								if ( dupeOrder.getOrderDiscounts() == null ) {
									dupeOrder.setOrderDiscounts( new LinkedHashSet() );
								}
								
								for ( Iterator l = oi.getOrderDiscounts().iterator(); l.hasNext(); ) {
									OrderDiscount discount = (OrderDiscount) l.next();
									
									OrderDiscount dupeDiscount = (OrderDiscount)getBusinessObjectFactory().createObject( OrderDiscount.class );
									BeanUtils.copyProperties( dupeDiscount, discount );
									dupeDiscount.setOrderDiscountID( 0 );
									dupeDiscount.setOrderItemID( null );
									dupeDiscount.setOrderItem( dupeOI );
									dupeDiscount.setOrderID( 0 );
									dupeDiscount.setOrder( dupeOrder );
									dupeOI.getOrderDiscounts().add( dupeDiscount );
									dupeOrder.getOrderDiscounts().add( dupeDiscount );
								}
							}
							
							// Add order item shipping rules
							if ( oi.getOrderShippingRules() != null ) {
								dupeOI.setOrderShippingRules( new LinkedHashSet() );
								// The same applies to shipping rules: create the order-level set
								// if the source order had none.
								if ( dupeOrder.getOrderShippingRules() == null ) {
									dupeOrder.setOrderShippingRules( new LinkedHashSet() );
								}
								
								for ( Iterator l = oi.getOrderShippingRules().iterator(); l.hasNext(); ) {
									OrderShippingRule osr = (OrderShippingRule) l.next();
									
									OrderShippingRule dupeOSR = (OrderShippingRule)getBusinessObjectFactory().createObject( OrderShippingRule.class );
									BeanUtils.copyProperties( dupeOSR, osr );
									dupeOSR.setOrderShippingRuleID( 0 );
									dupeOSR.setOrderItemID( null );
									dupeOSR.setOrderItem( dupeOI );
									dupeOSR.setOrderID( 0 );
									dupeOSR.setOrder( dupeOrder );
									dupeOI.getOrderShippingRules().add( dupeOSR );
									dupeOrder.getOrderShippingRules().add( dupeOSR );
								}
							}
						}
					}
				}
			}

			// Payments are not carried over. Items are reachable only through the copied
			// deliveries, not through the order's own item collection.
			dupeOrder.setPayments( null );
			dupeOrder.setOrderItemCollection( null );
			
			return dupeOrder;
		}
		return null;
	}

	/**
	 * Loads the saved cart order based on token, refreshes or copies it, and sets it as the user's shopping cart
	 * @param parameters include the autoSavedCartToken for loading
	 * @return HashMap results of reprocessing, or null
	 * @throws Exception
	 */
	public Map loadSavedCartFromToken( Map parameters ) throws Exception {
		
		if ( log.isInfoEnabled() ) {
			log.info( "Loading auto saved cart for token: " + parameters.get( "autoSavedCartToken" ));
		}
		
		// load saved cart
		Order order = (Order)getBusinessObjectFactory().createObject( Order.class );
		order.setAutoSavedCartToken( (String) parameters.get( "autoSavedCartToken" ));
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO( OrderDAO.class );
		orderDAO.setOrder( order );
		orderDAO.loadSavedCartFromToken();
		
		Order savedOrder = getUser().getOrder();
		// Clear the user's current order
		getUser().setOrder( null );
		
		OrderProcessor orderProcessor = (OrderProcessor)getBusinessObjectFactory().createObject( "orderProcessorImplementer" );
		
		if ( getSettings().getValue( "refreshSavedCarts" ).equals( "1" )) {
			// refresh saved cart and set as user's order
			Map results = orderProcessor.reprocessOrder( orderDAO.getOrder() );
			
			// if NULL is returned, no items were added to the cart
			if ( results == null ) {
				getUser().setOrder( savedOrder );
			}
			return results;
		} else {
			// copy saved cart and set as user's order
			Order dupeOrder = orderProcessor.duplicateOrder( orderDAO.getOrder() );
			// The copy is marked "Copied", becomes the user's order, and is inserted as a new
			// record. This branch always returns null.
			dupeOrder.setStatus( "Copied" );
			getUser().setOrder( dupeOrder );
			orderDAO.setOrder( dupeOrder );
			orderDAO.insertOrder( true );
		}
		return null;
	}
	
	/**
     * Reprocess order from autosaved cart in case values have changed
     * @param order the order to reprocess
     * @return results of adding the items to the cart, or null if there were no items
     */
	public Map reprocessOrder( Order order ) throws Exception {

		if ( log.isInfoEnabled() ) {
			log.info( "Reprocessing order now" );
		}
		
		Map parameters = new HashMap();
		Map orderAttributes = new HashMap();

		if ( order != null && order.getOrderDeliveryCollection() != null ) {

			for ( Iterator i = order.getOrderDeliveryCollection().iterator(); i.hasNext(); ) {
				OrderDelivery od = (OrderDelivery)i.next();

				if ( od.getOrderItemCollection() == null || od.getOrderItemCollection().isEmpty() ) {
					continue;
				}
				
				// The quantity and code arrays are parallel and indexed by count, one slot per
				// item of this delivery.
				String[] orderProductQuantities = new String[ od.getOrderItemCollection().size() ];
				String[] orderProductCodes = new String[ od.getOrderItemCollection().size() ];
				int count = 0;

				for ( Iterator j = od.getOrderItemCollection().iterator(); j.hasNext(); ) {
					OrderItem oi = (OrderItem)j.next();
					orderProductQuantities[count] = Integer.toString( oi.getQuantity() );
					orderProductCodes[count] = oi.getCode();
					
					if ( oi.getOrderItemAttributes() != null ) {
					    for ( Iterator k = oi.getOrderItemAttributes().iterator(); k.hasNext(); ) {
					        OrderItemAttribute oia = (OrderItemAttribute)k.next();
					        
					        // Attribute values are keyed by "itemCode|attributeCode". Each array
					        // is indexed by the item's position, so slots for items without that
					        // attribute stay null. For example, with items A and B where only B
					        // has color=red, the key "B|color" maps to [null, "red"].
					        String[] oias = (String[])orderAttributes.get( oi.getCode() + "|" + oia.getAttributeCode() );
					        if ( oias == null ) {
					            oias = new String[od.getOrderItemCollection().size()];
					        }
					        oias[count] = oia.getAttributeValue();
					        
					        orderAttributes.put( oi.getCode() + "|" + oia.getAttributeCode(), oias );
					    }
					}
					count++;
				}
				if ( log.isInfoEnabled() ) {
				    log.info( "orderAttributes: " + orderAttributes );
				}
				parameters.put( "orderProductQuantities", orderProductQuantities );
				parameters.put( "orderProductCodes", orderProductCodes );
				parameters.put( "orderAttributes", orderAttributes );
				parameters.put( "autoSavedCartToken", order.getAutoSavedCartToken() );

				// Only the first delivery that has items is sent to processAddItems; the method
				// returns from inside the loop. An order with no such delivery returns null.
				CartProcessor processor = (CartProcessor)getBusinessObjectFactory().createObject( "cartProcessorImplementer" );
				
				// Just the first delivery in order
				return processor.processAddItems( parameters );
			}
		}
		return null;
	}

	/**
     * Reload the maximum orderID present in database
     * @return the orderID
     */
	public int loadMaxOrderID() throws Exception {
		
        if ( log.isInfoEnabled() && getUser().getAdministrator() != null ) {
        	log.info( getUser().getAdministrator().getUserName() + ": Loading max order ID." );
        }
        
        OrderGatewayDAO gatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );        
        return gatewayDAO.loadMaxOrderID();
	}
	
	/**
	 * @return Collection of incomplete orders with payments
	 */
	public Collection loadIncompleteOrdersWithPayments(Map parameters) throws Exception {
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadIncompleteOrdersWithPayments(parameters);
	}
	
	public Collection<Order> loadCompletedOrdersByDateRange(String startDate, String endDate, Collection<String> ignoreStatuses) throws Exception{
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadCompletedOrdersByDateRange(startDate, endDate, ignoreStatuses);
	};

	public Collection<Order> loadAbandonedCartOrders(String startDate, String endDate, String prevOrdersDate) throws Exception{
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadAbandonedCartOrders(startDate, endDate, prevOrdersDate);
	};
	/**
     * Loads the completed orders by last modified date and current status.
     *
     * @param startDate - start of the last modified date range
     * @param endDate - end of the last modified date range
     * @param currentStatuses - the statuses the orders are selected by
     * 
     * @return - the orders matching the above parameters
     */
	public Collection<Order> loadCompletedOrdersByLastModifiedAndStatuses(String startDate, String endDate, Collection<String> currentStatuses) throws Exception{
		OrderGatewayDAO orderGatewayDAO = (OrderGatewayDAO)getDaoFactory().createDAO( OrderGatewayDAO.class );
        return orderGatewayDAO.loadCompletedOrdersByLastModifiedAndStatuses(startDate, endDate, currentStatuses);
	};

	/**
	 * Processes the order settings and inserts the missing ones
	 * @param parameters Map of incoming parameters
	 * @return The updated Settings
	 * @throws Exception 
	 */
	public Collection processSettings(Map parameters) throws Exception {
		
		if ( log.isInfoEnabled() ) {
			log.info( "About to process order settings." );
		}
		
		// Load Order and Settings
		Order order = (Order)getBusinessObjectFactory().createObject( "orderImplementer" );
		BeanUtils.copyProperties( order, parameters );
		OrderDAO orderDAO = (OrderDAO)getDaoFactory().createDAO( "orderDAOImplementer" );
		orderDAO.setOrder( order );
		Collection settings = orderDAO.loadSettings();
		// The loaded settings and the DAO are put into the caller's parameters map for
		// orderDAO.processSettings.
		parameters.put( "settings", settings );
		parameters.put( "orderDAO", orderDAO );
		
		// Determine new values to insert
		if ( log.isDebugEnabled() ) {
			log.debug( "Determining new order settings to insert." );
		}
		Collection orderSettingsToInsert = new ArrayList();
		String[] codes = (String[])parameters.get( "code" );
		String[] names = (String[])parameters.get( "name" );
		String[] descriptions = (String[])parameters.get( "description" );
		String[] values = (String[])parameters.get( "value" );
		String[] valueTypes = (String[])parameters.get( "valueType" );
		// codes must be present. names, descriptions, values and valueTypes must be at least as
		// long, because they are read at the same index.
		for ( int i = 0; i < codes.length; i++ ) {

			// Check for existing setting
			boolean insert = true;
			for ( Iterator j = settings.iterator(); j.hasNext(); ) {
				OrderSetting setting = (OrderSetting) j.next();
				
				// The loop does not break on a match, so every existing setting with this code is
				// attached to the order.
				if ( setting.getCode().equals( codes[i] ) ) {
					if ( log.isDebugEnabled() ) {
						log.debug( "Existing order setting: " + codes[i] );
					}
					// Existing setting, so let's not re-insert it
					setting.setOrder( order );
					insert = false;
				}
			}

			// New setting, so let's insert it
			if ( insert ) {
				if ( log.isDebugEnabled() ) {
					log.debug( "New order setting: " + codes[i] );
				}
				OrderSetting orderSetting = (OrderSetting)getBusinessObjectFactory().createObject( "orderSettingImplementer" );
				// orderID must be present as a numeric String, otherwise parseInt throws.
				orderSetting.setOrderID( Integer.parseInt( (String)parameters.get( "orderID" )));
				orderSetting.setCode( codes[i] );
				orderSetting.setName( names[i] );
				orderSetting.setDescription( descriptions[i] );
				orderSetting.setValueType( valueTypes[i] );
				orderSetting.setType( (String)parameters.get( "type" ));
				
				// Populate the correct value type
				if ( valueTypes[i].equals( "integerValue") || valueTypes[i].equals( "booleanValue") ){
					// Boolean settings are stored as integers, so their value must parse as an
					// int. A valueType that matches no branch leaves every value field unset.
					orderSetting.setIntegerValue( Integer.parseInt( values[i] ));
				} else if ( valueTypes[i].equals( "smallValue") ) {
					orderSetting.setSmallValue( values[i] );
				} else if ( valueTypes[i].equals( "mediumValue") ) {
					orderSetting.setMediumValue( values[i] );
				} else if ( valueTypes[i].equals( "textValue") ) {
					orderSetting.setTextValue( values[i] );
				}
				orderSetting.setOrder( order );
				orderSettingsToInsert.add( orderSetting );
			}
		}
		parameters.put( "orderSettingsToInsert", orderSettingsToInsert );
		
		// Insert new ordersettings
		return orderDAO.processSettings( true, parameters );
	}
	
}
