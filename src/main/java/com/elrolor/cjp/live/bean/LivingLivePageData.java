/*
 * One page of LiveBean results with paging counters, plus the is_forbidden_live_ flag and the
 * real_shop_ and pact strings, held in public fields.
 */
package com.elrolor.cjp.live.bean;

import com.elrolor.cjp.purchases.homepage.entity.LiveBean;

import java.util.List;

public class LivingLivePageData {
    public long currentPage;
    public long totalResult;
    public long totalPage;
    public int showCount;
    public List<LiveBean> pdList;
    public boolean is_forbidden_live_;
    public String real_shop_;
    public String pact_img_;
    public String pact_url_;

}
