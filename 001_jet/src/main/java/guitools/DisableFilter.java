/*
 * Collects an image's pixels into a buffer sized by the constructor, then on completion recolours
 * them against a reference colour and sends the result on as top-down rows in the default RGB
 * model. The producer calls setDimensions, setColorModel, setHints and the setPixels variants
 * before imageComplete. Pixels are converted to default RGB as they arrive, so the final pass
 * reads a single format. That pass runs row by row, left to right, so each pixel's highlight test
 * reads an upper-left neighbour that has already been recoloured.
 */
package guitools;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 Produces an embossed, disabled-looking copy of an image: pixels at least as
 bright as the background colour become transparent, darker ones take the
 background's darker shade, and each darker pixel gets a highlight below and
 to the right of it.
 **/
public class DisableFilter
             extends ImageFilter {

  private static ColorModel defaultModel = ColorModel.getRGBdefault();

  private int[]  pixels;
  private int    width, height;

  private Color  color = null;

  public
   DisableFilter (int width, int height) {
  this(width, height, Color.lightGray);
  }

  public
   DisableFilter (int width, int height, Color color) {
  super();
  this.width = width;
  this.height = height;
  this.color = color != null ? color : Color.lightGray;
  }

  public void
   setDimensions (int width, int height) {
    // The buffer uses the constructor's size, not the producer's, and is created only once, so a
    // second call does nothing.
    if (pixels == null) {
      pixels = new int [this.width * this.height];
      consumer.setDimensions(this.width, this.height);
    }
  }

  public void
   setColorModel (ColorModel model) {
  // The default RGB model is always advertised, since imageComplete sends only default-model ints.
  consumer.setColorModel(defaultModel);
  }

  public void
   setHints (int hintflags) {
  // Only the single-frame flag is passed through; the others describe how imageComplete delivers:
  // whole rows, top to bottom, in one pass.
  consumer.setHints((hintflags & SINGLEFRAME) |
                    TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS);
  }

  public void
   setPixels (int x, int y, int w, int h, ColorModel model, byte[] pixels,
              int off, int scansize) {

    int        ii = off;
    // After each row both indices move on to the start of the next row, skipping the unused
    // stride.
    int        jj = y * this.width + x;

    for (int i = 0 ; i < h ; i++) {
      for (int j = 0 ; j < w ; j++) {
        // Byte pixels are read as unsigned colour model indices and stored as default RGB.
        this.pixels[jj++] = model.getRGB((0xff & (int) pixels[ii++]));
      }
      ii += scansize - w;
      jj += width - w;
    }
  }

  public void
   setPixels (int x, int y, int w, int h, ColorModel model, int[] pixels,
              int off, int scansize) {

    int        ii = off;
    int        jj = y * width + x;

    // With the same model the ints are already default RGB, so whole rows are copied directly.
    if (model == defaultModel) {
      for (int i = 0 ; i < h ; i++) {
        System.arraycopy(pixels, ii, this.pixels, jj, w);
        ii += scansize;
        jj += width;
      }
    }
    else {
      for (int i = 0 ; i < h ; i++) {
        for (int j = 0 ; j < w ; j++) {
          this.pixels[jj++] = model.getRGB(pixels[ii++]);
        }
        ii += scansize - w;
        jj += width - w;
      }
    }
  }

  private static double
   luminance (int r, int g, int b) {
  // A weighted sum with green weighted most; the weights total 1, so white (255, 255, 255) gives
  // 255.
  return 0.21 * r + 0.7 * g + 0.09 * b;
  }

  public void
   imageComplete (int status) {

  // On failure the buffer is left as it is and the status is passed straight on.
  if (status == IMAGEERROR || status == IMAGEABORTED) {
    consumer.imageComplete(status);
    return;
  }
  {
    int          x, y;
    double       gray;
    int          drgb, hrgb;
    double       dgray = luminance(color.getRed(), color.getGreen(), color.getBlue());
    Color        c;

    // Make up RGB values for the lighter and darker colours.
    c = color.brighter();
    // Packed as opaque ARGB so they can be compared directly with buffer entries.
    hrgb = 0xff000000 | (c.getRed() << 16) | (c.getGreen() << 8) | c.getBlue();
    c = color.darker();
    drgb = 0xff000000 | (c.getRed() << 16) | (c.getGreen() << 8) | c.getBlue();
    // Compute the false colours
    for (y = 0 ; y < height ; ++y) {
      for (x = 0 ; x < width ; ++x) {
        int p = pixels[y * width + x];
        // Pixels with non-zero alpha that are at least as bright as the reference colour fade out;
        // darker ones take the dark shade.
        if ((p & 0xff000000) != 0) {
          gray = luminance((p >> 16) & 0xff, (p >> 8) & 0xff, (p >> 0) & 0xff);
          if (gray >= dgray) {
            // A faded pixel whose upper-left neighbour turned dark gets the highlight instead,
            // giving an edge offset one pixel down and right.
            if (x > 0 && y > 0 && pixels[(y - 1) * width + x - 1] == drgb) {
              pixels[y * width + x] = hrgb;
            }
            else {
              pixels[y * width + x] = 0;
            }
          }
          else {
             pixels[y * width + x] = drgb;
          }
        }
        else if (x > 0 && y > 0 && pixels[(y - 1) * width + x - 1] == drgb) {
          pixels[y * width + x] = hrgb;
        }
      }
    }

    // Send the result to the consumer row by row.
    int[] row = new int[width];
    // Each row is copied out, so every consumer call receives a one-row array starting at offset
    // 0.
    for (y = 0 ; y < height ; ++y) {
      for (x = 0 ; x < width ; ++x) {
        row[x] = pixels[y * width + x];
      }
      consumer.setPixels(0, y, width, 1, defaultModel, row, 0, width);
    }
  }
  // The status is passed on only after every row has been sent.
  consumer.imageComplete(status);
  }
}
