/*
 * Assigns spreadsheet row and column positions to report objects for columned export by laying
 * their coordinates onto a grid and writing 1-based RowIndex and ColumnIndex properties. The entry
 * points either walk page or subreport results (setLinkRpCor, setSubCor) or take a container
 * directly (setRowColumnIndex). indexContainable then dispatches on container type to indexList,
 * indexTabular, indexNewTable or indexSectionObject, and these recurse into nested containers,
 * with indexTabular reaching indexTabularCell. Each layout builder turns positioned children into
 * Cell records keyed by "y*height" and "x*width". assignIndexes ranks those keys into rows and
 * columns and widens the grid around charts, and applyIndexes stores the results, plus spans for
 * charts and pictures, through the view logic. The honorExportFlags field is shared state: once
 * the three-argument setRowColumnIndex sets it, it governs export filtering for all later calls on
 * the same instance.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ColumnedRptTool implements ExportColumnedTool
{

    /**
     * When true, isExported drops objects whose ExportToXLS and ExportToCSV flags are both false;
     * when false every object is indexed. It starts true and keeps whatever value the last
     * three-argument setRowColumnIndex call gave it.
     */
    private boolean honorExportFlags = true;

    /**
     * With a section object, computes the container's layout without storing it and copies only
     * that object's position into its RowIndex and ColumnIndex, 1-based. It then indexes and
     * stores the object's own children if the object is containable. With null, indexes and stores
     * the container's children. Paths that reach assignIndexes already write RowIndex and
     * ColumnIndex on the laid-out objects even though apply is false here.
     */
    public void setRowColumnIndex(JetContainable jetReportAbst,
                                  JetRptObject sectionObject)
    {
        if (sectionObject != null)
        {
            // apply is false, so the table comes back filled, keyed by report object with 0-based
            // {row, column} arrays.
            Hashtable indexes = indexContainable(jetReportAbst, false);
            if (sectionObject.nameToProperty("RowIndex") != null)
            {
                int[] index = {0, 0};
                // An object filtered out by isExported or lacking a position has no entry, so its
                // index is left as it was and only a trace is logged.
                if (indexes.containsKey(sectionObject))
                {
                    index = (int[]) indexes.get(sectionObject);
                    // Stored values are 1-based: a table entry {2, 0} becomes RowIndex 3,
                    // ColumnIndex 1.
                    setIndexProperties(sectionObject, index[0] + 1, index[1] + 1);
                }
                else if (JRLog.isTrace(5))
                {
                    JRLog.indent("Can't set row column and row index");
                    JRLog.trace(5, 5402950, new Object[]{sectionObject, jetReportAbst});
                    JRLog.deIndent("Can't set row column and row index");
                }
            }
            // The lookup table is discarded before the object's own children are indexed, which
            // builds and applies a separate table.
            indexes.clear();
            indexes = null;
            if (sectionObject instanceof JetContainable)
                indexContainable((JetContainable) sectionObject, true);
        }
        else
        {
            indexContainable(jetReportAbst, true);
        }
    }

    /**
     * Sets honorExportFlags before delegating, so a section marked as defined is indexed with
     * every child regardless of ExportToXLS/ExportToCSV. The flag stays set for all later calls.
     */
    public void setRowColumnIndex(JetContainable jetReportAbst,
                                  JetRptObject sectionObject, boolean sectionDefined)
    {
        honorExportFlags = !sectionDefined;
        setRowColumnIndex(jetReportAbst, sectionObject);
    }

    /**
     * Walks the top-level results of a rendered page and indexes the template of each section or
     * report body it finds. Sections are indexed only when their template is not defined. Report
     * bodies are indexed only when none of their direct children already carries a RowIndex other
     * than -1, so indexes stored earlier are not recomputed.
     */
    @Override
    public void setLinkRpCor(DSPage dSPage)
    {
        DSReference dR = null;
        // Only the page's direct children are examined; deeper objects are reached through the
        // recursive indexing of each template.
        Vector vec = dSPage.getChildren();
        int size = vec.size();
        int type;
        for (int i = 0; i < size; i++)
        {
            JRObjectResult dSObjectResult = (JRObjectResult) vec.elementAt(i);

            type = dSObjectResult.getObjectType();
            // Results of type 0x2000 are references and are followed through getRefData until a
            // non-reference is reached. A reference to a DSChartPlatform stops the walk with the
            // type still 0x2000, which matches neither branch below, so that result is left alone
            // here.
            while (type == 0x2000)
            {
                dR = (DSReference) dSObjectResult;
                if (dR.getRefData() instanceof DSChartPlatform)
                    break;
                dSObjectResult = dR.getRefData();
                type = dSObjectResult.getObjectType();
            }

            // The section test is a bit test and runs first, so any type with 0x200 set is treated
            // as a section before the exact-value check for report bodies.
            if ((type & 0x200) == 0x200)
            {
                // Such results must be DSSection instances whose template is a JetRptSection, as
                // both casts require.
                JetRptSection s = (JetRptSection) ((DSSection) dSObjectResult).getTemplate();
                if (!s.isDefined())
                    setRowColumnIndex(s, null);
            }
            else if (type == 262177)
            {
                // Skipping already indexed report bodies means a repeated call leaves stored
                // positions alone.
                JetRptReportBody reportBody = (JetRptReportBody) dSObjectResult.getTemplate();
                if (!hasIndexedChild(reportBody))
                    setRowColumnIndex(reportBody, null);
            }
        }
    }

    /**
     * Runs the same walk as setLinkRpCor over a subreport's children, with three differences.
     * Sections are skipped when a child is already indexed rather than when defined, and two
     * report body types are handled. A nested DSSubReport of type 45 has its section object placed
     * at row 1, column 1 before its own children are indexed.
     */
    @Override
    public void setSubCor(DSSubReport ds)
    {
        Vector children = ds.getChildren();
        DSSection dss;


        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult dSObjectResult = (JRObjectResult) children.elementAt(i);
            int type = dSObjectResult.getObjectType();
            while (type == 0x2000)
            {
                if (((DSReference) dSObjectResult).getRefData() instanceof DSChartPlatform)
                    break;
                dSObjectResult = ((DSReference) dSObjectResult).getRefData();
                type = dSObjectResult.getObjectType();
            }

            if ((type & 0x200) == 0x200)
            {
                dss = (DSSection) dSObjectResult;
                JetRptSection s = (JetRptSection) dss.getTemplate();
                if (!hasIndexedChild(s))
                    setRowColumnIndex(s, null);
            }
            else if (type == 262177)
            {
                JetRptReportBody reportBody = (JetRptReportBody) dSObjectResult.getTemplate();
                if (!hasIndexedChild(reportBody))
                    setRowColumnIndex(reportBody, null);
            }
            else if (type == 262182)
            {
                JetRptReportBody reportBody = (JetRptReportBody) dSObjectResult.getTemplate();
                if (!hasIndexedChild(reportBody))
                    setRowColumnIndex(reportBody, null);
            }
            else if (dSObjectResult instanceof DSSubReport)
            {
                if (type == 45)
                {
                    JetRptSectionObject sectionObject = (JetRptSectionObject) dSObjectResult.getTemplate();
                    if (!hasRowIndex(sectionObject))
                    {
                        // A one-entry table with {0, 0} goes through applyIndexes, so the section
                        // object gets RowIndex 1 and ColumnIndex 1.
                        Hashtable tb = new Hashtable(1);
                        tb.put(sectionObject, new int[]{0, 0});
                        applyIndexes(tb);
                        setRowColumnIndex(sectionObject, null);
                    }
                }
            }
        }
    }

    /**
     * Reports whether indexing has already happened for jro. Crosstabs, new tables, text boxes,
     * paragraphs and any non-container are judged by their own RowIndex. Other containers are
     * judged by whether at least one direct child has a RowIndex other than -1. Children without a
     * RowIndex property are ignored, so an empty container yields false.
     */
    private boolean hasIndexedChild(JetRptObject jro)
    {
        boolean hasIndex = false;
        if (jro instanceof JetContainable)
        {
            if ((jro instanceof JetRptCTCrossTab) || (jro instanceof JetRptCrosstab) || (jro instanceof JetRptNewTable)
                    || (jro instanceof JetRptTextBox) || (jro instanceof JetRptParagraph))
                hasIndex = hasRowIndex(jro);
            else
            {
                List children = ((JetContainable) jro).getChildren();
                int count = children.size();
                for (int i = 0; i < count; i++)
                {
                    Object object = children.get(i);
                    if (((JetRptObject) object).nameToProperty("RowIndex") != null && ((JetNumber) ((JetRptObject) object).nameToProperty("RowIndex")).intValue() != -1)
                    {
                        hasIndex = true;
                        break;
                    }
                }
            }
        }
        else
            hasIndex = hasRowIndex(jro);
        return hasIndex;
    }

    /**
     * -1 is treated as unset, and an object lacking the RowIndex property also counts as not
     * indexed.
     */
    private boolean hasRowIndex(JetRptObject jro)
    {
        int i = -1;
        if (jro.nameToProperty("RowIndex") != null && ((JetNumber) jro.nameToProperty("RowIndex")).intValue() != -1)
            return true;
        return false;
    }

    // Computes the row and column indexes of the container's children; when apply
    // is true they are written to the objects and null is returned.
    private Hashtable indexContainable(JetContainable container, boolean apply)
    {
        // Subreports and query floats yield null and crosstabs and paragraphs an empty table
        // whatever apply says, and their children are not indexed through this path.
        if (container instanceof JetRptSectionObject)
            return indexSectionObject((JetRptSectionObject) container, apply);
        else if (container instanceof JetRptTabular)
            return indexTabular((JetRptTabular) container, apply);
        else if (container instanceof JetRptSubReport)
            return null;
        else if (container instanceof JetRptNewTable)
            return indexNewTable((JetRptNewTable) container, apply);
        else if (container instanceof JetRptQueryFloat)
        {
            if (JRLog.isAd())
                JRLog.print("Now can not treat this object!");
            return null;
        }
        else if (container instanceof JetRptCTCrossTab || container instanceof JetRptCrosstab || container instanceof JetRptParagraph)
        {
            if (JRLog.isAd())
                JRLog.print("The row and column index of the object children be not used");
            return new Hashtable(1);
        }
        else
            return indexList(container.getChildren(), apply);
    }

    /**
     * Every direct child of a new table is placed at {0, 0}, so once applied each gets RowIndex 1
     * and ColumnIndex 1. The Horizontal property only decides how nested children read xIndex and
     * yIndex. Nested containers are indexed and stored before this level's table is applied. With
     * applyIndexes true the method returns null.
     */
    private Hashtable indexNewTable(JetRptNewTable jrn, boolean applyIndexes)
    {
        List children = jrn.getChildren();
        Hashtable nh = new Hashtable();
        boolean hori = ((JetBoolean) jrn.nameToProperty("Horizontal")).booleanValue();
        for (int i = 0; i < children.size(); i++)
        {
            Object obj = children.get(i);
            nh.put(obj, new int[]{0, 0});
            if (obj instanceof JetContainable)
                indexNested((JetContainable) obj, hori);
        }
        if (applyIndexes)
        {
            applyIndexes(nh);
            nh.clear();
            nh = null;
        }

        return nh;
    }

    /**
     * Stores each child's precomputed xIndex and yIndex as its row and column: horizontal tables
     * use them as given and others swap them. For example, xIndex 2, yIndex 0 gives row 3, column
     * 1 when horizontal and row 1, column 3 otherwise. A null child list is skipped.
     */
    private void indexNested(JetContainable jc, boolean hori)
    {
        List children = jc.getChildren();
        if (children != null)
        {
            Hashtable indexes = new Hashtable();
            for (int i = 0; i < children.size(); i++)
            {
                JetRptObject object = (JetRptObject) children.get(i);
                // Children without xIndex get no entry at this level but are searched for deeper
                // indexed children.
                if (object.nameToProperty("xIndex") == null)
                {
                    if (object instanceof JetContainable)
                        indexNested((JetContainable) object, hori);
                    continue;
                }
                int xIndex = ((JetNumber) object.nameToProperty("xIndex")).intValue();
                // yIndex is read whenever xIndex exists, so the two properties must come together.
                int yIndex = ((JetNumber) object.nameToProperty("yIndex")).intValue();
                if (hori)
                    indexes.put(object, new int[]{xIndex, yIndex});
                else
                    indexes.put(object, new int[]{yIndex, xIndex});

                // A child carrying xIndex is cast to JetContainable, so it must implement that
                // interface. Its own contents are laid out and stored before the parent's table is
                // applied.
                indexContainable((JetContainable) object, true);
            }
            applyIndexes(indexes);
            indexes.clear();
            indexes = null;
        }
    }

    /**
     * Builds the grid from the tabular's exported cells only, ignoring other children. Each cell's
     * origin comes from the tabular's own horizontal and vertical distance for its id rather than
     * from X/Y properties. Each cell's contents are indexed and stored first through
     * indexTabularCell.
     */
    private Hashtable indexTabular(JetRptTabular table, boolean applyIndexes)
    {
        List children = table.getChildren();
        int count = children.size();
        Vector allCells = new Vector();
        Hashtable xyTbl = new Hashtable();
        Hashtable yxTbl = new Hashtable();
        Hashtable indexes;
        for (int i = 0; i < count; i++)
        {
            Object obj = children.get(i);
            if (obj instanceof JetRptTabularCell)
            {
                JetRptTabularCell tcell = (JetRptTabularCell) obj;
                if (!isExported(tcell))
                    continue;
                int id = tcell.getTabularCellId();
                int x = table.getTabualrCellHorizontalDistance(id);
                int y = table.getTabularCellVerticalDistance(id);
                // Called with apply true, so it stores the cell contents' indexes and returns
                // null.
                indexes = indexTabularCell(tcell, true);

                // Size comes from the cell's own Width and Height, while the origin came from the
                // tabular.
                int width = ((JetNumber) ((JetRptObject) obj).nameToProperty("Width")).intValue();
                int height = ((JetNumber) ((JetRptObject) obj).nameToProperty("Height")).intValue();
                Cell cell = new Cell(x, y, width, height, (JetRptObject) obj);
                String xKey = rowKey(cell), yKey = columnKey(cell);
                allCells.add(cell);
                // Only the first cell seen per row key and per column key is kept as that key's
                // representative. assignIndexes ranks the keys, and all cells sharing a key share
                // the resulting index.
                if (xyTbl.get(xKey) == null)
                    xyTbl.put(xKey, cell);
                if (yxTbl.get(yKey) == null)
                    yxTbl.put(yKey, cell);
            }
        }

        indexes = assignIndexes(xyTbl, yxTbl, allCells);
        xyTbl = null;
        yxTbl = null;

        if (applyIndexes)
        {
            applyIndexes(indexes);
            indexes.clear();
            indexes = null;
        }
        return indexes;
    }

    /**
     * Turns cell geometry into 0-based {row, column} pairs keyed by report object. The two key
     * tables arrive mapping keys to representative cells and are overwritten to map the same keys
     * to Integer indexes. Besides returning the table, it writes 1-based RowIndex and ColumnIndex
     * strings on every object that has both properties, before chart shifting. Callers therefore
     * see shifted values only if they apply the returned table.
     */
    private Hashtable assignIndexes(Hashtable xyTbl, Hashtable yxTbl, Vector allCells)
    {
        Hashtable indexes = new Hashtable();
        Cell cells[] = new Cell[xyTbl.size()];
        int count = 0;

        // With no positioned cells an empty table is returned and no property is touched.
        if (cells.length == 0)
            return indexes;

        Cell cell;
        //xyTbl sort
        for (Enumeration enumeration = xyTbl.elements(); enumeration.hasMoreElements(); )
        {
            cell = (Cell) enumeration.nextElement();
            int j;
            // Insertion sort by top edge ascending, with the taller cell first at an equal top.
            // Two representatives never share both y and height, since together those form the
            // key.
            for (j = 0; j < count && (cell.y >= cells[j].y && !(cell.y == cells[j].y && cell.height > cells[j].height));
                 j++)
                ;
            System.arraycopy(cells, j, cells, j + 1, count - j);
            cells[j] = cell;
            count++;
        }
        //xyTbl index
        int currentY = 0;
        Cell cell1 = cells[0];
        // A row closes at the midpoint of its first cell: a later cell starting above that
        // midpoint joins the row, otherwise it opens the next row and sets a new midpoint.
        // Example: (y 0, h 20) sets 10, (y 5, h 30) joins row 0, and (y 20, h 20) opens row 1 with
        // midpoint 30.
        int spaceY = (cell1.y + cell1.height / 2);
        xyTbl.put(rowKey(cell1), new Integer(currentY));
        for (int i = 0; i < count; i++)
        {
            cell = cells[i];
            if (cell.y < spaceY)
                xyTbl.put(rowKey(cell), new Integer(currentY));
            else
            {
                xyTbl.put(rowKey(cell), new Integer(++currentY));
                spaceY = cell.y + cell.height / 2;
            }
        }

        cells = new Cell[yxTbl.size()];
        count = 0;
        for (Enumeration enumeration = yxTbl.elements(); enumeration.hasMoreElements(); )
        {
            cell = (Cell) enumeration.nextElement();
            int j;
            // Same insertion sort on the column representatives: left edge ascending, wider first
            // at an equal left edge.
            for (j = 0; j < count && (cell.x >= cells[j].x && !(cell.x == cells[j].x && cell.width > cells[j].width));
                 j++)
                ;
            System.arraycopy(cells, j, cells, j + 1, count - j);
            cells[j] = cell;
            count++;
        }

        int currentX = 0;
        int currentX1;
        // Columns use a fixed tolerance of 32 past the left edge of the cell that opened the
        // column.
        currentX1 = cells[0].x + 32;
        cell1 = cells[0];
        yxTbl.put(columnKey(cell1), new Integer(currentX));
        for (int i = 1; i < count; i++)
        {
            cell = cells[i];
            // A cell within the tolerance stays in the current column only if its row differs from
            // the previous cell's row, so two nearby cells on one row are split. Example: x 0 on
            // row 0 then x 10 on row 1 share column 0, but x 0 and x 10 both on row 0 get columns
            // 0 and 1. Every cell's row key was registered in xyTbl when the cell was built, so
            // each lookup finds an Integer.
            if (cell.x < currentX1 && ((Integer) xyTbl.get(rowKey(cell))).intValue() !=
                                      ((Integer) xyTbl.get(rowKey(cells[i - 1]))).intValue())
                yxTbl.put(columnKey(cell), new Integer(currentX));
            else
            {
                yxTbl.put(columnKey(cell), new Integer(++currentX));
                currentX1 = cell.x + 32;
            }
        }

        // Every cell, not only the representatives, takes the indexes of its keys; objects lacking
        // RowIndex or ColumnIndex get no entry at all.
        int rows = allCells.size();
        Vector invObjs = new Vector();
        for (int i = 0; i < rows; i++)
        {
            Cell tCell = (Cell) allCells.get(i);
            JetRptObject obj = tCell.object;
            JetProperty xProp = obj.nameToProperty("RowIndex");
            JetProperty yProp = obj.nameToProperty("ColumnIndex");
            if (xProp != null && yProp != null)
            {
                int xIndex = ((Integer) xyTbl.get(rowKey(tCell))).intValue();
                int yIndex = ((Integer) yxTbl.get(columnKey(tCell))).intValue();
                indexes.put(obj, new int[]{xIndex, yIndex});
                // Add 1 because the index value starts from one in
                // a site level.
                xProp.set(String.valueOf(xIndex + 1));
                yProp.set(String.valueOf(yIndex + 1));
                // Only chart platforms are collected for the shift pass below.
                if (!(obj instanceof JetRptQueryFloat))
                {
                    if (obj instanceof JetRptChartPlatform)
                        invObjs.add(obj);
                }
            }
        }
        int count1 = invObjs.size();
        if (count1 != 0)
        {
            int i = 0;
            JetRptObject chart;
            Enumeration enumeration;
            // Each chart pushes the grid out to fit the 17-row, 8-column span that applyIndexes
            // gives charts. Later cells on the chart's row move right by 7 and cells on later rows
            // move down by 16, so with a chart at {2, 1}, {2, 3} becomes {2, 10} and {5, 0}
            // becomes {21, 0}. Arrays change in place and each chart reads its current entry, so
            // shifts from several charts add up.
            while (i < count1)
            {
                chart = (JetRptObject) invObjs.elementAt(i);
                int[] chartIndexes = (int[]) indexes.get(chart);
                //xIndex,yIndex
                int xI = chartIndexes[0], yI = chartIndexes[1];
                for (enumeration = indexes.keys(); enumeration.hasMoreElements();)
                {
                    JetRptObject tmp = (JetRptObject) (enumeration.nextElement());
                    chartIndexes = (int[]) indexes.get(tmp);
                    if (chart != tmp && chartIndexes[0] == xI && chartIndexes[1] > yI)
                    {
                        chartIndexes[1] = chartIndexes[1] + 8 - 1;
                        indexes.put(tmp, chartIndexes);
                        continue;
                    }
                    if (chart != tmp && chartIndexes[0] > xI)
                    {
                        chartIndexes[0] = chartIndexes[0] + 17 - 1;
                        indexes.put(tmp, chartIndexes);
                        continue;
                    }
                }
                i++;
            }
        }
        yxTbl = null;
        xyTbl = null;
        cells = null;
        cell1 = null;
        cell = null;
        return indexes;
    }

    /**
     * Lays out the exported children of one tabular cell by their X and Y properties. Paragraphs,
     * pictures, media fields and non-chart data containers count as 64 by 20 and charts as 260 by
     * 150; others use Width and Height. These sizes feed the keys and the row midpoint, so a chart
     * opening a row at y 100 closes it at 175.
     */
    private Hashtable indexTabularCell(JetRptTabularCell tcell, boolean applyIndexes)
    {
        List children = tcell.getChildren();
        int count = children.size();
        Vector allCells = new Vector();
        Hashtable xyTbl = new Hashtable();
        Hashtable yxTbl = new Hashtable();
        Hashtable indexes;

        for (int i = 0; i < count; i++)
        {
            Object obj = children.get(i);
            if (!isExported((JetRptObject) obj))
                continue;
            if (((JetRptObject) obj).nameToProperty("X") == null)
            {
                // a child without a position; group and page panels
                // are indexed on their own.
                if (obj instanceof JetRptGroupPanel)
                    indexContainable((JetRptGroupPanel) obj, true);
                else if (obj instanceof JetRptPagePanel)
                    indexContainable((JetRptPagePanel) obj, true);
                continue;
            }
            int x = ((JetNumber) ((JetRptObject) obj).nameToProperty("X")).intValue();
            int y = ((JetNumber) ((JetRptObject) obj).nameToProperty("Y")).intValue();
            int width;
            int height;
            if (obj instanceof JetRptParagraph)
            {
                width = 64;
                height = 20;
                // Paragraph children follow this method's applyIndexes flag, unlike data
                // containers below, whose contents are always stored.
                indexList(((JetRptParagraph) obj).getChildren(), applyIndexes);
            }
            else if (obj instanceof JetRptDataContainer)
            {
                if (obj instanceof JetRptChartPlatform)
                {
                    width = 260;
                    height = 150;
                }
                else
                {
                    width = 64;
                    height = 20;
                    indexes = indexContainable((JetRptDataContainer) obj, true);
                }
            }
            else if (obj instanceof JetRptPicture || obj instanceof JetRptMediaField)
            {
                width = 64;
                height = 20;
            }
            else
            {
                width = ((JetNumber) ((JetRptObject) obj).nameToProperty("Width")).intValue();
                height = ((JetNumber) ((JetRptObject) obj).nameToProperty("Height")).intValue();
            }
            Cell cell = new Cell(x, y, width, height, (JetRptObject) obj);
            String xKey = rowKey(cell), yKey = columnKey(cell);
            allCells.add(cell);
            if (xyTbl.get(xKey) == null)
                xyTbl.put(xKey, cell);
            if (yxTbl.get(yKey) == null)
                yxTbl.put(yKey, cell);
        }

        indexes = assignIndexes(xyTbl, yxTbl, allCells);
        xyTbl = null;
        yxTbl = null;

        if (applyIndexes)
        {
            applyIndexes(indexes);
            indexes.clear();
            indexes = null;
        }
        return indexes;
    }

    /**
     * General layout for a flat child list. If any child is a paragraph (checked before export
     * filtering), paragraphs are stacked at X 0 and also contribute selected inner elements as
     * cells; otherwise each child keeps its own X and Y. Unexported children are skipped first,
     * then children without X after group and page panels are indexed on their own.
     */
    private Hashtable indexList(List children, boolean applyIndexes)
    {
        int count = children.size();
        Vector allCells = new Vector();
        Hashtable xyTbl = new Hashtable();
        Hashtable yxTbl = new Hashtable();
        boolean hasParagr = false;
        Cell cell;
        int currentY = 0;
        for (int i = 0; i < count; i++)
            if (children.get(i) instanceof JetRptParagraph)
            {
                hasParagr = true;
                break;
            }
        if (hasParagr)
        {
            // currentY is a running sum of the effective heights of the positioned children so
            // far, and each paragraph is placed at that sum instead of its own Y. Example: a text
            // box of height 30, then a paragraph, then a chart give the paragraph Y 30, after
            // which the sum is 50 and then 200.
            currentY = 0;
            for (int i = 0; i < count; i++)
            {
                Object obj = children.get(i);
                if (!isExported((JetRptObject) obj))
                    continue;
                if (((JetRptObject) obj).nameToProperty("X") == null)
                {
                    // a child without a position; group and page panels
                    // are indexed on their own.
                    if (obj instanceof JetRptGroupPanel)
                        indexContainable((JetRptGroupPanel) obj, true);
                    else if (obj instanceof JetRptPagePanel)
                        indexContainable((JetRptPagePanel) obj, true);
                    continue;
                }
                int x = ((JetNumber) ((JetRptObject) obj).nameToProperty("X")).intValue();
                int y = ((JetNumber) ((JetRptObject) obj).nameToProperty("Y")).intValue();
                int width;
                int height;
                if (obj instanceof JetRptParagraph)
                {
                    x = 0;
                    y = currentY;
                    width = 64;
                    height = 20;
                    List childs = ((JetRptParagraph) obj).getChildren();
                    for (int j = 0; j < childs.size(); j++)
                    {
                        JetRptObject childObj = (JetRptObject) childs.get(j);
                        // Only children with a position property are considered, and a child at
                        // position 2 becomes a 64 by 20 cell at its own X and Y. Replace and style
                        // elements at another position contribute their own children at positions
                        // 2 and 3 respectively. The paragraph itself still gets a cell below.
                        if (childObj.nameToProperty("position") != null)
                        {
                            if (((Integer) ((JetEnumeration) childObj.nameToProperty("position")).getValue()).intValue() == 2)
                            {
                                int childX = ((JetNumber) childObj.nameToProperty("X")).intValue();
                                int childY = ((JetNumber) childObj.nameToProperty("Y")).intValue();

                                cell = new Cell(childX, childY, 64, 20, childObj);
                                String xKey = rowKey(cell), yKey = columnKey(cell);

                                allCells.add(cell);
                                if (xyTbl.get(xKey) == null)
                                    xyTbl.put(xKey, cell);
                                if (yxTbl.get(yKey) == null)
                                    yxTbl.put(yKey, cell);
                            }
                            else if (childObj instanceof JetRptParaReplaceElement)
                            {
                                List replaceChilds = ((JetRptParaReplaceElement) childObj).getChildren();
                                for (int k = 0; k < replaceChilds.size(); k++)
                                {
                                    JetRptObject replaceChild = (JetRptObject) replaceChilds.get(k);
                                    if (replaceChild.nameToProperty("position") != null)
                                        if (((Integer) ((JetEnumeration) replaceChild.nameToProperty("position")).getValue()).intValue() == 2)
                                        {
                                            int childX = ((JetNumber) replaceChild.nameToProperty("X")).intValue();
                                            int childY = ((JetNumber) replaceChild.nameToProperty("Y")).intValue();

                                            cell = new Cell(childX, childY, 64, 20, replaceChild);
                                            String xKey = rowKey(cell), yKey = columnKey(cell);

                                            allCells.add(cell);
                                            if (xyTbl.get(xKey) == null)
                                                xyTbl.put(xKey, cell);
                                            if (yxTbl.get(yKey) == null)
                                                yxTbl.put(yKey, cell);
                                        }
                                }
                            }
                            else if (childObj instanceof JetRptParaStyleElement)
                            {
                                List styleChilds = ((JetRptParaStyleElement) childObj).getChildren();
                                for (int k = 0; k < styleChilds.size(); k++)
                                {
                                    JetRptObject styleChild = (JetRptObject) styleChilds.get(k);
                                    if (styleChild.nameToProperty("position") != null)
                                        if (((Integer) ((JetEnumeration) styleChild.nameToProperty("position")).getValue()).intValue() == 3)
                                        {
                                            int childX = ((JetNumber) styleChild.nameToProperty("X")).intValue();
                                            int childY = ((JetNumber) styleChild.nameToProperty("Y")).intValue();

                                            cell = new Cell(childX, childY, 64, 20, styleChild);
                                            String xKey = rowKey(cell), yKey = columnKey(cell);

                                            allCells.add(cell);
                                            if (xyTbl.get(xKey) == null)
                                                xyTbl.put(xKey, cell);
                                            if (yxTbl.get(yKey) == null)
                                                yxTbl.put(yKey, cell);
                                        }
                                }
                            }
                        }
                    }
                }
                else if (obj instanceof JetRptDataContainer)
                {
                    if (obj instanceof JetRptChartPlatform)
                    {
                        width = 260;
                        height = 150;
                    }
                    else
                    {
                        width = 64;
                        height = 20;
                        indexContainable((JetRptDataContainer) obj, true);
                    }
                }
                else if (obj instanceof JetRptPicture || obj instanceof JetRptMediaField)
                {
                    width = 64;
                    height = 20;
                }
                else
                {
                    width = ((JetNumber) ((JetRptObject) obj).nameToProperty("Width")).intValue();
                    height = ((JetNumber) ((JetRptObject) obj).nameToProperty("Height")).intValue();
                }
                // Effective heights are summed, so a chart adds 150 and a paragraph 20 whatever
                // their properties hold.
                currentY += height;

                cell = new Cell(x, y, width, height, (JetRptObject) obj);
                String xKey = rowKey(cell), yKey = columnKey(cell);

                allCells.add(cell);
                if (xyTbl.get(xKey) == null)
                    xyTbl.put(xKey, cell);
                if (yxTbl.get(yKey) == null)
                    yxTbl.put(yKey, cell);
            }
        }
        else
        {
            // Without paragraphs, placement matches indexTabularCell minus its paragraph branch.
            for (int i = 0; i < count; i++)
            {
                Object obj = children.get(i);
                if (!isExported((JetRptObject) obj))
                    continue;
                if (((JetRptObject) obj).nameToProperty("X") == null)
                {
                    // a child without a position; group and page panels
                    // are indexed on their own.
                    if (obj instanceof JetRptGroupPanel)
                        indexContainable((JetRptGroupPanel) obj, true);
                    else if (obj instanceof JetRptPagePanel)
                        indexContainable((JetRptPagePanel) obj, true);
                    continue;
                }
                int x = ((JetNumber) ((JetRptObject) obj).nameToProperty("X")).intValue();
                int y = ((JetNumber) ((JetRptObject) obj).nameToProperty("Y")).intValue();
                int width;
                int height;
                if (obj instanceof JetRptDataContainer)
                {
                    if (obj instanceof JetRptChartPlatform)
                    {
                        width = 260;
                        height = 150;
                    }
                    else
                    {
                        width = 64;
                        height = 20;
                        indexContainable((JetRptDataContainer) obj, true);
                    }
                }
                else if (obj instanceof JetRptPicture || obj instanceof JetRptMediaField)
                {
                    width = 64;
                    height = 20;
                }
                else
                {
                    width = ((JetNumber) ((JetRptObject) obj).nameToProperty("Width")).intValue();
                    height = ((JetNumber) ((JetRptObject) obj).nameToProperty("Height")).intValue();
                }

                cell = new Cell(x, y, width, height, (JetRptObject) obj);
                String xKey = rowKey(cell), yKey = columnKey(cell);

                allCells.add(cell);
                if (xyTbl.get(xKey) == null)
                    xyTbl.put(xKey, cell);
                if (yxTbl.get(yKey) == null)
                    yxTbl.put(yKey, cell);
            }
        }
        Hashtable indexes = assignIndexes(xyTbl, yxTbl, allCells);
        xyTbl = null;
        yxTbl = null;
        cell = null;
        if (applyIndexes)
        {
            applyIndexes(indexes);
            indexes.clear();
            indexes = null;
        }
        return indexes;
    }

    /**
     * An object is excluded only when flags are honored, it has an ExportToXLS property, and
     * ExportToXLS and ExportToCSV are both false. Where ExportToXLS exists, ExportToCSV is read as
     * a JetBoolean too, so both must be present together.
     */
    private boolean isExported(JetRptObject jro)
    {
        if (honorExportFlags && jro.nameToProperty("ExportToXLS") != null)
        {
            boolean xls = ((JetBoolean) jro.nameToProperty("ExportToXLS")).booleanValue();
            boolean csv = ((JetBoolean) jro.nameToProperty("ExportToCSV")).booleanValue();
            if (!(xls || csv))
                return false;
        }
        return true;
    }

    /**
     * Converts each 0-based entry to 1-based RowIndex/ColumnIndex and sets span properties. Charts
     * get RowNumber 17 and ColumnNumber 8, and pictures get Height/20+1 rows and Width/64+1
     * columns, so a 130 by 45 picture spans 3 rows and 3 columns. Spans are set even on keys
     * lacking RowIndex, and a null table is ignored.
     */
    private void applyIndexes(Hashtable indexes)
    {
        if (indexes != null)
        {
            Enumeration enumeration = indexes.keys();
            while (enumeration.hasMoreElements())
            {
                JetRptObject object = (JetRptObject) enumeration.nextElement();
                if (object.nameToProperty("RowIndex") != null)
                {
                    int index[] = (int[]) indexes.get(object);
                    setIndexProperties(object, index[0] + 1, index[1] + 1);
                }
                if (object instanceof JetRptChartPlatform)
                    setNumberProperties(object, 17, 8);
                else if (object instanceof JetRptPicture)
                {
                    int w = ((JetNumber) object.nameToProperty("Width")).intValue();
                    int h = ((JetNumber) object.nameToProperty("Height")).intValue();
                    int row_num = h / 20 + 1;
                    int col_num = w / 64 + 1;
                    setNumberProperties(object, row_num, col_num);
                }
            }
        }
    }

    /**
     * Updates both property objects and then passes each to the view logic's setProperty; both
     * properties must exist on the object.
     */
    private void setIndexProperties(JetRptObject object, int xIndex, int yIndex)
    {
        JetProperty rp, cp;
        rp = object.nameToProperty("RowIndex");
        cp = object.nameToProperty("ColumnIndex");
        rp.set(Integer.toString(xIndex));
        cp.set(Integer.toString(yIndex));
        ObjectLogicFactory.getViewLogic().setProperty(object, rp);
        ObjectLogicFactory.getViewLogic().setProperty(object, cp);
    }

    /**
     * Same as setIndexProperties for the RowNumber and ColumnNumber span properties.
     */
    private void setNumberProperties(JetRptObject object, int rows, int cols)
    {
        JetProperty rp, cp;
        rp = object.nameToProperty("RowNumber");
        cp = object.nameToProperty("ColumnNumber");
        rp.set(Integer.toString(rows));
        cp.set(Integer.toString(cols));
        ObjectLogicFactory.getViewLogic().setProperty(object, rp);
        ObjectLogicFactory.getViewLogic().setProperty(object, cp);
    }

    /**
     * Flattens section page panels and group panels one level so their children share one grid
     * with the section's other direct children. When the section has geometry objects, each one's
     * attach points become row and column positions inside the attached containers. The geometry
     * objects are then removed from the list, so they get no grid position themselves.
     */
    private Hashtable indexSectionObject(JetRptSectionObject container, boolean applyIndexes)
    {
        JetRptSectionObject jrso = container;
        List children = jrso.getChildren();
        List ch = new ArrayList();
        int count = children.size();
        for (int i = 0; i < count; i++)
        {
            if (children.get(i) instanceof JetRptSectionPagePanel)
            {
                List l = ((JetRptSectionPagePanel) children.get(i)).getChildren();
                for (int j = 0; j < l.size(); j++)
                    ch.add(l.get(j));
            }
            else if (children.get(i) instanceof JetRptGroupPanel)
            {
                List l = ((JetRptGroupPanel) children.get(i)).getChildren();
                for (int j = 0; j < l.size(); j++)
                    ch.add(l.get(j));
            }
            else
                ch.add(children.get(i));
        }
        List geometryObjects = jrso.getGeometryObjects();
        boolean hasAttached = false;
        if (geometryObjects != null && geometryObjects.size() > 0)
            hasAttached = true;
        if (hasAttached)
        {
            List clone = new ArrayList(ch.size());
            clone.addAll(ch);
            int origSize = ch.size();
            //set row,column index
            int size = geometryObjects.size();
            for (int i = 0; i < size; i++)
            {
                JetRptGeometryObject object = (JetRptGeometryObject) geometryObjects.get(i);
                // TopAttach must resolve to a JetRptDataContainer, and the bottom attachment is
                // processed only when a top attachment exists.
                JetRptDataContainer topAttach = (JetRptDataContainer) ((JetQualifyReference) object.nameToProperty("TopAttach")).getObject();
                if (topAttach != null)
                {
                    // The attached container's layout is computed without storing it, though
                    // assignIndexes may set properties along the way. The attach point is matched
                    // to the nearest grid row and column, and the result is stored 1-based.
                    int[] index = findIndexAt(indexContainable(topAttach, false),
                            ((JetNumber) object.nameToProperty("TopAttachPosX")).intValue(),
                            ((JetNumber) object.nameToProperty("TopAttachPosY")).intValue());
                    ((JetNumber) object.nameToProperty("TopAttachRow")).set(index[0] + 1);
                    ((JetNumber) object.nameToProperty("TopAttachCol")).set(index[1] + 1);
                    JetRptDataContainer bottomAttach = (JetRptDataContainer) ((JetQualifyReference) object.nameToProperty("BottomAttach")).getObject();
                    if (bottomAttach != null)
                    {
                        Hashtable itr = indexContainable(bottomAttach, false);
                        index = findIndexAt(itr,
                                ((JetNumber) object.nameToProperty("BottomAttachPosX")).intValue(),
                                ((JetNumber) object.nameToProperty("BottomAttachPosY")).intValue());
                        ((JetNumber) object.nameToProperty("BottomAttachRow")).set(index[0] + 1);
                        ((JetNumber) object.nameToProperty("BottomAttachCol")).set(index[1] + 1);
                        if (itr != null)
                            itr.clear();
                        itr = null;
                    }

                }
            }
            //index all objects
            for (int i = 0; i < size; i++)
                if (clone.contains((JetRptGeometryObject) geometryObjects.get(i)))
                    clone.remove((JetRptGeometryObject) geometryObjects.get(i));
            // Only the list copy loses the geometry objects; the section's own children are
            // unchanged.
            return indexList(clone, applyIndexes);
        }
        return indexList(ch, applyIndexes);
    }

    /**
     * Maps a point inside a container to a 0-based {row, column}. With no table it uses a plain 20
     * by 64 grid, so (x 130, y 45) gives {2, 2}. Otherwise the row comes from the object edge
     * nearest to y: a top edge gives that object's row, and a bottom edge its row plus its span
     * (Height/20 for pictures, 17 for charts, 1 otherwise). Ties keep the edge met first.
     */
    private int[] findIndexAt(Hashtable indexes, int x, int y)
    {
        int[] ret = new int[2];
        if (indexes == null || indexes.size() == 0)
        {
            ret[0] = y / 20;
            ret[1] = x / 64;
            return ret;
        }

        // Rows accept any distance, but a column edge must lie within 64 of x. Example: an object
        // at X 0, width 64, in column 0 and x 70: the left edge is 70 away and rejected, while the
        // right edge is 6 away and gives column 1.
        int min = 64, min2 = java.lang.Integer.MAX_VALUE;
        int w, h, x0 = 0, y0;
        int d;
        for (Enumeration enumeration = indexes.keys(); enumeration.hasMoreElements();)
        {
            JetRptObject o = (JetRptObject) enumeration.nextElement();
            // Every key object must carry X, Y, Height and Width number properties.
            y0 = ((JetNumber) o.nameToProperty("Y")).intValue();
            x0 = ((JetNumber) o.nameToProperty("X")).intValue();
            h = ((JetNumber) o.nameToProperty("Height")).intValue();
            w = ((JetNumber) o.nameToProperty("Width")).intValue();

            d = Math.abs(y0 - y);
            if (d < min2)
            {
                min2 = d;
                ret[0] = ((int[]) indexes.get(o))[0];
            }
            d = Math.abs(y0 + h - y);
            if (d < min2)
            {
                min2 = d;
                if (o instanceof JetRptPicture)
                    ret[0] = ((int[]) indexes.get(o))[0] + h / 20;
                else if (o instanceof JetRptChartPlatform)
                    ret[0] = ((int[]) indexes.get(o))[0] + 17;
                else
                    ret[0] = ((int[]) indexes.get(o))[0] + 1;
            }

            if (Math.abs(x0 - x) < min)
            {
                min = Math.abs(x0 - x);
                ret[1] = ((int[]) indexes.get(o))[1];
            }
            if ((d = Math.abs(x0 + w - x)) < min)
            {
                min = d;//assume the col width is 64
                if (o instanceof JetRptPicture)
                    ret[1] = ((int[]) indexes.get(o))[1] + w / 64;
                else if (o instanceof JetRptChartPlatform)
                    ret[1] = ((int[]) indexes.get(o))[1] + 8;
                else
                    ret[1] = ((int[]) indexes.get(o))[1] + 1;
            }
        }
        // When no column edge was within 64, the column falls back to 0 if x lies left of the last
        // examined object's X, and to x/64 otherwise.
        if (min >= 64)
        {
            if (x < x0)
                ret[1] = 0;
            else
                ret[1] = x / 64;
        }
        return ret;
    }

    /**
     * Cells with the same left edge and width share a key and therefore a column; x 64 and width
     * 128 give "64*128".
     */
    private String columnKey(Cell cell)
    {
        return String.valueOf(cell.x) + '*' + String.valueOf(cell.width);
    }

    /**
     * Row key from top edge and height, so y 40 with height 20 gives "40*20". The same top with a
     * different height is a separate key but may still share a row through the midpoint rule.
     */
    private String rowKey(Cell cell)
    {
        return String.valueOf(cell.y) + '*' + String.valueOf(cell.height);
    }

    /**
     * Geometry record used by the layout builders. width and height are the effective sizes, which
     * may be fixed defaults rather than the object's own properties, and object is the report
     * object whose indexes are written.
     */
    private class Cell
    {

        int x;
        int y;
        int width;
        int height;
        JetRptObject object;

        private Cell(int x, int y, int width, int height, JetRptObject object)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.object = object;
        }
    }
}
