/*
 * A frame that shows one drill down page. The constructor only sets the title, the close behaviour
 * and the layout. initViewer must be called after it: it builds the JReportDrillDownViewer for the
 * page, sizes viewer and frame from the data stream's page area, starts the viewer's thread and
 * shows the frame. getDrillDownViwer returns null until initViewer has run.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import guitools.toolkit.Unit;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.thinviewer.JReportDrillDownViewer;

/**
 * The window of one drill down (or table of contents) page of the viewer: the page's sections
 * in a JReportDrillDownViewer in a scroll pane.
 */
public class DrillDownView extends JFrame {

    JReportDrillDownViewer drillDownViewer;

    /**
     * @param standalone whether the viewer runs as an application; a drill down window of an
     *        embedded viewer is only hidden when closed, so that it can be shown again
     */
    public DrillDownView(Communicator communicator, DataStream dataStream, DSPage page, String title, boolean standalone) {
        super(title);
        setDefaultCloseOperation(standalone ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
    }

    /** Makes the viewer of the page, whose sections are grouped by name, and shows the window. */
    public void initViewer(DSPage page, String name, DataStream dataStream) {
        drillDownViewer = new JReportDrillDownViewer(dataStream, name);
        drillDownViewer.setCurPage(page);
        // The page area is in report units, and the communicator's resolution converts it to
        // pixels for the viewer's bounds.
        int resolution = dataStream.getCommunicator().getResolution();
        Rectangle area = dataStream.getPageArea();
        int width = Unit.convertUnitToPixel(area.width, resolution);
        int height = Unit.convertUnitToPixel(area.height, resolution);
        drillDownViewer.setBounds(0, 0, width, height);
        getContentPane().add(new JScrollPane(drillDownViewer), BorderLayout.CENTER);
        // The frame is the page size plus 40 by 60 pixels, capped at 1024 by 768. For example, a
        // 900 by 1200 pixel page gives a 940 by 768 frame, and the scroll pane scrolls vertically.
        setSize(Math.min(width + 40, 1024), Math.min(height + 60, 768));
        // Started only once the viewer has its page and bounds, and before the frame becomes
        // visible.
        drillDownViewer.runThread();
        setVisible(true);
    }

    public JReportDrillDownViewer getDrillDownViwer() {
        return drillDownViewer;
    }
}
