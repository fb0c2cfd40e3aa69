/*
 * Collects a new sample's media, title, count, price, time window and rich-text description, and
 * passes submission to an AddSamplePresenter built with this activity as its view. Media and
 * description come from other screens, and their results return to onActivityResult under request
 * codes: 19 for picked photos, 21 for their cropped versions, 20 for a recorded video and 22 for
 * the description. imageList is the shared list behind the image grid. It stays null until the
 * first media arrives, and refreshImageViews switches between the large add button and the grid.
 * While uploading, an overlay blocks touches and the progress bar only moves forward until success
 * or failure ends that state.
 */
package com.elrolor.cjp.supplier.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.customcamera.MediaRecorderActivity2;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.DimmedPopupWindow;
import com.elrolor.cjp.supplier.sample.presenter.AddSamplePresenter;
import com.elrolor.cjp.supplier.sample.view.GoodsEditView;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TimeSelectorDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mabeijianxi.camera.model.MediaRecorderConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import richtexteditor.GoodsDescriptionData;
import richtexteditor.RichTextActivity;

/**
 * Form for adding a sample: images or a video, title, count, price, start and end time, and a
 * rich-text description. Several GoodsEditView methods serve this form's fields: getSampleCount
 * returns the count, getStartTime the start time and getEndTime the end time. setUploadProgress reports
 * upload progress and onSubmitFailed ends the upload state.
 */
@ContentView(R.layout.layout_activity_add_sample)
public class AddSampleActivity extends BlackBaseActivity implements GoodsEditView {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.iv_add_photo)
    private ImageView addPhotoView;
    @ViewInject(R.id.piuv_goods_image)
    private ProductImageUploadView imageUploadView;
    @ViewInject(R.id.nnvi_goods_sale_description)
    private NormalNameValueItem descriptionItem;
    @ViewInject(R.id.nnvi_start_time)
    private NormalNameValueItem startTimeItem;
    @ViewInject(R.id.nnvi_end_time)
    private NormalNameValueItem endTimeItem;
    @ViewInject(R.id.ll_root_view)
    private LinearLayout rootLayout;
    @ViewInject(R.id.edit_sample_title)
    private ElroLorEditText titleEdit;
    @ViewInject(R.id.nnvi_sample_number_count)
    private NormalNameValueItem countItem;
    @ViewInject(R.id.nnvi_goods_sale_price)
    private NormalNameValueItem priceItem;

    @ViewInject(R.id.pb_upload_progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.rl_uploading)
    private RelativeLayout uploadingLayout;
    @ViewInject(R.id.tv_putaway)
    private TextView putawayView;

    /**
     * Null until the first photo or video arrives. It holds photo beans and video beans (type 2).
     * Because the grid is fed this same list, a grid position equals a list index.
     */
    ArrayList<UploadFileBean> imageList;
    //图片，视频选择弹框
    DimmedPopupWindow popupDialog;

    /**
     * Null when no description was added or when the editor returned nothing. It is sent to the
     * editor as JSON and parsed back from its result.
     */
    private List<GoodsDescriptionData> descriptionList;
    /**
     * Both time fields share this field, and each tap replaces it with a new dialog.
     */
    private TimeSelectorDialog datePicker;

    /**
     * Both times are kept as "yyyy-MM-dd HH:mm:ss" strings, as set by initData or the picker, and
     * are parsed back to Date when the picker opens again.
     */
    private String startTime;
    private String endTime;

    private AddSamplePresenter presenter;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getName() {
        return AddSampleActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The limit of 20 matches the 20 passed to the image selector below.
        imageUploadView.setMaxCount(20);
        // The presenter receives this activity as its GoodsEditView.
        presenter = new AddSamplePresenter(this);
        // The filter is set on the price item's edit text before any input, so typed text is
        // limited from the first character.
        priceItem.getContentEditText().setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2, 11)});
    }

    @Override
    public void showUploading() {
        uploadingLayout.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the overlay, so the form underneath cannot be
        // edited while uploading; onSubmitFailed and onSampleAdded hide the overlay again.
        uploadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void bindEvents() {
        imageUploadView.setOnActionListener(new ProductImageUploadView.ImageActionListener() {
            @Override
            public void onItemDelete(int position) {
                // The position matches an imageList index because the grid shows this same list.
                // When the last item is removed, the refresh shows the large add button again.
                imageList.remove(position);
                refreshImageViews();
            }

            @Override
            public void onItemClick(int position) {
                Intent lookIntent = new Intent(AddSampleActivity.this, LookPhotoActivity.class);
                // The whole list and the tapped index are passed, with "delete" set to false.
                lookIntent.putExtra("paths", imageList);
                lookIntent.putExtra("delete", false);
                lookIntent.putExtra("index", position);
                startActivity(lookIntent);
            }

            @Override
            public void onAddMoreClick() {
                // Opens the selector under request code 19 with a limit of 20, passing the current
                // count, or 0 while the list is null.
                ImageSelectorHelper.openMultiImageSelector(AddSampleActivity.this, 19, 20, false,
                        imageList == null ? 0 : imageList.size(), 1);
            }

            @Override
            public void onItemPositionChange() {

            }
        });

        descriptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSampleActivity.this, RichTextActivity.class);
                // The earlier description is sent as JSON only when it is non-empty; the editor's
                // answer arrives under request code 22.
                if (descriptionList != null && descriptionList.size() > 0) {
                    String oldText = new Gson().toJson(descriptionList);
                    intent.putExtra("data", oldText);
                }
                startActivityForResult(intent, 22);
            }
        });

        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first add offers video or photos; more photos are added from the grid.
                showPhotoPopup();
            }
        });

        startTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog opens on the current start value through getStartDate. The chosen
                // string is stored as given and shown in the item.
                datePicker = new TimeSelectorDialog(
                        AddSampleActivity.this, true);
                datePicker.setDate(getStartDate());
                datePicker.setListener(new TimeSelectorDialog.TimeSelectListener() {
                    @Override
                    public void time(String s) {
                        AddSampleActivity.this.startTime = s;
                        startTimeItem.setContent(startTime);
                    }
                });
                datePicker.show(rootLayout);
            }
        });

        endTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker = new TimeSelectorDialog(
                        AddSampleActivity.this, true);
                // Opens on the current end value, or on the fallback from getEndDate when it is
                // empty.
                datePicker.setDate(getEndDate());
                datePicker.setListener(new TimeSelectorDialog.TimeSelectListener() {
                    @Override
                    public void time(String s) {
                        AddSampleActivity.this.endTime = s;
                        endTimeItem.setContent(endTime);
                    }
                });
                datePicker.show(rootLayout);
            }
        });

        putawayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onSampleAdded or onSubmitFailed enables it again, so repeated
                // taps cannot submit twice.
                putawayView.setEnabled(false);
                presenter.submit();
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
        // Sets the default window from now to seven days later. 1000 * 60 * 60 * 24 * 7 =
        // 604,800,000 ms, which is still within int range, so the int product does not overflow.
        startTime = TimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        endTime = TimeUtil.formatMillisWithPattern(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7, "yyyy-MM-dd HH:mm:ss");
        startTimeItem.setContent(startTime);
        endTimeItem.setContent(endTime);
    }

    @Override
    public ArrayList<UploadFileBean> getImages() {
        return imageList;
    }

    @Override
    public String getGoodsName() {
        return titleEdit.getTextString();
    }

    @Override
    public int getSampleCount() {
        // The count item's text is converted by PriceUtils.parseIntSafe.
        return PriceUtils.parseIntSafe(countItem.getContent());
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public List<GoodsDescriptionData> getDescriptions() {
        return descriptionList;
    }

    @Override
    public void onSubmitFailed(int code, String msg) {
        putawayView.setEnabled(true);
        uploadingLayout.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // A toast is shown only for codes 1 and 2. Any other code resets the upload state
        // silently.
        if (code == 2 || code == 1) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void setUploadProgress(double process) {
        // Converts a fraction to a percent; for example, 0.456 * 100 = 45.6, which truncates to
        // 45. Only larger values are applied, so a late, lower report never moves the bar back.
        int a = (int) (process * 100);
        LogUtils.logWarn(AddSampleActivity.class.getSimpleName(), "process is :" + a);
        if (a > progressBar.getProgress())
            progressBar.setProgress(a);
    }

    @Override
    public double getPrice() {
        // Any exception while reading or parsing the price gives 0.
        try {
            String price = priceItem.getContent();
            return PriceUtils.parseDoubleSafe(price);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onSampleAdded() {
        ToastUtil.show("新增成功");
        // Enables the button again, fills the bar, hides the overlay, returns RESULT_OK to the
        // caller and closes this screen.
        putawayView.setEnabled(true);
        progressBar.setProgress(100);
        uploadingLayout.setVisibility(View.GONE);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void cjpError(int type) {

    }

    /**
     * Uses the stored start time when it is non-empty, otherwise the current time.
     */
    private Date getStartDate() {
        if (StringUtils.isNotEmpty(startTime)) {
            return TimeUtil.parseDateWithPattern(startTime, "yyyy-MM-dd HH:mm:ss");
        } else {
            return new Date(System.currentTimeMillis());
        }

    }

    private Date getEndDate() {
        if (StringUtils.isNotEmpty(endTime)) {
            return TimeUtil.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
        } else {
            // The fallback is now plus 86,400,000 ms (one day), not the seven days that initData
            // sets.
            return new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        }
    }

    private void refreshImageViews() {
        // Both a null list and an empty list count as no media.
        if (imageList == null || imageList.size() == 0) {
            addPhotoView.setVisibility(View.VISIBLE);
            imageUploadView.setVisibility(View.GONE);
        } else {
            imageUploadView.setVisibility(View.VISIBLE);
            addPhotoView.setVisibility(View.GONE);
        }
        // The grid receives the list even while it is hidden, so it is already current when shown.
        imageUploadView.setData(imageList);
    }

    /**
     * Popup with record video, pick photos and cancel. Video and photos need the camera
     * permission; while requestPermission returns false the popup stays open and the user taps
     * again.
     */
    private void showPhotoPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_add_photo_window, null);

        view.findViewById(R.id.tv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the camera permission under code 17. Only a true result closes the
                // popup and starts recording.
                if (PermissionManager.getInstance().requestPermission(AddSampleActivity.this, "android.permission.CAMERA", 17)) {
                    popupDialog.dismiss();
                    startVideoRecord();
                }
            }
        });

        view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the camera permission under code 18, then opens the same selector, with
                // the same request code and limit, as the grid's add button.
                if (PermissionManager.getInstance().requestPermission(AddSampleActivity.this, "android.permission.CAMERA", 18)) {
                    popupDialog.dismiss();
                    ImageSelectorHelper.openMultiImageSelector(AddSampleActivity.this, 19, 20, false,
                            imageList == null ? 0 : imageList.size(), 1);
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // The listeners above use popupDialog. It is assigned here before the popup is shown, so
        // it is set by the time any button is tapped.
        popupDialog = new DimmedPopupWindow(this).setAnchorView(view);
        popupDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    final void startVideoRecord() {
        // Records with H.264 compression at 480 by 480, with 9000 and 1500 as the maximum and
        // minimum record time, 8 to 20 frames per second, and a thumbnail capture time of 1. The
        // result returns under request code 20.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler().doH264Compress(true)
                .smallVideoWidth(480).smallVideoHeight(480).recordTimeMax(9000)
                .maxFrameRate(20).minFrameRate(8).captureThumbnailsTime(1).recordTimeMin(1500).build();
        MediaRecorderActivity2.start(this, SupplierMainActivity.class.getName(), config, 20);
    }

    private void updateDescriptionHint(List<GoodsDescriptionData> descriptions) {
        if (descriptions != null && descriptions.size() > 0) {
            // The hint shows whether any description blocks exist.
            descriptionItem.setContentHint("已添加");
        } else {
            descriptionItem.setContentHint("去添加");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 19:
                // The selected paths go to ClipActivity, and the cropped images come back under
                // request code 21.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                    startActivityForResult(intent, 21);
                }
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String mainPath = data.getStringExtra("output_directory");
                    String videoPath = data.getStringExtra("video_uri");
                    // A video is added only when "output_directory" is non-empty. Inserting it at
                    // index 0 puts it first in the grid, ahead of any photos.
                    if (StringUtils.isNotEmpty(mainPath)) {
                        UploadFileBean bean = new UploadFileBean(2, videoPath);
                        bean.setForderPath(mainPath);
                        bean.setFinishDelete(true);
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                        }
                        imageList.add(0, bean);
                        refreshImageViews();
                    }
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cropped beans are added after the existing items, and the list is
                    // created if this is the first media.
                    ArrayList<UploadFileBean> picList = data.getParcelableArrayListExtra("result");
                    if (picList != null && picList.size() > 0) {
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                        }
                        ArrayList<UploadFileBean> clips = data.getParcelableArrayListExtra("result");
                        imageList.addAll(clips);
                        refreshImageViews();
                    }
                }
                break;
            case 22:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        // The editor's JSON is parsed back into the list. An empty result clears
                        // the list to null, and both cases update the hint.
                        descriptionList = new Gson().fromJson(result, new TypeToken<List<GoodsDescriptionData>>() {
                        }.getType());
                        updateDescriptionHint(descriptionList);
                    } else {
                        descriptionList = null;
                        updateDescriptionHint(descriptionList);
                    }
                }

                break;
        }
    }

    @Override
    public void finishThis() {
        // The presenter can close this screen through the view interface.
        finish();
    }

    /**
     * getContext returns this activity through this method.
     */
    public AddSampleActivity getActivity() {
        return this;
    }
}
