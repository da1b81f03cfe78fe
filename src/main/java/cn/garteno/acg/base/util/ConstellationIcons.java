package cn.garteno.acg.base.util;

import cn.garteno.acg.R;

/**
 * Constellation icons by constellation index: 1 Aquarius .. 12 Capricorn; index 0 (January before
 * the 20th) is Capricorn again. The same array goes by two names.
 */
public class ConstellationIcons {

    public static final int[] icons = {
            R.drawable.ic_constellation_12,
            R.drawable.ic_constellation_1,
            R.drawable.ic_constellation_2,
            R.drawable.ic_constellation_3,
            R.drawable.ic_constellation_4,
            R.drawable.ic_constellation_5,
            R.drawable.ic_constellation_6,
            R.drawable.ic_constellation_7,
            R.drawable.ic_constellation_8,
            R.drawable.ic_constellation_9,
            R.drawable.ic_constellation_10,
            R.drawable.ic_constellation_11,
            R.drawable.ic_constellation_12
    };

    public static final int[] iconResIds = icons;
}
