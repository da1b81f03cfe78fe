package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * One selectable option row (a sex or an identity): its text, its icon and whether it is ticked.
 */
public class SetSexModel implements ViewModel {

    private String sex;
    private int icon;
    private boolean select;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int getViewModelType() {
        return 0;
    }
}
