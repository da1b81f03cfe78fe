/*
 * Drives a ListView feed in which position 0 is a fixed search bar and each later position shows
 * the post at that position minus one. DynamicType sorts each post into a layout: picture grid,
 * single picture at one of two heights, voice clip, or four-picture grid. getView finds child
 * views once per inflated row. bindViews and bindData fill the shared header and footer, then each
 * case fills its own part. Screen-based sizes and image options are computed once in the
 * constructor. Support taps go through RestDataSource and update the post, plus its views if the
 * row still shows it; picture taps open ShowBigImageActivity, and comment taps go to an
 * OnActionListener.
 */
package cn.garteno.acg.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.activity.SearchDynamicActivity;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.dynamic.audio.VoicePlayer;
import cn.garteno.acg.dynamic.entities.DynamicType;
import cn.garteno.acg.dynamic.entities.TrendsBean;
import cn.garteno.acg.dynamic.widget.NoScrollGridView;
import cn.garteno.acg.friends.activity.UserHomePageActivity;

import com.squareup.picasso.Picasso;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态适配器
 */
public class TrendsAdapter2 extends BaseAdapter {
    /**
     * Half and quarter of the screen width, used only to size voice bars.
     */
    private int halfWidth = 0; // 1/2屏幕宽
    private int quarterWidth = 0; // 屏幕1/4
    /**
     * TYPE_HORVIEW images use the card height; TYPE_VERVIEW images use that height plus 66.
     */
    private int horHeight = 0; // 横屏高
    private int verHeight = 0; // 竖屏高

    private OnActionListener listener;

    private Context context;
    /**
     * Must not be null: getCount, getItemViewType, getTrend and addTrends use it directly.
     */
    private List<TrendsBean> trends; // 动态数据
    private LayoutInflater inflater;

    /**
     * Labels indexed by a post's identity, where identity 1 selects the first entry.
     */
    private String identities[] = new String[]{};
    /**
     * Replaced by a new GridImageAdapter every time a grid row is bound; only the latest one is
     * kept.
     */
    private GridImageAdapter picAdapter;
    private DisplayImageOptions horOptions;
    private DisplayImageOptions verOptions;


    /**
     * Lets the hosting screen react to taps on a post's comment area.
     */
    public interface OnActionListener {
        void onCommentClick(Trends trend, int position);
    }

    public TrendsAdapter2(Context ctx, List<TrendsBean> list) {
        this.trends = list;
        this.context = ctx;
        this.inflater = LayoutInflater.from(this.context);
        int width = ImageFitter.getScreenWidth(this.context);
        this.halfWidth = width / 2;
        this.quarterWidth = width / 4;

        this.horHeight = ImageFitter.getCardHeight(this.context);
        this.verHeight = this.horHeight + 66;
        // Width the four-picture grid is set to; the field itself is declared further down the
        // class.
        this.gridWidth = ImageFitter.getTwoThirdsWidth(this.context);
        // Replaces the empty default array with the resource labels.
        this.identities = this.context.getResources().getStringArray(R.array.array_user_ident);

        // Both option sets use one placeholder while loading, for empty URIs and on failure, and
        // cache in memory and on disk. They differ only in that placeholder image.
        horOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_error_dy_hor)
                .showImageForEmptyUri(R.drawable.pic_error_dy_hor)
                .showImageOnFail(R.drawable.pic_error_dy_hor)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        verOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_error_dy_ver)
                .showImageForEmptyUri(R.drawable.pic_error_dy_ver)
                .showImageOnFail(R.drawable.pic_error_dy_ver)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // An empty feed shows no rows at all, not even the search bar; otherwise one row is added
        // on top. Example: 3 posts give 4 rows, with positions 1 to 3 mapping to posts 0 to 2.
        return trends.size() == 0 ? 0 : trends.size() + 1;
    }

    // 第0项为搜索栏，没有对应的动态
    public TrendsBean getTrend(int position) {
        return position == 0 ? null : trends.get(position - 1);
    }

    @Override
    public Object getItem(int position) {
        return getTrend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search row and never touches the list; DynamicType picks the
        // layout for each post.
        return position == 0 ? DynamicType.TYPE_SEARCH : DynamicType.getItemType(trends.get(position - 1));
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its per-type recycle pools from this, so it must cover every value
        // getItemViewType returns; createItemView handles six layouts.
        return 6;
    }

    private View createItemView(int type) {
        View view = null;
        switch (type) {
            case DynamicType.TYPE_GRIDVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item, null);
                break;
            case DynamicType.TYPE_HORVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item_2, null);
                break;
            case DynamicType.TYPE_VERVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item_3, null);
                break;
            case DynamicType.TYPE_VOICE:
                view = inflater.inflate(R.layout.fg_dynamic_item_4, null);
                break;
            case DynamicType.TYPE_SEARCH:
                view = inflater.inflate(R.layout.fg_dynamic_item_5, null);
                break;
            case DynamicType.TYPE_4_GRIDVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item_4_pic, null);
                break;
            default:
                // Unknown types fall back to the picture grid layout.
                view = inflater.inflate(R.layout.fg_dynamic_item, null);
                break;
        }
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TrendsBean trend = getTrend(position);
        final ViewHolder holder;
        // Child views are looked up only when a view is first inflated; later the holder comes
        // from the tag. ListView recycles a view only into a row of the same type, so the
        // type-specific fields match.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(getItemViewType(position));
            switch (getItemViewType(position)) {
                case DynamicType.TYPE_GRIDVIEW:
                    bindViews(holder, convertView);
                    holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gv_dy_item);
                    convertView.setTag(holder);
                    break;
                case DynamicType.TYPE_HORVIEW:
                    bindViews(holder, convertView);
                    holder.horImage = (ImageView) convertView.findViewById(R.id.img_dy_item_hor);
                    convertView.setTag(holder);
                    break;
                case DynamicType.TYPE_VERVIEW:
                    bindViews(holder, convertView);
                    holder.verImage = (ImageView) convertView.findViewById(R.id.img_dy_item_ver);
                    convertView.setTag(holder);
                    break;
                case DynamicType.TYPE_VOICE:
                    bindViews(holder, convertView);
                    holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.re_dy_item_voice);
                    // The voice container carries the holder too, so its click handler can reach
                    // the animation and progress views from the clicked view alone.
                    holder.voiceLayout.setTag(holder);
                    holder.voiceLength = (TextView) convertView.findViewById(R.id.tv_dy_voice_length);
                    holder.voiceAnim = (ImageView) convertView.findViewById(R.id.dy_img_voice_aniamtion);
                    holder.voiceProgress = (ProgressBar) convertView.findViewById(R.id.pb_dy_voice_loading);

                    convertView.setTag(holder);
                    break;
                case DynamicType.TYPE_SEARCH:
                    // The search layout has none of the shared post views, so bindViews is skipped
                    // for it.
                    holder.searchView = (TextView) convertView.findViewById(R.id.tv_dy_search);
                    convertView.setTag(holder);
                    break;
                case DynamicType.TYPE_4_GRIDVIEW:
                    bindViews(holder, convertView);
                    holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gv_dy_4_item);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, recycled views included, so each row's text, listeners and
        // visibility are reset for the post now shown.
        switch (getItemViewType(position)) {
            case DynamicType.TYPE_GRIDVIEW:
                bindData(holder, trend, position);
                holder.gridView.setVisibility(View.VISIBLE);
                // A new grid adapter is built from the post's picture list on each bind.
                picAdapter = new GridImageAdapter(context, trend.picInfos);
                holder.gridView.setAdapter(picAdapter);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        // isFastDoubleClick filters repeated taps. The opened screen gets the
                        // whole picture list and the tapped index. The cast requires the adapter's
                        // context to be an Activity.
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(context, ShowBigImageActivity.class);
                            intent.putExtra("image_urls", (Serializable) trend.picInfos);
                            intent.putExtra("image_index", index);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.center_in_translate, 0);
                        }
                    }
                });
                break;
            case DynamicType.TYPE_HORVIEW:
                bindData(holder, trend, position);
                // Only the first picture is displayed, at the fixed height from the constructor;
                // tapping it opens the big-image screen at index 0.
                ImageFitter.setViewHeight(holder.horImage, horHeight);
                ImageLoader.getInstance().displayImage(RestDataSource.buildUrl(trend.picInfos.get(0).compressPath),
                        holder.horImage, horOptions);
                holder.horImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage(trend);
                    }
                });
                break;
            case DynamicType.TYPE_VERVIEW:
                bindData(holder, trend, position);
                // Same handling as the single picture above, but with verHeight and the verOptions
                // placeholders.
                ImageFitter.setViewHeight(holder.verImage, verHeight);
                ImageLoader.getInstance().displayImage(RestDataSource.buildUrl(trend.picInfos.get(0).compressPath),
                        holder.verImage, verOptions);
                holder.verImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage(trend);
                    }
                });
                break;
            case DynamicType.TYPE_VOICE:
                bindData(holder, trend, position);
                holder.voiceLength.setText(String.valueOf(trend.voice.time));
                // 语音条宽度按时长（最长120秒）在1/4屏宽基础上增加
                int width = quarterWidth + (int) (trend.voice.time / 120.0 * halfWidth);
                ImageFitter.setViewWidth(holder.voiceLayout, width);
                holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This holder is read from the clicked view's tag. The player is bound to
                        // the row's position, so updateVoiceIcon can later tell which row is
                        // playing.
                        ViewHolder holder = (ViewHolder) v.getTag();
                        VoicePlayer.getInstance().bind(RestDataSource.buildUrl(trend.voice.path), holder.voiceAnim,
                                holder.voiceProgress, position).playOrDownload();
                    }
                });
                // Redraws the icon for recycled rows: it animates only if the player is playing
                // this exact position.
                updateVoiceIcon(holder.voiceAnim, position);
                break;
            case DynamicType.TYPE_SEARCH:
                // Opens the search screen with no extras.
                holder.searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchDynamicActivity.class);

                        context.startActivity(intent);
                    }
                });
                break;
            case DynamicType.TYPE_4_GRIDVIEW:
                bindData(holder, trend, position);
                holder.gridView.setVisibility(View.VISIBLE);
                // Unlike the plain grid, the four-picture grid is narrowed to gridWidth before its
                // adapter is set.
                ImageFitter.setViewWidth(holder.gridView, gridWidth);
                picAdapter = new GridImageAdapter(context, trend.picInfos);
                holder.gridView.setAdapter(picAdapter);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(context, ShowBigImageActivity.class);
                            intent.putExtra("image_urls", (Serializable) trend.picInfos);
                            intent.putExtra("image_index", index);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.center_in_translate, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    private void updateVoiceIcon(ImageView voiceAnim, int position) {
        // currentPosition is the list position given to VoicePlayer.bind, search row included, so
        // it compares directly with this row's position. The cast relies on the animation drawable
        // set on the line above; other rows get the static voice_3 icon.
        if (VoicePlayer.getInstance().playing && VoicePlayer.currentPosition == position) {
            voiceAnim.setImageResource(R.drawable.animation_play_voice);
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceAnim.getDrawable();
            animationDrawable.start();
        } else {
            voiceAnim.setImageResource(R.drawable.voice_3);
        }
    }

    // 绑定各个视图
    private void bindViews(ViewHolder holder, View convertView) {
        // Looks up the header and footer views shared by all post layouts; each of those layouts
        // must contain every one of these ids.
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_dy_item_userImg);
        holder.userName = (TextView) convertView.findViewById(R.id.tv_gy_item_userName);
        holder.dynamicTime = (TextView) convertView.findViewById(R.id.tv_gy_item_dynamicTime);
        holder.userNickname = (TextView) convertView.findViewById(R.id.tv_gy_item_userNickname);
        holder.dynamicType = (TextView) convertView.findViewById(R.id.tv_gy_item_dynamicType);
        holder.content = (TextView) convertView.findViewById(R.id.tv_gy_item_content);
        holder.msgCount = (TextView) convertView.findViewById(R.id.tv_dy_item_msg);
        holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.re_dy_item_zan);
        holder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.re_dy_item_msg);
        holder.zanCount = (TextView) convertView.findViewById(R.id.tv_dy_item_zan);
        holder.selectZanCount = (TextView) convertView.findViewById(R.id.tv_dy_item_select_zan);
        holder.zanIcon = (ImageView) convertView.findViewById(R.id.img_dy_item_zan);
        holder.selectZanIcon = (ImageView) convertView.findViewById(R.id.img_dy_item_select_zan);
    }

    private void bindData(final ViewHolder holder, final TrendsBean trend, final int position) {
        // 加载头像，填充各个控件
        String url = RestDataSource.buildUrl(trend.avatar);
        // default_header shows while loading and stays if loading fails.
        Picasso.with(context).load(url).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(holder.avatar);

        holder.avatar.setIdentity(trend.userType);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the author fields the post carries into a UserInfo for the profile
                // screen.
                UserInfo info = new UserInfo();
                info.userId = trend.userId;
                info.avatar = trend.avatar;  //头像
                info.identity = trend.identity;
                info.nickname = trend.nickname;
                info.userType = trend.userType;

                context.startActivity(UserHomePageActivity.createIntent(context, info));
            }
        });
        holder.userName.setText(trend.nickname);
        holder.dynamicTime.setText(CommonUtils.formatTimeAgo(trend.ctime));
        if (identities != null)
            holder.userNickname.setText(identities[trend.identity - 1]);
        holder.content.setText(trend.content);
        // A null name becomes empty text, so a recycled row never keeps the previous post's label.
        holder.dynamicType.setText(trend.name == null ? "" : trend.name);
        holder.zanCount.setText(String.valueOf(trend.supportCount));
        holder.selectZanCount.setText(String.valueOf(trend.supportCount));
        // Two count-and-icon pairs exist. isSupport 1 shows the selected pair and any other value
        // shows the plain pair, so exactly one pair is visible.
        if (trend.isSupport == 1) {
            holder.selectZanCount.setVisibility(View.VISIBLE);
            holder.selectZanIcon.setVisibility(View.VISIBLE);
            holder.zanCount.setVisibility(View.GONE);
            holder.zanIcon.setVisibility(View.GONE);
        } else {
            holder.zanCount.setVisibility(View.VISIBLE);
            holder.zanIcon.setVisibility(View.VISIBLE);
            holder.selectZanCount.setVisibility(View.GONE);
            holder.selectZanIcon.setVisibility(View.GONE);
        }
        // Tagging the layout with its post lets the network callback check whether this row still
        // shows the same post after recycling.
        holder.zanLayout.setTag(trend);
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The visible pair decides the request: a visible plain pair means not yet
                    // supported, so type 1 is sent; otherwise type 0 withdraws support.
                    if (holder.zanCount.getVisibility() == View.VISIBLE) {
                        requestSupport(holder, trend, 1);
                    } else {
                        requestSupport(holder, trend, 0);
                    }
                }
            }
        });

        holder.msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The post is fetched again by position at tap time and passed with that
                    // position to the listener.
                    listener.onCommentClick(getTrend(position), position);
                }
            }
        });
        holder.msgCount.setText(String.valueOf(trend.commentCount));
    }

    private void requestSupport(final ViewHolder holder, final TrendsBean trend, final int type) {
        // The request body is JSON with the post id and type, where 1 adds support and 0 withdraws
        // it.
        String json = RequestData.create()
                .put("id", trend.id)
                .put("type", type)
                .getJson();
        RestDataSource.getInstance().supportTrend(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // CodeProcess.process is called with every return code first. The post changes
                // only when it returns true and the code is exactly 1.
                if (response.body() != null && CodeProcess.process(context, response.body().returnCode)) {
                    if (response.body().returnCode == 1) {
                        if (type == 1) {
                            // The post object is updated even if the row now shows another post,
                            // so the count is right when it scrolls back. Example: supportCount 4
                            // becomes 5, with isSupport 1.
                            trend.supportCount = (trend.supportCount + 1);
                            trend.isSupport = 1;
                            // Reference check against the tag: views are touched only if this row
                            // still shows this post.
                            if (holder.zanLayout.getTag() == trend) {
                                holder.selectZanCount.setVisibility(View.VISIBLE);
                                holder.selectZanIcon.setVisibility(View.VISIBLE);
                                holder.selectZanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                                holder.zanCount.setVisibility(View.GONE);
                                holder.zanIcon.setVisibility(View.GONE);
                                holder.zanCount.setText(String.valueOf(trend.supportCount));
                                holder.selectZanCount.setText(String.valueOf(trend.supportCount));
                            }
                        } else {
                            // Example: supportCount 5 becomes 4, with isSupport 0; the plain pair
                            // becomes visible and animates.
                            trend.supportCount = (trend.supportCount - 1);
                            trend.isSupport = 0;
                            if (holder.zanLayout.getTag() == trend) {
                                holder.selectZanCount.setVisibility(View.GONE);
                                holder.selectZanIcon.setVisibility(View.GONE);
                                holder.zanCount.setVisibility(View.VISIBLE);
                                holder.zanIcon.setVisibility(View.VISIBLE);
                                holder.zanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                                holder.zanCount.setText(String.valueOf(trend.supportCount));
                                holder.selectZanCount.setText(String.valueOf(trend.supportCount));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // A network failure shows the throwable's message as a toast and leaves the post
                // and views unchanged.
                CommonUtils.showToast(context, t.getMessage());
            }
        });

    }

    /**
     * Holds the views of every layout. Only the fields found for a row's type are filled; the rest
     * stay null.
     */
    public class ViewHolder {
        CircleImageView avatar;
        TextView userName;
        TextView dynamicTime;
        TextView userNickname;
        TextView content;
        TextView dynamicType;
        TextView msgCount;
        RelativeLayout zanLayout;
        RelativeLayout msgLayout;
        TextView zanCount;
        TextView selectZanCount;
        ImageView zanIcon;
        ImageView selectZanIcon;
        // search
        TextView searchView;
        // 图片、语音
        ImageView horImage;
        ImageView verImage;
        RelativeLayout voiceLayout;
        public ImageView voiceAnim;
        public ProgressBar voiceProgress;
        public TextView voiceLength;
        NoScrollGridView gridView;
    }

    /**
     * 添加动态
     *
     * @param trendsList
     */
    public void addTrends(List<TrendsBean> trendsList) {
        // Appends to the list given to the constructor and refreshes; the search row stays at
        // position 0.
        trends.addAll(trendsList);
        notifyDataSetChanged();
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    // 停止播放语音
    public void stopVoice() {
        // Goes through the shared VoicePlayer instance, so it stops whatever clip is playing,
        // whichever row started it.
        VoicePlayer.getInstance().stop();
    }

    /**
     * Set in the constructor from ImageFitter.getTwoThirdsWidth and read only for TYPE_4_GRIDVIEW
     * rows.
     */
    private int gridWidth;

    //显示大图
    private void showBigImage(TrendsBean bean) {
        // Always opens at the first picture; the transition call needs the context to be an
        // Activity.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(context, ShowBigImageActivity.class);
            intent.putExtra("image_urls", (Serializable) bean.picInfos);
            intent.putExtra("image_index", 0);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.center_in_translate, 0);
        }

    }
}
