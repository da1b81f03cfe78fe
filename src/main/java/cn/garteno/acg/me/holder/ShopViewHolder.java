/*
 * Shows a shop row: the avatar, the name, and up to three goods thumbnails, each taken from the
 * first picture of a SKU. The constructor computes the thumbnail height once from the grid item
 * width and applies it. bind then cancels pending loads and blanks all three slots before loading
 * new pictures.
 */
package cn.garteno.acg.me.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.MallShop;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopViewHolder extends ClickableViewHolder {

    private CircleImageView shopAvatarView;
    private TextView shopNameView;
    private ImageView commodityImageView1;
    private ImageView commodityImageView2;
    private ImageView commodityImageView3;
    /**
     * Grid item width from ImageFitter, used as the height of each of the three thumbnails.
     */
    private int commodityImageSize;

    public ShopViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        commodityImageSize = ImageFitter.getGridItemWidth(itemView.getContext());

        shopAvatarView = (CircleImageView)itemView.findViewById(R.id.img_collection_shop);
        shopNameView = (TextView)itemView.findViewById(R.id.tv_shop_name);
        commodityImageView1 = (ImageView)itemView.findViewById(R.id.img_shop_commodity_1);
        commodityImageView2 = (ImageView)itemView.findViewById(R.id.img_shop_commodity_2);
        commodityImageView3 = (ImageView)itemView.findViewById(R.id.img_shop_commodity_3);
        ImageFitter.setViewHeight(commodityImageView1, commodityImageSize);
        ImageFitter.setViewHeight(commodityImageView2, commodityImageSize);
        ImageFitter.setViewHeight(commodityImageView3, commodityImageSize);
    }

    @Override public void bind(ViewModel viewModel, int position) {

        MallShop shopInfo = (MallShop) viewModel;
        // A null model leaves the row exactly as it was last bound.
        if(shopInfo!=null){

            // If the avatar fails to load, default_header is shown.
            Picasso.with(shopAvatarView.getContext())
                    .load(RestDataSource.buildUrl(shopInfo.shop.avatar))
                    .error(R.drawable.default_header)
                    .into(shopAvatarView);
            shopNameView.setText(shopInfo.shop.name);

            // Each SKU's pics field is parsed as a JSON string array, and only its first entry is
            // kept; SKUs with no pictures are skipped, so list can be shorter than goodsSkus. SKUs
            // with pics ["a","b"], [] and ["c"] give ["a","c"], which fills slots 1 and 2 and
            // leaves slot 3 blank.
            List<String> list = new ArrayList<String>();
            for(int i=0;i<shopInfo.goodsSkus.size();i++){
                List<String> goodsSkusList = CommonUtils.parseJsonStringArray(shopInfo.goodsSkus.get(i).pics);
                if(goodsSkusList != null && goodsSkusList.size() != 0)
                    list.add(goodsSkusList.get(0));
            }

            // Only the first three pictures are shown. With fewer pictures, the remaining image
            // views are cleared.
            Picasso.with(commodityImageView1.getContext()).cancelRequest(commodityImageView1);
            // Cancelling first stops a load still running from a previous bind from landing on
            // this row after it has been blanked.
            Picasso.with(commodityImageView2.getContext()).cancelRequest(commodityImageView2);
            Picasso.with(commodityImageView3.getContext()).cancelRequest(commodityImageView3);
            commodityImageView1.setImageDrawable(null);
            commodityImageView2.setImageDrawable(null);
            commodityImageView3.setImageDrawable(null);
            // The loop walks the whole list, but only indexes 0 to 2 load anything; later entries
            // match no branch.
            for(int i=0;i<list.size();i++){
                if(i == 0){
                    // An empty path leaves its slot empty.
                    if(!TextUtils.isEmpty(list.get(0))) {
                        Picasso.with(commodityImageView1.getContext())
                                .load(RestDataSource.buildUrl(list.get(0)))
                                .error(R.drawable.pic_error_comic_square)
                                .into(commodityImageView1);
                    }
                }else if(i == 1){
                    if(!TextUtils.isEmpty(list.get(1))) {
                        Picasso.with(commodityImageView2.getContext())
                                .load(RestDataSource.buildUrl(list.get(1)))
                                .error(R.drawable.pic_error_comic_square)
                                .into(commodityImageView2);
                    }
                }else if(i == 2){
                    if(!TextUtils.isEmpty(list.get(2))) {
                        Picasso.with(commodityImageView3.getContext())
                                .load(RestDataSource.buildUrl(list.get(2)))
                                .error(R.drawable.pic_error_comic_square)
                                .into(commodityImageView3);

                    }
                }
            }
        }
    }
}
