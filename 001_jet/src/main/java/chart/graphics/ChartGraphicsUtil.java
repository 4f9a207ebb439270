/*
 * Static helpers for deriving colors, loading images and drawing selection marks around chart
 * shapes. The color helpers compute a new Color from an input color by arithmetic on each channel.
 * The image loaders turn a file name, File, URL or AWT Image into a BufferedImage and return null
 * on failure. Selection drawing has two entry points: drawHighlightBorder frames a rectangle, and
 * drawSelectedShape places handles according to the shape's class. All handles go through
 * drawHandle, which restores the graphics color it changes.
 */
package chart.graphics;

import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * 图形处理的工具方法。
 */
public class ChartGraphicsUtil
{
	/**
	 * 设置指定颜色的透明度。
	 *
	 * @param c 原始颜色
	 * @param f 透明度（范围 0~1）
	 * @return 转换后的颜色
	 */
	public static Color setTransparency(Color c, float f )
	{
		// getRGBColorComponents(null) allocates a fresh r,g,b array in 0..1, so the original alpha
		// is dropped and replaced by f; the float Color constructor rejects an f outside 0..1 with
		// IllegalArgumentException.
		float[] temp = c.getRGBColorComponents( null );
		return new Color( temp[0], temp[1], temp[2], f );
	}

	/**
	 * 强调显示某种颜色或恢复初始显示。
	 *
	 * @param c 色彩。
	 * @param highlight 高亮度差值（0～100：正值强化；负值则退化）。
	 * @return 转换后的色彩。
	 */
	public static Color highlight( Color c, int highlight )
	{
		// A null color passes straight through, so callers may chain this on optional colors.
		if ( c == null )
		{
			return null;
		}

		// Channels are unpacked from the packed sRGB int, and alpha is read separately so the
		// result keeps the input's opacity.
		int iRgb = c.getRGB();
		int alfa = c.getAlpha();

		int iRed = ( iRgb >> 16 ) & 0xff;
		int iGreen = ( iRgb >> 8 ) & 0xff;
		int iBlue = iRgb & 0xff;

		// ib1 picks the blend target: 1 pulls channels toward white, 0 toward black.
		int ib1 = ( highlight >= 0 ) ? 1 : 0; //高亮标记
		int ihl = Math.abs( highlight );

		// Each channel moves ihl percent of the way to the target; e.g. red 100 with highlight 40
		// gives (100*60 + 255*40)/100 = 162, with -40 gives 6000/100 = 60. Any |highlight| above
		// 100 can push a channel outside 0..255, and the Color constructor then throws.
		iRed = ( iRed * ( 100 - ihl ) + 255 * ib1 * ihl ) / 100;
		iGreen = ( iGreen * ( 100 - ihl ) + 255 * ib1 * ihl ) / 100;
		iBlue = ( iBlue * ( 100 - ihl ) + 255 * ib1 * ihl ) / 100;

		Color cResult = new Color( iRed, iGreen, iBlue, alfa );
		return cResult;
	}

	/**
	 * 复制位图图像文件内容到内部位图实例。
	 *
	 * @param filename 位图文件名。
	 * @param comp     目标组件（用于等待图像加载）。
	 *
	 * @return 复制后的位图，失败时为 null。
	 */
	public static BufferedImage copyImage( String filename, Component comp )
	{
		// Toolkit images load asynchronously, which is why the MediaTracker wait below must happen
		// before width and height are read.
		Image img = Toolkit.getDefaultToolkit().getImage( filename );

		if ( img == null )
		{
			try
			{
				// A second attempt treats the string as a URL; a malformed one ends the method
				// with null.
				img = Toolkit.getDefaultToolkit().getImage( new URL( filename ) );
			}
			catch (MalformedURLException malformedurlexception)
			{
				return null;
			}
		}

		if ( img == null )
		{
			return null;
		}

		// waitForID blocks until image ID 0 has finished loading; a load error or an interrupted
		// wait both yield null rather than an incomplete image.
		MediaTracker mediatracker = new MediaTracker( comp );
		mediatracker.addImage( img, 0 );
		try
		{
			mediatracker.waitForID( 0 );
			if (mediatracker.isErrorAny())
			{
				return null;
			}
		}
		catch (InterruptedException interruptedexception)
		{
			return null;
		}

		int iWidth = img.getWidth( comp );
		int iHeight = img.getHeight( comp );

		//复制位图图像
		BufferedImage bfImage = new BufferedImage( iWidth, iHeight, BufferedImage.TYPE_INT_ARGB );
		// Drawing the loaded image at the origin of a fresh ARGB buffer yields a BufferedImage
		// with the same pixel size, detached from the Toolkit image.
		Graphics2D g = bfImage.createGraphics();
		g.drawImage( img, 0, 0, comp );
		return bfImage;
	}

	/**
	 * 复制位图图像文件内容到内部位图实例。
	 *
	 * @param filename 位图文件名或URL。
	 * @return 复制后的位图，失败时为 null。
	 */
	public static BufferedImage copyImage( String filename )
	{
		BufferedImage img = null;

		// A path naming an existing file is read through ImageIO; anything else is parsed as a
		// URL, and a malformed string prints its stack trace and returns null.
		File f = new File( filename );
		if ( f.exists() )
		{
			img = copyImage( f );
		}
		else
		{
			try
			{
				img = copyImage( new URL( filename ) );
			}
			catch ( MalformedURLException ex )
			{
				ex.printStackTrace();
				img = null;
			}
		}

		return img;
	}

	/**
	 * 复制位图图像文件内容到内部位图实例。
	 *
	 * @param file 位图文件。
	 * @return 复制后的位图，失败时为 null。
	 */
	public static BufferedImage copyImage( File file )
	{
		BufferedImage img = null;
		try
		{
			// ImageIO.read returns null when no registered reader accepts the data, and an
			// IOException is also mapped to null, so callers cannot tell the two apart.
			img = ImageIO.read( file );
		}
		catch ( IOException ex )
		{
			img = null;
		}

		return img;
	}

	/**
	 * 复制位图图像文件内容到内部位图实例。
	 *
	 * @param url 图像所在位置。
	 * @return 复制后的位图，失败时为 null。
	 */
	public static BufferedImage copyImage( URL url )
	{
		BufferedImage img = null;
		try
		{
			img = ImageIO.read( url );
		}
		catch ( IOException ex )
		{
			img = null;
		}

		return img;
	}

	/**
	 * 复制位图图像内容到内部位图实例。
	 *
	 * @param image 位图Image。
	 * @return 复制后的位图，image 为 null 时为 null。
	 */
	public static BufferedImage copyImage( Image image )
	{
		if ( image == null )
		{
			return null;
		}

		// With a null observer the sizes are only valid if the image is already fully loaded; an
		// unloaded image reports -1 and the BufferedImage constructor then throws.
		int iWidth = image.getWidth( null );
		int iHeight = image.getHeight( null );

		//复制位图图像
		BufferedImage bfImage = new BufferedImage( iWidth, iHeight, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = bfImage.createGraphics();
		g.drawImage( image, 0, 0, null );
		return bfImage;
	}

	/**
	 * 描绘选择虚框。
	 *
	 * @param g      显示图形操作环境。
	 * @param p      画笔样式。
	 * @param re     区域。
	 * @param bSmall 是否应为选中对象的描绘。
	 */
	public static void drawHighlightBorder( Graphics2D g, ChartPenStyle p,
											Rectangle re, boolean bSmall )
	{
		// Two one-pixel outlines inset by 2 and 3 pixels, black then white, keep the frame visible
		// on light and dark backgrounds; e.g. re (10,10,100,50) gives (12,12,96,46) and
		// (13,13,94,44).
		Rectangle re2 = new Rectangle( re.x + 2, re.y + 2, re.width - 4, re.height - 4 );
		Rectangle re3 = new Rectangle( re.x + 3, re.y + 3, re.width - 6, re.height - 6 );

		// The caller's current color is saved so the frame leaves the Graphics2D color unchanged.
		Color temp = g.getColor();
		g.setColor( Color.BLACK );
		g.draw( re2 );
		g.setColor( Color.WHITE );
		g.draw( re3 );
		g.setColor( temp );

		// Only when bSmall is true are the corner brackets and eight handles added.
		if ( bSmall )
		{
			drawHighlightPen( g, re );
			drawCornerHandles( g, p, re );
		}
	}

	/**
	 * 描绘选择虚框。
	 *
	 * @param g        显示图形操作环境。
	 * @param p        画笔样式（会被修改为高亮画笔）。
	 * @param shape    图形对象。
	 * @param selected 是否选中。
	 */
	public static void drawHighlightBorder( Graphics2D g, ChartPenStyle p,
											Shape shape, boolean selected )
	{
		// The selected flag is not consulted, and the caller's pen is modified: width 4 and
		// Color.GRAY lightened by 40, i.e. (128*60 + 255*40)/100 = 178 on each channel.
		Color temp = ChartGraphicsUtil.highlight( Color.GRAY, 40 );
		p.setPenWidth( 4 );
		p.setPenColor( new ChartColorPattern( temp ) );
		p.draw( g, shape );
	}

	/**
	 * 描绘选择框的八个控制点。
	 *
	 * @param g  显示图形操作环境。
	 * @param p  画笔样式。
	 * @param re 区域。
	 */
	private static void drawCornerHandles( Graphics2D g, ChartPenStyle p,
										   Rectangle re )
	{
		// Handles are 5-pixel squares anchored at their top-left, so the far coordinates are
		// pulled in by 5 to keep them inside re; e.g. re (0,0,100,50) gives ends 95,45 and
		// midpoints 47,22.
		int iStartX = re.x;
		int iStartY = re.y;
		int iEndX = re.x + re.width - 5;
		int iEndY = re.y + re.height - 5;
		int iNumX = ( iStartX + iEndX ) / 2;
		int iNumY = ( iStartY + iEndY ) / 2;

		drawHandle( g, iStartX, iStartY );
		drawHandle( g, iStartX, iEndY );
		drawHandle( g, iEndX, iStartY );
		drawHandle( g, iEndX, iEndY );
		drawHandle( g, iNumX, iStartY );
		drawHandle( g, iNumX, iEndY );
		drawHandle( g, iStartX, iNumY );
		drawHandle( g, iEndX, iNumY );
	}

	/**
	 * 描绘选择点。
	 *
	 * @param g  显示图形操作环境。
	 * @param x，y 起始位置。
	 */
	private static void drawHandle( Graphics2D g, int x, int y )
	{
		// White fill under a black outline; drawRect with size 5 covers 6x6 pixels, one more than
		// the fill.
		Color temp = g.getColor();

		g.setColor( Color.WHITE );
		g.fillRect( x, y, 5, 5 );

		g.setColor( Color.BLACK );
		g.drawRect( x, y, 5, 5 );
		g.setColor( temp );
	}

	/**
	 * 描绘选择虚框。
	 *
	 * @param g      显示图形操作环境。
	 * @param re     区域。
	 */
	private static void drawHighlightPen( Graphics2D g, Rectangle re )
	{
		// The visible effect is the bracket set drawn around re grown by one pixel on each side,
		// so the brackets sit just outside the frame.
		ChartPenStyle p = new ChartPenStyle();
		p.setPenColor( new ChartColorPattern( Color.white ) );

		Rectangle re2 = new Rectangle( re.x + 1, re.y + 1, re.width - 2, re.height - 2 );

		//绘制角标
		ChartGraphicsUtil.drawCornerBrackets( g, new Rectangle( re.x - 1, re.y - 1,
				re.width + 2, re.height + 2 ) );
	}

	/**
	 * 描绘边框线角标
	 *
	 * @param g      显示图形操作环境。
	 * @param re     区域。
	 */
	private static void drawCornerBrackets( Graphics2D g, Rectangle re )
	{
		// Eight small open polylines, one per corner and edge midpoint, each within a 6-pixel area
		// inside re, are collected into pathPen and stroked white in one call; polyLine is reset
		// and reused, and append with connect false keeps the pieces separate.
		ChartPenStyle p = new ChartPenStyle();
		p.setPenColor( new ChartColorPattern( Color.white ) );

		int fWidth = re.x;
		int fHeight = re.y;
		int xw = 6; //corner width
		int xh = 6; //corner height
		GeneralPath polyLine = new GeneralPath();
		GeneralPath pathPen = new GeneralPath();

		polyLine.reset();
		int fX = re.x;
		int fY = re.y;
		// Top-left corner: (x+3,y+6) to (x+6,y+6) up to (x+6,y+3).
		polyLine.moveTo( ( fX ) + ( xw / 2 ), fY + ( xh ) );
		polyLine.lineTo( fX + xw, fY + ( xh ) );
		polyLine.lineTo( fX + xw, fY + ( xh / 2 ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fWidth = re.x;
		fHeight = re.y;
		// Left-edge midpoint: a three-sided bracket 6 pixels tall centred on y + height/2, open
		// toward the left edge.
		int fY1 = fY + ( re.height / 2 );
		int fX1 = fX;
		polyLine.moveTo( fX1 + ( xw / 2 ), fY1 + ( xh / 2 ) );
		polyLine.lineTo( fX1 + ( xw ), fY1 + ( xh / 2 ) );
		polyLine.lineTo( fX1 + ( xw ), fY1 - ( xh / 2 ) );
		polyLine.lineTo( fX1 + ( xw / 2 ), fY1 - ( xh / 2 ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fWidth = re.x;
		fHeight = re.y;
		fX = fWidth;
		// Bottom-left corner, mirroring the top-left piece vertically.
		fY = fHeight + re.height;
		polyLine.moveTo( fX + ( xw ), fY - ( xh / 2 ) );
		polyLine.lineTo( fX + ( xw ), fY - ( xh ) );
		polyLine.lineTo( fX + ( xw / 2 ), fY - ( xh ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fWidth = re.x;
		fHeight = re.y;
		// Bottom-edge midpoint: a bracket 6 pixels wide centred on x + width/2, open toward the
		// bottom edge.
		int fX2 = fWidth + ( re.width / 2 );
		int fY2 = fHeight + re.height;
		polyLine.moveTo( fX2 - ( xw / 2 ), fY2 - ( xh / 2 ) );
		polyLine.lineTo( fX2 - ( xw / 2 ), fY2 - ( xh ) );
		polyLine.lineTo( fX2 + ( xw / 2 ), fY2 - ( xh ) );
		polyLine.lineTo( fX2 + ( xw / 2 ), fY2 - ( xh / 2 ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fWidth = re.x;
		fHeight = re.y;
		// Bottom-right corner, mirroring the top-left piece both ways.
		fX = fWidth + re.width;
		fY = fHeight + re.height;
		polyLine.moveTo( fX - ( xw / 2 ), fY - ( xh ) );
		polyLine.lineTo( fX - ( xw ), fY - ( xh ) );
		polyLine.lineTo( fX - ( xw ), fY - ( xh / 2 ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		// Right-edge midpoint, mirroring the left-edge bracket.
		int fX3 = re.x + re.width;
		int fY3 = re.y + ( re.height / 2 );
		polyLine.moveTo( fX3 - ( xw / 2 ), fY3 - ( xh / 2 ) );
		polyLine.lineTo( fX3 - ( xw ), fY3 - ( xh / 2 ) );
		polyLine.lineTo( fX3 - ( xw ), fY3 + ( xh / 2 ) );
		polyLine.lineTo( fX3 - ( xw / 2 ), fY3 + ( xh / 2 ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fWidth = re.x + re.width;
		fHeight = re.y;
		// Top-right corner; here fX holds the top edge and fY the right edge, giving
		// (right-6,top+3) to (right-6,top+6) to (right-3,top+6).
		fX = fHeight;
		fY = fWidth;
		polyLine.moveTo( fY - ( xw ), fX + ( xh / 2 ) );
		polyLine.lineTo( fY - ( xw ), fX + ( xh ) );
		polyLine.lineTo( fY - ( xw / 2 ), fX + ( xh ) );
		pathPen.append( polyLine, false );
		polyLine.reset();

		fHeight = re.x + re.width;
		fWidth = re.y;
		// Top-edge midpoint, with num3 as the centre x and fX4 as the top y.
		int num3 = re.x + ( re.width / 2 );
		int fX4 = fWidth;
		polyLine.moveTo( num3 - ( xw / 2 ), fX4 + ( xh / 2 ) );
		polyLine.lineTo( num3 - ( xw / 2 ), fX4 + ( xh ) );
		polyLine.lineTo( num3 + ( xw / 2 ), fX4 + ( xh ) );
		polyLine.lineTo( num3 + ( xw / 2 ), fX4 + ( xh / 2 ) );
		pathPen.append( polyLine, false );
		p.draw( g, pathPen );
	}

	/**
	 * 获取补色（由给定颜色计算互补色）。
	 *
	 * @param c  转换前的颜色。
	 * @return 转换后的颜色。
	 */
	public static Color getComplementaryColor( Color c )
	{
		// Each channel becomes |128 - v|, folding around mid-gray: 0 maps to 128, 255 to 127, 128
		// to 0, 200 to 72; the result is opaque.
		int iRed = Math.abs( -c.getRed() + 128 );
		int iGreen = Math.abs( -c.getGreen() + 128 );
		int iBlue = Math.abs( -c.getBlue() + 128 );

		return new Color( iRed, iGreen, iBlue );
	}

	/**
	 * 通过XOR计算两种颜色的组合色。
	 *
	 * @param argb 转换前的颜色。
	 * @param c    转换前的颜色。
	 * @return 转换后的颜色。
	 */
	public final static Color getXORColor( Color argb, Color c )
	{

		int iRed = argb.getRed();
		int iGreen = argb.getGreen();
		int iBlue1 = argb.getBlue();
		int iRed1 = c.getRed();

		int iGreen2 = c.getGreen();
		int iBlue = c.getBlue();

		// Channels are combined bit by bit and alpha is dropped; e.g. (255,0,0) with (0,0,255)
		// gives (255,0,255).
		int iRedResult = iRed ^ iRed1;
		int iGreenResult = iGreen ^ iGreen2;
		int iBlueResult = iBlue1 ^ iBlue;

		//如果任一颜色为黑色，则将结果再与白色异或
		if ( argb.equals( Color.BLACK ) || c.equals( Color.BLACK ) )
		{
			// Black XOR c is c itself, so XOR with 255 inverts it; black with (10,20,30) gives
			// (245,235,225). equals compares alpha too, so a translucent black does not take this
			// branch.
			iRedResult = iRedResult ^ Color.WHITE.getRed();
			iGreenResult = iGreenResult ^ Color.WHITE.getGreen();
			iBlueResult = iBlueResult ^ Color.WHITE.getBlue();
		}

		return new Color( iRedResult, iGreenResult, iBlueResult );
	}

	/**
	 * 颜色对应补色计算。
	 *
	 * @param c 转换前的颜色。
	 * @return 转换后的颜色。
	 */
	public final static Color getSupplementColor( Color c )
	{
		// Plain inversion, e.g. (200,100,0) becomes (55,155,255); alpha is not carried over.
		int iRed = 255 - c.getRed();
		int iGreen = 255 - c.getGreen();
		int iBlue = 255 - c.getBlue();

		return new Color( iRed, iGreen, iBlue );
	}

	/**
	 * 描绘泛型选择框。
	 *
	 * @param g     显示图形操作环境。
	 * @param s 图形对象。
	 */
	public static void drawSelectedShape( Graphics2D g, Shape s )
	{
		// The four checked types do not extend one another, so the order is free; any other Shape,
		// such as an Ellipse2D, gets no handles.
		if ( s instanceof GeneralPath )
		{
			drawPathHandles( g, (GeneralPath)s );
		}
		else if ( s instanceof java.awt.geom.Arc2D )
		{
			drawArcHandles( g, (java.awt.geom.Arc2D)s );
		}
		else if ( s instanceof java.awt.geom.Line2D )
		{
			drawLineHandles( g, (java.awt.geom.Line2D)s );
		}
		else if ( s instanceof java.awt.geom.Rectangle2D )
		{
			drawRectHandles( g, (java.awt.geom.Rectangle2D)s );
		}
	}

	/**
	 * 泛型选择多边形框。
	 *
	 * @param g     显示图形操作环境。
	 * @param s 图形对象。
	 */
	private static void drawPathHandles( Graphics2D g, GeneralPath s )
	{
		// The vector's elements are cast to Point, and each handle is shifted by 3 so the 5-pixel
		// square sits roughly centred on its vertex.
		Vector v = ChartRenderTools.getCoordFromPath( s );
		int iCount = v.size();

		for ( int i = 0; i < iCount; i++ )
		{
			Point p = (Point)v.get( i );
			drawHandle( g, p.x - 3, p.y - 3 );
		}
	}

	/**
	 * 泛型选择弧形框。
	 *
	 * @param g     显示图形操作环境。
	 * @param s 图形对象。
	 */
	private static void drawArcHandles( Graphics2D g, java.awt.geom.Arc2D s )
	{
		int iX = (int)s.getCenterX();
		int iY = (int)s.getCenterY();

		// Arc2D angles are in degrees measured counterclockwise, so the y term is subtracted
		// because screen y grows downward; start 0 with extent 90 puts the fourth handle at 45
		// degrees on the ellipse.
		double dbIni = s.getAngleStart() + s.getAngleExtent() / 2;
		Point2D p1 = s.getStartPoint();
		Point2D p2 = s.getEndPoint();

		int iXa = (int)( iX + s.getWidth() / 2 * Math.cos( dbIni * Math.PI / 180 ) );
		int iYa = (int)( iY - s.getHeight() / 2 * Math.sin( dbIni * Math.PI / 180 ) );

		drawHandle( g, iX - 3, iY - 3 );
		drawHandle( g, (int)p1.getX() - 3, (int)p1.getY() - 3 );
		drawHandle( g, (int)p2.getX() - 3, (int)p2.getY() - 3 );
		drawHandle( g, iXa - 3, iYa - 3 );
	}

	/**
	 * 泛型选择直线框。
	 *
	 * @param g     显示图形操作环境。
	 * @param s 图形对象。
	 */
	private static void drawLineHandles( Graphics2D g, java.awt.geom.Line2D s )
	{
		// Handles go at both ends and the integer midpoint; the double coordinates are truncated
		// toward zero.
		int iX1 = (int)s.getX1();
		int iY1 = (int)s.getY1();
		int iX2 = (int)s.getX2();
		int iY2 = (int)s.getY2();

		drawHandle( g, iX1 - 3, iY1 - 3 );
		drawHandle( g, ( iX1 + iX2 ) / 2 - 3, ( iY1 + iY2 ) / 2 - 3 );
		drawHandle( g, iX2 - 3, iY2 - 3 );
	}

	/**
	 * 泛型选择区域框。
	 *
	 * @param g     显示图形操作环境。
	 * @param s 图形对象。
	 */
	private static void drawRectHandles( Graphics2D g, java.awt.geom.Rectangle2D s )
	{
		// Only the four corners get handles here, with no edge midpoints.
		int iStartX = (int)s.getX();
		int iStartY = (int)s.getY();
		int iEndX = (int)( iStartX + s.getWidth() );
		int iEndY = (int)( iStartY + s.getHeight() );

		drawHandle( g, iStartX - 3, iStartY - 3 );
		drawHandle( g, iEndX - 3, iStartY - 3 );
		drawHandle( g, iEndX - 3, iEndY - 3 );
		drawHandle( g, iStartX - 3, iEndY - 3 );
	}

	/**
	 * 复制颜色。
	 *
	 * @param color 颜色值。
	 * @return 输出颜色引用。
	 */
	public static Color cloneColor( Color color )
	{
		// Only RGB is copied, so the returned color is always fully opaque.
		int iRed = color.getRed();
		int iGreen = color.getGreen();
		int iBlue = color.getBlue();

		return new Color( iRed, iGreen, iBlue );
	}

	/**
	 * 高亮画笔。
	 */
	public final static ChartPenStyle HighlightPen = new ChartPenStyle( 1,
			new ChartColorPattern( "Green" ) );
}
