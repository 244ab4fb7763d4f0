/*
 * Creates and seeds the database from per-module SQL script files, and creates or refreshes the
 * superuser administrator. processInitialization opens a session and passes it to
 * doWorkToSetConnection. It then runs each module's scripts in order through processFile, which
 * splits a script into statements and executes them on the connection from getConnection, so
 * processFile relies on that connection being set first. processInitialization commits on that
 * JDBC connection. processAdministratorInstall works through Hibernate DAOs instead and commits
 * through the DAO factory's transaction.
 */
package com.dalsara.commerce.daos.installer;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.administrator.AdministratorBean;
import com.dalsara.commerce.businessobjects.administrator.AdministratorRole;
import com.dalsara.commerce.businessobjects.administrator.AdministratorRoleBean;
import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.businessobjects.administrator.RoleBean;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.SettingsBean;
import com.dalsara.commerce.daos.administrator.AdministratorDAO;
import com.dalsara.commerce.daos.administrator.AdministratorDAOHibernate;
import com.dalsara.commerce.daos.administrator.RoleDAO;
import com.dalsara.commerce.daos.administrator.RoleDAOHibernate;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOUtils;
import com.dalsara.commerce.daos.core.DAOUtilsImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Installer DAO that reuses the DAO factory, app settings and connection held by BaseDAO.
 */
public class InstallerDAOBasic extends BaseDAO
{
  static Log log = LogFactory.getLog(InstallerDAOBasic.class);

  /**
   * moduleList is a comma-separated list of directory names under pathToResources. For example,
   * "core,order" with database type "MySQL" runs core/create_mysql.sql, core/insert.sql,
   * order/create_mysql.sql and order/insert.sql, then optional test data, then product/insert.sql,
   * then the audit seed script.
   */
  public void processInitialization(String moduleList, String pathToResources, boolean insertTestData) throws Exception
  {
    //Loop through all modules in list and insert tables and initial data
    if(log.isInfoEnabled()) log.info("Processing database initialization.");
    getDaoFactory().startSession();

    //Set up the JDBC connection from the current session
    doWorkToSetConnection(getDaoFactory().getSession());

    // Names are not trimmed, so "core, order" looks in a directory named " order"; an empty list
    // yields one empty module name.
    String[] createScripts = moduleList.split(",");
    try
    {
      for(int i = 0; i < createScripts.length; i++)
      {
        String module = createScripts[i];
        String pathToScript = pathToResources + System.getProperty("file.separator") + module +
          System.getProperty("file.separator") + "create_" +
          getDaoFactory().getDatabaseType().toLowerCase() + ".sql";
        if(log.isDebugEnabled()) log.debug("Path to script: " + pathToScript);
        File createFile = new File(pathToScript);
        // A missing create script is skipped without any message, so a misspelled module only
        // produces the debug path line.
        if(createFile.exists())
          processFile(pathToScript);
        //Load insert.sql for all modules except product
        if(!module.equals("product"))
        {
          // The product module's insert.sql is held back here and run after the loop, once any
          // test data is in.
          pathToScript = pathToResources + System.getProperty("file.separator") + module +
            System.getProperty("file.separator") + "insert.sql";
          File insertFile = new File(pathToScript);
          if(insertFile.exists())
          {
            if(log.isDebugEnabled()) log.debug("Path to script: " + pathToScript);
            processFile(pathToScript);
          }
        }
      }
      //Insert test data if requested
      if(insertTestData)
      {
        // Unlike the other scripts, the test data file is not checked for existence, so a missing
        // file makes FileReader throw and the commit below never runs.
        String pathToScript = pathToResources + System.getProperty("file.separator") + "product" +
          System.getProperty("file.separator") + "testData_" +
          getDaoFactory().getDatabaseType().toLowerCase() + ".sql";
        if(log.isDebugEnabled()) log.debug("Path to script: " + pathToScript);
        processFile(pathToScript);
      }

      //Load initial product data
      String pathToScript = pathToResources + System.getProperty("file.separator") + "product" +
        System.getProperty("file.separator") + "insert.sql";
      // Product inserts run last among the module scripts, after every module's tables exist.
      File insertFile = new File(pathToScript);
      if(insertFile.exists())
      {
        if(log.isDebugEnabled()) log.debug("Path to script: " + pathToScript);
        processFile(pathToScript);
      }
      
      // Seed audit tables if Envers is enabled
      String enableEnvers = getDaoFactory().getHibernateSettings().getProperty("hibernate.listeners.envers.autoRegister");
      // Only the exact lowercase string "true" enables the audit seeding; a missing property or
      // "TRUE" skips it.
      if( enableEnvers!=null && enableEnvers.equals("true") )
      {
      	  String pathToSeedScript = pathToResources + System.getProperty("file.separator") + "envers" + System.getProperty("file.separator") + "seed_audit_tables.sql";
	      File seedFile = new File( pathToSeedScript );
	      if( seedFile.exists() )
	      {
	      	if( log.isDebugEnabled() ) log.debug("Path to script: "+ pathToSeedScript);
	      	processFile( pathToSeedScript );
	      }
      }

	}
    catch(Exception e)
    {
      // The exception is passed on unchanged, which skips the commit below.
      throw e;
    }
    // Commits on the raw JDBC connection, not through the DAO factory transaction used by
    // processAdministratorInstall.
    getConnection().commit();
  }

  /**
   * parameters must supply administratorUserName, administratorPassword,
   * administratorEncryptionType and twoWayKeyFile. Settings and app settings are built here by
   * hand rather than loaded, with the one-way algorithm fixed to sha256. The lookup by user name
   * decides between inserting a new administrator linked to the superuser role and resetting an
   * existing one's password.
   */
  public void processAdministratorInstall(Map parameters) throws Exception
  {
    if(log.isInfoEnabled()) log.info("Processing administrator insert.");
    Administrator administrator = new AdministratorBean();
    administrator.setUserName( (String) parameters.get("administratorUserName") );
    administrator.setDecryptedPassword( (String) parameters.get("administratorPassword") );
    administrator.setIsActive(true);
    AdministratorDAO administratorDAO = new AdministratorDAOHibernate();
    Settings settings = new SettingsBean();
    settings.setMap(new HashMap());
    settings.getMap().put("administratorEncryptionType", (String) parameters.get("administratorEncryptionType"));
    settings.getMap().put("oneWayEncryptionAlgorithm", "sha256");
    Properties appSettings = new Properties();
    appSettings.setProperty("twoWayKeyFile", (String) parameters.get("twoWayKeyFile"));
    DAOUtils daoUtils = new DAOUtilsImpl();
    administratorDAO.setDaoFactory(getDaoFactory());
    administratorDAO.setSettings(settings);
    administratorDAO.setAppSettings(appSettings);
    administratorDAO.setDAOUtils(daoUtils);
    administratorDAO.setAdministrator(administrator);
    Role role = new RoleBean();
    role.setCode("superuser");
    RoleDAO roleDAO = new RoleDAOHibernate();
    roleDAO.setDaoFactory(getDaoFactory());
    roleDAO.setRole(role);

    // The null check below treats a null administrator after this lookup as "not found", which is
    // why the bean is set on the DAO again before inserting.
    administratorDAO.loadAdministratorByUserName();
    roleDAO.loadRoleFromCode();
    if(administratorDAO.getAdministrator() == null)
    {
      administratorDAO.setAdministrator(administrator);
      administratorDAO.insertAdministrator();
      // Links the newly inserted administrator to the superuser role loaded by code above.
      AdministratorRole ar = new AdministratorRoleBean();
      ar.setAdministrator(administratorDAO.getAdministrator());
      ar.setRole(roleDAO.getRole());
  
      // The link is added to the role's own collection of administrator roles; nothing in this
      // method saves it separately.
      Collection administratorRoles = roleDAO.getRole().getAdministratorRoles();
      if(administratorRoles == null) administratorRoles = new LinkedHashSet();
      administratorRoles.add(ar);
    }
    else
    {
      // For an existing account only the password is replaced; the active flag and other fields
      // keep their stored values.
      administratorDAO.getAdministrator().setDecryptedPassword( (String) parameters.get("administratorPassword") );
      administratorDAO.updateAdministrator();
    }

    // Both the insert path and the update path are made permanent by this single commit.
    getDaoFactory().commitTransaction();
  }

  /**
   * A statement ends on a line whose last character is ";"; a line ending in "; " with trailing
   * spaces does not end one. Lines inside a statement are joined with "\n". For example, "CREATE
   * TABLE ssc_x (" and "id INT);" become "CREATE TABLE ssc_x (\nid INT)". Any text after the last
   * terminated statement is never executed.
   */
  public void processFile(String pathToScript) throws Exception
  {
    String tablePrefix = null;
    if(getAppSettings() != null) tablePrefix = getAppSettings().getProperty("databaseTablePrefix");
    BufferedReader br = new BufferedReader(new FileReader(pathToScript));
    StringBuffer contents = new StringBuffer();
    String line;
    while((line = br.readLine()) != null)
    {
      contents.append(line);
      if(line.endsWith(";"))
      {
        // Execute statement here
        String statementString = contents.toString();
        // Drops the trailing semicolon before the statement is sent to JDBC.
        statementString = statementString.substring(0, statementString.length()-1);
        if(log.isDebugEnabled()) log.debug(getDaoFactory().getHibernateSettings().getProperty("hibernate.dialect"));
        // The match is case-sensitive on the trimmed text, so "create table" is not given the
        // engine suffix. The suffix is added only when the Hibernate dialect name contains
        // "InnoDB".
        if(statementString.trim().startsWith("CREATE TABLE") &&
          getDaoFactory().getHibernateSettings() != null &&
          getDaoFactory().getHibernateSettings().getProperty("hibernate.dialect") != null &&
          getDaoFactory().getHibernateSettings().getProperty("hibernate.dialect").indexOf("InnoDB") != -1) statementString += " ENGINE=InnoDB";
        // Every occurrence of "ssc" is replaced, not only table-name prefixes. With prefix "shop",
        // "CREATE TABLE ssc_x" becomes "CREATE TABLE shop_x", but any other "ssc" in names or data
        // changes too.
        if(tablePrefix != null && ! tablePrefix.equals("ssc")) statementString = statementString.replaceAll("ssc", tablePrefix);

        Statement statement = null;
        try
        {
          // Each statement gets its own statement object, which is closed in finally whether
          // execution succeeds or not.
          statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          statement.execute(statementString);
        }
        catch (Exception e)
        {
          if(log.isErrorEnabled()) log.error("Error processing statement: " + statementString + ": " + e.toString() + " Current line: " + line, e);
          // Only the text of the cause is kept in the new exception, and the first failing
          // statement stops the rest of the script.
          throw new Exception("Error processing statement: " + statementString + " Error was: " + e.toString());
        }
        finally
        {
          try
          {
            if(statement != null) statement.close();
          }
          catch(SQLException sqle)
          {
            log.error("Error closing statement: " + sqle.toString(), sqle);
          }
        }
        if(log.isDebugEnabled()) log.debug(statementString);
        // Starts an empty buffer for the next statement.
        contents = new StringBuffer();
      }
      else contents.append("\n");
    }
    br.close();
  }
}
