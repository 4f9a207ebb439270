/*
 * Shows a map container's picture behind its child areas. setProperty loads the picture either
 * from a database binary cell or from a default or ImageSource property. paint scales the picture
 * to the component size, fills the backgrounds of area children, draws area lines and then paints
 * the container's own children. When the graphics is not a Graphics2D, getMapImage rebuilds the
 * whole container into a BufferedImage and draws that instead.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.DSMap;
import jet.export.util.ExportUtil;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMap extends JReportContainer {

	Image mapImage = null;
	DSMap map = null;
	
	public void setProperty(PropertySetable ps) {
	    // The DSMap is kept before the superclass setup, because paint and the non-database branch
	    // read it later.
	    map = (DSMap) ps;
	    super.setProperty(ps);
	    
	    Boolean fromDatabase = (Boolean)ps.getPropertyByName("FromDatabase").getObject();
	    if(fromDatabase.booleanValue()) {
	        String columnName = (String)ps.getPropertyByName("ColumnName").getObject();
	        DbBinary binary = ((DSMap) ps).getImageValue();
		    // With a null cell the method returns early, so mapImage is not touched.
		    if(binary.isNull()) {
		        return;
		    }
		
		    byte[] mapData = binary.get();
		    if(mapData != null && mapData.length > 0) {
		        // The detected type chooses the decoder: type 0 goes to the Toolkit, type 1 goes
		        // to BitmapReader's BMP loader, and any other value leaves mapImage unset.
		        int mediaType = getType(mapData);
		    
			    MediaTracker mt = new MediaTracker(this);
			    if (mediaType == 0) { 	
				    mapImage = Toolkit.getDefaultToolkit().createImage(mapData); 
			    }
			    else if (mediaType == 1) { 		
				    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(mapData)));
				    if (reader != null) { 
					    mapImage = createImage(reader.getMemImgSrc());
				    } 
			    }
		
			    if (mapImage != null) { 
				    mt.addImage(mapImage,0);
				        try {
				            // Blocks until the image is fully decoded, so paint can use its size
				            // right away.
				            mt.waitForID(0);
				        } catch (InterruptedException e) {
				        	// On interrupt the image is removed and cleared here, so the finally
				        	// block skips the second removal.
				        	mt.removeImage(mapImage);
					        mapImage = null;
					        ViewerTools.logError(2401506, e);
				        } finally {
					        if (mapImage != null) {
					            mt.removeImage(mapImage);
						    }				        	
					        // A tracker error or a negative width or height means the bytes did
					        // not decode into a usable image, so the image is dropped.
					        if (mt.isErrorAny()) {
					            mapImage = null;
						    }
					        if(mapImage != null && (mapImage.getWidth(null) < 0 || mapImage.getHeight(null) < 0)) {
					            mapImage = null;
						    }						    
				        }				    
			    }
		    }
		}
		else {
		    if (this.map.isDefaultImage()) { 
	            mapImage = this.map.getDefaultImage();
			}
	        else { 
			    mapImage = (Image) ps.getPropertyByName("ImageSource").getObject();
			}
		}
	}
	
	public void paint(Graphics g) {
	   if( g instanceof Graphics2D ){ 
		    if (this.mapImage != null) { 		
			    Dimension d = getSize();
		        // Waits for the image before drawing it, scaled to the full component size.
		        ExportUtil.waitImage(mapImage);
		        g.drawImage(mapImage, 0, 0, d.width, d.height, this);			
		    }
		
		    Component[] c = getComponents();
		    int idx = c.length;
		    // Walks the children from last to first. Each visible area gets a graphics clipped to
		    // its own bounds for its background fill, and each area line draws on the full
		    // graphics.
		    while (--idx >= 0) { 
			    Component comp = c[idx];
			    if (comp.isVisible() && comp instanceof JReportArea) { 
				    Rectangle rc = comp.getBounds();
			        Graphics g2 = g.create(rc.x,rc.y,rc.width,rc.height);
				    try { 
				        ((JReportArea) comp).fillBackground(g2);
				    } finally { 
					    g2.dispose();	
				    }
			    }
			    if (comp.isVisible() && comp instanceof JReportAreaLine) { 
				    ((JReportAreaLine) comp).paintLine(g);
			    }
		    }
		    // Children are painted last, so they appear on top of the map image and the area
		    // fills.
		    super.paint(g);
	    }
	    else
	        g.drawImage(getMapImage(map),0 ,0, this);
	}
	
	/**
	 * Reloads properties, bounds and children from cont, then paints into a new RGB image of
	 * cont's size over a white fill. A BufferedImage graphics is a Graphics2D, so that inner paint
	 * takes the direct drawing branch. The method returns null when no map image was loaded.
	 */
	public Image getMapImage(DSMap cont) {
		Image mapImg = null;
		setProperty(cont);
		
		Rectangle r = cont.getBounds();
		setBounds(r);
		
		createChildren(cont);

		if (mapImage != null) { 
			mapImg = new BufferedImage(r.width,r.height,BufferedImage.TYPE_INT_RGB);
			Graphics gs = mapImg.getGraphics();
			gs.setColor(Color.WHITE);
			Dimension size = getSize();
			gs.fillRect(0,0,size.width,size.height);
			paint(gs);
		}
		return mapImg;
	}
	
	private int getType(byte mapData[]) {
	    return PictureFileFormatDetector.getPictureFileType(mapData);
	}
	
}
