/*
 * Shows a 2D AMap map in one of two modes, chosen by whether the launching intent carries a double
 * array. With an array, it centres on that point and marks it. Without one, it shows a send button
 * and starts a location client whose listener stores the fix and address, draws a marker and stops
 * the client after the first success. The button returns latitude, longitude and address as result
 * extras. Lifecycle callbacks are forwarded to the MapView, and location is stopped in onStop and
 * restarted in onResume while no fix exists.
 */
package cn.garteno.acg.friends.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMapViewLocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which createIntent stores the array and setupViews reads it back.
     */
    private static final String INTENT_ACTION_LOCATION = "intent_action_location";

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClientOption locationOption;
    /**
     * Created only in picking mode; it stays null when showing a passed location, which the null
     * checks in the lifecycle methods rely on.
     */
    public AMapLocationClient locationClient = null;
    private TextView addFriendView;

    /**
     * Null selects picking mode; otherwise index 0 is latitude and index 1 is longitude.
     */
    private double[] location;

    /**
     * Latitude and longitude start at 0, and the pair (0, 0) is treated as no fix yet by onClick
     * and onResume.
     */
    private double latitude;

    private double longitude;

    /**
     * Address of the last successful fix, sent back as the "address" extra; null until then.
     */
    private String address;

    /**
     * A null array still yields a null from getDoubleArrayExtra, so it opens picking mode.
     */
    public static Intent createIntent(Context ctx, double[] location) {
        Intent it = new Intent(ctx, AMapViewLocationActivity.class);
        it.putExtra(INTENT_ACTION_LOCATION, location);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mapview_location);
        setupViews(savedInstanceState);
    }

    private void setupViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.amap_location);
        // Forwards creation and saved state to the map view before its map is used, as the other
        // lifecycle forwards below do.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        location = getIntent().getDoubleArrayExtra(INTENT_ACTION_LOCATION);
        if (location == null) {
            setTitle("地图定位");

            addFriendView = (TextView) findViewById(R.id.tv_chat_add_friend);
            addFriendView.setText(getResources().getString(R.string.location_send));
            addFriendView.setVisibility(View.VISIBLE);
            addFriendView.setOnClickListener(this);

            // The button is clickable at once, but onClick ignores taps until a fix has set
            // non-zero coordinates.
            startLocation();
        } else {
            setTitle("我的位置");

            showLocation();

        }

    }

    /**
     * 开始定位服务
     */
    private void startLocation() {

        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Enables address lookup so the listener's getAddress returns text for the result.
        locationOption.setNeedAddress(true);
        // Requests continuous updates, though the listener stops the client after its first
        // successful callback.
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        // 不允许模拟位置
        locationOption.setMockEnable(false);

        locationClient = new AMapLocationClient(this);

        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 显示传入的位置
     */
    private void showLocation() {

        // 清理地图之前的标注覆盖物
        aMap.clear();
        // Requires at least two elements; the map is animated to zoom level 17 on this point.
        LatLng latLng = new LatLng(location[0], location[1]);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // 设置自定义图标
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.location_marker)));
        aMap.addMarker(markerOptions);

    }

    /**
     * 定位监听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location or a non-zero error code leaves the fields and the map unchanged.
            if (null != location) {

                if (location.getErrorCode() == 0) {

                    address = location.getAddress();

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    // Clearing first keeps a single marker even if several fixes arrive.
                    aMap.clear();// 清理地图之前的标注覆盖物
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));

                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(latitude, longitude));
                    options.title("当前位置");
                    options.snippet(address);
                    options.visible(true);
                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)));

                    aMap.addMarker(options);

                }

            }

            // Stops after the first successful callback; failed attempts keep receiving updates.
            if (null != location && location.getErrorCode() == 0) {
                // Once stopped here, onResume will not restart the client, because the coordinates
                // are now non-zero.
                locationClient.stopLocation();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_add_friend:
                // No fix yet, so the tap does nothing and the activity stays open.
                if (latitude == 0 && longitude == 0) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", address);

                // The caller receives the "latitude", "longitude" and "address" extras with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }

        // Releases the client; it is null in display mode, so this is skipped there.
        if (locationClient != null) {
            locationClient.onDestroy();
        }

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        // Updates stop when the screen is hidden, and onResume starts them again until a position is found.
        if (locationClient != null) {
            locationClient.stopLocation();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Restarts only in picking mode and only while no fix has been stored.
        if (locationClient != null && latitude == 0 && longitude == 0) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
