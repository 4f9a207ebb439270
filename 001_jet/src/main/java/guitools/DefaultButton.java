/*
 * Draws an image, a text label or both inside the AbstractButton bevel, with the label in one of
 * nine grid positions around the image. getPreferredSize and layoutRectangles both size the image
 * from its own width and height and the label from Painter.layoutText. layoutRectangles then
 * builds a combined area, centres it in the button and places each part within it. A disabled
 * button draws a greyed copy of the image, built once through DisableFilter and cached until
 * setImage replaces the image. The action command falls back to the label when none is set.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 A button that displays an image, a label, or an image and label together.
 Label positions 1 to 9 number a 3x3 grid row by row, from top left to
 bottom right, giving where the label sits relative to the image.
 **/
public class DefaultButton
             extends AbstractButton
             implements PainterConstants {

  private Image        image = null;
  private Image        disabledImage = null;
  private String       label = null;
  /**
   * Pixels between image and label when both are shown; setImageLabelGap keeps it non-negative.
   */
  private int          imageLabelGap = 8;
  /**
   * The default of 8 places the label below the image, centred horizontally.
   */
  private int          labelPosition = 8;
  /**
   * Passed to Painter.drawText in paintLabel; setLabelAlignment accepts only 1 to 9.
   */
  private int          labelAlignment = 5;

  public
   DefaultButton () {
  this(null, null);
  }

  public
   DefaultButton (String label) {
  this(label, null);
  }

  public
   DefaultButton (Image image) {
  this(null, image);
  }

  public
   DefaultButton (String label, Image image) {
  super();
  setLabel(label);
  setImage(image);
  }

  /**
   Returns the size needed to fit the image and the label plus 8 pixels of
   margin. If neither can be measured then the current size of the button
   is returned.
   **/
  public Dimension
   getPreferredSize () {

  Dimension   size = null;

  if (image != null) {
    // Image.getWidth and getHeight return -1 while the size is not yet known, which makes this
    // estimate smaller until the image loads.
    size = new Dimension(image.getWidth(this), image.getHeight(this));
  }
  if (label != null) {

    Font   f = getFont();
    
    if (f == null) {
      f = UIResource.getFont("Control Font");
    }
    if (f != null) {

      // Measured with no width limit, so the preferred size lets the label be as wide as it needs.
      Dimension   tsize = Painter.layoutText(null, label, 2, Integer.MAX_VALUE, f);

      if (size != null) {
        // Side positions 4 and 6 add the widths and take the larger height; positions 2 and 8
        // (label above or below the image) take the larger width and add the heights; corner
        // positions add both; 5 overlaps the two. Example: a 32x32 image and a 60x14 label at
        // position 8 with gap 8 give 60x54, and 68x62 after the margin.
        switch (labelPosition) {
          case 1:
            size.width += tsize.width + imageLabelGap;
            size.height += tsize.height + imageLabelGap;
            break;
          case 2:
            size.width = Math.max(tsize.width, size.width);
            size.height += tsize.height + imageLabelGap;
            break;
          case 3:
            size.width += tsize.width + imageLabelGap;
            size.height += tsize.height + imageLabelGap;
            break;
          case 4:
            size.width += tsize.width + imageLabelGap;
            size.height = Math.max(tsize.height, size.height);
            break;
          case 5:
            size.width = Math.max(tsize.width, size.width);
            size.height = Math.max(tsize.height, size.height);
            break;
          case 6:
            size.width += tsize.width + imageLabelGap;
            size.height = Math.max(tsize.height, size.height);
            break;
          case 7:
            size.width += tsize.width + imageLabelGap;
            size.height += tsize.height + imageLabelGap;
            break;
          case 8:
            size.width = Math.max(tsize.width, size.width);
            size.height += tsize.height + imageLabelGap;
            break;
          case 9:
            size.width += tsize.width + imageLabelGap;
            size.height += tsize.height + imageLabelGap;
            break;
        }
      }
      else {
        size = tsize;
      }
    }
  }
  if (size != null) {
    size.width += 8;
    size.height += 8;
  }
  return size == null ? getSize() : size;
  }

  public String
   getActionCommand () {
  String   s = super.getActionCommand();

  // Plain text buttons need no explicit command; the result is null only when both the command and
  // the label are unset.
  return s == null ? label : s;
  }

  /**
   Set the image to display in the button. A disabled version is created
   from it when needed.
   **/
  public void
   setImage (Image image) {
  this.image = image;
  // Dropping the cached disabled copy makes paintInterior rebuild it from the new image.
  disabledImage = null;
  repaint();
  }

  /**
   Get the image displayed in the button.
   @see #setImage
   **/
  public Image
   getImage () {
  return image;
  }

  public void
   setLabel (String label) {
  // A null label always repaints; an equal non-null label changes nothing.
  if (label == null || !label.equals(this.label)) {
    this.label = label;
    repaint();
  }
  }

  public String
   getLabel () {
  return label;
  }

  /**
   Sets the relative position of the text to the image.
   **/
  public void
   setLabelPosition (int position) {
  if (labelPosition != position) {
    // Values outside 1 to 9 are ignored and the old position is kept.
    switch (position) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        labelPosition = position;
        repaint();
    }
  }
  }

  public int
   getLabelPosition () {
  return labelPosition;
  }

  /**
   Specifies how the text of a button should be aligned when the button
   element is larger than required to show the image and the specified label,
   or when the label contains more than a single line of text.
   <p>
   Default value = 5.
   **/
  public void
   setLabelAlignment (int alignment) {
  if (labelAlignment != alignment) {
    switch (alignment) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        labelAlignment = alignment;
        repaint();
    }
  }
  }

  public int
   getLabelAlignment () {
  return labelAlignment;
  }

  public void
   setImageLabelGap (int gap) {
  // Negative gaps are ignored.
  if (gap >= 0 && gap != imageLabelGap) {
    imageLabelGap = gap;
    repaint();
  }
  }

  public int
   getImageLabelGap () {
  return imageLabelGap;
  }

  public void
   paintInterior (Graphics g) {

  // A local copy, so the disabled version can be swapped in without touching the stored image.
  Image  image = this.image;
  
  if (!isEnabled()) {
  
    // Make a disabled image by applying a filter to the normal image.
    if (disabledImage == null && this.image != null) {

      // The image is cropped to its full size and then passed through DisableFilter, which needs
      // the dimensions up front and the background colour to decide which pixels fade.
      int              w = this.image.getWidth(this);
      int              h = this.image.getHeight(this);
      FilteredImageSource
                       fs1 = new FilteredImageSource(this.image.getSource(),
                                                     new CropImageFilter(0, 0, w, h));
      FilteredImageSource
                       fs2 = new FilteredImageSource(fs1, new DisableFilter(w, h, getBackground()));
      MediaTracker     tracker;

      disabledImage = createImage(fs2);
      tracker = new MediaTracker(this);
      tracker.addImage(disabledImage, 0);
      // Painting blocks until the filtered image is fully produced so it can be drawn at once; an
      // interrupt simply ends the wait.
      try {
        tracker.waitForID(0);
      }
      catch (InterruptedException ex) {
      }
      // After an error the cache stays null, so this paint shows only the label (if any) and the
      // next disabled paint tries again.
      if (tracker.isErrorID(0)) {
        disabledImage = null;
      }
      tracker.removeImage(disabledImage);
    }
    image = disabledImage;
  }

  if (image != null || label != null) {

    // rs[0] is the image box and rs[1] the label box; either is null when that part is absent or
    // the label has no room.
    Rectangle[]   rs = layoutRectangles(getSize(), image, label, getFont(), imageLabelGap, labelPosition);

    if (rs[0] != null) {
      paintImage(g, image, rs[0]);
    }
    if (rs[1] != null) {
      paintLabel(g, label, rs[1]);
    }
  }
  }

  public void
   paintImage (Graphics g, Image image, Rectangle p) {

    // The content moves one pixel right and down while toggled, following the sunken bevel.
    int   offset = isToggled() ? 1 : 0;

    p.x += offset;
    p.y += offset;
    g.drawImage(image, p.x, p.y, p.width, p.height, this);
  }

  public void
   paintLabel (Graphics g, String label, Rectangle p) {

    int   offset = isToggled() ? 1 : 0;

    p.x += offset;
    p.y += offset;
    Painter.drawText(g, p, label, getFont(), getForeground(), true, false, false, labelAlignment);
  }

  /**
   * Computes, in button coordinates, the image box, the label box and their combined area, any of
   * which may be null. The label wraps to the width left after the 8 pixel margin and is dropped
   * when that width is not positive.
   */
  private static Rectangle[]
   layoutRectangles (Dimension outer, Image img, String label, Font font, int imageLabelGap, int labelPosition) {

  Rectangle   imgR = null;
  Rectangle   labelR = null;
  Rectangle   area = null;

  // Determine the overall image and label rect.
  if (img != null) {

    // The method is static, so a throwaway component serves only as the ImageObserver for reading
    // the size.
    Component   c = new Component() {};

    imgR = new Rectangle();
    imgR.width = img.getWidth(c);
    imgR.height = img.getHeight(c);
  }
  if (label != null && label.length() > 0) {

    int   w = outer.width - 8;

    // The label is wrapped to the space left beside the image only when it sits to the left or
    // right of it; positions 2, 5 and 8 stack vertically and get the full width. For example, with
    // a 100 wide button, 8 margin, 32 wide image and gap 8, the label gets 100 - 8 - (32 + 8) =
    // 52.
    if (img != null && labelPosition != 2 && labelPosition != 5 && labelPosition != 8) {
      w -= imgR.width + imageLabelGap;
    }
    if (w > 0) {
      labelR = new Rectangle(Painter.layoutText(null, label, 2, w, font));
    }
  }
  // The area follows the same per-position rules as getPreferredSize, but uses the wrapped label
  // size.
  if (imgR != null && labelR != null) {

    area = new Rectangle();

    switch (labelPosition) {

      case 1:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
      case 2:
        area.width = Math.max(imgR.width, labelR.width);
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
      case 3:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
      case 4:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = Math.max(imgR.height, labelR.height);
        break;
      case 5:
        area.width = Math.max(imgR.width, labelR.width);
        area.height = Math.max(imgR.height, labelR.height);
        break;
      case 6:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = Math.max(imgR.height, labelR.height);
        break;
      case 7:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
      case 8:
        area.width = Math.max(imgR.width, labelR.width);
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
      case 9:
        area.width = imgR.width + labelR.width + imageLabelGap;
        area.height = imgR.height + labelR.height + imageLabelGap;
        break;
    }
  }
  else if (imgR != null) {
    area = new Rectangle(imgR);
  }
  else if (labelR != null) {
    area = new Rectangle(labelR);
  }
  // area now holds the overall rectangle for image and label.

  // Place the area in the center of the outer rect.
  if (area != null) {

    // Integer division centres the area. Example: a 60x54 area in a 100x80 button starts at (20,
    // 13).
    area.x = (outer.width - area.width) / 2;
    area.y = (outer.height - area.height) / 2;
    // Each case pins the label and the image to opposite sides or corners of the area and centres
    // them along their shared axis. Example for position 8 with area (20, 13, 60, 54), a 32x32
    // image and a 60x14 label: the image goes to (34, 13) and the label to (20, 53).
    switch (labelPosition) {
      case 1:
        if (labelR != null) {
          labelR.x = area.x;
          labelR.y = area.y;
        }
        if (imgR != null) {
          imgR.x = area.x + area.width - imgR.width;
          imgR.y = area.y + area.height - imgR.height;
        }
        break;
      case 2:
        if (labelR != null) {
          labelR.x = area.x + (area.width - labelR.width) / 2;
          labelR.y = area.y;
        }
        if (imgR != null) {
          imgR.x = area.x + (area.width - imgR.width) / 2;
          imgR.y = area.y + area.height - imgR.height;
        }
        break;
      case 3:
        if (labelR != null) {
          labelR.x = area.x + area.width - labelR.width;
          labelR.y = area.y;
        }
        if (imgR != null) {
          imgR.x = area.x;
          imgR.y = area.y + area.height - imgR.height;
        }
        break;
      case 4:
        if (labelR != null) {
          labelR.x = area.x;
          labelR.y = area.y + (area.height - labelR.height) / 2;
        }
        if (imgR != null) {
          imgR.x = area.x + area.width - imgR.width;
          imgR.y = area.y + (area.height - imgR.height) / 2;
        }
        break;
      case 5:
        if (labelR != null) {
          labelR.x = area.x + (area.width - labelR.width) / 2;
          labelR.y = area.y + (area.height - labelR.height) / 2;
        }
        if (imgR != null) {
          imgR.x = area.x + (area.width - imgR.width) / 2;
          imgR.y = area.y + (area.height - imgR.height) / 2;
        }
        break;
      case 6:
        if (labelR != null) {
          labelR.x = area.x + area.width - labelR.width;
          labelR.y = area.y + (area.height - labelR.height) / 2;
        }
        if (imgR != null) {
          imgR.x = area.x;
          imgR.y = area.y + (area.height - imgR.height) / 2;
        }
        break;
      case 7:
        if (labelR != null) {
          labelR.x = area.x;
          labelR.y = area.y + area.height - labelR.height;
        }
        if (imgR != null) {
          imgR.x = area.x + area.width - imgR.width;
          imgR.y = area.y;
        }
        break;
      case 8:
        if (labelR != null) {
          labelR.x = area.x + (area.width - labelR.width) / 2;
          labelR.y = area.y + area.height - labelR.height;
        }
        if (imgR != null) {
          imgR.x = area.x + (area.width - imgR.width) / 2;
          imgR.y = area.y;
        }
        break;
      case 9:
        if (labelR != null) {
          labelR.x = area.x + area.width - labelR.width;
          labelR.y = area.y + area.height - labelR.height;
        }
        if (imgR != null) {
          imgR.x = area.x;
          imgR.y = area.y;
        }
        break;
    }

  }

  return new Rectangle[] {imgR, labelR, area};
  }
}
