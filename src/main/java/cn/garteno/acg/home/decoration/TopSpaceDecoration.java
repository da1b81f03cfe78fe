/*
 * Puts 36 raw pixels of space above the items at adapter positions 0 and 1 and no offset around
 * any other item, whatever the screen density.
 */
package cn.garteno.acg.home.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing = 36;

    public TopSpaceDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if(itemPosition < 2){
            outRect.set(0, topSpacing, 0, 0);
        }else{
            outRect.set(0, 0, 0, 0);
        }
    }

}
