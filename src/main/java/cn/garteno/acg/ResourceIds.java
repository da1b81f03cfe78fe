package cn.garteno.acg;

/**
 * The custom view attributes, as declared in res/values/attrs.xml.
 */
public final class ResourceIds {

    public static final class Styleable {
        public static final int[] NewUIRefreshLayout = R.styleable.NewUIRefreshLayout;
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
    }
}
