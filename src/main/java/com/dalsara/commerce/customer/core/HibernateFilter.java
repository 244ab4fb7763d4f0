/*
 * Servlet filter that wraps each non-static request in Hibernate session handling, using the DAO
 * factory stored in the servlet context under "daoFactory". Before the chain runs, it closes any
 * session the factory still holds. After the chain, in a finally block, it commits any open
 * transaction, closes the session and clears the per-thread request log. init must run first,
 * because doFilter reaches the factory through the stored FilterConfig.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.daos.core.AppRevisionListener;
import com.dalsara.commerce.daos.core.HibernateDAOFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;

/**
 * Controls transactions and session life cycle for applications that use
 * Hibernate.
 */
public class HibernateFilter extends BaseFilter implements Filter
{

  private static Log log = LogFactory.getLog(HibernateFilter.class);
  private FilterConfig filterConfig = null;

  /* (non-Javadoc)
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  public void init(FilterConfig filterConfig) throws ServletException
  {
      this.filterConfig = filterConfig;
  }

  /* (non-Javadoc)
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  public void doFilter(
      ServletRequest request,
      ServletResponse response,
      FilterChain chain)
      throws IOException, ServletException
  {
  	
  	HttpServletRequest req = (HttpServletRequest) request;
  	
  	// Static requests skip all session work, including the cleanup in finally, and go straight
  	// down the chain.
  	if(isStaticRequest(req))
  	{
  		chain.doFilter(request, response);
  		return;
  	}
  	
      if (log.isDebugEnabled())
      {
          log.debug("HibernateFilter in effect.");
      }

      HibernateDAOFactory daoFactory = null;
      daoFactory = (HibernateDAOFactory)filterConfig.getServletContext().getAttribute("daoFactory");
      
      if(daoFactory != null)
      {
          if (log.isInfoEnabled())
          {
              log.info("Checking if previous session wasn't closed.");
          }
          
          // Clears any session the factory still holds, so this request starts without one.
          daoFactory.closeSession();
      }
      
      // chainCompleted stays false when the chain throws. In that case a commit failure is only
      // logged, and the chain's own exception propagates unchanged.
      boolean chainCompleted = false;
      HibernateException commitFailure = null;
      try
      {
      	
          chain.doFilter( request, response );
          chainCompleted = true;
          
      }
      finally
      {
          if (log.isDebugEnabled())
          {
              log.debug("Cleaning up Hibernate transaction and session.");
          }

          if (daoFactory != null)
          {
              if (log.isDebugEnabled())
              {
                  log.debug("Committing Hibernate transaction (if still open).");
              }
              
              //Commit the transaction if it is still open
              try
              {
              	// A failed commit is held back so that the session close still runs and an
              	// exception from the chain is not replaced.
              	daoFactory.commitTransaction();
              }
              catch(HibernateException he)
              {
              	log.error("Hibernate transaction commit failed.", he);
              	commitFailure = he;
              }
          }

          // Closing comes after the commit attempt so the transaction ends before its session, and
          // it runs even after a failed commit.
          if (daoFactory != null)
          {
              if (log.isDebugEnabled())
              {
                  log.debug("Closing Hibernate session (if open).");
              }
              
              daoFactory.closeSession();
          }
          
          //Reset the RequestLog
          AppRevisionListener.setRequestLogForThread(null);
          
          // Thrown last, after the session is closed and the request log cleared, and only when
          // the chain itself finished normally.
          if (chainCompleted && commitFailure != null)
          {
              throw new ServletException("Hibernate transaction commit failed.", commitFailure);
          }
          
      }
      
  }

  /* (non-Javadoc)
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy()
  {
  }

}
