package cn.garteno.acg.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds the device's position once per start() (AMap location) and reports it to the server with
 * casUser/uploadUserPoint, so that the nearby list is computed around it.
 */
public class NearbyLocator implements AMapLocationListener {
    private final AMapLocationClient client;

    public NearbyLocator(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        option.setLocationCacheEnable(false); // the list is about where the user is now
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public void start() {
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) return;
        client.stopLocation();
        String json = RequestData.create()
                .put("longitude", location.getLongitude())
                .put("latitude", location.getLatitude())
                .getJson();
        RestDataSource.getInstance().uploadUserPoint(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
            }
        });
    }
}
