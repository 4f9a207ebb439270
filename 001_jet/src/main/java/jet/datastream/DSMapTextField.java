/*
 * A text field drawn inside a map element with its own zoom factors. paint draws background and
 * border unscaled, then scales the Graphics for the render's content and restores the caller's
 * transform at the end, so zoom does not build up across calls on one Graphics. getDbValue answers
 * only from compLevelValues, keyed by upper-cased field name.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;

public class DSMapTextField extends DSField {

	/**
	 * When true, paint draws background and border into a converted image under the render's
	 * rotation.
	 */
	private boolean buffered = false;

	private double zoomX = 1.0;

	private double zoomY = 1.0;

	public DSMapTextField() {
		super();
	}

	public int getObjectType() {
		return 393473;
	}

	public Object clone() {
		return dup(new DSMapTextField());
	}

	public DSMapTextField dup(DSMapTextField field) {
		super.dup(field);
		return field;
	}

	/**
	 * paint applies these only to the render's content, not to background or border.
	 */
	public void setZoom(double zoomX, double zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	public void paint(Graphics g) {
		Render r = getRender();
		// Marks the render as being painted by its field for the duration of this call; it is
		// cleared at the end.
		r.setPaintCalledByField(true);
		double rotation = r.getRotation();
		// The zoom is applied to g itself and undone once the field has been drawn.
		AffineTransform saved = ((Graphics2D) g).getTransform();

		if (buffered) {
			BufferedImage bi = RenderGraphicsToolkit
					.convertGraphicsToGraphics2D(g, getBounds());
			Graphics2D g2d;
			if (bi != null) {
				g2d = (Graphics2D) bi.getGraphics();
			} else {
				g2d = (Graphics2D) g;
			}

			g2d
					.rotate(rotation, r.getRotationX(), r
							.getRotationY());
			r.paintFieldBackground(g2d);
			r.paintFieldBorder(g2d);
			Graphics2D target = (Graphics2D) g;

			target.scale(zoomX, zoomY);
			
			
			r.paint(target);
			// undo the rotation on the background/border graphics
			g2d.rotate(-rotation, r.getRotationX(), r
					.getRotationY());
			if (bi != null) {
			    
				g.drawImage(bi, 0, 0, null);
			}
		} else if (r instanceof RenderBarCode && !buffered) {
			// A field without width still gets a 1x1 area, so the conversion receives a non-empty
			// rectangle.
			Rectangle clip = new Rectangle(0, 0, 1, 1);
			if (this.getWidth() <= 0) {
				clip.setBounds(0, 0, 1, 1);
			} else {
				clip = getBounds();
			}
			BufferedImage bi = RenderGraphicsToolkit
					.convertGraphicsToGraphics2D(g, clip);
			Graphics2D g2d;
			if (bi != null) {
				g2d = (Graphics2D) bi.getGraphics();
			} else {
				g2d = (Graphics2D) g;
			}
			r.paintFieldBackground(g2d);
			r.paintFieldBorder(g2d);
			// The content goes straight onto g, not into the converted image.
			g2d = (Graphics2D) g;

			g2d.scale(zoomX, zoomY);
			r.paint(g2d);

			if (bi != null) {
			    
				g.drawImage(bi, 0, 0, null);
			}
		}

		else {
			
			r.paintFieldBackground(g);
			r.paintFieldBorder(g);

			Graphics2D g2d;
			g2d = (Graphics2D) g;

			g2d.scale(zoomX, zoomY);
			
			r.paint(g2d);
		}
		((Graphics2D) g).setTransform(saved);

		r.setPaintCalledByField(false);
	}

	public DbValue getDbValue(String fieldName, Record rec) {
		DbValue val = null;
		// Upper-casing makes the lookup case-insensitive for keys stored in upper case.
		String k = fieldName.toUpperCase();
		val = (DbValue) compLevelValues.get(k);
		return val;
	}

}
