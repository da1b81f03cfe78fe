/*
 * Template base for presenter-backed screens that fixes the startup order. onCreate first runs
 * checkArguments, then creates the presenter from getPresenterClass by reflection and attaches it
 * to this view. It then sets the layout from getLayoutId, tints the status bar, looks up the
 * no-data stub and calls initData. The presenter is detached in onDestroy. showNoData inflates the
 * stub on first use and reuses it afterwards.
 */
package cn.garteno.acg.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.mvp.BasePresenter;
import cn.garteno.toolkit.mvp.PresenterView;
import cn.garteno.toolkit.statusbar.ViewUtils;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseSwipeActivity implements PresenterView {

    private ActivityTransition transition;
    protected T presenter;
    protected StatusBarManager tintManager;

    private ViewStub noDataStub;
    private NoDataLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips presenter creation and initData for rejected input.
        if(!checkArguments(savedInstanceState)){
            finish();
            return;
        }
        transition = new ActivityTransition();
        transition.loadAnimations(this);
        try {
            // Needs an accessible no-argument constructor; if creation fails, the error is only
            // printed and presenter stays null for the rest of the screen.
            presenter = getPresenterClass().newInstance();
            presenter.attachView((PresenterView) this);
            presenter.setContext((Context) this);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs after the presenter is attached, so initData can use it; it goes through
        // BaseSwipeActivity, which then calls onContentViewReady.
        setContentView(getLayoutId());

        initTintManager();
        initNoDataStub(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // transition is null when checkArguments rejected the input, since finish() then runs
        // before it is assigned.
        if (transition != null) {
            transition.applyTransition(this);
        }
    }

    @Override
    protected void onDestroy() {
        if(presenter != null)
            presenter.detachView();
        super.onDestroy();
    }


    protected void initTintManager() {
        if (tintManager == null) {
            // Created once; the colour is applied again on every call.
            tintManager = new StatusBarManager(this, 1, 3);
        }
        tintManager.setColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    protected void initNoDataStub(Bundle savedInstanceState){
        // Null when the layout has no viewstub_no_data, and showNoData then does nothing.
        noDataStub = (ViewStub) ViewUtils.findView(this, R.id.viewstub_no_data);
    }

    public void showNoData(int type){
        if (noDataStub != null){
            if (noDataLayout == null){
                // A ViewStub can be inflated only once, so the inflated layout is kept for later
                // calls.
                noDataLayout = (NoDataLayout)noDataStub.inflate();
            }
            noDataLayout.setTextContent(type);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoData(){
        // Before the first showNoData there is nothing to hide.
        if(noDataLayout != null){
            noDataLayout.setVisibility(View.GONE);
        }
    }

    protected abstract boolean checkArguments(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract Class<T> getPresenterClass();

    protected abstract int getLayoutId();

}
