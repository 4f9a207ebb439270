/*
 * Answers resolution and font metric queries with AWT calls that need no screen, falling back to
 * DEFAULT_RESOLUTION.
 */
package jet.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Screen resolution and font metrics that also work without a display (a server run headless):
 * there the resolution is taken as 96 dpi and metrics come from an offscreen image.
 */
public class HeadlessHelper {
    public static final int DEFAULT_RESOLUTION = 96;

    /**
     * One shared 1x1 image graphics, created on first use and used only as a source of metrics.
     */
    private static Graphics2D offscreen;

    public static int getScreenResolution() {
        if (GraphicsEnvironment.isHeadless())
            return DEFAULT_RESOLUTION;
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Throwable e) {
            return DEFAULT_RESOLUTION;
        }
    }

    /**
     * Synchronized so that the lazy creation happens only once across threads.
     */
    public static synchronized FontMetrics getFontMetrics(Font font) {
        if (offscreen == null)
            offscreen = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        return offscreen.getFontMetrics(font);
    }
}
