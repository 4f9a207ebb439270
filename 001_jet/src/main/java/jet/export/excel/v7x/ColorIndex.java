/*
 * Pairs a short index with a packed RGB colour and lazily derives scaled hue, saturation and
 * brightness from it. Each HSB getter calls computeHsb first, so the conversion runs at most once
 * per instance and later calls read the stored values.
 */
package jet.export.excel.v7x;

import java.awt.Color;

class ColorIndex{
    private short index;
    private int rgb;

    //compute once on if needed
    private float hue;
    private float saturation;
    private float brightness;
    private boolean needsCompute=true;

    ColorIndex(short index, Color rgb) {
        this.index = index;
        this.rgb = rgb.getRGB();
    }

    public void setIndex(short index) {
        this.index = index;
    }

    short getIndex() {
        return index;
    }

    float getHue() {
        computeHsb();
        return hue;
    }

    private void computeHsb() {
        if (this.needsCompute) {
            // Splits the packed int into its red, green and blue bytes for Color.RGBtoHSB, then
            // multiplies hue by 0.8 and the other two by 0.1; needsCompute is cleared only after
            // all three are stored.
            float[] hsb = Color.RGBtoHSB( (rgb >> 16) &0xff, (rgb >> 8) & 0xff,
                                          rgb & 0xff, null);
            hue = (float) (hsb[0] * .8);
            saturation = (float) (hsb[1] * .1);
            brightness = (float) (hsb[2] * .1);
            this.needsCompute = false;
        }
    }

    float getSaturation() {
        computeHsb();
        return saturation;
    }

    float getBrightness() {
        computeHsb();
        return brightness;
    }
}
