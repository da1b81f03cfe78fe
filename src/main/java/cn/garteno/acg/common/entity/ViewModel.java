/*
 * Each item reports its view type, which ViewModelAdapter returns from getItemViewType.
 */
package cn.garteno.acg.common.entity;

public interface ViewModel {
    int getViewModelType();
}
