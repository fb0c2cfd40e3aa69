/*
 * Shows one area's floors as expandable groups, each headed by the floor name, with each child a
 * row of up to three shop cells. setArea fills visibleFloors from the area's floor list, dropping
 * floors with no shops, and refreshes. getChildrenCount and getChildView both split a floor's shop
 * list into rows of three using size / 3 and size % 3, so the shop in a cell sits at index row * 3
 * plus the cell's place (0 to 2). A tap on a filled cell passes that shop's id to the
 * OnShopClickListener.
 */
package com.elrolor.cjp.purchases.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.market.callback.OnShopClickListener;
import com.elrolor.cjp.purchases.market.bean.AreaBean;
import com.elrolor.cjp.purchases.market.bean.FloorBean;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Keeps the full floor list from the last setArea call; the adapter methods read only
     * visibleFloors.
     */
    private List<FloorBean> floors;
    /**
     * Floors that have at least one shop, in the order of the area's floor list; group positions
     * index into this list.
     */
    private List<FloorBean> visibleFloors = new ArrayList<>();
    private OnShopClickListener shopListener;

    public ShopExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setArea(AreaBean area) {
        // Clearing first makes each call replace the previous area's floors rather than add to
        // them. The area, its floor list and every floor's shop list must be non-null here.
        visibleFloors.clear();
        floors = area.getFloorList();
        for (FloorBean floor : floors) {
            if (floor.getShopList().size() != 0) {
                visibleFloors.add(floor);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        shopListener = listener;
    }

    @Override
    public int getGroupCount() {
        return visibleFloors != null ? visibleFloors.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        if (visibleFloors != null) {
            // Example: 7 shops gives 7 / 3 = 2 with remainder 1, so 3 rows; 6 shops gives exactly
            // 2 rows.
            int count = visibleFloors.get(groupPosition).getShopList().size();
            if (count % 3 != 0) {
                result = count / 3 + 1;//三个小方块为一行，采用商铺数除以3，取余不为0则总行数+1
            } else {
                result = count / 3;//余数为0，则判断为每行3个，不需要+1
            }
        }

        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleFloors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return visibleFloors.get(groupPosition).getShopList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.market_first_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_first_item);
        textView.setOnClickListener(null);
        textView.setText(visibleFloors.get(groupPosition).getName_());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // su is how many shops sit in the last, partial row (0 when every row is full), and
        // fullRows counts the complete rows. Example: 8 shops gives fullRows 2 and su 2, so row 2
        // is partial and holds shops 6 and 7.
        int su = visibleFloors.get(groupPosition).getShopList().size() % 3;
        int fullRows = visibleFloors.get(groupPosition).getShopList().size() / 3;
        View view = View.inflate(context, R.layout.market_second_item, null);
        LinearLayout item1layout = (LinearLayout) view.findViewById(R.id.ll_item1);
        LinearLayout item2layout = (LinearLayout) view.findViewById(R.id.ll_item2);
        LinearLayout item3layout = (LinearLayout) view.findViewById(R.id.ll_item3);
        TextView tv_company_code1 = (TextView) view.findViewById(R.id.tv_company_code1);
        TextView tv_company_name1 = (TextView) view.findViewById(R.id.tv_company_name1);
        ImageView iv_red = (ImageView) view.findViewById(R.id.iv_red);


        TextView tv_company_code2 = (TextView) view.findViewById(R.id.tv_company_code2);
        TextView tv_company_name2 = (TextView) view.findViewById(R.id.tv_company_name2);

        ImageView iv_red2 = (ImageView) view.findViewById(R.id.iv_red2);


        TextView tv_company_code3 = (TextView) view.findViewById(R.id.tv_company_code3);
        TextView tv_company_name3 = (TextView) view.findViewById(R.id.tv_company_name3);
        ImageView iv_red3 = (ImageView) view.findViewById(R.id.iv_red3);

        // In the partial last row, the cells past the last shop get click handlers that do
        // nothing, so tapping an empty cell reports no shop. With su 1 cells 2 and 3 are empty;
        // with su 2 only cell 3 is.
        if (fullRows == childPosition && su == 1) {
            item3layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            item2layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (fullRows == childPosition && su == 2) {
            item3layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        //商铺编号
        if (TextUtils.isEmpty(visibleFloors.get(groupPosition).getShopList()
                .get(childPosition * 3).getCode_())) {
            // Cell 1 always holds shop childPosition * 3, which exists in every row. Without a
            // code, the code label is hidden and the name is centred at 13.5sp. With a code, the
            // name moves to the top at 9.5sp beneath the code label.
            tv_company_code1.setVisibility(View.GONE);
            //设置居中
            tv_company_name1.setGravity(Gravity.CENTER);
            tv_company_name1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.5f);
        } else {
            tv_company_code1.setText(visibleFloors.get(groupPosition).getShopList()
                    .get(childPosition * 3).getCode_());
            tv_company_code1.setVisibility(View.VISIBLE);
            tv_company_name1.setGravity(Gravity.TOP);
            tv_company_name1.setTextSize(TypedValue.COMPLEX_UNIT_SP,9.5f);
        }
        //商铺名称
        if (!TextUtils.isEmpty(visibleFloors.get(groupPosition).getShopList().get(childPosition * 3).getName_())) {
            tv_company_name1.setText(visibleFloors.get(groupPosition).getShopList()
                    .get(childPosition * 3).getName_());
        } else {
            // An empty name hides the name view entirely instead of showing a blank.
            tv_company_name1.setVisibility(View.GONE);
        }

        boolean is_mark_ = visibleFloors.get(groupPosition).getShopList()
                .get(childPosition * 3).is_mark_();
        // A marked shop shows the red_point image; otherwise the marker view is hidden.
        if (is_mark_) {
            iv_red.setImageResource(R.drawable.red_point);
        } else {
            iv_red.setVisibility(View.GONE);
        }
        // The handler looks the shop up in visibleFloors at tap time. shopListener is called
        // without a check, so it must be set before any cell is tapped.
        item1layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopListener.onShopClick(visibleFloors.get(groupPosition).getShopList()
                        .get(childPosition * 3).getId_());
            }
        });
        // True when this row has a second or third shop. Example: with 7 shops, row 2 has su 1 and
        // fullRows 2, so neither inner block runs and cells 2 and 3 keep the layout's default
        // content.
        if (childPosition < fullRows || su == 2 || su == 0) {
            // Cell 2 is filled in every full row, and in the partial row only when it holds two
            // shops.
            if (childPosition < fullRows || su == 2) {
                item2layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopListener.onShopClick(visibleFloors.get(groupPosition).getShopList()
                                .get(childPosition * 3 + 1).getId_());
                    }
                });
               // Same code, name and marker rules as cell 1, applied to shop childPosition * 3 +
               // 1.
               String code=visibleFloors.get(groupPosition).getShopList()
                        .get(childPosition * 3 + 1).getCode_();
                if (StringUtils.isEmpty(code)){
                    tv_company_code2.setVisibility(View.GONE);
                    //设置居中
                    tv_company_name2.setGravity(Gravity.CENTER);
                    tv_company_name2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.5f);
                }else {
                    tv_company_code2.setText(code);
                    tv_company_code2.setVisibility(View.VISIBLE);
                    tv_company_name2.setGravity(Gravity.TOP);
                    tv_company_name2.setTextSize(TypedValue.COMPLEX_UNIT_SP,9.5f);
                }

                if (!TextUtils.isEmpty(visibleFloors.get(groupPosition).getShopList().get(childPosition * 3 + 1).getName_())) {
                    tv_company_name2.setText(visibleFloors.get(groupPosition).getShopList()
                            .get(childPosition * 3 + 1).getName_());
                } else {
                    tv_company_name2.setVisibility(View.GONE);
                }
                boolean ismark = visibleFloors.get(groupPosition).getShopList()
                        .get(childPosition * 3 + 1).is_mark_();
                if (ismark) {
                    iv_red2.setImageResource(R.drawable.red_point);
                } else {
                    iv_red2.setVisibility(View.GONE);
                }
            }
            // Cell 3 is filled only in full rows. When su is 0 every row is full, so shop
            // childPosition * 3 + 2 always exists here.
            if (childPosition < fullRows || su == 0) {
                String code =visibleFloors.get(groupPosition).getShopList()
                        .get(childPosition * 3 + 2).getCode_();

                if (StringUtils.isEmpty(code)) {
                    tv_company_code3.setVisibility(View.GONE);
                    //设置居中
                    tv_company_name3.setGravity(Gravity.CENTER);
                    tv_company_name3.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.5f);
                }else {
                    tv_company_code3.setText(code);
                    tv_company_code3.setVisibility(View.VISIBLE);
                    tv_company_name3.setGravity(Gravity.TOP);
                    tv_company_name3.setTextSize(TypedValue.COMPLEX_UNIT_SP,9.5f);
                }
                if (!TextUtils.isEmpty(visibleFloors.get(groupPosition).getShopList().get(childPosition * 3 + 2).getName_())) {
                    tv_company_name3.setText(visibleFloors.get(groupPosition).getShopList()
                            .get(childPosition * 3 + 2).getName_());
                } else {
                    tv_company_name3.setVisibility(View.GONE);
                }
                boolean ismark = visibleFloors.get(groupPosition).getShopList()
                        .get(childPosition * 3 + 2).is_mark_();
                if (ismark) {
                    iv_red3.setImageResource(R.drawable.red_point);
                } else {
                    iv_red3.setVisibility(View.GONE);
                }
                // Reports the third shop's id, again looked up when the tap happens.
                item3layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopListener.onShopClick(visibleFloors.get(groupPosition).getShopList()
                                .get(childPosition * 3 + 2).getId_());
                    }
                });
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
