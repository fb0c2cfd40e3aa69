/*
 * Shows a list of station, market, floor or main-product options and returns the chosen name and
 * id to the calling activity. The Intent's title extra picks which list StationOptionPresenter
 * loads, and its Id extra is the parent id passed to that load. The presenter answers through
 * onSelectionChanged, which stores parallel name and id lists and refreshes the adapter. Tapping a
 * row finishes the activity with that row's name and id as the result.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.callback.SelectionCallback;
import com.elrolor.cjp.purchases.market.filter.StationOptionPresenter;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_location)
public class ChooseLocation extends BlackBaseActivity implements SelectionCallback {
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private StationOptionPresenter locationPresenter;
    private List<String> names;
    private List<Long> ids;
    private LocationAdapter adapter;

    /**
     * Codes for the title extra: 1 stations, 2 markets, 3 floors, 4 main products. Any other value
     * loads nothing, so the list stays empty.
     */
    private int stationType = 1;
    private int marketType = 2;
    private int floorType = 3;
    private int mainGoodsType = 4;
    /**
     * Parent id from the Intent, also returned as the result code after narrowing to int.
     */
    private long requestId = 0;
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        locationPresenter = new StationOptionPresenter(this);
        final Intent intent = getIntent();
        if (intent != null) {
            int title = intent.getIntExtra("title", 0);

            // Id defaults to 0 when the extra is absent, and that 0 is passed to the load
            // unchanged.
            requestId = intent.getLongExtra("Id",0);
            if (title == stationType) {
                titlePanel.setTitle("选择站点");
                locationPresenter.loadStations(requestId);
            } else if (title == marketType) {
                titlePanel.setTitle("选择市场");
                locationPresenter.loadShoppings(requestId);
            } else if (title == floorType) {
                titlePanel.setTitle("选择楼层");
                locationPresenter.loadFloors(requestId);
            }else if (title == mainGoodsType){
                titlePanel.setTitle("选择主营商品");
                locationPresenter.loadProducts(requestId);
            }
        }
        locationPresenter = new StationOptionPresenter(this);
        adapter = new LocationAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    @Override
    public void bindEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // names and ids are parallel lists, so one position indexes both. Rows exist only
                // after onSelectionChanged has filled them, so a click never sees null lists.
                intent.putExtra("name", names.get(position));
                intent.putExtra("Id",ids.get(position));
                // The result code is the request id cast to int: Id 5 returns result code 5, and
                // an id above Integer.MAX_VALUE keeps only its low 32 bits.
                setResult((int) requestId, intent);
                finish();
            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSelectionChanged(List<String> names, List<Long> ids) {
        this.names = names;
        this.ids = ids;
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView nameView;
    }

    class LocationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows until the first onSelectionChanged call, so getView and getItem
            // are never asked for a position before the lists exist.
            return names != null ? names.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the real ids are looked up from ids on click
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in the recycled view's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ChooseLocation.this, R.layout.choose_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.et_open_account);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(names.get(position));
            return convertView;
        }
    }
}
