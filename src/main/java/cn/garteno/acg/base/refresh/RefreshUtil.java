package cn.garteno.acg.base.refresh;

class RefreshUtil {

    /** Caps a pull ratio at max. */
    static float limitValue(float max, float value) {
        return Math.min(max, value);
    }
}
