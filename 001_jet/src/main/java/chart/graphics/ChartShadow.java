package chart.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * <h3>ChartShadow</h3>
 *
 * <p>
 * Draws a shadow of an image.
 */
public class ChartShadow {
    static public float[] kernel;
    static public int sqrtK = 5;
    static BufferedImageOp shadowOp;

    static {
        // A 5x5 box blur: each of the 25 weights is 1/25, so the total brightness stays the same.
        kernel = new float[sqrtK * sqrtK];
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] = 1f / kernel.length;
        }

        // ConvolveOp uses EDGE_ZERO_FILL by default, so a border of two pixels around the image is
        // set to zero.
        shadowOp = new ConvolveOp(new Kernel(sqrtK, sqrtK, kernel));
    }

    /**
     * Draws at the position (x,y), a shadow of the image img.
     */
    static public void drawShadow(Graphics2D g2, BufferedImage img, int x, int y) {
        g2.drawImage(img, shadowOp, x, y);
    }
}
