/*
 * Runs SQL upgrade scripts over the JDBC connection taken from the current Hibernate session.
 * processFile splits a script into statements at lines ending in ";", swaps in the configured
 * table prefix, and adds each statement to a Statement batch. processUpgrades runs one script per
 * upgrade step in list order, then reloads settings through a settings DAO that shares the
 * connection. processSingleSqlScript runs one file and commits. In both, any exception is logged,
 * the transaction is rolled back, and the exception is rethrown.
 */
package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>UpgradesDAOBasic</code> runs SQL upgrade scripts against the database.
 *
 */
public class UpgradesDAOBasic extends BaseDAO {

    static Log log = LogFactory.getLog(UpgradesDAOBasic.class);

    /**
     * Each upgrade map needs upgradeFromVersion, upgradeToVersion and a non-null databaseType. For
     * example, "1.0", "1.1" and "all" resolve to upgrade_1.0_1.1.sql under pathToUpgrades, while
     * type "t" resolves to upgrade_1.0_1.1_t.sql.
     */
    public Settings processUpgrades (ArrayList upgrades, String pathToUpgrades, Settings settings) throws Exception {
        String tablePrefix = getAppSettings().getProperty("databaseTablePrefix");
        getDaoFactory().startSession();
        Statement statement = null;

        try {
            doWorkToSetConnection(getDaoFactory().getSession());

            statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            Iterator i = upgrades.iterator();
            Map upgrade;
            String upgradeFromVersion, upgradeToVersion, databaseType, pathToScript;

            // The settings DAO gets the same connection the scripts run on, so its final reload
            // reads the upgraded tables.
            SettingsDAO settingsDAO = (SettingsDAO)getDaoFactory().createDAO("settingsDAOImplementer");
            settingsDAO.setConnection(getConnection());

            while (i.hasNext()) {
                upgrade = (Map) i.next();

                upgradeFromVersion = (String) upgrade.get("upgradeFromVersion");
                upgradeToVersion = (String) upgrade.get("upgradeToVersion");
                databaseType = (String) upgrade.get("databaseType");

                if (databaseType.equals("all")) {
                    pathToScript = pathToUpgrades + System.getProperty("file.separator") + "upgrade_" +
                            upgradeFromVersion + "_" + upgradeToVersion + ".sql";

                    if (log.isDebugEnabled()) {log.debug("Path to script: " + pathToScript);}

                    processFile(pathToScript, statement, tablePrefix);

                } else {
                    pathToScript = pathToUpgrades + System.getProperty("file.separator") + "upgrade_" +
                            upgradeFromVersion + "_" + upgradeToVersion + "_" + databaseType + ".sql";

                    if (log.isDebugEnabled()) {log.debug("Path to script: " + pathToScript);}

                    processFile(pathToScript, statement, tablePrefix);
                }

                // Each script's batch runs before the next file is read, so upgrades apply in list
                // order. JDBC empties the batch after executeBatch, so no statement runs twice.
                int[] updateCounts = statement.executeBatch();

                if (log.isDebugEnabled()) {log.debug("updateCounts: " + updateCounts);}
            }

            settings = settingsDAO.loadSettings(settings);


        } catch (BatchUpdateException e) {
            // BatchUpdateException is caught first so the driver's chained SQLException is logged
            // as well.
            log.error("Upgrades exception: ", e);
            log.error("Upgrades exception next exception: ", e.getNextException());
            getDaoFactory().rollbackTransaction();
            throw e;

        } catch (Exception e) {
            log.error("Upgrades exception: ", e);
            log.error("Upgrades exception cause: ", e.getCause());
            getDaoFactory().rollbackTransaction();
            throw e;

        } finally {
            // A failure while closing the statement is ignored so it cannot replace the exception
            // already being thrown.
            try { if (statement != null) statement.close(); } catch (SQLException e) {}
        }

        return settings;
    }

    /**
     * A statement ends at a line whose trimmed text ends with ";"; other lines are joined with
     * "\n". Every "ssc" in the text is replaced by the configured prefix, and the last ";" and
     * anything after it are removed. For example, "CREATE TABLE ssc_a (" followed by "id INT);"
     * with prefix "p" becomes "CREATE TABLE p_a (\nid INT)". Text after the last terminated
     * statement is never added to the batch. tablePrefix must not be null.
     */
    public void processFile (String pathToScript, Statement statement, String tablePrefix) throws Exception {
        BufferedReader br = new BufferedReader(new FileReader(pathToScript));

        StringBuffer contents = new StringBuffer();
        String line;

        while ((line = br.readLine()) != null) {
            contents.append(line);

            if (line.trim().endsWith(";")) {
                String s = contents.toString();

                if (!tablePrefix.equals("ssc")) {
                    // replaceAll treats "ssc" as a regular expression, which matches only the
                    // literal text, and replaces it everywhere in the statement, not just in table
                    // names.
                    s = s.replaceAll("ssc", tablePrefix);
                }

                s = s.substring(0, s.lastIndexOf(";"));

                statement.addBatch(s);

                if (log.isDebugEnabled()) {log.debug(s);}

                contents = new StringBuffer();

            } else {
                contents.append("\n");
            }
        }

        br.close();
    }

    /**
     * Runs one script as a single batch, then commits; a failed script is rolled back.
     */
    public void processSingleSqlScript (String pathToScript) throws Exception {
        String tablePrefix = getAppSettings().getProperty("databaseTablePrefix");
        getDaoFactory().startSession();
        Statement statement = null;

        try {
            // Unlike processUpgrades, this method commits the transaction itself once the batch
            // succeeds.
            doWorkToSetConnection(getDaoFactory().getSession());

            statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            processFile(pathToScript, statement, tablePrefix);

            statement.executeBatch();

            getDaoFactory().commitTransaction();

        } catch (BatchUpdateException e) {
            log.error("Upgrades exception: ", e);
            log.error("Upgrades exception next exception: ", e.getNextException());
            getDaoFactory().rollbackTransaction();
            throw e;

        } catch (Exception e) {
            log.error("Upgrades exception: ", e);
            log.error("Upgrades exception cause: ", e.getCause());
            getDaoFactory().rollbackTransaction();
            throw e;

        } finally {

            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {}
        }
    }
}
