/*
 * Shows one image page. newInstance packs the position and the file bean into the fragment
 * arguments, and onCreateView reads the bean back and loads its path into a full-size ImageView
 * with Glide. Keeping the data in the arguments bundle, not in fields, lets it come back when the
 * system recreates the fragment.
 */
package com.elrolor.cjp.common.photovideo.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;

/**
 * One page of the photo viewer: the file or URL of an UploadFileBean, fit to the page.
 */
public class PicFragment extends Fragment {
    private static final String KEY_POSITION = "position";
    private static final String KEY_FILE = "file";

    /**
     * Use this factory instead of the constructor, because onCreateView looks for the file only in
     * the arguments bundle.
     */
    public static PicFragment newInstance(int position, UploadFileBean file) {
        PicFragment fragment = new PicFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putParcelable(KEY_FILE, file);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If there are no arguments, or the bean's path is null, the page stays an empty ImageView
        // instead of failing.
        UploadFileBean file = getArguments() == null ? null : (UploadFileBean) getArguments().getParcelable(KEY_FILE);
        if (file != null && file.getPath() != null) {
            Glide.with(this).load(file.getPath()).into(imageView);
        }
        return imageView;
    }
}
