/*
 * Hosts ImageSelectorFragment in R.id.image_grid and gathers the image paths it reports into
 * selectedPaths through the selector callbacks. The commit button shows the count against the
 * maximum, for example "下一步(3/9)", or "跳过" when nothing is picked. loadSelector reads the intent
 * extras, seeds the list and builds the fragment. The single-image and camera callbacks end the
 * screen at once with the paths as the result.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.imgselector.ImageSelectorFragment;
import cn.garteno.acg.common.imgselector.ImageSelectorFragment.ImageSelectorCallback;
import cn.garteno.acg.common.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

public class DyImageSelectorActivity extends BaseActivity implements ImageSelectorCallback{

	/**
	 * The paths picked so far. loadSelector may swap this for the caller's "default_list", and the
	 * same list object is handed to the fragment as "default_result".
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private int maxSelectCount;
	private Button commitButton;
	/**
	 * Commit sends the selection on to this screen.
	 */
	private Class<?> nextActivityClass = WriteDynamicPic.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_default);
		findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel returns no data at all.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		commitButton = (Button) findViewById(R.id.commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit passes the current selection on, even an empty one, and closes this
				// screen instead of returning a result. Started for a result, it returns the
				// selection to the caller instead.
				Intent intent = new Intent(DyImageSelectorActivity.this, nextActivityClass);
				intent.putStringArrayListExtra("select_result", selectedPaths);
				if (getCallingActivity() != null) {
					setResult(RESULT_OK, intent);
				} else {
					startActivity(intent);
				}
				finish();
			}
		});

		// Permission outcomes come back through onRequestPermissionsResult and are passed to
		// PermissionHelper.handleResult.
		PermissionHelper.checkPermissions(this);
	}

	public void loadSelector() {
		Intent intent = getIntent();
		// The defaults are a maximum of 9, count mode 1 and a visible camera, used when the
		// starter leaves these extras out.
		maxSelectCount = intent.getIntExtra("max_select_count", 9);
		int selectMode = intent.getIntExtra("select_count_mode", 1);
		boolean isShow = intent.getBooleanExtra("show_camera", true);
		// A preselection is taken only in mode 1, and only when the extra is present.
		if (selectMode == 1 && intent.hasExtra("default_list")) {
			selectedPaths = intent.getStringArrayListExtra("default_list");
		}
		if (null != selectedPaths && selectedPaths.size() > 0) {
			commitButton.setText("下一步(" + selectedPaths.size() + "/" + maxSelectCount + ")");
		} else {
			commitButton.setText("跳过");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("max_select_count", maxSelectCount);
		bundle.putInt("select_count_mode", selectMode);
		bundle.putBoolean("show_camera", isShow);
		bundle.putStringArrayList("default_result", selectedPaths);

		// commitAllowingStateLoss lets the fragment swap go through even if the activity state has
		// already been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.image_grid, Fragment.instantiate(this, ImageSelectorFragment.class.getName(), bundle)).commitAllowingStateLoss();
	}

	@Override
	public void onSingleImageSelected(String path) {
		Intent data = new Intent();
		// In single mode one pick ends the screen straight away, with the path appended to any
		// preselection.
		selectedPaths.add(path);
		data.putStringArrayListExtra("select_result", selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageSelected(String path) {
		// A path that is already in the list is ignored, so the count on the button stays correct.
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
		// 有图片之后，改变按钮状态
		if (selectedPaths.size() > 0) {
			commitButton.setText("下一步(" + selectedPaths.size() + "/" + maxSelectCount + ")");
			if (!commitButton.isEnabled()) {
				commitButton.setEnabled(true);

			}
		}
	}

	@Override
	public void onImageDeselected(String path) {
		// Both branches refresh the count. The empty case below then overrides it with "跳过".
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
			commitButton.setText("下一步(" + selectedPaths.size() + "/" + maxSelectCount + ")");

		} else {
			commitButton.setText("下一步(" + selectedPaths.size() + "/" + maxSelectCount + ")");
		}
		// 当未选择图片时候的状态
		if (selectedPaths.size() == 0) {
			commitButton.setText("跳过");

		}
	}

	@Override
	public void onCameraImageTaken(File file) {
		// A null file leaves the screen open and the selection unchanged.
		if (file != null) {
			Intent data = new Intent();
			selectedPaths.add(file.getAbsolutePath());
			data.putStringArrayListExtra("select_result", selectedPaths);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.handleResult(this, requestCode, grantResults);
	}
}
