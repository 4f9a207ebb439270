package jet.api;
import guitools.toolkit.Unit;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddTableGroupBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.HideTableColumnBuilder;
import jet.reportLogic.builder.InsertCTAggregationsBuilder;
import jet.reportLogic.builder.InsertCTColumnsBuilder;
import jet.reportLogic.builder.InsertCTRowsBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.MoveCTAggregationsBuilder;
import jet.reportLogic.builder.MoveCTColumnsBuilder;
import jet.reportLogic.builder.MoveCTRowsBuilder;
import jet.reportLogic.builder.PivotTableActionBuilder;
import jet.reportLogic.builder.RemoveCTAggregationsBuilder;
import jet.reportLogic.builder.RemoveCTColumnsBuilder;
import jet.reportLogic.builder.RemoveCTRowsBuilder;
import jet.reportLogic.builder.RemoveTableGroupBuilder;
import jet.reportLogic.builder.ResizeTableBuilder;
import jet.reportLogic.builder.ResizeTableClmWidthBuilder;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

/**
 * Design-time API for tables, tabulars and crosstabs addressed by string handles. Methods that
 * rebuild a container drop its handle and child handles, run the builder, then register it again
 * under its qualify name from before the change. Callers keep using the same container handle, but
 * child handles are made anew.
 */
public class Designer extends API {

    /**
     * Returns whether the given table cells can be merged. A handle that does not resolve to a
     * table cell is reported through setError but skipped, so the check still runs on the
     * remaining ids. Messages are not cleared first.
     */
    public boolean canMergeTableCell(String parentHandle, String[] cellHandle) {
        IntVector ids = new IntVector();
        JetObject parent = getObj(parentHandle);
        if (parent instanceof JetRptNewTable) {
            JetRptNewTable table = (JetRptNewTable) parent;
            for (int i = 0; i < cellHandle.length; i++) {
                JetObject obj = getObj(cellHandle[i]);
                if (obj instanceof JetRptTableCell) {
                    ids.addElement(((JetRptTableCell) obj).getId());
                } else {
                    this.setError("canMergeTableCell(): void cell handle: " + cellHandle[i]);
                }
            }
            // With no valid cell handles, an empty id list is passed on.
            return table.getTabular().isMergable(ids);
        }
        this.setError("canMergeTableCell(): void table handle: " + parentHandle);
        return false;
    }

    /**
     * Same rules as canMergeTableCell, using tabular cell ids and a frame parsed from the tabular
     * on every call.
     */
    public boolean canMergeTabularCell(String parentHandle, String[] cellHandle) {
        IntVector ids = new IntVector();
        JetObject parent = getObj(parentHandle);
        if (parent instanceof JetRptTabular) {
            JetRptTabular tabular = (JetRptTabular) parent;
            for (int i = 0; i < cellHandle.length; i++) {
                JetObject obj = getObj(cellHandle[i]);
                if (obj instanceof JetRptTabularCell) {
                    ids.addElement(((JetRptTabularCell) obj).getTabularCellId());
                } else {
                    this.setError("canMergeTabularCell(): void cell handle: " + cellHandle[i]);
                }
            }
            return tabular.parseTabularFrame().isMergable(ids);
        }
        this.setError("canMergeTabularCell(): void tabular handle: " + parentHandle);
        return false;
    }

    /**
     * A handle with a report that is not a JetRptNewTable returns false without setting an error.
     */
    public boolean hideTableColumn(String tableHandle, int columnId) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new HideTableColumnBuilder(report, target, columnId).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    return false;
                }
            }

        } else {
            this.setError("hideTableColumn(): void table handle: " + tableHandle);
        }

        return false;
    }

    /**
     * Builder failures are rethrown as DesignerErrorException. A non-table target returns false
     * with no error set.
     */
    public boolean resizeTable(String tableHandle, int rowCount, double tableStartX, double firstColWidth, boolean spaceBetweenCol) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new ResizeTableBuilder(report, target, rowCount,
                            tableStartX, firstColWidth, spaceBetweenCol, spaceBetweenCol).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    throw new DesignerErrorException(ex);
                }
            }
        } else {
            this.setError("resizeTable(): void table handle: " + tableHandle);
        }

        return false;
    }

    public boolean setTableColumnWidth(String tableHandle, int columnId, double columnWidth, boolean spaceBetween, boolean autoAdapt) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new ResizeTableClmWidthBuilder(report, target,
                            columnId, convertInchToUnit(columnWidth),
                            spaceBetween, autoAdapt, autoAdapt).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    throw new DesignerErrorException(ex);
                }
            }
        } else {
            this.setError("setTableColumnWidth(): void table handle: " + tableHandle);
        }

        return false;
    }

    private int convertInchToUnit(double width) {
        int result = 0;
        // 0: inches, 1: centimeters, 2: pixels
        switch (I) {
            case 0:
                result = Unit.convertInchToUnit(width);
                break;
            case 1:
                result = Unit.convertCentimeterToUnit(width);
                break;
            case 2:
                // Pixel widths are truncated before conversion. For example, 12.9 is treated as 12
                // pixels.
                result = Unit.convertPixelToUnit((int) width);
                break;
            default:
                break;
        }

        return result;
    }


    /**
     * Failures are rethrown. Both invalid-handle branches set the same message.
     */
    public boolean pivotTable(String tableHandle, int startX, int mode) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new PivotTableActionBuilder(report, target,
                            startX, mode).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    throw new DesignerErrorException(ex);
                }
            } else {
                this.setError("pivotTable(): void table handle: " + tableHandle);

            }
        } else {
            this.setError("pivotTable(): void table handle: " + tableHandle);
        }

        return false;
    }

    /**
     * A null frontBaseline is sent to the builder as an empty string.
     */
    public String insertTableGroup(String tableHandle, String group, String field, String frontBaseline) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject table = getObj(tableHandle);
            if (table != null && table instanceof JetRptNewTable) {
                JetObject target = getObj(group);
                if (target != null && target instanceof JetRptTableGroup) {
                    try {
                        String oldTableKey = ((JetRptNewTable) table).getQualifyName();
                        // The key is read before the builder runs, so the table is registered
                        // again under that key even if the action changes its qualify name. Child
                        // handles are destroyed first because the group change rebuilds the
                        // table's contents.
                        handles.remove(oldTableKey);
                        destroyHandles(((JetRptNewTable) table), oldTableKey);
                        if (frontBaseline == null) {
                            frontBaseline = "";
                        }
                        // If the builder throws, nothing is put back: the table's handle stays
                        // removed and its child handles stay destroyed, and a
                        // DesignerErrorException is raised.
                        new AddTableGroupBuilder(report, table, target, frontBaseline, field).build().doAction();
                        handles.put(oldTableKey, table);
                        this.createHandles(((JetContainable) table), oldTableKey);
                        // Returns the group's qualify name, not the table's. An unknown or
                        // wrong-typed group handle falls through to null without setting an error.
                        return ((JetRptTableGroup) target).getQualifyName();
                    } catch (Exception ex) {
                        this.I(ex);
                        throw new DesignerErrorException(ex);
                    }
                }
            } else {
                this.setError("insertTableGroup(): void table handle: " + tableHandle);
            }
        } else {
            this.setError("insertTableGroup(): void table handle: " + tableHandle);
        }

        return null;
    }

    public String removeTableGroup(String tableHandle, String group) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(tableHandle);
        if (report != null) {
            JetObject table = getObj(tableHandle);
            if (table != null && table instanceof JetRptNewTable) {
                JetObject target = getObj(group);
                if (target != null && target instanceof JetRptTableGroup) {
                    try {
                        String oldTableKey = ((JetRptNewTable) table).getQualifyName();
                        handles.remove(oldTableKey);
                        destroyHandles(((JetRptNewTable) table), oldTableKey);
                        // Same unregister, rebuild and register order as insertTableGroup. On
                        // success the table's own key is returned.
                        new RemoveTableGroupBuilder(report, table, target).build().doAction();
                        handles.put(oldTableKey, table);
                        this.createHandles(((JetContainable) table), oldTableKey);
                        return oldTableKey;
                    } catch (Exception ex) {
                        this.I(ex);
                        throw new DesignerErrorException(ex);
                    }
                }
            } else {
                this.setError("removeTableGroup(): void table handle: " + tableHandle);
            }
        } else {
            this.setError("removeTableGroup(): void table handle: " + tableHandle);
        }

        return null;
    }

    private CrosstableInfo convertPixelToCentimeter(CrossTabInfo ctInfo, JetRptDataSet ds) {
        Vector rows = new Vector();
        Vector cols = new Vector();
        Vector aggs = new Vector();
        try {
            Vector clms = ctInfo.getColumnFldInfos();
            for (int i = 0; i < clms.size(); i++) {
                rows.add(this.convertPixelToInch((CTRowColFieldInfo) clms.elementAt(i), true));
            }

            clms = ctInfo.getRowFldInfos();
            for (int i = 0; i < clms.size(); i++) {
                cols.add(convertPixelToInch((CTRowColFieldInfo) clms.elementAt(i), false));
            }

            clms = ctInfo.getSummaryFldInfos();
            CTSpecialFldInfo special = null;
            for (int i = 0; i < clms.size(); i++) {
                if (clms.elementAt(i) instanceof CTSpecialFldInfo) {
                    special = (CTSpecialFldInfo) clms.elementAt(i);

                    // record the index of the field this special field refers to
                    for (int j = 0; j < clms.size(); j++) {
                        if (clms.elementAt(j) == special.L) {
                            special.A = j;
                            break;
                        }
                    }

                    // A must be set above before this call, because it is passed on as the last
                    // constructor argument.
                    aggs.add(convertUnitToCentimeter(special));
                } else {
                    aggs.add(this.convertPixelToUnit((CTAggFieldInfo) clms.elementAt(i)));
                }
            }
        } catch (Exception re) {
            this.setError("");
        }
        CrosstableInfo ct = new CrosstableInfo(null, ds, rows, cols, aggs, ctInfo.isHorizontal());
        // Height and width go through convertInchToUnit, so the same values are read in the unit
        // picked by I.
        ct.setHeight(convertInchToUnit(ctInfo.getHeight()));
        ct.setWidth(convertInchToUnit(ctInfo.getWidth()));
        ct.setBoundary(ctInfo.getBoundary());
        ct.setInheritDataSet(ctInfo.isInheritDataSet());
        ct.setStyleInherit(ctInfo.isStyleInherit());
        return ct;
    }

    /**
     * Builds the crosstab from ctInfo and inserts it into the parent at getDefaultIndex with
     * offset 0, 0. Returns the new crosstab's handle, or null with an error set. A failed insert
     * returns null after passing the exception to I.
     */
    public String insertCrossTab(String parentHandle, CrossTabInfo ctInfo) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(parentHandle);
        if (report != null) {
            JetObject parent = getObj(parentHandle);
            if (parent != null) {
                // The data set is looked up by the name in ctInfo.
                JetRptDataSet ds = report.getReportset().getDataSet(ctInfo.getDataSet());
                // This runs outside the try, so a failure while creating the crosstab propagates
                // to the caller instead of returning null. get(0) needs the action to return at
                // least one object.
                JetRptCTCrossTab ct = (JetRptCTCrossTab) new CreateCrossTabActionBuilder(
                        convertPixelToCentimeter(ctInfo, ds)).build().doAction().get(0);
                if (ct != null) {
                    try {
                        new InsertOtherObjectActionBuilder(report, parent, ct, getDefaultIndex(parentHandle), 0, 0).build()
                                .doAction();
                        // The handle is taken only after the crosstab has been inserted into the
                        // parent and its tree nodes converted. After that, the crosstab and all
                        // its children are registered.
                        covertJTreeNodeToSimpleNode(ct);
                        String newHandle = ct.getQualifyName();
                        this.handles.put(newHandle, ct);
                        this.createHandles(ct, newHandle);
                        String[] sums = this.getHandles(newHandle, 37);
                        JetObject tmp = null;
                        for (int i = 0; i < sums.length; i++) {
                            tmp = getObj(sums[i]);
                            // Only special aggregate fields whose function value is 0 get this
                            // percent format. All other summary fields keep their own format.
                            if (tmp instanceof JetRptCTAggSpecialField) {
                                if (((JetRptCTAggSpecialField) tmp).function.get() == 0) {
                                    ((JetRptCTAggSpecialField) tmp).format.set("###.##%");
                                }
                            }
                        }

                        return newHandle;
                    } catch (Exception ex) {
                        this.I(ex);
                        return null;
                    }
                } else {
                    this.setError("insertCrossTab(): void CrossTab information: " + ctInfo);
                }
            } else {
                this.setError("insertCrossTab(): void parent object  handle: " + parentHandle);
            }
        } else {
            this.setError("insertCrossTab(): void parent object  handle: " + parentHandle);
        }

        return null;
    }

    private CTHdFldInfo convertPixelToInch(CTRowColFieldInfo pixel, boolean horizontal) {
        // Only D, I, Z, C and the business column name are carried over to the header field info.
        CTHdFldInfo inch = new CTHdFldInfo(pixel.D, horizontal, pixel.I);
        inch.set_bgColor(pixel.Z);
        inch.set_sortOrder(pixel.C);
        inch.set_blColumnName(pixel.getBlName());
        return inch;
    }

    private CTSumFldInfo convertPixelToUnit(CTAggFieldInfo pixel) {
        CTSumFldInfo unit = new CTSumFldInfo(pixel.D,
                CTAggFieldInfo.I[pixel.Z], pixel.F);
        unit.set_blColumnName(pixel.getBlName());
        return unit;
    }

    private jet.reportLogic.objectInfo.CTSpecialFldInfo convertUnitToCentimeter(CTSpecialFldInfo pixel) {
        jet.reportLogic.objectInfo.CTSpecialFldInfo cm = new jet.reportLogic.objectInfo.CTSpecialFldInfo(pixel.D,
                CTSpecialFldInfo.J[pixel.K], pixel.F, pixel.H, pixel.S,
                pixel.G, pixel.K, pixel.E, pixel.A);
        return cm;
    }

    public String insertCrossTabColumns(String crossTabHandle, CTRowColFieldInfo[] cols, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    // Every field is converted before any handle is touched. A bad field therefore
                    // fails while the crosstab's handles are still registered.
                    Vector tmp = new Vector(cols.length);
                    for (int i = 0; i < cols.length; i++) {
                        // Columns are converted with horizontal = true and rows with false. The
                        // same flags are used in insertCrossTabRows.
                        tmp.add(this.convertPixelToInch(cols[i], true));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    // index is passed to the builder unchecked. On failure, null is returned and
                    // the crosstab's handle stays removed.
                    new InsertCTColumnsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    public String insertCrossTabRows(String crossTabHandle, CTRowColFieldInfo[] rows, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    Vector tmp = new Vector(rows.length);
                    for (int i = 0; i < rows.length; i++) {
                        tmp.add(this.convertPixelToInch(rows[i], false));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new InsertCTRowsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    public String insertCrossTabAggregations(String crossTabHandle, CTAggFieldInfo[] aggs, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    Vector tmp = new Vector(aggs.length);
                    for (int i = 0; i < aggs.length; i++) {
                        tmp.add(this.convertPixelToUnit(aggs[i]));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new InsertCTAggregationsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    public String moveCrossTabAggregations(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {

        // indexes and targetIndex go to the builder unchecked. On failure, the crosstab's handle
        // stays removed and null is returned.
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTAggregationsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("moveCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("moveCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    public String moveCrossTabRows(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTRowsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    public String moveCrossTabColumns(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTColumnsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.I(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }

    /**
     * Returns true only after the builder finishes and the handles are rebuilt. Any exception
     * gives false, with the crosstab's handle left removed.
     */
    public boolean deleteCrossTabColumns(String crossTabHandle, int[] columns) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTColumnsBuilder(report, parent, columns).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }

    /**
     * Same contract as deleteCrossTabColumns, applied to row indexes.
     */
    public boolean deleteCrossTabRows(String crossTabHandle, int[] rows) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTRowsBuilder(report, parent, rows).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }

    /**
     * Same contract as deleteCrossTabColumns, applied to aggregation indexes.
     */
    public boolean deleteCrossTabAggregations(String crossTabHandle, int[] aggs) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = C(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTAggregationsBuilder(report, parent, aggs).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.I(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }

}
