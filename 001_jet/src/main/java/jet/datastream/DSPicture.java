/*
 * Represents a picture element that serializes a stretch height and a paragraph-format index and
 * paints an image. For object type 128, paint draws the template's image scaled to the bounds.
 * Otherwise it draws the templated border and reads binary data from the current record's column,
 * decoding it according to the MediaType property. It then waits for the image to load and draws
 * it inside the border and shadow. paraFormatNo links the picture to a paragraph format of an
 * enclosing DSTextObj.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.VersionControlable;

public class DSPicture
  extends JRVisiableResult {

  private int version;

  private int stretchHeight = 0;
  public void setStretchHeight(int stretchHeight) {
    this.stretchHeight = stretchHeight;
  }

  public int getStretchHeight() {
    return stretchHeight;
  }

  private int paraFormatNo = -1;
  public int getTextObjParaFmtNO() {
      return this.paraFormatNo;
  }
  public void setTextObjParaFmtNO(int paraFormatNo) {
      this.paraFormatNo = paraFormatNo;
  }

  /**
   * Returns null unless paraFormatNo is non-negative and the direct parent is a DSTextObj.
   */
  public HashVector getTextObjParaFmts() {
  	HashVector tof = null;
  	Containable container = this.getParent();
  	
  	if (paraFormatNo >= 0 && container != null){
     	if (container instanceof DSTextObj)	  	
     		tof = ((DSTextObj)container).getParaFormat(paraFormatNo);
  	}
  	return tof;
  }

  /**
   * The version is read only when the stream implements VersionControlable; otherwise no
   * conversion happens and paraFormatNo keeps its current value. Streams below version 5 (other
   * than 0) hold stretchHeight in pixels, so it is converted to units. paraFormatNo is present
   * from 131098 or at version 0.
   */
  protected void readProperties(DataInput in, DSDataStreamable streamable) throws
      java.io.IOException, JRStopEngineException {
    super.readProperties(in, streamable);
    stretchHeight = in.readInt();
    if (in instanceof VersionControlable) {
      version = ( (VersionControlable) in).getVersion();
      if (version < 5 && version != 0) {
        stretchHeight = Unit.convertPixelToUnit(stretchHeight) ;
      }

      if (this.version >= 131098 || this.version == 0)
          this.paraFormatNo = in.readInt();
    }
  }

  /**
   * Always writes paraFormatNo, matching the 8 bytes that propLength adds for the two ints.
   */
  protected void writeProperties(DataOutput out) throws java.io.IOException {
    super.writeProperties(out);
    out.writeInt(stretchHeight);
    out.writeInt(paraFormatNo);
  }

  protected int propLength() {
    int length = super.propLength();
    length += 4;
    length += 4;
    return length;
  }

  public Object clone() {
    return dup(new DSPicture());
  }

  public DSPicture dup(DSPicture pict) {
    super.dup(pict);
    pict.stretchHeight = stretchHeight;
    pict.paraFormatNo = this.paraFormatNo;
    return pict;
  }

  public void paint(Graphics g) {
    Image image = null;

    if (getObjectType() == 128) {
      Image img = getTemplate().getImg(this);
      if (img != null) {
        g.drawImage(img, 0, 0, getBounds().width, getBounds().height, null);
      }
    }
    else {

      // Border widths and the shadow width are kept in units and converted to pixels at the
      // current resolution before drawing.
      Color c = getTemplate().getBorderColor(this);
      int width = getTemplate().getBorderWidth(this);
      Color bg = getTemplate().getBackground(this);
      int topLineStyle = getTemplate().getTopLine(this);
      int bottomLineStyle = getTemplate().getBottomLine(this);
      int leftLineStyle = getTemplate().getLeftLine(this);
      int rightLineStyle = getTemplate().getRightLine(this);
      boolean shadow = getTemplate().getShadow(this);
      Color shadowColor = getTemplate().getShadowColor(this);
      String cn = getTemplate().getColumnName(this);

      int resolution = getResolution();
      width = Unit.convertUnitToPixel(width, resolution);

      int width_ds = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);

      Rectangle bounds = getBounds();
      Painter.drawBorder(g, new Dimension(bounds.width, bounds.height),
                         bg, c, width,
                         topLineStyle, bottomLineStyle,
                         leftLineStyle, rightLineStyle, shadow, shadowColor,
                         width_ds);

      // The template's column is read from the current record as a DbBinary; a null cell leaves
      // only the border drawn.
      DbBinary dbValue = (DbBinary) getRecord().
          getCell(cn);

      if (!dbValue.isNull()) {
        byte[] imgData = dbValue.get();

        int netType = ( (Integer) this.getPropertyByName("MediaType").
                       getObject()).intValue();
        // Empty or missing bytes draw nothing.
        if (imgData != null && imgData.length > 0) {
          // media type 2 means: detect the format from the data
          if (netType == 2) {
            netType = PictureFileFormatDetector.getPictureFileType(imgData);
          }

          // The MediaTracker needs a component; an empty Container serves only to wait on the
          // image.
          Container parent = new Container();
          MediaTracker mt = new MediaTracker(parent);

          // Media types 0, 3 and 4 go to the Toolkit decoder, and 1 is read as a BMP through
          // BitmapReader. Any other value leaves image null, so nothing is drawn.
          if ( (netType == 4)) {
            image = Toolkit.getDefaultToolkit().createImage(imgData);
          }
          else if (netType == 0) {
            image = Toolkit.getDefaultToolkit().createImage(imgData);
          }
          else if ( (netType == 3)) {
            image = Toolkit.getDefaultToolkit().createImage(imgData);
          }
          else if (netType == 1) {
            BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new
                ByteArrayInputStream(imgData)));
            if (reader != null) {
              image = Toolkit.getDefaultToolkit().createImage(reader.
                  getMemImgSrc());
            }
          }

          if (image != null) {
            mt.addImage(image, 0);
            try {
              // Waiting lets drawImage use the loaded pixels; an interrupt is logged and drawing
              // goes ahead.
              mt.waitForID(0);
            }
            catch (InterruptedException ex) {
              JRLog.error(2, ex);
            }

            int startYPos = getStartYPos();
            startYPos = Unit.convertUnitToPixel(startYPos, resolution);

            // The drawing rectangle is shifted up by startYPos converted to pixels.
            Rectangle r = new Rectangle(0, -startYPos, bounds.width,
                                        bounds.height);

            // a double line (style 5) takes three times the border width
            if (leftLineStyle != 0) {
              int offset = 0;

              if (leftLineStyle == 5) {
                offset = 3;
              }
              else {
                offset = 1;
              }
              // For example, with a 2-pixel border, a left style 5 gives an offset of 6: r.x moves
              // right by 6 and r.width shrinks by 6.
              offset *= width;

              r.x += offset;
              r.width -= offset;
            }

            if (topLineStyle != 0) {
              int offset = 0;

              if (topLineStyle == 5) {
                offset = 3;
              }
              else {
                offset = 1;
              }
              offset *= width;

              r.y += offset;
              r.height -= offset;
            }

            // Right and bottom borders only shrink the size, since they do not move the origin.
            if (rightLineStyle != 0) {
              int offset;
              if (rightLineStyle == 5) {
                offset = 3;
              }
              else {
                offset = 1;
              }
              offset *= width;
              r.width -= offset;
            }

            if (bottomLineStyle != 0) {
              int offset;
              if (bottomLineStyle == 5) {
                offset = 3;
              }
              else {
                offset = 1;
              }
              offset *= width;
              r.height -= offset;
            }
            // The shadow takes width_ds pixels off the right and the bottom.
            r.width -= (shadow ? width_ds : 0);
            r.height -= (shadow ? width_ds : 0);

            g.drawImage(image, r.x, r.y, r.width, r.height, null);
          }
        }
      }
    }
  }

  private int imageTpye;

  public int getImageTpye() {
    return imageTpye;
  }

  public void setImageTpye(int imageTpye) {
    this.imageTpye = imageTpye;
  }

}
