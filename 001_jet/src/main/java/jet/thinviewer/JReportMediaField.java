/*
 * Shows a picture stored in a database cell inside a box with borders. setProperty reads the bytes
 * from the record cell named by ColumnName and decodes them according to MediaType. paint draws
 * the box through the superclass and then scales the picture into the space left inside the
 * borders and shadow.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox{

    private Image image;
    
    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);
		JRObjectResult props = (JRObjectResult) ps; 

        // The image is cleared first, so a null cell leaves no picture from an earlier record.
        image = null;

        DbBinary binary = (DbBinary) ((JRObjectResult)ps).getRecord().getCell(this.getStringPropertyByName(props, "ColumnName")); 
	    if (binary.isNull()) { 
		    return; 
	    }

	    byte mediaData[] = binary.get();
	    int mediaType = this.getIntPropertyByName(props, "MediaType");
	    if (mediaData != null && mediaData.length > 0) { 
		    // A MediaType of 2 asks for the format to be detected from the bytes. After that, 0
		    // goes to the Toolkit, 1 goes to BitmapReader's BMP loader, and other values leave no
		    // image.
		    if (mediaType == 2) {
		        mediaType = PictureFileFormatDetector.getPictureFileType(mediaData);
		    }
		    
		    MediaTracker mt = new MediaTracker(this);
		    if (mediaType == 0) { 
			    image = Toolkit.getDefaultToolkit().createImage(mediaData); 
		    }
		    else if (mediaType == 1) { 		
			    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(mediaData)));
			    if (reader != null) { 
				    image = createImage(reader.getMemImgSrc());
			    } 
		    }

		    if (image != null) { 
			    mt.addImage(image,0);
			    try {
			        // Waits for the decode, so paint draws a complete image. An interrupt is only
			        // logged, and the image is kept.
			        mt.waitForID(0);
			    } catch (InterruptedException e) {
			        ViewerTools.logError(2401506, e);
			    }
		    }		 
	    }
    }
    
    public void paint(Graphics g) {    	
        super.paint(g);
        
		if (image != null) { 		
			
			Dimension size = getSize();
			// The picture area starts at the top-left corner, moved up by startY.
			Rectangle rect = new Rectangle(0, -this.startY, size.width, size.height);
			// Each side with a non-zero style takes its border thickness out of the area. A style
			// of 5 takes three times borderWidth, and any other style takes one. For example, with
			// borderWidth 2 and leftStyle 5, x moves to 6 and the width shrinks by 6. Right and
			// bottom borders only shrink the size.
			if(leftStyle != 0) { 
				int s = 5 == leftStyle ? 3 : 1;
				s *= borderWidth;
				rect.x += s;
				rect.width -= s;
			}
			if(topStyle != 0) { 
				int s = 5 == topStyle ? 3 : 1;
				s *= borderWidth;
				rect.y += s;
				rect.height -= s;
			}
			if(rightStyle != 0) { 
				int s = 5 == rightStyle ? 3 : 1;
				s *= borderWidth;
				rect.width -= s;
			}
			if(bottomStyle != 0) { 				
				int s = 5 == bottomStyle ? 3 : 1;
				s *= borderWidth;
				rect.height -= s;
			}
			// When a shadow is drawn, its width is taken off the right and bottom edges, so the
			// picture does not cover it.
			rect.width -= drawShadow ? shadowWidth : 0;
			rect.height -= drawShadow ? shadowWidth : 0;

			g.drawImage(image, rect.x, rect.y, rect.width, rect.height, this);		 
		}    	
    }
}
