/*
 * Paragraph container whose background and borders cover an actual size set separately from its
 * bounds. setProperty takes the bounds from the DSParagraph and reads the per-side border data.
 * createChildren builds a component for each visible child result. paint fills the background,
 * paints the children and then draws the borders over actualSize.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportParagraph extends JReportContainer{
	/**
	 * Set through setActualSize; fillBackground and paint read its width and height, so it must be
	 * set before the first paint.
	 */
	private Rectangle actualSize;   
    int borderLines[] = new int[4];
    int borderWidths[] = new int[4];
    Color borderColors[] = new Color[4];
    /**
     * Starts true and is cleared when reading the border properties fails. paint draws the borders
     * only while it is still true.
     */
    private boolean error = true;
    
	public void setProperty(PropertySetable props) {
	    super.setProperty(props);
	    setBounds(((DSParagraph)props).getBounds());

	    try {
	   	    DSContainer cont = (DSContainer) props;
		    borderLines[0] = this.getIntPropertyByName(cont, "TopLine"); 
		    borderLines[1] = this.getIntPropertyByName(cont, "BottomLine"); 
		    borderLines[2] = this.getIntPropertyByName(cont, "LeftLine"); 
		    borderLines[3] = this.getIntPropertyByName(cont, "RightLine");

		    borderWidths[0] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-top-width"), resolution);
		    borderWidths[1] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-bottom-width"), resolution);
		    borderWidths[2] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-left-width"), resolution);
		    borderWidths[3] = Unit.convertUnitToPixel(this.getIntPropertyByName(cont, "border-right-width"), resolution);

		    borderColors[0] = this.getColorPropertyByName(cont, "border-top-color");
		    borderColors[1] = this.getColorPropertyByName(cont, "border-bottom-color");
		    borderColors[2] = this.getColorPropertyByName(cont, "border-left-color");
		    borderColors[3] = this.getColorPropertyByName(cont, "border-right-color");
	    } catch (NullPointerException e) {
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 2401520, props, e);
        	}
        	error = false;
        }
	}
	
	protected void setActualSize(Rectangle actualSize)	{
	   this.actualSize = actualSize;
	}

	public void createChildren(DSContainer cont) {
		int count;
		List jroChildren;
		
		// Existing children are removed first, so repeated calls do not pile up components.
		removeAll();

		// The children are iterated from a copy of the list.
		jroChildren = ViewerTools.copyList(cont.getChildren());
		count = jroChildren.size();
	
		for(int i = 0; i < count; i++) {
			JRObjectRender componentObject = null;
			JRObjectResult jro = (JRObjectResult) jroChildren.get(i);
			
			// Children whose Invisible property is true get no component at all.
			if(this.getBooleanPropertyByName(jro, "Invisible"))
			    continue;
				     
			try {
			    componentObject = createComponent(jro);
			} catch(Exception e) {
				ViewerTools.logError(2401507, e);
		    } 
			if(componentObject != null)
			    add((Component)componentObject);
		}
	}
	
	private void fillBackground(Graphics g) {
	    Color c = getBackground();
	    if (c != null && hasEraser()) { 		
		    g.setColor(c);
		    // The fill uses actualSize rather than the component size.
		    g.fillRect(0,0,actualSize.width,actualSize.height);
	    }
	}
	
	public void paint(Graphics g) {
				fillBackground(g);
				super.paint(g);
				// Borders are drawn only when the border data was read without error, and they
				// cover actualSize without a shadow.
				if (!this.error)
			        return;
			    ViewerTools.drawBorders(g,new Dimension(actualSize.width, actualSize.height), (this.hasEraser()?this.getBackground():null),
									    borderLines,borderWidths,borderColors,
									    false,false,false,false,null,0);
	}
}
