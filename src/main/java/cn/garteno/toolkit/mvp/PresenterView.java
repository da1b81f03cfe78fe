package cn.garteno.toolkit.mvp;

/**
 * 视图层实现此接口
 * 由BasePresenter通过attachView绑定
 */
public interface PresenterView {
}
