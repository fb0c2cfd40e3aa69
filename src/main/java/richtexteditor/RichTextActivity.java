/*
 * Screen for editing a goods description as a sequence of text blocks and images. On start it
 * reads an optional JSON list from the "data" extra and fills the RichTextEditor, entries of type
 * 1 as text and all others as images, or it shows a hint. The picture button requests camera and
 * storage permission and opens an image picker, whose first chosen path is inserted as an image.
 * The OK button returns the edited list as JSON in the "result" extra, and a layout listener
 * tracks whether the soft keyboard is showing.
 */
package richtexteditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 打开相机之前又一次申请存储卡的读写权限！！！
 */

@ContentView(R.layout.richtext)
@SuppressLint("SimpleDateFormat")
public class RichTextActivity extends BlackBaseActivity implements View.OnClickListener {

	@Override public String getName() {
		return getClass().getSimpleName();
	}

	@Override public boolean isBar() {
		return true;
	}

	@Override public void initViews() {
		// Adjust-resize makes the root view shrink when the keyboard opens, which the height check
		// in the global layout listener depends on.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Stored before setupViews, which builds RichTextEditor2 with it.
		context = this;
		setupViews();
	}

	@Override public void bindEvents() {

	}

	@Override public void initData() {

	}

	private void setupViews() {
		// getStringExtra returns null when the extra is absent, which replaces the "add" default.
		if(getIntent()!=null)
			role = getIntent().getStringExtra("role");
		helper = new RichTextEditor2(context);
		rootView = (LinearLayout) findViewById(R.id.line_rootView);
		interceptLayout = (InterceptLinearLayout) findViewById(R.id.line_intercept);
		backtrackView = (LinearLayout) findViewById(R.id.view_backtrack);
		okView = (TextView) findViewById(R.id.tv_ok);
		okView.setOnClickListener(this);
		richTextEditor = (RichTextEditor) findViewById(R.id.richText);
		bindListeners();
		// Interception is turned off on both layouts so touches reach the editor's child views.
		interceptLayout.setIntercept(false);
		richTextEditor.setIntercept(false);
		loadGoodsDescription();
		backtrackView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindListeners() {
		((ImageView) findViewById(R.id.img_addPicture)).setOnClickListener(this);
		((ImageView) findViewById(R.id.img_add_text)).setOnClickListener(this);
		// Tracks whether the soft keyboard is shown, judged by how much the root view shrank.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				// Example: a root view 1920 px high and a content view 1100 px high give 820,
				// which is above 500 and counts as the keyboard showing.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
				// Once the keyboard has been seen and then hides again, tracking stops by clearing
				// awaitingKeyboard.
				if (awaitingKeyboard) {
					if (heightDiff > 500) {
						keyboardVisible = true;
					} else if (keyboardVisible) {
						keyboardVisible = false;
						awaitingKeyboard = false;
					}
				}
			}


		});
	}

	private void loadGoodsDescription() {
		if (getIntent() != null) {
			String des =  getIntent().getStringExtra("data");
			// The cast selects the CharSequence overload of isNotEmpty.
			if (StringUtils.isNotEmpty((CharSequence) des)) {
				// The anonymous TypeToken subclass keeps the generic List type, so Gson builds
				// GoodsDescriptionData elements; malformed JSON makes fromJson throw, and nothing
				// here catches it.
				List<GoodsDescriptionData> goodses = new Gson().fromJson(des, new TypeToken<List<GoodsDescriptionData>>() {
				}.getType());
				if (goodses != null && goodses.size() > 0) {
					for (GoodsDescriptionData gd : goodses) {
						if (gd.getType() == 1) {
							richTextEditor.insertText(gd.getContent());
						} else {
							richTextEditor.insertImage(gd.getContent());
						}
					}
				} else {
					// The same hint is shown for a missing intent, a missing or empty "data"
					// extra, and a null or empty parsed list.
					richTextEditor.showHint("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
				}
			} else {
				richTextEditor.showHint("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
			}
		} else {
			richTextEditor.showHint("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
				// pickRequestCode is a final int with a constant initializer, which is what lets
				// it serve as a case label.
				case pickRequestCode:
					if(data!=null){
						final ArrayList<String> paths=ImageSelectorHelper.getSelectedPaths(data);
						// The picker is opened for a single image, so only the first path is used.
						if(paths==null||paths.size()<=0)break;
						// Insertion runs on a later pass of the main loop rather than inside
						// onActivityResult itself.
						handler.post(new Runnable() {
							@Override public void run() {
								richTextEditor.insertImage(paths.get(0));
							}
						});
					}
					break;
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler(){};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.view_backtrack:
				finish();
				break;
			case R.id.tv_ok:
				List<GoodsDescriptionData> gds = richTextEditor.getEditData();
				// A null or empty edit list still returns RESULT_OK, with "result" set to an empty
				// string.
				if(gds!=null&&gds.size()>0){
					Intent data = new Intent();
					Gson gson = new Gson();
					String res = gson.toJson(gds);
					data.putExtra("result",res);
					setResult(RESULT_OK,data);
				}else{
					Intent data = new Intent();
					data.putExtra("result","");
					setResult(RESULT_OK,data);
				}
				finish();
				break;
			case R.id.img_addPicture:
				// The storage request is made only when the camera call returns true, and the
				// picker opens only when both return true; otherwise onRequestPermissionsResult
				// handles the answer.
				if(PermissionManager.getInstance().requestPermission(this, Manifest.permission.CAMERA,110)
						&&PermissionManager.getInstance().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,111)){
					ImageSelectorHelper.openMultiImageSelector(this, pickRequestCode, 1, false, 0, 1);
				}
				break;
			case R.id.img_add_text:
				richTextEditor.addEditText();
				break;
			default:
				break;
		}
	}



	@Override public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Codes 110 and 111 match the camera and storage requests made in onClick; each branch
		// opens the picker only if this grant succeeded and the other permission is already held.
		if(requestCode==110){
			if(PermissionManager.getInstance().isPermissionGranted(requestCode,grantResults)&&
					PermissionManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				ImageSelectorHelper.openMultiImageSelector(this, pickRequestCode, 1, false, 0, 1);
			}
		}else if(requestCode==111){
			if(PermissionManager.getInstance().isPermissionGranted(requestCode,grantResults)&&
					PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA)){
				ImageSelectorHelper.openMultiImageSelector(this, pickRequestCode, 1, false, 0, 1);
			}
		}
	}

	private Context context;
	private LinearLayout rootView;
	private InterceptLinearLayout interceptLayout;
	private RichTextEditor richTextEditor;
	private LinearLayout backtrackView;
	private TextView okView;
	private boolean keyboardVisible;
	/**
	 * Gates the keyboard tracking in the global layout listener.
	 */
	private boolean awaitingKeyboard;
	private RichTextEditor2 helper;
	private final int firstRequestCode = 100;
	private final int pickRequestCode = 200;
	private final String TAG = "RichTextActivity";
	private String role = "add";
}
