/*
 * Splits one subreport result across report pages in one of two modes. In paged mode, results
 * arrive through append into an open DSSubReport page (currentPage), breakPage closes and caches
 * each page in pageBuffer, and removeBlankPage, RFToBottom, checkSuppLastPage and finish adjust
 * those pages before split and nextPage read them back while lastPageEnd tracks the running end.
 * Otherwise split cuts the already built sections into per-page parts kept in splitParts, working
 * through endSections, adding page headers and footers when enabled, and re-creating the shapes
 * and table that span sections. getSplittedComponentInPage returns the piece for a page in either
 * mode, and setDataContainer must run first because it creates pageBuffer and sets engine.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.TreeIterater;

// Referenced classes of package jet.rptengine:
//            JReportEngine, JCommunicator, JRObjectResultCreater

public class JDSSubReport extends DSSubReport
    implements SplittableDSComponent
{

    /**
     * Fields start at sentinel values, -1 for unset positions and pages and Integer.MIN_VALUE for
     * unmeasured header and footer sizes, so the first split or page break knows to initialize
     * them.
     */
    public JDSSubReport()
    {
        cachePage = new Vector();
        clearMemList = new Vector();
        results = new Vector();
        tagTable = new Hashtable();
        topPending = new Vector();
        bottomPending = new Vector();
        hwh = 0x80000000;
        fwh = 0x80000000;
        bottomAttach = true;
        cacheEnabled = false;
        newPageSize = -1;
        startPage = -1;
        lastPageEnd = -1;
        splitRecord = -1;
        splitParts = null;
        endSections = null;
        groupStartIndex = -1;
        groupsInPage = new Vector();
        currentPage = null;
        paged = false;
        pageOffset = -1;
        parameterKey = -1;
    }

    /**
     * Must run before paging or splitting: it sets engine, used to recycle parts and to find
     * earlier pages, and creates pageBuffer on the data stream the communicator holds for this
     * engine's index.
     */
    public void setDataContainer(JReportEngine jreportengine, JetRptDataContainer jetrptdatacontainer)
        throws JRStopEngineException
    {
        engine = jreportengine;
        JCommunicator jcommunicator = (JCommunicator)jreportengine.getCommunicator();
        pageBuffer = new SubReportBuffer(2, jcommunicator.getDataStream(jcommunicator.getEngineIndex(jreportengine)), false);
        dataContainer = jetrptdatacontainer;
    }

    public void setStartPage(int i)
    {
        startPage = i;
    }

    /**
     * Re-creates inside the part dssubreport the shapes that attach to sections of this subreport,
     * pointing their attach indexes at the part's own children. Shapes whose bottom section is
     * still ahead stay in bottomPending for a later part.
     */
    private void attachShapesTo(DSSubReport dssubreport)
        throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        Vector vector = getChildren();
        // Both lists are copies: partChildren is unaffected by shapes added to the part below, and
        // pendingBottoms lets bottomPending shrink inside the loop.
        Vector partChildren = (Vector)dssubreport.getChildren().clone();
        Vector pendingBottoms = (Vector)bottomPending.clone();
        for(int i = 0; i < pendingBottoms.size(); i++)
        {
            DSShape dsshape = (DSShape)pendingBottoms.elementAt(i);
            DSShape partShape = null;
            // The section this shape ends in, found by index among this subreport's children; the
            // part's sections are matched to it with equals.
            Object obj = vector.elementAt(dsshape.getBottomAttachIndex());
            JetRptGeometryObject jetrptgeometryobject = (JetRptGeometryObject)dsshape.getTemplate();
            for(int k = 0; k < partChildren.size(); k++)
            {
                if(!(partChildren.elementAt(k) instanceof DSSection))
                    continue;
                DSSection dssection = (DSSection)partChildren.elementAt(k);
                if(!dssection.equals(obj))
                    continue;
                int l = dssection.getStartYPos();
                int sectionEnd = l + dssection.getHeight();
                int j = jetrptgeometryobject.iNBottomAttachPosY;
                // The shape ends in this part only if its template's bottom Y lies in the
                // section's range, ends included: a section at 100 with height 50 accepts 100 to
                // 150. Then the new shape gets its bottom index in the part and leaves
                // bottomPending.
                if(j >= l && j <= sectionEnd)
                {
                    partShape = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, jetrptgeometryobject, null, this, null);
                    if(partShape != null)
                        partShape.setBottomAttachIndex(k);
                    bottomPending.removeElement(dsshape);
                }
                // Only the first section equal to the bottom section is checked; the scan stops
                // there whether or not the shape ended in it.
                break;
            }

            // A shape that does not end in this part is still re-created and added, without a
            // bottom index, and stays in bottomPending.
            if(partShape == null)
                partShape = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, jetrptgeometryobject, null, this, null);
            dssubreport.add(partShape);
        }

        // Shapes waiting for their top come next, also from a copy since topPending changes in the
        // loop. One is created once the part holds its top section with the top Y inside; it then
        // needs its bottom section in the same part.
        Vector pendingTops = (Vector)topPending.clone();
        for(int j = 0; j < pendingTops.size(); j++)
        {
            DSShape pendingShape = (DSShape)pendingTops.elementAt(j);
            DSShape partShape = null;
            Object topSection = vector.elementAt(pendingShape.getTopAttachIndex());
            Object bottomSection = vector.elementAt(pendingShape.getBottomAttachIndex());
            JetRptGeometryObject shapeTemplate = (JetRptGeometryObject)pendingShape.getTemplate();
            for(int sectionIndex = 0; sectionIndex < partChildren.size(); sectionIndex++)
            {
                if(!(partChildren.elementAt(sectionIndex) instanceof DSSection))
                    continue;
                DSSection partSection = (DSSection)partChildren.elementAt(sectionIndex);
                int sectionStart = partSection.getStartYPos();
                int sectionEnd = sectionStart + partSection.getHeight();
                if(partSection.equals(topSection))
                {
                    int topY = shapeTemplate.iNTopAttachPosY;
                    if(topY >= sectionStart && topY <= sectionEnd)
                    {
                        partShape = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, shapeTemplate, null, this, null);
                        partShape.setTopAttachIndex(sectionIndex);
                    }
                }
                if(partShape != null && partSection.equals(bottomSection))
                {
                    // The shape runs past its bottom section's end here, so it moves to
                    // bottomPending and continues in a later part.
                    if(shapeTemplate.iNBottomAttachPosY > sectionEnd)
                    {
                        bottomPending.addElement(pendingShape);
                        topPending.removeElement(pendingShape);
                    } else
                    {
                        partShape.setBottomAttachIndex(sectionIndex);
                    }
                }
            }

            if(partShape != null)
            {
                dssubreport.add(partShape);
                // A created shape whose bottom index is still -1 after the scan also waits in
                // bottomPending.
                if(partShape.getBottomAttachIndex() == -1 && !bottomPending.contains(pendingShape))
                {
                    bottomPending.addElement(pendingShape);
                    topPending.removeElement(pendingShape);
                }
            }
        }

    }

    /**
     * Builds a DSTable from tableTemplate spanning every section of this subreport, or of the
     * given part, and adds it there. Its height is the sum of visible section heights and its
     * width the sum of column widths; without a table template nothing happens.
     */
    private void add(DSSubReport dssubreport)
        throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        if(tableTemplate == null)
            return;
        Vector vector;
        if(dssubreport == null)
            vector = getChildren();
        else
            vector = dssubreport.getChildren();
        int k = -1;
        int j = -1;
        int i = 0;
        DSSection dssection = null;
        Object obj = null;
        int l = vector.size();
        // Walks children from last to first: j keeps the index of the last section, while k and
        // dssection end on the first one, whose bounds and record place the table.
        do
        {
            if(--l < 0)
                break;
            Object child = vector.elementAt(l);
            if(child instanceof DSSection)
            {
                if(j == -1)
                {
                    j = l;
                    dssection = (DSSection)child;
                    k = l;
                } else
                {
                    dssection = (DSSection)child;
                    k = l;
                }
                DSSection childSection = (DSSection)child;
                JetRptSection jetrptsection = (JetRptSection)childSection.getTemplate();
                // A section counts as visible by its computed invisible state when bFInvisible is
                // set, otherwise by the static bNInvisible flag; only visible heights go into i.
                boolean flag = jetrptsection.bFInvisible ? !jetrptsection.getInvisible(childSection) : !jetrptsection.bNInvisible;
                if(flag)
                    i += ((DSSection)child).getUnitBounds().height;
            }
        } while(true);
        Vector extraArgs = new Vector();
        extraArgs.add(reportEngine.getDeniedFlds(dataContainer));
        extraArgs.add(new Boolean(reportEngine.getDoCLS(dataContainer)));
        // The extra arguments carry getDeniedFlds and getDoCLS for this data container; a null
        // result adds no table.
        DSTable dstable = (DSTable)JRObjectResultCreater.createJRObjectResult(reportEngine, tableTemplate, dssection.getRecord(), this, null, 0x80000000, extraArgs);
        if(dstable != null)
        {
            // The table is attached from the first section's index (top) to the last section's
            // index (bottom).
            dstable.setTopAttachIndex(k);
            dstable.setBottomAttachIndex(j);
            Rectangle rectangle = dssection.getUnitBounds();
            int tableY = rectangle.y;
            int sectionY = rectangle.y;
            // Inside a part, positions are relative to the part's start: a first section at y 620
            // in a part starting at 600 puts the table at 20.
            if(dssubreport != null)
                tableY -= dssubreport.getStartYPos();
            dstable.setX(rectangle.x);
            dstable.setY(tableY);
            dstable.setHeight(i);
            Vector columns = dstable.getChildren();
            // Columns are laid side by side from 0, each using its inner width unless that is -1,
            // when the template width applies. Inner widths -1 (template 100) and 80 give x 0 and
            // 100 and a total of 180.
            int columnX = 0;
            for(int columnIndex = 0; columnIndex < columns.size(); columnIndex++)
            {
                DSColumn dscolumn = (DSColumn)columns.elementAt(columnIndex);
                JetRptColumn jetrptcolumn = (JetRptColumn)dscolumn.getTemplate();
                dscolumn.setHeight(i);
                dscolumn.setX(columnX);
                int innerWidth = dscolumn.getInnerWidth();
                columnX += innerWidth == -1 ? jetrptcolumn.iNWidth : innerWidth;
            }

            // A table whose columns add to zero width is dropped.
            if(columnX > 0)
            {
                dstable.setWidth(columnX);
                if(dssubreport == null)
                    add(dstable);
                else
                    dssubreport.add(dstable);
            }
        }
    }

    /**
     * End, along the split axis, of the last committed part or page; -1 until split, nextPage or
     * setEndYOfLastPage sets it.
     */
    @Override
    public int getEndYOfLastPage()
    {
        return lastPageEnd;
    }

    /**
     * With startPage -1 the subreport was never split and is its own piece. Otherwise paged mode
     * reads the 1-based page buffer and split mode the 0-based splitParts: with startPage 3, page
     * 5 maps to buffer page 3 or part index 2.
     */
    @Override
    public JRVisiableResult getSplittedComponentInPage(int i)
        throws JRStopEngineException
    {
        if(paged)
            return startPage != -1 ? pageBuffer.getPage(i - startPage + 1) : this;
        else
            return startPage != -1 ? (JRVisiableResult)splitParts.elementAt(i - startPage) : this;
    }

    /**
     * Decides where the piece for page i ends given j units of room and returns that absolute end.
     * With flag clear the result is committed and lastPageEnd, splitRecord or endSections advance;
     * with flag set those stay as they were, so a later call for the same page recomputes the
     * piece.
     */
    @Override
    public int split(int i, int j, boolean flag)
        throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        // Paged mode: the pages cached by breakPage are only measured here, and every path in this
        // branch returns.
        if(paged)
        {
            int pageCount = getTotalPageNum();
            // The first call on a multi-page subreport fixes startPage and starts the running end
            // at 0.
            if(lastPageEnd == -1 && pageCount > 1)
            {
                startPage = i;
                lastPageEnd = 0;
            }
            int pageExtent;
            // Only a page after the last committed one has an extent: the cached page's size,
            // which also gets the totals and record range, or this subreport's own size when there
            // is one page. Repeated calls for a committed page see 0.
            if(i > splitRecord)
            {
                if(pageCount > 1)
                {
                    DSSubReport page = pageBuffer.getPage((i - startPage) + 1);
                    pageExtent = horizontal ? page.getWidth() : page.getHeight();
                    page.setTotalPageNumber(getTotalPageNum());
                    page.setBegRecord(getBegRecord());
                    page.setEndRecord(getEndRecord());
                } else
                {
                    pageExtent = horizontal ? getWidth() : getHeight();
                }
            } else
            {
                pageExtent = 0;
            }
            // Committing accumulates extents, so pages of 400 and 300 give ends 400 then 700; a
            // single page just sets its extent.
            if(!flag && i > splitRecord)
            {
                if(pageCount > 1)
                    lastPageEnd += pageExtent;
                else
                    lastPageEnd = pageExtent;
                splitRecord = i;
            }
            // Clear calls and repeats for the committed page return the committed end; flag calls
            // on a new page return the end it would reach.
            if(!flag || i == splitRecord)
                return lastPageEnd;
            if(flag)
                if(pageCount > 1)
                    return pageExtent + lastPageEnd;
                else
                    return pageExtent;
        }
        // Split mode: a recycled DSSubReport becomes the part for page i, with the same template
        // and record range, and with this subreport's height (horizontal) or width copied.
        DSSubReport dssubreport = (DSSubReport)engine.getRecycler().recycleADSObject(getObjectType());
        dssubreport.setSubIdx(getSubIdx());
        dssubreport.setTemplate(getTemplate());
        dssubreport.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
        dssubreport.setX(getX());
        if(horizontal)
            dssubreport.setHeight(getHeight());
        else
            dssubreport.setWidth(getWidth());
        dssubreport.setBegRecord(getBegRecord());
        dssubreport.setEndRecord(getEndRecord());
        // A part begins where the last committed part ended.
        int partStart = lastPageEnd;
        // The first split fixes startPage and copies the children into endSections, the pieces
        // still to place. Later parts sit at 0 on the split axis and carry their offset in the
        // start position instead.
        if(partStart == -1)
        {
            startPage = i;
            partStart = 0;
            splitParts = new Vector();
            endSections = (Vector)getChildren().clone();
        } else
        if(porien)
            dssubreport.setX(0);
        else
            dssubreport.setY(0);
        if(porien)
            dssubreport.setStartXPos(partStart);
        else
            dssubreport.setStartYPos(partStart);
        // k caps the part's end; it starts at this subreport's full size and grows when pieces
        // reach further.
        int k = porien ? getWidth() : getHeight();
        // Page headers and footers are handled only when the split axis matches the growth axis.
        // hwh and fwh, the summed header and footer sizes, are measured once on first use.
        if(showHeaderFooter && porien == horizontal)
        {
            JRVisiableResult jrvisiableresult = (JRVisiableResult)getParent();
            if(hwh == 0x80000000)
            {
                hwh = 0;
                for(int headerIndex = headers.size(); --headerIndex >= 0;)
                {
                    JDSSection jdssection = (JDSSection)headers.elementAt(headerIndex);
                    hwh += horizontal ? jdssection.getWidth() : jdssection.getHeight();
                }

            }
            if(fwh == 0x80000000)
            {
                fwh = 0;
                for(int footerIndex = footers.size(); --footerIndex >= 0;)
                {
                    JDSSection footerSection = (JDSSection)footers.elementAt(footerIndex);
                    fwh += horizontal ? footerSection.getWidth() : footerSection.getHeight();
                }

            }
            // finishCount counts flag calls; the room reserved below depends on whether more than
            // one has happened.
            if(flag)
                finishCount++;
            // the first part has no room for page header and footer
            if(finishCount == 1 && flag && j < hwh + fwh)
            {
                finishCount--;
                return partStart;
            }
            // blockedFlag latches once the room covers everything left, plus one header height
            // after the first part. No page footers are added to parts after that. Example: k 500,
            // partStart 300, hwh 20 and finishCount 2 latch it when j is 220 or more.
            if(!blockedFlag && flag)
                blockedFlag = j >= k - partStart + (finishCount <= 1 ? 0 : hwh);
            if(finishCount > 1)
            {
                // On a clear call after the first part, footer room grows by fwh and the start is
                // pulled back by all header and footer room reserved so far.
                if(!flag)
                {
                    footerShift += fwh;
                    if(horizontal)
                        dssubreport.setStartXPos(dssubreport.getStartXPos() - headerShift - footerShift);
                    else
                        dssubreport.setStartYPos(dssubreport.getStartYPos() - headerShift - footerShift);
                } else
                {
                    // On a flag call after the first part, one more header size is reserved: the
                    // room shrinks by all header room so far, the cap grows, and this subreport
                    // and its parent grow by hwh.
                    headerShift += hwh;
                    j -= headerShift;
                    k += headerShift;
                    if(horizontal)
                    {
                        jrvisiableresult.setWidth(jrvisiableresult.getWidth() + hwh);
                        setWidth(getWidth() + hwh);
                    } else
                    {
                        jrvisiableresult.setHeight(jrvisiableresult.getHeight() + hwh);
                        setHeight(getHeight() + hwh);
                    }
                }
            }
            // Unless blocked, the room loses fwh plus all earlier footer room, and one fwh more
            // when it was below that earlier room, while this subreport and its parent grow by
            // fwh. When blocked only earlier footer room is taken, plus fwh if the room was
            // negative.
            if(flag && finishCount > 0)
                if(!blockedFlag)
                {
                    if(j < footerShift)
                        j -= fwh;
                    j -= fwh + footerShift;
                    k += fwh + footerShift;
                    if(horizontal)
                    {
                        jrvisiableresult.setWidth(jrvisiableresult.getWidth() + fwh);
                        setWidth(getWidth() + fwh);
                    } else
                    {
                        jrvisiableresult.setHeight(jrvisiableresult.getHeight() + fwh);
                        setHeight(getHeight() + fwh);
                    }
                } else
                {
                    if(j < 0)
                        j -= fwh;
                    j -= footerShift;
                    k += footerShift;
                }
        }
        // partEnd is the proposed absolute end of the part. Example: a part starting at 300 with 200
        // units of room may end at 500.
        int partEnd = partStart + j;
        // Works on a copy because fully placed pieces are removed from endSections during the
        // loop.
        Vector vector = (Vector)endSections.clone();
        int childCount = vector.size();
        boolean sectionSplit = false;
        for(int l = 0; l < childCount; l++)
        {
            Object obj = vector.elementAt(l);
            if(obj instanceof JDSSection)
            {
                JDSSection section = (JDSSection)obj;
                Rectangle rectangle = section.getUnitBounds();
                int sectionStart;
                int sectionEnd;
                if(porien)
                {
                    sectionStart = rectangle.x;
                    sectionEnd = rectangle.x + rectangle.width;
                } else
                {
                    sectionStart = rectangle.y;
                    sectionEnd = rectangle.y + rectangle.height;
                }
                // Sections beginning at or after the proposed end wait for a later part.
                if(sectionStart >= partEnd)
                    continue;
                boolean resumed = section.getEndYOfLastPage() != -1;
                // A fresh section that crosses the end and does not begin the part moves whole to
                // the next part: with the part at 0 to 500, a section from 450 to 600 pulls the
                // end back to 450 and stops the scan.
                if(sectionStart != partStart && sectionEnd > partEnd && !resumed)
                {
                    partEnd = sectionStart;
                    break;
                }
                if(sectionEnd > partEnd || resumed)
                {
                    // Split sections resume at partStart and fresh ones at their own start, so the room
                    // passed is measured from there. Adding sectionStart makes the result absolute.
                    int splitEnd = section.split(i, partEnd - (resumed ? partStart : sectionStart), flag);
                    splitEnd += sectionStart;
                    if(flag)
                    {
                        // On flag calls this subreport grows when the section has more left than
                        // it has: section height 900 with 500 done leaves 400, this height 700
                        // with 400 done leaves 300, so it grows by 100.
                        int extraHeight = (section.getHeight() - section.getEndYOfLastPage()) - (getHeight() - lastPageEnd);
                        if(extraHeight > 0)
                        {
                            setHeight(getHeight() + extraHeight);
                            k = getHeight();
                        }
                    }
                    // The first crossing section sets the end and may pull it back; later ones can
                    // only push it further. sectionSplit records that a section was split in this part.
                    if(sectionEnd > partEnd)
                    {
                        if(sectionSplit)
                            partEnd = Math.max(splitEnd, partEnd);
                        else
                        {
                            partEnd = splitEnd;
                            sectionSplit = true;
                        }
                    }
                    k = Math.max(k, splitEnd);
                }
                // A section ending within the part raises the cap to its end and, on a clear call,
                // leaves endSections since nothing of it remains.
                if(sectionEnd <= partEnd)
                {
                    k = Math.max(k, sectionEnd);
                    if(!flag)
                        endSections.removeElement(section);
                }
                // Every section reaching this point, split or whole, puts its piece for page i
                // into the part.
                dssubreport.add(section.getSplittedComponentInPage_C(i));
                continue;
            }
            // Groups are placed by their index range among the remaining children, not by
            // position.
            if(!(obj instanceof DSGroup))
                continue;
            // A flag call only records the index of a group seen while groupStartIndex is -1, so
            // the last such group's index becomes groupEndIndex.
            if(flag)
            {
                if(groupStartIndex == -1)
                    groupEndIndex = l;
                continue;
            }
            // Clear calls add the groups from groupStartIndex to groupEndIndex to the part and
            // note them in groupsInPage.
            if(l < groupStartIndex || l > groupEndIndex)
                continue;
            dssubreport.add((DSGroup)obj);
            groupsInPage.addElement(obj);
        }

        // After a flag call the group range starts at index 0.
        if(flag)
        {
            groupStartIndex = 0;
        } else
        if(sectionSplit)
        {
            // When a section was split, the noted groups are taken back out of this part and stay
            // in endSections for a later part.
            Vector partChildren = dssubreport.getChildren();
            int groupIndex = groupsInPage.size();
            while(--groupIndex >= 0) 
            {
                partChildren.removeElement(groupsInPage.elementAt(groupIndex));
                groupsInPage.removeElementAt(groupIndex);
            }
        } else
        {
            // With no split the noted groups are placed for good: they leave endSections and the
            // range resets.
            int groupIndex = groupsInPage.size();
            while(--groupIndex >= 0) 
            {
                endSections.removeElement(groupsInPage.elementAt(groupIndex));
                groupsInPage.removeElementAt(groupIndex);
            }
            groupStartIndex = -1;
            groupEndIndex = 0;
        }
        if(showHeaderFooter && porien == horizontal)
        {
            // From the second counted part on, clear calls place the page headers one after
            // another along the growth axis.
            if(finishCount > 1 && !flag)
            {
                int headerPos = (partEnd - j) - headerShift - footerShift;
                for(int headerIndex = 0; headerIndex < pageHeaders.size(); headerIndex++)
                {
                    JetRptHeaderPanel jetrptheaderpanel = (JetRptHeaderPanel)pageHeaders.elementAt(headerIndex);
                    JDSSection header = (JDSSection)JRObjectResultCreater.createJRObjectResult(reportEngine, jetrptheaderpanel, reportEngine.getCurrentRecord(), dssubreport, null);
                    if(horizontal)
                    {
                        header.setX(headerPos);
                        headerPos += header.getWidth();
                    } else
                    {
                        header.setY(headerPos);
                        headerPos += header.getHeight();
                    }
                    dssubreport.add(header);
                }

            }
            // Unless blocked, clear calls append the page footers right after the part's end, and
            // the end moves past them.
            if(!blockedFlag && !flag)
            {
                for(int footerIndex = 0; footerIndex < pageFooters.size(); footerIndex++)
                {
                    JetRptFooterPanel jetrptfooterpanel = (JetRptFooterPanel)pageFooters.elementAt(footerIndex);
                    JDSSection footer = (JDSSection)JRObjectResultCreater.createJRObjectResult(reportEngine, jetrptfooterpanel, reportEngine.getCurrentRecord(), dssubreport, null);
                    if(horizontal)
                    {
                        footer.setX(partEnd);
                        partEnd += footer.getWidth();
                    } else
                    {
                        footer.setY(partEnd);
                        partEnd += footer.getHeight();
                    }
                    dssubreport.add(footer);
                }

            }
            // The end then moves forward by the same header and footer room the start was pulled
            // back by above.
            if(finishCount > 1 && !flag)
                partEnd += headerShift + footerShift;
        }
        // The cap clips the end: a part from 300 with 200 room ends at 500, and a cap of 480 makes
        // it 480, a part 180 long.
        int clippedEnd = Math.min(partEnd, k);
        // A part of no length throws UserException 300013 with the page number; when no part was
        // stored yet, startPage returns to -1 so the subreport counts as unsplit.
        if(dssubreport.getStartYPos() == clippedEnd)
        {
            if(splitParts.size() == 0)
            {
                startPage = -1;
                int l4 = -1;
            }
            throw new UserException(300013, new Object[] {
                new Integer(i)
            }, null);
        }
        if(porien)
            dssubreport.setWidth(clippedEnd - dssubreport.getStartXPos());
        else
            dssubreport.setHeight(clippedEnd - dssubreport.getStartYPos());
        // Only a clear call commits the end and builds the spanning shapes and table into the
        // part.
        if(!flag)
        {
            lastPageEnd = clippedEnd;
            attachShapesTo(dssubreport);
            add(dssubreport);
        }
        // A second call for the same page replaces its stored part; otherwise the part is
        // appended, so pages arrive in order from startPage.
        if(splitParts.size() == (i - startPage) + 1)
            splitParts.setElementAt(dssubreport, i - startPage);
        else
            splitParts.addElement(dssubreport);
        // newPageSize, when set, is a minimum for the open page's cross-axis size: height when
        // horizontal, width otherwise.
        if(newPageSize > -1)
            if(horizontal)
                currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
            else
                currentPage.setWidth(Math.max(currentPage.getWidth(), newPageSize));
        return clippedEnd;
    }

    @Override
    public Object clone()
    {
        return dup(new JDSSubReport());
    }

    /**
     * Copies layout state into the given instance. Its own Vectors and Hashtables are cloned,
     * while the engines, pageBuffer, headers, footers and currentPage are shared; fields not
     * copied here, such as startPage, lastPageEnd, splitParts and dataContainer, keep their
     * initial values.
     */
    public JDSSubReport dup(JDSSubReport jdssubreport)
    {
        super.dup(jdssubreport);
        jdssubreport.engine = engine;
        jdssubreport.reportEngine = reportEngine;
        jdssubreport.reportPanel = reportPanel;
        jdssubreport.suppressedInLastPage = suppressedInLastPage;
        jdssubreport.pageBuffer = pageBuffer;
        jdssubreport.tableTemplate = tableTemplate;
        jdssubreport.innerWidthTable = innerWidthTable == null ? null : (Hashtable)innerWidthTable.clone();
        jdssubreport.paged = paged;
        jdssubreport.cachePage = (Vector)cachePage.clone();
        jdssubreport.clearMemList = (Vector)clearMemList.clone();
        jdssubreport.topPending = topPending == null ? null : (Vector)topPending.clone();
        jdssubreport.bottomPending = bottomPending == null ? null : (Vector)bottomPending.clone();
        jdssubreport.results = (Vector)results.clone();
        jdssubreport.tagTable = (Hashtable)tagTable.clone();
        jdssubreport.elementIdx = elementIdx;
        jdssubreport.equalCount = equalCount;
        jdssubreport.errorCount = errorCount;
        jdssubreport.foundIndex = foundIndex;
        jdssubreport.horizontal = horizontal;
        jdssubreport.porien = porien;
        jdssubreport.showHeaderFooter = showHeaderFooter;
        jdssubreport.lastFooter = lastFooter;
        jdssubreport.hwh = hwh;
        jdssubreport.fwh = fwh;
        jdssubreport.maxWH = maxWH;
        jdssubreport.pgWH = pgWH;
        jdssubreport.footerWH = footerWH;
        jdssubreport.headers = headers;
        jdssubreport.footers = footers;
        jdssubreport.finishCount = finishCount;
        jdssubreport.headerShift = headerShift;
        jdssubreport.footerShift = footerShift;
        jdssubreport.blockedFlag = blockedFlag;
        jdssubreport.bottomAttach = bottomAttach;
        jdssubreport.pageHeaders = pageHeaders == null ? null : (Vector)pageHeaders.clone();
        jdssubreport.pageFooters = pageFooters == null ? null : (Vector)pageFooters.clone();
        jdssubreport.currentPage = currentPage;
        return jdssubreport;
    }

    /**
     * Returns a clone of the open page, so a page must have been opened by append or breakPage.
     */
    public DSSubReport getCacheDSSubReport()
    {
        return (DSSubReport)currentPage.clone();
    }

    public Vector getBlockH()
    {
        return null;
    }

    /**
     * False before setDataContainer creates pageBuffer; otherwise the buffer answers.
     */
    public boolean hasTemp()
    {
        if(pageBuffer == null)
            return false;
        else
            return pageBuffer.hasTemp();
    }

    public void setEndYOfLastPage(int i)
    {
        lastPageEnd = i;
    }

    /**
     * This overload does nothing; paging goes through the four-argument breakPage.
     */
    public void breakPage()
    {
    }

    /**
     * Closes page i of a paged subreport at extent j, caches it in pageBuffer and returns where
     * the next page starts. flag marks the last page: no next page is opened, and the total page
     * number becomes i. The extent j is applied unless this is the last page and fillPageForSplit is false.
     */
    public int breakPage(int i, int j, boolean flag, boolean fillPageForSplit)
    {
        // The first page is created on demand, starting at 0 with no length on the growth axis and
        // this subreport's size on the other.
        if(currentPage == null)
        {
            currentPage = new DSSubReport();
            currentPage.setSubIdx(getSubIdx());
            currentPage.setTemplate(getTemplate());
            currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
            currentPage.setX(getX());
            currentPage.setParameterKey(parameterKey);
            if(horizontal)
            {
                currentPage.setWidth(0);
                currentPage.setStartXPos(0);
                currentPage.setHeight(getHeight());
            } else
            {
                currentPage.setWidth(getWidth());
                currentPage.setStartYPos(0);
                currentPage.setHeight(0);
            }
        }
        currentPage.setPageNumber(i);
        // Only page 1 takes this subreport's own y.
        if(i == 1)
            currentPage.setY(getY());
        if(!flag || fillPageForSplit)
        {
            if(horizontal)
                currentPage.setWidth(j);
            else
                currentPage.setHeight(j);
        }
        // Caching comes before the offset so it uses the page's final size: a vertical page
        // starting at 0 with height 400 gives 400 for the next start. Horizontal breaks always
        // give 0.
        pageBuffer.cachePage(currentPage);
        if(horizontal)
            pageOffset = 0;
        else
            pageOffset = currentPage.getHeight() + currentPage.getStartYPos();
        // Except on the last page, a fresh empty page numbered i + 1 opens at the offset and sits
        // at 0 on the split axis.
        if(!flag)
        {
            currentPage = new DSSubReport();
            currentPage.setPageNumber(i + 1);
            currentPage.setSubIdx(getSubIdx());
            currentPage.setTemplate(getTemplate());
            currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
            currentPage.setX(getX());
            currentPage.setParameterKey(parameterKey);
            if(horizontal)
            {
                currentPage.setWidth(0);
                currentPage.setHeight(getHeight());
                currentPage.setStartXPos(pageOffset);
            } else
            {
                currentPage.setWidth(getWidth());
                currentPage.setHeight(0);
                currentPage.setStartYPos(pageOffset);
            }
            if(porien)
                currentPage.setX(0);
            else
                currentPage.setY(0);
        } else
        if(i == 1)
        {
            // A last page that is also page 1 makes this subreport a one-page result.
            setTotalPageNumber(1);
            setPageNumber(1);
        }
        if(flag)
            setTotalPageNumber(i);
        if(newPageSize > -1)
            if(horizontal)
                currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
            else
                currentPage.setWidth(Math.max(currentPage.getWidth(), newPageSize));
        // From here on split, nextPage and getSplittedComponentInPage read from pageBuffer.
        paged = true;
        return pageOffset;
    }

    /**
     * Drops what the open page holds. When exactly one page was cached, its children move back
     * into this subreport, which takes that page's size and page numbers 1 of 1.
     */
    public void removeBlankPage()
        throws JRStopEngineException
    {
        if(currentPage != null)
            currentPage.removeAll();
        currentPage = null;
        if(pageBuffer.size() != 1)
            return;
        currentPage = pageBuffer.getPage(1);
        Vector vector = currentPage.getChildren();
        for(int i = 0; i < vector.size(); i++)
            add((JRObjectResult)vector.elementAt(i));

        setTotalPageNumber(1);
        setPageNumber(1);
        if(horizontal)
            setWidth(currentPage.getWidth());
        else
            setHeight(currentPage.getHeight());
        currentPage = null;
    }

    /**
     * Pushes trailing sections of the open page toward position i. It walks children from the end,
     * skips page footer sections, and stops at a section whose template type is not 2562 or after
     * handling jetrptsection. Each visible, non-underlay section takes its size off the running
     * position k and sets the page length to j; each section moves forward to k when k is past it.
     * Example: i 1000 and a last section 100 high at 700 give k 900, so it moves to 900.
     */
    public void RFToBottom(int i, JetRptSection jetrptsection, int j)
    {
        int k = i;
        Vector vector = currentPage.getChildren();
        for(int l = vector.size() - 1; l >= 0; l--)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.elementAt(l);
            if(jrobjectresult instanceof DSSection)
            {
                JetRptSection sectionTemplate = (JetRptSection)((DSSection)jrobjectresult).getTemplate();
                if(sectionTemplate instanceof JetRptPageFooterPanel)
                    continue;
                if(sectionTemplate.getObjectType() != 2562)
                    break;
                if(!sectionTemplate.getInvisible(jrobjectresult) && !sectionTemplate.getUnderlay(jrobjectresult))
                    if(horizontal)
                    {
                        currentPage.setWidth(j);
                        k -= ((DSSection)jrobjectresult).getWidth();
                    } else
                    {
                        k -= ((DSSection)jrobjectresult).getHeight();
                        currentPage.setHeight(j);
                    }
                if(horizontal)
                {
                    if(k > ((DSSection)jrobjectresult).getX())
                        ((DSSection)jrobjectresult).setX(k);
                } else
                if(k > ((DSSection)jrobjectresult).getY())
                    ((DSSection)jrobjectresult).setY(k);
                if(sectionTemplate == jetrptsection)
                    return;
            }
        }

    }

    /**
     * Removes page footers of the open page suppressed on the last page, by formula when
     * bFSuppressInLastPage is set, else by bNSuppressInLastPage, and returns the size removed,
     * counting only visible, non-underlay ones. Footers that stay have their position increased by
     * the size removed before them.
     */
    public int checkSuppLastPage()
    {
        int i = 0;
        int j = 0;
        Vector vector = currentPage.getChildren();
        for(int k = 0; k < vector.size(); k++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.elementAt(k);
            if(jrobjectresult instanceof DSSection)
            {
                JetRptSection jetrptsection = (JetRptSection)((DSSection)jrobjectresult).getTemplate();
                if(jetrptsection instanceof JetRptPageFooterPanel)
                    if(((JetRptPageFooterPanel)jetrptsection).bFSuppressInLastPage ? ((JetRptPageFooterPanel)jetrptsection).getSuppressInLastPage(jrobjectresult) : ((JetRptPageFooterPanel) (jetrptsection)).bNSuppressInLastPage)
                    {
                        if(!jetrptsection.getInvisible(jrobjectresult) && !jetrptsection.getUnderlay(jrobjectresult))
                            if(horizontal)
                                j += ((DSSection)jrobjectresult).getWidth();
                            else
                                i += ((DSSection)jrobjectresult).getHeight();
                        // k steps back because removal shifts the next child into this index.
                        vector.removeElement(jrobjectresult);
                        k--;
                    } else
                    if(horizontal)
                    {
                        if(j > 0)
                            ((DSSection)jrobjectresult).setX(j + ((DSSection)jrobjectresult).getX());
                    } else
                    if(i > 0)
                        ((DSSection)jrobjectresult).setY(i + ((DSSection)jrobjectresult).getY());
            }
        }

        return horizontal ? j : i;
    }

    /**
     * Ends paging: the last cached page is stretched to at least i, this subreport takes the final
     * offset as its size and the page count as its total, and pageBuffer.finish runs even with no
     * pages.
     */
    public void finish(int i)
    {
        Object obj = null;
        int j = pageBuffer.size();
        if(j > 0)
        {
            try
            {
                DSSubReport dssubreport = pageBuffer.getPage(j);
                if(horizontal)
                {
                    if(dssubreport.getWidth() < i)
                        dssubreport.setWidth(i);
                } else
                {
                    // Stretching the last vertical page moves the end offset by the same amount:
                    // height 300 and i 350 add 50.
                    int k = dssubreport.getHeight();
                    if(k < i)
                    {
                        dssubreport.setHeight(i);
                        pageOffset = (pageOffset + i) - k;
                    }
                }
            }
            catch(Exception exception)
            {
                // A failure reading the last page is only logged; the sizes below are still set.
                if(JRLog.isError(2))
                    JRLog.error(2, exception);
            }
            if(horizontal)
                setWidth(pageOffset);
            else
                setHeight(pageOffset);
            setTotalPageNumber(j);
        }
        pageBuffer.finish();
    }

    /**
     * append(null) makes sure a page is open; only the first value for a name is kept on each
     * page.
     */
    @Override
    public void addHLevelValue(String s, DbValue dbvalue)
    {
        append(null);
        if(currentPage.pageHLevelValues == null)
            currentPage.pageHLevelValues = new Hashtable();
        if(currentPage.pageHLevelValues.get(s) == null)
            currentPage.pageHLevelValues.put(s, dbvalue);
    }

    /**
     * Unlike header values, a later footer value replaces an earlier one.
     */
    @Override
    public void addFLevelValue(String s, DbValue dbvalue)
    {
        append(null);
        if(currentPage.pageFLevelValues == null)
            currentPage.pageFLevelValues = new Hashtable();
        currentPage.pageFLevelValues.put(s, dbvalue);
    }

    /**
     * Adds a result to the open page, opening one first if needed. A new page starts at pageOffset
     * (0 before any break) and sits at 0 on the split axis when that offset is positive. The
     * page's cross-axis size grows to fit the result, with newPageSize as minimum; a null result
     * only opens the page.
     */
    public synchronized void append(JRObjectResult jrobjectresult)
    {
        if(currentPage == null)
        {
            currentPage = new DSSubReport();
            currentPage.setSubIdx(getSubIdx());
            currentPage.setTemplate(getTemplate());
            currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
            currentPage.setX(getX());
            currentPage.setParameterKey(parameterKey);
            if(horizontal)
            {
                currentPage.setWidth(0);
                currentPage.setHeight(getHeight());
            } else
            {
                currentPage.setWidth(getWidth());
                currentPage.setHeight(0);
            }
            if(pageOffset > 0)
                if(porien)
                    currentPage.setX(0);
                else
                    currentPage.setY(0);
            if(pageOffset == -1)
                pageOffset = 0;
            if(porien)
                currentPage.setStartXPos(pageOffset);
            else
                currentPage.setStartYPos(pageOffset);
        }
        if(jrobjectresult != null)
        {
            currentPage.add(jrobjectresult);
            if(jrobjectresult instanceof JRVisiableResult)
                if(horizontal)
                {
                    int i = currentPage.getHeight();
                    int k = Math.max(i, ((JRVisiableResult)jrobjectresult).getHeight());
                    if(k > i)
                        currentPage.setHeight(k);
                } else
                {
                    int j = currentPage.getWidth();
                    int l = Math.max(j, ((JRVisiableResult)jrobjectresult).getWidth());
                    if(l > j)
                        currentPage.setWidth(l);
                }
        }
        if(newPageSize > -1)
            if(horizontal)
                currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
            else
                currentPage.setWidth(Math.max(currentPage.getWidth(), newPageSize));
    }

    /**
     * Unless flag is set, also grows the page length to the result's end measured from the page
     * start, capped at i. A vertical page starting at 400 with a result at 650, height 100,
     * reaches 350, so its length becomes the larger of 350 and its current length, but no more
     * than i.
     */
    public synchronized void append(JRObjectResult jrobjectresult, int i, boolean flag)
    {
        append(jrobjectresult);
        if(jrobjectresult instanceof JRVisiableResult && !flag)
            if(horizontal)
            {
                int j = Math.max((((JRVisiableResult)jrobjectresult).getX() - currentPage.getStartXPos()) + ((JRVisiableResult)jrobjectresult).getWidth(), currentPage.getWidth());
                currentPage.setWidth(Math.min(j, i));
                int k = ((JRVisiableResult)jrobjectresult).getY() + ((JRVisiableResult)jrobjectresult).getHeight();
                currentPage.setHeight(Math.max(k, currentPage.getHeight()));
            } else
            {
                int l = Math.max((((JRVisiableResult)jrobjectresult).getY() - currentPage.getStartYPos()) + ((JRVisiableResult)jrobjectresult).getHeight(), currentPage.getHeight());
                currentPage.setHeight(Math.min(l, i));
            }
    }

    /**
     * Start of the open page on the vertical axis, or 0 with no page open.
     */
    public int getCurPStart()
    {
        if(currentPage != null)
            return currentPage.getStartYPos();
        else
            return 0;
    }

    /**
     * In paged mode hands out cached pages in order, adding each one's length to lastPageEnd and
     * stamping totals and record range; returns null when not paged or when the buffer returns
     * none.
     */
    public DSSubReport nextPage()
        throws UserException
    {
        if(paged)
        {
            if(lastPageEnd == -1)
                lastPageEnd = 0;
            DSSubReport dssubreport = pageBuffer.nextPage();
            if(dssubreport != null)
            {
                int i = horizontal ? dssubreport.getWidth() : dssubreport.getHeight();
                dssubreport.setTotalPageNumber(getTotalPageNum());
                dssubreport.setBegRecord(getBegRecord());
                dssubreport.setEndRecord(getEndRecord());
                lastPageEnd += i;
            }
            return dssubreport;
        } else
        {
            return null;
        }
    }

    /**
     * These block accessors act on the open page, so one must be open.
     */
    @Override
    public void setTotalBlockNum(int i)
    {
        currentPage.setTotalBlockNum(i);
    }

    @Override
    public int getTotalBlockNum()
    {
        return currentPage.getTotalBlockNum();
    }

    @Override
    public void setBlockedInstName(String s)
    {
        currentPage.setBlockedInstName(s);
    }

    @Override
    public String getBlockedInstName()
    {
        return currentPage.getBlockedInstName();
    }

    /**
     * Once set, clearMem no longer calls pageBuffer.clearMem.
     */
    public void setCache()
    {
        cacheEnabled = true;
    }

    public void clearMem()
    {
        if(!cacheEnabled)
            pageBuffer.clearMem();
    }

    public DSSubReport getCurPage()
    {
        return currentPage;
    }

    public void setbHorizontal(boolean flag)
    {
        horizontal = flag;
    }

    /**
     * Finds this subreport as it was placed on an earlier page. i counts pages from startPage, 1
     * being startPage itself; UserException 300016 is thrown when the open page number minus i
     * falls below startPage, and 300017 when that page holds no match.
     */
    public DSSubReport getPreviousPart(int i)
        throws UserException, JRStopEngineException
    {
        Object obj = null;
        Object obj2 = null;
        int j = getStartPageNum();
        if(currentPage.getPageNum() - i < j)
            throw new UserException(300016);
        // With startPage 3 and i 2 this is page 4; the communicator's current page is used
        // directly when it is that page.
        int k = (j + i) - 1;
        DSPage dspage;
        if(k == engine.communicator.getCurPage().getPageNum())
            dspage = engine.communicator.getCurPage();
        else
            dspage = engine.communicator.getPage(k);
        DSSubReport dssubreport = findSubReportInPage(dataContainer.getTemplateIndex(), dspage);
        if(dssubreport == null)
            throw new UserException(300017);
        else
            return dssubreport;
    }

    /**
     * Searches the page's result tree for the first result with template index i whose template is
     * this data container itself and has object type 45; null if none.
     */
    public DSSubReport findSubReportInPage(int i, DSPage dspage)
    {
        DSSubReport dssubreport = null;
        TreeIterater treeiterater = new TreeIterater(dspage, false);
        Object obj = null;
        // skip the page node itself
        treeiterater.next();
        JRObjectResult jrobjectresult;
        while((jrobjectresult = (JRObjectResult)treeiterater.next()) != null)
            if(jrobjectresult.getTemplateIndex() == i && jrobjectresult.getTemplate() == dataContainer && jrobjectresult.getTemplate().getObjectType() == 45)
            {
                dssubreport = (DSSubReport)jrobjectresult;
                break;
            }

        return dssubreport;
    }

    public int getStartPageNum()
    {
        return startPage;
    }

    public int getNewPageSize()
    {
        return newPageSize;
    }

    /**
     * Minimum cross-axis page size applied by append, breakPage and split; -1 leaves sizes alone.
     */
    public void setNewPageSize(int i)
    {
        newPageSize = i;
    }

    /**
     * Copied onto each page that append or breakPage opens.
     */
    @Override
    public void setParameterKey(int i)
    {
        parameterKey = i;
    }

    public int getParameterkey()
    {
        return parameterKey;
    }

    private JReportEngine engine;
    private JReportEngine reportEngine;
    private JetRptReportPanel reportPanel;
    private JetRptDataContainer dataContainer;
    private Vector suppressedInLastPage;
    private Vector cachePage;
    private Vector clearMemList;
    /**
     * topPending holds shapes re-created once their top section lands in a part; bottomPending
     * holds those whose bottom section is still ahead.
     */
    private Vector topPending;
    private Vector bottomPending;
    private Vector results;
    private Hashtable tagTable;
    private int elementIdx;
    private int equalCount;
    private int errorCount;
    private int foundIndex;
    /**
     * horizontal picks the axis pages grow along (width when true, height when false); porien
     * picks the axis split measures and positions parts on.
     */
    public boolean horizontal;
    public boolean porien;
    public boolean showHeaderFooter;
    public boolean lastFooter;
    /**
     * Summed sizes of the header and footer sections; Integer.MIN_VALUE until split measures them.
     */
    public int hwh;
    public int fwh;
    public int maxWH;
    public int pgWH;
    public int footerWH;
    public Vector headers;
    public Vector footers;
    /**
     * finishCount counts flag calls to split that passed the first-part room check; headerShift
     * and footerShift add up header and footer room reserved so far.
     */
    int finishCount;
    int headerShift;
    int footerShift;
    /**
     * Latches once the room covers everything left; after that split adds no page footers.
     */
    boolean blockedFlag;
    boolean bottomAttach;
    public Vector pageHeaders;
    public Vector pageFooters;
    private JetRptTable tableTemplate;
    private Hashtable innerWidthTable;
    private boolean cacheEnabled;
    private int newPageSize;
    /**
     * Page number of the first piece, or -1 while unsplit.
     */
    private int startPage;
    /**
     * Absolute end of the last committed piece.
     */
    private int lastPageEnd;
    /**
     * Last page committed by paged split; -1 before any.
     */
    private int splitRecord;
    /**
     * Parts built in split mode, indexed by page number minus startPage.
     */
    private Vector splitParts;
    /**
     * Sections and groups not yet fully placed in a part.
     */
    private Vector endSections;
    /**
     * Child index range of the groups split handles; groupsInPage holds those added to the current
     * part.
     */
    int groupStartIndex;
    int groupEndIndex;
    Vector groupsInPage;
    /**
     * Page being filled in paged mode; null when none is open.
     */
    private DSSubReport currentPage;
    private SubReportBuffer pageBuffer;
    /**
     * Set by breakPage; switches split, nextPage and getSplittedComponentInPage to the cached
     * pages.
     */
    boolean paged;
    /**
     * Start of the next page along the growth axis; -1 before the first page opens.
     */
    private int pageOffset;
    int parameterKey;
}
