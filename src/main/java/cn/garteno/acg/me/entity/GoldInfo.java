/*
 * Coin summary that can be shown as a list item: the total coin count with its detail entries,
 * reported as view type 272.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;

import java.util.List;

/**
 * @ClassName: GoldInfo
 * @Description: 金币
 */
public class GoldInfo implements ViewModel {

	public int totalAcgCoin;//  总金币数
    public List<GoldDetailInfo> acgCoinDetails;

    @Override
    public int getViewModelType() {
        return 272;//金币
    }
}
