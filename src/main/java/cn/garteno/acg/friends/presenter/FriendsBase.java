package cn.garteno.acg.friends.presenter;

import cn.garteno.acg.friends.view.FriendsCallback;
import cn.garteno.toolkit.mvp.BasePresenter;

/**
 * Presenter of the friend screens; they do their own requests.
 */
public class FriendsBase extends BasePresenter<FriendsCallback> {
}
