/*
 * Backs the supplier's customer screens with network calls and a local cache: customer and
 * former-customer lists, former-customer applications, phone contacts to invite, customer groups,
 * single-customer edits and per-customer orders in four status tabs. List fetches first fill the
 * inherited datas list from mMDBManager and report it. Then, when mApi is present, they request
 * fresh data on an io thread, rewrite the cache on success and report again on the main thread, so
 * such a callback usually fires twice. The datas list is shared by every feature, and each fetch
 * replaces its contents with a different bean type, so the contact and group helpers work only
 * after the matching fetch was the last to fill it. Order paging keeps its own per-tab lists, page
 * counters and a shared orderCount instead of datas.
 */
package com.elrolor.cjp.supplier.customer.model;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ContactManager;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.supplier.customer.entity.AllCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderDataBean;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyPageData;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerBean;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The inherited mApi, mMDBManager and datas are used throughout. mApi may be null, and each
 * network method then reports failure through the callback at once and returns; the order methods
 * do this only for tabs 0 to 3.
 */
public class CustomerListPresenter extends BaseModel {
    /**
     * Rows requested per page by both the application list and the order tabs; it is static, so
     * every instance shares the same value.
     */
    private static int pageSize = 20;

    /**
     * 1-based page of the former-customer application list. It is reset to 1 by the first-page
     * fetch and raised by one before each next-page fetch.
     */
    private long applyPageNumber = 1;
    /**
     * Last requested page for each order tab, 0 to 3. fetchOrdersFirstPage sets it to 1,
     * fetchNextOrdersPage raises it and stepBackOrdersPage lowers it again after a failed next
     * page.
     */
    private long tab0PageNumber = 1;
    private long tab1PageNumber = 1;
    private long tab2PageNumber = 1;
    private long tab3PageNumber = 1;
    /**
     * Orders held per tab, growing by one page per successful fetch. The same list object is
     * handed to onOrdersLoaded each time, so a caller keeping the reference sees later clears and
     * appends.
     */
    private List<CustomerOrderBean> tab0Orders = new ArrayList<>();
    private List<CustomerOrderBean> tab1Orders = new ArrayList<>();
    private List<CustomerOrderBean> tab2Orders = new ArrayList<>();
    private List<CustomerOrderBean> tab3Orders = new ArrayList<>();
    /**
     * Status totals shared by all four tabs and overwritten by every successful order response. It
     * stays null until the first one, and callbacks before then receive that null.
     */
    private CustomerOrderCount orderCount = null;

    /**
     * Reports the cached customers for shopId at once, then reports the server list. On success
     * datas holds the new list; on failure or a non-success status it keeps the cached rows.
     */
    public void fetchAllCustomers(long shopId, final CustomerCallback callback) {
        loadCachedCustomers(shopId);
        // This first call claims success even when the cache is empty, so the screen can draw
        // before the network answers.
        callback.onCustomersLoaded(true, datas);

        // Without mApi a second, failing callback follows the cached one, with the same datas.
        if (null == mApi) {
            callback.onCustomersLoaded(false, datas);
            return;
        }
        // The request runs on an io thread and the reply is handled on the main thread, so datas
        // changes and callbacks happen there. Errors go to an ErrorSubscriber built from the same
        // callback.
        mApi.getClientList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<AllCustomerBean>> result) -> {
                            // Only a SUCCESS status replaces the cache; any other status leaves
                            // datas as the cached rows for shopId.
                            if (result.status == CJPResult.SUCCESS) {
                                // The reply replaces both the cache table and datas before the
                                // second callback reads datas.
                                cacheCustomers(result.data);
                                callback.onCustomersLoaded(true, datas);
                            } else
                                callback.onCustomersLoaded(false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Same cache-then-network flow as fetchAllCustomers, but for former customers, using the
     * OldCustomerBean table and getOldClientList.
     */
    public void fetchOldCustomers(long shopId, final CustomerCallback callback) {
        loadCachedOldCustomers(shopId);
        callback.onCustomersLoaded(true, datas);
        if (null == mApi) {
            callback.onCustomersLoaded(false, datas);
            return;
        }
        mApi.getOldClientList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<OldCustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheOldCustomers(result.data);
                                callback.onCustomersLoaded(true, datas);
                            } else
                                callback.onCustomersLoaded(false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Starts the application list over. Cached applications for shopId are reported first, then
     * page 1 from the server replaces the whole cached table and datas.
     */
    public void fetchOldApplyFirstPage(long shopId, final CustomerCallback callback) {
        // The reset must come before the request so that a later fetchOldApplyNextPage asks for
        // page 2.
        applyPageNumber = 1;
        loadCachedOldApplies(shopId);
        // The total given here is just the number of cached rows, not a server count.
        callback.onApplyListLoaded(true, datas.size(), datas);
        if (null == mApi) {
            callback.onApplyListLoaded(false, datas.size(), datas);
            return;
        }
        // The three nulls are passed as they are; only page size, page number and shopId vary.
        mApi.getOldClientApplyList(pageSize, applyPageNumber, null, null, null, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<OldCustomerApplyPageData> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheOldApplies(result.data.pdList);
                                // The total here is the server's totalResult rather than the row
                                // count. For example, 45 applications with pageSize 20 arrive as
                                // 20 rows and a total of 45.
                                callback.onApplyListLoaded(true, result.data.totalResult, result.data.pdList);
                            } else
                                callback.onApplyListLoaded(false, datas.size(), datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Appends the next page to datas, which must still hold the application list from
     * fetchOldApplyFirstPage. Any other fetch in between would leave datas holding other bean
     * types.
     */
    public void fetchOldApplyNextPage(long shopId, final CustomerCallback callback) {
        // Raised before the request, so after fetchOldApplyFirstPage the first call asks for page
        // 2 and the next for page 3.
        applyPageNumber = applyPageNumber + 1;
        if (null == mApi) {
            callback.onApplyListLoaded(false, datas.size(), datas);
            return;
        }
        mApi.getOldClientApplyList(pageSize, applyPageNumber, null, null, null, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<OldCustomerApplyPageData> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                // Rows are added to datas, and the callback receives all pages
                                // held so far.
                                appendOldApplies(result.data.pdList);
                                callback.onApplyListLoaded(true, result.data.totalResult, datas);
                            } else
                                callback.onApplyListLoaded(false, datas.size(), datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Sends a new status for one application and patches the matching row in datas and the cache.
     * count is not changed here; it is echoed back as the total in every branch.
     */
    public void changeOldApplyStatus(long applyId, int status, long count, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onApplyListLoaded(false, count, datas);
            return;
        }
        mApi.updateOldClientApply(applyId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<OldCustomerApplyBean> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                // When result.data is null, updateCachedApply returns at once and
                                // success is still reported with datas as it was.
                                updateCachedApply(result.data);
                                callback.onApplyListLoaded(true, count, datas);
                            } else {
                                callback.onApplyListLoaded(false, count, datas);
                            }
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * shareToSession is not sent to the server. It is only echoed back so the caller can tell which request
     * answered.
     */
    public void fetchInviteOldCustomer(long shopId, long userId, boolean shareToSession, final CustomerCallback callback) {
        // The flag is echoed in every branch, including this early failure.
        if (null == mApi) {
            callback.onInviteLoaded(false, shareToSession, (InviteOldCustomerBean) null);
            return;
        }
        mApi.inviteApply(shopId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<InviteOldCustomerBean> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                callback.onInviteLoaded(true, shareToSession, result.data);
                            } else
                                callback.onInviteLoaded(false, shareToSession, (InviteOldCustomerBean) null);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Cached contacts are reported first, then the server's customer list is used to mark which
     * contacts are already customers. The second flag is false here and true only for a successful
     * addCustomers.
     */
    public void fetchContacts(long shopId, final CustomerCallback callback) {
        // Cached contacts are not limited to shopId; only the server request uses it.
        loadCachedContacts();
        callback.onContactsLoaded(true, false, datas);

        if (null == mApi) {
            callback.onContactsLoaded(false, false, datas);
            return;
        }
        mApi.getClientList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<AllCustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                // Contacts are matched against the shop's full client list, so a
                                // contact whose phone equals any customer's phone_ becomes
                                // invited.
                                markInvitedContacts(result.data);
                                callback.onContactsLoaded(true, false, datas);
                            } else
                                callback.onContactsLoaded(false, false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Selects every contact that is not yet invited and returns how many that is; invited contacts
     * keep whatever isSelected they had. It casts datas to contacts, so fetchContacts or
     * addCustomers must have filled it last.
     */
    public int selectAllContacts() {
        int selected = 0;
        if (datas != null && datas.size() > 0)
            for (CustomerContactBean bean : (List<CustomerContactBean>) datas) {
                if (!bean.isInvited) {
                    ++selected;
                    if (!bean.isSelected)
                        bean.isSelected = true;
                }
            }
        // For example, 5 contacts of which 2 are invited give 3, whether or not some were already
        // selected.
        return selected;
    }

    /**
     * Clears the selection of uninvited contacts and returns their number, not zero. With 5
     * contacts of which 2 are invited it returns 3, the same value as selectAllContacts.
     */
    public int deselectAllContacts() {
        int uninvited = 0;
        if (datas != null && datas.size() > 0)
            for (CustomerContactBean bean : (List<CustomerContactBean>) datas) {
                if (!bean.isInvited) {
                    ++uninvited;
                    if (bean.isSelected)
                        bean.isSelected = false;
                }
            }
        return uninvited;
    }

    /**
     * Counts only uninvited contacts that are selected, so an invited contact with isSelected
     * still set is not counted.
     */
    public int countSelectedContacts() {
        int selected = 0;
        if (datas != null && datas.size() > 0)
            for (CustomerContactBean bean : (List<CustomerContactBean>) datas)
                if (!bean.isInvited && bean.isSelected)
                    ++selected;
        return selected;
    }

    /**
     * Builds a new list on each call with the same filter as countSelectedContacts, so its size
     * equals that count. The beans added are the same objects held in datas. It returns an empty
     * list when datas is null or empty.
     */
    public List<CustomerContactBean> getSelectedContacts() {
        List<CustomerContactBean> selectedList = new ArrayList<>();
        if (datas != null && datas.size() > 0)
            for (CustomerContactBean bean : (List<CustomerContactBean>) datas) {
                if (!bean.isInvited && bean.isSelected)
                    selectedList.add(bean);
            }
        return selectedList;
    }

    /**
     * Gives the same count that selectAllContacts and deselectAllContacts return, without changing
     * any selection.
     */
    public int countUninvitedContacts() {
        int count = 0;
        if (datas != null && datas.size() > 0)
            for (CustomerContactBean bean : (List<CustomerContactBean>) datas) {
                if (!bean.isInvited)
                    ++count;
            }
        return count;
    }

    /**
     * Marks contacts against the returned list rather than the full customer list. On failure the
     * server message is also shown as a toast.
     */
    public void addCustomers(String clientsJson, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onContactsLoaded(false, false, datas);
            return;
        }
        mApi.createClients(clientsJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<AllCustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                // Only customers in this reply are matched, so a contact that
                                // matched an older customer but none of the newly created ones
                                // ends up not invited.
                                markInvitedContacts(result.data);
                                callback.onContactsLoaded(true, true, datas);
                            } else {
                                callback.onContactsLoaded(false, false, datas);
                                // The toast comes after the callback and shows whatever message
                                // the server returned.
                                ToastUtil.show(result.message);
                            }
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Groups are reported from the cache and then from the server. The cached groups are not
     * filtered by shop, unlike the customer caches, while the request uses shopId.
     */
    public void fetchGroups(long shopId, final CustomerCallback callback) {
        loadCachedGroups();
        callback.onGroupsLoaded(true, false, datas);
        if (null == mApi) {
            callback.onGroupsLoaded(false, false, datas);
            return;
        }
        mApi.getClientGroupList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerGroupBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheGroups(result.data);
                                callback.onGroupsLoaded(true, false, datas);
                            } else
                                callback.onGroupsLoaded(false, false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * The server replies with a group list, which replaces the cache and datas. The second flag
     * stays false, unlike addGroup.
     */
    public void renameGroup(long groupId, String name, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onGroupsLoaded(false, false, datas);
            return;
        }
        mApi.updateClientGroup(groupId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerGroupBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheGroups(result.data);
                                callback.onGroupsLoaded(true, false, datas);
                            } else
                                callback.onGroupsLoaded(false, false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Same reply handling as renameGroup. The returned list replaces every cached group, so the
     * cache afterwards matches whatever list the server sent.
     */
    public void deleteGroup(long groupId, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onGroupsLoaded(false, false, datas);
            return;
        }
        mApi.deleteClientGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerGroupBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheGroups(result.data);
                                callback.onGroupsLoaded(true, false, datas);
                            } else
                                callback.onGroupsLoaded(false, false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Sets isSelected on each group in datas from a comma-separated id list, in the same form
     * getSelectedGroupIds returns. A null or empty string changes nothing, so earlier selections
     * stay.
     */
    public void selectGroups(String groupIds) {
        if (StringUtils.isNotEmpty(groupIds)) {
            // String.split does not trim, so an id with a leading space such as " 7" never matches
            // group 7.
            String[] ids = groupIds.split(",");
            if (ids != null && ids.length > 0 && datas != null && datas.size() > 0) {
                for (CustomerGroupBean g : (List<CustomerGroupBean>) datas) {
                    for (String id : ids) {
                        // The group's id_ is turned into text for the comparison. A match sets
                        // true and stops the inner loop, and each miss before it sets false. The
                        // final value is therefore true exactly when some id matches: "3,7"
                        // selects groups 3 and 7 and deselects all others.
                        if (StringUtils.isContentEqual(id, "" + g.id_)) {
                            g.isSelected = true;
                            break;
                        } else {
                            g.isSelected = false;
                            continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the ids of selected groups with commas, in datas order. Groups 3 and 7 selected give
     * "3,7"; none selected gives an empty string.
     */
    public String getSelectedGroupIds() {
        String groupIds = "";
        if (datas != null && datas.size() > 0) {
            for (CustomerGroupBean g : (List<CustomerGroupBean>) datas)
                if (g.isSelected)
                    groupIds += g.id_ + ",";
            // Only the single trailing comma left by the loop is cut off.
            if (groupIds.endsWith(","))
                groupIds = groupIds.substring(0, groupIds.length() - 1);
        }
        return groupIds;
    }

    /**
     * Same joining as getSelectedGroupIds but with name_. A name that itself contains a comma
     * cannot be told apart from two names in the result.
     */
    public String getSelectedGroupNames() {
        String groupNames = "";
        if (datas != null && datas.size() > 0) {
            for (CustomerGroupBean g : (List<CustomerGroupBean>) datas)
                if (g.isSelected)
                    groupNames += g.name_ + ",";
            if (groupNames.endsWith(","))
                groupNames = groupNames.substring(0, groupNames.length() - 1);
        }
        return groupNames;
    }

    /**
     * Creates a group and replaces the cache with the returned list. Success reports true as the
     * second flag, and failure also shows the server's message as a toast.
     */
    public void addGroup(long shopId, String name, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onGroupsLoaded(false, false, datas);
            return;
        }
        mApi.addClientGroup(shopId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerGroupBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                cacheGroups(result.data);
                                callback.onGroupsLoaded(true, true, datas);
                            } else {
                                callback.onGroupsLoaded(false, false, datas);
                                ToastUtil.show(result.message);
                            }
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Fetches one customer without reading or changing datas; failure passes a null bean.
     */
    public void fetchCustomerDetail(long customerId, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerLoaded(false, (CustomerBean) null);
            return;
        }
        mApi.getClientById(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<CustomerBean> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomerLoaded(true, result.data);
                            else
                                callback.onCustomerLoaded(false, (CustomerBean) null);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Looks a customer up by accId using the store id held in UserPrefs, not a shop id from the
     * caller.
     */
    public void findCustomerByAccId(String accId, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerLoaded(false, (CustomerBean) null);
            return;
        }
        mApi.checkExitClientByAccId(accId, UserPrefs.getInstance().getStoreId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<CustomerBean> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomerLoaded(true, result.data);
                            else
                                callback.onCustomerLoaded(false, (CustomerBean) null);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * isOften is passed to the request as is, and the middle argument is always null.
     */
    public void setCustomerOften(long customerId, boolean isOften, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerLoaded(false, (CustomerBean) null);
            return;
        }
        mApi.modifyNote(customerId, null, isOften)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<CustomerBean> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomerLoaded(true, result.data);
                            else
                                callback.onCustomerLoaded(false, (CustomerBean) null);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Sends groupIds unchanged and reports the customer the server returns; datas and the cache
     * are not touched.
     */
    public void setCustomerGroups(long customerId, String groupIds, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerLoaded(false, (CustomerBean) null);
            return;
        }
        mApi.selectClientGroup(customerId, groupIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<CustomerBean> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomerLoaded(true, result.data);
                            else
                                callback.onCustomerLoaded(false, (CustomerBean) null);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * On success the members go straight to the callback and datas is left alone. On failure the
     * callback gets datas, which holds whatever the last list fetch put there.
     */
    public void listGroupMembers(long groupId, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomersLoaded(false, datas);
            return;
        }
        mApi.getClientListByGroupId(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomersLoaded(true, result.data);
                            else
                                callback.onCustomersLoaded(false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * phone is used only after a successful delete, to have ContactManager reset that contact. The
     * reply list is ignored, and datas is passed back unchanged.
     */
    public void deleteCustomer(long customerId, final String phone, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerDeleted(false, datas);
            return;
        }
        mApi.deleteClient(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                ContactManager.getInstance().resetContact(phone);
                                callback.onCustomerDeleted(true, datas);
                            } else
                                callback.onCustomerDeleted(false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Removes one group membership by its relation id. Like deleteCustomer, it ignores the reply
     * list and passes datas back as it was.
     */
    public void removeFromGroup(long relatedId, final CustomerCallback callback) {
        if (null == mApi) {
            callback.onCustomerDeleted(false, datas);
            return;
        }
        mApi.removeClientGroup(relatedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<List<CustomerBean>> result) -> {
                            if (result.status == CJPResult.SUCCESS)
                                callback.onCustomerDeleted(true, datas);
                            else
                                callback.onCustomerDeleted(false, datas);
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Tab 0 sends isWaitSend, tab 1 sends isDelivered, tab 2 sends isCompleted, and tab 3 sends all
     * three as null. Any other tab value clears nothing and sends page 1 with no filter. It then
     * never calls back, whether the request succeeds, fails or mApi is null.
     */
    public void fetchOrdersFirstPage(final int tab, long clientId, final CustomerCallback callback) {
        // Each tab sets at most one of the three status filters, and the others stay null; tab 3
        // sets none.
        Boolean isWaitSend = null;
        Boolean isDelivered = null;
        Boolean isCompleted = null;
        // The first page is always page 1, and the tab counter is set to it so that the next-page
        // fetch continues from there.
        long pageNumber = 1;

        switch (tab) {
            case 0:
                tab0Orders.clear();
                isWaitSend = true;
                tab0PageNumber = pageNumber;
                pageNumber = tab0PageNumber;
                break;
            case 1:
                tab1Orders.clear();
                isDelivered = true;
                tab1PageNumber = pageNumber;
                pageNumber = tab1PageNumber;
                break;
            case 2:
                tab2Orders.clear();
                isCompleted = true;
                tab2PageNumber = pageNumber;
                pageNumber = tab2PageNumber;
                break;
            case 3:
                tab3Orders.clear();
                tab3PageNumber = pageNumber;
                pageNumber = tab3PageNumber;
                break;
        }

        // The tab's list was just cleared, so this failure reports size 0 and an empty list.
        if (null == mApi) {
            switch (tab) {
                case 0:
                    callback.onOrdersLoaded(tab, false, tab0Orders.size(), orderCount, tab0Orders);
                    break;
                case 1:
                    callback.onOrdersLoaded(tab, false, tab1Orders.size(), orderCount, tab1Orders);
                    break;
                case 2:
                    callback.onOrdersLoaded(tab, false, tab2Orders.size(), orderCount, tab2Orders);
                    break;
                case 3:
                    callback.onOrdersLoaded(tab, false, tab3Orders.size(), orderCount, tab3Orders);
                    break;
            }

            return;
        }
        // The many nulls are passed unchanged; only page size, page number, the three status flags
        // and clientId vary between calls.
        mApi.searchSupplierOrderList(pageSize, pageNumber, null, null, null, null, null, isWaitSend, isDelivered, isCompleted, null, clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CJPResult<CustomerOrderDataBean> result) -> {
                            if (result.status == CJPResult.SUCCESS) {
                                // The server's total for the filtered tab, reported instead of the
                                // list size.
                                long counts = result.data.totalResult;
                                // Created on the first success and then reused, so every tab's
                                // callback receives the same object with the latest totals.
                                if (null == orderCount)
                                    orderCount = new CustomerOrderCount();
                                // All six totals are copied from this reply whichever tab asked,
                                // so totals shown for other tabs update too.
                                orderCount.all_ = result.data.all_;
                                orderCount.completed = result.data.completed;
                                orderCount.delivered = result.data.delivered;
                                orderCount.wait_send_supply_ = result.data.wait_send_supply_;
                                orderCount.wait_send_buyer_ = result.data.wait_send_buyer_;
                                orderCount.wait_take_ = result.data.wait_take_;
                                List<CustomerOrderBean> orderBeans = result.data.pdList;
                                switch (tab) {
                                    case 0:
                                        // Appends to the list cleared above, so after this first
                                        // page it holds the returned rows.
                                        tab0Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab0Orders);
                                        break;
                                    case 1:
                                        tab1Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab1Orders);
                                        break;
                                    case 2:
                                        tab2Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab2Orders);
                                        break;
                                    case 3:
                                        tab3Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab3Orders);
                                        break;
                                }
                            } else {
                                // After a non-success status the tab's list is still empty from
                                // the clear, so size 0 is reported.
                                switch (tab) {
                                    case 0:
                                        callback.onOrdersLoaded(tab, false, tab0Orders.size(), orderCount, tab0Orders);
                                        break;
                                    case 1:
                                        callback.onOrdersLoaded(tab, false, tab1Orders.size(), orderCount, tab1Orders);
                                        break;
                                    case 2:
                                        callback.onOrdersLoaded(tab, false, tab2Orders.size(), orderCount, tab2Orders);
                                        break;
                                    case 3:
                                        callback.onOrdersLoaded(tab, false, tab3Orders.size(), orderCount, tab3Orders);
                                        break;
                                }
                            }
                        },
                        new ErrorSubscriber(callback));
    }

    /**
     * Advances only the requested tab's counter before the request. For example, three calls on
     * tab 1 after a first-page load ask for pages 2, 3 and 4. The counter is stepped back when
     * a request fails.
     */
    public void fetchNextOrdersPage(final int tab, long clientId, final CustomerCallback callback) {
        Boolean isWaitSend = null;
        Boolean isDelivered = null;
        Boolean isCompleted = null;
        // Stays 1 only for a tab outside 0 to 3. Such a call then requests page 1 unfiltered,
        // changes no counter and never calls back.
        long pageNumber = 1;

        // Each case keeps the tab's list, so on success the list passed back holds every page
        // fetched so far.
        switch (tab) {
            case 0:
                isWaitSend = true;
                // For example, after a first-page load tab0PageNumber is 1 and becomes 2 here.
                ++tab0PageNumber;
                pageNumber = tab0PageNumber;
                break;
            case 1:
                isDelivered = true;
                ++tab1PageNumber;
                pageNumber = tab1PageNumber;
                break;
            case 2:
                isCompleted = true;
                ++tab2PageNumber;
                pageNumber = tab2PageNumber;
                break;
            case 3:
                ++tab3PageNumber;
                pageNumber = tab3PageNumber;
                break;
        }

        // Reports the tab's list as held so far, with its size as the total.
        if (null == mApi) {
            switch (tab) {
                case 0:
                    callback.onOrdersLoaded(tab, false, tab0Orders.size(), orderCount, tab0Orders);
                    break;
                case 1:
                    callback.onOrdersLoaded(tab, false, tab1Orders.size(), orderCount, tab1Orders);
                    break;
                case 2:
                    callback.onOrdersLoaded(tab, false, tab2Orders.size(), orderCount, tab2Orders);
                    break;
                case 3:
                    callback.onOrdersLoaded(tab, false, tab3Orders.size(), orderCount, tab3Orders);
                    break;
            }

            return;
        }
        mApi.searchSupplierOrderList(pageSize, pageNumber, null, null, null, null, null, isWaitSend, isDelivered, isCompleted, null, clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((CJPResult<CustomerOrderDataBean> result) -> {
                    // doOnNext runs before the subscriber below, so the counter is already back
                    // when the failure callback fires. A failed page 2 leaves the counter at 1,
                    // and the next call asks for page 2 again.
                    if (result.status != CJPResult.SUCCESS)
                        stepBackOrdersPage(tab);
                })
                .doOnError(e -> stepBackOrdersPage(tab))
                .subscribe((CJPResult<CustomerOrderDataBean> result) -> {
                            // orderCount is overwritten with this reply's totals just as in the
                            // first-page fetch.
                            if (result.status == CJPResult.SUCCESS) {
                                long counts = result.data.totalResult;
                                if (null == orderCount)
                                    orderCount = new CustomerOrderCount();
                                orderCount.all_ = result.data.all_;
                                orderCount.completed = result.data.completed;
                                orderCount.delivered = result.data.delivered;
                                orderCount.wait_send_supply_ = result.data.wait_send_supply_;
                                orderCount.wait_send_buyer_ = result.data.wait_send_buyer_;
                                orderCount.wait_take_ = result.data.wait_take_;
                                List<CustomerOrderBean> orderBeans = result.data.pdList;
                                switch (tab) {
                                    case 0:
                                        tab0Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab0Orders);
                                        break;
                                    case 1:
                                        tab1Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab1Orders);
                                        break;
                                    case 2:
                                        tab2Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab2Orders);
                                        break;
                                    case 3:
                                        tab3Orders.addAll(orderBeans);
                                        callback.onOrdersLoaded(tab, true, counts, orderCount, tab3Orders);
                                        break;
                                }
                            } else {
                                switch (tab) {
                                    case 0:
                                        callback.onOrdersLoaded(tab, false, tab0Orders.size(), orderCount, tab0Orders);
                                        break;
                                    case 1:
                                        callback.onOrdersLoaded(tab, false, tab1Orders.size(), orderCount, tab1Orders);
                                        break;
                                    case 2:
                                        callback.onOrdersLoaded(tab, false, tab2Orders.size(), orderCount, tab2Orders);
                                        break;
                                    case 3:
                                        callback.onOrdersLoaded(tab, false, tab3Orders.size(), orderCount, tab3Orders);
                                        break;
                                }
                            }
                        },
                        new ErrorSubscriber(callback));
    }

    ///////////// private /////////////
    private void stepBackOrdersPage(int tab) {
        // Undoes the raise made by fetchNextOrdersPage for the same tab; other tab values are
        // ignored, matching the switch there.
        switch (tab) {
            case 0:
                --tab0PageNumber;
                break;
            case 1:
                --tab1PageNumber;
                break;
            case 2:
                --tab2PageNumber;
                break;
            case 3:
                --tab3PageNumber;
                break;
        }
    }

    /**
     * Fills datas with cached customers of shopId only. Rows saved for other shops stay in the
     * table but are not shown.
     */
    private void loadCachedCustomers(long shopId) {
        datas.clear();
        List<AllCustomerBean> beans = mMDBManager.findAll(AllCustomerBean.class);
        if (beans != null && beans.size() > 0)
            for (AllCustomerBean bean : beans)
                if (bean.shop_ == shopId)
                    datas.add(bean);
    }

    /**
     * Runs the mMDBManager.deleteTable call and clears datas even when beans is null or empty, so an empty
     * reply leaves nothing shown.
     */
    private void cacheCustomers(List<AllCustomerBean> beans) {
        // The whole table is emptied, not only this shop's rows, so after a refresh the cache
        // holds only the reply.
        mMDBManager.deleteTable(AllCustomerBean.class);
        datas.clear();
        if (beans != null && beans.size() > 0) {
            mMDBManager.saveAll(beans);
            datas.addAll(beans);
        }
    }

    /**
     * Same shop filter as loadCachedCustomers, applied to the OldCustomerBean table.
     */
    private void loadCachedOldCustomers(long shopId) {
        datas.clear();
        List<OldCustomerBean> beans = mMDBManager.findAll(OldCustomerBean.class);
        if (beans != null && beans.size() > 0)
            for (OldCustomerBean bean : beans)
                if (bean.shop_ == shopId)
                    datas.add(bean);
    }

    /**
     * Replaces the whole OldCustomerBean table and datas with the reply; a null or empty reply
     * leaves both empty.
     */
    private void cacheOldCustomers(List<OldCustomerBean> beans) {
        mMDBManager.deleteTable(OldCustomerBean.class);
        datas.clear();
        if (beans != null && beans.size() > 0) {
            mMDBManager.saveAll(beans);
            datas.addAll(beans);
        }
    }

    /**
     * Loads every cached application of the shop, which may span several pages saved by
     * appendOldApplies.
     */
    private void loadCachedOldApplies(long shopId) {
        datas.clear();
        List<OldCustomerApplyBean> beans = mMDBManager.findAll(OldCustomerApplyBean.class);
        if (beans != null && beans.size() > 0)
            for (OldCustomerApplyBean bean : beans)
                if (bean.shop_ == shopId)
                    datas.add(bean);
    }

    /**
     * Page 1 replaces the whole application table, dropping later pages saved by earlier appends.
     */
    private void cacheOldApplies(List<OldCustomerApplyBean> beans) {
        mMDBManager.deleteTable(OldCustomerApplyBean.class);
        datas.clear();
        if (beans != null && beans.size() > 0) {
            mMDBManager.saveAll(beans);
            datas.addAll(beans);
        }
    }

    /**
     * Adds to what is already held, without the mMDBManager.deleteTable call used by cacheOldApplies, so
     * earlier pages stay in datas.
     */
    private void appendOldApplies(List<OldCustomerApplyBean> beans) {
        // A null or empty page adds nothing to the cache or to datas.
        if (beans != null && beans.size() > 0) {
            mMDBManager.saveAll(beans);
            datas.addAll(beans);
        }
    }

    /**
     * Finds the first held application whose id_ equals the reply's, copies its status and two
     * times onto it and saves that row. No match means no change and no save.
     */
    private void updateCachedApply(OldCustomerApplyBean bean) {
        if (bean == null)
            return;

        if (datas != null && datas.size() > 0) {
            for (OldCustomerApplyBean bean2 : (List<OldCustomerApplyBean>) datas) {
                if (bean2.id_ == bean.id_) {
                    bean2.status_ = bean.status_;
                    bean2.apply_time_ = bean.apply_time_;
                    bean2.audit_time_ = bean.audit_time_;
                    mMDBManager.saveOrUpdate(bean2);
                    break;
                }
            }
        }
    }

    /**
     * Contacts are not filtered by shop, unlike the customer caches.
     */
    private void loadCachedContacts() {
        datas.clear();
        List<CustomerContactBean> beans = mMDBManager.findAll(CustomerContactBean.class);
        if (beans != null && beans.size() > 0)
            datas.addAll(beans);
    }

    /**
     * datas is cleared first and refilled only if ContactManager reports its contacts loaded.
     * Otherwise it stays empty after the mMDBManager.deleteTable call.
     */
    private void markInvitedContacts(List<AllCustomerBean> customers) {
        mMDBManager.deleteTable(CustomerContactBean.class);
        datas.clear();
        ContactManager cManager = ContactManager.getInstance();
        // Contacts come from ContactManager, not from the cache, so each isInvited is recomputed
        // from scratch.
        List<CustomerContactBean> contacts = cManager.getContacts();
        if (cManager.isLoaded()) {
            if (customers != null && customers.size() > 0) {
                for (CustomerContactBean contact : contacts) {
                    // Reset first, so a contact becomes invited only if some customer matches in
                    // this pass.
                    contact.isInvited = false;
                    // Phones must be non-empty and exactly equal as strings. With three contacts
                    // and one matching customer phone_, one contact is marked invited, and
                    // countUninvitedContacts later returns 2.
                    for (AllCustomerBean customer : customers)
                        if (StringUtils.isNotEmpty(contact.phone) && StringUtils.isNotEmpty(customer.phone_))
                            if (contact.phone.equals(customer.phone_))
                                contact.isInvited = true;
                }
                mMDBManager.saveAll(contacts);
                datas.addAll(contacts);
            } else {
                // With no customers every contact is uninvited, so selectAllContacts would then
                // select all of them.
                for (CustomerContactBean c : contacts)
                    c.isInvited = false;
                mMDBManager.saveAll(contacts);
                datas.addAll(contacts);
            }
        }
    }

    /**
     * Loads all cached groups with no shop filter.
     */
    private void loadCachedGroups() {
        datas.clear();
        List<CustomerGroupBean> beans = mMDBManager.findAll(CustomerGroupBean.class);
        if (beans != null && beans.size() > 0)
            datas.addAll(beans);
    }

    /**
     * Used by the group fetch, add, rename and delete alike. The reply replaces the whole table
     * and datas, and a null or empty reply leaves both empty.
     */
    private void cacheGroups(List<CustomerGroupBean> beans) {
        mMDBManager.deleteTable(CustomerGroupBean.class);
        datas.clear();
        if (beans != null && beans.size() > 0) {
            mMDBManager.saveAll(beans);
            datas.addAll(beans);
        }
    }
}
