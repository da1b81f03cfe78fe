package cn.garteno.acg.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * 地图导航
 */
public class MapNavigator {

    /**
     * 跳转到地图导航
     *
     * @param context
     * @param address
     * @param addressGPSX x
     * @param addressGPSY y
     *
     */
    public static void navigateTo(Context context, String address, double addressGPSX, double addressGPSY) {

        // 先判断高德地图是否安装
        boolean isAmapInstalled = isAppInstalled(context, "com.autonavi.minimap");
        if (isAmapInstalled) {
            // 调用高德地图
            openAmap(context, address, addressGPSX, addressGPSY);
        } else {
            // Checked only on the else branch, so when both apps are installed Amap always wins.
            boolean isBaiduMapInstalled = isAppInstalled(context, "com.baidu.BaiduMap");
            if (isBaiduMapInstalled) {
                // 调用百度地图
                openBaiduMap(context, address, addressGPSX, addressGPSY);
            } else {
                //未安装
                CommonUtils.showToast(context, "请先下载高德地图，在使用此功能");
            }
        }
    }

    public static void openBaiduMap(Context context, String address, double addressGPSX, double addressGPSY) {
        // lat and lng come from the converted coordinate, not the raw arguments.
        Coordinate ll = convertCoordinate(addressGPSX, addressGPSY);
        Intent intent = null;
        try {
            // 拼接url
            String uri = String.format("intent://map/marker?location=%f,%f&title=%s&content=ll&src=thirdapp.marker.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                    ll.lat, ll.lng, Uri.encode(address));
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    /**
     * addressGPSX fills the lat parameter and addressGPSY fills lon, so callers pass latitude
     * first.
     */
    public static void openAmap(Context context, String address, double addressGPSX, double addressGPSY) {
        // 拼接字符串地址
        String uri = String.format("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=%f&lon=%f&dev=0&style=2",
                addressGPSX, addressGPSY);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 转换为百度坐标
     * @param addressGPSX
     * @param addressGPSY
     * @return
     */
    public static Coordinate convertCoordinate(double addressGPSX, double addressGPSY) {
        double x = addressGPSX;
        double y = addressGPSY;
        // Polar form: z is the distance from the origin plus a small sine term, and theta is the
        // angle plus a small cosine term; both are rebuilt into x/y and shifted by 0.0065 and
        // 0.006.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(x * Math.PI);
        double theta = Math.atan2(x, y) + 0.000003 * Math.cos(y * Math.PI);
        double newX = z * Math.cos(theta) + 0.0065;
        double newY = z * Math.sin(theta) + 0.006;
        // The second result becomes lat and the first becomes lng. Trace with x=0, y=1: z=1,
        // theta≈-0.000003, so newX≈1.0065 and newY≈0.005997, giving lat≈0.005997 and lng≈1.0065.
        return new Coordinate(newY, newX);
    }


    private static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Plain holder for the converted latitude/longitude pair.
     */
    public static class Coordinate {
        public double lat;
        public double lng;

        public Coordinate(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

}
