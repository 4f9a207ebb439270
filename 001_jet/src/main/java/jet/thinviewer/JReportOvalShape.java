/*
 * Draws the shape as an oval instead of a box. It uses the colors, border width and style read by
 * JReportGTBox: paintShape outlines the oval, and paintInterior fills it only when a background
 * color is set.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox{

    public void paintShape(Graphics g) {
        Dimension size = getSize();
        Painter.drawOval(g,0,0,size.width,size.height,null,this.borderColor,borderWidth,borderStyle);
    }
    
    public void paintInterior(Graphics g){
        if( backgroundColor != null ) {
            Dimension size = getSize();
            Painter.drawOval(g,0,0,size.width,size.height,backgroundColor,borderColor,0,0);
        }
    }    
}
