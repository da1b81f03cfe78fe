/*
 * Form for adding a new shipping address or editing an existing one. A ConsigneeBean passed in the
 * intent, or restored from saved state, switches the screen into edit mode. In edit mode the title
 * changes, the inputs are prefilled and Save calls the modify endpoint with that consignee's id.
 * Without it, Save calls the add endpoint. The region is picked in a dialog that reports a display
 * name and a numeric id through RegionCallback. On a successful reply the screen returns result
 * code 256 and closes. On any other reply it stays open.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseSwipeActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.find.widget.AddressPickerDialog;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.toolkit.statusbar.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 修改地址
 */
public class ModifyAddressActivity extends BaseSwipeActivity implements View.OnClickListener{
	/** 收货人姓名 */
	private EditText nameInput;
	/** 联系电话 */
	private EditText phoneInput;
	/** 区域对应的id */
	private int regionId = 110101;
	/** 详细地址 */
	private EditText addressInput;
	/** 是否是默认地址 */
	private Switch defaultSwitch;


	/**
	 * Shows the chosen region name. Tapping it opens the region picker.
	 */
	private TextView regionView;
	
	/**
	 * Null means add mode. Otherwise it is the address being edited, and its consigneeId is sent
	 * back on save.
	 */
	private ConsigneeBean consignee;
	
	/**
	 * Filled by validateInput with trimmed text, and read by both request methods. This is why
	 * validation must run before a request.
	 */
	private String name;
	private String mobile;
	private String detailAddress;
	
	/**
	 * Created on the first tap of the region view and reused for later taps.
	 */
	AddressPickerDialog regionPicker = null;
	
	/**
	 * A null consignee leaves out the extra, so the screen opens in add mode.
	 */
	public static Intent createIntent(Context cxt, ConsigneeBean consignee) {
		Intent intent = new Intent(cxt, ModifyAddressActivity.class);
		if(consignee != null) {
			intent.putExtra("address_request_data_key", consignee);
		}
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_address);
		// The consignee must be read before initViews and fillForm, since both branch on whether
		// it is null.
		if (!readConsignee(savedInstanceState)) {
			finish();
		} else {
			initViews();
			fillForm();
		}
	}
	@Override
	protected void onContentViewReady() {
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusbar_mask_color));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// In add mode this stores null, so a recreated screen stays in add mode.
		outState.putSerializable("address_request_data_key", consignee);
	}

	private boolean readConsignee(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			consignee = (ConsigneeBean) getIntent().getSerializableExtra("address_request_data_key");
		} else {
			consignee = (ConsigneeBean) savedInstanceState.getSerializable("address_request_data_key");
		}
		return true;
	}

	/**
	 * <p>验证Name、Mobile、detailAddress输入
	 */
	private boolean validateInput() {
		// Trimming makes whitespace-only input count as empty. For example, "  " becomes "" and
		// fails the check below.
		name = nameInput.getText().toString().trim();
		mobile = phoneInput.getText().toString().trim();
		detailAddress = addressInput.getText().toString().trim();
		// If any one field is empty, a single toast is shown and no request is sent.
		if (name.isEmpty() || mobile.isEmpty() || detailAddress.isEmpty()) {
			CommonUtils.showToast(this,getResources().getString(R.string.address_info_tips));
			return false;
		}
		return true;
	}

	private void initViews() {
		if (consignee == null) {
			setTitleRes(R.string.add_new_address_2);
		} else {
			setTitleRes(R.string.modify_address_string);
		}
		Button confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setText(R.string.date_picker_save);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validateInput also captures the field values that the request methods send.
				if (validateInput()) {
					if (consignee != null) {
						requestModifyAddress(consignee.consigneeId);
					} else {
						requestAddAddress();
					}
				}
			}
		});
		// These lookups must happen before fillForm, which writes into these views.
		defaultSwitch = (Switch) ViewUtils.findView(this, R.id.switch_default_address);
		regionView = (TextView) findViewById(R.id.province_wheel_id);
		nameInput = (EditText) findViewById(R.id.input_name);
		phoneInput = (EditText) findViewById(R.id.contact_id);
		addressInput = (EditText) findViewById(R.id.detail_address_content);
		regionView.setOnClickListener(this);
	}

	/**
	 * Sends every editable field together with the consignee id, so the server gets the full
	 * record and not only the changed parts.
	 */
	private void requestModifyAddress(int consigneeId) {
		int isDefault;
		// The switch maps to 1 when checked and 0 when not.
		if (defaultSwitch.isChecked()) {
			isDefault = 1;
		} else {
			isDefault = 0;
		}
		Log.i("okhttp", "ModifyAddressActivity requestModifyConsignee "+isDefault);

		String json = RequestData.create()
				.put("consigneeId", consigneeId).put("name", name)
				.put("mobilePhone", mobile).put("regionId", regionId)
				.put("isDefault", isDefault).put("address", detailAddress)
				.getJson();
		RestDataSource.getInstance().modifyConsignee(json, new Callback<ResponeData>() {
			@Override
			public void onFailure(Call<ResponeData> call, Throwable t) {
				// Only logged. The screen stays open with the user's input intact.
				Log.i("ModifyAddressActivity", "addConsignee onFailure！！");
				t.printStackTrace();
			}

			@Override
			public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
				ResponeData body = response.body();
				if (body != null && 1 == body.returnCode) {
					// The caller gets 256 only on returnCode 1. Any other code leaves the form
					// open with no message.
					setResult(256);
					finish();
				}
			}
		});
	}

	/**
	 * Same payload as requestModifyAddress without consigneeId, so the server creates a new
	 * record.
	 */
	private void requestAddAddress() {
        int isDefault = defaultSwitch.isChecked() ? 1 : 0;
        String json = RequestData.create()
				.put("name", name)
				.put("mobilePhone", mobile)
				.put("regionId", regionId)
				.put("isDefault", isDefault)
				.put("address", detailAddress).getJson();
		RestDataSource.getInstance().addConsignee(json, new Callback<ResponeData>() {
			@Override
			public void onFailure(Call<ResponeData> call, Throwable t) {
				Log.i("ModifyAddressActivity", "addConsignee onFailure！！");
				t.printStackTrace();
			}

			@Override
			public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
				ResponeData body = response.body();
				if (body != null && 1 == body.returnCode) {
					// Uses the same result code as an edit, so the caller cannot tell an add from
					// a modify by the code alone.
					setResult(256);
					finish();
				}
			}
		});
	}

	/**
	 * Runs only in edit mode. The region text and colour change only when a region name is
	 * present, so an empty name keeps the layout's own text; the region id kept is the address's.
	 */
	private void fillForm() {
        if (consignee != null) {
            nameInput.setText(consignee.name);
            phoneInput.setText(consignee.mobileNo);
            addressInput.setText(consignee.address);
            regionId = consignee.regionId;
            // Only the region name is checked. regionId is copied above whether or not a name is
            // present.
            if (!TextUtils.isEmpty(consignee.regionName)) {
                regionView.setText(consignee.regionName);
                regionView.setTextColor(getResources().getColor(
                        R.color.master_content_color));
            }
            // Only the value 1 turns the switch on. Any other value leaves it off.
            defaultSwitch.setChecked(consignee.isDefault == 1 ? true : false);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province_wheel_id:
			// The dialog is built only once. The callback writes into this activity's fields.
			if (regionPicker == null) {
				regionPicker = new AddressPickerDialog(this,new RegionCallback() {
					@Override
					public void onRegionSelected(String region, int id) {
						regionView.setTextColor(getResources().getColor(R.color.master_content_color));
						regionView.setText(region);
						regionId = id;
					}
				});
			}
			regionPicker.show();
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * 当地址的那个更新了之后的回调，返回当前地区的名称，以及编号
	 */
	public interface RegionCallback {
		/**
		 * Gives the picked region's display name and the id sent as regionId.
		 */
		void onRegionSelected(String region, int id);
	}
}
