/*
 * Holds a scale factor with a width and height in volatile fields, so a write on one thread is
 * seen by readers on others.
 */
package cn.garteno.toolkit.largeimage;

public interface ImageScale {

    class ScaleState {

        volatile float scale;

        volatile int width;

        volatile int height;

        public ScaleState(float scale, int width, int height) {
            this.scale = scale;
            this.width = width;
            this.height = height;
        }

        void setScale(float scale) {
            this.scale = scale;
        }
    }
}
