/*
 * Serializable feedback entry holding the submitted content and its reply. It implements ViewModel
 * with a constant view type of 0.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;

/**
 * 反馈信息
 */
public class FeedbackInfo implements ViewModel, Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String content;
    public String reply;

    @Override
    public int getViewModelType() {
        return 0;
    }
}
