/*
 * Integer constants for the item layouts a trend can use, plus a selector that picks one from the
 * trend's voice path and how many pictures it has. TYPE_GRIDVIEW is the default, so it is returned
 * whenever no other rule matches.
 */
package cn.garteno.acg.dynamic.entities;

import android.text.TextUtils;

import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.acg.core.entities.Trends;

import java.util.List;

public class DynamicType {

  public static final int TYPE_GRIDVIEW = 0;
  public static final int TYPE_HORVIEW = TYPE_GRIDVIEW + 1;
  public static final int TYPE_VERVIEW = 2;
  public static final int TYPE_VOICE = 3;
  public static final int TYPE_SEARCH = 4;
  public static final int TYPE_4_GRIDVIEW = 5;
  public static final int TYPE_LONGIMAGEVIEW = 10;

  /**
   * 获取动态ItemView 类型
   * 
   * @param trend
   *          trend
   * @return viewType
   */
  public static int getItemType(Trends trend) {
    int viewType = TYPE_GRIDVIEW;
    // A voice path takes priority over pictures. trend and trend.voice must both be non-null,
    // because path is read without a check.
    if (!TextUtils.isEmpty(trend.voice.path)) {
      viewType = TYPE_VOICE;
    } else if (trend.picInfos != null) {
      // Only one or four pictures change the type. Any other count, including zero, keeps
      // TYPE_GRIDVIEW.
      switch (trend.picInfos.size()) {
      case 1:
        PicInfo picInfo = trend.picInfos.get(0);
        // Example: a picture 800 wide and 600 high gives TYPE_HORVIEW. A square or taller picture
        // gives TYPE_VERVIEW.
        viewType = picInfo.wide > picInfo.high ? TYPE_HORVIEW : TYPE_VERVIEW;
        break;
      case 4:
        viewType = TYPE_4_GRIDVIEW;
        break;
      }
    }
    return viewType;
  }

}
