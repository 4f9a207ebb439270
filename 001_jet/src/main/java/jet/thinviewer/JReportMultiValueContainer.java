package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

/**
 * Container whose contents come from a Render object rather than from child components.
 * setProperty takes the render from the DSMultiValueContainer. paint draws the base container,
 * then the render output, then the borders once more.
 */
public class JReportMultiValueContainer extends JReportNewContainer {

    private Render render = null;
    private DSMultiValueContainer multiValueContainer = null;
    
    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);        
       multiValueContainer = (DSMultiValueContainer) ps;
       render = multiValueContainer.getRender();       
    }
    
    /**
     * Left empty, so no child components are built; the render draws all the content.
     */
    public void createChildren(DSContainer cont) {
    }
    
    public void paint(Graphics g){
        super.paint(g);
        if(render != null) {
            render.paint(g);
        }
        
        // The borders are drawn again after the render output, so they lie on top of it. Borders
        // are skipped when reading the border properties failed.
        if (this.valid) {
		    ViewerTools.drawBorders(g, this.getSize(), 
								    (this.hasEraser() ? this.getBackground() : null),
							        this.lineWidths, this.borderWidths, this.borderColors,
							        this.shadow, this.shadow, this.shadow, this.shadow,
									this.shadowColor, this.shadowWidth);
	    }
    }
    
}
