/*
 * Marker interface for the friends view; it adds nothing to PresenterView.
 */
package cn.garteno.acg.friends.view;

import cn.garteno.toolkit.mvp.PresenterView;

public interface FriendsCallback extends PresenterView{
}
