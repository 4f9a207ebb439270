/*
 * Paints a cross-tab's cell backgrounds and borders beneath its child components. setProperty
 * stores the border colour, the border flag and the grid of cells from the DSCrossTab. paint draws
 * that grid first and then lets the container paint the children over it.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {

  Color borderColor=null;
  boolean hasBorder;
  List bgRect=null;


  public JReportCTCrossTab() {
    setLayout(null);
    setEraser(false);
  }

  public void setProperty(PropertySetable property) {

    super.setProperty(property);
    JRObjectResult dsCTCTCrossTab = (JRObjectResult) property;

    this.borderColor = getColorPropertyByName(dsCTCTCrossTab, "BorderColor");
    // A border is drawn only when a BorderColor exists and Hasborder is true.
    this.hasBorder = borderColor != null && getBooleanPropertyByName(dsCTCTCrossTab, "Hasborder");

    DSCrossTab ct = (DSCrossTab)property;

    // The grid is a list of rows, each a list of CTGridInfo cells.
    bgRect = ct.getGridInfos();
  }

  private void paintGrid(Graphics g) {

    Dimension size = getSize();
    // The constructor turns the eraser off, so this whole-area fill happens only if it is turned
    // on again later.
    if (hasEraser()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width - 1, size.height - 1);
    }

      if(bgRect!=null) {
	int y=bgRect.size();
	for(int i=0;i<y;i++) {
      		List children=(List)bgRect.get(i);
		int x=children.size();
		for(int j=0;j<x;j++){
			CTGridInfo cell = (CTGridInfo)children.get(j);

                        //Skip the corner cell [0,0] when it has no children
                        if (i==0 && j==0 && cell.getChildren().size()==0) continue;

                         Rectangle rec=new Rectangle();

                         // Converting both edges and subtracting, instead of converting the width,
                         // gives touching cells the same pixel edge despite rounding.
                         rec.x=Unit.convertUnitToPixel(cell.bgRect.x,resolution);
                         rec.y=Unit.convertUnitToPixel(cell.bgRect.y,resolution);
                         rec.width=Unit.convertUnitToPixel(cell.bgRect.x+cell.bgRect.width,resolution)-rec.x;
                         rec.height=Unit.convertUnitToPixel(cell.bgRect.y+cell.bgRect.height,resolution)-rec.y;

                          // Cell positions are moved up by startY, the container's start offset.
                          rec.y-=startY;

                         if(cell.fillColor!=null) {
                                g.setColor(cell.fillColor);
				g.fillRect(rec.x,rec.y,rec.width,rec.height);
			}

                        if(this.hasBorder){
                                                g.setColor(borderColor);
                                                // The outline is clipped to stay inside the
                                                // component. For example, with size.width 100, rec.x
                                                // 90 and rec.width 20, the width becomes 9, so the
                                                // right line falls on pixel 99.
                                                g.drawRect(rec.x,rec.y,
								Math.min(rec.width,size.width-rec.x-1),
								Math.min(rec.height,size.height-rec.y-1));
			}// if has border
		} // cells
	}// rows
	}// if bgRect != null
}
  public void paint(Graphics g) {

    // The grid is painted before super.paint so the child components draw on top of it.
    paintGrid(g);
    super.paint(g);
   }
}
