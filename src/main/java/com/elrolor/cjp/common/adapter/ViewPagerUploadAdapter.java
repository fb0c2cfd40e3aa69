/*
 * Fragment pager adapter that builds one PicFragment per UploadFileBean and passes each fragment
 * its position and bean. The page count follows the list size, so the list must not be null.
 */
package com.elrolor.cjp.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.PicFragment;

import java.util.List;

/**
 * ViewPager
 */

public class ViewPagerUploadAdapter extends FragmentPagerAdapter {
    private List<UploadFileBean> uploadFiles;

    public ViewPagerUploadAdapter(FragmentManager fm, List<UploadFileBean> uploadFiles) {
        super(fm);
        this.uploadFiles = uploadFiles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment the FragmentManager
        // does not already hold.
        return PicFragment.newInstance(position, uploadFiles.get(position));
    }

    @Override
    public int getCount() {
        return uploadFiles.size();
    }
}
