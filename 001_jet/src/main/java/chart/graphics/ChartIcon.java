/*
 * A small marker icon that is either one of nine vector shapes, chosen by an index into
 * BUILTINICON, or an image loaded from a file name or URL. An index equal to BUILTINICON.length
 * marks the icon as having no built-in shape. paintIcon draws the icon at a given point with its
 * fill pattern and pen. It can first draw a horizontal strike line across a stored width that
 * setStrikethrough keeps at three times the shape width. getPaintedIcon wraps the same drawing as
 * a Swing Icon.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class ChartIcon implements Cloneable
{
	/**
	 * The position of each name is the iconType value that paintIcon's switch cases 0 to 8 draw,
	 * so the order must stay in step with that switch.
	 */
	public static final String BUILTINICON[] = {"Rectangle", "Diamond",
		"Triangle Up", "Triangle Down", "Triangle Left",
		"Triangle Right", "Circle", "Cross1", "Cross2"};

	private static final String verticalAlignments[] = {"Top", "Center",
		"Bottom"};

	private static final String horizontalAlignments[] = {"Left", "Center",
		"Right"};

	/**
	 * This count also serves as the type value for an image icon or for no icon.
	 */
	public static final int NUMBUILTINICON = BUILTINICON.length;

	private int iconType; //type of icon
	private Dimension size; //width and height of icon
	private ChartFillPattern fillPattern;
	private ChartPenStyle penStyle;
	private String fileName;
	/**
	 * Cached pixels; paintIcon loads the image on demand when this is null and a file name is set.
	 */
	private BufferedImage image;
	/**
	 * While true, size.width holds three times the shape width.
	 */
	private boolean strikethrough = false;

	public ChartIcon()
	{
		iconType = BUILTINICON.length;
		size = new Dimension( 12, 12 );
	}

	public ChartIcon( int type )
	{
		iconType = type;
		size = new Dimension( 12, 12 );
	}

	public ChartIcon( int type, int width, int height )
	{
		iconType = type;
		size = new Dimension( width, height );
	}

	public ChartIcon( String s )
	{
		image = ChartGraphicsUtil.copyImage( s );
		iconType = BUILTINICON.length;
		size = new Dimension( 12, 12 );

		// If the load fails, this returns early, leaving the default size and no icon.
		if ( image == null )
		{
			return;
		}

		fileName = s;
		// On a successful load the icon takes the image's pixel dimensions.
		size = new Dimension( image.getWidth(), image.getHeight() );
		iconType = BUILTINICON.length;
	}

	/**
	 * dim is kept by reference, and the size setters change that same object; because b is stored
	 * without scaling, dim's width must already include the tripling when b is true.
	 */
	protected ChartIcon( int type, Dimension dim, String s,
						 ChartPenStyle ps, ChartFillPattern pp, boolean b )
	{
		iconType = type;
		size = dim;
		fileName = s;
		penStyle = ps; // Outline Color
		fillPattern = pp; //Fill Color
		strikethrough = b;

		// The other arguments are kept even if the load fails; paint retries the load.
		image = ChartGraphicsUtil.copyImage( s );

		if ( image == null )
		{
			return;
		}
	}

	public Object clone()
	{
		// Pen and fill are cloned, while the cached image is shared by reference with the copy.
		ChartPenStyle ps = null;
		ChartFillPattern pp = null;

		if ( penStyle != null )
		{
			ps = (ChartPenStyle)penStyle.clone();
		}

		if ( fillPattern != null )
		{
			pp = (ChartFillPattern)fillPattern.clone();
		}

		// fileName and image are copied. Strikethrough is set before width, so the copied
		// width is not tripled a second time.
		ChartIcon i = new ChartIcon();
		i.setColor( pp );
		i.setPen( ps );
		i.setIconFileName( getIconFileName() );
		i.image = image;
		i.setStrikethrough( getStrikethrough() );
		i.setIconWidth( getIconWidth() );
		i.setIconHeight( getIconHeight() );
		i.setIconStyle( getIconStyle() );

		return i;
	}

	/**
	 * @return boolean return true if there is no icon to be shown.
	 */
	public boolean isNoIcon()
	{
		// An icon counts as present if it has either a built-in shape index or a file name.
		return ( iconType == BUILTINICON.length && fileName == null );
	}

	public int getIconStyle()
	{
		return iconType;
	}

	public void setIconStyle( int style )
	{
		iconType = style;
	}

	public void setStrikethrough( boolean b )
	{
		// Tripling happens only on a false-to-true change and division only on true-to-false, so
		// repeated calls with the same value are harmless; e.g. 12 becomes 36 and back to 12, but
		// a width set to 10 while struck returns as 3.
		if ( b && !strikethrough )
		{
			size.width = ( size.width * 3 );
		}

		if ( !b && strikethrough )
		{
			size.width = ( size.width / 3 );
		}

		strikethrough = b;
	}

	public boolean getStrikethrough()
	{
		return strikethrough;
	}

	public void setColor( ChartFillPattern fp )
	{
		fillPattern = fp;
	}

	public ChartFillPattern getColor()
	{
		return fillPattern;
	}

	public void setPen( ChartPenStyle ps )
	{
		penStyle = ps;
	}

	public ChartPenStyle getPen()
	{
		return penStyle;
	}

	public String getIconFileName()
	{
		return fileName;
	}

	public void setIconFileName( String file )
	{
		fileName = file;
		iconType = BUILTINICON.length;
	}

	public int getIconType()
	{
		return iconType;
	}

	public void setIconType( int type )
	{
		iconType = type;
	}

	public int getIconHeight()
	{
		return size.height;
	}

	public void setIconHeight( int i )
	{
		size.height = i;
	}

	public int getIconWidth()
	{
		return size.width;
	}

	public void setIconWidth( int i )
	{
		size.width = i;
	}

	public void paintIcon( Graphics g, int x, int y )
	{
		if ( penStyle == null )
		{
			// The default blue pen is created on first paint and kept on the object.
			penStyle = new ChartPenStyle( new ChartColorPattern( Color.blue ) );
		}

		Graphics2D g2d = (Graphics2D)g;
		GeneralPath path = new GeneralPath();
		Shape s = null;

		//图标尺寸
		int width = size.width;
		int height = size.height;

		//如果需要加删除线
		if ( strikethrough )
		{
			//删除线
			path.moveTo( x, y + ( height / 2 ) - 1 );
			path.lineTo( x + width - 1, y + ( height / 2 ) - 1 );
			penStyle.draw( g2d, path );

			//创建新的path
			path = new GeneralPath();
			width /= 3;
			x += width;
		}

		//绘制图形
		switch ( iconType )
		{
			// Filled shapes are outlined only when not struck, so a struck shape shows only its
			// fill beside the line.
			case 0: //rectangle

				// Subtracting 1 keeps the outline within width by height pixels, since a stroked
				// rectangle covers one extra pixel.
				Rectangle r = new Rectangle( x, y, width - 1, height - 1 );

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, r );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, r );
				}

				break;

			case 1: //diamond

				path.moveTo( x + ( width / 2 ), y );
				path.lineTo( x + width, y + ( height / 2 ) );
				path.lineTo( x + ( width / 2 ), y + height );
				path.lineTo( x, y + ( height / 2 ) );
				path.closePath();

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, path );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, path );
				}

				break;

			case 2: //triangle up

				path.moveTo( x + ( width / 2 ) - 1, y );
				path.lineTo( x + width - 1, y + height - 1 );
				path.lineTo( x, y + height - 1 );
				path.closePath();

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, path );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, path );
				}

				break;

			case 3: //triangle down

				path.moveTo( x + ( width / 2 ) - 1, y + height - 1 );
				path.lineTo( x + width - 1, y );
				path.lineTo( x, y );
				path.closePath();

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, path );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, path );
				}

				break;

			case 4: //triangle left

				path.moveTo( x, y + ( height / 2 ) - 1 );
				path.lineTo( x + width - 1, y );
				path.lineTo( x + width - 1, y + height - 1 );
				path.closePath();

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, path );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, path );
				}

				break;

			case 5: //triangle right

				path.moveTo( x, y );
				path.lineTo( x, y + height - 1 );
				path.lineTo( x + width - 1, y + ( height / 2 ) - 1 );
				path.closePath();

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, path );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, path );
				}

				break;

			case 6: //circle

				Shape e = new Ellipse2D.Float( x, y, width - 2,
											   height - 2 );

				if ( fillPattern != null )
				{
					fillPattern.fill( g2d, e );
				}

				if ( !strikethrough )
				{
					penStyle.draw( g2d, e );
				}

				break;

			// The crosses have no fill and are stroked whether or not strikethrough is set.
			case 7: //cross 1

				path.moveTo( x + ( width / 2 ) - 1, y );
				path.lineTo( x + ( width / 2 ) - 1, y + height - 1 );
				path.moveTo( x, y + ( height / 2 ) - 1 );
				path.lineTo( x + width - 1, y + ( height / 2 ) - 1 );
				penStyle.draw( g2d, path );
				break;

			case 8: //cross 2

				path.moveTo( x, y );
				path.lineTo( x + width - 1, y + height - 1 );
				path.moveTo( x + width - 1, y );
				path.lineTo( x, y + height - 1 );
				penStyle.draw( g2d, path );
				break;

			// Every other type, including the BUILTINICON.length value, paints the image, and no
			// file name means nothing is drawn. A failed load leaves image null, so the next paint
			// tries again.
			default: //image

				if ( fileName == null || fileName.length() == 0 )
				{
					return;
				}

				if ( image == null )
				{
					image = ChartGraphicsUtil.copyImage( fileName );

					if ( image == null )
					{
						return;
					}
				}

				// The image is scaled to the current size; when struck, it is drawn into the
				// middle third.
				g.drawImage( image, x, y, width, height, null );

				if ( !strikethrough )
				{
					penStyle.draw( g2d, new Rectangle( x, y, width, height ) );
				}
		}
	}

	public static String[] getBuiltinIcons()
	{
		// These getters return the shared static arrays themselves, so changes made by a caller
		// affect every user.
		return BUILTINICON;
	}

	public static String[] getVAlignment()
	{
		return verticalAlignments;
	}

	public static String[] getHAlignment()
	{
		return horizontalAlignments;
	}

	public static ChartIcon getBuiltinIcon( String str )
	{
		// Matching is exact and case-sensitive; an unknown name returns null, and the found icon
		// gets the default 12x12 size.
		for ( int index = 0; index < BUILTINICON.length; index++ )
		{
			if ( str.equals( BUILTINICON[index] ) )
			{
				return new ChartIcon( index );
			}
		}

		return null;
	}

	public javax.swing.Icon getPaintedIcon()
	{
		// The wrapper reads this ChartIcon on every call, so later changes show up; it ignores the
		// component, and when struck the reported width includes the tripling.
		return new javax.swing.Icon()
		{
			public void paintIcon( Component c, Graphics g, int x, int y )
			{
				ChartIcon.this.paintIcon( g, x, y );
			}

			public int getIconWidth()
			{
				return ChartIcon.this.getIconWidth();
			}

			public int getIconHeight()
			{
				return ChartIcon.this.getIconHeight();
			}
		};
	}
}
