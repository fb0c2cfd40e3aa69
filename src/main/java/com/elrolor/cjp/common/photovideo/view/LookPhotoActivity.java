/*
 * Shows the photos passed in the "paths" extra in a swipeable pager and lets the user step left or
 * right or delete the current photo. The page title, such as "2/5", follows the selected page. The
 * current position is held in index: the page listener updates it, and the buttons read it. count
 * mirrors the list size for the title. The title's back action, the hardware back key and deleting
 * the last photo all put the current, possibly shortened list under "EXTRA_RESULT" with RESULT_OK
 * and then finish.
 */
package com.elrolor.cjp.common.photovideo.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.ViewPagerUploadAdapter;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Pages through uploaded photos, lets the user delete them and
 * returns the remaining list as the result.
 */
@ContentView(R.layout.layout_activity_yulan)
public class LookPhotoActivity extends YellowBaseActivity {
    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * List received from the caller; deletions remove items from it directly, and this same list
     * is handed back as the result.
     */
    private ArrayList<UploadFileBean> photos;

    @ViewInject(R.id.vp_pic)
    private ViewPager viewPager;

    /**
     * Currently shown page; it starts from the "index" extra, is -1 when that extra is absent, and
     * is then kept by onPageSelected.
     */
    private int index;

    private ViewPagerUploadAdapter adapter;

    @Override
    public String getName() {
        return LookPhotoActivity.class.getName();
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.but_del)
    private Button deleteButton;

    /**
     * Read from the "delete" extra, defaulting to true; false hides the delete button.
     */
    private boolean canDelete;

    /**
     * Photo total shown after the slash in the title; it is refreshed after each deletion.
     */
    private int count;

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        photos = getIntent().getParcelableArrayListExtra("paths");
        // -1 marks that no start index was given; the title then reads "1/count".
        index = getIntent().getIntExtra("index", -1);
        canDelete = getIntent().getBooleanExtra("delete", true);
        adapter = new ViewPagerUploadAdapter(getSupportFragmentManager(), photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // Without a list the title is left unchanged.
        if (photos != null) {
            count = photos.size();
            if (index > -1) {
                titlePanel.setTitle((index + 1) + "/" + count);
            } else {
                titlePanel.setTitle("1/" + count);
            }

        }

        if (!canDelete) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEvents() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with swipes so the arrow and delete buttons act on the
                // visible photo.
                index = position;
                titlePanel.setTitle((position + 1) + "/" + count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Back in the title bar returns the list as edited, the same way the back key does.
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("EXTRA_RESULT", photos);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Event({R.id.but_left, R.id.but_right, R.id.but_del})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.but_left:
                // Does not move before the first photo.
                if (index - 1 >= 0) {
                    viewPager.setCurrentItem(index - 1);
                }
                break;
            case R.id.but_right:
                // Does not move past the last photo.
                if (index + 1 < photos.size()) {
                    viewPager.setCurrentItem(index + 1);
                }
                break;
            case R.id.but_del:
                // index is still -1 if no extra was given and no page change has fired, so the
                // pager's own position is used instead.
                if (index < 0) {
                    index = viewPager.getCurrentItem();
                }
                photos.remove(index);
                if (photos.size() == 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("EXTRA_RESULT", photos);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A new adapter over the shortened list makes the pager show the remaining
                    // photos.
                    adapter = new ViewPagerUploadAdapter(getSupportFragmentManager(), photos);
                    viewPager.setAdapter(adapter);
                    count = photos.size();
                    // Removing the last page leaves index equal to the new size, so it steps back
                    // one. For example, deleting photo 3 of 3 leaves 2 photos and shows the
                    // second, titled 2/2. Otherwise the next photo moves into the same index.
                    if (photos.size() == index) {
                        --index;
                        viewPager.setCurrentItem(index);
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                    titlePanel.setTitle((index + 1) + "/" + count);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; key repeats are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("EXTRA_RESULT", photos);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Returning true consumes every key, so keys other than back get no default handling.
        return true;
    }
}
