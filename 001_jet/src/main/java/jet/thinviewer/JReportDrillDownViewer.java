/*
 * A viewer for drill-down pages. setCurPage stores the page and sizes the client area to the
 * page's printable area, and it must run before addChild, which reads that page. addChild stacks
 * the page's sections vertically, places the body at its own bounds, and grows the viewer when the
 * sections need more height than the client has. drillDown finds the page that holds the clicked
 * section, asks the server for the matching drill-down page, and passes it to drillDownImplement.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

/**
 * The DrillDown Viewer engine.
 */
public class JReportDrillDownViewer extends JReportViewer {

    /**
     * The current page.
     */
    DSPage curPage = null;

    /**
     * Constructor of JReportDrillDownViewer.
     */
    public JReportDrillDownViewer(DataStream ds, String flag) {
        super(ds);
        // Stores the group-by flag that isSupported checks against.
        groupby = flag;
        res = ds.getCommunicator().getResolution();
    }

    /**
     * Returns whether the input type is supported or not.
     *
     * @see JReportViewer#isSupported
     */
    @Override
    boolean isSupported(String type) {
        // Every type is supported except the one equal to the group-by flag.
        if (groupby.equals(type)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the input page as the current page.
     *
     * @param page the page to be set as the current page.
     */
    public void setCurPage(DSPage page) {
        this.curPage = page;

        Insets insets = getInsets();
        Rectangle r = page.getPrintableArea();
        Rectangle bnd = new Rectangle();
        // The printable area is given in report units. It is converted to pixels at the
        // communicator resolution and shifted by the viewer insets.
        bnd.x = Unit.convertUnitToPixel(r.x, res) + insets.left;
        bnd.y = Unit.convertUnitToPixel(r.y, res) + insets.top;
        bnd.width = Unit.convertUnitToPixel(r.width, res);
        bnd.height = Unit.convertUnitToPixel(r.height, res);

        viewerClient.setBounds(bnd);
    }

    /**
     * Add children objects from the current page.
     */
    @Override
    protected void addChild() {
        boolean bunder = false;
        int offset = 0;
        int total = curPage.size();
        // offset is the running y at which the next section is placed; section positions from the
        // data stream are ignored.
        for (int i = 0; i < total; i++) {
            JRObjectResult jo = curPage.getObject(i);
            int type = jo.getObjectType();
            // Object types with bit 0x200 set are treated as sections.
            if ((type & 0x200) == 512) {
                DSSection s = (DSSection) jo;
                Rectangle bnd = s.getBounds();
                JReportContainer render = (JReportContainer) toRenderObject(s);
                render.setProperty(s);
                render.setBounds(bnd.x, offset, bnd.width, bnd.height);
                render.createChildren(s);
                // Each new child goes to index 0, ahead of the ones added before it.
                viewerClient.add(render, 0);
                // An underlay section does not advance offset, so the next section starts at the
                // same y and overlaps it. For example, heights 100 (underlay), 50 and 80 give y
                // values 0, 0 and 50, and an offset of 130.
                bunder = ((Boolean) s.getPropertyByName("Underlay").getObject()).booleanValue();
                if (!bunder) {
                    offset += bnd.height;
                }
            } else if (type == 262177) {
                JReportBody render = (JReportBody) toRenderObject(jo);
                render.setProperty(jo);
                render.setBounds(((DSBody) jo).getBounds());
                render.createChildren((DSBody) jo);
                viewerClient.add(render, 0);
            }
        }

        add(viewerClient);
        this.validateTree();
        Dimension vsize = viewerClient.getSize();
        // For example, with a client height of 400 and an offset of 520, both the viewer and the
        // client grow by 120, and the listener is told the new size.
        if (offset > vsize.height) {
            Dimension size = getSize();
            this.setSize(size.width, size.height + (offset - vsize.height));
            viewerClient.setSize(vsize.width, offset);
            if (sizeChangedListener != null) {
                sizeChangedListener.viewerSizeChanged(getSize());
            }
        }

        status = 4;
    }

    /**
     * Launch the DrillDown action from the workSection, transport the request to the Server.
     * The server will return the DrillDown page.
     * Add the DD page into the current Viewer.
     *
     * @see Viewer
     */
    @Override
    public void drillDown(String groupValue, DSSection workSection) throws JRStopEngineException {
        if (drillDownImplement != null) {
            int pageNo = -1;

            // If the page search fails, the error is logged and status is set to -1. pageNo stays
            // -1, so no request is sent.
            try {
                pageNo = findPageIndex(workSection);
            } catch (IOException e) {
                ViewerTools.logError(2401519, e);
                status = -1;
            }
            DSPage p = null;

            if (pageNo != -1) {
                // The request identifies the section by sub-report index, page, record index,
                // template index and the template's BranchIdx property.
                p = dataStream.getCommunicator().getDrillDownPage(workSection.getDataStream().getSubIndex(), pageNo,
                        workSection.getRecordIndex(), workSection.getTemplateIndex(),
                        ((Integer) workSection.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                        workSection);
            }
            if (p != null) {
                drillDownImplement.addDrillDownCard(p, groupValue, workSection.groupValue.toString(), dataStream);
            }
        }
    }

    private int findPageIndex(DSSection section) throws IOException, JRStopEngineException {
        int pageNo = -1;
        int pageNum = dataStream.getCommunicator().getPageNum();
        // Pages are searched in order from 1 to pageNum, and the first page that contains the
        // section wins.
        for (int i = 1; i <= pageNum; i++) {
            if (search(dataStream.getPage(i), section)) {
                pageNo = i;
                break;
            }
        }
        return pageNo;
    }

    private boolean search(DSContainable container, DSSection section) {
        // Matches by equals and then searches depth-first through nested containers; other
        // children are not examined.
        if (container.equals(section)) {
            return true;
        } else {
            List list = container.getChildren();
            for (int i = 0; i < list.size(); i++) {
                JRObjectResult jo = (JRObjectResult) list.get(i);
                if (jo instanceof DSContainer) {
                    if (search((DSContainer) jo, section)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Convert the JRObjectResult to be a JRObjectRender.
     *
     * @param viewResult the DSObject to be converted.
     * @return the converted viewer object.
     */
    static JRObjectRender toRenderObject(JRObjectResult viewResult) {
        // Builds renders with the flag set to true, unlike the base viewer's own conversion.
        return ViewerTools.createRender(viewResult, true);
    }
}
