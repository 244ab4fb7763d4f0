/*
 * Builds and starts a Quartz scheduler when the Struts module starts, and shuts it down on
 * destroy. init gets its properties from loadQuartzProperties, which reads the configured file and
 * fills in any missing datasource driver, URL, user and password from the DAO factory's Hibernate
 * settings. If no properties can be loaded, init returns with no scheduler. If creating the
 * scheduler fails with an error that mentions quartz-jobs-custom.xml, init retries once with only
 * quartz-jobs.xml. The started scheduler gets the servlet context in its own context, starts after
 * a delay, and is published in the servlet context as quartzScheduler.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz initialization/destruction PlugIn.
 */
public class QuartzPlugIn implements PlugIn
{
    static Log log = LogFactory.getLog(QuartzPlugIn.class);

    /**
     * The Quartz component.
     */
    private Scheduler quartzScheduler = null;

    /**
     * Initializes the instance.
     * 
     * @param servlet
     * @param moduleConfig
     * @throws ServletException
     */
    public void init(ActionServlet servlet, ModuleConfig moduleConfig) throws ServletException
    {
        if (log.isInfoEnabled())
        {
            log.info("Initializing Quartz.");
        }
        Properties quartzProperties = null;

        try
        {
            try
            {
                // An I/O failure or a null result (on the next check) ends init without a
                // scheduler, so the module still starts but no jobs run.
                quartzProperties = this.loadQuartzProperties(servlet);
            }
            catch (IOException e)
            {
                log.info("Exception loading Quartz properties file:", e);
                return;
            }

            if (quartzProperties == null)
            {
                log.info("Quartz properties files does not exist in this distribution.");
                return;
            }

            try
            {
                // The factory uses only the prepared properties, including any datasource values
                // merged from Hibernate.
                quartzScheduler = new StdSchedulerFactory(quartzProperties).getScheduler();
            } catch (SchedulerException se)
            {
                // Only errors that mention quartz-jobs-custom.xml are retried. Any other error is
                // rethrown to the outer catch, which logs it.
                if ((se.getMessage() != null) && 
                        (se.getMessage().contains("quartz-jobs-custom.xml")))
                {
                    log.warn(se.getMessage() + " " + 
                            "If you have upgraded to 3.3.1 or later, add classes/quartz-jobs-custom.xml to avoid this warning.");
                    // The job initializer is limited to quartz-jobs.xml. If the second attempt
                    // also fails, its exception goes to the outer catch.
                    quartzProperties.setProperty("org.quartz.plugin.jobInitializer.fileNames", "quartz-jobs.xml");                
                    quartzScheduler = new StdSchedulerFactory(quartzProperties).getScheduler();
                } else
                {
                    throw se;
                }
            }
            // Jobs that read the scheduler context can reach the servlet context under the key
            // servletContext.
            quartzScheduler.getContext().put("servletContext", servlet.getServletContext());
            // Quartz's startDelayed counts in seconds, so jobs begin five minutes after startup
            // unless ssStartupDelay overrides this.
            int startupDelay = 300;
            if (quartzScheduler.getContext().get("ssStartupDelay") != null)
            {
                try
                {
                    // The override must be a numeric String, for example "60" for one minute. A
                    // non-numeric or non-String value falls back to 300.
                    startupDelay = Integer.parseInt((String)quartzScheduler.getContext().get("ssStartupDelay"));
                }
                catch(Exception ex)
                {
                    startupDelay = 300;
                }
            }
            quartzScheduler.startDelayed(startupDelay);
            
            servlet.getServletContext().setAttribute("quartzScheduler", quartzScheduler);
        }
        catch (SchedulerException e)
        {
            log.error("Error initializing Quartz: ", e);
        }
    }

    /**
     * Shuts down the active scheduler instance.
     */
    public void destroy()
    {
        try
        {
        	// If init returned early, quartzScheduler is still null; the exception this causes is
        	// caught and logged below.
        	quartzScheduler.shutdown(true);
        }
        catch (Exception ex)
        {
        	log.error("Exception stopping the scheduler. ", ex);
        }
    }

    /**
     * Load the quartz config file.
     * 
     * @param servlet
     * @throws IOException
     */
    private Properties loadQuartzProperties(ActionServlet servlet) throws IOException
    {
        // This may be null, and then no Hibernate values are merged.
        DAOFactory daoFactory = (DAOFactory)servlet.getServletContext().getAttribute("daoFactory");

        String quartzPropertiesFile = "quartz.properties";
        // The quartz.configuration system property, when set, replaces the default file name.
        if (System.getProperty("quartz.configuration") != null)
        {
            quartzPropertiesFile = System.getProperty("quartz.configuration");
        }
        
        Properties quartzProperties = AppUtils.loadProperties(quartzPropertiesFile, servlet.getServletContext());

        // Merging happens only when the file loaded and Hibernate settings are available. A null
        // result is returned unchanged and init treats it as a missing file.
        if (quartzProperties != null && daoFactory != null && daoFactory.getHibernateSettings() != null)
        {
            Properties hibernateProperties = daoFactory.getHibernateSettings();
            // Driver and job-store delegate are filled in only when the file names no driver. The
            // delegate is picked by substring: a driver class such as org.postgresql.Driver
            // selects PostgreSQLDelegate, one containing "oracle" selects OracleDelegate, and any
            // other leaves the file's delegate setting as it is.
            if (quartzProperties.getProperty("org.quartz.dataSource.myDS.driver") == null)
            {
                quartzProperties.setProperty("org.quartz.dataSource.myDS.driver", hibernateProperties
                        .getProperty("hibernate.connection.driver_class"));
                if (hibernateProperties.getProperty("hibernate.connection.driver_class").contains(
                        "postgresql"))
                {
                    quartzProperties.setProperty("org.quartz.jobStore.driverDelegateClass",
                            "org.quartz.impl.jdbcjobstore.PostgreSQLDelegate");
                }
                else if (hibernateProperties.getProperty("hibernate.connection.driver_class").contains(
                        "oracle"))
                {
                    quartzProperties.setProperty("org.quartz.jobStore.driverDelegateClass",
                            "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate");
                }
            }
            // Each of URL, user and password is copied separately and only when absent, so values
            // given in the Quartz file always win.
            if (quartzProperties.getProperty("org.quartz.dataSource.myDS.URL") == null)
            {
                quartzProperties.setProperty("org.quartz.dataSource.myDS.URL", hibernateProperties
                        .getProperty("hibernate.connection.url"));
            }
            if (quartzProperties.getProperty("org.quartz.dataSource.myDS.user") == null)
            {
                quartzProperties.setProperty("org.quartz.dataSource.myDS.user", hibernateProperties
                        .getProperty("hibernate.connection.username"));
            }
            if (quartzProperties.getProperty("org.quartz.dataSource.myDS.password") == null)
            {
                quartzProperties.setProperty("org.quartz.dataSource.myDS.password", hibernateProperties
                        .getProperty("hibernate.connection.password"));
            }
        }

        return quartzProperties;
    }
}
