package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * GUI组件的标准实现，该类的输入输出值都是以圖片的格式
 * 并根据组件是否Enable,分別讀取GIF圖片，它可作用於各種AWT中的組件,如Button
 */
public abstract class GifControl extends Component {

	/**
	 * These are indices into images. IMAGECOUNT is the only array length setImages accepts.
	 */
	public final static int ENABLE = 0;
	public final static int DISABLE = 1;
	public final static int IMAGECOUNT = 2;

	// 存儲已被Load進來的Gif
	protected static Hashtable gifImgs;

	// Name of the current gif
	String gifName;

	Image[] images;

	boolean sizeValid;

	boolean loading;

	// 与该组件关联的请求命令
	String actionCommand;

	static {
		gifImgs = new Hashtable();
	}

	// 默认的构造函数
	public GifControl() {
		this("");
	}

	public GifControl(String address) {
		setGif(address);
	}

	/**
	 * 用该Image构造一个GifControl对象实例
	 * 
	 * @param image
	 */
	public GifControl(Image image) {
		setImage(image);
	}

	public Dimension getPreferredSize() {

		// 根据图片、文本、字体等量出一个适当的大小.
		return measureContent(images, null, null, 0, 3);
	}

	/**
	 * Width adds the image, the gap and the text; the gap counts only when there is an image.
	 * Height takes the taller of image and text, and the margin is added on both sides. A 16 by 16
	 * image with margin 3 gives 22 by 22. images[0] must be non-null whenever images is.
	 */
	static Dimension measureContent(Image[] images, String text, Font font, int space, int margin) {
		Dimension size = new Dimension();
		if (images != null) {

			// Fake component, to get notifications
			Component comp = new Component() {
			};
			size.width = images[0].getWidth(comp);
			size.height = images[0].getHeight(comp);
		}
		if (font != null && text != null && text.length() > 0) {

			// 根据字,Font,FontMetrics等因素来决定Button的宽和高.
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			size.width += (images != null ? space : 0) + fm.stringWidth(text);
			size.height = Math.max(size.height, fm.getAscent() + fm.getDescent());
		}
		size.width += 2 * margin;
		size.height += 2 * margin;
		return size;
	}

	public void setEnabled(boolean e) {
		// Only a repeated enable is skipped; disabling always repaints.
		if (isEnabled() && e) {
			return;
		}
		super.setEnabled(e);
		repaint();
	}

	public void paint(Graphics g) {
		Dimension size = getSize();
		if (size.width > 0 && size.height > 0) {

			// Draws the background color
			g.setColor(SystemColor.control);
			g.fillRect(0, 0, size.width, size.height);
			if (images == null || images[0] == null)
				; // 没有图片,不画
			else {
				// 将图片画在中央.
				drawImage(g, (size.width - images[0].getWidth(this)) / 2, (size.height - images[0].getHeight(this)) / 2);
			}
		}
	}

	protected void drawImage(Graphics g, int x, int y) {
		if (images == null)
			return;
		// The disabled look is built on the first disabled paint and stored in the images array
		// itself. When that array came from gifImgs, every control sharing it reuses the result.
		if (!isEnabled() && images[DISABLE] == null && images[ENABLE] != null) {

			// Find the size of the image
			int w = images[ENABLE].getWidth(this), h = images[ENABLE].getHeight(this);

			// Filter the image through the disabled filter
			images[DISABLE] = createImage(new FilteredImageSource(new FilteredImageSource(images[ENABLE].getSource(), new CropImageFilter(0, 0, w, h)), new DisableFilter(w, h, getBackground())));

			// Wait for it to load
			int id = 1;
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(images[DISABLE], id);
			try {
				tracker.waitForID(id);
			} catch (InterruptedException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
			// A failed filter leaves DISABLE null. Nothing is then drawn while disabled, and the
			// next disabled paint tries again.
			if (tracker.isErrorID(id)) {
				images[DISABLE] = null;
			}
		}
		if (images[isEnabled() ? ENABLE : DISABLE] != null) {
			g.drawImage(images[isEnabled() ? ENABLE : DISABLE], x, y, this);
		}
	}

	public synchronized void setGif(String img) {
		// Null and empty names both mean "Default", which is never loaded through the toolkit.
		if (img == null || img.length() == 0) {
			img = "Default";
		}

		// Remember the current gif
		gifName = img;

		// Check for image
		images = (Image[]) gifImgs.get(gifName);

		// Not cached yet: load it through the toolkit
		if (images == null && !img.equals("Default")) {
			images = new Image[IMAGECOUNT];
			images[ENABLE] = getToolkit().getImage(img);

			// Load the image
			int id = 0;
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(images[ENABLE], id);
			try {
				tracker.waitForID(id);
			} catch (InterruptedException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}

			// Force sizing if needed, the following code should force it
			int w = images[0].getWidth(this), h = images[0].getHeight(this);
			if (w == -1 || h == -1) {
				setImage(images[ENABLE]);
			} else { // Ok
				finished();

				// We need to re-paint
				repaint();
			}
		} else {
			// A cache hit keeps the cached array. For "Default" with nothing cached, images stays
			// null and the preferred size is only the margins, 6 by 6.
			setImage(null);
		}
	}

	public void setImage(Image image) {
		if (image != null) {
			images = new Image[IMAGECOUNT];
			images[ENABLE] = image;

			// Check if we have an error in loading the image
			int w = images[0].getWidth(this), h = images[0].getHeight(this);
			// Image.getWidth returns -1 while the size is still unknown, so an image that is still
			// loading is treated like a broken one. It is replaced by the shared blank default,
			// which is created once and cached under "Default".
			if (w == -1 || h == -1) {
				images = (Image[]) gifImgs.get("Default");
				if (images == null) {
					images = new Image[IMAGECOUNT];
					images[ENABLE] = getDefaultImage();
					gifImgs.put("Default", images);
				}
			}
		}
		finished();

		// We need to re-paint
		repaint();
	}

	public Image getImage() {
		// With no images, a new blank image is built on every call.
		return images == null ? getDefaultImage() : images[ENABLE];
	}

	public void setImages(Image[] image) {
		// An array of any other length is ignored, but the control is still resized and repainted.
		if (image != null && image.length == IMAGECOUNT) {
			images = image;
		}
		finished();

		// We need to re-paint
		repaint();
	}

	public String getGif() {

		// Return the gif
		return gifName;
	}

	// Checks if the imaging is correct
	public boolean isImageOk() {
		return images != null;
	}

	public void setActionCommand(String reqCmd) {
		actionCommand = reqCmd;
	}

	// 获取Button的请求命令
	public String getActionCommand() {
		return actionCommand;
	}

	// Called after the image is done loading
	protected void finished() {

		// Set the default
		setSize(getPreferredSize());
	}

	// Handles a press of the control
	protected abstract void pressed(boolean direction);

	// Returns the default image
	protected Image getDefaultImage() {
		Image image = null;

		// Create a blank 16x16 image
		final int px = 16, py = 16;
		// Every pixel is zero, so the 16 by 16 image is fully transparent.
		int pix[] = new int[px * py];
		image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(px, py, pix, 0, px));
		return image;
	}

    private static JRLogger logger = JRLogger.getLogger(GifControl.class.getName());
}
