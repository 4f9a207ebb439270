package chart.graphics;

import com.mirevo.util.JRLog;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * The ChartCustomizedPattern class represents an image pattern that is used for the background or plot 
 * of a chart.
 */
public class ChartCustomizedPattern implements  ChartFillPattern
{
	/**
	 * Background image tiled.
	 */
	public static final int TILED = 0;
	/**
	 * Background image centered.
	 */
	public static final int CENTERED = 1;
	/**
	 * Background image scaled.
	 */
	public static final int SCALED = 2;

	/**
	 * Fractions of the image size, not pixels: x 0.25 and width 0.5 on a 200 pixel wide image cut
	 * 100 pixels starting at 50.
	 */
	private Rectangle2D.Float anchor;
	private int layout;
	private float alpha;
	/**
	 * A cache of the region cut out by cropImage; setAnchor and setLayout reset it so the next
	 * hasImage cuts it again.
	 */
	private BufferedImage scaledImage;
	private String imageName = null; //image Url or image name
	private BufferedImage image;
	private Image sourceImage = null;

	/**
	 * Constructs a ChartCustomizedPattern with the image for name of an image file.
	 * @param imageName the image name.
	 */
	public ChartCustomizedPattern( String imageName ) 
	{
		// The default anchor is an empty rectangle, so cropImage asks for a 0 by 0 subimage;
		// getSubimage throws on that and hasImage stays false until an anchor is set.
		this( imageName, new Rectangle2D.Float(), CENTERED, 0 );
	}

	/**
	 * Constructs a ChartCustomizedPattern with the image for the name of an image file, image anchor, and layout.
	 * @param imageName The name of the image for this ChartCustomizedPattern.
	 * @param anchor The anchor point for the image.
	 * @param layout The layout of the image.
	 */
	public ChartCustomizedPattern( String imageName, Rectangle2D.Float anchor, int layout ) 
	{
		this( imageName, anchor, layout, 0 );
	}

	/**
	 * Constructs a ChartCustomizedPattern with the image for name of an image file, image anchor, image layout, and alpha. 
	 * @param imageName The name of the image for this ChartCustomizedPattern.
	 * @param anchor The anchor point for the image.
	 * @param layout The layout of the image.
	 * @param alpha The alpha value of the color.
	 */
	public ChartCustomizedPattern( String imageName, Rectangle2D.Float anchor, int layout, float alpha ) 
	{
		this.image = ChartGraphicsUtil.copyImage( imageName, new Container() );
		// When the image cannot be loaded every other field keeps its default, including a null
		// anchor and name.
		if (this.image == null) //cannot get an image with this name
			return;
		this.imageName = imageName;
		this.anchor = anchor;
		this.layout = layout;
		this.alpha = alpha;
	}
	/**
	 * Constructs a ChartCustomizedPattern with an Image, image anchor, image layout, and alpha.
	 * @param image The image for this ChartCustomizedPattern.
	 * @param anchor The anchor point for the image.
	 * @param layout The layout of the image.
	 * @param alpha The alpha value of the color.
	 */
	public ChartCustomizedPattern( Image image, Rectangle2D.Float anchor, int layout, float alpha ) 
	{
		this( image, anchor, layout, alpha, "" );
	}

	/**
	 * Constructs a ChartCustomizedPattern with an Image, image anchor, image layout, alpha, and a name of this pattern.
	 * @param image The image for this ChartCustomizedPattern.
	 * @param anchor The anchor point for the image.
	 * @param layout The layout of the image.
	 * @param alpha The alpha value of the color.
	 * @param imageName The name for this ChartCustomizedPattern.
	 */
	public ChartCustomizedPattern( Image image, Rectangle2D.Float anchor, int layout, float alpha, String imageName ) 
	{
		this.image = ChartGraphicsUtil.copyImage(image);
		if (this.image == null) //cannot get an image with this name
			return;
		this.imageName = imageName;
		this.sourceImage = image;
		this.anchor = anchor;
		this.layout = layout;
		this.alpha = alpha;
	}

	/**
	 * Sets the anchor point of the image.
	 * @param anchor The anchor point of the image.
	 */
	public void setAnchor( Rectangle2D.Float anchor ) 
	{
		this.anchor = anchor;
		this.scaledImage = null;
	}

	/**
	 * Gets the anchor point of the image.
	 * @return The anchor point of the image.
	 */
	public Rectangle2D.Float getAnchor() 
	{
		return this.anchor;
	}

	/**
	 * Gets the layout of the image.
	 * @return The layout.
	 */
	public int getLayout() 
	{
		return this.layout;
	}

	/**
	 * Sets the layout of the image.
	 * @param layout The layout of the image.
	 */
	public void setLayout(int layout) 
	{
		this.layout = layout;
		this.scaledImage = null;
	}

	/**
	 * Gets the name of the image.
	 * @return The name of the image.
	 */
	public String getImageName() 
	{
		return this.imageName;
	}

	/**
	 * Gets a copy of the image for this ChartCustomizedPattern.
	 * @return The copy of the image.
	 */
	public BufferedImage getImageCopy() 
	{
		return this.image;
	}

	/**
	 * Sets the alpha value of the image.
	 * @param alpha The new alpha value of the image.
	 */
	public void setAlpha(float alpha) 
	{
		this.alpha = alpha;
	}

	/**
	 * Gets the alpha value of the image.
	 * @return The alpha value of the image.
	 */
	public float getAlpha() 
	{
		return this.alpha;
	}

	/**
	 * Checks whether an image region can be cut out of the image, preparing it if needed.
	 * @return true if an image is available.
	 */
	public boolean hasImage() 
	{
		if (scaledImage == null)
		{
			// Retried on every call while the crop keeps failing, since a null result is not
			// cached.
			scaledImage = cropImage();
		}
		
		return scaledImage != null;
	}

	/**
	 * Does nothing.
	 * This method is implemented as part of ChartFillPattern.
	 * @return Always null.
	 */
	public Paint getPaint(Graphics2D g, Rectangle2D rect) {
		return null;
	}
	
	/**
	 * Fills the Shape with an image.
	 * @param shape The shape to be filled.
	 * @param g The graphics reference.
	 */
	public void fill( Graphics2D g, Shape shape )
	{
		if ( !hasImage() )
		{
			return;
		}
		
		BufferedImage bi = null;
		
		Composite oldComp = null;
		
		// alpha is transparency, so the composite opacity is its complement: alpha 0.25 draws at
		// 0.75.
		AlphaComposite ac = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1 - alpha );
		
		// The composite and paint are saved before the change so they can be restored at the end.
		Composite tempComp = g.getComposite();
		Paint oldPaint = g.getPaint(); //save old paint
		
		g.setComposite(ac);

		bi = scaledImage;
		oldComp = tempComp;

		int width = bi.getWidth();
		int height = bi.getHeight();
		
		// This early return leaves the changed composite on g, because the restore below is
		// skipped.
		if ( width <= 0 || height <= 0 )
			return;

		Rectangle bounds = shape.getBounds();

		if (layout == SCALED)
		{
			// fillScaledImage sets its own composite with the same opacity, so the saved composite
			// is still put back below.
			fillScaledImage(g, shape, bi);
		}
		else
		{
			switch (layout)
			{
				case ChartCustomizedPattern.TILED:
					// The texture is anchored at 0,0 in user space, not at the shape, so tiles
					// line up across shapes.
					g.setPaint(new TexturePaint( bi, new Rectangle2D.Float( 0, 0, (float)width, (float)height ) ));
					g.fill(shape);
					break;
				case ChartCustomizedPattern.CENTERED:
					// Integer division centers the image on the shape bounds; an image larger than
					// the bounds gets a negative offset and spreads past them, with nothing
					// clipping it to the shape.
					int x =  (bounds.width - width) / 2 + bounds.x;
					int y = (bounds.height - height) / 2 + bounds.y;
					AffineTransform tx = new AffineTransform();
					AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
					g.drawImage( bi, op, x, y);
					break;
			}
		}
		
		g.setPaint(oldPaint); //restore old paint
		g.setComposite(oldComp);
	}

	/**
	 * Fills this shape with a scaled image.
	 * @param shape The shape being filled.
	 * @param g The graphics reference.
	 * @param bi Thr buffered image.
	 */
	public void fillScaledImage(Graphics2D g, Shape shape, BufferedImage bi)
	{
		if ( bi == null) return;

		g.setComposite(AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1 - alpha));

		int width = bi.getWidth();
		int height = bi.getHeight();
		
		if ( width <= 0 || height <= 0 )
			return;

		Rectangle bounds = shape.getBounds();
		
		try
		{
			// Stretches to the bounding box of the shape, not its outline; the scale factors can
			// differ, so the aspect ratio is not kept.
			AffineTransform transform = AffineTransform.getScaleInstance( bounds.width / (double)width, bounds.height / (double)height );
			g.drawImage(bi, new AffineTransformOp( transform, AffineTransformOp.TYPE_BILINEAR ), bounds.x, bounds.y );
		}
		catch (Exception e)
		{
			JRLog.trace(2, e);
		}
	}

	/**
	 * Does nothing.
	 */
	public void highLightFill( Graphics2D g, Shape shape, int highLightDegree )
	{
	}

	/**
	 * Clones this object.
	 * @return The clone of this object.
	 */
	public Object clone() 
	{
		// A pattern built from an Image object clones from that image; otherwise the clone reloads
		// from the name.
		if (sourceImage != null)
			return new ChartCustomizedPattern( sourceImage, anchor, layout, alpha, imageName );
		return new ChartCustomizedPattern( imageName, anchor, layout, alpha );
	}

	/**
	 * Cuts the region given by the anchor out of the image. This is called internally
	 * when a textured background is to be filled.
	 * @return the adjusted image, or null if the region cannot be cut out.
	 */
	private BufferedImage cropImage() 
	{
		if ( image == null)
			return null;
		int w = image.getWidth();
		int h = image.getHeight();
		
		// Fractions are truncated to pixels; a region that falls outside the image makes
		// getSubimage throw, and null is returned.
		int x = (int)(w * anchor.x);
		int y = (int)(h * anchor.y);
		
		int subW = (int)(w * anchor.width);
		int subH = (int)(h * anchor.height);

		try
		{
			return image.getSubimage( x, y, subW, subH );
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
