package cn.garteno.acg.home.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import cn.garteno.acg.common.file.DensityUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int centerSpacing;
    private int doubleSpacing;
    private int halfCenterSpacing;

    public GridSpacingDecoration(Context context) {
        edgeSpacing = DensityUtils.dpToPx(context, 5f);
        doubleSpacing = edgeSpacing*2;
        // With 5 dp at 2x density, edgeSpacing is 10, doubleSpacing 20, centerSpacing 20*4/6 = 13
        // and halfCenterSpacing 6. Comics 2, 3 and 4 then lose 20+6, 13+13 and 6+20 = 26 px each
        // and keep equal widths.
        centerSpacing = doubleSpacing * 4/6;
        halfCenterSpacing = centerSpacing/2;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        switch (itemPosition) {
            case 1:
            case 6:
            case 14:
                outRect.set(edgeSpacing, 0, edgeSpacing, 0);
                break;
            case 7:
            case 9:
            case 11:
            case 15:
            case 17:
            case 19:
                outRect.set(edgeSpacing, 0, 0, 0);
                break;
            case 8:
            case 10:
            case 12:
            case 16:
            case 18:
            case 20:
                outRect.set(0, 0, edgeSpacing, 0);
                break;
            case 2:
                outRect.set(doubleSpacing, 0, halfCenterSpacing, 0);
                break;
            case 3:
                outRect.set(centerSpacing, 0, centerSpacing, 0);
                break;
            case 4:
                outRect.set(halfCenterSpacing, 0, doubleSpacing, 0);
                break;
            case 5:
            case 13:
                outRect.set(doubleSpacing, 0, doubleSpacing, 0);
                break;
            default:
                outRect.set(0, 0, 0, 0);
        }
    }
}
