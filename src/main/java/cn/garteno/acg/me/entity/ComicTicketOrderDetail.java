/*
 * Comic-ticket order that can be shown as a list row; all data comes from ComicTicketOrder and it
 * reports view type 0.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.ComicTicketOrder;

public class ComicTicketOrderDetail extends ComicTicketOrder implements ViewModel {

    @Override
    public int getViewModelType() {
        return 0;
    }

}
