/*
 * Builds a two-group expandable list in which group 0 edits a price and group 1 edits a stock
 * count, each holding one child for every bean in priceList, so every bean appears once under each
 * group. Text typed into a child is parsed on every change and written straight into its bean
 * through setPrice_ or setStock_, and set to null when the field is empty or cannot be parsed.
 * Views are inflated fresh on every call. focusedChild remembers which input was last touched, so
 * that after a rebind focus and caret return to it. Every data change also resizes the hosting
 * ScrollDisableExpandableListView to its content.
 */
package com.elrolor.cjp.supplier.goods.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.goods.bean.FormatPriceBean;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.ScrollDisableExpandableListView;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.HashMap;
import java.util.List;

public class FormatPriceAdapter extends BaseExpandableListAdapter {

    private List<FormatPriceBean> priceList;
    private Context context;
    /**
     * Resized to fit its rows after each data change; may be null, in which case no resizing
     * happens.
     */
    private ScrollDisableExpandableListView listView;

    // Key (group * 10 + child) of the input field to refocus after rebinding
    private int focusedChild = -1;

    private HashMap<Integer,String> textCache = new HashMap<>();

    public FormatPriceAdapter(Context context, ScrollDisableExpandableListView listView){
        this.context = context;
        this.listView = listView;
    }

    public void setPriceList(List<FormatPriceBean> priceList) {
        this.priceList = priceList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Always two groups: index 0 for price, index 1 for stock.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both groups have the same children, one per bean, so a child position indexes priceList
        // directly in either group.
        if (null == priceList){
            return 0;
        }else {
            return priceList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on each call; group 0 gets the price label and any other group
        // the stock label.
        View groupView = View.inflate(context, R.layout.item_exlistview_format,null);
        TextView categoryText = groupView.findViewById(R.id.tv_category_name);
        if (groupPosition == 0){
            categoryText.setText("价格");
        }else {
            categoryText.setText("库存");
        }
        return groupView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FormatPriceBean bean = priceList.get(childPosition);

        // Because the view is new on every call, the TextWatcher added below is attached once per
        // EditText and never stacks on a reused one.
        View itemView = View.inflate(context, R.layout.item_exlistview_price, null);
        TextView nameText = itemView.findViewById(R.id.tv_format_name);
        TextView unitText = itemView.findViewById(R.id.tv_unit);
        ElroLorEditText editText = itemView.findViewById(R.id.edt_input);

        View lineView = itemView.findViewById(R.id.view_line);
        View lineLastView = itemView.findViewById(R.id.view_line_last);

        nameText.setText(bean.getFormat_());

        // Stock inputs take whole numbers only, at most 8 characters, and hide the unit label.
        if (groupPosition == 1){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            unitText.setVisibility(View.GONE);

            // Zero or negative stock shows an empty field rather than a number.
            if (bean.getStockNumber() > 0) {
                editText.setText(bean.getStockNumber() + "");
            }else {
                editText.setText("");
            }
        }else {

            // Price inputs allow decimals, are limited by PriceUtils.decimalInputFilter, and show
            // the unit label.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editText.setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2,10)});
            unitText.setVisibility(View.VISIBLE);
            if (bean.getPriceValue() > 0) {
                editText.setText(PriceUtils.formatDecimal(bean.getPriceValue()));
            }else {
                editText.setText("");
            }
        }

        // Only the last child shows view_line_last; all others show view_line.
        if (childPosition == priceList.size() -1){
            lineLastView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
        }else {
            lineView.setVisibility(View.VISIBLE);
            lineLastView.setVisibility(View.GONE);
        }
        // Example: touching child 2 in the stock group stored 1 * 10 + 2 = 12; when the list
        // rebuilds and this call reaches group 1, child 2, that field takes focus with the caret
        // at the end of its text.
        if (focusedChild != -1){
            if (focusedChild == groupPosition * 10 + childPosition * 1){
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
            }
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedChild = groupPosition * 10 + childPosition * 1;
                // Returning false lets the touch reach the EditText, so normal focusing and cursor
                // placement still happen.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: stock "12" stores 12 and an empty stock field stores null; price "3.5"
                // stores 3.5, while "." throws NumberFormatException and stores null.
                if (groupPosition == 1){
                    if (StringUtils.isNotEmpty(editable)) {
                        try {
                            bean.setStock_(Integer.parseInt(editable.toString()));
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            bean.setStock_(null);
                        }
                    }else {
                        bean.setStock_(null);
                    }
                }else {
                    if (StringUtils.isNotEmpty(editable)) {
                        try {
                            bean.setPrice_(Double.parseDouble(editable.toString()));
                        }catch (NumberFormatException e){
                            bean.setPrice_(null);
                            e.printStackTrace();
                        }
                    }else {
                        bean.setPrice_(null);
                    }
                }
            }
        });
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; input happens only inside each EditText.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView != null){
            listView.setHeightToContent();
        }
    }

}
