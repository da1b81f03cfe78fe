package cn.garteno.acg.home.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.data.AcgFun;

import com.f.a.t;

/**
 * @Description: 动画ViewHolder
 */
public class FunViewHolder extends ClickableViewHolder {
    private ImageView image;
    private TextView barrageView;
    private TextView nameView;
    private TextView playCountView;
    private String playCountFormat;
    private String barrageFormat;

    public FunViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.riv_fun_item_img);
        barrageView = (TextView) itemView.findViewById(R.id.tv_fun_barrage_count);
        nameView = (TextView) itemView.findViewById(R.id.tv_fun_name);
        playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);

        barrageFormat = itemView.getContext().getResources().getString(R.string.home_fun_barrage_count_str);
        playCountFormat = itemView.getContext().getResources().getString(R.string.home_fun_play_count_str);

        ImageFitter.fitHomeFunImage(image);
    }

    @Override
    public void bind(ViewModel item, int position) {
        AcgFun data = (AcgFun) item;
        AppLog.logInfo("", "AcgFun barrageCount " + data.barrageCount + " " + barrageView);

        barrageView.setText(CommonUtils.formatCountString(barrageFormat,data.barrageCount));
        playCountView.setText(CommonUtils.formatCountString(playCountFormat,data.playCount));
        nameView.setText(data.name);


        t.a(image.getContext())
                .a(RestDataSource.buildUrl(data.pic))
                .a(R.drawable.pic_error_fun_hor)
                .b(R.drawable.pic_error_fun_hor)
                .c()
                .d()
                .a(Bitmap.Config.RGB_565)
                .a(346, 200)
                .a(image);
    }


}
