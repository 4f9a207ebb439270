package jet.report.chart;

import chart.ChartDefinition;
import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Converts a chart platform from the jet.report package into the jet.report.chart form. Chart
 * definition, layout, background, filters, change markers and children are carried over onto a new
 * object, and the source is left in place.
 */
public class JetRptChartConvertTool {
    public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform jetRptChartPlatform) {
        JetRptChart2DCoordinatepaper coord2D = jetRptChartPlatform.get2DPaper();
        JetRptChartCoordinatepaper coord3D = jetRptChartPlatform.get3DPaper();

        ChartDefinition chartDefinition = new ChartDefinition();
        Vector v1 = jetRptChartPlatform.group1.get();
        Vector v2 = jetRptChartPlatform.group2.get();
        if (v1 != null && v1.size() > 0) {
            chartDefinition.setCategory((String) v1.get(0));
        }
        if (v2 != null && v2.size() > 0) {
            chartDefinition.setSeries((String) v2.get(0));
        }

        Vector vp = jetRptChartPlatform.value.get();
        // The detail flag is read inverted. A first catGroup entry of "0" yields detail false, so
        // setDetail(true) is stored. A missing or empty catGroup yields detail true, so the
        // definition becomes non-detail.
        boolean detail = true;
        JetVector catGroup = jetRptChartPlatform.catGroup;
        Vector v3 = null;
        if (catGroup != null) v3 = catGroup.get();
        if (v3 != null && v3.size() > 0) {
            String status = (String) v3.elementAt(0);
            detail = !status.equals("0");
        }

        chartDefinition.setDetail(!detail);
        if (!chartDefinition.isDetail()) {
            // In non-detail mode the value vector must hold at least one entry, or get(0) throws.
            // Its first name is the resource looked up in the universe.
            String value0 = (String) vp.get(0);
            if (value0 != null && !value0.equalsIgnoreCase("")) {
                JetRptReportPanel report = JetRptReportPanel.getReportPanel(jetRptChartPlatform);
                JetRptDataSource reportData = report.getDataSource();
                String sourceName = reportData.sourceName.get();
                JetUResourceEntity masterRes = null;
                // When the data source has a name, the lookup is scoped to that source. Otherwise
                // the resource is found by its name alone.
                if (sourceName != null && !sourceName.equalsIgnoreCase("")) {
                    masterRes = reportData.getUniverse().getResourceByName(sourceName, value0);
                } else {
                    masterRes = reportData.getUniverse().getResourceByName(value0);
                }
                // Only a summary resource can reorder the axes. A null or any other resource type
                // leaves category and series as read from group1 and group2.
                if (masterRes != null && masterRes instanceof JetUSummary) {
                    JetUSummary summary = null;
                    summary = (JetUSummary) masterRes;
                    String groupByFld = summary.getGroupByFld();
                    if (chartDefinition.getSeries() != null &&
                            groupByFld != null && !groupByFld.equalsIgnoreCase("")) {
                        // If the summary groups by the series field (case ignored), the two swap
                        // so the grouped field becomes the category. For example, category
                        // "Region" and series "Year" with group-by "year" end up as category
                        // "Year" and series "Region".
                        if (groupByFld.equalsIgnoreCase(chartDefinition.getSeries())) {
                            //-- exchange category and series
                            String tmpCategory = chartDefinition.getCategory();
                            chartDefinition.setCategory(chartDefinition.getSeries());
                            chartDefinition.setSeries(tmpCategory);
                        }
                    }
                }
            }
        }

        // Category, series and detail are already taken from the source before this call. The
        // primary type and everything after it are read afterwards.
        jetRptChartPlatform.afterInit();

        //-- primary type
        Integer n = (Integer) jetRptChartPlatform.primaryType.get();  //primary type
        // A primary type in the built-in demo group is replaced by the first type of that group.
        // The same flag later makes filters go to the hint filter and drives how papers are
        // copied.
        boolean isBuiltinDemo = (ChartTypeInfo.getPrimType(n.intValue()) == 4);
        if (isBuiltinDemo) {
            n = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
        }
        if (!jetRptChartPlatform.isCombo.get()) {
            Vector value = vp;
            chartDefinition.addType(
                    (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n),
                    value, false);
        } else {
            Integer n2 = (Integer) jetRptChartPlatform.secondType.get();
            Vector value = vp;
            int sizeofPart1 = jetRptChartPlatform.sizeOfPart1.get();
            int sizeofValue = value.size();

            // The split point is clamped to the value count, then a negative value means half
            // rounded up. With 5 values: -1 gives a first part of 3 and a second of 2. A value of
            // 8 gives 5 and 0, and the empty second type is then not added.
            if (sizeofPart1 > sizeofValue) {
                sizeofPart1 = sizeofValue;
            }
            if (sizeofPart1 < 0) {
                sizeofPart1 = (value.size() + 1) / 2;
            }

            // These are views on the source vector. Each is copied into a new ArrayList before it
            // is handed to the chart definition.
            List subv1 = value.subList(0, sizeofPart1);
            List subv2 = value.subList(sizeofPart1, sizeofValue);

            // An empty part adds no type, so a combo chart can end up with a single type.
            if (subv1 != null && subv1.size() != 0)
                chartDefinition.addType(
                        (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n),
                        new ArrayList(subv1),
                        false);

            // The second part uses the secondary type and is added with the flag set to true,
            // unlike the first part.
            if (subv2 != null && subv2.size() != 0)
                chartDefinition.addType(
                        (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n2),
                        new ArrayList(value.subList(sizeofPart1, sizeofValue)),
                        true);
        }

        JetRptChartPlatform newObj = new JetRptChartPlatform(chartDefinition);
        newObj.level.set(jetRptChartPlatform.level.get());
        // A chart that is not in detail mode is set to go to detail.
        if (!chartDefinition.isDetail()) {
            newObj.gotoDetail.set(true);
        }
        newObj.setEditable();
        newObj.x.set(jetRptChartPlatform.x.get());
        newObj.y.set(jetRptChartPlatform.y.get());
        newObj.height.set(jetRptChartPlatform.height.get());
        newObj.width.set(jetRptChartPlatform.width.get());

        //-- for settings' value

        newObj.background.left.set(jetRptChartPlatform.left.get());
        newObj.background.right.set(jetRptChartPlatform.right.get());
        newObj.background.top.set(jetRptChartPlatform.top.get());
        newObj.background.bottom.set(jetRptChartPlatform.bottom.get());
        newObj.background.borderStyle.set(jetRptChartPlatform.borderStyle.get());

        newObj.background.borderPen.color.set(jetRptChartPlatform.penColor.get());
        newObj.background.borderPen.endCaps.set(jetRptChartPlatform.endCaps.get());
        newObj.background.borderPen.lineJoint.set(jetRptChartPlatform.lineJoint.get());
        newObj.background.borderPen.outlined.set(jetRptChartPlatform.outlined.get());
        newObj.background.borderPen.style.set(jetRptChartPlatform.penStyle.get());
        newObj.background.borderPen.thickness.set(jetRptChartPlatform.penThickness.get());
        newObj.background.borderPen.transparency.set(jetRptChartPlatform.borderTrans.get());
        newObj.background.borderPen.variabledDash.set(jetRptChartPlatform.variabledDash.get());
        newObj.background.fillPattern.type.set(jetRptChartPlatform.fillPattern.get());
        newObj.background.fillPattern.transparency.set(jetRptChartPlatform.bgTrans.get());
        newObj.background.fillPattern.color.set(jetRptChartPlatform.bgColor.get());
        newObj.background.fillPattern.gradientStartColor.set(jetRptChartPlatform.startColor.get());
        newObj.background.fillPattern.gradientStartX.set(jetRptChartPlatform.gradX1.get());
        newObj.background.fillPattern.gradientStartY.set(jetRptChartPlatform.gradY1.get());
        newObj.background.fillPattern.gradientEndColor.set(jetRptChartPlatform.endColor.get());
        newObj.background.fillPattern.gradientEndX.set(jetRptChartPlatform.gradX2.get());
        newObj.background.fillPattern.gradientEndY.set(jetRptChartPlatform.gradY2.get());
        newObj.background.fillPattern.gradientStyle.set(jetRptChartPlatform.gradientStyle.get());
        newObj.background.fillPattern.textureBackColor.set(jetRptChartPlatform.tBackColor.get());
        newObj.background.fillPattern.textureForeColor.set(jetRptChartPlatform.tForeColor.get());
        newObj.background.fillPattern.textureStyle.set(jetRptChartPlatform.textureStyle.get());
        newObj.background.fillPattern.imageFile.set(jetRptChartPlatform.image.get());
        newObj.background.fillPattern.imageHeight.set(jetRptChartPlatform.imgHeight.get());
        newObj.background.fillPattern.imageLayout.set(jetRptChartPlatform.layout.get());
        newObj.background.fillPattern.imageWidth.set(jetRptChartPlatform.imgWidth.get());
        newObj.background.fillPattern.imageX.set(jetRptChartPlatform.imgX.get());
        newObj.background.fillPattern.imageY.set(jetRptChartPlatform.imgY.get());

        newObj.seriesStartOffset.set(jetRptChartPlatform.start1st.get());
        newObj.seriesEndOffset.set(jetRptChartPlatform.end1st.get());
        newObj.categoryStartOffset.set(jetRptChartPlatform.start2nd.get());
        newObj.categoryEndOffset.set(jetRptChartPlatform.end2nd.get());

        newObj.categoryFilter.set(jetRptChartPlatform.catFilter.get());
        newObj.seriesFilter.set(jetRptChartPlatform.serFilter.get());

        newObj.reverseCategory.set(jetRptChartPlatform.reverseInColumn.get());
        newObj.reverseSeries.set(jetRptChartPlatform.reverseInRow.get());
        newObj.sortCategory.set(jetRptChartPlatform.sortX.get());
        newObj.sortSeries.set(jetRptChartPlatform.sortZ.get());

        newObj.hyperlink.set(jetRptChartPlatform.hyperlink.get());
        newObj.xhyperlink.set(jetRptChartPlatform.xhyperlink.get());
        newObj.zhyperlink.set(jetRptChartPlatform.zhyperlink.get());
        newObj.antiAliasing.set(jetRptChartPlatform.antiAliasing.get());
        newObj.autoLayout.set(jetRptChartPlatform.autoLayout.get());
        newObj.patternList.set(jetRptChartPlatform.grp3Patternlist.get());

        newObj.grpValueFormat.set(jetRptChartPlatform.grpValueFormat.get());
        // The series group value format takes the same source format as the category group format.
        newObj.serGrpValueFormat.set(jetRptChartPlatform.grpValueFormat.get());

        newObj.columnIndex.set(jetRptChartPlatform.columnIndex.get());
        newObj.rowIndex.set(jetRptChartPlatform.rowIndex.get());
        newObj.columnNum.set(jetRptChartPlatform.columnNum.get());
        newObj.rowNum.set(jetRptChartPlatform.rowNum.get());

        newObj.showLegend.set(jetRptChartPlatform.getLegend().showlegend.get());

        //precise && scale
        ChartDataFilter primaryFilter = new ChartDataFilter();
        ChartDataFilter hintFilter = new ChartDataFilter();

        // The hint filter starts from the source format. Built-in demo charts may replace it
        // below, and all other charts keep it.
        JetChartPropertyValues.addFilter(hintFilter, 1, jetRptChartPlatform.format.get());
        if (coord3D == null) {
            primaryFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
            if (primaryFilter == null) {
                primaryFilter = new ChartDataFilter();
            }
            // For built-in demo charts, the precision and scale settings go into the hint filter
            // rather than the primary filter.
            if (isBuiltinDemo) {
                // A stored primary filter that maps to non-null becomes the hint filter as it is.
                // Only when none maps are the label settings used.
                ChartDataFilter tmpFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
                if (tmpFilter != null) {
                    hintFilter = tmpFilter;
                } else {
                    int precise = coord2D.labelprecise.get();
                    // Scale is the precision minus the label scale. For example, precise 4 and
                    // labelscale 1 give scale 3.
                    int scale = precise - coord2D.labelscale.get();
                    // Label values 0 and 2 rebuild the hint filter from precision and scale. Value
                    // 1, or any other value, keeps the format-seeded hint filter.
                    switch (coord2D.labelvalue.intValue()) {
                        case 0:
                            hintFilter = new ChartDataFilter();
                            JetChartPropertyValues.addFilter(hintFilter, precise, scale);
                            break;
                        case 1:
                        {
                            break;
                        }
                        case 2:
                        {
                            hintFilter = new ChartDataFilter();
                            JetChartPropertyValues.addFilter(hintFilter, precise, scale);
                            break;
                        }
                    }
                }
            } else {
                // Non-demo 2D charts add the Y1 axis precision and scale to the primary filter.
                int precise = coord2D.labelpreciseY1.get();
                int scale = precise - coord2D.labelscaleY1.get();
                JetChartPropertyValues.addFilter(primaryFilter, precise, scale);
            }
            newObj.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(primaryFilter));
            // Only 2D charts get a secondary filter, built from the stored secondary filter and
            // the Y2 label precision and scale.
            ChartDataFilter secondaryFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.secFilter);
            int precise = coord2D.labelpreciseY2.get();
            int scale = precise - coord2D.labelscaleY2.get();
            JetChartPropertyValues.addFilter(secondaryFilter, precise, scale);

            newObj.secondaryDataFilter.set(JetChartPropertyValues.mapFilterString(secondaryFilter));
            newObj.interactive.set(coord2D.interactivable.get());
        } else {
            primaryFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
            if (primaryFilter == null) {
                primaryFilter = new ChartDataFilter();
            }
            if (isBuiltinDemo) {
                ChartDataFilter tmpFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
                if (tmpFilter != null) {
                    hintFilter = tmpFilter;
                } else {
                    int precise = coord3D.labelprecise.get();
                    int scale = precise - coord3D.labelscale.get();
                    switch (coord3D.labelvalue.intValue()) {
                        case 0:
                            hintFilter = new ChartDataFilter();
                            JetChartPropertyValues.addFilter(hintFilter, precise, scale);
                            break;
                        case 1:
                        {
                            break;
                        }
                        case 2:
                        {
                            hintFilter = new ChartDataFilter();
                            JetChartPropertyValues.addFilter(hintFilter, precise, scale);
                            break;
                        }
                    }
                }
            } else {
                // The 3D paper has a single label precision and scale. Non-demo 3D charts use them
                // for the primary filter, and no secondary filter is set.
                int precise = coord3D.labelprecise.get();
                int scale = precise - coord3D.labelscale.get();
                JetChartPropertyValues.addFilter(primaryFilter, precise, scale);
            }
            newObj.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(primaryFilter));
            newObj.interactive.set(coord3D.interactivable.get());
        }
        newObj.hintFilter.set(JetChartPropertyValues.mapFilterString(hintFilter));

        //-- end for settings
        newObj.x.setChangeByObject(jetRptChartPlatform.x.getChangeByObject());
        newObj.y.setChangeByObject(jetRptChartPlatform.y.getChangeByObject());
        newObj.height.setChangeByObject(jetRptChartPlatform.height.getChangeByObject());
        newObj.width.setChangeByObject(jetRptChartPlatform.width.getChangeByObject());

        newObj.background.left.setChangeByObject(jetRptChartPlatform.left.getChangeByObject());
        newObj.background.right.setChangeByObject(jetRptChartPlatform.right.getChangeByObject());
        newObj.background.top.setChangeByObject(jetRptChartPlatform.top.getChangeByObject());
        newObj.background.bottom.setChangeByObject(jetRptChartPlatform.bottom.getChangeByObject());
        newObj.background.borderStyle.setChangeByObject(jetRptChartPlatform.borderStyle.getChangeByObject());
        newObj.background.borderPen.color.setChangeByObject(jetRptChartPlatform.bgColor.getChangeByObject());
        newObj.background.borderPen.endCaps.setChangeByObject(jetRptChartPlatform.endCaps.getChangeByObject());
        newObj.background.borderPen.lineJoint.setChangeByObject(jetRptChartPlatform.lineJoint.getChangeByObject());
        newObj.background.borderPen.outlined.setChangeByObject(jetRptChartPlatform.outlined.getChangeByObject());
        newObj.background.borderPen.style.setChangeByObject(jetRptChartPlatform.penStyle.getChangeByObject());
        newObj.background.borderPen.thickness.setChangeByObject(jetRptChartPlatform.penThickness.getChangeByObject());
        newObj.background.borderPen.transparency.setChangeByObject(jetRptChartPlatform.borderTrans.getChangeByObject());
        newObj.background.borderPen.variabledDash.setChangeByObject(jetRptChartPlatform.variabledDash.getChangeByObject());
        newObj.background.fillPattern.type.setChangeByObject(jetRptChartPlatform.fillPattern.getChangeByObject());
        newObj.background.fillPattern.transparency.setChangeByObject(jetRptChartPlatform.bgTrans.getChangeByObject());
        newObj.background.fillPattern.color.setChangeByObject(jetRptChartPlatform.bgColor.getChangeByObject());
        newObj.background.fillPattern.gradientStartColor.setChangeByObject(jetRptChartPlatform.startColor.getChangeByObject());
        newObj.background.fillPattern.gradientStartX.setChangeByObject(jetRptChartPlatform.gradX1.getChangeByObject());
        newObj.background.fillPattern.gradientStartY.setChangeByObject(jetRptChartPlatform.gradY1.getChangeByObject());
        newObj.background.fillPattern.gradientEndColor.setChangeByObject(jetRptChartPlatform.endColor.getChangeByObject());
        newObj.background.fillPattern.gradientEndX.setChangeByObject(jetRptChartPlatform.gradX2.getChangeByObject());
        newObj.background.fillPattern.gradientEndY.setChangeByObject(jetRptChartPlatform.gradY2.getChangeByObject());
        newObj.background.fillPattern.gradientStyle.setChangeByObject(jetRptChartPlatform.gradientStyle.getChangeByObject());
        newObj.background.fillPattern.textureBackColor.setChangeByObject(jetRptChartPlatform.tBackColor.getChangeByObject());
        newObj.background.fillPattern.textureForeColor.setChangeByObject(jetRptChartPlatform.tForeColor.getChangeByObject());
        newObj.background.fillPattern.textureStyle.setChangeByObject(jetRptChartPlatform.textureStyle.getChangeByObject());
        newObj.background.fillPattern.imageFile.setChangeByObject(jetRptChartPlatform.image.getChangeByObject());
        newObj.background.fillPattern.imageHeight.setChangeByObject(jetRptChartPlatform.imgHeight.getChangeByObject());
        newObj.background.fillPattern.imageLayout.setChangeByObject(jetRptChartPlatform.layout.getChangeByObject());
        newObj.background.fillPattern.imageWidth.setChangeByObject(jetRptChartPlatform.imgWidth.getChangeByObject());
        newObj.background.fillPattern.imageX.setChangeByObject(jetRptChartPlatform.imgX.getChangeByObject());
        newObj.background.fillPattern.imageY.setChangeByObject(jetRptChartPlatform.imgY.getChangeByObject());
        newObj.categoryStartOffset.setChangeByObject(jetRptChartPlatform.start1st.getChangeByObject());
        newObj.categoryEndOffset.setChangeByObject(jetRptChartPlatform.end1st.getChangeByObject());
        newObj.seriesStartOffset.setChangeByObject(jetRptChartPlatform.start2nd.getChangeByObject());
        newObj.seriesEndOffset.setChangeByObject(jetRptChartPlatform.end2nd.getChangeByObject());
        newObj.categoryFilter.setChangeByObject(jetRptChartPlatform.catFilter.getChangeByObject());
        newObj.seriesFilter.setChangeByObject(jetRptChartPlatform.serFilter.getChangeByObject());
        // The filter markers come from the stored source filters, not from the filters rebuilt
        // above.
        newObj.primaryDataFilter.setChangeByObject(jetRptChartPlatform.priFilter.getChangeByObject());
        newObj.secondaryDataFilter.setChangeByObject(jetRptChartPlatform.secFilter.getChangeByObject());

        newObj.reverseCategory.setChangeByObject(jetRptChartPlatform.reverseInColumn.getChangeByObject());
        newObj.reverseSeries.setChangeByObject(jetRptChartPlatform.reverseInRow.getChangeByObject());
        newObj.sortCategory.setChangeByObject(jetRptChartPlatform.sortX.getChangeByObject());
        newObj.sortSeries.setChangeByObject(jetRptChartPlatform.sortZ.getChangeByObject());

        newObj.hyperlink.setChangeByObject(jetRptChartPlatform.hyperlink.getChangeByObject());
        newObj.xhyperlink.setChangeByObject(jetRptChartPlatform.xhyperlink.getChangeByObject());
        newObj.zhyperlink.setChangeByObject(jetRptChartPlatform.zhyperlink.getChangeByObject());
        newObj.antiAliasing.setChangeByObject(jetRptChartPlatform.antiAliasing.getChangeByObject());
        newObj.autoLayout.setChangeByObject(jetRptChartPlatform.autoLayout.getChangeByObject());
        newObj.patternList.setChangeByObject(jetRptChartPlatform.grp3Patternlist.getChangeByObject());
        newObj.grpValueFormat.setChangeByObject(jetRptChartPlatform.grpValueFormat.getChangeByObject());
        newObj.serGrpValueFormat.setChangeByObject(jetRptChartPlatform.grpValueFormat.getChangeByObject());
        newObj.showLegend.setChangeByObject(jetRptChartPlatform.getLegend().showlegend.getChangeByObject());
        // This uses the same 2D or 3D choice as the filter block, based on whether a 3D paper
        // exists.
        if (jetRptChartPlatform.get3DPaper() == null) {
            newObj.interactive.setChangeByObject(jetRptChartPlatform.get2DPaper().interactivable.getChangeByObject());
        } else {
            newObj.interactive.setChangeByObject(jetRptChartPlatform.get3DPaper().interactivable.getChangeByObject());
        }
        Vector childVec = jetRptChartPlatform.getChildren();
        for (int i = 0, count = childVec.size(); i < count; i++) {
            Object obj = childVec.get(i);
            // Every coordinate paper child, whether 2D or 3D, becomes a new chart paper. The paper
            // is added to the new object before built-in types and icons are copied into it. Types
            // come from the 3D paper and icons from the 2D paper, and either may be null here.
            if (obj instanceof JetRptChartCoordinatepaper || obj instanceof JetRptChart2DCoordinatepaper) {
                JetRptChartPaper paper = new JetRptChartPaper();
                paper.setEditable();
                newObj.add(paper);
                copyBuiltinTypes(paper,jetRptChartPlatform.get3DPaper(),isBuiltinDemo);
                copyBuiltinIcons(paper,jetRptChartPlatform.get2DPaper(),isBuiltinDemo);
            } else {
                // A legend child gets a new editable legend, added first and then filled from the
                // source legend.
                if (obj instanceof jet.report.JetRptChartLegend) {
                    JetRptChartLegend legend = new JetRptChartLegend();
                    legend.setEditable();
                    newObj.add(legend);
                    copyLegend(legend, (jet.report.JetRptChartLegend) obj);
                } else {
                    // Every child that is neither a paper nor a legend is cast to a chart label. A
                    // child of any other type throws ClassCastException.
                    JetRptChartLabel jetRptChartLabel = new JetRptChartLabel();
                    jetRptChartLabel.setEditable();
                    newObj.add(jetRptChartLabel);
                    copyLabel(jetRptChartLabel,(jet.report.JetRptChartLabel)obj);
                }
            }
        }
        return newObj;
    }
}
