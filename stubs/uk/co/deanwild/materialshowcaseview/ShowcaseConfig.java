// Small working replacement for the unserved materialshowcaseview library: the delay and mask
// colour that a sequence gives the items it builds.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;
    private int maskColor = 0xDD000000;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * The overlay is added to the window's decor view, which already reaches over the
     * navigation bar.
     */
    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
    }
}
