/*
 * A trend row for a voice post. After the base bind, it shows the clip's time and sizes the voice
 * bar in proportion to it. The bounds come from the screen width and are computed once in the
 * constructor, so bind only does the arithmetic and sets the width.
 */
package cn.garteno.acg.dynamic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.dynamic.entities.TrendsBean;

public class TrendsVoiceViewHolder extends TrendsViewHolder {
    //语音布局
    RelativeLayout voiceLayout;
    //语音长度
    TextView voiceLengthText;
    //语音图片
    ImageView voiceAnimIcon;
    //语音加载动画
    ProgressBar loadingBar;
    //最长宽度
    private int maxWidth = 0;
    //最短宽度
    private int minWidth = 0;

    public TrendsVoiceViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.re_dy_item_voice);
        voiceLengthText = (TextView) view.findViewById(R.id.tv_dy_voice_length);
        voiceAnimIcon = (ImageView) view.findViewById(R.id.dy_img_voice_aniamtion);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_dy_voice_loading);
        // On a screen 1080 pixels wide, maxWidth is 540 and minWidth is 270.
        int totalWidth = ImageFitter.getScreenWidth(context);
        maxWidth = totalWidth / 2;
        minWidth = totalWidth / 4;
    }

    @Override
    public void bind(ViewModel mode, int position) {
        super.bind(mode, position);
        final TrendsBean bean = (TrendsBean) mode;
        // The time is shown as the bare number from String.valueOf, with no unit or formatting.
        voiceLengthText.setText(String.valueOf(bean.voice.time));
        // The width grows linearly from minWidth and adds the full maxWidth at a time of 120. On a
        // 1080-wide screen, time 30 gives 270 + 135 = 405 and time 120 gives 810. The 120. literal
        // makes the division floating point, so short clips are not truncated to zero before the
        // multiply.
        int width = minWidth + (int) (bean.voice.time / 120. * maxWidth);
        ImageFitter.setViewWidth(voiceLayout, width);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
