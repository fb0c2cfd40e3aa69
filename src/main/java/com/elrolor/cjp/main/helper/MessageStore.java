/*
 * Saves YSMessage rows into the account's xUtils database through saveOrUpdate, printing and
 * swallowing any database error.
 */
package com.elrolor.cjp.main.helper;

import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.main.bean.YSMessage;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageStore {
    private DbManager db = DatabaseManager.getInstance().getDb();

    /**
     * Each call builds a new store; no instance is shared between callers.
     */
    public static MessageStore getInstance() {
        return new MessageStore();
    }

    public void saveMessage(YSMessage item) {
        try {
            // The account's database, which a login switches after this store was made.
            db = DatabaseManager.getInstance().getDb();
            db.saveOrUpdate(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
