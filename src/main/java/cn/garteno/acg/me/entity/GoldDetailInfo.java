/*
 * Coin-ledger entry that can be shown as a list row; it keeps the AcgCoinDetail data and adds a
 * text label for the entry's source.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.AcgCoinDetail;

/**
 * @ClassName: GoldDetailInfo
 * @Description: 金币列表信息
 */
public class GoldDetailInfo extends AcgCoinDetail implements ViewModel {

    /**
     * Maps the inherited numeric name code to a fixed Chinese label, for example 5 gives the
     * check-in label; codes outside 1 to 7, including 0, fall to the catch-all label.
     */
    public String getUseName() {
        String str;
        switch (name) { //1邀请用户 2活动 3购买漫展票
            case 1:
                str = "邀请用户";
                break;
            case 2:
                str = "活动";
                break;
            case 3:
                str = "购买漫展票";
                break;
            case 4:
                str = "购买商品";
                break;
            case 5:
                str = "签到";
                break;
            case 6:
                str = "评论";
                break;
            case 7:
                str = "订单返还";
                break;
            default:
                str = "其他";
                break;

        }
        return str;
    }

    /**
     * Returns 273, which sets entry rows apart from the GoldInfo summary, which reports 272.
     */
    @Override
    public int getViewModelType() {
        return 273;
    }


}
