/*
 * Publishes a new sample. submit checks the view's input, copies it into an AddSampleParamsBean,
 * then uploads images in a fixed chain before posting the bean as JSON. The chain runs sample
 * images first, then the images inside the description data, then submitSample. Each stage starts
 * the next from its upload callback and skips ahead when its list is empty. The presenter's fields
 * hold the state of the current submission and are reset when submit begins. Results reach the
 * view as onSampleAdded or as onSubmitFailed with code 0 for validation, 1 for sample image upload
 * and 2 for a non-success server status.
 */
package com.elrolor.cjp.supplier.sample.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.sample.bean.AddSampleParamsBean;
import com.elrolor.cjp.supplier.sample.bean.SampleImageUploadBean;
import com.elrolor.cjp.supplier.sample.view.GoodsEditView;
import com.elrolor.cjp.utils.FileUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddSamplePresenter extends BasePresenter<GoodsEditView> {

	public AddSamplePresenter(GoodsEditView iBaseView) {
		super(iBaseView);
	}

	/**
	 * 提交发布的数据
	 */
	public void submit() {
		// Resetting first makes progress for this attempt start from zero and gives it a fresh
		// list of uploaded images.
		resetUploadState();
		if (validateInput()) {
			mView.showUploading();
			// A new bean per submit. The upload callbacks later fill imgList and introduce_ on
			// this same instance, so it must exist before startUpload.
			params = new AddSampleParamsBean();
			params.setGoods_name_(mView.getGoodsName());
			params.setNum_(mView.getSampleCount());
			params.setPrice_(mView.getPrice());
			params.setStart_time_(mView.getStartTime());
			params.setEnd_time_(mView.getEndTime());
			startUpload();
		} else {
			// A failed validation reports code 0 with no message. Each toast has already been
			// shown inside validateInput.
			params = null;
			mView.onSubmitFailed(0, null);
		}
	}

	private void resetUploadState() {
		totalUploadCount = 0;
		uploadedCount = 0;
		uploadedImages = new ArrayList<>();
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast. With no
	 * images, for example, the name is never checked.
	 */
	private boolean validateInput() {
		if (this.mView.getImages() == null || this.mView.getImages().size() == 0) {
			ToastUtil.show("请至少添加一张样品图");
			return false;
		}
		if (StringUtils.isEmpty((CharSequence) mView.getGoodsName())) {
			ToastUtil.show("请输入活动说明");
			return false;
		}
		if (mView.getSampleCount() <= 0) {
			ToastUtil.show("挂样数量不能小于0");
			return false;
		}
		if (StringUtils.isEmpty((CharSequence) mView.getStartTime())) {
			ToastUtil.show("请选择开始时间");
			return false;
		}
		if (StringUtils.isEmpty((CharSequence) mView.getEndTime())) {
			ToastUtil.show("请选择结束时间");
			return false;
		}
		// Both times use the pattern yyyy-MM-dd HH:mm:ss. If a parse throws, the exception is
		// printed, the remaining time checks are skipped and validation goes on to the price.
		try {
			if (TimeUtil.parseDateWithPattern(mView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime() < System.currentTimeMillis()){
				ToastUtil.show("结束时间不能小于当前时间");
				return false;
			}
			// Requires the end strictly after the start, so equal times fail here.
			if (TimeUtil.parseDateWithPattern(mView.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime() <= TimeUtil.parseDateWithPattern(mView.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()){
				ToastUtil.show("结束时间应大于开始时间");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mView.getPrice() <= 0) {
			ToastUtil.show("请输入商品价格");
			return false;
		}
		return true;
	}

	private void startUpload() {
		descriptionData = this.mView.getDescriptions();
		imageFiles = this.mView.getImages();
		descriptionImageFiles = extractImageFiles(descriptionData);
		// Counts both lists so progress covers the whole chain. For example, 2 sample images and 1
		// description image give 3.
		totalUploadCount = (imageFiles == null ? 0 : imageFiles.size()) +
				(descriptionImageFiles == null ? 0 : descriptionImageFiles.size());
		if (imageFiles != null && imageFiles.size() > 0) {
			uploadImages(imageFiles);
		} else {
			uploadDescriptionImages(descriptionImageFiles);
		}
	}


	//==================================
	// 图片上传
	//==================================

	//样品图
	private ArrayList<UploadFileBean> imageFiles;
	//描述图
	private ArrayList<UploadFileBean> descriptionImageFiles;
	//描述数据
	private List<GoodsDescriptionData> descriptionData;
	//样品参数
	private AddSampleParamsBean params;
	private Gson gson = new Gson();

	//总图片数量 & 已开始上传图片数量
	private int totalUploadCount, uploadedCount;

	//已上传图片数据
	private List<SampleImageUploadBean> uploadedImages;


	/**
	 * Returns null when there is no description data, and an empty list when the data has no image
	 * items; uploadDescriptionImages treats both as nothing to upload. Each bean's sort is the
	 * item's index in data. An image at index 3, for example, gets sort 3, which later finds the
	 * item whose content becomes the uploaded URL.
	 */
	private ArrayList<UploadFileBean> extractImageFiles(List<GoodsDescriptionData> data) {
		ArrayList<UploadFileBean> result;
		//如果有数据
		if(data != null && data.size()>0){
			result = new ArrayList<>();
			for (int i = 0; i < data.size(); i++){
				GoodsDescriptionData itemData = data.get(i);
				//如果是图片
				if (itemData.getType() == 2){
					UploadFileBean bean = new UploadFileBean(1, itemData.getContent());
					bean.setSort(i);
					result.add(bean);
				}
			}
		} else result = null;
		return result;
	}

	private void uploadImages(final ArrayList<UploadFileBean> imageFiles) {
		if (imageFiles == null || imageFiles.size() == 0) {
			uploadDescriptionImages(descriptionImageFiles);
		} else {
			UploadManagerHelper.getInstance()
					.uploadFiles(imageFiles, new UploadManagerHelper.UploadCallback() {
						@Override
						public void onStart(int location) {
							// Counts uploads that have started, not finished; this count scales
							// the progress value below.
							uploadedCount++;
						}

						@Override
						public void onUploading(int location, double progress) {
							// Example: with 3 images in total and the second upload at progress
							// 0.5, uploadedCount is 2 and the value sent is 2 * 0.5 / 3, about
							// 0.33.
							double per = uploadedCount * progress / (double) totalUploadCount;
							mView.setUploadProgress(per);
						}

						@Override
						public void onUploadFail(int location, int status) {
						}

						@Override
						public void onComplete(int location, String response) {
							// location indexes imageFiles and is reused as the image's sort. The
							// response is stored both on the file bean and as the image URL.
							imageFiles.get(location).setPath(response);
							SampleImageUploadBean bean = new SampleImageUploadBean();
							bean.setSort_(location);
							bean.setType_(imageFiles.get(location).getType_());
							bean.setUrl_(response);
							uploadedImages.add(bean);

							//需要删除的文件,删除缓存文件夹和文件
							if (imageFiles.get(location).isFinishDelete()) {
								FileUtils.deletePath(imageFiles.get(location).getForderPath());
								FileUtils.deletePath(imageFiles.get(location).getPath());
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onAllComplete(List<BaseUrlBean> list) {
							// The chain continues only with a non-empty list. Otherwise it ends
							// with code 1 and submitSample is never called for this attempt.
							if (list != null && list.size() > 0) {
								params.setImgList(uploadedImages);
								uploadDescriptionImages(descriptionImageFiles);
							} else {
								ToastUtil.show("上传图片失败，请重试");
								mView.onSubmitFailed(1, "上传图片失败，请重试");
							}
						}
					});
		}

	}

	/**
	 * With no files, introduce_ is set only when description data has items and stays unset
	 * otherwise. Either way the chain goes straight on to submitSample.
	 */
	private void uploadDescriptionImages(final ArrayList<UploadFileBean> files) {
		if (files == null || files.size() == 0) {
			if (descriptionData != null && descriptionData.size() > 0) {
				params.setIntroduce_(gson.toJson(descriptionData));
			}
			submitSample();
		} else {
			UploadManagerHelper.getInstance()
					.uploadFiles(files, new UploadManagerHelper.UploadCallback() {
						@Override
						public void onStart(int location) {
							uploadedCount++;
						}

						@Override
						public void onUploading(int location, double progress) {
							double per = uploadedCount * progress / (double) totalUploadCount;
							mView.setUploadProgress(per);
						}

						@Override
						public void onUploadFail(int location, int status) {
						}

						@Override
						public void onComplete(int location, String response) {
							LogUtils.logDebug("AddSampleActivityPreserter",
									"description image onComplete:" + response);
							try {
								//通过sort找到描述数据中的位置来更新url
								int sort = files.get(location).getSort();
								descriptionData.get(sort).setContent(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onAllComplete(List<BaseUrlBean> list) {
							LogUtils.logDebug("AddSampleActivityPreserter", "description image onAllComplete:" + list);
							// This stage does not check the list, so it serializes the description
							// and submits even if list is empty.
							params.setIntroduce_(gson.toJson(descriptionData));
							submitSample();

						}
					});
		}

	}



	/**
	 * 提交样品到服务器
	 */
	private void submitSample() {
		// Sends params, with imgList and introduce_ filled by the stages above, as one JSON
		// string. Stream errors go to ErrorSubscriber instead of onSubmitFailed.
		ApiClient.getService(ApiService.class).addSample(gson.toJson(params))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object response) {
						handleSubmitResult((CJPResult<Object>) response);
					}

					// Status 1 reports the sample added. Any other status reports code 2 with the
					// server message.
					private void handleSubmitResult(CJPResult<Object> result) {
						if (result.status == CJPResult.SUCCESS) {
							mView.onSampleAdded();
						} else {
							mView.onSubmitFailed(2, result.message);
						}
					}
				}, new ErrorSubscriber(mView));
	}

}
