package cn.garteno.acg.find.viewholder;

import cn.garteno.acg.base.common.widget.AcgComicFilterLayout;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;

/** The list row that shows the one filter layout; the layout keeps its own state. */
public class FilterLayoutViewHolder extends ViewModelHolder {

    public FilterLayoutViewHolder(AcgComicFilterLayout filterLayout) {
        super(filterLayout);
    }

    @Override
    public void bind(ViewModel vm, int position) {
    }
}
