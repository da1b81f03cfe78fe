package cn.garteno.acg.home.view;

import cn.garteno.toolkit.mvp.PresenterView;

/**
 * <p>Description: 详情 view</p>
 */

public interface AcgDetailView extends PresenterView{

}
