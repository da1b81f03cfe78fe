/*
 * Shows a paged feed of trends, 10 per page, with pull-to-refresh, load-more and entry points for
 * writing new posts. The first load runs 350 ms after the views are set up, behind a loading
 * dialog that the first response or failure dismisses. A refresh resets to page 1 and replaces the
 * adapter, and a load-more advances the page and appends, taking the page back if the request
 * fails. Taps open the details screen with request code 273; its result either refreshes the whole
 * feed or copies the changed counts into the tapped row. The write button's visibility follows the
 * user's identity, both at setup and on login broadcasts, and the write dialog starts the picture
 * or voice editor with request code 272.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.dynamic.adapter.TrendsAdapter2;
import cn.garteno.acg.dynamic.entities.TrendsBean;
import cn.garteno.acg.dynamic.entities.TrendsModel;
import cn.garteno.acg.friends.activity.BigVActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment is the listener for list taps, button clicks, adapter comment clicks and the write
 * dialog's choices, and every one of them can lead to a details or editor screen whose result
 * comes back in onActivityResult.
 */
public class DynamicListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TrendsAdapter2.OnActionListener, WriteDynamicDialog.WriteOptionListener {
    private ListView listView;
    private TrendsModel trendsModel;
    private TrendsAdapter2 adapter;
    private ImageView writeButton;
    private ImageView addBigVButton;
    private RelativeLayout titleBar;
    private NewUIRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Last page requested; refreshTrends resets it to 1 and loadMoreTrends advances it.
     */
    private int currentPage = 1; // 当前访问第几页
    private ImageView errorImage;
    /**
     * Row opened in the details screen; onActivityResult updates this row when the details report
     * a change.
     */
    private int clickedPosition = 0; // 单击的位置
    private WriteDynamicDialog writeDialog;
    private int screenHeight;
    private LoginStateReceiver loginReceiver;
    /**
     * Any message triggers a refresh. It is used only for the delayed first load posted in
     * initViews.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshTrends();
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_dynamic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
    }

    /**
     * 初始化
     */
    private void initViews(View view) {

        listView = (ListView) view.findViewById(R.id.recycler_view_dynamic);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        writeButton = (ImageView) view.findViewById(R.id.img_dy_write_dynamic);
        addBigVButton = (ImageView) view.findViewById(R.id.img_dy_add_bigv);
        errorImage = (ImageView) view.findViewById(R.id.img_dynamic_picerror);
        titleBar = (RelativeLayout) view.findViewById(R.id.re_dynamic_title);
        writeButton.setOnClickListener(this);
        addBigVButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);

        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.dy_refresh);
        // Load-more is enabled here; refreshTrends reopens it, and a last-page response closes it.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {
                refreshTrends();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                loadMoreTrends();
            }
        });
        // The write button is made visible only for a logged-in user whose identity is neither 0
        // nor 1; otherwise its visibility is not changed here.
        User user = AppPreferences.getUser(getActivity());
        if (user != null && user.identity != 0 && user.identity != 1)
            writeButton.setVisibility(View.VISIBLE);
        // 发表动态提示框
        writeDialog = new WriteDynamicDialog(getActivity());
        Window win = writeDialog.getWindow();
        win.setWindowAnimations(R.style.anim_popup_dynamic);
        win.setBackgroundDrawableResource(R.color.transparent);
        writeDialog.setOptionListener(this);

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_state");
        loginReceiver = new LoginStateReceiver();
        getActivity().registerReceiver(loginReceiver, filter);

        loadingDialog = new LoadingDialog(getActivity());
        // The dialog stays up until the first refresh answers. The 350 ms delay posts message 1,
        // which the handler turns into refreshTrends.
        loadingDialog.show();
        handler.sendEmptyMessageDelayed(1, 350);
    }

    @Override
    public void onDestroy() {
        // Drops a pending first load, so refreshTrends cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * 加载动态信息
     */
    private void refreshTrends() {
        // A refresh always restarts at page 1 and reopens the load-more footer before the request.
        currentPage = 1;
        refreshLayout.setLoadMoreLast(false);
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);

        RestDataSource.getInstance().fetchTrends(GsonHolder.getInstance().toJson(params), new Callback<TrendsModel>() {

            @Override
            public void onResponse(Call<TrendsModel> call, Response<TrendsModel> response) {
                // Responses that arrive after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                refreshLayout.finishRefresh();
                if (response.body() != null) {
                    // A page with trends replaces the adapter. A null list shows the error image
                    // and a toast and keeps whatever adapter the list already had.
                    if (response.body().trends != null) {
                        trendsModel = response.body();
                        errorImage.setVisibility(View.GONE);
                        adapter = new TrendsAdapter2(getActivity(), response.body().trends);
                        adapter.setListener(DynamicListFragment.this);
                        listView.setAdapter(adapter);
                    } else {
                        errorImage.setVisibility(View.VISIBLE);
                        CommonUtils.showToast(getActivity(), "暂无数据");
                    }
                    // A last-page marker closes the footer, so no further load-more is offered.
                    if (response.body().page != null && response.body().page.isLast == 1)
                        refreshLayout.setLoadMoreLast(true);
                }
            }

            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                refreshLayout.finishRefresh();
                // On failure, the dialog and refresh indicator are closed and a generic error
                // toast is shown; the list is left unchanged.
                CommonUtils.showToast(getActivity(), "请求出错请稍后再试");
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreTrends() {
        Map<String, Object> params = new HashMap<>();
        // The page is incremented before the request and is rolled back if the request fails.
        params.put("currentPage", ++currentPage);
        params.put("pageSize", 10);

        RestDataSource.getInstance().fetchTrends(GsonHolder.getInstance().toJson(params), new Callback<TrendsModel>() {
            @Override
            public void onResponse(Call<TrendsModel> call, Response<TrendsModel> response) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // The loading dialog is checked here too, in case a load-more answers while the
                // first load is still pending.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                refreshLayout.finishLoadMore();
                // With a null body, only the footer is closed, and the advanced page number is
                // kept.
                if (response.body() == null)
                    return;
                if (response.body().trends != null) {
                    trendsModel = response.body();
                    // Appends to the adapter built by refreshTrends, or builds one if none exists yet.
                    if (adapter == null) {
                        adapter = new TrendsAdapter2(getActivity(), trendsModel.trends);
                        adapter.setListener(DynamicListFragment.this);
                        listView.setAdapter(adapter);
                    } else
                        adapter.addTrends(trendsModel.trends);
                } else
                    CommonUtils.showToast(getActivity(), "暂无数据");
                // 分页
                if (response.body().page != null && response.body().page.isLast == 1)
                    refreshLayout.setLoadMoreLast(true);
            }

            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                refreshLayout.finishLoadMore();
                // Takes back the page advanced before the request; for example, a failed request
                // for page 3 leaves currentPage at 2, so the next load-more asks for page 3 again.
                currentPage--;
                CommonUtils.showToast(getActivity(), "请求出错请稍后再试");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedPosition = position;
        // The item comes from the list's own adapter; a null item opens nothing.
        Trends trends = (Trends) parent.getAdapter().getItem(position);
        if (trends != null) {
            Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
            intent.putExtra("action_intent", trends.id);
            startActivityForResult(intent, 273);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar scrolls back to the top, the big-V button opens BigVActivity, and the
        // write button needs a logged-in user.
        switch (v.getId()) {
            case R.id.re_dynamic_title:
                // 点击标题栏后回到顶部
                listView.smoothScrollToPosition(0);
                break;
            case R.id.img_dy_add_bigv: {
                // 添加大V
                startActivity(new Intent(getActivity(), BigVActivity.class));
            }
            break;
            case R.id.img_dy_write_dynamic: {
                // 发表动态
                if (AppPreferences.getUser(getActivity()) != null) {
                    if (writeDialog != null)
                        writeDialog.show();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
            break;
        }
    }

    @Override
    public void onPicSelected() {
        // Both editor choices close the dialog first, then start their editor with request code
        // 272.
        if (writeDialog != null && writeDialog.isShowing())
            writeDialog.dismiss();
        // 发布动态
        startActivityForResult(new Intent(getContext(), WriteDynamicPic.class), 272);
    }

    @Override
    public void onVoiceSelected() {
        if (writeDialog != null && writeDialog.isShowing())
            writeDialog.dismiss();
        // 发布动态
        startActivityForResult(new Intent(getContext(), WriteDynamicVoice.class), 272);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored for both request codes.
        if (data == null)
            return;
        switch (requestCode) {
            case 272: {
                // Request 272 is an editor result; the feed is reloaded only when it reports a
                // finished trend.
                boolean trendComplete = data.getBooleanExtra("trend_complete", false);
                if (trendComplete)
                    refreshTrends();
            }
            break;
            case 273: {
                // 判断是否有改变
                boolean trendComplete = data.getBooleanExtra("trend_complete", false);
                // 返回首页刷新
                if (trendComplete) {
                    refreshTrends();
                } else {
                    // Otherwise, when the details report a change, the tapped row takes the
                    // returned comment and like counts, which default to 0 when absent. Its like
                    // state is kept when no value is returned.
                    if (adapter != null && data.getBooleanExtra("action_intent_changed", false)) {
                        // Copies the counts and the like state the details ended with.
                        TrendsBean trends = adapter.getTrend(clickedPosition);
                        trends.commentCount = data.getIntExtra("action_intent_discuss", 0);
                        trends.supportCount = data.getIntExtra("action_intent_zan", 0);
                        trends.isSupport = data.getIntExtra("action_intent_support", trends.isSupport);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Voice playback stops when the fragment is hidden and in onStop, so audio does not keep
        // playing off screen.
        if (hidden && adapter != null)
            adapter.stopVoice(); // 停止播放语音
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null)
            adapter.stopVoice();
    }

    /**
     * 评论动态
     */
    @Override
    public void onCommentClick(Trends trends, int position) {
        if (trends != null) {
            clickedPosition = position;
            Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
            intent.putExtra("action_intent", trends.id);
            intent.putExtra("action_is_smoothto", true);
            startActivityForResult(intent, 273);
        }
    }

    /**
     * Handles only the login-state action, and only after the write button exists.
     */
    class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_login_state".equals(intent.getAction()) && writeButton != null) {
                boolean isLogin = intent.getBooleanExtra("login_state_is_login", false);
                // 登陆状态改变
                if (isLogin) {
                    User user = AppPreferences.getUser(getActivity());
                    if (user != null) {
                        if (user.identity == 0 || user.identity == 1)
                            writeButton.setVisibility(View.GONE);
                        else
                            writeButton.setVisibility(View.VISIBLE);
                    } else
                        writeButton.setVisibility(View.GONE);
                } else
                    writeButton.setVisibility(View.GONE);
            }
        }
    }
}
