/*
 * Runs the upgrade scripts an administrator selected and publishes the resulting settings. It
 * rebuilds the candidate list with collectUpgrades from the same version, database type and folder
 * as the listing page. It keeps the entries whose key matches a submitted value and passes them,
 * with the form's properties, to an UpgradesProcessor. The Settings it returns are initialized and
 * then shared through the servlet context, the DAO factory, the business object factory and the
 * request.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.administrator.UpgradesProcessor;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class UpgradesProcessAction extends UpgradesAction{
   static Log log = LogFactory.getLog(UpgradesProcessAction.class);

   public ActionForward execute(
         ActionMapping mapping,
         ActionForm form,
         HttpServletRequest request,
         HttpServletResponse response)
         throws Exception {
      
      //so we can see log entry in server output
      if(log.isDebugEnabled()){log.debug("Starting action.");}
      
      UpgradesForm baseForm;
      baseForm = (UpgradesForm)form;

      // Copies the form's properties into a map, which later also carries the values the processor
      // is given below.
      Map properties = PropertyUtils.describe(form);
      
      // get current version, defaulting to 1.0.3 when none is set
      String currentVersion = baseForm.getSettings().getValue("dataObjectsVersion");

      if(currentVersion == null){currentVersion = "1.0.3";}

      // get upgrades path
      String dbType = baseForm.getBusinessObjectFactory().getDaoFactory().getDatabaseType().toLowerCase();
      String pathToUpgrades = this.getServlet().getServletContext().getRealPath("/WEB-INF/classes/resources/upgrades/");
            
      // get collection of objects that are needed to perform updates
      UpgradesAction upgradesAction = new UpgradesAction();
      // Because the list is rebuilt on the server, only scripts that still qualify can be chosen,
      // and a submitted key for any other file matches nothing.
      ArrayList upgrades = upgradesAction.collectUpgrades(
         currentVersion, pathToUpgrades, dbType);

      // go through upgrades and figure out which ones the user
      // wants to get done.
      ArrayList upgradesToDo = new ArrayList();
      String[] selectedUpgrades = (String[])baseForm.get("upgrades");
      Iterator i = upgrades.iterator();
      Map upgrade;
      String upgradeFromVersion;
      String upgradeToVersion;
      String databaseType;
      while(i.hasNext()) {
         upgrade = (Map)i.next();
         upgradeFromVersion = (String)upgrade.get("upgradeFromVersion");
         upgradeToVersion = (String)upgrade.get("upgradeToVersion");
         databaseType = (String)upgrade.get("databaseType");
         // Submitted keys have the form from_to_type, for example 1.0.3_1.0.4_all for a script
         // with no type in its name. A key submitted twice adds the same upgrade twice, and
         // upgradesToDo keeps the sorted order of upgrades.
         for(int j=0;j < selectedUpgrades.length;j++) {
            if(
               selectedUpgrades[j].equals(
                  upgradeFromVersion + "_" + upgradeToVersion + "_" + databaseType))
            {
               upgradesToDo.add(upgrade);
            }
         }
      }
      if(log.isDebugEnabled()){log.debug("upgradesToDo: " + upgradesToDo);}
      
      // add user-entered information to map
      properties.put("currentVersion", currentVersion);
      properties.put("pathToUpgrades", pathToUpgrades);
      // This replaces the "upgrades" entry copied from the form, which holds the submitted key
      // strings, with the list of matching upgrade maps.
      properties.put("upgrades", upgradesToDo);
      

      // upgrade settings
      UpgradesProcessor upgradesProcessor = 
         (UpgradesProcessor)baseForm.getBusinessObjectFactory().createObjectFromClassName(
            "com.dalsara.commerce.businessobjects.administrator.UpgradesProcessor");
      Settings settings = upgradesProcessor.processUpgrades(properties);
         
      //set settings into DAO factory immediately so no other threads
      //get the DAO factory before it's ready.
      DAOFactory daoFactory = (DAOFactory)getServlet().getServletContext().getAttribute("daoFactory");
      // The settings are initialized before they are published, so code reading the context
      // attributes or the DAO factory finds an initialized object. The three updates share one
      // lock on the servlet context.
      settings.initialize();
      synchronized(getServlet().getServletContext()){
         servlet.getServletContext().setAttribute("settingsBean",settings);
         servlet.getServletContext().setAttribute("settings",settings);
         daoFactory.setSettings(settings);
      }
      baseForm.getBusinessObjectFactory().setSettings(settings);
      request.setAttribute("settings",settings);

      ActionMessages messages = new ActionMessages();
        messages.add(ActionMessages.GLOBAL_MESSAGE, 
            new ActionMessage("messages.upgradeSuccess"));
      if (!messages.isEmpty()) {
           saveMessages(request, messages);
      }
      
      //so we can see log entry in server output
      if(log.isDebugEnabled()){log.debug("Finished with Action.");}
      return mapping.findForward("success");
   }

}
