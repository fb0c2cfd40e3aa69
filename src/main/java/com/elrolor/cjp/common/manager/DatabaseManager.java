/*
 * Wraps an xUtils DbManager whose database file is named after the logged-in phone number, or
 * after the device model when no phone is stored. initDb must run before any other method, since
 * it builds the static DaoConfig that each helper passes to x.getDb. The database is opened with
 * write-ahead logging and is at version 15. An upgrade from any earlier version wipes the stored
 * login data and drops the database. Each helper catches DbException and only prints it, so
 * callers get no error signal.
 */
package com.elrolor.cjp.common.manager;

import android.os.Build;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseManager {
    private  String dbName = "robotParent.db";
    private static DatabaseManager instance;
    /**
     * Static and set only by setupDb, so it is null until initDb has run.
     */
    private static DbManager.DaoConfig daoConfig;

    private DatabaseManager() {

    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }


    /**
     * The stored phone is read from UserPrefs, so the database changes when a different user logs
     * in and initDb runs again.
     */
    public void initDb() {
        String phone = UserPrefs.getInstance().getString(ElroLorApplication.instance, "phone");

        if(StringUtils.isNotEmpty(phone)) {
            setupDb(phone);
        } else {
            setupDb(Build.MODEL);
        }
    }

    private void setupDb(String dbName) {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        // The parameter shadows the field, so only the local name gets the suffix, for example
        // "abc" becomes "abc.db".
        dbName = dbName + ".db";
        daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(15)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is switched on each time the database is opened.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Moving from any version below 15 clears the saved user keys first and
                        // then drops the whole database, so the user has to log in again.
                        if(oldVersion < 15) {
                            try {
                                clearUserData();
                                db.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Removes the saved login and profile keys, so a later initDb falls back to the device model
     * name.
     */
    private void clearUserData() {
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "url");
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "token");
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "phone");
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "address_data");
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "nick_name");
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "user_id");
    }

    /**
     * Built from the current daoConfig on each call, so it follows the most recent initDb.
     */
    public DbManager getDb() {
        return x.getDb(daoConfig);
    }

    public void deleteTable(Class<?> clazz) {
        DbManager db = x.getDb(daoConfig);
        try {
            db.delete(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(Object object) {
        DbManager db = x.getDb(daoConfig);
        try {
            db.saveOrUpdate(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves row by row with no transaction, so a failure partway leaves the earlier rows saved;
     * null or empty lists do nothing.
     */
    public void saveOrUpdateAll(List<?> objectList) {
        if(objectList != null && objectList.size() > 0) {
            for (Object object : objectList) {
                saveOrUpdate(object);
            }
        }
    }

    public void delete(Object object) {
        DbManager db = x.getDb(daoConfig);
        try {
            db.delete(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void save(Object object) {
        DbManager db = x.getDb(daoConfig);
        try {
            db.save(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveOrUpdateAll it calls save, so each object is inserted rather than matched against
     * an existing row.
     */
    public void saveAll(List<?> objectList) {
        if(objectList != null && objectList.size() > 0) {
            for (Object object : objectList) {
                save(object);
            }
        }
    }

    public List findAll(Class<?> clazz) {
        DbManager db = x.getDb(daoConfig);
        List result = null;
        try {
            result = db.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // null when the query throws.
        return result;
    }
}
