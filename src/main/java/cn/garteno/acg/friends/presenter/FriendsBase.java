package cn.garteno.acg.friends.presenter;

import cn.garteno.acg.friends.view.FriendsCallback;
import cn.garteno.toolkit.mvp.BasePresenter;

/**
 * The presenter of the friends screens; they load their data themselves.
 */
public class FriendsBase extends BasePresenter<FriendsCallback> {
}
