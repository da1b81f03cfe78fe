/*
 * RecyclerView adapter that shows one circular avatar for each string in a caller-supplied list.
 * The constructor converts the 35 dp size to pixels once. Each bind builds a URL from the string
 * through RestDataSource.buildUrl, and Picasso loads it resized to that square and center-cropped
 * into the row's CircleImageView.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.widget.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class BuyerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> buyerAvatars;
    /**
     * Holds dp until the constructor rewrites it as pixels; at a screen density of 2.0 it becomes
     * about 70.
     */
    private int imageSize = 35;

    public BuyerAdapter(Context context, List<String> buyerAvatars) {
        this.buyerAvatars = buyerAvatars;
        this.context = context;
        imageSize = DensityUtils.dip2px(this.context, imageSize);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind ever reads from it.
        return buyerAvatars == null ? 0 : buyerAvatars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BuyerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BuyerViewHolder(inflater.inflate(R.layout.item_home_acg_buyer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBuyer((BuyerViewHolder) holder, position);
    }

    public void bindBuyer(BuyerViewHolder holder, int position) {
        // Picasso's centerCrop needs a target size, which the preceding resize call supplies.
        Picasso.with(context).load(RestDataSource.buildUrl(buyerAvatars.get(position))).resize(imageSize, imageSize).centerCrop().into(holder.avatar);
    }

    class BuyerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        public BuyerViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_home_acg_buyer);
        }
    }
}
