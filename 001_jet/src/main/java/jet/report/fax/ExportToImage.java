/*
 * Renders report pages one at a time into RGB images at a chosen dpi, using a report viewer.
 * Construction waits on the communicator and reads its page count. Each getImage call switches the
 * communicator to the chosen resolution, builds a new viewer, paints the requested page and then
 * restores the old resolution.
 */
package jet.report.fax;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

public class ExportToImage	implements JRImageProducer {
  private Communicator communicator;
	private int pageCount = -1;

	private int pageWidth = 1728;
	private int pageHeight = 2387;
  private int dpi=72;

  int savedResolution;

	private JReportViewer viewer = null;

	public ExportToImage(Communicator communicator) {
		init(communicator);
	}

	private void init(Communicator communicator) {
		this.communicator = communicator;
		communicator.waitFinished();
		// This count is what getPageNumber returns until the first render refreshes it from the
		// viewer.
		pageCount = communicator.getNumberOfPages();
	}

	private Image renderPage(int page) {
    // The previous resolution is saved here and restored after painting, near the end of this
    // method.
    savedResolution =	communicator.getResolution();
    communicator.setResolution(dpi);

		viewer = new JReportViewer(communicator);
    viewer.setUsingThread(false);

    pageCount = viewer.getTotalPageNumber();

    Image pageImage = null;
    Graphics gImage = null;
    DSPage mypage = null;
    try{
  		// Callers pass 0-based indices, but the communicator and the viewer count pages from 1, so
  		// index 0 is page 1.
  		mypage = communicator.getPage(page + 1);
    }
    catch(JRStopEngineException e)
    {
      // When the engine stops, the caller gets null instead of an image.
      return null;
    }
    Rectangle mybounds = mypage.getPageArea();

    // The image size comes from this page's area converted to pixels at dpi, so each page can have
    // its own size.
    pageWidth = Unit.convertUnitToPixel(mybounds.width,dpi);
    pageHeight = Unit.convertUnitToPixel(mybounds.height,dpi);
		pageImage = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
		gImage = pageImage.getGraphics();

    Graphics g = gImage;
   	if((g != null) && (g instanceof Graphics2D)) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      g = g2d;
   	}

		g.setColor(Color.white);
    g.fillRect(0, 0, pageWidth, pageHeight);
    g.clipRect(0, 0, pageWidth, pageHeight);

    try{
  		viewer.gotoPage(page + 1);
    }
    catch(JRStopEngineException e)
    {
      return null;
    }
		viewer.paint(g);

    communicator.setResolution(savedResolution);

    g.dispose();
    gImage = null;
    g = null;
		return pageImage;
	}

	public int getPageNumber() {
		return pageCount;
	}

	public Image getImage(int page) {
		return renderPage(page);
	}

  public void clear()
  {
    if(viewer!=null)
    {
      // Frees the memory of the last viewer. renderPage replaces the viewer on every call.
      viewer.clearMem();
      viewer = null;
    }
  }

  /**
   * 设置DPI
   */
  public void setDPI(int dpi){
    // The new value is used from the next render onward.
    this.dpi = dpi;
  }
}
