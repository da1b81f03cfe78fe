/*
 * Turns a list of GoodsSku records, each carrying its properties as a JSON string, into lookup
 * structures by parsing that string with Gson into GoodsProperty lists. The constructor stores the
 * SKUs and runs only parseSkuBeans, which fills singleList. The remaining derived fields are
 * filled by the other private parse methods, which must run in pairs: parseGoodsPropertys before
 * parseGoodsSpecs, and parseGoodsCore before parseGoodsSkuBeanMap.
 */
package cn.garteno.acg.find.entities;

import android.util.Log;

import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.widget.GoodsSpecLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSkuContext {
    public List<GoodsProperty> goodsSpecTitles;
    public List<GoodsSpecLayout.SpecItem> goodsSpecs;
    public List<Object> singleList;

    public List<GoodsSkuBean> goodsSkuBeans;
    public Map<String, GoodsSkuBean> goodsSkuBeanMap;
    public List<GoodsSku> goodsSkus;

    public GoodsSkuContext(List<GoodsSku> goodsSkus) {
        this.goodsSkus = goodsSkus;
        parseSkuBeans(goodsSkus);
    }

    /**
     * Builds one GoodsSkuBean per SKU, pairing the record with its parsed property list, and
     * publishes them as singleList in SKU order. The list is assigned whole after the loop, and
     * goodsSkuBeans is left untouched.
     */
    private void  parseSkuBeans(List<GoodsSku> goodsSkus)
    {
        List<Object> tmp=new ArrayList<>();
        int size=CommonUtils.sizeOf(goodsSkus);
        for (int i=0;i < size; i++)
        {
            GoodsSkuBean bean=new GoodsSkuBean();
            bean.goodsSku=goodsSkus.get(i);
            // The anonymous TypeToken keeps the generic element type, so Gson yields GoodsProperty
            // objects rather than generic maps.
            List<GoodsProperty> goodsPropertys=GsonHolder.getInstance().getGson().fromJson(bean.goodsSku.propertys, new TypeToken<List<GoodsProperty>>() {
            }.getType());
            bean.goodsProperties=goodsPropertys;
            tmp.add(bean);
        }

        singleList=tmp;

    }


    /**
     * Collects every distinct property across all SKUs, then groups them under each title.
     * Example: SKUs (id 1, value A)(id 2, value X) and (id 1, value B)(id 2, value X) give
     * distinct entries 1A, 2X, 1B, so a title with id 1 gets [1A, 1B]. size() is called directly,
     * so the SKU list must not be null.
     */
    private void parseGoodsSpecs(List<GoodsSku> goodsSkus) {
        List<GoodsProperty> tmp = new ArrayList<>();

        for (int i = 0; i < goodsSkus.size(); i++) {
            String properties = goodsSkus.get(i).propertys;
            List<GoodsProperty> goodsProperties = GsonHolder.getInstance().getGson().fromJson(properties, new TypeToken<List<GoodsProperty>>() {
            }.getType());
            int size = CommonUtils.sizeOf(goodsProperties);
            for (int j = 0; j < size; j++) {
                GoodsProperty goodsProperty = goodsProperties.get(j);
                if (findGoodsProperty(tmp, goodsProperty) == false) {
                    tmp.add(goodsProperty);
                }
            }

        }

        goodsSpecs = new ArrayList<>();
        // Reads goodsSpecTitles, so parseGoodsPropertys has to run first for any groups to be
        // built.
        int sizeGoodsSpecTitles = CommonUtils.sizeOf(goodsSpecTitles);
        for (int i = 0; i < sizeGoodsSpecTitles; i++) {
            GoodsProperty goodsProperty = goodsSpecTitles.get(i);
            List<Object> propertyList = createGoodsSpecByGoodsPropertyId(tmp, goodsProperty.id);
            GoodsSpecLayout.SpecItem specItem = new GoodsSpecLayout.SpecItem();
            specItem.property = goodsProperty;
            specItem.properties = propertyList;
            goodsSpecs.add(specItem);
        }
    }

    /**
     * Returns the entries whose id equals the given id, in list order. When the input is empty it
     * returns null rather than an empty list, and that null becomes the SpecItem's properties.
     */
    private List<Object> createGoodsSpecByGoodsPropertyId(List<GoodsProperty> goodsPropertys, int id) {
        int size = CommonUtils.sizeOf(goodsPropertys);
        List<Object> tmp = null;
        if (size > 0) {
            tmp = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                GoodsProperty goodsProperty = goodsPropertys.get(i);
                if (goodsProperty.id == id) {
                    tmp.add(goodsProperty);
                }
            }
        }

        return tmp;
    }

    /**
     * Linear search for an entry with the same id and value. parseGoodsSpecs uses it to keep its
     * list free of duplicates, which costs time quadratic in the number of properties.
     */
    private boolean findGoodsProperty(List<GoodsProperty> goodsPropertys, GoodsProperty goodsProperty) {
        boolean bFind = false;
        int size = CommonUtils.sizeOf(goodsPropertys);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                GoodsProperty property = goodsPropertys.get(i);
                if (property.id == goodsProperty.id && property.value == goodsProperty.value) {
                    bFind = true;
                    break;
                }
            }
        }
        return bFind;
    }

    /**
     * Takes the titles from the first SKU's property list only. With no SKUs, goodsSpecTitles
     * keeps its previous value.
     */
    private void parseGoodsPropertys(List<GoodsSku> goodsSkus) {
        if (CommonUtils.sizeOf(goodsSkus) > 0) {
            GoodsSku goodsSku = goodsSkus.get(0);
            goodsSpecTitles = GsonHolder.getInstance().getGson().fromJson(goodsSku.propertys, new TypeToken<List<GoodsProperty>>() {
            }.getType());
        }


    }

    /**
     * Performs the same parse as parseSkuBeans but stores typed beans in goodsSkuBeans, which
     * parseGoodsSkuBeanMap reads.
     */
    private void parseGoodsCore(List<GoodsSku> goodsSkus) {
        List<GoodsSkuBean> subSkuBeans = new ArrayList<>();

        for (int i = 0; i < goodsSkus.size(); i++) {
            GoodsSkuBean subSkuBean = new GoodsSkuBean();
            subSkuBean.goodsSku = goodsSkus.get(i);
            subSkuBean.goodsProperties = GsonHolder.getInstance().getGson().fromJson(subSkuBean.goodsSku.propertys, new TypeToken<List<GoodsProperty>>() {
            }.getType());

            subSkuBeans.add(subSkuBean);
        }
        this.goodsSkuBeans = subSkuBeans;
    }

    /**
     * Indexes beans by a key built from their properties in stored order. Example: properties (id
     * 3, value 7) then (id 5, value 2) give key "3_7_5_2_". Two SKUs with the same key keep only
     * the later one, and with no beans the map is not created.
     */
    private void parseGoodsSkuBeanMap() {
        int size = CommonUtils.sizeOf(goodsSkuBeans);
        if (size > 0) {
            goodsSkuBeanMap = new HashMap<>();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < size; i++) {
                GoodsSkuBean goodsSkuBean = goodsSkuBeans.get(i);
                List<GoodsProperty> goodsProperties = goodsSkuBean.goodsProperties;
                // Clears the builder that is reused across SKUs, so each key starts empty.
                key.setLength(0);
                for (int j = 0; j < goodsProperties.size(); j++) {
                    GoodsProperty goodsProperty = goodsProperties.get(j);
                    key.append(goodsProperty.id).append("_").append(goodsProperty.value).append("_");
                }
                Log.i("acgdev", "GoodsSkuContext goodsSkuBeanMap key ===== " + key.toString() + " stock " + goodsSkuBean.goodsSku.stock+" skuid "+ goodsSkuBean.goodsSku.skuId);
                goodsSkuBeanMap.put(key.toString(), goodsSkuBean);
            }
        }

    }

    public static class GoodsSkuBean {
        public GoodsSku goodsSku;
        public List<GoodsProperty> goodsProperties;
    }
}
