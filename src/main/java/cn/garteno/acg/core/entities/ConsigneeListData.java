/*
 * Response payload carrying a list of ConsigneeBean addresses. As a ViewModel it always reports
 * view type 0.
 */
package cn.garteno.acg.core.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.ConsigneeBean;

import java.util.List;

/**
 * 收货地址集合数据
 */
public class ConsigneeListData extends ResponeData implements ViewModel {

    public List<ConsigneeBean> consignees;

    @Override
    public int getViewModelType() {
        return 0;
    }
}
