/*
 * Loads the bundled province_data.json asset into in-memory lookup tables. The asset is a JSON
 * array of provinces; each has a "region" object and a "cities" array, and each city has its own
 * "region" object and a "districts" array of plain id/name objects. loadRegions fills regions in
 * file order, cityMap from province name to its cities, and districtMap from city name to its
 * districts. For province A with cities B and C, that gives cityMap {A:[B,C]} and districtMap
 * {B:[…], C:[…]}.
 */
package cn.garteno.acg.base.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionLoader {

    /**
     * loadRegions appends without clearing, so a second call adds every province again here while
     * the two maps just get their entries replaced.
     */
    public List<RegionInfo> regions = new ArrayList<>();
    protected Map<String, String[]> cityNames = new HashMap<>();
    protected Map<String, String[]> districtNames = new HashMap<>();
    //省份对应的城市集合
    public HashMap<String, List<RegionInfo>> cityMap = new HashMap<>();
    //市区与区的关系
    public HashMap<String, List<RegionInfo>> districtMap = new HashMap<>();

    public void loadRegions(Context context) {
        long time = System.currentTimeMillis();
        String jsonText = readAssetText(context);

        JSONArray regionJson;
        try {
            regionJson = new JSONArray(jsonText);

            int regionLen = regionJson.length();

            for (int i = 0; i < regionLen; i++) {
                JSONObject obj = regionJson.getJSONObject(i);
                JSONArray cityJson = obj.getJSONArray("cities");

                // Provinces and cities read their id and name from a nested "region" object, but
                // districts below read them directly from the element.
                RegionInfo region = parseRegion(obj);
                regions.add(region);

                List<RegionInfo> cityMapList = new ArrayList<>();

                int cityLen = cityJson.length();
                for (int j = 0; j < cityLen; j++) {
                    List<RegionInfo> districtList = new ArrayList<>();
                    JSONObject cityObj = cityJson.getJSONObject(j);
                    RegionInfo city = parseRegion(cityObj);
                    cityMapList.add(city);
                    JSONArray districtJson = cityObj.getJSONArray("districts");
                    int districtLen = districtJson.length();
                    for (int k = 0; k < districtLen; k++) {
                        JSONObject district = districtJson.getJSONObject(k);
                        RegionInfo info = new RegionInfo();
                        info.id = district.optInt("id");
                        info.name = district.optString("name");
                        districtList.add(info);
                    }
                    // Keyed by name, so two cities sharing a name leave only the districts of the
                    // one parsed last.
                    districtMap.put(city.name, districtList);
                }
                cityMap.put(region.name, cityMapList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        Log.i("kzhu", "regionList len " + regions.size() + " cityMap " + cityMap.size() + " districMap " +
                districtMap.size() + " time " + (now - time));
    }

    private RegionInfo parseRegion(JSONObject obj) {
        JSONObject jsonObject = obj.optJSONObject("region");
        RegionInfo region = jsonObject == null ? null : new RegionInfo();
        if (region != null) {
            region.id = jsonObject.optInt("id");
            region.name = jsonObject.optString("name");
        }
        return region;
    }

    private String readAssetText(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("province_data.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so one "\n" is added back per line; JSON parsing
                // does not depend on it.
                builder.append(line + "\n");
            }
            return builder.toString();
        } catch (Exception e) {
            // Any read or open failure returns null, and the finally block still closes the
            // stream.
            return null;
        } finally {
            CommonUtils.closeQuietly(is);
        }
    }

    /**
     * Mutable id/name pair used for provinces, cities and districts alike.
     */
    public static class RegionInfo {
        public int id;
        public String name;
    }
}
