/*
 * Shows a bottom-anchored, full-width dialog with three linked wheels for province, city and
 * district, filled from a RegionLoader that is loaded at creation. Turning the province wheel
 * rebuilds the city wheel and, through updateCity, the district wheel, resetting both to their
 * first entry. The chosen names and the district id live in the province, city, district and
 * districtCode fields. Every wheel change and the confirm button pass the joined names and
 * districtCode to the RegionCallback. The context must be an Activity, because its window manager
 * sizes the dialog.
 */
package cn.garteno.acg.find.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.RegionLoader;
import cn.garteno.acg.base.util.RegionLoader.RegionInfo;
import cn.garteno.acg.common.datepicker.WheelChangeListener;
import cn.garteno.acg.common.datepicker.WheelView;
import cn.garteno.acg.find.adapter.WheelTextAdapter;
import cn.garteno.acg.find.activity.ModifyAddressActivity;

import java.util.List;

/**
 * 地址选择器
 */
public class AddressPickerDialog extends Dialog implements View.OnClickListener, WheelChangeListener {
    /**
     * Cast to Activity when the dialog is shown, so callers must pass an Activity.
     */
    private Context context;
    /**
     * May be null; both places that use it check for null first.
     */
    private ModifyAddressActivity.RegionCallback callback;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private Button cancelButton;
    private Button confirmButton;

    public AddressPickerDialog(Context context, ModifyAddressActivity.RegionCallback callback) {
        super(context, R.style.shareDialogTheme);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initViews looks them up, and setupWheels needs the wheels
        // found there.
        setContentView(R.layout.dialog_adress_layout);
        initViews();
        setupWheels();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Also registers this dialog as the change listener on all three wheels, which routes every
     * wheel move to onChanged.
     */
    private void initViews() {
        provinceWheel = (WheelView) findViewById(R.id.province_wheel);
        cityWheel = (WheelView) findViewById(R.id.town_wheel);
        districtWheel = (WheelView) findViewById(R.id.district_wheel);
        cancelButton = (Button) findViewById(R.id.address_cancel_id);
        confirmButton = (Button) findViewById(R.id.address_complete_id);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The width is applied after super.show(), once the dialog's window is showing, and
        // stretches the window to the full display width.
        adjustDialogWidth();
    }

    private void adjustDialogWidth() {
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();// 设置宽度
        getWindow().setAttributes(layoutParams);
    }

    private RegionLoader addressData;
    private final int visibleItems = 7;

    private void setupWheels() {
        addressData = new RegionLoader();
        // Fills regions, cityMap and districtMap, which the update methods read by name.
        addressData.loadRegions(context);
        provinceWheel.setViewAdapter(new WheelTextAdapter(context, addressData.regions));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(visibleItems);
        cityWheel.setVisibleItems(visibleItems);
        districtWheel.setVisibleItems(visibleItems);
        // Seeds the province, city and district fields from the initial wheel positions before any
        // user input.
        updateProvince();
    }

    // 省名
    protected String province;

    /**
     * 根据当前的市，更新区WheelView信息
     */
    private void updateCity() {
        // Looks up the city by the wheel's index in the current province's list, then uses the
        // city name as the key for its districts.
        int pCurrent = cityWheel.getCurrentItem();
        List<RegionInfo> regions = addressData.cityMap.get(province);
        Log.i("jdoe", "mCurrentCityName " + city + " regions size  " + CommonUtils.sizeOf(regions));
        if (CommonUtils.sizeOf(regions) > 0) {
            city = regions.get(pCurrent).name;
            // 获取区/县列表
            List<RegionInfo> towns = addressData.districtMap.get(city);
            districtWheel.setViewAdapter(new WheelTextAdapter(context, towns));
            districtWheel.setCurrentItem(0);
            // 默认选中第一个区/县
            if (CommonUtils.sizeOf(towns) > 0) {
                RegionInfo regionInfo = towns.get(0);
                district = regionInfo.name;
                districtCode = regionInfo.id;
            }
        }
    }

    /**
     * 根据省份更新城市选择内容
     */
    private void updateProvince() {
        // Resetting the city wheel to 0 before calling updateCity makes updateCity pick the first
        // city of the new province.
        int pCurrent = provinceWheel.getCurrentItem();// 当前选择的省份
        province = addressData.regions.get(pCurrent).name;
        List<RegionInfo> cities = addressData.cityMap.get(province);// 根据当前选择的文本，读取当前选择的下一级的城市列表

        cityWheel.setViewAdapter(new WheelTextAdapter(context, cities));
        cityWheel.setCurrentItem(0);
        updateCity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_cancel_id:
                dismiss();
                break;
            // The names are joined without a separator, so "A", "B" and "C" give "ABC", with the
            // district id passed beside it.
            case R.id.address_complete_id:
                if (callback != null) {
                    StringBuffer result = new StringBuffer();
                    result.append(province).append(city).append(district);
                    callback.onRegionSelected(result.toString(), districtCode);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    // 市名
    protected String city;
    /**
     * Starts as empty and 0, so a confirm before any district is known still yields a string and a
     * code.
     */
    protected String district = "";
    private int districtCode = 0;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            // 获取区域中各个级别的信息
            updateProvince();
        } else if (wheel == cityWheel) {

            updateCity();
        } else if (wheel == districtWheel) {
            // For the district wheel, newValue indexes directly into the current city's district
            // list.
            district = addressData.districtMap.get(city).get(newValue).name;
            districtCode = addressData.districtMap.get(city).get(newValue).id;
        }
        // Runs after every wheel change, so the callback hears each intermediate selection and not
        // only the confirmed one.
        if (callback != null) {
            StringBuffer result = new StringBuffer();
            result.append(province).append(city).append(district);
            callback.onRegionSelected(result.toString(), districtCode);
        }
    }
}
