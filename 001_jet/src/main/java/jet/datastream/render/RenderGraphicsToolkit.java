/*
 * Static helpers that build AWT shapes (star, diamond, triangle, square), load and decode images
 * from file names, URLs or binary column values, and paint look-alike form controls such as
 * buttons, text fields, check boxes, radio buttons, lists, drop-downs and text areas onto a
 * caller's Graphics. The control painters share one order: fill the background, draw a bevel with
 * drawSunkenBorder or drawRaisedBorder, lay a pattern over it through drawPattern, then draw text
 * through Painter.drawText. Both bevels take their colours from highlight. The image loaders call
 * waitImage before reading width or height, because toolkit images load asynchronously and report
 * -1 until loaded. Two static maps hold state across calls: one caches images by source string,
 * the other caches fonts by family, style and size.
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;
import jet.util.TextBreaker;

/**
 * Has no instance state, and every member is static; PainterConstants is implemented only to bring
 * its constants into scope.
 */
public class RenderGraphicsToolkit implements PainterConstants
{
	// Borders widths and other paddings

	public final static int			TEXTAREA_BORDER=		3;
	/**
	 * Inset on every side that paintButton keeps for the raised bevel; the inner area for pattern
	 * and text is smaller by twice this value in each direction.
	 */
	public static final int			BUTTON_BORDER = 		3;

	public static final int 		BORDER_GAP =			3;

    public static final int         TEXT_GAP =              4;

	public static final int ERRORIMAGEWIDTH=					10;

  // Figure types
	public static final int PENTACLE	= 0;
	/**
	 * These values select a branch in getShape; any other type value makes getShape return null.
	 */
	public static final int DIAMOND 	= 1;
	public static final int TRIANGLE  = 2;
	public static final int RECTANGLE = 3;


	/**
	 * Keyed by the exact source string passed to getImageByName(String). A source that failed to
	 * load is stored with a null value, so later calls hit containsKey and return null without
	 * trying to load it again.
	 */
	private final static HashMap imageCache = new HashMap();
	/**
	 * Keyed by the family + style + tenths-of-size string built in getFont; it grows without bound
	 * as new combinations are requested.
	 */
	private final static HashMap fontCache = new HashMap();

 /**
	* This functions returns pentacle shape inside the box at coordinates (x, y)
	*
	*/
	public static Shape getPentacle(int x,int y, int width, int height)
	{
		GeneralPath ret = new GeneralPath();

		int index1=0;
		float []xPoints , yPoints;
		int swRadius=0;
		int vXBound=0;
		int hYBound=0;
		float shift2=0;

		// The radius is half the smaller side, so the star fits the box. For width 100 and height
		// 60 the radius is 30 and the centre is (x+50, y+30).
		if (width > height)
			swRadius = height / 2;
		else
			swRadius = width / 2;

		// angle between neighbouring points: 2 * PI / 5
		shift2		= 1.2566371f;
		vXBound		= x + (width / 2);
		hYBound		= y + (height / 2);

		// 1.Make 5 points of the pentacle

		xPoints 	= new float[5];
		yPoints 	= new float[5];

		// Point k sits at angle k·2π/5, measured clockwise from straight up. sin gives the x
		// offset, and cos is subtracted because screen y grows downward. Point 0 is therefore the
		// top tip, at (x+50, y+0) in the 100x60 example.
		for (index1 = 0; index1 < 5; ++index1)
		{
			xPoints[index1] = (float) (vXBound + swRadius * Math.sin(index1 * shift2 ) );
			yPoints[index1] = (float) (hYBound - swRadius * Math.cos(index1 * shift2 ) );
		}

		// 2.Connect every second point

		ret.moveTo (xPoints[0],yPoints[0]);
		// Visiting the points in the order 0,2,4,1,3 skips one vertex at each step, which traces a
		// five-pointed star instead of a pentagon. The final lineTo back to point 0 closes the
		// outline without calling closePath.
		ret.lineTo (xPoints[2],yPoints[2]);
		ret.lineTo (xPoints[4],yPoints[4]);
		ret.lineTo (xPoints[1],yPoints[1]);
		ret.lineTo (xPoints[3],yPoints[3]);
		ret.lineTo (xPoints[0],yPoints[0]);

		return ret;
	}// End of getPentacle()

/**
 * This function returns the Diamond shape
 */
	public static Shape getDiamond(int x, int y, int width, int height)
	{
		GeneralPath ret = new GeneralPath();
		// The vertices are the midpoints of the box edges, starting at the left and going
		// clockwise. Integer halving rounds down, so with width 7 the top vertex is at x+3.
		ret.moveTo(x, y + height/2);
		ret.lineTo(x + width/2, y);
		ret.lineTo(x + width, y + height/2);
		ret.lineTo(x + width/2, y + height);
		ret.closePath();
		return ret;
	}// End of getDiamond()

	//Return the shape of the given figure type
	public static Shape getShape(int type,int x, int y, int width, int height)
	{
		// Stays null for an unknown type, so callers must check the result before drawing it.
		Shape shape=null;
		switch (type) {
		    case PENTACLE :		//put Pentacle
			    shape =  getPentacle(x,y,width,height);
			    break;
	  		case DIAMOND :		// put Diamond
				shape =  getDiamond(x,y,width,height);
		  		break;
	    	case TRIANGLE :		// put TRIANGLE
		    	shape = createTriangle(x,y,width,height);
			    break;
		  	case RECTANGLE :	// put RECTANGLE
			    shape = createRectangle(x,y,width,height);
		  	    break;
		  	}
		return shape;
	}

	private static Shape createRectangle(int x, int y, int width, int height)
	{
		// Cuts the box down to a square on its smaller side, anchored at (x, y) rather than
		// centred: an 80x50 box gives a 50x50 square whose top-left corner is (x, y).
		if(width > height)
			width = height;
		else
			height = width;

		return new Rectangle2D.Float( x , y , width , height );
	}

	private static Shape createTriangle(int x,int y,int width,int height)
	{
		GeneralPath gp = new GeneralPath();

		// The triangle fills the middle third of a square of side size, and that square is centred
		// in the box. For 90x60, size is 60 and the square's offsets are 15 horizontally and 0
		// vertically. The apex is at (x+45, y+20) and the base runs from (x+35, y+40) to (x+55,
		// y+40).
		int size = width > height ? height : width;

		gp.moveTo( x + width / 2 , y + (height-size)/2 + size / 3 );
		gp.lineTo( x + (width-size)/2 + size / 3 , y + (height-size)/2 + 2 * size / 3 );
		gp.lineTo( x + (width-size)/2 + 2 * size / 3 , y + (height-size)/2 + 2* size / 3 );
		gp.closePath();
		return gp;
	}

	public static BufferedImage getImageByName(String imageSource, Component owner)
	{
		// The source is tried first as a file name on the toolkit from
		// TextBreaker.getDefaultToolkit(), and only if that returns null is it parsed as a URL. A
		// malformed URL gives null.
		Image img = TextBreaker.getDefaultToolkit().getImage(imageSource);
		if(img == null)
		{
			try
			{
				img = TextBreaker.getDefaultToolkit().getImage( new URL(imageSource) );
			}
			catch(MalformedURLException e)
			{
				return null;
			}
		}
		if(img == null)
		{
			return null;
		}
		// The width and height read below are only valid after waitImage; a -1 after waiting means
		// the image could not be loaded, which is traced before null is returned.
		waitImage( img );
		int w = img.getWidth(owner);
		int h = img.getHeight(owner);
		if(w == -1 || h == -1)
		{
			if (JRLog.isTrace(3))
				JRLog.trace (3, 3300010, imageSource);
			return null;
		}
		// The image is copied onto a white-filled ARGB buffer, so transparent pixels come out
		// white. This overload builds a new buffer on every call and does not use imageCache.
		BufferedImage bufImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = bufImg.createGraphics();
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, w, h);
		graphics.drawImage(img, 0, 0, owner);
		return bufImg;
	}

	/**
	 * The cached variant returns the toolkit Image itself instead of a copied buffer, and it
	 * measures without an observer component.
	 */
	public static Image getImageByName(String imageSource)
	{
		Image img = null;

		if(imageCache.containsKey(imageSource))
		{
			img = (Image)imageCache.get(imageSource);
			return img;
		}

		img = TextBreaker.getDefaultToolkit().getImage(imageSource);
		if(img == null)
		{
			try
			{
				img = TextBreaker.getDefaultToolkit().getImage( new URL(imageSource) );
			}
			catch(MalformedURLException e)
			{
				return null;
			}
		}
		waitImage( img );

		// A zero or negative size after waiting counts as a failure. The null stored below is then
		// what later calls for the same source receive.
		if (img == null || img.getWidth(null) <=0 || img.getHeight(null) <=0)
		{
			if (JRLog.isTrace(3))
				JRLog.trace (3, 3300011, imageSource);
			img = null;
		}

		imageCache.put(imageSource, img);
		return img;
	}

	/**
	 * Decodes the bytes of a DbBinary value into an Image. PictureFileFormatDetector picks the
	 * branch: types 0, 3 and 4 go straight to the toolkit's createImage, type 1 goes through
	 * BitmapReader, and any other type is logged as an error and gives null.
	 */
	public static Image createImage(DbValue value)
	{
		Image img = null;
		Object[] ret = new Object[2];

		// A null value, an SQL null, or a value that is not a DbBinary decodes nothing. The method
		// traces this and falls through, and since waitImage ignores null, the method returns
		// null.
		if(value != null && !value.isNull() && value instanceof DbBinary)
		{
			byte[] bytes = ((DbBinary)value).get();

            // An empty or missing byte array returns null at once, before format detection runs.
            if ( bytes  == null  || bytes.length == 0)
            {
				JRLog.trace (3, 3300019);
				return null;
			}
			switch( PictureFileFormatDetector.getPictureFileType( bytes ) )
			{
				case 0:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(0);
					break;

				case 1:
					// If BitmapReader returns null, img stays null, and the size check below turns
					// the call into a null result.
					BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream( new ByteArrayInputStream( bytes )));
					if( br != null )
					{
						img = TextBreaker.getDefaultToolkit().createImage(br.getMemImgSrc());
						ret[1] = new Integer(1);
					}
					break;
				case 3:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(3);
					break;
				case 4:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(4);
					break;
				default:
					// The exception is created and caught on the spot only so that JRLog.error
					// receives it; nothing is thrown to the caller, who just gets null.
					try
					{
						throw( new UnSupportedImageTypeException() );
                    }
					catch (UnSupportedImageTypeException e)
					{
						JRLog.error(2,2300012,e);
					}
			}
        }
		else
		{
		    if (JRLog.isTrace(3))
			JRLog.trace (3, 3300012);
		}
        waitImage(img);

		if( img == null || img.getWidth(null) <=0 || img.getHeight(null) <=0)
		{
			if (JRLog.isTrace(3))
				JRLog.trace (3, 3300013);
			img = null;
		}

		return img;
	}

	/**
	 * Returns a two-element array: [0] holds the Image or null, and [1] holds the Integer type
	 * used to decode it, or null if no branch produced an image. An empty byte array returns null
	 * instead of an array, so callers must handle both a null array and a null element.
	 */
	public static Object[] createImage(DbValue value, int imageType)
	{
		Image img = null;
		Object[] ret = new Object[2];

		if(value != null && !value.isNull() && value instanceof DbBinary)
		{
		    byte[] bytes = ( ( DbBinary )value ).get( );

		    if ( bytes  == null  || bytes.length == 0)
		    {
                JRLog.trace (3, 3300019);
                return null;
            }
		    // type 2: detect the type from the data
		    if ( imageType == 2 )
		    {
		        // Type 2 asks for the format to be detected from the bytes; the detected value
		        // then goes through the same switch as an explicit type.
		        imageType = PictureFileFormatDetector.getPictureFileType( bytes );
		    }
			switch( imageType )
			{
				case 0:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(0);
					break;

				case 1:
					BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream( new ByteArrayInputStream( bytes )));
					if( br != null )
					{
						img = TextBreaker.getDefaultToolkit().createImage(br.getMemImgSrc());
						ret[1] = new Integer(1);
					}
					break;
				case 3:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(3);
					break;
				case 4:
					img = TextBreaker.getDefaultToolkit().createImage(bytes);
					ret[1] = new Integer(4);
					break;
				default:
					try
					{
						throw( new UnSupportedImageTypeException() );
                    }
					catch (UnSupportedImageTypeException e)
					{
						JRLog.error(2,2300012,e);
					}
			}
        }
		else
		{
		    if (JRLog.isTrace(3))
			JRLog.trace (3, 3300012);
		}
        waitImage(img);

		if( img == null || img.getWidth(null) <=0 || img.getHeight(null) <=0)
		{
			if (JRLog.isTrace(3))
				JRLog.trace (3, 3300013);
			img = null;
		}

		// ret[1] keeps the type even when the size check above has cleared the image to null.
		ret[0]=img;

		return ret ;
	}

	/**
	 * Chooses the writer from the text after the last dot: "chart.png" gives "png". A name without
	 * a dot has lastIndexOf -1, so the whole name is used as the suffix. The first matching writer
	 * is used.
	 */
	public static void imageToFile (BufferedImage image, String outFileName) throws IOException, UnSupportedImageTypeException
	{
		ImageWriter writer = null;
		Iterator iter = ImageIO.getImageWritersBySuffix(outFileName.substring(outFileName.lastIndexOf('.') + 1));
		// The output stream, and so the file, is created before anyone checks that a writer exists
		// for the suffix.
		ImageOutputStream ios = ImageIO.createImageOutputStream(new File(outFileName));
		if (iter.hasNext())
		{
			writer = (ImageWriter)iter.next();
			writer.setOutput(ios);
			writer.write(image);
			ios.close();
		}
		else
		{
			throw (new UnSupportedImageTypeException("Unsupported image format"));
		}
	}

	/**
	 * Returns the integer bounding box of a w×h rectangle centred on (x, y) after rotating it by
	 * angle radians about that centre. For example, x=50, y=50, w=40, h=20 and angle π/2 give a
	 * box of about (40, 30, 20, 40). Floating-point rounding can widen the result by a pixel.
	 */
	public static Rectangle fieldRotation(double angle, int x, int y, int w, int h)
	{
		Shape s1 = new Rectangle(x-w/2, y-h/2, w, h);
		AffineTransform trans = new AffineTransform();
		// Rotate around center
		trans.rotate(angle, x, y);
		// Appending the transformed path iterator applies the rotation to the corners without
		// changing s1.
		GeneralPath shape = new GeneralPath();
        	shape.append(s1.getPathIterator(trans), false);
		return shape.getBounds();
	}

	public static void drawBorder(Graphics g, Rectangle rect,
	Color fillColor, Color borderColor, int borderWidth,
	int borderTopStyle, int borderBottomStyle, int borderLeftStyle,
	int borderRightStyle, boolean isShadow, Color shadowColor, int shadowWidth)
	{
		// A single isShadow flag turns on both the bottom and right shadows and moves both of them
		// inward.
		drawBorder(g, rect, fillColor, borderColor, borderWidth, borderTopStyle, borderBottomStyle,
		     borderLeftStyle, borderRightStyle, isShadow, isShadow, isShadow, isShadow,
		     shadowColor, shadowWidth);
	}


   	/**
   	 * Draws the four sides one by one with Painter.drawLine. Style 0 skips a side, style 5 draws
   	 * two parallel lines, and any other style value is passed through to Painter.drawLine. An
   	 * optional drop shadow is then filled along the bottom and right edges.
   	 */
   	public static void drawBorder(Graphics g, Rectangle rect, Color fillColor, Color borderColor, int borderWidth,
				      int borderTopStyle, int borderBottomStyle, int borderLeftStyle,
				      int borderRightStyle, boolean isBottomShadow, boolean isRightShadow,
				      boolean isShadowMovedInward_Bottom, boolean isShadowMovedInward_Right,
				      Color shadowColor, int shadowWidth)
	{
		int width = rect.width;
		int height = rect.height;

		// Space for the shadow is taken out of the box the border is drawn in. With rect.width 100
		// and shadowWidth 4, the right border line is placed as if the box were 96 wide.
		if(isBottomShadow) height -= shadowWidth;
		if(isRightShadow) width -= shadowWidth;
		// No border is drawn when its width is zero, its colour is null, or its colour equals the
		// fill, in which case it would not show.
		if(borderWidth > 0 && borderColor != null && !borderColor.equals( fillColor ))
		{
			switch( borderTopStyle )
			{
				case 0 : // no line
					break;
				case 5 : // double line
					// The top line is placed at y+(bw-1)/2, so a bw of 3 puts it at y+1. The
					// second line of a double border is 2·bw further in, at y+7, which leaves a
					// gap as wide as the lines. Both double lines are drawn with style 1.
					Painter.drawLine(g,rect.x, rect.y+  (borderWidth - 1) / 2,
										rect.x+width - 1 , rect.y + (borderWidth - 1) / 2 , borderColor, borderWidth, 1 );
					Painter.drawLine(g,rect.x, rect.y + borderWidth*2  + (borderWidth - 1) / 2,
										rect.x + width - 1 , rect.y + borderWidth*2 + (borderWidth - 1) / 2, borderColor, borderWidth, 1 );
					break;
					default :
						Painter.drawLine(g, rect.x, rect.y + (borderWidth - 1) / 2,
								 rect.x+width - 1 , rect.y + (borderWidth - 1) / 2 , borderColor, borderWidth, borderTopStyle );
			}

			switch( borderBottomStyle )
			{
				case 0 : // no line
					break;
				case 5 : // double line
					// Mirrors the top side: the line sits at y+height-1-bw/2, which is y+height-2
					// for bw 3, and the second double line is 2·bw further up.
					Painter.drawLine(g, rect.x, rect.y + height - 1 - borderWidth / 2,
										rect.x + width - 1 , rect.y + height - 1 - borderWidth / 2, borderColor, borderWidth, 1 );
					Painter.drawLine(g, rect.x, rect.y + height - 1 - borderWidth *2 - borderWidth / 2,
										rect.x + width - 1 , rect.y + height - 1 - borderWidth *2 - borderWidth / 2, borderColor, borderWidth, 1 );
					break;
				default :
					Painter.drawLine(g, rect.x, rect.y + height - 1 - borderWidth / 2,
								 rect.x+width - 1 , rect.y + height - 1 - borderWidth / 2 , borderColor, borderWidth, borderBottomStyle );
			}

			switch( borderLeftStyle )
			{
				case 0 : // no line
					break;
				case 5 : // double line
					Painter.drawLine(g, rect.x + (borderWidth - 1) / 2 ,		rect.y,
										rect.x + (borderWidth -1 ) / 2,	rect.y + height - 1, borderColor, borderWidth, 1 );
					Painter.drawLine(g, rect.x + borderWidth*2 + (borderWidth - 1) / 2 ,	rect.y,
										rect.x + borderWidth*2 + (borderWidth -1 ) / 2 ,	rect.y + height - 1, borderColor, borderWidth, 1 );
					break;
				default :
					Painter.drawLine(g, rect.x + (borderWidth - 1) / 2 ,rect.y,
								 rect.x + (borderWidth - 1) / 2  , rect.y + height - 1, borderColor, borderWidth, borderLeftStyle );
			}

			switch( borderRightStyle )
			{
				case 0 : // no line
					break;
				case 5 : // double line
					Painter.drawLine(g, rect.x + width - 1 - borderWidth / 2 ,		rect.y,
										rect.x + width - 1 - borderWidth  / 2 ,	rect.y + height - 1, borderColor, borderWidth, 1 );
					Painter.drawLine(g, rect.x + width - 1 - borderWidth*2 - borderWidth/2,	rect.y,
										rect.x + width - 1 - borderWidth*2 - borderWidth/2,	rect.y + height - 1, borderColor, borderWidth, 1 );
					break;
				default :
					Painter.drawLine(g, rect.x+width - 1 - borderWidth / 2 , rect.y,
								 rect.x+width - 1 - borderWidth / 2 , rect.y+height - 1, borderColor, borderWidth, borderRightStyle );
			}
 		}
		// Shadows use the full rect, not the size reduced above, so they occupy the strip that was
		// taken away from the border. For rect (0,0,100,50), shadow 4 and inward moves, the bottom
		// strip covers x 4..100 and y 46..50, and the right strip covers x 96..100 and y 4..50.
		if((isBottomShadow || isRightShadow) && shadowColor != null && shadowWidth > 0)
		{
			Color fgColor = shadowColor;
			g.setColor(fgColor);
			if(isBottomShadow)
			{
				int deltaWidth = 0;
				if(isShadowMovedInward_Bottom) deltaWidth = shadowWidth;
				g.fillRect(rect.x+deltaWidth, rect.height-shadowWidth + rect.y, rect.width - deltaWidth, shadowWidth);
			}
			if(isRightShadow)
			{
				int deltaHeight = 0;
				if(isShadowMovedInward_Right) deltaHeight = shadowWidth;
				g.fillRect(rect.width-shadowWidth + rect.x, deltaHeight + rect.y, shadowWidth, rect.height - deltaHeight);
			}
		}
	}

	/**
	 * Delegates unchanged to Painter.drawPattern, so the meaning of the pattern codes is decided
	 * there.
	 */
	public static void drawPattern(Graphics g, Rectangle r, Color color, int pattern)
	{
		Painter.drawPattern(g, r, color, pattern);
	}

	/**
	 * The button is drawn in this order: white or fillColor background, raised bevel, pattern,
	 * then the first line of text. The pattern and text are confined to the inner rectangle.
	 */
	public static void paintButton(Graphics g, String strText, Font font, int x, int y, int width, int height,
				       boolean isPressed, Color fillColor, Color textColor,
				       boolean isBold, boolean isItalic, boolean isUnderline, Color patternColor, int pattern,
				       int alignment)
	{
		int dx = BUTTON_BORDER, dy = BUTTON_BORDER;
		Rectangle r = new Rectangle(x, y, width, height);
		// Inner area inside the bevel: an 80x24 button gives a 74x18 rectangle at (x+3, y+3).
		Rectangle rr = new Rectangle(x+dx, y+dy, width-2*dx, height-2*dy);

		if(strText == null)
		{
			if(JRLog.isTrace (3))
				JRLog.trace (3, 3300014);
		}

		// only the first line of the text is shown
		String text = Painter.lineBreaker(strText, width - BUTTON_BORDER * 2, font).get(0).toString();
		// A null fill falls back to white; every control painter below follows the same rule.
		g.setColor( fillColor == null ? Color.white : fillColor );
		g.fillRect(x, y, width, height);
		drawRaisedBorder(g, BUTTON_BORDER, r);

		drawPattern(g, rr, patternColor, pattern);

		g.setColor(textColor);
		if(isPressed)
			Painter.drawText(g, rr, 1, text, font, textColor, isBold, isItalic, isUnderline, alignment );
		else
			Painter.drawText(g, rr, 1, text, font, textColor, isBold, isItalic, isUnderline, alignment );
	} //paintButton


  /**
   * Uses the same sequence as paintButton but with a sunken bevel TEXTAREA_BORDER wide. The whole
   * string is passed to drawText instead of only its first line.
   */
  public static void paintTextField(Graphics g, String strText, Font font, int x, int y, int width, int height,
				    boolean isSelected, Color fillColor, Color textColor,
				    boolean isBold, boolean isItalic, boolean isUnderline, Color patternColor, int pattern,
				    int alignment)
  {
	  Rectangle r = new Rectangle(x, y, width, height);
    g.setColor( fillColor == null ? Color.white : fillColor );
	g.fillRect(x, y, width, height);
	int dx = TEXTAREA_BORDER;
	drawSunkenBorder(g, dx, r);
	Rectangle rr = new Rectangle(x+dx, y+dx, width-2*dx, height-2*dx);
	drawPattern(g,rr,patternColor,pattern);
	Painter.drawText(g, rr, 1, strText, font, textColor, isBold, isItalic, isUnderline, alignment );
  }

  // gray face with a raised one pixel border
  private static void drawButtonFace(int x,int y,int width,int height,Graphics g)
  {
    int borthickness=1;
	g.setColor(new Color(Integer.parseInt("d4d0c8", 16))); // gray
    Rectangle r = new Rectangle(x, y, width, height);
    g.fillRect(x, y, width, height);
    drawRaisedBorder(g, borthickness, r);
  }

  /**
   * strText must not be null, because its length is read. Every character is masked so the painted
   * text has the same length as the input: "abc" is drawn as "***".
   */
  public static void paintPassword(Graphics g, String strText, Font font, int x, int y, int width, int height,
				   boolean isSelected, Color fillColor, Color textColor,
				   boolean isBold, boolean isItalic, boolean isUnderline, Color patternColor, int pattern, int alignment)
  {
	  String text ="";

    for (int i=0; i<strText.length(); i++)
      text += '*';

	  Rectangle r = new Rectangle(x, y, width, height);
	  g.setColor( fillColor == null ? Color.white : fillColor );
    g.fillRect(x, y, width, height);
	  int dx = TEXTAREA_BORDER;
	  drawSunkenBorder(g, dx, r);
	  Rectangle rr = new Rectangle(x+dx, y+dx, width-2*dx, height-2*dx);
		drawPattern(g,rr,patternColor,pattern);

	  if(isSelected) {
		  Painter.drawText(g, rr, 1, text, font, textColor, isBold, isItalic, isUnderline, alignment );
	  } else {
		  Painter.drawText(g, rr, 1, text, font, textColor, isBold, isItalic, isUnderline, alignment );
    }
  }

  /**
   * Paints the field background and pattern over the whole field, then a 12x12 sunken box at
   * (clearRectX, clearRectY), then an optional check mark, then the label. The label rectangle
   * starts at (textX, textY) and is sized to the measured text.
   */
  public static void paintCheckbox(Graphics g, String text, Font font, int x, int y, int width, int height,
				   int clearRectX, int clearRectY, int textX, int textY, boolean isSelected, Color fillColor, Color textColor,
				   boolean isBold, boolean isItalic, boolean isUnderline, boolean drawCheck, Color patternColor, int pattern)
  {
	  int dx = 2;
    int realCheckWidth = 12;
    int realCheckHeight = 12;
    int realCheckX = 5;
    int h, w;
    if(text == null)
    {
	    if (JRLog.isTrace(3))
		JRLog.trace (3, 3300015);
	    text = "";
    }
	// The text is measured twice with the same font; only its height and width are used.
	h = (int)getBounds(text, font).getHeight();
	w = (int)getBounds(text, font).getWidth();

	// The text rectangle takes the measured width and height of the label.
	Rectangle r = new Rectangle(textX,textY, w,h);

	Rectangle field = new Rectangle(x, y, width, height);
  	g.setColor( fillColor == null ? Color.white : fillColor );
    g.fillRect(x,y,width,height);

	drawPattern(g,field,patternColor,pattern);

    // A selected box gets a pale tinted fill instead of white, and the check mark below switches
    // to a matching tint.
    if(isSelected)
      g.setColor(new Color(255, 242, 198));
    else
      g.setColor(Color.white);
	g.fillRect(clearRectX,clearRectY,realCheckWidth,realCheckHeight);
	drawSunkenBorder (g,  dx,  new Rectangle(clearRectX, clearRectY, realCheckWidth, realCheckHeight));

	if(drawCheck)
	{
		if(isSelected){
			// Realcheck X is 5, so the mark runs from (cx+1, cy+3) down to (cx+4, cy+8) and then
			// up to (cx+9, cy+1), where cx and cy are clearRectX and clearRectY.
			Painter.drawLine(g,clearRectX+1,clearRectY+realCheckX -2, clearRectX+realCheckX-1,clearRectY+realCheckX+3,new Color(255, 225, 139),2,1);
			Painter.drawLine(g,clearRectX+realCheckX-1,clearRectY+realCheckX+3, clearRectX+realCheckWidth-3,clearRectY+realCheckX-4,new Color(255, 225, 139),2,1);
		}
		else
		{
			Painter.drawLine(g,clearRectX+1,clearRectY+realCheckX -2, clearRectX+realCheckX-1,clearRectY+realCheckX+3,Color.black,2,1);
			Painter.drawLine(g,clearRectX+realCheckX-1,clearRectY+realCheckX+3, clearRectX+realCheckWidth-3,clearRectY+realCheckX-4,Color.black,2,1);
		}
	}
	if(isSelected)
	   Painter.drawText(g, r, 1, text, font, textColor, isBold, isItalic, isUnderline, 1 );
	else
	   Painter.drawText(g, r, 1, text, font, textColor, isBold, isItalic, isUnderline, 1 );
  }

  /**
   * Follows the same layout as paintCheckbox: the field is filled and patterned, a 10x10 circle is
   * drawn at (clearRectX, clearRectY) with an optional dot, and the label is drawn at (textX,
   * textY).
   */
  public static void paintRadio(Graphics g, String text, Font font, int x, int y, int width, int height,
				int clearRectX, int clearRectY, int textX, int textY, boolean isSelected, Color fillColor, Color textColor,
				boolean isBold, boolean isItalic, boolean isUnderline, boolean drawRadio, Color patternColor, int pattern)
  {
    int realRadioWidth = 10;
    int realRadioHeight = 10;
	int realCheckX = 5;

    // As in paintCheckbox, a null text is replaced by "" because getBounds needs a non-null string.
    if(text == null)
	    text = "";
    int h = (int)getBounds(text, font).getHeight();
	int w = (int)getBounds(text, font).getWidth();
	Rectangle r = new Rectangle(textX,textY, w,h);

	Rectangle field = new Rectangle(x, y, width, height);

    g.setColor( fillColor == null ? Color.white : fillColor );
    g.fillRect(x,y,width,height);
    Rectangle fildRect=new Rectangle(x, y, width, height);
	drawPattern(g,fildRect,patternColor,pattern);

	// Both states draw a tinted ring two pixels larger than the circle and then an inner disc.
	// When selected, the ring starts one pixel further left and the disc is tinted instead of
	// white.
	if(isSelected) {
	    g.setColor(new Color(255, 225, 139));
		g.fillOval(clearRectX-1,clearRectY-1,realRadioWidth+2,realRadioHeight+2);
		g.setColor(new Color(255, 242, 198));
		g.fillOval(clearRectX+1,clearRectY, realRadioWidth, realRadioHeight);
	}
	else {
	       	g.setColor(new Color(255, 225, 139));
	    g.fillOval(clearRectX,clearRectY-1,realRadioWidth+2,realRadioHeight+2);
	    g.setColor(Color.white);
	    g.fillOval(clearRectX+1,clearRectY, realRadioWidth, realRadioHeight);
	}

	g.setColor(Color.black);
    // The arc starts at 30° and sweeps 200° counter-clockwise, so the dark outline covers the
    // upper and left part of the circle.
    g.drawArc(clearRectX, clearRectY, realRadioWidth, realRadioHeight, 30, 200);

	// The 4x4 dot is centred horizontally on the circle (clearRectX+3). Vertically it is centred
	// on the whole field through y+height/2, not on clearRectY.
	if(drawRadio)
		g.fillOval(clearRectX+realRadioWidth/2-2,y+height/2-2,4, 4);

	g.setColor(textColor);
	if(isSelected)
	   Painter.drawText(g, r, 1, text, font, textColor, isBold, isItalic, isUnderline, 1 );
	else
	   Painter.drawText(g, r, 1, text, font, textColor, isBold, isItalic, isUnderline, 1 );
  }



  /**
   * Overload that uses black as the font colour.
   */
  public static void paintList(Graphics g, Vector content, int focusElement, Font font, int x, int y, int width, int height,
  			boolean focused, Color fillColor, Vector selection)
  {
	  paintList (g, content, focusElement, font, x, y, width, height, focused, Color.black, fillColor, selection);
  }


  /**
   * Draws a sunken box and then one row per element of content, 16 pixels apart, until the next
   * row would not fit. If rows are left over, it draws a scroll bar whose form depends on the
   * height. Elements of content must be Strings.
   */
  public static void paintList(Graphics g,Vector content, int focusElement, Font font, int x, int y, int width, int height,
  				boolean focused, Color fontColor, Color fillColor, Vector selection)
  {
     // The scroll bar sits 12 pixels in from the right edge and is 10 wide. Rows start 4 pixels
     // below the top and are 16 pixels apart.
     int scrbarX = x + width - 12, scrbarY = y + 3, scrbarWidth = 10, scrbarHeight = height - 3, scrbarSideGap = 1, posY = y + 4, cellHeight = 16;
  	 Color stringColor;
     Vector boxContent = content;
     Rectangle r;
	 if (focused)
	 	g.setColor (Color.white);
	 else
	 	g.setColor( fillColor == null ? Color.white : fillColor );

     g.fillRect(x, y, width, height);
     drawSunkenBorder (g, 2, new Rectangle(x, y, width, height));

     // to output list content row-by-row
     String[] choicesArray = new String[boxContent.size()];
     int i;
     for(i = 0; i < boxContent.size(); i++)
     {
		r = new Rectangle (x + 2, posY, width, height);
		// A row is drawn only while posY+11 stays below the bottom edge. With a height of 50, rows
		// start at y+4, y+20 and y+36, and a fourth row at y+52 stops the loop with i = 3.
		if ((posY + 11) >= y + height)
			break;

		choicesArray[i] = (String)boxContent.get(i);

		// The highlight is drawn only when selection is non-null and the row index equals
		// focusElement; the contents of selection are never read.
		if (selection != null)
			if (focusElement == i)
				fillHighlight (g, SystemColor.textHighlight, r, cellHeight);

		stringColor = fontColor;


		// When the list is focused, every row uses a fixed tint and ignores fontColor.
		if (focused)
			Painter.drawText(g, r, 1,choicesArray[i], font,new Color(201, 165, 92), false, false, false, 1 );
	    else
	    	Painter.drawText(g, r, 1,choicesArray[i], font,stringColor, false, false, false, 1 );

		posY += cellHeight;
     }

	// not all rows fit: draw the scroll bar
	if(i != boxContent.size())
	{
		// Heights from 6 to 10 draw a single button face with both arrows. Heights of 5 or less
		// draw the face and top edge with no arrows. Heights from 11 to 25 split the face at its
		// middle with an arrow in each half. Taller lists draw a white track with 8-pixel faces at
		// the top and bottom.
		if(height>5&&height<=10)
		{
			drawButtonFace(x + width - 12, y + 3, 10, height-5,g);
			g.setColor(Color.black);
			g.drawLine(x + width - 12, y+2, x + width - 12 + 11, y+2 );
			g.drawLine(x + width - 12+ 11, y+2, x + width - 12 + 11, y+1 );
			g.fillPolygon(new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int [] {scrbarY + scrbarHeight / 4 + scrbarSideGap - 1, scrbarY + scrbarHeight / 4 + scrbarSideGap - 1, scrbarY + scrbarHeight / 4 - scrbarSideGap - 2}, 3);
			g.fillPolygon (new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int [] {scrbarY + scrbarHeight * 3 / 4 - scrbarSideGap, scrbarY + scrbarHeight * 3 / 4 - scrbarSideGap, scrbarY + scrbarHeight * 3 / 4 + scrbarSideGap}, 3);
			}
		else if(height<=5){
		drawButtonFace(x + width - 12, y + 3, 10, height-5,g);
			g.setColor(Color.black);
			g.drawLine(x + width - 12, y+2, x + width - 12 + 11, y+2 );
			g.drawLine(x + width - 12+ 11, y+2, x + width - 12 + 11, y+1 );
		}
		else if(height>10&&height<=25){
			drawButtonFace(x + width - 12, y + 3, 10, height-5,g);
			g.setColor(Color.white);
			g.drawLine(scrbarX, scrbarY + scrbarHeight /2-1, scrbarX + 11, scrbarY + scrbarHeight /2-1);
			g.setColor(Color.black);
			g.drawLine(scrbarX, scrbarY + scrbarHeight /2-2, scrbarX + 11, scrbarY + scrbarHeight /2-2);
			g.drawLine(scrbarX + 11, scrbarY + scrbarHeight/2-2, scrbarX + 11, y+1 );

			g.setColor(Color.black);
			g.fillPolygon(new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int [] {scrbarY + scrbarHeight / 4 + scrbarSideGap - 1, scrbarY + scrbarHeight / 4 + scrbarSideGap - 1, scrbarY + scrbarHeight / 4 - scrbarSideGap - 2}, 3);
			g.fillPolygon (new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int [] {scrbarY + scrbarHeight * 3 / 4 - scrbarSideGap, scrbarY + scrbarHeight * 3 / 4 - scrbarSideGap, scrbarY + scrbarHeight * 3 / 4 + scrbarSideGap}, 3);
		}
		else if(height>25)
		{
			// In the tall form, the first triangle points up (its apex has the smaller y) near the
			// top face, and the second points down near the bottom face.
			g.setColor(Color.white);
			g.fillRect(scrbarX-1,scrbarY,scrbarWidth+4, height -5);
			drawButtonFace(scrbarX, scrbarY,  scrbarWidth, 8, g);
			drawButtonFace(scrbarX, scrbarY + scrbarHeight- 10,  scrbarWidth, 8, g);
			g.setColor(Color.black);
			g.fillPolygon(new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int[]{scrbarY + 4 + scrbarSideGap, scrbarY + 4 + scrbarSideGap, scrbarY + 4 - scrbarSideGap}, 3);
			g.fillPolygon(new int [] {scrbarX + scrbarWidth / 2 - scrbarSideGap * 2, scrbarX + scrbarWidth / 2 + scrbarSideGap * 2, scrbarX + scrbarWidth / 2}, new int[]{scrbarY + scrbarHeight - 5 - scrbarSideGap, scrbarY + scrbarHeight - 5 - scrbarSideGap, scrbarY + scrbarHeight - 5 + scrbarSideGap}, 3);
	  }
	}
  } /* end:paintList() */

  // fills the background of a list row, keeping the current color
  private static void fillHighlight(Graphics g, Color color, Rectangle r, int cellHeight)
  {
	  // Restores the Graphics colour afterwards, so the highlight does not change the colour used
	  // by the caller's later drawing.
	  Color oldColor = g.getColor();
	  g.setColor(color);
	  g.fillRect(r.x, r.y, r.width, 16);
	  g.setColor(oldColor);
  }

	/**
	 * Overload that draws the text in black.
	 */
	public static void paintDropdown(Graphics g, String strText, Font font, int x, int y, int width, int height,
					 boolean focused, Color fillColor)
	{
		paintDropdown(g, strText, font, x, y, width, height, focused, fillColor, Color.black);
	}

	public static void paintDropdown(Graphics g, String strText, Font font, int x, int y, int width, int height,
					 boolean focused, Color fillColor, Color textColor)
	{
		String text;
		// A null or empty text is traced and drawn as an empty string.
		if(strText != null && !strText.equals(""))
		{
			text = strText;
		}
		else
		{
			if (JRLog.isTrace(3))
				JRLog.trace (3, 3300016);
			text = "";
		}
		int border = 2;
		int gap = 0;
		// The arrow button is square, as wide as the field is high minus the border. For height 20
		// it sits at (x+width-20, y+2) and is 18x16; arrowSize is 3, so the arrow is 12 wide and 6
		// tall, centred in the button.
		int buttonX = x + width - (height - gap);
		int buttonY = y + gap + border;
		int buttonWidth = height - 2 * gap - border;
		int buttonHeight = height - 2 * gap - 2 * border;
		int arrowSize = buttonHeight / 5;

		g.setColor( fillColor == null ? Color.white : fillColor );
		g.fillRect(x, y, width, height);
		drawSunkenBorder(g, border, new Rectangle(x, y, width, height));
		drawButtonFace(buttonX, buttonY, buttonWidth, buttonHeight, g);

		if(focused)
			g.setColor(new Color(201, 165, 92));
		else
			g.setColor(Color.black);
		// arrow pointing down
		g.fillPolygon(new int [] {buttonX + buttonWidth / 2 - arrowSize * 2, buttonX + buttonWidth / 2 + arrowSize * 2, buttonX + buttonWidth / 2},
				new int [] {buttonY + buttonHeight / 2 - arrowSize, buttonY + buttonHeight / 2 - arrowSize, buttonY + buttonHeight / 2 + arrowSize}, 3);

		// The text area is the space left of the button: 2 pixels in from each edge and
		// buttonWidth narrower.
		Rectangle r = new Rectangle(x + border, y + border, width - 2 * border - buttonWidth - 2 * gap, height - 2 * border);
		// The text is clipped to the width of the text area before drawing, so long values never
		// run under the button.
		String clipped = TextBreaker.clipString(text, font, 0, width - 2 * border - buttonWidth - 2 * gap, true);
		if(focused)
			Painter.drawText(g, r, 1, clipped, font, new Color(201, 165, 92), false, false, false, 4 );
		else
			Painter.drawText(g, r, 1, clipped, font, textColor, false, false, false, 4 );
	}

	/**
	 * When graph is already a Graphics2D it is returned unchanged. Otherwise the result draws into
	 * a new transparent ABGR image of r.width × r.height.
	 */
	public static Graphics2D convertGraphicsToGraphics2D (Graphics graph, Rectangle r, BufferedImage bm){
		Graphics2D gr2d = null;
		BufferedImage creatMap = null;
		try {
			gr2d = (Graphics2D)graph;
		} catch (ClassCastException e){
			//convert to 2D
			creatMap = new BufferedImage (r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
			gr2d = (Graphics2D)creatMap.getGraphics();
		}
		return gr2d;
	}

	/**
	 * Returns null when graph is already a Graphics2D, and otherwise a new blank ABGR image the
	 * size of r. A null result therefore tells the caller it can draw on graph directly.
	 */
	public static BufferedImage convertGraphicsToGraphics2D (Graphics graph, Rectangle r)
	{
		BufferedImage creatMap = null;
		try
		{
			Graphics2D gr2d = (Graphics2D)graph;
		} catch (ClassCastException e){
			// the graphics passed in is not 2D: create an image to paint on
			creatMap = new BufferedImage (r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
		}
		return creatMap;
	}

	/**
	 * Measures with anti-aliasing off and fractional metrics on, using the font's own transform.
	 * Only width and height are returned; the origin is always (0, 0), so the baseline offset of
	 * the string bounds is dropped.
	 */
	public static Rectangle2D getBounds( String strText, Font font){

		Rectangle2D.Float bounds = null;
		Rectangle2D rec = font.getStringBounds(strText, new FontRenderContext(font.getTransform(), false, true));
      bounds = new Rectangle2D.Float(0, 0, (float)rec.getWidth(), (float)rec.getHeight());
	    return bounds;
	}

	/**
	 * With pureJava true, the width comes from string bounds measured with fractional metrics and
	 * the height from toolkit FontMetrics. Otherwise both come from FontMetrics, and a JFont
	 * supplies its own metrics instead of the toolkit's.
	 */
	public static Rectangle2D getBounds( String strText, Font font, boolean pureJava){
		Rectangle2D.Float bounds = null;
		if(pureJava)
		{
	    	Rectangle2D rec = font.getStringBounds(strText, new FontRenderContext(font.getTransform(), false, pureJava));
		    bounds = new Rectangle2D.Float(0, 0, (float)rec.getWidth(), TextBreaker.getDefaultToolkit().getFontMetrics( font ).getHeight());
		}
		else
		{	
			FontMetrics fm;

			if( font instanceof JFont )
				fm = ((JFont)font).getFontMetrics();
			else
				fm = TextBreaker.getDefaultToolkit().getFontMetrics( font );
				
		    bounds = new Rectangle2D.Float(0, 0, fm.stringWidth( strText ), fm.getHeight());
		}
	    return bounds;
	}

	/**
	 * Turns tabs, carriage returns and line feeds into spaces without changing the length:
	 * "a\tb\r\nc" becomes "a b  c", where CRLF becomes two spaces. text must not be null.
	 */
	public static String convertTextForTextArea(String text)
	{
		char tabChar = '\t', carriageChar = '\r', enterChar = '\n', spaceChar = ' ';
		text = text.replace(tabChar, spaceChar);
		text = text.replace(carriageChar, spaceChar);
		text = text.replace(enterChar, spaceChar);
		return text;
	}

	/**
	 * Blends each RGB channel toward white for a positive percent or toward black for a negative
	 * one, keeping alpha. A null colour gives null.
	 */
	public static Color highlight( final Color color, int percent )
	{
		if( color != null )
		{
			int v = color.getRGB();
			int a = color.getAlpha();

			int r = ( v >> 16 ) & 0xff;
			int g = ( v >> 8 ) & 0xff;
			int b = v & 0xff;

			// f0 picks the blend target: 1 for white (255) and 0 for black. f1 is the weight. A
			// channel of 100 gives (100·50+255·50)/100 = 177 at 50%, and 100·70/100 = 70 at -30%;
			// integer division truncates.
			int f0 = percent >= 0 ? 1 : 0;
			int f1 = Math.abs( percent );

			// Percent is not clamped: values above 100 or below -100 produce channels outside
			// 0..255, which the Color constructor rejects.
			r = ( r * ( 100 - f1 ) + f0 * 255 * f1 ) / 100;
			g = ( g * ( 100 - f1 ) + f0 * 255 * f1 ) / 100;
			b = ( b * ( 100 - f1 ) + f0 * 255 * f1 ) / 100;
			Color newColor = new Color( r, g, b, a );
			return( newColor );
		}
		return( null );
	}

	/**
	 * Paints a sunken, patterned box and then each String in content as its own line. Each line's
	 * baseline sits one measured text height below the previous one, starting from the top border.
	 */
	public static void paintTextArea(Graphics g, String text, Vector content, Font font, Color color, int x, int y,
					 int width, int height, Color fillColor, Color patternColor, int pattern)
  {
	int [][]points = new int[content.size()][2];
	g.setColor( fillColor == null ? Color.white : fillColor );
    g.fillRect(x,y,width,height);
	Rectangle r = new Rectangle(x, y, width, height);
	drawSunkenBorder (g, TEXTAREA_BORDER, r);
	drawPattern(g,r,patternColor,pattern);
	g.setFont(font);
    g.setColor(color);

    // Every line starts TEXTAREA_BORDER pixels in from x; content elements must be Strings.
    for (int i=0; i < content.size(); i++) {
      points[i][0] = TEXTAREA_BORDER + x;
		if (i == 0)
			points[i][1] = (int)(TEXTAREA_BORDER + y +getBounds((String)content.get(i), font).getHeight());
		else
			points[i][1] = (int)(points[i-1][1]+getBounds((String)content.get(i), font).getHeight());
      Painter.drawText(g,(String)content.get(i), points[i][0], points[i][1] );
    } /* end:for (i=0; i < content.size(); i++) */
  }

  // darker top and left edges, lighter bottom and right edges
  private static void drawSunkenBorder(Graphics g, int dx, Rectangle r) {
		// Draws dx nested one-pixel lines per side: the top and left in a colour darkened by 30%,
		// then the bottom and right lightened by 50%. Because the light sides are drawn last, they
		// cover the shared corners.
		Color currentColor =new Color( Integer.parseInt("808080",16));
    int dxDown = -30;
    int dxUp = 50;
    int i;

	  g.setColor(highlight( currentColor, dxDown ));

	  // Line i is inset by i pixels on both ends, so each ring is shorter, which forms the bevel
	  // corners.
	  for (i=0; i<dx; i++)
		g.drawLine(i+r.x, i+r.y, r.x+r.width-i-1, i+r.y);

	  for (i=0; i<dx; i++)
		g.drawLine(i+r.x, i+r.y, i+r.x, r.y+r.height-i-1);

      g.setColor(highlight( currentColor, dxUp ));

    for (i=0; i<dx; i++) {
      g.drawLine(i+r.x, r.y+r.height-1-i, r.x+r.width-i-1, r.y+r.height-1-i);
    }

    for (i=0; i<dx; i++) {
      g.drawLine(r.x+r.width-1-i, i+r.y, r.x+r.width-1-i, r.y+r.height-1-i);
    }
  }

	// lighter top and left edges, darker bottom and right edges
	private static void drawRaisedBorder(Graphics g, int dx, Rectangle r)
	{

		// The colours are the reverse of drawSunkenBorder: the top and left are lightened by 50%
		// and the bottom and right darkened by 30%, which gives a raised look.
		Color currentColor =new Color( Integer.parseInt("808080",16));

		int dxDown = -30;
		int i;

		g.setColor(highlight( currentColor, 50 ));
		for (i=0; i<dx; i++)
		    g.drawLine(i+r.x, i+r.y, r.x+r.width-i-1, i+r.y);
		for (i=0; i<dx; i++)
		    g.drawLine(i+r.x, i+r.y, i+r.x, r.y+r.height-i-1);
		g.setColor(highlight( currentColor, dxDown ));

		for (i=0; i<dx; i++) {
		    g.drawLine(i+r.x, r.y+r.height-1-i, r.x+r.width-i-1, r.y+r.height-1-i);
		}
		for (i=0; i<dx; i++) {
		  g.drawLine(r.x+r.width-1-i, i+r.y, r.x+r.width-1-i, r.y+r.height-1-i);
		}
	}

	/**
	 * Blocks the calling thread until the image has finished loading or failed; a null image
	 * returns at once. If the thread is interrupted, the stack trace is printed and the method
	 * returns before loading completes.
	 */
	public static void waitImage(Image img)
	{
	    // MediaTracker needs a component, so an empty Container is made for each call just to
	    // satisfy that.
	    MediaTracker hTracker = new MediaTracker(new Container());
	    if(img != null)
		{
	    	hTracker.addImage(img, 0);
		      try{
				hTracker.waitForID(0);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
	    }
	}

	/** Returns the font for the given family, style and size, cached by these values.
     */
     public static Font getFont(String strFamily, int attr, float size)
     {
        // Sizes are truncated to tenths in the key: family "Serif", style 1 and size 10.5 give the
        // key "Serif1105", and 10.54 maps to the same key.
        Font font = null;
        StringBuffer buf = new StringBuffer();
        buf.append(strFamily);
        buf.append(attr);
        // size in tenths as int
        buf.append((int)(10 * size));

        String key = buf.toString();
        font = (Font)fontCache.get(key);
        // A null from FontSets is still stored, but get returns null for it too, so that lookup
        // runs again on every call.
        if(font == null) {
            font = FontSets.getFont(strFamily, attr, size);
            fontCache.put(key, font);
        }
        return font;
     }
}
