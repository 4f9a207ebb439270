package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;

public class DHTMLExporter {

    // text-align values
    static final String[] DEFAULT_SHADOW_WIDTH = {"left", "right", "center", "justify"};

    private JRObjectResult currentTimeMillis;

    private String add = null;

    private Vector customeTarget = null;

    private boolean equals = false;

    private int fid = 0;

    private Hashtable dispose;

    private Map getAggInfo = null;

    private Hashtable deleteCharAt;

    private Hashtable beSummary = null;

    private int booleanValue = 0;

    private boolean convertUnitToPixel = false;

    private boolean createChildren = false;

    private boolean encode;

    boolean after_search_action = false;

    private boolean flush = false;

    private boolean formatP = true;

    private boolean formatS = false;

    String append = null;

    private Communicator getAllAvailableBLColNamesForRsd = null;

    // SubRpt
    void after_search_action(DSSubReport subrpt, PrintWriter out, int y)
            throws JDException {
        if (subrpt == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
            throw new JDException(910022);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
            throw new JDException(910012);
        }
        Vector sections = new Vector();
        Vector shapes = new Vector();
        Vector attach = new Vector();
        SectionInfo sectionInfo = null;
        java.lang.Object obj = null;
        // The return comes before any output and before the depth is raised, so an invisible
        // subreport writes nothing.
        if (subrpt.getTemplate().getInvisible(subrpt)) {
            return; // do not display when invisible
        }
        int bigY = subrpt.getStartYPos();
        StringBuffer sb = new StringBuffer(512);
        // booleanValue is the indent depth. Every increment here is matched by the decrement
        // before "</div>", so the depth is unchanged when the method returns normally.
        indent(sb, booleanValue++);
        // style
        String style = style(subrpt);
        // fid is read here before the child loops overwrite it, so this div uses the value the
        // caller left.
        style = style + " z-index:" + fid + "; ";
        DSTemplatible temple = subrpt.getTemplate();
        sb.append("<div " + getBytes(subrpt) + formatP("objtype", "subreport")
                + formatP("componentType", String.valueOf(subrpt.getObjectType()))
                + formatP("class", getBottomAttachPosY(subrpt))
                + formatP("inst_name", subrpt.getTemplate().getInstName())
                + "style=\"position:absolute");
        sb.append("; left:" + getBrowserType(getX(subrpt, y))
                + "px; top:" + getBrowserType(getY(subrpt, y)) + "px; width: "
                + getBrowserType(getAggInfo(subrpt, y)) + "px; height: "
                + getBrowserType(getAllAvailableBLColNamesForRsd(subrpt, y)) + "px;");
        sb.append(style);
        sb.append("\"");
        // Move and resize attributes are written only when convertUnitToPixel is on and
        // createChildren is off.
        if (convertUnitToPixel && !createChildren) {
            sb.append(formatP("level", fid("componentDiv")));
            // CANMOVE is written only when the template's position is 2.
            if (((JRObjectTemplate) subrpt.getTemplate()).position.intValue() == 2) {
                sb.append(" CANMOVE=\"TRUE\"");
            }
            sb.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String dhtmlConfig = null;
            if (subrpt.getTemplate() instanceof JetRptSectionObject) {
                dhtmlConfig = getDHTMLConfig(subrpt, subrpt.getTemplate().getInstName());
                sb.append(" isHorizontal=\"")
                        .append(((JetRptSectionObject) subrpt.getTemplate()).horizontal.getValue())
                        .append("\" ");
            }
            if (dhtmlConfig != null) {
                sb.append(dhtmlConfig);
            }
        }
        // insert style name
        if (temple instanceof JetRptSectionObject) {
            String styleName = "";
            Propertiable fileProp = temple.getPropertyByName("StyleFile");
            Propertiable listProp = temple.getPropertyByName("StyleList");
            if (fileProp != null) {
                styleName = (String) fileProp.getObject();
            } else {
                Propertiable pro = temple.getPropertyByName("StyleName");
                styleName = (pro == null) ? "" : (String) pro.getObject();
            }
            sb.append(" styleName=" + add(styleName) + " ");
        }

        sb.append(">");
        boolean isHorizontal = false;
        if (temple instanceof JetRptSectionObject) {
            int realBlockNum = subrpt.getTotalBlockNum();
            JetRptSectionObject jsObj = (JetRptSectionObject) temple;
            isHorizontal = jsObj.horizontal.get();
            // Block information is written only when the total block number is not negative.
            if (realBlockNum > -1) {
                String dsid = subrpt.getBlockedInstName();
                JetObject obj1 = jsObj.nameToObject(dsid);
                int currentBlockNum = 0;
                if (obj1 instanceof JetRptDetailPanel) {
                    currentBlockNum = ((JetRptDetailPanel) obj1).currentBlockIndex.get();
                } else if (obj1 instanceof JetRptGroupPanel) {
                    currentBlockNum = ((JetRptGroupPanel) obj1).currentBlockIndex.get();
                }
                sb.append(getCompInfoForDHTML(dsid, realBlockNum, currentBlockNum));
            }
        }
        out.print(sb.toString());

        Vector children = subrpt.getChildren();
        JRObjectResult oj;
        for (int i = 0; i < children.size(); i++) {
            oj = (JRObjectResult) getRealObject((JRObjectResult) children.elementAt(i));
            int type = (oj).getObjectType();
            // All section types carry bit 0x200, e.g. 515 & 0x200 == 0x200, 518 and 519 likewise.
            // Shapes 22 and 23 do not.
            if ((type & 0x200) == 0x200) {
                sections.addElement(oj);
            }
        }
        boolean visible = true;
        boolean expand = true;
        boolean expandWithHeader = true;
        boolean tileDetailSection = false;

        int cy = 0;

        JRObjectResult obj1;
        int objINT;
        boolean invisible;
        int curgroupindex = -1;
        boolean detail = true;
        boolean groupexpand = true;
        boolean groupVisibleWithHeader = true;
        String dsids = null;
        boolean first_search_action = false;
        // for hf section
        Hashtable indexSectionInfos = null;
        Hashtable dsidSectionInfos = null;
        DSGroup group = null;
        DSGroup groupObj = null;
        Propertiable prop = null;
        // Section bookkeeping runs only when sections exist and formatS is set. Otherwise children
        // are written in order.
        if (sections.size() > 0 && formatS) {
            Hashtable groupName = new Hashtable();
            Hashtable groupNameToGroupExpand = new Hashtable();
            int sWithGroupSum = 0;
            // deleteCharAt keeps, per subreport, an Object[2] holding the SectionInfo maps by
            // child index and by dsid. The first pass builds them, and later passes only update
            // show, expand and showParent.
            if (deleteCharAt.get(subrpt) != null) {
                indexSectionInfos = (Hashtable) ((Object[]) deleteCharAt.get(subrpt))[0];
            }
            if (deleteCharAt.get(subrpt) != null) {
                dsidSectionInfos = (Hashtable) ((Object[]) deleteCharAt.get(subrpt))[1];
            }
            obj = null;
            if (indexSectionInfos == null) {
                first_search_action = true;
                indexSectionInfos = new Hashtable();
                dsidSectionInfos = new Hashtable();
            }
            for (int i = 0; i < children.size(); i++) {
                obj1 = (JRObjectResult) getRealObject((JRObjectResult) children.elementAt(i));
                objINT = obj1.getObjectType();
                invisible = obj1.getTemplate().getInvisible(obj1);
                tileDetailSection = false;
                dsids = null;
                // group is not reset per child, so the most recent DSGroup applies to all
                // following sections.
                if (obj1 instanceof DSGroup) {
                    group = (DSGroup) obj1;
                }
                // section types: 515 group header, 518 group footer, 519 detail
                if ((objINT & 0x200) == 0x200) {
                    dsids = getBounds(obj1);
                    int grIndex = ((DSSection) obj1).groupLevel;
                    int groupLevel = grIndex;
                    // A detail section's level is lowered by one, so it reads the expand flag
                    // stored by the header one level up. For example, a detail at level 2 reads
                    // the entry for "1".
                    if (objINT == 519) {
                        grIndex = grIndex - 1;
                    }
                    // Footers never register a group, so a footer only finds one already put there
                    // by its header or detail.
                    if ((group != null) && (objINT != 518)) {
                        groupName.put(String.valueOf(grIndex), group);
                    }

                    if (objINT == 515) {
                        // On the first pass the expand state comes from isExpandData, taken from
                        // the last DSGroup seen if there is one, otherwise from the group panel
                        // template.
                        if (first_search_action || indexSectionInfos == null) {
                            expand = true;
                            if (!createChildren) {
                                JetRptGroupPanel gJR = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) obj1.getTemplate()).getParent();
                                if (group != null) {
                                    groupObj = group;
                                    prop = groupObj.getPropertyByName("isExpandData");
                                    expand = ((Boolean) prop.getObject()).booleanValue();
                                } else {
                                    prop = gJR.getPropertyByName("isExpandData");
                                    expand = ((Boolean) prop.getObject()).booleanValue();
                                }
                            }
                        } else if (dsids == null) {
                            expand = true;
                        } else if (dispose.get(dsids) != null) {
                            // On later passes a dsid entry in dispose ("true"/"false", case
                            // ignored) overrides the stored expand state. A section without a dsid
                            // is always expanded.
                            expand = ((String) dispose.get(dsids)).equalsIgnoreCase("true");
                        } else {
                            // The cached maps are keyed by child index, so the children list must
                            // keep the same order and section positions between calls.
                            sectionInfo = (SectionInfo) indexSectionInfos.get(Integer.toString(i));
                            expand = sectionInfo.isExpand();
                        }
                        groupNameToGroupExpand.put(String.valueOf(grIndex), String.valueOf(expand));
                    } else if (objINT == 518) {
                        expandWithHeader = true;
                        if (!createChildren) {
                            JetRptGroupPanel gJR = (JetRptGroupPanel) ((JetRptGroupFooterPanel) obj1.getTemplate()).getParent();
                            if (groupName.get(String.valueOf(grIndex)) != null) {
                                groupObj = (DSGroup) groupName.get(String.valueOf(grIndex));

                                prop = groupObj.getPropertyByName("ShrinkFooter");
                                groupVisibleWithHeader = ((Boolean) prop.getObject()).booleanValue();
                                expandWithHeader = !groupVisibleWithHeader;
                            } else {
                                prop = gJR.getPropertyByName("ShrinkFooter");
                                groupVisibleWithHeader = ((Boolean) prop.getObject()).booleanValue();
                                expandWithHeader = groupVisibleWithHeader;
                            }
                        }
                        if (groupNameToGroupExpand.get(String.valueOf(grIndex)) != null) {
                            groupexpand = Boolean.valueOf((String) groupNameToGroupExpand.get(String.valueOf(grIndex))).booleanValue();
                        } else {
                            groupexpand = true;
                        }
                        // A footer stays visible while its group is expanded or expandWithHeader
                        // is set. A group with no recorded state counts as expanded.
                        visible = groupexpand || expandWithHeader;
                    } else if (objINT == 519) {
                        // A missing TileDetailSection property means the detail is not tiled. A
                        // tiled detail is always shown.
                        Propertiable prop1 = obj1.getPropertyByName("TileDetailSection");
                        if (prop1 != null) {
                            tileDetailSection = ((Boolean) prop1.getObject()).booleanValue();
                        }
                        if (!tileDetailSection) {
                            if (groupNameToGroupExpand.get(String.valueOf(grIndex)) != null) {
                                visible = Boolean.valueOf((String) groupNameToGroupExpand.get(String.valueOf(grIndex))).booleanValue();
                            } else {
                                visible = true;
                            }
                        } else {
                            visible = true;
                        }
                    } else {
                        visible = true;
                        curgroupindex = -1;
                    }
                    if (objINT == 515
                            || objINT == 518
                            || objINT == 519) {
                        // hidden when any enclosing group is collapsed
                        detail = true;
                        // A section is hidden when any group recorded at a numerically lower level
                        // is collapsed. For example, with "0" collapsed and "1" expanded, a
                        // section at level 1 is hidden. The keys are strings and are parsed back
                        // to ints for the comparison.
                        if (groupNameToGroupExpand.size() > 1) {
                            for (Enumeration e = groupNameToGroupExpand.keys(); e.hasMoreElements(); ) {
                                String childLevel = (String) e.nextElement();
                                if (childLevel.equals(String.valueOf(grIndex))) {
                                    continue;
                                }
                                if (Integer.parseInt(childLevel) < grIndex) {
                                    if (!Boolean.valueOf((String) groupNameToGroupExpand.get(childLevel)).booleanValue()) {
                                        detail = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            detail = true;
                            curgroupindex = -1;
                        }
                        if (objINT == 515) {
                            // A header's own expand flag never hides the header. The header only
                            // takes the result of its enclosing groups, and its expand flag is
                            // used later to hide its detail and footer.
                            visible = detail;
                        } else if (objINT == 519) {
                            if (tileDetailSection) {
                                detail = true;
                            }
                        }
                    }
                    if (first_search_action) {
                        sectionInfo = new SectionInfo();
                        sectionInfo.setDsid(dsids);
                        sectionInfo.setIndex(i);
                        sectionInfo.setGroupIndex(grIndex);
                        sectionInfo.setParentIndex(curgroupindex);
                        sectionInfo.setGroupLevel(groupLevel);
                        sectionInfo.setType(objINT);
                        sectionInfo.setVisible(invisible);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setExpandWithHeader(expandWithHeader);
                        sectionInfo.setTileDetailSection(tileDetailSection);
                        sectionInfo.setCurY(this.getY((JRVisiableResult) obj1, 0));
                        sectionInfo.setCurX(this.getX((JRVisiableResult) obj1, 0));
                        sectionInfo.setY(this.getY((JRVisiableResult) obj1, 0));
                        sectionInfo.setX(this.getX((JRVisiableResult) obj1, 0));
                        sectionInfo.setGroup((groupName.get(String.valueOf(grIndex)) == null) ? null :
                                (DSGroup) groupName.get(String.valueOf(grIndex)));
                        sectionInfo.setSubrpt(subrpt);
                        sectionInfo.setHorizontal(isHorizontal);
                        sectionInfo.setShow(visible && detail);
                        sectionInfo.setShowParent(detail);
                        indexSectionInfos.put(String.valueOf(i), sectionInfo);
                        Object[] oo = new Object[2];
                        oo[0] = indexSectionInfos;
                        oo[1] = dsidSectionInfos;
                        deleteCharAt.put(subrpt, oo);
                    } else {
                        sectionInfo = (SectionInfo) indexSectionInfos.get(Integer.toString(i));
                        sectionInfo.setShow(visible && detail);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setShowParent(detail);
                    }

                    if (indexSectionInfos != null) {
                        visible = sectionInfo.isShow();
                        int sizes = 0;
                        if (isHorizontal) {
                            sizes = ((DSSection) obj1).getWidth();
                        } else {
                            sizes = ((DSSection) obj1).getHeight();
                        }
                        // Only detail and footer sections hidden by their own flag are added to
                        // sWithGroupSum. Sections with an invisible template never shift anything,
                        // since they are drawn through DEFAULT_SHADOW_WIDTH at their original
                        // place.
                        if (!visible && !invisible) {
                            if (objINT == 519) {
                                if (isHorizontal) {
                                    sWithGroupSum += sizes;
                                } else {
                                    sWithGroupSum += sizes;
                                }
                            }
                            if (objINT == 518) {
                                if (isHorizontal) {
                                    sWithGroupSum += sizes;
                                } else {
                                    sWithGroupSum += sizes;
                                }
                            }
                        }
                        // Sections under a collapsed enclosing group go into cy instead. A 519 or
                        // 518 section enters here only when it is still visible on its own, so no
                        // hidden size is counted in both totals.
                        if (!detail && !invisible) {
                            if (objINT == 515) {
                                cy += sizes;
                            }
                            if (objINT == 519
                                    && visible) {
                                cy += sizes;
                            }
                            if (objINT == 518
                                    && visible) {
                                cy += sizes;
                            }
                        }
                        // Both totals run across the whole subreport, so each later section is
                        // moved up (left when horizontal) by everything hidden before it. For
                        // example, a hidden 40px detail followed by a footer at y 200 gives the
                        // footer curY 160.
                        if (objINT == 515
                                || objINT == 518
                                || objINT == 519) {
                            if (isHorizontal) {
                                sectionInfo.setCurX(getX((JRVisiableResult) obj1, 0) - sWithGroupSum - cy);
                                sectionInfo.setCurY(getY((JRVisiableResult) obj1, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult) obj1, 0));
                                sectionInfo.setCurY(getY((JRVisiableResult) obj1, 0) - sWithGroupSum - cy);
                            }
                        }
                    }
                }
                if (invisible) {
                    DEFAULT_SHADOW_WIDTH(obj1, out, bigY);
                } else {
                    if (objINT == 515
                            || objINT == 518
                            || objINT == 519) {
                        // dsidSectionInfos is filled in child order, so a shape can only resolve
                        // an attach target that appears before it among the children.
                        sectionInfo = (SectionInfo) indexSectionInfos.get(String.valueOf(i));
                        dsidSectionInfos.put(sectionInfo.getDsid(), sectionInfo);
                        currentTimeMillis(((DSSection) obj1), out, 0, sectionInfo);
                    } else if (objINT == 22
                            || objINT == 23) {
                        // shapes are written last, shifted with the section they are attached to
                        visible = true;
                        // The slots are: [0] the dsid of the section at the top-attach index, [1]
                        // "" or "hidden", and [2] and [3] the x and y shift of that section
                        // (original minus current position). Without a known target, the shape
                        // gets no shift and no hiding.
                        String attachToDsid[] = new String[4];
                        if (((DSShape) obj1).getTopAttachIndex() >= 0) {
                            attachToDsid[0] = ((SectionInfo) indexSectionInfos.get(String.valueOf(((DSShape) obj1).getTopAttachIndex()))).getDsid();
                        } else {
                            attachToDsid[0] = null;
                        }
                        attachToDsid[2] = "0";
                        shapes.addElement(obj1);
                        if ((attachToDsid[0] != null) && (dsidSectionInfos.get(attachToDsid[0]) != null)) {
                            detail = ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).isShowParent();
                            if (((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getType()
                                    != 515) {
                                visible = ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).isShow() && detail;
                            } else {
                                visible = detail;
                            }
                            attachToDsid[1] = visible ? "" : "hidden";
                            attachToDsid[2] = String
                                    .valueOf(((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getX()
                                            - ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getCurX());
                            attachToDsid[3] = String
                                    .valueOf(((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getY()
                                            - ((SectionInfo) dsidSectionInfos.get(attachToDsid[0])).getCurY());
                            attach.add(attachToDsid);
                        } else {
                            attachToDsid[0] = "";
                            attachToDsid[1] = "";
                            attachToDsid[2] = "0";
                            attachToDsid[3] = "0";
                            attach.add(attachToDsid);
                        }
                    } else {
                        DEFAULT_SHADOW_WIDTH(obj1, out, bigY);
                    }
                }
            }
        } else {
            for (int i = 0; i < children.size(); i++) {
                oj = (JRObjectResult) getRealObject((JRObjectResult) children.elementAt(i));
                invisible = (oj).getTemplate().getInvisible(oj);
                // Earlier children get higher z-index. For example, three children get 3, 2, 1.
                // fid keeps the last value after the loop.
                fid = children.size() - i;
                DEFAULT_SHADOW_WIDTH(oj, out, bigY);
            }
        }
        // shapes and attach are filled together, so index i pairs a shape with its attach data.
        // Shapes are written after all sections, in reverse order, at z-index 1.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            fid = 1;
            fid((DSShape) shapes.elementAt(i), out, (String[]) attach.elementAt(i));
        }

        StringBuffer fb = new StringBuffer(128);
        indent(fb, --booleanValue);
        fb.append("</div>");
        // output
        if (flush && subrpt.getTemplate() instanceof JetRptSectionObject) {
            // The increment and decrement around the border div leave the depth where it was.
            indent(fb, booleanValue++);
            // The border box is one pixel up and left of the subreport and, when formatP is set,
            // two pixels larger. For example, x 10 and width 100 give left 9 and width 102.
            fb.append("<div" + " class=\"containerBorder\""
                    + formatP("style",
                    // just the border with a one point offset
                    "position:absolute; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;"
                            + formatS(
                            getBrowserType(getX(subrpt, y)) - 1,
                            getBrowserType(getY(subrpt, y)) - 1,
                            ((formatP) ? getBrowserType(getAggInfo(subrpt, y)) + 2
                                    : getBrowserType(getAggInfo(subrpt,
                                    y))),
                            formatP ? getBrowserType(getAllAvailableBLColNamesForRsd(subrpt, y)) + 2
                                    : getBrowserType(getAllAvailableBLColNamesForRsd(subrpt, y)))
                            + "overflow: hidden;") + ">");
            indent(fb, --booleanValue);
            fb.append("</div>");
        }
        out.print(fb.toString());
        obj = null;
        obj1 = null;
    }

    // Paragraph
    void append(DSParagraph paragraph, PrintWriter out, int y)
            throws JDException {
        if (paragraph == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
            }
            throw new JDException(910030);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
            }
            throw new JDException(910020);
        }
        StringBuffer sb = new StringBuffer(512);
        String dsid = getBounds(paragraph);
        String objname = "paragraph";
        int x = getBrowserType(getX(paragraph, y));
        int top = getBrowserType(getY(paragraph, y));
        int width = getBrowserType(getAggInfo(paragraph, y));
        int height = getBrowserType(getAllAvailableBLColNamesForRsd(paragraph, y));
        String classStr = "";
        String statics = style(paragraph);
        if (!notEmpty(classStr)) {
            classStr = getBottomAttachPosY(paragraph);
        }
        indent(sb, booleanValue++);
        // A paragraph without children is put at z-index -1, behind its siblings.
        if (paragraph.getChildren().size() == 0) {
            statics = statics + " z-index:-1; ";
        } else {
            statics = statics + " z-index:" + fid + "; ";
        }

        sb.append("<div class=\"").append(classStr)
                .append("\" id=\"").append(fid(paragraph.getTemplate().getInstName()))
                .append("\" objtype=\"").append(objname).append("\"")
                .append(formatP("componentType", String.valueOf(paragraph.getObjectType())))
                .append(formatP("style", statics + " overflow:visible;" + formatS(x, top, width, height)));
        sb.append(">");
        out.print(sb.toString());
        Vector children = paragraph.getChildren();
        JRObjectResult obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = (JRObjectResult) getRealObject((JRObjectResult) children.elementAt(i));
            fid = children.size() - i;
            // Children are written with y 0, relative to this div. Earlier children stack above
            // later ones, and fid is left changed for the caller.
            DEFAULT_SHADOW_WIDTH(obj, out, 0);
        }
        StringBuffer buffer = new StringBuffer(128);
        indent(buffer, --booleanValue);
        buffer.append("</div>");
        out.print(buffer.toString());
    }

    // ParagraphText
    void beSummary(DSParagraphText pt, PrintWriter out, int y)
            throws JDException {
        // highlight is an identity match against currentTimeMillis. When set, the div gets the id
        // "jro__target" and the highlight colours, and these win over search colouring.
        boolean highlight = encode && pt == this.currentTimeMillis;
        // customeTarget is consulted only when equals is true, because of the short-circuit.
        boolean search = equals && customeTarget.contains(pt);
        String pid = "";
        if (highlight) {
            pid = "jro__target";
        } else {
            pid = fid(pid);
        }
        String pName = "";
        String objType = "paragraphtext";
        String dsid = getBounds(pt);
        int left = getBrowserType(getX(pt, y));
        int top = getBrowserType(getY(pt, y));
        int width = getBrowserType(getAggInfo(pt, y));
        int height = getBrowserType(getAllAvailableBLColNamesForRsd(pt, y));
        String classStr = "";
        String statics = style(pt);
        if (!notEmpty(classStr)) {
            classStr = getBottomAttachPosY(pt);
        }
        StringBuffer sb = new StringBuffer(128);
        indent(sb, booleanValue++);
        statics = statics + " z-index:" + fid + "; ";
        sb.append("<div noWrap id=\"").append(pid).append("\" name=\"").append(pName)
                .append("\" class=\"").append(classStr).append("\" objtype=\"").append(objType).append("\"")
                .append(formatP("componentType", String.valueOf(pt.getObjectType())))
                .append("dsid=\"").append(dsid).append("\"")
                .append(formatP("style", statics + formatS(left, top, width, height)));
        sb.append(">");
        String words = "";
        // The parent must be a DSParagraph with a HorizontalAlignment property, since both are
        // used without a check.
        DSParagraph parent = (DSParagraph) pt.getParent();
        Propertiable pr = parent.getPropertyByName("HorizontalAlignment");
        Number number = (Number) pr.getObject();
        // justified text: each word is placed at its own position
        if (number.intValue() == 6) {
            // Each word gets its own absolutely placed span, using the position at the same index
            // of getWordsPosition. With no words, the plain text is written.
            int subIndex = pt.getWords().size();
            if (subIndex > 0) {
                Vector v = pt.getWords();
                int[] wordsPosition = pt.getWordsPosition();
                for (int j = 0; j < subIndex; j++) {
                    int wordsPos = getBrowserType(wordsPosition[j]);
                    words += "<span style=\"overflow:visible; white-space:nowrap; position:absolute; border-width:0px;" +
                            formatS(wordsPos, 0, -1, -1) + "\">";
                    words += getCrosstabLevelComponentBySubObject((String) v.elementAt(j));
                    words += "</span>";
                }
            } else {
                words = getCrosstabLevelComponentBySubObject(pt.getText());
            }
        } else {
            words = getCrosstabLevelComponentBySubObject(pt.getText());
        }
        // left and top are reused as the text offset inside the outer div, while width and height
        // stay those of the outer div.
        left = getBrowserType(pt.getTextX());
        top = getBrowserType(pt.getTextY());
        Propertiable prop = pt.getPropertyByName("SupersubScript");
        Number num = (Number) prop.getObject();
        int supersub = num.intValue();
        boolean superscript = (supersub == 0) ? false : true;
        int fontSize = 0;
        if (superscript) {
            prop = pt.getPropertyByName("FontSize");
            number = (Number) prop.getObject();

            // Integer division gives two thirds of the font size, rounded down. For example, 12
            // gives 8 and 10 gives 6, before getBrowserType is applied.
            fontSize = getBrowserType(number.intValue() * 2 / 3);
        }

        // The inner div raises the depth again. The two decrements below close both divs, leaving
        // the depth as it was.
        indent(sb, booleanValue++);
        String style = "";
        if (highlight) {
            style += " background-color :Highlight; color :HighlightText;";
        } else if (search) {
            style += " background-color : #" + getBlockedInstName(Color.yellow) + "; " +
                    "color : #" + getBlockedInstName(Color.yellow) + "; ";
        }
        sb.append("<div noWrap").append(formatP("style", (superscript ? "font-size:" + String.valueOf(fontSize) + ";" : "") +
                " position: absolute; " + formatS(left, top, width, height) + style));
        sb.append(">");
        indent(sb, booleanValue);
        sb.append(words);
        indent(sb, --booleanValue);
        sb.append("</div>");
        indent(sb, --booleanValue);
        sb.append("</div>");
        out.print(sb.toString());
    }

}
