/*
 * Builds an empty-state panel in code: a centred icon 60 dp below the top and a centred tip text
 * 30 dp under it, on a white background. Both children start with the comment-type image and text,
 * so the panel shows something sensible before any setter runs. setType swaps icon and text
 * together by reading the same index from the two parallel resource arrays, while the single
 * setters change only one child.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

public class NoDataLayout extends RelativeLayout{

    private ImageView iconView;
    private TextView tipText;

    /**
     * Parallel to textResIds: the same index, 0 to 3 as listed at setType, gives the icon and the
     * text for one empty case.
     */
    public static final int[] imageResIds = {
            R.drawable.ic_comment_no_data,
            R.drawable.ic_ticket_no_data,
            R.drawable.ic_network_no_data,
            R.drawable.ic_results_no_data
    };

    public static final int[] textResIds = {
            R.string.comment_no_data_str,
            R.string.ticket_no_data_str,
            R.string.network_no_data_str,
            R.string.results_no_data_str
    };

    public NoDataLayout(Context context){
        this(context, null);
    }

    public NoDataLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NoDataLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initViews(context);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
    }

    private void initViews(Context context){
        addImageView(context);
        addTextView(context);
    }

    /**
     * 添加图标
     * @param context
     */
    private void addImageView(Context context){
        iconView = new ImageView(context);
        // The id lets the tip text be placed BELOW this icon, so it must be set before the text
        // view is added.
        iconView.setId(R.id.img_no_data);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = DensityUtils.dp2px(context, 60);

        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts with the comment-type icon, matching the default text, until setType or
        // setImageRes replaces it.
        iconView.setImageResource(R.drawable.ic_comment_no_data);
        iconView.setLayoutParams(params);

        addView(iconView);
    }

    /**
     * 添加文字提示
     * @param context
     */
    private void addTextView(Context context){
        Resources res = context.getResources();

        tipText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = DensityUtils.dp2px(context, 30);
        params.addRule(RelativeLayout.BELOW, R.id.img_no_data);

        tipText.setGravity(Gravity.CENTER);
        tipText.setLineSpacing(0, 1.3f);
        tipText.setText(R.string.comment_no_data_str);
        tipText.setTextColor(res.getColor(R.color.sub_content_color));
        // The dimension is read as whole pixels, so the unit is PX to keep it from being scaled a
        // second time.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.sub_content_size));
        tipText.setLayoutParams(params);

        addView(tipText);
    }

    /**
     * 设置类型
     *  0 评论
     *  1 门票
     *  2 网络
     *  3 结果
     * @param type
     */
    public void setType(int type){
        // Only indexes 0 to 3 exist in the two arrays; setType(2) picks the network icon and text,
        // while setType(4) or setType(-1) throws.
        if (type < 0 || type > 3)
            throw new IllegalStateException("NoDataLayout type does not exist");
        setImageRes(imageResIds[type]);
        setTextContent(textResIds[type]);
    }

    /**
     * These setters change the icon or the text alone, leaving the other child as it was.
     */
    public void setImageRes(int resId){
        iconView.setImageResource(resId);
    }

    public void setTextContent(String content){
        tipText.setText(content);
    }

    public void setTextContent(int resId){
        tipText.setText(resId);
    }
}
