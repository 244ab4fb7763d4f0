/*
 * Finds the SQL upgrade scripts that apply to this installation and puts them on the request for a
 * page to list. execute reads the stored data version, falling back to 1.0.3, and the database
 * type. collectUpgrades scans the upgrades folder under WEB-INF/classes and parses each script
 * name. It keeps the scripts for this database whose from version is not older than the current
 * one, and addInOrder inserts each into a list sorted by from version. Because of that sorting,
 * the result does not depend on the order in which the folder lists its files.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpgradesAction extends BaseAction{
   static Log log = LogFactory.getLog(UpgradesAction.class);

   public ActionForward execute(
         ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response)
         throws Exception {
      
      //so we can see log entry in server output
      if(log.isDebugEnabled()){log.debug("Starting action.");}
      
      // A fresh BaseForm is built here instead of using the submitted form. It is given the
      // servlet, mapping and request before getSettings and getBusinessObjectFactory are called on
      // it.
      BaseForm baseForm;
      baseForm = new BaseForm();
      baseForm.setServlet(this.getServlet());
      baseForm.initializeProperties(mapping, request);

      //we'll use this later to enable/disable editing
      if(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("upgradesEdit")) {
         // Any one of the three roles grants editing, and the flag is stored as the string "true"
         // or "false".
         request.setAttribute("editPermission","true");
      } else {
         request.setAttribute("editPermission","false");           
      }

      // get current version, defaulting to 1.0.3 when none is set
      String currentVersion = baseForm.getSettings().getValue("dataObjectsVersion");
      if(currentVersion == null){currentVersion = "1.0.3";}

      // get upgrades path
      String dbType = baseForm.getBusinessObjectFactory().getDaoFactory().getDatabaseType().toLowerCase();
      // dbType is lowercased because collectUpgrades compares it with the type part of each file
      // name using case-sensitive equals. Only lowercase type names in file names can therefore
      // match.
      String pathToUpgrades = this.getServlet().getServletContext().getRealPath("/WEB-INF/classes/resources/upgrades/");
            
      // get collection of objects that are needed to perform updates
      ArrayList upgrades = collectUpgrades(
         currentVersion, pathToUpgrades, dbType);
      if(log.isDebugEnabled()){log.debug("upgrades: " + upgrades);}
      // Each element is a Map with upgradeFromVersion, upgradeToVersion and databaseType keys.
      request.setAttribute("upgrades", upgrades);

      Collection bcs = Arrays.asList("Home", "Upgrades");
      request.setAttribute("breadcrumbs",bcs);
      
      //so we can see log entry in server output
      if(log.isDebugEnabled()){log.debug("Finished with Action.");}
      return mapping.findForward("success");
   }
   
   /**
    * Returns a new list, which is empty when pathToUpgrades is not a directory or when no name
    * both matches the pattern and qualifies.
    */
   public ArrayList collectUpgrades(String currentVersion, String pathToUpgrades, String dbType) {
      ArrayList upgrades = new ArrayList();
      String upgradeFromVersion;
      String upgradeToVersion;
      String databaseType;
      int lessEqualOrGreater;
      boolean upgradeIt;
      String regEx;
      Pattern pattern;
      Matcher matcher;
      File upgradesDirectory = new File(pathToUpgrades);
      if(!upgradesDirectory.isDirectory()) {return upgrades;}
      String[] files = upgradesDirectory.list();
      for (int i=0;i<files.length;i++){
	         // define search parameters
	         regEx = "^upgrade_([^_]*)_([^_]*)_?([^\\.]*)\\.sql$";
	
	         // define pattern object
	         pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
	
	         // define object that searches for pattern
	         matcher = pattern.matcher(files[i]);
	         
	         // search it!
	         if(matcher.find()){
	            // For upgrade_1.0.3_1.0.4_mysql.sql the groups are 1.0.3, 1.0.4 and mysql. For
	            // upgrade_1.0.3_1.0.4.sql the third group is empty, because the optional
	            // underscore and the type part can both match nothing before .sql.
	            upgradeFromVersion = matcher.group(1);
	            upgradeToVersion = matcher.group(2);
	            databaseType = matcher.group(3);
	            // An empty type means the script runs on every database. The literal "all" is also
	            // what addInOrder tests, and it ends the selection keys that UpgradesProcessAction
	            // matches.
	            if(databaseType.equals("")){databaseType = "all";}
	            if(log.isDebugEnabled()){log.debug("upgradeFromVersion: " + upgradeFromVersion);}
	            if(log.isDebugEnabled()){log.debug("upgradeToVersion: " + upgradeToVersion);}
	            if(log.isDebugEnabled()){log.debug("databaseType: " + databaseType);}
	            
	            // add to array for upgrading if the database type matches
	            // and the current version is not past the upgrade's
	            // from version.
	            lessEqualOrGreater = isVersionLessEqualOrGreater(currentVersion, upgradeFromVersion);
	            upgradeIt = (databaseType.equals("all") || databaseType.equals(dbType));
	            // A script is kept when the current version is at or below its from version. With
	            // current 1.0.3, a script from 1.0.3 gives 0 and one from 1.1.0 gives -1, so both
	            // are kept, while one from 1.0.2 gives 1 and is skipped.
	            upgradeIt = (upgradeIt && (lessEqualOrGreater == -1 || lessEqualOrGreater == 0)) ? true : false;
	            if(upgradeIt) {
	               Map upgrade = new HashMap();
	               upgrade.put("upgradeFromVersion", upgradeFromVersion);
	               upgrade.put("upgradeToVersion", upgradeToVersion);
	               upgrade.put("databaseType",databaseType);
	               addInOrder(upgrade,upgrades);
	            }
	         }
      }
      return upgrades;
   }

   /**
    * Inserts upgrade into the already sorted list before the first entry with a larger from
    * version. Among equal from versions, database-specific scripts go first and an "all" script
    * goes after them. Example: with [1.0.3 mysql, 1.0.4 all], a new 1.0.3 all gets position 1 from
    * the equal specific entry and stops at 1.0.4, giving [1.0.3 mysql, 1.0.3 all, 1.0.4 all].
    */
   public void addInOrder(Map upgrade, ArrayList upgrades) {
      if(upgrades.size() == 0) {
         upgrades.add(upgrade);
         return;
      }
      String upgradeFromVersion = (String)upgrade.get("upgradeFromVersion");
      String thisVersion;
      Map thisUpgrade;
      int count = 0;
      int position = 0;
      boolean positionFound = false;
      Iterator i = upgrades.iterator();
      boolean allDatabaseType;
      int lessEqualOrGreater;
      while(i.hasNext() && !positionFound) {
         thisUpgrade = (Map)i.next();
         thisVersion = (String)thisUpgrade.get("upgradeFromVersion");
         lessEqualOrGreater = isVersionLessEqualOrGreater(upgradeFromVersion,thisVersion);
         if(log.isDebugEnabled()){log.debug("lessEqualOrGreater: " + lessEqualOrGreater);}
         if(lessEqualOrGreater == 1) {
            // if new version greater, save this guy's position as next guy
            position = count + 1;
         } else if (lessEqualOrGreater == 0){
            // if equal, an "all" upgrade goes after a database-specific one
            allDatabaseType = (
               upgrade.get("databaseType") != null &&
               upgrade.get("databaseType").equals("all") &&
               thisUpgrade.get("databaseType") != null &&
               !thisUpgrade.get("databaseType").equals("all")
            );
            if(allDatabaseType) {
               position = count + 1;
            } else {
               position = count;
               positionFound = true;
            }
         } else if (lessEqualOrGreater == -1) {
            // if new version less, this guy's position is it
            position = count;
            positionFound = true;
         }
         count++;
      }
      if(log.isDebugEnabled()){log.debug("position: " + position);}
      if(log.isDebugEnabled()){log.debug("upgradeFromVersion: " + upgradeFromVersion);}
      upgrades.add(position,upgrade);
   }

   /**
    * Compares dot-separated numeric versions part by part and returns -1, 0 or 1 as currentVersion
    * is lower, equal or higher. Only as many parts as currentVersion has are compared, so 1.0
    * against 1.0.1 gives 0, while 1.0.1 against 1.0 gives 1. Parts compare as numbers, so 1.10 is
    * above 1.9, and a non-numeric part makes Integer.parseInt throw NumberFormatException.
    */
   public int isVersionLessEqualOrGreater(String currentVersion, String testingVersion) {
      String[] currentVersionArray = currentVersion.split("\\.");
      String[] testingVersionArray = testingVersion.split("\\.");
      int current;
      int testing;
      for(int i=0;i < currentVersionArray.length;i++) {
         current = Integer.parseInt(currentVersionArray[i]);
         if(testingVersionArray.length < (i+1)) {return 1;}
         testing = Integer.parseInt(testingVersionArray[i]);
         if(log.isDebugEnabled()){log.debug("current: " + current);}
         if(log.isDebugEnabled()){log.debug("testing: " + testing);}
         if(current < testing) {return -1;}
         if(current==testing && i == (currentVersionArray.length - 1)) {return 0;}
         if(current>testing) {return 1;}
      }
      return -1;
   }
}
