package com.elrolor.cjp.supplier.marketing.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;

import java.util.List;

/**
 * Callbacks for group-buy lists, details, sharing and operations. In each one, the first argument
 * tells whether the request succeeded.
 */
public interface FightTheGroupView extends ErrorListener {
    /**
     * 分页加载拼团商品列表
     *
     * @param result true加载成功，false加载失败
     * @param count  拼团活动总条数
     * @param list   当页的拼团商品列表
     */
    void onGroupListPageLoaded(boolean result, long count, List<FightTheGroupListBean> list);

    /**
     * 拼团操作返回结果
     *
     * @param result true成功，false失败
     */
    void onOperationResult(boolean result, Object data);

    /**
     * 拼团操作返回结果
     *
     * @param result  true成功，false失败
     */
    void onMessageResult(boolean result, String message);

    /**
     * 拼团分享信息加载
     *
     * @param result true加载成功，false加载失败
     * @param info   分享信息实体对象
     */
    void onShareInfoLoaded(boolean result, ShareBean info);

    /**
     * 拼团详情加载
     *
     * @param result    true加载成功，false加载失败
     * @param groupInfo 详情信息实体
     * @param goods     详情中的商品信息
     */
    void onGroupDetailLoaded(boolean result, GroupDetailBaseBean groupInfo,long total, List<GoodsOpenGroupBean> goods);

    /**
     * 结束拼团返回结果
     *
     * @param result true成功，false失败
     * @param data   结束后剩下的拼团列表
     */
    void onGroupEnded(boolean result, List<FightTheGroupListBean> data);
    /**
     * result follows the same success convention as above. position is the row index given to
     * delGroup, handed back unchanged.
     */
    void onGroupDeleted(boolean result, int position);
}
