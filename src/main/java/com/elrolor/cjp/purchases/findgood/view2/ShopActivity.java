/*
 * Shows one shop's page as a set of tabs, each backed by its own SuperRecyclerView and
 * ShopAdapter: hot goods (0), new goods with comments (1), old-customer goods (3) and the shop
 * notice (4). All four adapters share one ShopPresenter. selectTab shows one list and asks the
 * presenter for data, and the presenter answers through the ShopHomeView callbacks. Each callback
 * drops its result unless selectType still names its tab, then stores the server total and sets up
 * load-more. shopHome is filled only by the hot-goods callback, and favourites, sharing,
 * contacting the boss and the other tabs' headers all read it. The new-goods tab also opens an
 * inline comment box and scrolls the list so the item sits above the soft keyboard.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view.ShopHomeView;
import com.elrolor.cjp.purchases.findgood.adapter.ShopAdapter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerGoodsBean;
import com.elrolor.cjp.purchases.findgood.presenter.ShopPresenter;
import com.elrolor.cjp.purchases.findgood.view.widget.AddToTakeBookWindow;
import com.elrolor.cjp.purchases.homepage.adapter.ChooseTakeBookAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentListView;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ShareDialog;
import com.elrolor.cjp.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 店铺活动页（包括店铺首页）
 */
@ContentView(R.layout.layout_activity_shop)
public class ShopActivity extends YellowBaseActivity implements ShopHomeView, ShopAdapter.ShopActionListener {

  @ViewInject(R.id.title_view)
  private TitleView titleView;

  //热销
  @ViewInject(R.id.srv_shop_hot_goods)
  private SuperRecyclerView hotGoodsList;
  //新品
  @ViewInject(R.id.srv_shop_new_goods)
  private SuperRecyclerView newGoodsList;
  //老顾客
  @ViewInject(R.id.srv_shop_old_customer_goods)
  private SuperRecyclerView oldCustomerGoodsList;
  //未老顾客
  @ViewInject(R.id.srv_shop_not_old_customer_goods)
  private SuperRecyclerView notOldCustomerGoodsList;
  //店铺公告
  @ViewInject(R.id.srv_shop_notice)
  private SuperRecyclerView noticeList;

  /**
   * Index of the visible tab: 0 hot, 1 new, 3 old customer, 4 notice. Every presenter callback
   * checks it so late answers for another tab are ignored, and getCurrentAdapter and updateTitle
   * read it too.
   */
  private int selectType = 0;
  /**
   * 每个板块是否需要刷新
   */
  private boolean hotNeedRefresh     = true;
  /**
   * Each flag starts true and is set true again by that list's pull-to-refresh. While true,
   * selectTab asks the presenter with mode 1 instead of 3. The matching show* callback clears it.
   */
  private boolean newNeedRefresh = true;
  private boolean oldCustomerNeedRefresh = true;
  /**
   * 每个板块的数据总和
   */
  private long hotServerCount = 0;
  /**
   * Totals reported by the server for each list. They are compared with the adapter's item count
   * to decide whether load-more stays on, and are passed back to the presenter on the next load.
   */
  private long newServerCount = 0;
  private long oldCustomerServerCount = 0;
  /**
   * 老顾客类型，1为老顾客
   */
  private int oldCustomerType = 3;
  /**
   * 滚动距离
   */
  private int scrollDistance = 0;
  /**
   * 是否是预览状态
   */
  private boolean isPreview = false;
  /**
   * 返回结果
   */
  private boolean awaitingResult = false;

  @ViewInject(R.id.et_comment)
  private EditText commentInput;
  @ViewInject(R.id.btn_send_comment)
  private Button sendCommentButton;
  @ViewInject(R.id.rl_body_area)
  private RelativeLayout bodyArea;
  @ViewInject(R.id.ll_edit_new_goods_comment_area)
  private LinearLayout commentArea;

  @ViewInject(R.id.v_empty)
  private GoodsOrShopSearchEmptyView emptyView;
  @ViewInject(R.id.btn_shop_info)
  private Button shopInfoButton;
  @ViewInject(R.id.btn_all_goods)
  private Button allGoodsButton;

  private CommentConfig commentConfig;

  /**
   * Pixel sizes used only by computeListOffset. scrollToComment sets commentItemHeight and
   * replyOffset; the keyboard layout listener sets keyboardHeight, screenHeight and
   * commentAreaHeight.
   */
  private int commentItemHeight;
  private int replyOffset;
  private int keyboardHeight;
  private int screenHeight;
  private int commentAreaHeight;
  /**
   * Layout manager of the new-goods list. It is kept in a field because scrollToComment and the
   * keyboard listener use it to find and scroll to the commented item.
   */
  private LinearLayoutManager linearLayoutManager;

  /**
   * shopId comes from the intent and is passed to every load. shopHome stays null until
   * showShopHotGoods delivers the header bean.
   */
  private long             shopId;
  private ShopBean         shopBean;
  private ShopHomeBean     shopHome;
  private ShopPresenter presenter;
  private ShopShareBean shareBean;
  private ShareDialog      shareDialog;

  /**
   * One adapter per tab. The old-customer adapter feeds both old-customer lists, and only one of
   * those lists is visible at a time.
   */
  private ShopAdapter hotAdapter;
  private ShopAdapter newAdapter;
  private ShopAdapter oldCustomerAdapter;
  private ShopAdapter noticeAdapter;

  /**
   * 选择拿货簿
   */
  private ContentPopupWindow bookPopup;
  /**
   * The books offered in the picker. A type 1 answer in showBookList replaces it and any other
   * type appends to it. takeBookAdapter is the adapter of the most recently opened picker.
   */
  private List<BookListBean> bookList;
  private ChooseTakeBookAdapter takeBookAdapter;

  /**
   * 添加到拿货簿窗口
   */
  private AddToTakeBookWindow takeBookDialog;

  /**
   * 是数据首次加载
   */
  private boolean firstLoad = true;

  @Override
  public String getName() {
    return getClass().getSimpleName();
  }

  @Override
  public boolean isBar() {
    return true;
  }

  @Override
  public void initViews() {
    // The share button is shown, and the message area is hidden, on every shop page, preview
    // included.
    titleView.setShareVisible(View.VISIBLE);
    titleView.hideMsgArea();
  }

  @Override
  public void bindEvents() {
    titleView.register(new TitleView.TitleListener() {
      @Override
      public void onGoBack() {
        ShopActivity.this.finish();
      }

      @Override
      public void onMsg() {
      }

      @Override
      public void onFav() {
        // Preview mode blocks favouriting. Otherwise the current is_subscribe_ decides between
        // remove and add, and showShopMessage flips the flag once the server reports success.
        if (isPreview) {
          ToastUtil.show("预览状态下，不能收藏店铺!");
          return;
        }
        if (null != shopHome) {
          if (shopHome.is_subscribe_) {
            presenter.removeShopFav(shopHome.id_);
          } else {
            presenter.addShopFav(shopHome.id_);
          }
        } else {
          ToastUtil.show("加载店铺数据中，请稍后");
        }
      }

      @Override
      public void onShare() {
        if (isPreview) {
          ToastUtil.show("预览状态下，不能分享店铺!");
          return;
        }
        // The dialog is built once, and only after shopHome has loaded. Its handlers read the
        // shareBean field when clicked, so share data that arrives after the dialog was built is
        // still used.
        if (shareDialog == null && shopHome != null) {
          shareDialog = new ShareDialog(ShopActivity.this, "分享", new ShareDialog.ShareListener() {
            @Override
            public void shareWeChat() {
              //微信分享
              ShareManager.getInstance().shareWeChatSwapped(shareBean, true);
            }

            @Override
            public void shareWeChatCycle() {
              //微信朋友圈
              ShareManager.getInstance().shareWeChatSwapped(shareBean, false);
            }

            @Override
            public void shareQq() {
              ShareManager.getInstance().shareToQqSwapped(shareBean);
            }

            @Override
            public void shareSms() {
              if (!hasShareBean()) {
                return;
              }
              ShareManager.getInstance().sendSms(shareBean.title_ + " " + shareBean.url_, "");
            }

            @Override
            public void shareModifyPrice() {
              if (!hasShareBean()) {
                return;
              }
              // Opens the shop card screen with request code 0, the same code used by the
              // shop-info and all-goods screens that onActivityResult checks.
              Intent intent = new Intent(ShopActivity.this, ShopCardActivity.class);
              intent.putExtra("shop", shopHome);
              intent.putExtra("url", shareBean.url_);
              startActivityForResult(intent, 0);
            }

            @Override
            public void shareCopyLink() {
              if (!hasShareBean()) {
                return;
              }
              ShareManager.getInstance().copyToClipboard(shareBean.url_);
            }
          });
          shareDialog.setShareStyle(true);
        }
        if (shareDialog == null) {
          ToastUtil.show("加载店铺数据中，请稍后");
          return;
        }
        // Still null here only when shopHome has not loaded, and that case was handled just above
        // with a toast.
        shareDialog.show(commentArea);
      }
    });

    commentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button turns on for any non-empty text, spaces included. sendComment trims the text
        // later, so text made only of spaces can still be sent as an empty comment.
        if(s.length() > 0) {
          sendCommentButton.setTextColor(getResources().getColor(R.color.color_primary_1a));
          sendCommentButton.setEnabled(true);
        } else {
          sendCommentButton.setTextColor(getResources().getColor(R.color.white));
          sendCommentButton.setEnabled(false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });


    sendCommentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendComment();
      }
    });
    shopInfoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openShopInfo();
      }
    });
    allGoodsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAllGoods();
      }
    });
  }

  @Override
  public void initData() {
    // The screen needs either a shopId or a shop bean. The loads below use shopId only; the bean
    // takes part in the check at the next step.
    shopId = getIntent().getLongExtra("shopId", 0);
    shopBean = (ShopBean) getIntent().getSerializableExtra("shop");
    isPreview = getIntent().getBooleanExtra("isPre", false);

    // Preview mode gets a black status bar; the normal page gets the primary colour.
    if(isPreview) {
      StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
    } else {
      StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 0);
    }

    if(shopId == 0 && shopBean == null) {
      ToastUtil.show("获取店铺信息失败");
      finish();
      return;
    }

    presenter = new ShopPresenter(this);

    // Adapters must exist before initRecyclerViews attaches them. Each one gets this activity as
    // context and action listener, the shared presenter, and the preview flag so its items can act
    // on preview mode.
    hotAdapter = new ShopAdapter(this, presenter, this);
    hotAdapter.setPreviewMode(isPreview);
    newAdapter = new ShopAdapter(this, presenter, this);
    newAdapter.setPreviewMode(isPreview);
    oldCustomerAdapter = new ShopAdapter(this, presenter, this);
    oldCustomerAdapter.setPreviewMode(isPreview);
    noticeAdapter = new ShopAdapter(this, presenter, this);
    noticeAdapter.setPreviewMode(isPreview);

    initRecyclerViews();
    //默认显示热销商品
    selectTab(0);
    //加载分享数据
    presenter.loadShopDetailShare(shopId);
  }

  private void dialPhone(String phone) {
    // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private ShopSuperRecycleViewListener scrollListener;

  /**
   * 初始化条目列表
   */
  private void initRecyclerViews() {

    scrollListener = new ShopSuperRecycleViewListener();

    //热销商品
    WrapHeightGridLayoutManager hotLayoutManager = new WrapHeightGridLayoutManager(this, 2);
    hotGoodsList.setLayoutManager(hotLayoutManager);
    hotGoodsList.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
    SwipeRefreshLayout.OnRefreshListener hotOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            hotNeedRefresh = true;
            selectTab(0);
          }
        }, 2000);
      }
    };
    hotGoodsList.setRefreshListener(hotOnRefreshListener);
    //热销商品
    hotGoodsList.setAdapter(hotAdapter);

    //新品刊登
    linearLayoutManager = new LinearLayoutManager(this);
    newGoodsList.setLayoutManager(linearLayoutManager);
    newGoodsList.addItemDecoration(new DivItemDecoration(2, true));
    newGoodsList.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
    // While the comment box is open, the first touch on the list only closes it. Returning true
    // consumes the touch so it does not also scroll or click an item.
    newGoodsList.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (commentArea.getVisibility() == View.VISIBLE) {
          showCommentBox(View.GONE, null);
          return true;
        }
        return false;

      }
    });
    newGoodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        try {
          // Image loading is paused while the list moves and resumed when it stops, so Glide does
          // not start requests for rows that are only passing by.
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止,恢复加载
            Glide.with(ShopActivity.this).resumeRequests();
          } else {//停止加载
            Glide.with(ShopActivity.this).pauseRequests();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    SwipeRefreshLayout.OnRefreshListener newOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            newNeedRefresh = true;
            selectTab(1);
          }
        }, 2000);
      }
    };
    newGoodsList.setRefreshListener(newOnRefreshListener);
    // Keyboard tracking is only needed for the new-goods comment box. The send button starts
    // disabled to match the empty input, and the comment area starts hidden.
    listenKeyboard();
    sendCommentButton.setEnabled(false);
    sendCommentButton.setTextColor(getResources().getColor(R.color.white));
    commentArea.setVisibility(View.GONE);
    newGoodsList.setAdapter(newAdapter);

    //老顾客专享
    WrapHeightGridLayoutManager oldLayoutManager = new WrapHeightGridLayoutManager(this, 2);
    oldCustomerGoodsList.setLayoutManager(oldLayoutManager);

    oldCustomerGoodsList.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
    SwipeRefreshLayout.OnRefreshListener oldCustomerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            oldCustomerNeedRefresh = true;
            selectTab(3);
          }
        }, 2000);
      }
    };
    oldCustomerGoodsList.setRefreshListener(oldCustomerOnRefreshListener);
    oldCustomerGoodsList.setAdapter(oldCustomerAdapter);
    // Starts hidden; selectTab and showOldCustomerGoods choose between this list and the
    // not-old-customer list by oldCustomerType.
    oldCustomerGoodsList.setVisibility(View.GONE);

    //非老顾客商品
    WrapHeightGridLayoutManager notOldLayoutManager = new WrapHeightGridLayoutManager(this, 1);
    notOldCustomerGoodsList.setLayoutManager(notOldLayoutManager);
    notOldCustomerGoodsList.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
    SwipeRefreshLayout.OnRefreshListener notOldCustomerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // Refreshing the not-old-customer list marks the shared old-customer section stale and
            // reloads tab 3, the same as the other old-customer list.
            oldCustomerNeedRefresh = true;
            selectTab(3);
          }
        }, 2000);
      }
    };
    notOldCustomerGoodsList.setRefreshListener(notOldCustomerOnRefreshListener);
    notOldCustomerGoodsList.setAdapter(oldCustomerAdapter);

    //店铺公告
    WrapHeightGridLayoutManager noticeLayoutManager = new WrapHeightGridLayoutManager(this, 1);
    noticeList.setLayoutManager(noticeLayoutManager);
    noticeList.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
    SwipeRefreshLayout.OnRefreshListener noticeOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The notice tab has no stale flag, so refresh just selects tab 4 again, and that
            // always reloads the notice.
            selectTab(4);
          }
        }, 2000);
      }
    };
    noticeList.setRefreshListener(noticeOnRefreshListener);
    noticeList.setAdapter(noticeAdapter);
  }

  /**
   * 选中某个tab
   *
   * @param type
   */
  private void selectTab(int type) {
    // Records the tab first, so callbacks already in flight for the previous tab are dropped by
    // their selectType checks.
    selectType = type;

    if (null != shopHome) {
      shopHome.curSelectType = selectType;
    }

    // Hides every list and detaches the scroll listener from each, then the switch below
    // re-attaches it only to the lists of the chosen tab. Without this, scrolling a hidden list
    // could still change the title. A type with no case, such as 2, leaves everything hidden and
    // loads nothing.
    hotGoodsList.setVisibility(View.GONE);
    hotGoodsList.getRecyclerView().removeOnScrollListener(scrollListener);

    newGoodsList.setVisibility(View.GONE);
    newGoodsList.getRecyclerView().removeOnScrollListener(scrollListener);
    commentArea.setVisibility(View.GONE);

    oldCustomerGoodsList.setVisibility(View.GONE);
    oldCustomerGoodsList.getRecyclerView().removeOnScrollListener(scrollListener);
    notOldCustomerGoodsList.setVisibility(View.GONE);
    notOldCustomerGoodsList.getRecyclerView().removeOnScrollListener(scrollListener);
    noticeList.setVisibility(View.GONE);
    noticeList.getRecyclerView().removeOnScrollListener(scrollListener);
    switch (type) {
      case 0:
        hotGoodsList.getRecyclerView().addOnScrollListener(scrollListener);
        hotGoodsList.setVisibility(View.VISIBLE);
        // Mode 1 is used on the first visit or after a pull-to-refresh, and mode 3 on later
        // visits. The load-more listeners use mode 2.
        if (hotNeedRefresh) {
          presenter.loadShopHomeData(1, shopId, hotServerCount);
        } else {
          presenter.loadShopHomeData(3, shopId, hotServerCount);
        }
        break;
      case 1:
        newGoodsList.getRecyclerView().addOnScrollListener(scrollListener);
        newGoodsList.setVisibility(View.VISIBLE);
        commentArea.setVisibility(View.GONE);
        if (newNeedRefresh) {
          presenter.loadShopNewGoods(1, shopId, newServerCount);
        } else {
          presenter.loadShopNewGoods(3, shopId, newServerCount);
        }
        break;
      case 3:
        if (oldCustomerNeedRefresh) {
          oldCustomerAdapter.setShopInfo(shopHome);
        }

        // Uses the last customer state received, or the initial 3 before any answer, so the
        // not-old-customer list shows until showOldCustomerGoods reports 1.
        if (oldCustomerType == 1) {
          oldCustomerGoodsList.setVisibility(View.VISIBLE);
          notOldCustomerGoodsList.setVisibility(View.GONE);
        } else {
          oldCustomerGoodsList.setVisibility(View.GONE);
          notOldCustomerGoodsList.setVisibility(View.VISIBLE);
        }

        oldCustomerGoodsList.getRecyclerView().addOnScrollListener(scrollListener);
        if (oldCustomerNeedRefresh) {
          presenter.loadShopGoodsByType(1, oldCustomerType, shopId, oldCustomerServerCount);
        } else {
          presenter.loadShopGoodsByType(3, oldCustomerType, shopId, oldCustomerServerCount);
        }
        notOldCustomerGoodsList.getRecyclerView().addOnScrollListener(scrollListener);
        if (oldCustomerNeedRefresh) {
          presenter.loadShopGoodsByType(1, oldCustomerType, shopId, oldCustomerServerCount);
        } else {
          presenter.loadShopGoodsByType(3, oldCustomerType, shopId, oldCustomerServerCount);
        }
        break;
      case 4:
        noticeList.setVisibility(View.VISIBLE);
        // The header is set from shopHome as it is now, which may still be null if the hot tab has
        // not answered yet.
        noticeAdapter.setShopInfo(shopHome);
        noticeList.getRecyclerView().addOnScrollListener(scrollListener);
        presenter.loadShopNotice();
        break;
    }
    // Rebinds item 0 of every adapter after the current work on the main thread ends, so each
    // list's first row is redrawn for the new tab.
    notifyAllItemChanged();
  }

  private void notifyAllItemChanged() {
    // Posting through a Handler delays the notification until after the current work on the main
    // thread, for example a layout or callback in progress.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        hotAdapter.notifyItemChanged(0);
        newAdapter.notifyItemChanged(0);
        oldCustomerAdapter.notifyItemChanged(0);
        noticeAdapter.notifyItemChanged(0);
      }
    });
  }

  /**
   * Rebinds every item of all four adapters after the current work on the main thread; the show*
   * callbacks use this after updating data.
   */
  private void notifyAllDataChanged() {
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        hotAdapter.notifyDataSetChanged();
        newAdapter.notifyDataSetChanged();
        oldCustomerAdapter.notifyDataSetChanged();
        noticeAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * 发送评论
   */
  private void sendComment() {
    // The commented item is taken from the new-goods data at commentConfig.position, so
    // commentConfig must be set, which showCommentBox does when the box opens. The presenter call
    // must come before closing the box, because showCommentBox(View.GONE, null) sets commentConfig
    // to null.
    if (newAdapter != null) {
      String content = commentInput.getText().toString().trim();
      ShopNewGoodsBean good = (ShopNewGoodsBean) newAdapter.getDatas().get(commentConfig.position);
      presenter.addGoodsComment(good, content, commentConfig);
    }
    showCommentBox(View.GONE, null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is shared by the card, shop-info and all-goods screens, so a return from any
    // of them clears the flag.
    if (requestCode == 0) {
      awaitingResult = false;
    }
  }

  /**
   * 获取首页展示 - 正常模式
   *
   * @param needRefresh
   * @param shopBean
   */
  @Override
  public void showShopHotGoods(boolean needRefresh, ShopHomeBean shopBean, final long serverCount, List<ShopHotGoodsBean> hotGoodsBeen) {
    // Answers that arrive after the user left the hot tab are dropped without touching any state.
    if (selectType != 0)
      return;

    hotNeedRefresh = false;
    //显示头部数据
    if (shopBean != null) {
      shopHome = shopBean;
      hotAdapter.setShopInfo(shopBean);
      titleView.setFav(shopBean.is_subscribe_);
      // On the first load only, a shop with no hot goods (server total 0 and an empty list) jumps
      // straight to the old-customer tab. firstLoad is cleared only when that jump happens. After
      // the jump, the steps below still fill the hot list, but updateEmptyView then checks the
      // old-customer adapter.
      if (serverCount == 0 && firstLoad) {
        if (hotGoodsBeen == null || hotGoodsBeen.size() == 0) {
          selectTab(3);
          firstLoad = false;
        }
      }
    }

    if (hotGoodsBeen != null) {
      hotAdapter.setDatas(hotGoodsBeen);
    }

    // The total is saved before load-more is set up, because the delayed load-more request reads
    // the field rather than this parameter.
    hotServerCount = serverCount;
    refreshView();

    hotGoodsList.setRefreshing(false);
    hotGoodsList.setLoadingMore(false);
    // Load-more stays on only while fewer items are held than the server reports. For example,
    // with 20 items and a total of 45, scrolling to the end waits 2000 ms and requests mode 2;
    // once 45 are held, the listener and spinner are removed.
    if (hotAdapter.getDatas().size() < serverCount) {
      hotGoodsList.setupMoreListener(new OnMoreListener() {
        @Override
        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              presenter.loadShopHomeData(2, shopId, hotServerCount);
            }
          }, 2000);
        }
      }, 1);
    } else {
      hotGoodsList.removeMoreListener();
      hotGoodsList.hideMoreProgress();
    }

    // Passes !needRefresh as existsGoods. When needRefresh is false the empty view shows state 2
    // with reload only; when it is true it shows state 3, whose second action goes to the main
    // screen.
    updateEmptyView(needRefresh ? false : true);
  }


  /**
   * 获取商品列表 - 正常模式
   *
   * @param needRefresh
   */
  @Override
  public void showNewGoodsList(boolean needRefresh, final long serverCount, List<ShopNewGoodsBean> goodsBeen) {
    // Same pattern as the hot tab: drop the answer if tab 1 is no longer shown, clear the stale
    // flag, store the data and total, then turn load-more on or off by comparing the held count
    // with the total.
    if (selectType != 1)
      return;

    newNeedRefresh = false;
    //显示头部数据
    if (shopHome != null) {
      newAdapter.setShopInfo(shopHome);
    }

    if (goodsBeen != null) {
      newAdapter.setDatas(goodsBeen);
    }

    notifyAllDataChanged();

    newGoodsList.setRefreshing(false);
    newGoodsList.setLoadingMore(false);

    newServerCount = serverCount;
    if (newAdapter.getDatas().size() < serverCount) {
      newGoodsList.setupMoreListener(new OnMoreListener() {
        @Override
        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              presenter.loadShopNewGoods(2, shopId, newServerCount);
            }
          }, 2000);
        }
      }, 1);
    } else {
      newGoodsList.removeMoreListener();
      newGoodsList.hideMoreProgress();
    }

    updateEmptyView(needRefresh ? false : true);
  }

  @Override
  public void showOldCustomerGoods(boolean needRefresh, int customerState, final long serverSize, List<ShopOldCustomerGoodsBean> oldGoodsBeen) {
    if (selectType != 3)
      return;
    oldCustomerNeedRefresh = false;
    // The server's customer state replaces the starting value of 3. A state of 1 shows the
    // old-customer list; any other value shows the not-old-customer list. The state is also passed
    // to the shared adapter.
    oldCustomerType = customerState;
    if (oldCustomerType == 1) {
      oldCustomerGoodsList.setVisibility(View.VISIBLE);
      notOldCustomerGoodsList.setVisibility(View.GONE);
    } else {
      oldCustomerGoodsList.setVisibility(View.GONE);
      notOldCustomerGoodsList.setVisibility(View.VISIBLE);
    }

    oldCustomerAdapter.setCustomerState(oldCustomerType);

    //显示头部数据
    if (shopHome != null) {
      oldCustomerAdapter.setShopInfo(shopHome);
    }

    if (oldGoodsBeen != null) {
      oldCustomerAdapter.setDatas(oldGoodsBeen);
    }

    notifyAllDataChanged();


    oldCustomerGoodsList.setRefreshing(false);
    oldCustomerGoodsList.setLoadingMore(false);

    oldCustomerServerCount = serverSize;
    if (oldCustomerAdapter.getDatas().size() < serverSize) {
      oldCustomerGoodsList.setupMoreListener(new OnMoreListener() {
        @Override
        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // Uses the serverSize captured when this listener was set up, and reads
              // oldCustomerType when the 2000 ms delay ends.
              presenter.loadShopGoodsByType(2, oldCustomerType, shopId, serverSize);
            }
          }, 2000);
        }
      }, 1);
    } else {
      oldCustomerGoodsList.removeMoreListener();
      oldCustomerGoodsList.hideMoreProgress();
    }

    updateEmptyView(needRefresh ? false : true);
  }

  /**
   * 全部商品页面
   */
  public void openAllGoods() {
    // The preview flag and, once loaded, the shop name are passed on. The result comes back on
    // request code 0.
    Intent intent = new Intent(this, ShopAllGoodsActivity.class);
    intent.putExtra("shopId", shopId);
    intent.putExtra("isPre", isPreview);
    if (shopHome != null) {
      intent.putExtra("shopName", shopHome.name_);
    }
    startActivityForResult(intent, 0);
  }

  /**
   * 店铺信息页面
   */
  public void openShopInfo() {
    Intent intent = new Intent(this, ShopInfoActivity.class);
    intent.putExtra("shop", shopHome);
    startActivityForResult(intent, 0);
  }

  /**
   * 获取首页展示 - 空模式
   *
   * @param needRefresh
   * @param shopBean
   */
  @Override
  public void showShopHome(boolean needRefresh, ShopHomeBean shopBean) {

    //隐藏空视图
    emptyView.setVisibility(View.GONE);

    if (selectType == 4) {
      if (shopBean != null) {
        noticeAdapter.setShopInfo(shopBean);
      }
      notifyAllDataChanged();

      // The notice list holds exactly one item, the shop bean itself, and it is added even when
      // that bean is null.
      List dataList = new ArrayList<>();
      dataList.add(shopBean);
      noticeAdapter.setDatas(dataList);
      noticeAdapter.notifyDataSetChanged();
      noticeList.setRefreshing(false);
    }

  }

  @Override
  public void cjpError(int type) {

  }

  @Override
  public void refreshView() {
      notifyAllDataChanged();
  }

  /**
   * 评论内容
   */
  @Override
  public void showShopNewGoods(boolean isSuccess, List<ShopNewGoodsBean> data, String message) {
    if (selectType != 1)
      return;
    // A successful comment only redraws the new-goods list; a failure shows the server message.
    // The input is cleared in both cases, but only while tab 1 is still shown.
    if (isSuccess) {
      newAdapter.notifyDataSetChanged();
    }else{
      ToastUtil.show(message);
    }
    commentInput.setText("");
  }

  @Override
  public void showShopMessage(boolean isSuccess, String message) {
    if (isSuccess) {
      // Flips the local flag instead of reloading, so the title's favourite icon follows the add
      // or remove that just succeeded.
      shopHome.is_subscribe_ = !shopHome.is_subscribe_;
      titleView.setFav(shopHome.is_subscribe_);
    } else {
      ToastUtil.show(message);
    }
  }

  @Override
  public void showBookList(int type, List<BookListBean> books, boolean show, BaseTodayGoodsBean good) {
    // A type 1 answer replaces the list. With exactly one book, the goods go straight into it and
    // no picker is shown. Any other type appends to the current list.
    if (type == 1) {
      bookList = books;
      if (bookList != null && bookList.size() == 1) {
        presenter.addGoodsToBook(books.get(0).getId_(), good.id_, good.shop_, good.productList, books.get(0).getName_());
        return;
      }
    } else {
      bookList.addAll(books);
    }
    // show opens a new picker. Otherwise the list only refreshes an existing picker, and does
    // nothing if no picker has been opened yet.
    if (show) {
      showChooseBookWindow(bookList, good);
    } else {
      if (takeBookAdapter != null) {
        // The open picker gets the combined bookList.
        takeBookAdapter.setDatas(bookList);
        takeBookAdapter.notifyDataSetChanged();
      }
    }
  }


  @Override
  public void onAddToBookResult(boolean addSuccess, String json, final long bookId, String bookName) {
    String msgTitle = "加入拿货簿";
    if (addSuccess) {
      //成功
      showAddBookSuccess(msgTitle, bookId, bookName);
    } else {
      //失败
      showAddBookFailed(msgTitle, json, bookId, bookName);
    }
  }


  /**
   * 拿货簿添加成功
   * @param msg
   * @param bookId
   * @param bookName
   */
  private void showAddBookSuccess(String msg, final long bookId, final String bookName) {
    // Right button opens the book's detail screen with the id and name just used. Either button,
    // or the positive one after navigation, dismisses the dialog.
    View successView = View.inflate(this, R.layout.view_add_take_book_success, null);
    DialogManager.getInstance().createBuilder(this)
            .setMessageView(successView)
            .setLeftText("继续逛")
            .setRightText("去拿货簿看看")
            .setLeftTextColor(R.color.color_primary_99)
            .setCancelable(true)
            .setTitle(msg)
            .setClickListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  //进入拿货簿
                  Intent intent = new Intent(ShopActivity.this, BookDetailActivity.class);
                  intent.putExtra("id", bookId);
                  intent.putExtra("name", bookName);
                  startActivity(intent);

                }
                dialog.dismiss();
              }
            }).create().show();
  }


  /**
   * Right button resends the same request body through the presenter. The dialog closes on either
   * button, and the result arrives again through onAddToBookResult.
   */
  private void showAddBookFailed(String msg, final String json, final long bookId, final String bookName) {
    View failView = View.inflate(this, R.layout.view_add_take_book_failed, null);
    DialogManager.getInstance().createBuilder(this)
            .setMessageView(failView)
            .setLeftText("知道了")
            .setRightText("重新添加")
            .setLeftTextColor(R.color.color_primary_99)
            .setCancelable(true)
            .setTitle(msg)
            .setClickListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  //重新添加
                  presenter.sendAddBookRequest(json, bookId, bookName);
                }
                dialog.dismiss();
              }
            }).create().show();
  }

  /**
   * Shown when a user with buyer quality 0 tries an action. The right button opens the
   * authentication screen; the left one just closes the dialog.
   */
  public void showAuthDialog() {
    View authView = View.inflate(this, R.layout.view_not_identity, null);
    DialogManager.getInstance().createBuilder(this)
            .setMessageView(authView)
            .setLeftText("稍后提醒")
            .setRightText("马上认证")
            .setLeftTextColor(R.color.color_primary_99)
            .setRightTextColor(R.color.color_primary_33)
            .setCancelable(true)
            .setTitle("认证提示")
            .setClickListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  //马上认证
                  Intent intent = new Intent(ShopActivity.this, AuthenticationActivity.class);
                  startActivity(intent);
                }
                dialog.dismiss();
              }
            }).create().show();
  }


  /**
   * 添加到拿货簿
   *
   * @param shopBean
   */
  @Override
  public void showAddToBookWindow(ShopNewGoodsBean shopBean) {
    // Builds a new window on every call. Only the BaseTodayGoodsBean variant of onTakeBook acts;
    // the GoodsDetailBean callbacks do nothing here.
    takeBookDialog = new AddToTakeBookWindow(this, new AddToTakeBookWindow.TakeBookListener() {
      @Override
      public void onTakeBook(BaseTodayGoodsBean goods) {
        // A logged-in user with a buyer quality of 0 gets the auth dialog. A user with no token goes
        // straight to choosing a book.
        if (StringUtils.isNotEmpty(UserPrefs.getInstance().getToken()) && presenter.getBuyerQuality() == 0) {
          showAuthDialog();
        } else {
          //加入拿货簿
          //获取拿货簿列表
          if (goods == null) {
            return;
          }
          // Asks for the book list with type 1 and show true, so showBookList replaces bookList
          // and then either adds directly to a single book or opens the picker.
          presenter.chooseBookForGoods(1, true, goods);
        }
      }

      @Override
      public void onTakeBook(GoodsDetailBean goodsBean) {

      }

      @Override
      public void onBuyNow(GoodsDetailBean goodsBean) {

      }

    });
    // The window's display mode follows the buyer quality, and it is anchored to the body area.
    takeBookDialog.setDisplayMode(presenter.getBuyerQuality());
    takeBookDialog.showTodayGoods(findViewById(R.id.rl_body_area), shopBean);
  }

  /**
   * 拿货簿选择弹窗
   *
   * @param bookList
   * @param goodsBean
   */
  private void showChooseBookWindow(List<BookListBean> bookList, final BaseTodayGoodsBean goodsBean) {
    // Only one picker is open at a time. A new popup and adapter replace the old ones, and
    // takeBookAdapter then points at the new adapter that showBookList refreshes.
    if (bookPopup != null && bookPopup.isShowing()) {
      bookPopup.dismiss();
    }
    View popupView = LayoutInflater.from(this).inflate(R.layout.view_choose_take_book_window, null);
    RelativeLayout rlClose = (RelativeLayout) popupView.findViewById(R.id.rl_close);
    SuperRecyclerView srvTakeBooks = (SuperRecyclerView) popupView.findViewById(R.id.srv_take_books);
    Button btnSureAdd = (Button) popupView.findViewById(R.id.btn_sure_add);


    srvTakeBooks.setLayoutManager(new LinearLayoutManager(this));
    srvTakeBooks.addItemDecoration(new DivItemDecoration(2, true));

    bookPopup = new ContentPopupWindow(this).withContentView(popupView);
    takeBookAdapter = new ChooseTakeBookAdapter(this);
    takeBookAdapter.setDatas(bookList);
    takeBookAdapter.notifyDataSetChanged();

    srvTakeBooks.setAdapter(takeBookAdapter);

    rlClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bookPopup.dismiss();
      }
    });
    btnSureAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the first selected book is used, even if the adapter reports several. With none
        // selected, a toast is shown and the popup stays open.
        List<BookListBean> selectedBook = takeBookAdapter.getSelectedBooks();
        if (selectedBook == null || selectedBook.size() == 0) {
          ToastUtil.show("请选择一个拿货簿");
          return;
        }
        presenter.addGoodsToBook(selectedBook.get(0).getId_(), goodsBean.id_, goodsBean.shop_, goodsBean.productList, selectedBook.get(0).getName_());
        bookPopup.dismiss();
      }
    });
    bookPopup.showAtLocation(findViewById(R.id.rl_body_area), Gravity.BOTTOM, 0, 0);
  }


  /**
   * 显示评价编辑框
   *
   * @param visibility
   * @param commentConfig
   */
  @Override
  public void showCommentConfig(int visibility, CommentConfig commentConfig) {
    // Does the same as showCommentBox and is the entry the adapter reaches through the view
    // interface. Opening requests focus and the keyboard, closing hides the keyboard, and any
    // other visibility value changes only the area.
    this.commentConfig = commentConfig;
    commentArea.setVisibility(visibility);
    scrollToComment(commentConfig);
    if (View.VISIBLE == visibility) {
      commentInput.requestFocus();
      KeyboardUtils.showKeyboard(commentInput.getContext(), commentInput);
    } else if (View.GONE == visibility) {
      KeyboardUtils.hideKeyboard(commentInput.getContext(), commentInput);
    }
  }

  /**
   * 点击回复弹出输入框
   *
   * @param visibility
   * @param commentConfig
   */
  public void showCommentBox(int visibility, CommentConfig commentConfig) {
    this.commentConfig = commentConfig;
    commentArea.setVisibility(visibility);
    // Measures the item before the keyboard changes the layout. The scroll itself happens in the
    // keyboard layout listener, once the keyboard height is known.
    scrollToComment(commentConfig);
    if (View.VISIBLE == visibility) {
      commentInput.requestFocus();
      KeyboardUtils.showKeyboard(commentInput.getContext(), commentInput);
    } else if (View.GONE == visibility) {
      KeyboardUtils.hideKeyboard(commentInput.getContext(), commentInput);
    }
  }


  /**
   * 滚动到这条评论
   *
   * @param commentConfig
   */
  private void scrollToComment(CommentConfig commentConfig) {
    // A null config, as passed when closing the box, leaves the stored heights unchanged.
    if (commentConfig == null)
      return;
    int position = linearLayoutManager.findFirstVisibleItemPosition();//获取第一条可见
    //获取点击的评论
    View selectView = linearLayoutManager.getChildAt(commentConfig.position + 1 - position);
    if (selectView != null) {
      commentItemHeight = selectView.getHeight();
    }
    if (commentConfig.commentType == CommentConfig.Type.REPLY && selectView != null) {
      //找到评论的父布局
      GoodsCommentListView diView = (GoodsCommentListView) selectView.findViewById(R.id.lv_comments);
      if (diView != null) {
        //获取点击回复的位置
        View clickView = diView.getChildAt(commentConfig.commentPosition);
        if (clickView != null) {
          //防止上一条回复高度不一致
          replyOffset = 0;
          View findRelativeReplyView = clickView;
          do {
            int bottom = findRelativeReplyView.getBottom();
            try {
              findRelativeReplyView = (View) findRelativeReplyView.getParent();
              if (findRelativeReplyView != null) {
                replyOffset += findRelativeReplyView.getHeight() - bottom;
              }
            } catch (Exception e) {
              findRelativeReplyView = null;
            }
          } while (findRelativeReplyView != null && findRelativeReplyView != clickView);
        }
      }
    }
  }


  /**
   * 监听键盘
   */
  private void listenKeyboard() {
    bodyArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Keyboard height is the root view's height minus the visible frame, with the frame top
        // forced to the status bar height. For example, root 1920, status bar 60 and frame bottom
        // 1100 give 1920 − 1040 = 880, which means the keyboard is shown. With the frame bottom at
        // 1920 the result is 60, which means it is hidden.
        Rect r = new Rect();
        bodyArea.getWindowVisibleDisplayFrame(r);

        int statusBarH = getStatusBarHeight();
        int screenH = bodyArea.getRootView().getHeight();

        if (r.top != statusBarH) {
          r.top = statusBarH;
        }

        int keyboardH = screenH - (r.bottom - r.top);

        Log.d("ShopActivity", "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);

        // Layout passes happen often, so the listener acts only when the computed height changes.
        if (keyboardH == keyboardHeight) {
          return;
        }
        keyboardHeight = keyboardH;
        screenHeight = screenH;
        commentAreaHeight = commentArea.getHeight();
        // Below 150 px the keyboard counts as hidden and the comment box closes with it. Otherwise
        // the commented item is scrolled so its bottom sits just above the input area.
        if (keyboardHeight < 150) { //当键盘高度小于150时，认为处于键盘隐藏状态
          showCommentBox(View.GONE, null);
        } else {
          if (linearLayoutManager != null && commentConfig != null) {
            linearLayoutManager.scrollToPositionWithOffset(commentConfig.position, computeListOffset(commentConfig));
          }
        }
      }
    });
  }

  /**
   * 获取状态栏高度
   *
   * @return
   */
  private int getStatusBarHeight() {
    int result = 0;
    // Reads the system status bar dimension; returns 0 when the resource is not found.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }


  /**
   * 计算listview滚动高度
   */
  private int computeListOffset(CommentConfig commentConfig) {
    if (commentConfig == null)
      return 0;
    // The offset from the list top puts the item right above the comment area. For example, screen
    // 1920 − item 300 − keyboard 800 − comment area 120 − title 150 gives 550. A reply adds
    // replyOffset so the tapped reply, not the whole item, lines up.
    int listviewOffset = screenHeight - commentItemHeight
            - keyboardHeight - commentAreaHeight - titleView.getHeight();
    if (commentConfig.commentType == CommentConfig.Type.REPLY) {//回复评论的情况
      listviewOffset = listviewOffset + replyOffset;
    }
    Log.i("ShopActivity", "listviewOffset : " + listviewOffset);
    return listviewOffset;
  }

  /**
   * 更新标题栏
   */
  private void updateTitle() {
    //判断是否是Banner
    RelativeLayout headView = null;
    // Looks at the first child of the visible list; for tab 3 that is whichever old-customer list
    // matches oldCustomerType. Other tab values leave headView null and use the plain style.
    if (selectType == 0) {
      headView = (RelativeLayout) hotGoodsList.getChildAt(0);
    } else if (selectType == 1) {
      headView = (RelativeLayout) newGoodsList.getChildAt(0);
    } else if (selectType == 3) {
      if (oldCustomerType == 1) {
        headView = (RelativeLayout) oldCustomerGoodsList.getChildAt(0);
      } else {
        headView = (RelativeLayout) notOldCustomerGoodsList.getChildAt(0);
      }
    } else if (selectType == 4) {
      headView = (RelativeLayout) noticeList.getChildAt(0);
    }

    //标题栏主题切换
    if (headView != null) {
      // If the first child contains the shop image, the header is still on screen and the title
      // stays transparent; otherwise it turns yellow with the page title. Preview mode always uses
      // the transparent style with the preview title.
      if (headView.findViewById(R.id.iv_shop) != null) {
        if (isPreview) {
          titleView.applyTransparentStyle("店铺预览");
        } else {
          titleView.applyTransparentStyle("");
        }
      } else {
        if (isPreview) {
          titleView.applyTransparentStyle("店铺预览");
        } else {
          titleView.applyYellowStyle("店铺主页");
        }
      }
    } else {
      if (isPreview) {
        titleView.applyTransparentStyle("店铺预览");
      } else {
        titleView.applyYellowStyle("店铺主页");
      }
    }
  }


  @Override
  public void onGoodsClicked(GoodsBean shopGoods) {
    if (isPreview) {
      ToastUtil.show("预览状态下，不能查看商品详情!");
    } else {

      // Group goods open their own detail flow; all other goods open the goods detail screen by
      // id. Preview mode blocks both.
      if (shopGoods.isGroupGoods()) {
        GroupGoodsDetailStartActivity.start(this, shopGoods.id_, 0, false);
      } else {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("goodsId", shopGoods.id_);
        startActivity(intent);
      }
    }
  }

  @Override
  public void onTabChanged(int tab, ShopAdapter adapter) {
    if (adapter == hotAdapter) {
      LogUtils.logDebug("ShopActivity", "adapter is hot");
    } else if (adapter == newAdapter) {
      LogUtils.logDebug("ShopActivity", "adapter is new");
    } else if (adapter == oldCustomerAdapter) {
      LogUtils.logDebug("ShopActivity", "adapter is customer");
    }
    // The adapter check only logs. The tab index alone decides what selectTab shows, whichever
    // adapter sent it.
    selectTab(tab);
  }

  @Override
  public void onContactBoss() {
    contactShop();
  }


  /**
   * 联系老板
   */
  private void contactShop() {
    // No token sends the user to login; buyer quality 0 shows the auth dialog; anyone else gets
    // the dialer with the shop's phone number. Both branches after the first read shopHome.
    if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
      gotoLogin();
    } else if (shopHome.buyer_quality_ == 0) {
      showAuthDialog();
    } else {
      dialPhone(shopHome.phone_);
    }

  }

  private void gotoLogin() {
    // Login starts from the application's current top activity with type 7 as an extra.
    Activity topActivity = ElroLorApplication.getInstance().getCurrentActivity();
    Intent intent = new Intent(topActivity, LoginPhoneActivity.class);
    intent.putExtra("type", 7);
    topActivity.startActivity(intent);
  }


  @Override
  public void onApplyAgent() {
    // Reads shopHome's id, so it depends on the hot-goods header having loaded.
    presenter.applyOldCustomer(shopHome.id_);
  }


  /** Whether the share data has arrived; if not, says so as a failed share load does. */
  private boolean hasShareBean() {
    if (shareBean == null) {
      ToastUtil.show("获取店铺分享信息失败");
      return false;
    }
    return true;
  }

  @Override
  public void showShopShare(boolean success, ShopShareBean shareBean) {
    // Only a successful non-null answer is stored. A failure keeps any earlier share data and
    // shows the same toast as hasShareBean.
    if (success && shareBean != null) {
      this.shareBean = shareBean;
    } else {
      ToastUtil.show("获取店铺分享信息失败");
    }
  }


  /**
   * 获取当前选中的Adapter
   *
   * @return
   */
  private ShopAdapter getCurrentAdapter() {
    // Tab 0 maps to hot, 1 to new and 3 to old customer; tab 4 and any other value fall back to
    // the hot adapter.
    return (selectType == 0) ? hotAdapter : ((selectType == 1) ? newAdapter : ((selectType == 3) ? oldCustomerAdapter : hotAdapter));
  }


  /**
   * 更新空视图
   *
   * @param existsGoods
   */
  private void updateEmptyView(boolean existsGoods) {
    boolean canShowEmpty = false;
    // The empty view appears only when the adapter checked here holds no items; any item hides it.
    if (getCurrentAdapter() == null || getCurrentAdapter().getDatas().size() <= 0) {
      canShowEmpty = true;
    }

    if (canShowEmpty) {
      if (existsGoods) {
        emptyView.showState(2, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
          @Override
          public void onReload() {
            selectTab(selectType);
          }

          @Override
          public void onGo() {

          }
        });
      } else {
        emptyView.showState(3, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
          @Override
          public void onReload() {
            selectTab(selectType);
          }

          @Override
          public void onGo() {
            //跳转到首页
            Intent intent = new Intent(ShopActivity.this, PurchasesMainActivity.class);
            // Goes to the main screen with index 2, bringing an existing instance forward instead
            // of starting a new one, and closes this shop page.
            intent.putExtra("current", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
          }
        });
      }

      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }

  }

  class ShopSuperRecycleViewListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      // Adds up vertical scroll of whichever list holds this listener. The value is not reset on
      // tab changes, so it carries over between tabs.
      scrollDistance += dy;
      // For example, 180 dp at a density of 3 is 540 px. The style chosen here is replaced at once
      // by updateTitle in the same call, so the header check decides what finally shows.
      int threshold = DisplayUtils.dip2px(ShopActivity.this, 180.0F);
      if (scrollDistance <= threshold) {
        if (isPreview) {
          titleView.applyTransparentStyle("店铺预览");
        } else {
          titleView.applyTransparentStyle("");
        }
      } else {
        if(isPreview) {
          titleView.applyTransparentStyle("店铺预览");
        } else {
          titleView.applyYellowStyle("店铺主页");
        }
      }
      updateTitle();
    }
  }

}
