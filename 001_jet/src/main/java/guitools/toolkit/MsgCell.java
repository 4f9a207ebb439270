package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

/**
 * <p>
 *  Message cell that shows a text or a progress bar.
 * </p>
 */
public class MsgCell extends Component  implements AlarmClock
{
	/**
	 * flat control
	 */
	public static final int FLAT   = 0;

	/**
	 * Raised  control
	 */
	public static final int RAISED = 1;
	/**
	 * Sunk control
	 */
	public static final int SUNK   = 2;

	/**
	 * left align direction
	 */
	public static final int LEFT   = 0;
	/**
	 * Middle align
	 */
	public static final int CENTER = 1;
	/**
	 * right align
	 */
	public static final int RIGHT  = 2;

	int  exterior;
	int  align;
	int  progressCount;
	int  minWidth= Unit.convertUnitToPixel(27306);
	String text;
	protected Image img;
	long interval=300;
	Hourmeter hourmeter;

	/**
	 * Constructor 
	 */
	public MsgCell()
	{
	}
	/**
	 * Constructor 
	 *
	 * @param exist  the border style
	 */
	public MsgCell(int exist)
	{
		exterior = exist;
	}	
	/**
	 * Constructor
	 * 
	 * @param exist the border style
	 * @param align the text alignment
	 */
	public MsgCell(int exist, int align)
	{
		exterior = exist;
		this.align = align;
	}	

	/**
	 * Constructor
	 * 
	 * @param text given String
	 * @param exist the border style
	 * @param minWidth given int value
	 */
	public MsgCell(String text, int exist, int minWidth)
	{
		this.text  = text;
		exterior = exist;
		this.minWidth = minWidth;
	}	

	/**
	 * paint component.
	 */
	public final void paint(Graphics g)
	{
		Dimension d = getSize();
		// paintImage keeps img two pixels smaller than the component. It is drawn at 1,1, leaving
		// a one-pixel border.
		if(img == null || img.getWidth(this) != d.width
								|| img.getHeight(this) != d.height)
			paintImage(0, 0, d.width-2, d.height-2);

		if(img != null)
			g.drawImage(img, 1, 1, this);

		else
		{
			g.setColor(SystemColor.text);
			g.fillRect(0, 0, d.width, d.height);
		}

		// draw3DRect covers width+1 by height+1 pixels, so the size is reduced by one to stay
		// inside the bounds.
		if(exterior != FLAT)
		{
			d.width--;
			d.height--;

			g.setColor(SystemColor.text);
			g.draw3DRect(0, 0, d.width, d.height, (exterior==RAISED));
		}
	}	

	/**
	 * paint the image
	 */
	protected void  paintImage(int x, int y, int w, int h)
	{
		Dimension d = getSize();
		d.width -= 2;
		d.height -= 2;

		// A component 2 pixels wide or high or less has no image area, and img is left unchanged.
		if(d.width <= 0 || d.height <= 0)
			return;

		if(img == null || img.getWidth(this) != d.width
						|| img.getHeight(this) != d.height)
			img = createImage(d.width, d.height);

		if(img != null)
		{
			Graphics g = img.getGraphics();

			try
			{
				// The requested area is clamped to the image: negative x and y become 0, and w and
				// h are capped at the image size.
				int x0 = x < 0 ? 0 : x;
				int y0 = y < 0 ? 0 : y;
				int w0 = w > d.width ? d.width : w;
				int h0 = h > d.height ? d.height : h;
				g.clipRect(x0, y0, w0, h0);

				g.setColor(SystemColor.text);
				g.fillRect(x0, y0, w0, h0);

				drawImage(g, d);
			}
			finally
			{
				g.dispose();
			}
		}
	}	

	/**
	 * draw the progress blocks or the text
	 */
	protected void  drawImage(Graphics g, Dimension d)
	{
		if(progressCount > 0)
		{
			// Blocks are 6 pixels wide with a 2-pixel gap, so each block advances bw by 8. Drawing
			// stops after progressCount blocks or once bw reaches d.width-6.
			int bw = 2, bh = 2, b = 6, e = 5;
			int m = d.height - e, n = d.width - e - 1;
			g.setColor(SystemColor.activeCaption);
			int k = progressCount;
			while(k > 0 && bw < n)
			{
				g.fillRect(bw, bh, b, m);
				bw += b+2;
				k--;
			}

			// start over once the blocks pass the right edge
			progressCount = bw >= n ? 0 : progressCount;
		}
		else if(text != null)
		{
			g.setColor(isEnabled() ? SystemColor.textText
										: SystemColor.textInactiveText);
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(text);
			// LEFT uses a 3-pixel margin, RIGHT a 5-pixel margin, and CENTER centres the text
			// width.
			int x = align == LEFT ? 3 : align == CENTER ?
										(d.width-w)/2 : d.width-w-5;
			// Centres the text vertically: half the height plus the ascent, minus half the font
			// height, minus one.
			int h = (d.height>>1) + fm.getMaxAscent() - fm.getHeight()/2 - 1;
			g.drawString(text, x, h);
		}
	}	

	/**
	 * repaints the component
	 */
	public void repaint(long tm, int x, int y, int w, int h)
	{
		// Component.repaint() forwards here, so all repaints of this cell draw at once on the
		// calling thread under the tree lock, and tm is ignored.
		synchronized(getTreeLock())
		{
			Graphics g = getGraphics();

			if(g != null)
			{
				try
				{
					g.clipRect(x, y, w, h);
					Dimension d = getSize();
					d.width -= 2;
					d.height -= 2;

					paintImage(x < 0 ? 0 : x, y < 0 ? 0 : y,
							w > d.width ? d.width : w,
								h > d.height ? d.height : h);

					if(img != null)
						g.drawImage(img, 1, 1, this);

					if(exterior != FLAT)
					{
						// Back to width-1 and height-1, the same border size paint uses.
						d.width++;
						d.height++;

						g.setColor(SystemColor.text);
						g.draw3DRect(0, 0, d.width, d.height, (exterior==RAISED));
					}
				}
				finally
				{
					g.dispose();
				}
			}
		}
	}	

	/**
	 * sets the alignment of the cell
	 *
	 * @param align  the given int value
	 */
	public void setAlign(int align)
	{
		// Values outside LEFT..RIGHT, or unchanged ones, are ignored without a repaint.
		if(align < LEFT || align > RIGHT || align == this.align) return;

		this.align = align;
		repaint();
	}	

	/**
	 * gets the alignment
	 *
	 * @return the alignment status as integer
	 */
	public int getAlign()
	{
		return align;
	}	

	/**
	 * sets the border style
	 *
	 * @param exist the given int value
	 */
	public void setExterior(int exist)
	{
		if(exist < FLAT || exist > SUNK || exterior == exist) return;

		exterior = exist;
		repaint();
	}	

	/**
	 * gets the border style of the component
	 *
 	 * @return the border style
	 */
	public int getExterior()
	{
		return exterior;
	}	

	/**
	 * set the minimum width of the component
	 *
     * @param w value of the width as int
	 */
	public void setMinWidth(int w)
	{
		if(minWidth != w)
		{
			minWidth = w;

			Container parent = getParent();

			// The parent is laid out again so that the new width can take effect.
			if(parent != null)
				parent.doLayout();
		}
	}	

	/**
	 * gets the minimum width of the component
	 *
 	 * @return w int value of the dimension
	 */
	public int getMinWidth()
	{
		return minWidth;
	}	

	/**
	 * sets the text in the component
	 *
	 * @param text String on the component
	 */
	public void setText(String text)
	{
		// Repaints unless both texts are non-null and equal; setting null over null also repaints.
		if(this.text == null || text == null
					|| !this.text.equals(text))
		{
			this.text = text;
			repaint();
		}
	}
	
	/**
	 * gets the text of the component
	 *
 	 * @return text as String
	 */
	public String getText()
	{
		return text;
	}	

	/**
	 * sets the progress bar in the component
	 *
	 * @param percent given int value
	 */
	public void progress(int percent)
	{
		Dimension d = getSize();
		d.width -= 8;
		// Gives the number of 8-pixel blocks covering percent of the inner width. Example: a width
		// of 208 gives 200, and 50 percent gives 50*200/800 = 12 blocks.
		progressCount = percent*d.width/800;
		repaint();
	}	

	/**
	 * start the progress bar for the component
	 */
	public void startProgress(long n)
	{
		interval = n;

		// The old timer is stopped first, so only one Hourmeter calls clock().
		if(hourmeter != null)
			hourmeter.stop();

		progressCount = 0;
		repaint();
		hourmeter = new Hourmeter(n, this, true);
		hourmeter.start();
	}	

	/**
	 * stop the progress bar for the component
	 */
	public void stopProgress()
	{
		if(hourmeter != null)
			hourmeter.stop();

		hourmeter = null;

		progressCount = 0;
		repaint();
	}	

	/**
	 * advances the progress bar by one step
	 */
	public void clock()
	{
		// Each tick adds one block. drawImage resets the count to 0 after passing the right edge,
		// so the bar cycles.
		progressCount++;
		repaint();
	}
}
