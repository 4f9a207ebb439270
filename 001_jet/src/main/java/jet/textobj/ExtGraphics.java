/*
 * Wraps an AWT Graphics used for the screen together with a second buffer Graphics, and draws on
 * the screen Graphics after subtracting offsetX/offsetY from the caller's virtual coordinates.
 * Colour, font, paint mode and font metrics pass straight through to the screen Graphics. The
 * buffer Graphics is only stored and handed back through getBufGraphics. setOff changes the offset
 * used by every later call. The patterned drawLine builds thick solid, dashed, dotted and dash-dot
 * lines out of fillRect, fillOval and the one-pixel drawLine, so each piece is shifted by the
 * offset inside those calls.
 */
package jet.textobj;

import guitools.Painter2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

/** 画面用とバッファ用の２種類のGraphicsをまとめるクラス。
 *  オフセットを差し引いて描画し、dashやdot線の描画も行う。<br> */
public class ExtGraphics
{
	/** 画面に描画するためのGraphics。 */
	Graphics g;
	/** バッファに描画するためのGraphics。 */
	Graphics bufGraphics;
	/** Offset of x and y for virtual right-bottom window. */
	int offsetX = 0, offsetY = 0;

	/**
	 * offX and offY are subtracted from the coordinates of the shifted drawing calls, so 0,0 draws
	 * in the screen Graphics' own coordinates.
	 */
	public ExtGraphics(Graphics g, Graphics bufGraphics, int offX, int offY)
	{
		this.g = g;
		this.bufGraphics = bufGraphics;
		offsetX = offX;
		offsetY = offY;
	}
	
	/** get Graphics for UI component. */
	public Graphics getGraphics()
	{
		return g;
	}
	
	/** get Graphics for memory region. */
	public Graphics getBufGraphics()
	{
		return bufGraphics;
	}
	
	public void setOff(int offX, int offY)
	{
		offsetX = offX;
		offsetY = offY;
	}

	/** virtual offset of x for right-bottom window. */
	public int getOffX()
	{
		return offsetX;
	}

	/** virtual offset of y for right-bottom window. */
	public int getOffY()
	{
		return offsetY;
	}
	
	/**
	 * Moves only the screen Graphics origin; offsetX/offsetY are left as they are, so the
	 * translation and the offset shift both apply to later drawing.
	 */
	public void translate(int x, int y)
	{
		g.translate(x, y);
	}

	public Color getColor()
	{
		return g.getColor();
	}
	
	public void setColor(Color color)
	{
		g.setColor(color);
	}

	/**
	 * Sets the paint mode of the graphics context to overwrite the
	 * destination pixels with the current color.
	 */
	public void setPaintMode() {
	    g.setPaintMode();
	}

	/**
	 * Sets the paint mode of the graphics context to alternate between this
	 * graphics context's current color and the new specified color.
	 * This specifies that logical pixel operations are performed in the
	 * XOR mode, which alternates pixels between the current color and
	 * a specified XOR color.
	 * <p>
	 * When drawing operations are performed, pixels which are the
	 * current color are changed to the specified color, and vice versa.
	 * <p>
	 * Pixels that are of colors other than those two colors are changed
	 * in an unpredictable but reversible manner; if the same figure is
	 * drawn twice, then all pixels are restored to their original values.
	 * A SystemColor is converted to a plain Color first.
	 * @param     c the XOR alternate color
	 */
	public void setXORMode(Color c)
	{
		if ( c instanceof SystemColor)
			c = new Color( c.getRGB());
		
		g.setXORMode( c);
	}

	public Font getFont()
	{
		return g.getFont();
	}

	public void setFont( Font font)
	{
		g.setFont( font);
	}
	
	public FontMetrics getFontMetrics()
	{
		return g.getFontMetrics();
	}
	
	public FontMetrics getFontMetrics( Font fnt)
	{
		return g.getFontMetrics( fnt);
	}
	
	public Rectangle getClipBounds()
	{
		// Adding the offset undoes the subtraction done when drawing, so the rectangle comes back
		// in the caller's virtual coordinates: with offset 100,50 a device clip at 0,0 is reported
		// at 100,50.
		Rectangle rc = g.getClipBounds();
		rc.x += offsetX;
		rc.y += offsetY;
		return rc;
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		// One-pixel line, the primitive that the patterned drawLine uses for diagonal strokes;
		// both endpoints are shifted by the offset.
		g.drawLine( x1-offsetX, y1-offsetY, x2-offsetX, y2-offsetY);
	}

	boolean isDescending( int x1, int y1, int x2, int y2) 
	{
		// True when x and y change in opposite directions: (10,0)-(0,5) gives true, (0,0)-(10,5)
		// gives false, and a line with equal x or equal y gives false.
		return (x1>x2)&&(y1<y2) || (x1<x2)&&(y1>y2);
	}

	/**
	 * Values for the linetype argument of the patterned drawLine.
	 */
	public static final int NORMAL_LINE	= 0;	/** 通常線。 */
	public static final int SOLID_LINE	= 1;	/** 実線。 */
	public static final int DASH_LINE	= 2;	/** 破線。 */
	public static final int DOT_LINE	= 3;	/** 点線。 */
	public static final int DASHDOT_LINE= 4;	/** 一点鎖線。 */

	/**
	 * Dash length and gap, in pixels, shared by the dash, dot and dash-dot patterns.
	 */
	public static final int LENGTH = 10;
	public static final int INTERVAL = 5;

	/**
	 * Draws a line of the given thickness and pattern. NORMAL_LINE and unknown linetype values
	 * draw nothing.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int thickness, int linetype)
	{
		boolean isH = false;
		boolean isV = false;
		// Inclusive pixel extents: (0,0)-(99,2) gives width 100 and height 3.
		int width = Math.abs( x1 - x2) + 1;
		int height = Math.abs( y1 - y2) + 1;
		// A line counts as horizontal when it is wider than tall and no taller than thickness;
		// with thickness 3 the example above is horizontal. When width equals height, neither flag
		// is set and the diagonal branches run.
		if ( (width > height) && (height <= thickness))
			isH = true;
		else if ( (width < height) && (width <= thickness))
			isV = true;
						
		switch ( linetype)
		{
		case NORMAL_LINE:
			break;

		case SOLID_LINE:
			if ( isH || isV)
			{
				// A horizontal or vertical solid line is filled as one width-by-height rectangle.
				fillRect( x1, y1, width, height);
				break;
			}

			if ( isDescending( x1, y1, x2, y2))
			{
				// A diagonal is thickened by drawing thickness parallel one-pixel lines. Here the
				// endpoints are placed inside a width-by-height box from 0, not from x1/y1.
				for ( int i0=0; i0<thickness; i0++)
				{
					// The shift sequence over i0 = 0,1,2,3,4 gives offsets 0, -1, +1, -2, +2, so
					// the extra lines grow out alternately on both sides of the centre line.
					int shift = i0/2;
					if ( i0%2 == 1)
					{
						shift ++;
						drawLine( x1, height-1-shift, 
							width-1-shift, 0);
					}
					else
					{
						drawLine( shift, height-1, 
							width-1, shift);
					}
				}
			}
			else
			{
				for ( int i0=0; i0<thickness; i0++)
				{
					int shift = i0/2;
					if ( i0%2 == 1)
					{
						shift ++;
						drawLine( shift, y1, 
							width-1, height-1-shift);
					}
					else
					{
						drawLine( x1, shift, 
							width-1-shift, height-1);
					}
				}
			}
			break;

		case DASH_LINE:
			// Each dash is 10 px and a new dash starts every 15 px: 0-10, 15-25, 30-40, and so on.
			int LINE = LENGTH;
			int SPACE = LENGTH + INTERVAL;

			if ( isV)
			{
				// Dashes are laid along y from 0 up to height and are not clipped, so the last
				// dash can run up to LINE-1 px past the end.
				for ( int j=0; j<height; j+=SPACE)
					fillRect( x1, j, width, LINE);
				break;
			}
			if ( isH)
			{
				for ( int i=0; i<width; i+=SPACE)
					fillRect( i, y1, LINE, height);
				break;
			}

			if ( isDescending( x1, y1, x2, y2))
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
					{
						// y is interpolated in integer arithmetic and flipped from height: width
						// 100, height 50, x 30 gives y1b = 50-15 = 35 and y2b = 50-20 = 30.
						int y1b = height - x*height/width;
						int y2b = height - (x+LINE)*height/width;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x-shift, y1b-shift, 
									x+LINE-shift, y2b-shift);
							}
							else
							{
								drawLine( x+shift, y1b+shift, 
									x+LINE+shift, y2b+shift);
							}
						}
					} 
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
					{
						int x1b = y*width/height;
						int x2b = (y+LINE)*width/height;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x1b-shift, height-y-shift, 
									x2b-shift, height-y-LINE-shift);
							}
							else
							{
								drawLine( x1b+shift, height-y+shift, 
									x2b+shift, height-y-LINE+shift);
							}
						}
					}
				}
			}
			else
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
					{
						// Same interpolation without the flip: width 100, height 50, x 30 gives
						// y1b 15 and y2b 20.
						int y1b = x*height/width;
						int y2b = (x+LINE)*height/width;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x-shift, y1b-shift, 
									x+LINE-shift, y2b-shift);
							}
							else
							{
								drawLine( x+shift, y1b+shift, 
									x+LINE+shift, y2b+shift);
							}
						}

					} 
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
					{
						int x1b = y*width/height;
						int x2b = (y+LINE)*width/height;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x1b-shift, y-shift, 
									x2b-shift, y+LINE-shift);
							}
							else
							{
								drawLine( x1b+shift, y+shift, 
									x2b+shift, y+LINE+shift);
							}
						}
					}
				}
			}
			break;

		case DOT_LINE:
			// Dot diameter equals thickness and dots repeat every thickness+5 px: thickness 3
			// places dots at 0, 8, 16.
			int DIAM = thickness;
			SPACE = DIAM + INTERVAL;

			if ( isV)
			{
				// On an axis line the dot diameter is the line's short side, not thickness.
				for ( int j=0; j<height; j+=SPACE)
					fillOval( x1, j, width, width);
				break;
			}
			if ( isH)
			{
				for ( int i=0; i<width; i+=SPACE)
					fillOval( i, y1, height, height);
				break;
			}
			// 斜めの点線
			if ( isDescending( x1, y1, x2, y2))
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
					{
						fillOval( x,
								height - x*height/width, 
								thickness, thickness);
					} 
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
					{
						fillOval(  y*width/height, height-y,
							thickness, thickness);
					} 
				}
			}
			else
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
						fillOval( x, x*height/width, thickness, thickness);
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
						fillOval( y*width/height, y, thickness, thickness);
				}
			}
			break;

		case DASHDOT_LINE:		// 一点鎖線
			LINE = LENGTH;
			// Period holds a dash, a gap, a dot and a second gap: thickness 2 gives 10+2+10 = 22,
			// with the dash at 0-10 and the dot starting at 15.
			SPACE = LENGTH + thickness + INTERVAL*2;

			if ( isV)
			{
				for ( int j=0; j<height; j+=SPACE)
				{
					fillRect( x1, j, width, LINE);           // 線
					fillOval( x1, j+LINE+INTERVAL, width, width);	// 丸
				}
				break;
			}
			if ( isH)
			{
				for ( int i=0; i<width; i+=SPACE)
				{
					fillRect( i, y1, LINE, height);
					fillOval( i+LINE+INTERVAL, y1, height, height);
				}
				break;
			}

			// 斜めの一点鎖線
			if ( isDescending( x1, y1, x2, y2))
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
					{
						int y1b = height - x*height/width;
						int y2b = height - (x+LINE)*height/width;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x-shift, y1b-shift, 
									x+LINE-shift, y2b-shift);
							}
							else
							{
								drawLine( x+shift, y1b+shift, 
									x+LINE+shift, y2b+shift);
							}
						}
						// The dot sits INTERVAL px past the end of the dash, with its y
						// interpolated on the same flipped line.
						fillOval( x+LINE+INTERVAL, 
									height - (x+LINE+INTERVAL+thickness)*height/width,
									thickness, thickness);
					} 
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
					{
						int x1b = y*width/height;
						int x2b = (y+LINE)*width/height;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x1b-shift, height-y-shift, 
									x2b-shift, height-y-LINE-shift);
							}
							else
							{
								drawLine( x1b+shift, height-y+shift, 
									x2b+shift, height-y-LINE+shift);
							}
						}
						fillOval( (y+LINE+INTERVAL)*width/height, 
									height - (y+LINE+INTERVAL+thickness),
									thickness, thickness);
					}
				}
			}
			else
			{
				if ( width > height)
				{
					for ( int x=0; x<width; x+=SPACE)
					{
						int y1b = x*height/width;
						int y2b = (x+LINE)*height/width;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x-shift, y1b-shift, 
									x+LINE-shift, y2b-shift);
							}
							else
							{
								drawLine( x+shift, y1b+shift, 
									x+LINE+shift, y2b+shift);
							}
						}
						fillOval( x+LINE+INTERVAL, 
									(x+LINE+INTERVAL-thickness)*height/width,
									thickness, thickness);
					} 
				}
				else
				{
					for ( int y=0; y<height; y+=SPACE)
					{
						int x1b = y*width/height;
						int x2b = (y+LINE)*width/height;
						for ( int i0=0; i0<thickness; i0++)
						{
							int shift = i0/2;
							if ( i0%2 == 1)
							{
								shift ++;
								drawLine( x1b-shift, y-shift, 
									x2b-shift, y+LINE-shift);
							}
							else
							{
								drawLine( x1b+shift, y+shift, 
									x2b+shift, y+LINE+shift);
							}
						}
						fillOval( (y+LINE+INTERVAL)*width/height, y+LINE+INTERVAL,
									thickness, thickness);
					}
				}
			}
			break;
		}
	}

	public void fillRect(int x, int y, int w, int h) {
	    // Defaults to shifting by the offset.
	    fillRect( x, y, w, h, true);
	}

	public void fillRect(int x, int y, int w, int h, boolean shift)
	{
		// With shift false the coordinates reach the screen Graphics unchanged, ignoring
		// offsetX/offsetY.
		if ( shift)
			g.fillRect( x-offsetX, y-offsetY, w, h);
		else
			g.fillRect( x, y, w, h);		// Paperを塗る時にはshiftしない
	}

	public void drawRect(int x, int y, int width, int height)
	{
		g.drawRect( x-offsetX, y-offsetY, width, height);
	}

	public void clearRect(int x, int y, int width, int height) {
	    clearRect( x, y, width, height, true);
	}
	
	public void clearRect(int x, int y, int width, int height, boolean shift)
	{
		// Same offset rule as fillRect.
		if ( shift)
			g.clearRect( x-offsetX, y-offsetY, width, height);
		else
			g.clearRect( x, y, width, height); // shiftしない
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		// Only the source corner is shifted; dx and dy are relative distances and pass through
		// unchanged.
		g.copyArea( x-offsetX, y-offsetY, width, height, dx, dy);
	}

	public void drawRoundRect(int x, int y, int w, int h, int w2, int h2)
	{
		g.drawRoundRect( x-offsetX, y-offsetY, w, h, w2, h2);
	}
	
	public void fillRoundRect(int x, int y, int w, int h, int w2, int h2)
	{
		g.fillRoundRect( x-offsetX, y-offsetY, w, h, w2, h2);
	}
	
	public void draw3DRect(int x, int y, int width, int height, boolean isRaised)
	{
		g.draw3DRect( x-offsetX, y-offsetY, width, height, isRaised);
	}

	public void fill3DRect(int x, int y, int width, int height, boolean isRaised)
	{
		g.fill3DRect( x-offsetX, y-offsetY, width, height, isRaised);
	}

	public void drawOval(int x, int y, int w, int h)
	{
		g.drawOval( x-offsetX, y-offsetY, w, h);
	}

	public void fillOval(int x, int y, int w, int h)
	{
		g.fillOval( x-offsetX, y-offsetY, w, h);
	}

	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
	{
		g.drawArc( x-offsetX, y-offsetY, w, h, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
	{
		g.fillArc( x-offsetX, y-offsetY, w, h, startAngle, arcAngle);
	}

	public void drawString(String str, int x, int y)
	{
		// Text goes through Painter2D.drawText with the screen Graphics, not g.drawString; only
		// the position is shifted.
		Painter2D.drawText( g, str, x-offsetX, y-offsetY);
	}

	public void drawChars(char data[], int offset, int length, int x, int y)
	{
		g.drawChars( data, offset, length, x-offsetX, y-offsetY);
	}
	
	public void drawBytes(byte data[], int offset, int length, int x, int y)
	{
		g.drawBytes( data, offset, length, x-offsetX, y-offsetY);
	}

	public boolean drawImage(Image image, int x, int y, ImageObserver observer)
	{
		return g.drawImage(image, x-offsetX, y-offsetY, observer);
	}

	public boolean drawImage(Image image, int x, int y, int width, int height, 
		ImageObserver observer)
	{
		return g.drawImage(image, x-offsetX, y-offsetY, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) 
	{
		return g.drawImage( img, x-offsetX, y-offsetY, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
		ImageObserver observer)
	{
		return g.drawImage(img, x-offsetX, y-offsetY, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, 
		int sx2, int sy2, ImageObserver observer)
	{
		// Destination corners are shifted; the source rectangle sx1..sy2 is in image pixels and
		// passes through unchanged.
		return g.drawImage(img, dx1-offsetX, dy1-offsetY, dx2-offsetX, dy2-offsetY, 
			sx1, sy1, sx2, sy2, observer);
	}

	public void dispose()
	{
		// Disposes only the screen Graphics; bufGraphics is not touched.
		g.dispose();
	}

	@Override
	public String toString()
	{
		return g.toString();
	}
}
