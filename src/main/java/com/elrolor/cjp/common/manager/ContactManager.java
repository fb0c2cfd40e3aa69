/*
 * Loads the phone's contacts (name and number) into a shared list on a background thread and tells
 * a listener on the main thread when loading ends. init must run first, because it sets the
 * Context and the list that loadContacts uses. readContact can then be called again to reload with
 * a new listener. The loaded flag is false while a load is pending and becomes true only after a
 * non-null cursor has been read through. resetContact clears the invite state of one entry in the
 * same shared list.
 */
package com.elrolor.cjp.common.manager;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {

    private static ContactManager instance;

    private Context context;
    /**
     * Filled in place by the loader thread, and getContacts hands out this same list rather than a
     * copy.
     */
    private List<CustomerContactBean> contacts;

    /**
     * Set false by init and true only after a successful read, so it stays false when the cursor
     * is null or permission is missing.
     */
    private boolean loaded = false;

    private ContactLoadListener loadListener = null;

    private ContactManager() {
    }


    public List<CustomerContactBean> getContacts() {
        return contacts;
    }

    /**
     * Only the first contact whose phone equals mobile is reset; later duplicates keep their
     * flags.
     */
    public void resetContact(String mobile) {
        if(StringUtils.isNotEmpty(mobile) && contacts != null && contacts.size() > 0) {
            for(CustomerContactBean contactBean : contacts) {
                if(StringUtils.isContentEqual(contactBean.phone, mobile)) {
                    contactBean.isSelected = false;
                    contactBean.isInvited = false;
                    break;
                }
            }
        }
    }

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Starts a fresh list on each call and reuses whatever listener the last readContact stored.
     */
    public void init(Context context) {
        loaded = false;
        this.context = context;
        contacts = new ArrayList<>();
        readContact(loadListener);
    }

    public void readContact(ContactLoadListener loadListener) {
        // The listener passed is the one told when the load ends.
        this.loadListener = loadListener;
        // Without READ_CONTACTS nothing is loaded, loaded stays false and the listener is never
        // called.
        if(PermissionManager.getInstance().hasPermission(Manifest.permission.READ_CONTACTS)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        loadContacts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            LogUtils.logError("PhoneConactManager", "Have Not Permission");
        }
    }

    private void loadContacts() {
        // Only the display name and number columns are asked for, one row per phone number, so a
        // contact with two numbers yields two entries.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // 根据Uri查询相应的ContentProvider，cursor为获取到的数据集
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        // 可能没有权限，App权限被全部禁止了
        if (cursor == null) {
            // On this path loaded stays false and the listener is not told.
            ToastUtil.show("你禁止了超级批读取联系人");
            LogUtils.logError("PhoneConactManager", "Read Contact Null");
        } else {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // 取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                // The column indexes are the same on every row, since the projection is fixed.
                int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = cursor.getString(nameFieldColumnIndex);
                // 取得电话号码
                String number = cursor.getString(numberFieldColumnIndex);
                // Only spaces are removed, so "138 0000" becomes "1380000" and other separators
                // stay.
                String phone_number = number.replace(" ", "");
                contacts.add(new CustomerContactBean(name, phone_number));
            }

            // Set after all rows are added, so isLoaded reports true only once the list is
            // complete.
            loaded = true;
            if(loadListener != null) {
                // told on the main thread, since the listeners update the screen
                final ContactLoadListener listener = loadListener;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }
        }
    }

    public interface ContactLoadListener {
        void onLoaded();
    }


}
