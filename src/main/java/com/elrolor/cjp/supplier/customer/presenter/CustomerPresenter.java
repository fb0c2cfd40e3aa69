/*
 * Forwards customer, group, contact and order requests from a screen to a CustomerListPresenter
 * model, passing the same CustomerCallback view so the model reports results straight back to it.
 * Most request methods first check that model and view are set and otherwise report an internal
 * error through showError inherited from ErrorPresenter. Contact selection queries return the
 * model's values or fall back to 0 or null. addNormalCustomer is the one request that calls
 * ApiService directly through Rx and hands the CustomerBean to the view on the main thread.
 */
package com.elrolor.cjp.supplier.customer.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.customer.entity.AddOldCustomer;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.model.CustomerListPresenter;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CustomerPresenter extends ErrorPresenter {
	/**
	 * The model holds the contact and group selection state; the presenter keeps none of its own.
	 */
	private CustomerListPresenter model;
	private CustomerCallback view;

	/**
	 * Both fields are set here and never reassigned, so the null checks below can fail only if a
	 * null view is passed in.
	 */
	public CustomerPresenter(CustomerCallback view) {
		this.view = view;
		model = new CustomerListPresenter();
	}

	//获取店铺所有客户信息
	public void loadData(long shopId) {
		if (model != null && view != null) {
			model.fetchAllCustomers(shopId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.loadData");
		}
	}

	//获取店铺所有老客户信息
	public void loadCustomerData(long shopId) {
		if (model != null && view != null) {
			model.fetchOldCustomers(shopId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.loadData");
		}
	}

	//获取所有老客户申请 1首页 2加载更多
	public void loadOldCustomerApplyData(long shopId, int loadMore) {
		if (model != null && view != null) {
			// loadMore 1 requests the first page and 2 the next; any other value falls through the
			// switch, making no request and showing no error.
			switch (loadMore) {
				case 1:
					model.fetchOldApplyFirstPage(shopId, view);
					break;
				case 2:
					model.fetchOldApplyNextPage(shopId, view);
					break;
			}
		} else {
			showError("应用程序内部错误：CustomerPresenter.loadOldCustomerApplyData");
		}
	}

	//同意或拒绝申请
	public void agreeOrNotApply(long applyId, boolean isAgree, long totalCount) {
		// The model receives status 1 for agree and 2 for reject, with totalCount passed through
		// unchanged.
		int status = isAgree ? 1 : 2;
		if (model != null && view != null) {
			model.changeOldApplyStatus(applyId, status, totalCount, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.agreeOrNotApply");
		}
	}

	//复购邀请老客户
	public void inviteOldCustomer(long shopId, long userId, boolean shareToSession) {
		if (model != null && view != null) {
			model.fetchInviteOldCustomer(shopId, userId, shareToSession, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.inviteOldCustomer");
		}
	}

	//获取手机联系人
	public void getContacts(long shopId) {
		if (model != null && view != null) {
			model.fetchContacts(shopId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.getContacts");
		}
	}

	/**
	 * Returns the model's int result, or 0 when there is no model; the selection itself changes
	 * inside the model.
	 */
	public int selectAllContacts() {
		return model != null ? model.selectAllContacts() : 0;
	}

	public int deselectAllContacts() {
		return model != null ? model.deselectAllContacts() : 0;
	}

	public int countSelectedContacts() {
		return model != null ? model.countSelectedContacts() : 0;
	}

	/**
	 * Returns the model's selected contacts, not its whole contact list, and null only when no
	 * model is set.
	 */
	public List<CustomerContactBean> getContactList() {
		return model != null ? model.getSelectedContacts() : null;
	}

	public int countUninvitedContacts() {
		return model != null ? model.countUninvitedContacts() : 0;
	}

	//添加为老客户
	public void addOldCustomers(List<CustomerContactBean> list, long shopId) {
		// A null or empty list shows a no-contact error and sends nothing.
		if (list != null && list.size() > 0) {
			List<AddOldCustomer> addList = new ArrayList<>();
			// Each contact becomes one AddOldCustomer that carries the same shopId value. The whole
			// list goes to the model as a single JSON string.
			for (CustomerContactBean customer : list) {
				addList.add(new AddOldCustomer(customer.name, customer.phone, shopId));
			}
			if (model != null && view != null) {
				model.addCustomers(new Gson().toJson(addList), view);
			} else {
				showError("应用程序内部错误：CustomerPresenter.addOldCustomer");
			}
		} else {
			showError("未选择联系人");
		}
	}

	//获取客户分组
	public void loadCustomerGroupData(long shopId) {
		if (model != null && view != null) {
			model.fetchGroups(shopId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.loadCustomerGroupData");
		}
	}

	//添加客户组
	public void addCustomerGroup(long shopId, String name) {
		if (model != null && view != null) {
			// When StringUtils.isNotEmpty rejects the name, a toast is shown and no request is
			// made.
			if (StringUtils.isNotEmpty(name)) {
				model.addGroup(shopId, name, view);
			} else {
				ToastUtil.show("客户分组名不能为空");
			}
		} else {
			showError("应用程序内部错误：CustomerPresenter.addCustomerGroup");
		}
	}

	//获取客户信息
	public void getCustomerDetail(long id) {
		if (model != null && view != null) {
			model.fetchCustomerDetail(id, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.getCustomerDetail");
		}
	}

	//获取客户信息
	public void getCustomerDetailByAccId(String accId) {
		if (model != null && view != null) {
			model.findCustomerByAccId(accId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.getCustomerDetail");
		}
	}

	//更新客户信息
	public void updateCustomer(long id, boolean isOften) {
		if (model != null && view != null) {
			model.setCustomerOften(id, isOften, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.updateCustomer");
		}
	}

	//更新客户信息
	public void setCustomerGroups(long id, String groupIds) {
		if (model != null && view != null) {
			model.setCustomerGroups(id, groupIds, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.updateCustomer");
		}
	}

	//获取客户分组详情
	public void getCustomerGroupDetail(long groupId) {
		if (model != null && view != null) {
			model.listGroupMembers(groupId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.getCustomerGroupDetail");
		}
	}

	//修改客户分组名
	public void updateCustomerGroupName(long groupId, String name) {
		if (model != null && view != null) {
				// Unlike addCustomerGroup, a name rejected here is dropped with no toast and no
				// request.
				if (StringUtils.isNotEmpty(name)) {
				model.renameGroup(groupId, name, view);
			}
		} else {
			showError("应用程序内部错误：CustomerPresenter.updateCustomerGroupName");
		}
	}

	//删除客户分组
	public void deleteCustomerGroup(long groupId) {
		if (model != null && view != null) {
			model.deleteGroup(groupId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.delCustomerGroup");
		}
	}

	//删除客户
	public void removeCustomer(long customerId, String phone) {
		if (model != null && view != null) {
			model.deleteCustomer(customerId, phone, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.delCustomerGroup");
		}
	}

	//移除客户
	public void removeCustomerGroupMember(long relatedId) {
		if (model != null && view != null) {
			model.removeFromGroup(relatedId, view);
		} else {
			showError("应用程序内部错误：CustomerPresenter.removeCustomer");
		}
	}

	//获取客户的订单 1首页 2加载更多
	public void loadCustomerOrders(int type, int status, long id) {
		if (model != null && view != null) {
			// type 1 loads the first page of orders with the given status and 2 the next page;
			// other values make no request.
			switch (type) {
				case 1:
					model.fetchOrdersFirstPage(status, id, view);
					break;
				case 2:
					model.fetchNextOrdersPage(status, id, view);
					break;
			}
		} else {
			showError("应用程序内部错误：CustomerPresenter.loadCustomerOrder");
		}
	}

	//初始化已选分组
	public void initSelectCustomerGroups(String groupStr) {
		// Group selection is set in the model from groupStr, so call this before the two getters
		// below to read back a starting selection.
		if (model != null && view != null) {
			model.selectGroups(groupStr);
		} else {
			showError("应用程序内部错误：CustomerPresenter.initSelectCustomerGroups");
		}
	}

	//获取已选分组id
	public String getSelectCustomerGroupIds() {
		// Returns null after showing the error when model or view is missing, so callers must
		// handle null.
		if (model != null && view != null) {
			return model.getSelectedGroupIds();
		} else {
			showError("应用程序内部错误：CustomerPresenter.getSelectCustomerGroupIds");
			return null;
		}
	}

	//获取已选分组名称
	public String getSelectCustomerGroupNames() {
		if (model != null && view != null) {
			return model.getSelectedGroupNames();
		} else {
			showError("应用程序内部错误：CustomerPresenter.getSelectCustomerGroupNames");
			return null;
		}
	}

	// 添加为客户
	public void addNormalCustomer(String accId) {
		// This request skips the model and calls ApiService directly, with the store id taken from
		// UserPrefs.
		ApiClient.getService(ApiService.class)
				.addNormalClient(accId, UserPrefs.getInstance().getStoreId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						CJPResult<CustomerBean> result = (CJPResult) o;
						handleResult(result);
					}

					public void handleResult(CJPResult<CustomerBean> result) {
						// On success the view gets onCustomerUpdated(true, data); any other status
						// shows the server message as a toast and leaves the view untouched.
						if (result.status == CJPResult.SUCCESS) {
							view.onCustomerUpdated(true, result.data);
						} else {
							ToastUtil.show(result.message);
						}
					}
				}, new ErrorSubscriber(view));
	}

}
