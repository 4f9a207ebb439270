/*
 * Static conversions between pixels and twips, font sizes and the 80-per-pixel unit, scaled by the
 * screen resolution from Unit relative to a default of 72. When the two resolutions match, round
 * is set and shorter formulas without the resolution ratio are used.
 */
package jet.textobj;

import guitools.toolkit.Unit;

public class TextUnit{
    
    static int defaultResolution = 72;
    static int getResolution=Unit.getResolution();
    static boolean round=false;
    static{
        // Runs after getResolution is set, because static initializers execute in textual order.
        round=(defaultResolution==getResolution);        
    }
    static int twipFactor = 20;
    static int fontFactor = 72;
    static int unitFactor = 80;
    
    
    /**
     * @return Returns the twipFactor.
     */
    public static int getTwipFactor() {
        return twipFactor;
    }
    /**
     * @return Returns the defaultResolution.
     */
    public static int getDefaultResolution() {
        return defaultResolution;
    }
    
    /**
     * @return Returns the FontFactor.
     */
    public static int getFontFactor() {
        return fontFactor;
    }
    
    public static int getUnitFactor() {
        return unitFactor;
    }
    
    public static int convertTwipToPixel(int twip){
        // The division is integer arithmetic, so the value is truncated before Math.round sees it:
        // 1440 twips at resolution 96 gives 1440*96/1440=96 pixels, and 30 twips at 72 gives 1.
        return round?Math.round(twip/twipFactor):Math.round(twip*getResolution/(twipFactor*defaultResolution));
    }
    
    public static int convertPixelToTwip(int pixel){
        return round?Math.round(pixel*twipFactor):Math.round(pixel*twipFactor*defaultResolution/getResolution);
    }
    
    public static int convertPixelToFontSize(int pixel){
        // Example at resolution 96: 16 pixels gives 16*72/96=12.
        return round?pixel*fontFactor/defaultResolution:Math.round(pixel*fontFactor/getResolution);
    }
    
    public static int convertFontSizeToPixel(int fontSize){
        return round?Math.round(fontSize*defaultResolution/fontFactor):Math.round(fontSize*getResolution/fontFactor); 
    }

    public static int convertUnitToPixel(int unit) {
        // Example at resolution 72: 800 units gives 800/80=10 pixels.
        return round?Math.round(unit/unitFactor):Math.round(unit*getResolution/(TextUnit.defaultResolution*unitFactor));  
    }

    public static int convertPixelToUnit(int pixel) {
        return round?Math.round(pixel*unitFactor):Math.round(pixel*unitFactor*defaultResolution/getResolution);  
    }
}
