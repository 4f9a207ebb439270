/*
 * Adds per-side borders, a shadow and a background fill to a report container. setProperty reads
 * four line values, pixel widths and colors, plus the shadow settings, into arrays indexed top,
 * bottom, left, right. paint fills the background, paints the children, restores the clip and then
 * draws the borders and shadow through ViewerTools.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import jet.datastream.DSContainer;
import jet.util.PropertySetable;

class JReportNewContainer extends JReportContainer {

	    int lineWidths[] = new int[4];
	    int borderWidths[] = new int[4];
	    Color borderColors[] = new Color[4];
	    boolean shadow = false;
	    Color shadowColor = null;
	    /**
	     * Cleared when reading the border properties fails; paint then skips the borders.
	     */
	    boolean valid = true;
	    int shadowWidth = 0;
	    
	    public void setProperty(PropertySetable props) {
	        super.setProperty(props);
	        // Computed before the try block, so the shadow width is set even when the border
	        // properties fail.
	        shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
	        try {
		        DSContainer cont = (DSContainer) props;
		        lineWidths[0] = this.getIntPropertyByName(cont, "TopLine"); 
		        lineWidths[1] = this.getIntPropertyByName(cont, "BottomLine"); 
		        lineWidths[2] = this.getIntPropertyByName(cont, "LeftLine"); 
		        lineWidths[3] = this.getIntPropertyByName(cont, "RightLine");
		
		        borderWidths[0] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-top-width"), resolution);
		        borderWidths[1] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-bottom-width"), resolution);
		        borderWidths[2] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-left-width"), resolution);
		        borderWidths[3] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-right-width"), resolution);
		
		        borderColors[0] = this.getColorPropertyByName(cont, "border-top-color");
		        borderColors[1] = this.getColorPropertyByName(cont, "border-bottom-color");
		        borderColors[2] = this.getColorPropertyByName(cont, "border-left-color");
		        borderColors[3] = this.getColorPropertyByName(cont, "border-right-color");
		
		        shadow = this.getBooleanPropertyByName(cont, "Shadow");
		        shadowColor = this.getColorPropertyByName(cont, "ShadowColor");
	        } catch (NullPointerException e) {
	        	if(JRLog.isError(2)) {
	        		JRLog.error(2, 2401520, props, e);
	        	}
	        	valid = false;
	        }
	    }

	    
		public void paint(Graphics g) {
		
			// JReportSection instances skip the background fill here.
			if(!( this instanceof JReportSection ))
				drawBackGround(g);
			// The clip is saved and restored, because child painting may change it and the borders
			// must be drawn over the full area.
			Shape clip = g.getClip();
			super.paint(g);
			g.setClip(clip);		
			if (!this.valid)
			    return;
			ViewerTools.drawBorders(g,this.getSize(),
								    (this.hasEraser() ? this.getBackground() : null),
								    this.lineWidths,this.borderWidths,this.borderColors,
								    this.shadow,this.shadow,this.shadow,this.shadow,
									this.shadowColor,this.shadowWidth);						
		}
		
		protected void drawBackGround(Graphics g){
		    Dimension d = getSize(); 
			Color c = getBackground();
			if (c != null && hasEraser()) { 		
				g.setColor(c);
				int width = d.width;			
				int height = d.height;			
				// With a shadow, the fill stops short by the shadow width. For example, a 100x50
				// box with shadowWidth 4 fills 96x46, which leaves a strip at the right and bottom
				// uncovered.
				if(shadow) {
					width -= shadowWidth; 
					height -= shadowWidth; 
				}
				g.fillRect(0,0,width, height);
			}
			
		}
		
}
