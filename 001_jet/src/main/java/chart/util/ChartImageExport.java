package chart.util;

import chart.ChartPlatform;

import java.awt.Image;

public class ChartImageExport {
    /**
     * the Platform
     */
    private ChartPlatform platform;
    /**
     * The image
     */
    private Image image;
    
    /**
     * Constructor
     */
    public ChartImageExport(ChartPlatform platform,int imageType) {
        // imageType is accepted but not stored.
        this.platform = platform;
     
    }
    /**
     * Does nothing; the image is never produced.
     */
    private void export() {
    }
    /**
     * get the result of the image export
     * @return the result of the image
     */
    public Image getResult() {
        // export leaves image untouched, so this returns null unless image is set elsewhere.
        export();
        return image;
    }
}
