/*
 * Converts a jet.report chart platform, with its coordinate papers, legends and labels, into a
 * newly built jet.report.chart platform, copying each mapped setting and then its change-by-object
 * marker. Either convert overload first builds a ChartDefinition from the group, value and type
 * properties, constructs the platform from it, and derives primary, secondary and hint data
 * filters from the 2D or 3D paper. It then walks the source children, adding a paper, legend or
 * label for each before filling it through copyCoordinatePaper, fill3DPaper, fillLegend or
 * fillLabel. All methods are static and share no fields, so each call depends only on its
 * arguments.
 */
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
import chart.chart3d.ChartMatrix;
import chart.graphics.ChartIcon;

/**
 * Declares no fields and only static methods, so converting one chart cannot affect another
 * conversion through this class; every piece of state lives in the source object passed in and the
 * new object built inside a call.
 */
public class JetRptChartConvertTool {
    /**
     * Builds the new platform in a fixed sequence: the ChartDefinition (category, series, detail
     * flag, chart types) is finished first because the platform is constructed from it, then plain
     * values, data filters, change markers and finally child elements are copied. The data source
     * for the summary lookup is reached through JetRptReportPanel.getReportPanel and is consulted
     * only when the definition is not detail and the first value name is non-empty; the
     * two-argument overload receives the data source from its caller instead.
     */
    public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform jetRptChartPlatform) {
        // Either paper may be null. A null coord3D routes the filter section to the 2D path, which
        // then reads coord2D without a null test, so such a platform is expected to carry a 2D
        // paper; both papers are fetched again for the child fillers, which return early when
        // given null.
        JetRptChart2DCoordinatepaper coord2D = jetRptChartPlatform.get2DPaper();
        JetRptChartCoordinatepaper coord3D = jetRptChartPlatform.get3DPaper();

        // The definition is filled from the source vectors: only element 0 of group1 becomes the
        // category and only element 0 of group2 the series. A null or empty vector leaves that
        // field unset, and the swap further down can still exchange the two. Elements are cast to
        // String, so the vectors are expected to hold strings.
        ChartDefinition chartDefinition = new ChartDefinition();
        Vector v1 = jetRptChartPlatform.group1.get();
        Vector v2 = jetRptChartPlatform.group2.get();
        if (v1 != null && v1.size() > 0) {
            chartDefinition.setCategory((String) v1.get(0));
        }
        if (v2 != null && v2.size() > 0) {
            chartDefinition.setSeries((String) v2.get(0));
        }

        // vp lists the value fields as strings and serves twice: its element 0 names the resource
        // checked for a summary below, and the whole vector, or its two parts for combo charts,
        // becomes the data list of the chart types added to the definition.
        Vector vp = jetRptChartPlatform.value.get();
        // detail defaults to true, and only an exact, case-sensitive "0" as the first catGroup
        // element turns it false. A null catGroup, a null vector or an empty vector keep the
        // default; a first element of "1", "00" or " 0" also leaves detail true because equals
        // compares the whole string.
        boolean detail = true;
        JetVector catGroup = jetRptChartPlatform.catGroup;
        Vector v3 = null;
        if (catGroup != null) v3 = catGroup.get();
        if (v3 != null && v3.size() > 0) {
            String status = (String) v3.elementAt(0);
            detail = !status.equals("0");
        }

        // The definition receives the negation of detail: a first catGroup element of "0" passes
        // true, anything else, including no element at all, passes false. Both the summary check
        // that follows and the gotoDetail flag set after construction run only when isDetail()
        // reports false.
        chartDefinition.setDetail(!detail);
        if (!chartDefinition.isDetail()) {
            // Element 0 of the value vector names the resource to inspect; a null or empty name
            // skips the lookup entirely, so category and series stay exactly as read from the
            // group vectors.
            String value0 = (String) vp.get(0);
            if (value0 != null && !value0.equalsIgnoreCase("")) {
                // Only this branch needs the report context: getReportPanel locates the panel for
                // this platform, and its data source supplies both the optional source name and
                // the universe used to resolve the value name into a resource.
                JetRptReportPanel report = JetRptReportPanel.getReportPanel(jetRptChartPlatform);
                JetRptDataSource reportData = report.getDataSource();
                String sourceName = reportData.sourceName.get();
                JetUResourceEntity masterRes = null;
                // A non-empty sourceName restricts the search through the two-argument
                // getResourceByName(sourceName, value0); a null or empty sourceName falls back to
                // the one-argument lookup by value name alone.
                if (sourceName != null && !sourceName.equalsIgnoreCase("")) {
                    masterRes = reportData.getUniverse().getResourceByName(sourceName, value0);
                } else {
                    masterRes = reportData.getUniverse().getResourceByName(value0);
                }
                // Only a JetUSummary can trigger the swap; any other resource type, or no resource
                // at all, leaves the definition as it is. The separate null test adds nothing,
                // since instanceof is already false for null.
                if (masterRes != null && masterRes instanceof JetUSummary) {
                    JetUSummary summary = null;
                    summary = (JetUSummary) masterRes;
                    String groupByFld = summary.getGroupByFld();
                    // The swap needs a series and a non-empty group-by field. Example: category
                    // "Region", series "Year" and a summary grouped by "year" end with category
                    // "Year" and series "Region", because equalsIgnoreCase ignores case; a
                    // group-by of "Month" leaves both untouched. If no category was set, the
                    // series becomes null after the exchange.
                    if (chartDefinition.getSeries() != null &&
                            groupByFld != null && !groupByFld.equalsIgnoreCase("")) {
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

        // afterInit is invoked on the source here, after the group, catGroup and value vectors
        // have been read and before primaryType, isCombo, secondType, sizeOfPart1 and every copied
        // property are read.
        jetRptChartPlatform.afterInit();

        //-- primary type
        Integer n = (Integer) jetRptChartPlatform.primaryType.get();  //primary type
        // When ChartTypeInfo.getPrimType reports 4 for the stored type, n is replaced by the first
        // entry of BUILTINTYPES[4], so CHART_TYPE_INTEGERS is later keyed by the replacement
        // rather than the stored value. isBuiltinDemo keeps that outcome; it later selects the
        // hint-filter branch and, in the paper fillers, the Y axis hint style and the value label
        // settings.
        boolean isBuiltinDemo = (ChartTypeInfo.getPrimType(n.intValue()) == 4);
        if (isBuiltinDemo) {
            n = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
        }
        // A non-combo chart registers a single type whose name CHART_TYPE_INTEGERS yields for n,
        // over the whole value vector, with false as the last addType argument; the vector itself
        // is passed rather than a copy.
        if (!jetRptChartPlatform.isCombo.get()) {
            Vector value = vp;
            chartDefinition.addType(
                    (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n),
                    value, false);
        } else {
            // Combo charts split the value fields between the primary type n and the secondary
            // type n2. secondType goes through no getPrimType check, so only the primary type can
            // be replaced by the built-in entry.
            Integer n2 = (Integer) jetRptChartPlatform.secondType.get();
            Vector value = vp;
            // sizeofPart1 counts the leading value fields that go to the primary type; the
            // remaining fields from that index to the end go to the secondary type.
            int sizeofPart1 = jetRptChartPlatform.sizeOfPart1.get();
            int sizeofValue = value.size();

            // Clamping to the vector size keeps both subList calls in range: with 5 values and a
            // stored 7 the split becomes 5 and 0, so only the primary type is added below.
            if (sizeofPart1 > sizeofValue) {
                sizeofPart1 = sizeofValue;
            }
            // A negative stored size becomes half the value count rounded up: 5 values give parts
            // of 3 and 2, 4 values give 2 and 2, 1 value gives 1 and 0. A stored 0 is kept as is
            // and puts every field into the secondary part.
            if (sizeofPart1 < 0) {
                sizeofPart1 = (value.size() + 1) / 2;
            }

            List subv1 = value.subList(0, sizeofPart1);
            List subv2 = value.subList(sizeofPart1, sizeofValue);

            // subList returns views backed by vp, so each part is copied into a new ArrayList
            // before addType receives it, and the definition holds plain lists that share no
            // structure with the source vector. A part with no fields adds no type at all, which
            // is how an all-primary or all-secondary split ends up with one type.
            if (subv1 != null && subv1.size() != 0)
                chartDefinition.addType(
                        (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n),
                        new ArrayList(subv1),
                        false);

            // The secondary part takes its type name from n2 and passes true as the last addType
            // argument. It slices vp again with the same bounds instead of copying subv2, which
            // yields the same elements.
            if (subv2 != null && subv2.size() != 0)
                chartDefinition.addType(
                        (String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(n2),
                        new ArrayList(value.subList(sizeofPart1, sizeofValue)),
                        true);
        }

        // The platform is constructed from the finished definition; after this point
        // chartDefinition is only queried through isDetail, so any change to category, series,
        // detail or types belongs above this line.
        JetRptChartPlatform newObj = new JetRptChartPlatform(chartDefinition);
        // level is the only value copied before the detail and editable setup; every other value
        // follows setEditable.
        newObj.level.set(jetRptChartPlatform.level.get());
        if (!chartDefinition.isDetail()) {
            // gotoDetail is switched on for each chart whose definition is not detail and is
            // otherwise left as the constructor made it; no change marker is copied for it later.
            newObj.gotoDetail.set(true);
        }
        newObj.setEditable();
        // Position and size copy one to one; their markers are copied in the marker run further
        // down, once all values and filters are in place.
        newObj.x.set(jetRptChartPlatform.x.get());
        newObj.y.set(jetRptChartPlatform.y.get());
        newObj.height.set(jetRptChartPlatform.height.get());
        newObj.width.set(jetRptChartPlatform.width.get());

        //-- for settings' value

        newObj.background.left.set(jetRptChartPlatform.left.get());
        // The source stores its background as flat fields, which are spread over the background
        // group here; left, right, top, bottom and borderStyle keep their names.
        newObj.background.right.set(jetRptChartPlatform.right.get());
        newObj.background.top.set(jetRptChartPlatform.top.get());
        newObj.background.bottom.set(jetRptChartPlatform.bottom.get());
        newObj.background.borderStyle.set(jetRptChartPlatform.borderStyle.get());

        // Border pen: penColor, endCaps, lineJoint, outlined, penStyle and penThickness fill
        // color, endCaps, lineJoint, outlined, style and thickness; borderTrans becomes the pen
        // transparency and variabledDash keeps its name.
        newObj.background.borderPen.color.set(jetRptChartPlatform.penColor.get());
        newObj.background.borderPen.endCaps.set(jetRptChartPlatform.endCaps.get());
        newObj.background.borderPen.lineJoint.set(jetRptChartPlatform.lineJoint.get());
        newObj.background.borderPen.outlined.set(jetRptChartPlatform.outlined.get());
        newObj.background.borderPen.style.set(jetRptChartPlatform.penStyle.get());
        newObj.background.borderPen.thickness.set(jetRptChartPlatform.penThickness.get());
        newObj.background.borderPen.transparency.set(jetRptChartPlatform.borderTrans.get());
        newObj.background.borderPen.variabledDash.set(jetRptChartPlatform.variabledDash.get());
        // Fill pattern: fillPattern gives the type and bgTrans the fill transparency, which is
        // distinct from the borderTrans used for the pen, while bgColor is the plain color.
        // startColor with gradX1 and gradY1 form the gradient start, endColor with gradX2 and
        // gradY2 its end.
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
        // Texture colors come from tBackColor and tForeColor and the texture style from
        // textureStyle.
        newObj.background.fillPattern.textureBackColor.set(jetRptChartPlatform.tBackColor.get());
        newObj.background.fillPattern.textureForeColor.set(jetRptChartPlatform.tForeColor.get());
        newObj.background.fillPattern.textureStyle.set(jetRptChartPlatform.textureStyle.get());
        // Image settings: image supplies the file, imgHeight and imgWidth the size, layout the
        // image layout, and imgX and imgY the image offset.
        newObj.background.fillPattern.imageFile.set(jetRptChartPlatform.image.get());
        newObj.background.fillPattern.imageHeight.set(jetRptChartPlatform.imgHeight.get());
        newObj.background.fillPattern.imageLayout.set(jetRptChartPlatform.layout.get());
        newObj.background.fillPattern.imageWidth.set(jetRptChartPlatform.imgWidth.get());
        newObj.background.fillPattern.imageX.set(jetRptChartPlatform.imgX.get());
        newObj.background.fillPattern.imageY.set(jetRptChartPlatform.imgY.get());

        // The offsets cross over by name: start1st and end1st become the series offsets, while
        // start2nd and end2nd become the category offsets.
        newObj.seriesStartOffset.set(jetRptChartPlatform.start1st.get());
        newObj.seriesEndOffset.set(jetRptChartPlatform.end1st.get());
        newObj.categoryStartOffset.set(jetRptChartPlatform.start2nd.get());
        newObj.categoryEndOffset.set(jetRptChartPlatform.end2nd.get());

        // The category and series filters are copied as stored values; they are not parsed here,
        // unlike the data filters built further down.
        newObj.categoryFilter.set(jetRptChartPlatform.catFilter.get());
        newObj.seriesFilter.set(jetRptChartPlatform.serFilter.get());

        // reverseInColumn maps to reverseCategory and reverseInRow to reverseSeries; sortX drives
        // sortCategory and sortZ drives sortSeries.
        newObj.reverseCategory.set(jetRptChartPlatform.reverseInColumn.get());
        newObj.reverseSeries.set(jetRptChartPlatform.reverseInRow.get());
        newObj.sortCategory.set(jetRptChartPlatform.sortX.get());
        newObj.sortSeries.set(jetRptChartPlatform.sortZ.get());

        // The value, x and z hyperlinks, anti-aliasing, auto layout and the pattern list (read
        // from grp3Patternlist) carry over unchanged.
        newObj.hyperlink.set(jetRptChartPlatform.hyperlink.get());
        newObj.xhyperlink.set(jetRptChartPlatform.xhyperlink.get());
        newObj.zhyperlink.set(jetRptChartPlatform.zhyperlink.get());
        newObj.antiAliasing.set(jetRptChartPlatform.antiAliasing.get());
        newObj.autoLayout.set(jetRptChartPlatform.autoLayout.get());
        newObj.patternList.set(jetRptChartPlatform.grp3Patternlist.get());

        // One source format feeds two targets: grpValueFormat sets both grpValueFormat and
        // serGrpValueFormat, so category-group and series-group values start with the same format.
        newObj.grpValueFormat.set(jetRptChartPlatform.grpValueFormat.get());
        newObj.serGrpValueFormat.set(jetRptChartPlatform.grpValueFormat.get());

        // Grid placement values, the column and row index and the column and row counts, copy
        // verbatim.
        newObj.columnIndex.set(jetRptChartPlatform.columnIndex.get());
        newObj.rowIndex.set(jetRptChartPlatform.rowIndex.get());
        newObj.columnNum.set(jetRptChartPlatform.columnNum.get());
        newObj.rowNum.set(jetRptChartPlatform.rowNum.get());

        // getLegend is dereferenced directly, so the source platform is expected to own a legend
        // whenever it is converted.
        newObj.showLegend.set(jetRptChartPlatform.getLegend().showlegend.get());

        //precise && scale
        ChartDataFilter primaryFilter = new ChartDataFilter();
        // hintFilter starts as addFilter(hintFilter, 1, format) with the platform's own format.
        // Charts with isBuiltinDemo false keep this filter unchanged; with the flag set, the
        // branches below may replace it with the stored primary filter or a newly built one.
        ChartDataFilter hintFilter = new ChartDataFilter();

        JetChartPropertyValues.addFilter(hintFilter, 1, jetRptChartPlatform.format.get());
        // A null coord3D selects the 2D path, which reads the Y1 and Y2 settings and also writes
        // the secondary filter and interactive from coord2D; otherwise the 3D path reads the
        // unsuffixed label settings of coord3D and writes only the primary filter and interactive.
        if (coord3D == null) {
            // The stored primary filter string is turned back into a ChartDataFilter; when mapping
            // yields null an empty filter takes its place, so addFilter and mapFilterString below
            // always receive an object.
            primaryFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
            if (primaryFilter == null) {
                primaryFilter = new ChartDataFilter();
            }
            if (isBuiltinDemo) {
                // With isBuiltinDemo set, priFilter is mapped a second time and, if that yields a
                // filter, it becomes the hint while the primary filter gets no precision added.
                // Only when nothing is stored does labelvalue decide the hint.
                ChartDataFilter tmpFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.priFilter);
                if (tmpFilter != null) {
                    hintFilter = tmpFilter;
                } else {
                    // The hint precision is labelprecise and its scale is labelprecise minus
                    // labelscale: labelprecise 10 with labelscale 2 gives precise 10 and scale 8,
                    // and a labelscale of 0 makes the scale equal to the precision.
                    int precise = coord2D.labelprecise.get();
                    int scale = precise - coord2D.labelscale.get();
                    // labelvalue 0 and 2 both drop the format-based hint and build a new one from
                    // precise and scale; labelvalue 1, and any code outside the three cases, keep
                    // the hint built from format.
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
                // Charts with isBuiltinDemo false add the Y1 precision to the primary filter, with
                // scale = labelpreciseY1 - labelscaleY1: labelpreciseY1 12 and labelscaleY1 4 give
                // 12 and 8. Their hint stays format-based.
                int precise = coord2D.labelpreciseY1.get();
                int scale = precise - coord2D.labelscaleY1.get();
                JetChartPropertyValues.addFilter(primaryFilter, precise, scale);
            }
            // The primary filter is written back as a string through mapFilterString before the
            // secondary filter is built.
            newObj.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(primaryFilter));
            // The secondary filter is rebuilt from secFilter and always gets the Y2 precision,
            // with scale = labelpreciseY2 - labelscaleY2; labelpreciseY2 8 and labelscaleY2 3 give
            // 8 and 5.
            ChartDataFilter secondaryFilter = JetChartPropertyValues.mapChartDataFilter(jetRptChartPlatform.secFilter);
            int precise = coord2D.labelpreciseY2.get();
            int scale = precise - coord2D.labelscaleY2.get();
            JetChartPropertyValues.addFilter(secondaryFilter, precise, scale);

            newObj.secondaryDataFilter.set(JetChartPropertyValues.mapFilterString(secondaryFilter));
            // interactive is taken from the paper that drove the filter path: coord2D here,
            // coord3D in the else branch.
            newObj.interactive.set(coord2D.interactivable.get());
        } else {
            // The 3D path repeats the primary-filter steps with coord3D. It writes no
            // secondaryDataFilter value, although the marker for that property is still copied
            // later from secFilter.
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
                    // Same choice as the 2D case, using coord3D's labelvalue: 0 and 2 build a new
                    // hint from labelprecise and labelprecise minus labelscale, 1 keeps the
                    // format-based hint.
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
                // The 3D primary filter reads the same labelprecise and labelscale that the hint
                // branch uses, so labelprecise 6 and labelscale 1 put precision 6 and scale 5 on
                // the primary filter.
                int precise = coord3D.labelprecise.get();
                int scale = precise - coord3D.labelscale.get();
                JetChartPropertyValues.addFilter(primaryFilter, precise, scale);
            }
            newObj.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(primaryFilter));
            newObj.interactive.set(coord3D.interactivable.get());
        }
        // hintFilter is stored once for both paths, after each has settled on the format-based
        // filter, the stored primary filter or a newly built one.
        newObj.hintFilter.set(JetChartPropertyValues.mapFilterString(hintFilter));

        //-- end for settings
        newObj.x.setChangeByObject(jetRptChartPlatform.x.getChangeByObject());
        // From the x line above onwards, each copied property receives the change-by-object marker
        // of a source property while its value stays untouched. level, gotoDetail and the computed
        // hint filter get no marker in this run.
        newObj.y.setChangeByObject(jetRptChartPlatform.y.getChangeByObject());
        newObj.height.setChangeByObject(jetRptChartPlatform.height.getChangeByObject());
        newObj.width.setChangeByObject(jetRptChartPlatform.width.getChangeByObject());

        // Background markers are read from the same flat source fields that supplied the
        // background values, first left through borderStyle, then the border pen and the fill
        // pattern.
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
        // Fill pattern markers pair each fill member with its source field, from fillPattern and
        // bgTrans through the gradient, texture and image fields, in the same order as the values.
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
        // The data filter markers come from the stored priFilter and secFilter properties, even
        // though the values written above were computed from those filters together with the paper
        // precision settings.
        newObj.primaryDataFilter.setChangeByObject(jetRptChartPlatform.priFilter.getChangeByObject());
        newObj.secondaryDataFilter.setChangeByObject(jetRptChartPlatform.secFilter.getChangeByObject());

        // Reverse, sort, hyperlink, anti-aliasing, auto layout and pattern list markers mirror the
        // source fields of their values.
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
        // serGrpValueFormat takes the grpValueFormat marker, matching the source of its value.
        newObj.serGrpValueFormat.setChangeByObject(jetRptChartPlatform.grpValueFormat.getChangeByObject());
        // The showlegend marker is reached through getLegend again, so the legend is read twice
        // during conversion.
        newObj.showLegend.setChangeByObject(jetRptChartPlatform.getLegend().showlegend.getChangeByObject());
        // The interactive marker follows the 2D/3D choice made for its value, fetching the papers
        // again through get3DPaper and get2DPaper.
        if (jetRptChartPlatform.get3DPaper() == null) {
            newObj.interactive.setChangeByObject(jetRptChartPlatform.get2DPaper().interactivable.getChangeByObject());
        } else {
            newObj.interactive.setChangeByObject(jetRptChartPlatform.get3DPaper().interactivable.getChangeByObject());
        }
        // Children are visited in vector order, and each one produces exactly one new element,
        // which is created, marked editable and added to newObj before its fields are filled.
        Vector childVec = jetRptChartPlatform.getChildren();
        for (int i = 0, count = childVec.size(); i < count; i++) {
            Object obj = childVec.get(i);
            // Either coordinate paper class yields one JetRptChartPaper filled from the platform's
            // own papers, not from obj. fill3DPaper runs first and copyCoordinatePaper second;
            // each returns at once when its paper is null, so with both papers present the 2D
            // values overwrite shared properties such as position, background and the X and Y axis
            // settings.
            if (obj instanceof JetRptChartCoordinatepaper || obj instanceof JetRptChart2DCoordinatepaper) {
                JetRptChartPaper paper = new JetRptChartPaper();
                paper.setEditable();
                newObj.add(paper);
                // isBuiltinDemo is passed to both fillers, where it switches the hint text to the
                // Y axis label style and enables the value label settings.
                fill3DPaper(paper,jetRptChartPlatform.get3DPaper(),isBuiltinDemo);
                copyCoordinatePaper(paper,jetRptChartPlatform.get2DPaper(),isBuiltinDemo);
            } else {
                // Legend children are cast to the jet.report legend type and copied by fillLegend
                // into the new legend just added.
                if (obj instanceof jet.report.JetRptChartLegend) {
                    JetRptChartLegend legend = new JetRptChartLegend();
                    legend.setEditable();
                    newObj.add(legend);
                    fillLegend(legend, (jet.report.JetRptChartLegend) obj);
                } else {
                    // Every other child is cast to jet.report.JetRptChartLabel, so the children
                    // are expected to be coordinate papers, legends or labels only.
                    JetRptChartLabel jetRptChartLabel = new JetRptChartLabel();
                    jetRptChartLabel.setEditable();
                    newObj.add(jetRptChartLabel);
                    fillLabel(jetRptChartLabel,(jet.report.JetRptChartLabel)obj);
                }
            }
        }
        return newObj;
    }


	
	/**
	 * Performs the same conversion as the one-argument overload, but ds supplies the data source
	 * for the summary lookup instead of getReportPanel, and ds is read only inside that lookup.
	 * The steps match: definition first, then values, filters, markers and children; labelvalue 0
	 * and 2 share one case in the filter switch, and only grpValueFormat is set among the group
	 * formats.
	 */
	public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform p, JetRptDataSource ds) {
    	JetRptChart2DCoordinatepaper paper2d = p.get2DPaper();
    	JetRptChartCoordinatepaper paper3d = p.get3DPaper();
    	
    	//使用旧模型的由rpt得到的数据初始化新模型的chartdef
    	ChartDefinition chartdef = new ChartDefinition();
    	// As in the other overload, only element 0 of group1 and element 0 of group2 set the
    	// category and series.
    	Vector v1 = p.group1.get();
    	Vector v2 = p.group2.get();
    	if (v1 != null && v1.size() > 0) {
    		chartdef.setCategory((String) v1.get(0));
    	}
    	if (v2 != null && v2.size() > 0) {
    		chartdef.setSeries((String) v2.get(0));
    	}
    	
    	// v holds the value field strings; its element 0 names the summary candidate and the whole
    	// vector feeds the chart types.
    	Vector v = p.value.get();
    	
    	Vector vDetail = null;
    	JetVector vecDetail = p.catGroup;
    	if (vecDetail != null) {
    		vDetail = vecDetail.get();
    	}
    	// flagDetail is false only when the first catGroup element equals "0" exactly; a null
    	// catGroup, null vector or empty vector keep it true.
    	boolean flagDetail = true;
    	if (vDetail != null && vDetail.size() > 0) {
    		flagDetail = ((String) vDetail.elementAt(0)).equals("0") ? false : true;
    	}
    	// setDetail(flagDetail == false) passes true only for a first catGroup element of "0"; the
    	// summary check below runs when isDetail() is false, which covers every other case.
    	chartdef.setDetail(flagDetail == false);
    	if (!chartdef.isDetail()) {
    		// Element 0 of v is the resource name; a null or empty name skips the whole summary
    		// check.
    		String fld = (String) v.get(0);
    		if (fld != null && !fld.equalsIgnoreCase("")) {
    			JetUResourceEntity re;
    			// ds is first read here, inside the non-detail branch with a non-empty name; a
    			// non-empty sourceName scopes the lookup to that source.
    			String sourcename = ds.sourceName.get();
    			// 查到summary
    			if (sourcename != null && !sourcename.equalsIgnoreCase("")) {
    				re = ds.getUniverse().getResourceByName(sourcename,
    						fld);
    			} else {
    				re = ds.getUniverse().getResourceByName(fld);
    			}
    			// A JetUSummary grouped by the current series, ignoring case, swaps category and
    			// series: series "Month" with group-by "MONTH" swaps, group-by "Day" does not, and
    			// no series or an empty group-by also leaves both.
    			if (re != null && re instanceof JetUSummary) {
    				String grpField = ((JetUSummary) re).getGroupByFld();
    				if (chartdef.getSeries() != null && grpField != null
    						&& !grpField.equalsIgnoreCase("")) {
    					if (grpField.equalsIgnoreCase(chartdef.getSeries())) {
    						String sTemp = chartdef.getCategory();
    						chartdef.setCategory(chartdef.getSeries());
    						chartdef.setSeries(sTemp);
    					}
    				}
    			}
    			
    		}
    	}
    	
    	// afterInit runs on the source after the definition's groups and values have been read and
    	// before the primary type and the copied properties are fetched.
    	p.afterInit();
    	Integer inttype = (Integer)p.primaryType.get();
    	// 如果是自定义，取自义定的第一项
    	boolean custom = false;
    	// A primary type whose getPrimType is 4 is replaced by BUILTINTYPES[4][0]; custom records
    	// that outcome and later selects the hint-filter branch and the Y axis hint style in the
    	// paper fillers.
    	if (ChartTypeInfo.getPrimType(inttype.intValue()) == 4) {
    		inttype = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
    		custom = true;
    	}
    	
    	// Combo charts split v between the primary type and secType; other charts register one
    	// type over v itself.
    	if (p.isCombo.get()) {
	    	Integer secType = (Integer)p.secondType.get();
	    	// nPart1 gives the leading value count for the primary type; a negative stored count
	    	// becomes (size + 1) / 2, so 7 values split 4 and 3 and 2 values split 1 and 1.
	    	int nPart1 = p.sizeOfPart1.get();
	    	int nSize = v.size();
	    	if (nPart1 < 0) {
	    		nPart1 = (v.size() + 1) / 2;
	    	}
	    	
	    	List list1 = v.subList(0, nPart1);
	    	List list2 = v.subList(nPart1, nSize);
	    	// Each non-empty part is copied from a fresh subList into a new ArrayList, keeping the
	    	// definition independent of v; the secondary part uses secType and passes true as the
	    	// last argument.
	    	if (list1 != null && list1.size() != 0) {
	    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(inttype), 
	        			new ArrayList(v.subList(0, nPart1)), false);
	    	}
	    	if (list2 != null && list2.size() != 0) {
	    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(secType), 
	        			new ArrayList(v.subList(nPart1, nSize)), true);
	    	}
    	} else {
    		// Single-type charts register the primary type over the vector v itself, passing false
    		// as the last addType argument.
    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(inttype), 
    				v, false);
    	}
    	
    	JetRptChartPlatform newp = new JetRptChartPlatform(chartdef);
    	
    	// attr
    	newp.level.set(p.level.get());
    	if (!chartdef.isDetail()) {
    		newp.gotoDetail.set(true);
    	}
    	
    	newp.setEditable();
    	
    	//property values
    	
    	newp.x.set(p.x.get());
    	// Values map exactly as in the one-argument overload: background, border pen and fill
    	// pattern are spread from the source's flat fields, with bgTrans feeding the fill
    	// transparency and borderTrans the pen transparency.
    	newp.y.set(p.y.get());
    	newp.height.set(p.height.get());
    	newp.width.set(p.width.get());
    	newp.background.left.set(p.left.get());
    	newp.background.right.set(p.right.get());
    	newp.background.top.set(p.top.get());
    	newp.background.bottom.set(p.bottom.get());
    	newp.background.borderStyle.set(p.borderStyle.get());
    	newp.background.borderPen.color.set(p.penColor.get());
    	newp.background.borderPen.endCaps.set(p.endCaps.get());
    	newp.background.borderPen.lineJoint.set(p.lineJoint.get());
    	newp.background.borderPen.outlined.set(p.outlined.get());
    	newp.background.borderPen.style.set(p.penStyle.get());
    	newp.background.borderPen.thickness.set(p.penThickness.get());
    	newp.background.borderPen.transparency.set(p.borderTrans.get());
    	newp.background.borderPen.variabledDash.set(p.variabledDash.get());
    	newp.background.fillPattern.type.set(p.fillPattern.get());
    	newp.background.fillPattern.transparency.set(p.bgTrans.get());
    	newp.background.fillPattern.color.set(p.bgColor.get());
    	newp.background.fillPattern.gradientStartColor.set(p.startColor.get());
    	newp.background.fillPattern.gradientStartX.set(p.gradX1.get());
    	newp.background.fillPattern.gradientStartY.set(p.gradY1.get());
    	newp.background.fillPattern.gradientEndColor.set(p.endColor.get());
    	newp.background.fillPattern.gradientEndX.set(p.gradX2.get());
    	newp.background.fillPattern.gradientEndY.set(p.gradY2.get());
    	newp.background.fillPattern.gradientStyle.set(p.gradientStyle.get());
    	newp.background.fillPattern.textureBackColor.set(p.tBackColor.get());
    	newp.background.fillPattern.textureForeColor.set(p.tForeColor.get());
    	newp.background.fillPattern.textureStyle.set(p.textureStyle.get());
    	newp.background.fillPattern.imageFile.set(p.image.get());
    	newp.background.fillPattern.imageHeight.set(p.imgHeight.get());
    	newp.background.fillPattern.imageLayout.set(p.layout.get());
    	newp.background.fillPattern.imageWidth.set(p.imgWidth.get());
    	newp.background.fillPattern.imageX.set(p.imgX.get());
    	newp.background.fillPattern.imageY.set(p.imgY.get());
    	// The offsets cross over by name: start1st and end1st set the series offsets, start2nd and
    	// end2nd the category offsets.
    	newp.seriesStartOffset.set(p.start1st.get());
    	newp.seriesEndOffset.set(p.end1st.get());
    	newp.categoryStartOffset.set(p.start2nd.get());
    	newp.categoryEndOffset.set(p.end2nd.get());
    	newp.categoryFilter.set(p.catFilter.get());
    	newp.seriesFilter.set(p.serFilter.get());
    	newp.reverseCategory.set(p.reverseInColumn.get());
    	newp.reverseSeries.set(p.reverseInRow.get());
    	newp.sortCategory.set(p.sortX.get());
    	newp.sortSeries.set(p.sortZ.get());
    	newp.hyperlink.set(p.hyperlink.get());
    	newp.xhyperlink.set(p.xhyperlink.get());
    	newp.zhyperlink.set(p.zhyperlink.get());
    	newp.antiAliasing.set(p.antiAliasing.get());
    	newp.autoLayout.set(p.autoLayout.get());
    	newp.patternList.set(p.grp3Patternlist.get());
    	// Only grpValueFormat is assigned here; serGrpValueFormat is not written by this overload.
    	newp.grpValueFormat.set(p.grpValueFormat.get());
    	
    	// showLegend reads through getLegend, so the source is expected to have a legend.
    	newp.showLegend.set(p.getLegend().showlegend.get());
    	
    	// 转换数据过滤器
    	ChartDataFilter filter1 = new ChartDataFilter();
    	// hint begins as addFilter(hint, 1, format) and stays that way unless custom is set.
    	ChartDataFilter hint = new ChartDataFilter();
    	JetChartPropertyValues.addFilter(hint, 1, p.format.get());
    	
    	 // 2d
		  
		 if (paper3d == null) {
			 
			 // filter1 serves twice in the 2D path: first as the primary filter, mapped from
			 // priFilter with an empty fallback, then reassigned to the secondary filter after the
			 // primary string has been stored.
			 filter1 = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
			 if (filter1 == null) {
				 filter1 = new ChartDataFilter();
			 }
			 // With custom set, a stored primary filter becomes the hint and the primary filter
			 // gets no precision; without a stored filter, labelprecise 6 and labelscale 2 give a
			 // hint with precision 6 and scale 4 for labelvalue 0 or 2.
			 if (custom) {
				 ChartDataFilter customFilter = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
				 if (customFilter != null) {
					 hint = customFilter;
				 }
				 else {
					 int prec = paper2d.labelprecise.get();
					 int scale = prec - paper2d.labelscale.get();
					 // labelvalue 0 and 2 share one case that replaces the hint; the default case,
					 // which also covers 1, keeps the format-based hint.
					 switch (paper2d.labelvalue.intValue()) {
						case 0:
						case 2:
							hint = new ChartDataFilter();
							JetChartPropertyValues.addFilter(hint, prec, scale);
						break;
						default:
							break;
					 }
				 }
			 }
			 else {
				 // Non-custom charts add the Y1 precision to the primary filter with scale
				 // labelpreciseY1 - labelscaleY1, e.g. 9 and 2 give 9 and 7.
				 JetChartPropertyValues.addFilter(filter1, paper2d.labelpreciseY1.get(), paper2d.labelpreciseY1.get() - paper2d.labelscaleY1.get());
			 }
			 newp.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 
			 // The secondary filter is rebuilt from secFilter and given the Y2 precision and scale
			 // in the same way, then stored as a string.
			 filter1 = JetChartPropertyValues.mapChartDataFilter(p.secFilter);
			 JetChartPropertyValues.addFilter(filter1, paper2d.labelpreciseY2.get(), paper2d.labelpreciseY2.get() - paper2d.labelscaleY2.get());
			 newp.secondaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 
			 // interactive comes from paper2d here and from paper3d in the 3D branch.
			 newp.interactive.set(paper2d.interactivable.get());
		 }
		 else {
			 // The 3D branch handles only the primary filter and the hint, using labelprecise and
			 // labelscale for both.
			 filter1 = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
			 if (filter1 == null) {
				 filter1 = new ChartDataFilter();
			 }
			 
			 if (custom) {
				 ChartDataFilter customFilter = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
				 if (customFilter != null) {
					 hint = customFilter;
				 }
				 else {
					 int prec = paper3d.labelprecise.get();
					 int scale = prec - paper3d.labelscale.get();
					 switch (paper3d.labelvalue.intValue()) {
						case 0:
						case 2:
							hint = new ChartDataFilter();
							JetChartPropertyValues.addFilter(hint, prec, scale);
						break;
						default:
							break;
					 }
				 }
			 }
			 else {
				 // Non-custom 3D charts put labelprecise and labelprecise minus labelscale on the
				 // primary filter, e.g. 5 and 1 give 5 and 4.
				 JetChartPropertyValues.addFilter(filter1, paper3d.labelprecise.get(), paper3d.labelprecise.get() - paper3d.labelscale.get());
			 }
			 newp.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 newp.interactive.set(paper3d.interactivable.get());
		 }
		 
		 // hint is stored on every path, whether it was replaced or kept.
		 newp.hintFilter.set(JetChartPropertyValues.mapFilterString(hint));

		 
		 // Change-by-object markers are copied next, each read from the source field that supplied
		 // the matching value above.
		 newp.x.setChangeByObject(p.x.getChangeByObject());
		 newp.y.setChangeByObject(p.y.getChangeByObject());
		 newp.height.setChangeByObject(p.height.getChangeByObject());
		 newp.width.setChangeByObject(p.width.getChangeByObject());
		 newp.background.left.setChangeByObject(p.left.getChangeByObject());
		 newp.background.right.setChangeByObject(p.right.getChangeByObject());
		 newp.background.top.setChangeByObject(p.top.getChangeByObject());
		 newp.background.bottom.setChangeByObject(p.bottom.getChangeByObject());
		 newp.background.borderStyle.setChangeByObject(p.borderStyle.getChangeByObject());
		 newp.background.borderPen.color.setChangeByObject(p.penColor.getChangeByObject());
		 newp.background.borderPen.endCaps.setChangeByObject(p.endCaps.getChangeByObject());
		 newp.background.borderPen.lineJoint.setChangeByObject(p.lineJoint.getChangeByObject());
		 newp.background.borderPen.outlined.setChangeByObject(p.outlined.getChangeByObject());
		 newp.background.borderPen.style.setChangeByObject(p.penStyle.getChangeByObject());
		 newp.background.borderPen.thickness.setChangeByObject(p.penThickness.getChangeByObject());
		 newp.background.borderPen.transparency.setChangeByObject(p.borderTrans.getChangeByObject());
		 newp.background.borderPen.variabledDash.setChangeByObject(p.variabledDash.getChangeByObject());
		 newp.background.fillPattern.type.setChangeByObject(p.fillPattern.getChangeByObject());
		 newp.background.fillPattern.transparency.setChangeByObject(p.bgTrans.getChangeByObject());
		 newp.background.fillPattern.color.setChangeByObject(p.bgColor.getChangeByObject());
		 newp.background.fillPattern.gradientStartColor.setChangeByObject(p.startColor.getChangeByObject());
		 newp.background.fillPattern.gradientStartX.setChangeByObject(p.gradX1.getChangeByObject());
		 newp.background.fillPattern.gradientStartY.setChangeByObject(p.gradY1.getChangeByObject());
		 newp.background.fillPattern.gradientEndColor.setChangeByObject(p.endColor.getChangeByObject());
		 newp.background.fillPattern.gradientEndX.setChangeByObject(p.gradX2.getChangeByObject());
		 newp.background.fillPattern.gradientEndY.setChangeByObject(p.gradY2.getChangeByObject());
		 newp.background.fillPattern.gradientStyle.setChangeByObject(p.gradientStyle.getChangeByObject());
		 newp.background.fillPattern.textureBackColor.setChangeByObject(p.tBackColor.getChangeByObject());
		 newp.background.fillPattern.textureForeColor.setChangeByObject(p.tForeColor.getChangeByObject());
		 newp.background.fillPattern.textureStyle.setChangeByObject(p.textureStyle.getChangeByObject());
		 newp.background.fillPattern.imageFile.setChangeByObject(p.image.getChangeByObject());
		 newp.background.fillPattern.imageHeight.setChangeByObject(p.imgHeight.getChangeByObject());
		 newp.background.fillPattern.imageLayout.setChangeByObject(p.layout.getChangeByObject());
		 newp.background.fillPattern.imageWidth.setChangeByObject(p.imgWidth.getChangeByObject());
		 newp.background.fillPattern.imageX.setChangeByObject(p.imgX.getChangeByObject());
		 newp.background.fillPattern.imageY.setChangeByObject(p.imgY.getChangeByObject());
		 newp.categoryStartOffset.setChangeByObject(p.start1st.getChangeByObject());
		 newp.categoryEndOffset.setChangeByObject(p.end1st.getChangeByObject());
		 newp.seriesStartOffset.setChangeByObject(p.start2nd.getChangeByObject());
		 newp.seriesEndOffset.setChangeByObject(p.end2nd.getChangeByObject());
		 newp.categoryFilter.setChangeByObject(p.catFilter.getChangeByObject());
		 newp.seriesFilter.setChangeByObject(p.serFilter.getChangeByObject());
		 // Filter markers come from the stored priFilter and secFilter properties, not from the
		 // computed filters.
		 newp.primaryDataFilter.setChangeByObject(p.priFilter.getChangeByObject());
		 newp.secondaryDataFilter.setChangeByObject(p.secFilter.getChangeByObject());
		 newp.reverseCategory.setChangeByObject(p.reverseInColumn.getChangeByObject());
		 newp.reverseSeries.setChangeByObject(p.reverseInRow.getChangeByObject());
		 newp.sortCategory.setChangeByObject(p.sortX.getChangeByObject());
		 newp.sortSeries.setChangeByObject(p.sortZ.getChangeByObject());
		 newp.hyperlink.setChangeByObject(p.hyperlink.getChangeByObject());
		 newp.xhyperlink.setChangeByObject(p.xhyperlink.getChangeByObject());
		 newp.zhyperlink.setChangeByObject(p.zhyperlink.getChangeByObject());
		 newp.antiAliasing.setChangeByObject(p.antiAliasing.getChangeByObject());
		 newp.autoLayout.setChangeByObject(p.autoLayout.getChangeByObject());
		 newp.patternList.setChangeByObject(p.grp3Patternlist.getChangeByObject());
		 newp.grpValueFormat.setChangeByObject(p.grpValueFormat.getChangeByObject());
		 newp.showLegend.setChangeByObject(p.getLegend().showlegend.getChangeByObject());
    	// The interactive marker comes from the paper that supplied the interactive value.
    	if (p.get3DPaper() == null) {
			newp.interactive.setChangeByObject(p.get2DPaper().interactivable.getChangeByObject());
		}
		else {
			newp.interactive.setChangeByObject(p.get3DPaper().interactivable.getChangeByObject());
		}
		 
		 
    	//孩子
    	
    	Vector children = p.getChildren();
    	// Children are processed in vector order; each new element is created, marked editable,
    	// added to newp and only then filled.
    	int size = children.size();
    	for (int i = 0; i < size; i++) {
    		Object child = children.get(i);
    		// Both paper classes produce one new paper filled from p's own 3D and 2D papers; the
    		// 2D copy runs second and so determines every property both fillers set when both
    		// papers exist.
    		if (child instanceof JetRptChartCoordinatepaper || child instanceof JetRptChart2DCoordinatepaper) {
    			JetRptChartPaper paper = new JetRptChartPaper();
    			paper.setEditable();
    			newp.add(paper);
    			fill3DPaper(paper, p.get3DPaper(), custom);
    			copyCoordinatePaper(paper, p.get2DPaper(), custom);
    		}
    		else if (child instanceof jet.report.JetRptChartLegend) {
    			JetRptChartLegend legend = new JetRptChartLegend();
    			legend.setEditable();
    			newp.add(legend);
    			fillLegend(legend, (jet.report.JetRptChartLegend)child);
    		}
    		else {
    			JetRptChartLabel label = new JetRptChartLabel();
    			label.setEditable();
				newp.add(label);
				fillLabel(label, (jet.report.JetRptChartLabel)child);
    		}
    	}
    	
    	return newp;
    	
    }


    /**
     * Copies a 2D coordinate paper onto a chart paper: placement, background, hint text style,
     * wall, the X, Y and Y2 axes, contour, bar, radar, stock, gauge, threshold and mean line
     * settings and value labels, followed by the change markers. A null paper returns without
     * touching the chart paper, which lets callers pass get2DPaper() unconditionally. flag is the
     * caller's isBuiltinDemo or custom result.
     */
    private static void copyCoordinatePaper(JetRptChartPaper jetRptChartPaper, JetRptChart2DCoordinatepaper jetRptChart2DCoordinatepaper, boolean flag)
    {
        if(jetRptChart2DCoordinatepaper == null)
            return;
        // Placement and background map as in the platform conversion: flat pen and fill fields
        // become borderPen and fillPattern members.
        jetRptChartPaper.x.set(jetRptChart2DCoordinatepaper.x.get());
        jetRptChartPaper.y.set(jetRptChart2DCoordinatepaper.y.get());
        jetRptChartPaper.height.set(jetRptChart2DCoordinatepaper.height.get());
        jetRptChartPaper.width.set(jetRptChart2DCoordinatepaper.width.get());
        jetRptChartPaper.background.left.set(jetRptChart2DCoordinatepaper.left.get());
        jetRptChartPaper.background.right.set(jetRptChart2DCoordinatepaper.right.get());
        jetRptChartPaper.background.top.set(jetRptChart2DCoordinatepaper.top.get());
        jetRptChartPaper.background.bottom.set(jetRptChart2DCoordinatepaper.bottom.get());
        jetRptChartPaper.background.borderStyle.set(jetRptChart2DCoordinatepaper.borderStyle.get());
        // Border pen fields map penColor, endCaps, lineJoint, outlined, penStyle, penThickness,
        // borderTrans and variabledDash onto the pen; borderTrans is the pen transparency.
        jetRptChartPaper.background.borderPen.color.set(jetRptChart2DCoordinatepaper.penColor.get());
        jetRptChartPaper.background.borderPen.endCaps.set(jetRptChart2DCoordinatepaper.endCaps.get());
        jetRptChartPaper.background.borderPen.lineJoint.set(jetRptChart2DCoordinatepaper.lineJoint.get());
        jetRptChartPaper.background.borderPen.outlined.set(jetRptChart2DCoordinatepaper.outlined.get());
        jetRptChartPaper.background.borderPen.style.set(jetRptChart2DCoordinatepaper.penStyle.get());
        jetRptChartPaper.background.borderPen.thickness.set(jetRptChart2DCoordinatepaper.penThickness.get());
        jetRptChartPaper.background.borderPen.transparency.set(jetRptChart2DCoordinatepaper.borderTrans.get());
        jetRptChartPaper.background.borderPen.variabledDash.set(jetRptChart2DCoordinatepaper.variabledDash.get());
        // Fill fields: fillPattern is the type, bgTrans the fill transparency, bgColor the color,
        // then gradient, texture and image values as in the platform background.
        jetRptChartPaper.background.fillPattern.type.set(jetRptChart2DCoordinatepaper.fillPattern.get());
        jetRptChartPaper.background.fillPattern.transparency.set(jetRptChart2DCoordinatepaper.bgTrans.get());
        jetRptChartPaper.background.fillPattern.color.set(jetRptChart2DCoordinatepaper.bgColor.get());
        jetRptChartPaper.background.fillPattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.startColor.get());
        jetRptChartPaper.background.fillPattern.gradientStartX.set(jetRptChart2DCoordinatepaper.gradX1.get());
        jetRptChartPaper.background.fillPattern.gradientStartY.set(jetRptChart2DCoordinatepaper.gradY1.get());
        jetRptChartPaper.background.fillPattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.endColor.get());
        jetRptChartPaper.background.fillPattern.gradientEndX.set(jetRptChart2DCoordinatepaper.gradX2.get());
        jetRptChartPaper.background.fillPattern.gradientEndY.set(jetRptChart2DCoordinatepaper.gradY2.get());
        jetRptChartPaper.background.fillPattern.gradientStyle.set(jetRptChart2DCoordinatepaper.gradientStyle.get());
        jetRptChartPaper.background.fillPattern.textureBackColor.set(jetRptChart2DCoordinatepaper.tBackColor.get());
        jetRptChartPaper.background.fillPattern.textureForeColor.set(jetRptChart2DCoordinatepaper.tForeColor.get());
        jetRptChartPaper.background.fillPattern.textureStyle.set(jetRptChart2DCoordinatepaper.textureStyle.get());
        jetRptChartPaper.background.fillPattern.imageFile.set(jetRptChart2DCoordinatepaper.image.get());
        jetRptChartPaper.background.fillPattern.imageHeight.set(jetRptChart2DCoordinatepaper.imgHeight.get());
        jetRptChartPaper.background.fillPattern.imageLayout.set(jetRptChart2DCoordinatepaper.layout.get());
        jetRptChartPaper.background.fillPattern.imageWidth.set(jetRptChart2DCoordinatepaper.imgWidth.get());
        jetRptChartPaper.background.fillPattern.imageX.set(jetRptChart2DCoordinatepaper.imgX.get());
        jetRptChartPaper.background.fillPattern.imageY.set(jetRptChart2DCoordinatepaper.imgY.get());
        // The 2D scales copy without adjustment, whereas fill3DPaper multiplies its scales by 9/8.
        jetRptChartPaper.scaleX.set(jetRptChart2DCoordinatepaper.xscale.get());
        jetRptChartPaper.scaleY.set(jetRptChart2DCoordinatepaper.yscale.get());
        // isShadow maps to shadowContents; reversePaintingOrder keeps its name.
        jetRptChartPaper.shadowContents.set(jetRptChart2DCoordinatepaper.isShadow.get());
        jetRptChartPaper.reversePaintingOrder.set(jetRptChart2DCoordinatepaper.reversePaintingOrder.get());
        // With the flag set, the hint text takes the Y axis label style instead of the hint style
        if(flag)
        {
            // The Y1 axis label pen, fill and font settings become the hint text style;
            // strike-through and underline are read from axisYStrikeThrough and axisYUnderline,
            // and the pattern transparency from axisY1BgTrans.
            jetRptChartPaper.hintTextStyle.pen.color.set(jetRptChart2DCoordinatepaper.axisY1FontPenColor.get());
            jetRptChartPaper.hintTextStyle.pen.endCaps.set(jetRptChart2DCoordinatepaper.axisY1FontPenEndCaps.get());
            jetRptChartPaper.hintTextStyle.pen.lineJoint.set(jetRptChart2DCoordinatepaper.axisY1FontPenLineJoint.get());
            jetRptChartPaper.hintTextStyle.pen.outlined.set(jetRptChart2DCoordinatepaper.axisY1FontPenOutlined.get());
            jetRptChartPaper.hintTextStyle.pen.style.set(jetRptChart2DCoordinatepaper.axisY1FontPenStyle.get());
            jetRptChartPaper.hintTextStyle.pen.transparency.set(jetRptChart2DCoordinatepaper.axisY1FontPenTrans.get());
            jetRptChartPaper.hintTextStyle.pen.variabledDash.set(jetRptChart2DCoordinatepaper.axisY1FontPenVariabledDash.get());
            jetRptChartPaper.hintTextStyle.pattern.type.set(jetRptChart2DCoordinatepaper.axisY1FillPattern.get());
            jetRptChartPaper.hintTextStyle.pattern.transparency.set(jetRptChart2DCoordinatepaper.axisY1BgTrans.get());
            jetRptChartPaper.hintTextStyle.pattern.color.set(jetRptChart2DCoordinatepaper.axisY1Color.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.axisY1StartColor.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartX.set(jetRptChart2DCoordinatepaper.axisY1GradX1.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartY.set(jetRptChart2DCoordinatepaper.axisY1GradY1.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.axisY1EndColor.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndX.set(jetRptChart2DCoordinatepaper.axisY1GradX2.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndY.set(jetRptChart2DCoordinatepaper.axisY1GradY2.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStyle.set(jetRptChart2DCoordinatepaper.axisY1GradientStyle.get());
            jetRptChartPaper.hintTextStyle.pattern.textureBackColor.set(jetRptChart2DCoordinatepaper.axisY1BackColor.get());
            jetRptChartPaper.hintTextStyle.pattern.textureForeColor.set(jetRptChart2DCoordinatepaper.axisY1ForeColor.get());
            jetRptChartPaper.hintTextStyle.pattern.textureStyle.set(jetRptChart2DCoordinatepaper.axisY1TextureStyle.get());
            jetRptChartPaper.hintTextStyle.fontName.set(jetRptChart2DCoordinatepaper.axisY1FontName.get());
            jetRptChartPaper.hintTextStyle.fontSize.set(jetRptChart2DCoordinatepaper.axisY1FontSize.get());
            jetRptChartPaper.hintTextStyle.fontStyle.set(jetRptChart2DCoordinatepaper.axisY1FontStyle.get());
            jetRptChartPaper.hintTextStyle.rotation.set(jetRptChart2DCoordinatepaper.axisY1FontRotation.get());
            jetRptChartPaper.hintTextStyle.shearing.set(jetRptChart2DCoordinatepaper.axisY1FontShearing.get());
            jetRptChartPaper.hintTextStyle.strikethrough.set(jetRptChart2DCoordinatepaper.axisYStrikeThrough.get());
            jetRptChartPaper.hintTextStyle.underline.set(jetRptChart2DCoordinatepaper.axisYUnderline.get());
            jetRptChartPaper.hintTextStyle.specialEffect1.set(jetRptChart2DCoordinatepaper.axisY1FontEffect1.get());
            jetRptChartPaper.hintTextStyle.specialEffect2.set(jetRptChart2DCoordinatepaper.axisY1FontEffect2.get());
        } else
        {
            // Otherwise the paper's own hint pen, fill, font and effect fields are copied one to
            // one.
            jetRptChartPaper.hintTextStyle.pen.color.set(jetRptChart2DCoordinatepaper.hintFontPenColor.get());
            jetRptChartPaper.hintTextStyle.pen.endCaps.set(jetRptChart2DCoordinatepaper.hintFontPenEndCaps.get());
            jetRptChartPaper.hintTextStyle.pen.lineJoint.set(jetRptChart2DCoordinatepaper.hintFontPenLineJoint.get());
            jetRptChartPaper.hintTextStyle.pen.outlined.set(jetRptChart2DCoordinatepaper.hintFontPenOutlined.get());
            jetRptChartPaper.hintTextStyle.pen.style.set(jetRptChart2DCoordinatepaper.hintFontPenStyle.get());
            jetRptChartPaper.hintTextStyle.pen.transparency.set(jetRptChart2DCoordinatepaper.hintFontPenTrans.get());
            jetRptChartPaper.hintTextStyle.pen.variabledDash.set(jetRptChart2DCoordinatepaper.hintFontPenVariabledDash.get());
            jetRptChartPaper.hintTextStyle.pattern.type.set(jetRptChart2DCoordinatepaper.hintFillPattern.get());
            jetRptChartPaper.hintTextStyle.pattern.transparency.set(jetRptChart2DCoordinatepaper.hintBgTrans.get());
            jetRptChartPaper.hintTextStyle.pattern.color.set(jetRptChart2DCoordinatepaper.hintColor.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.hintStartColor.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartX.set(jetRptChart2DCoordinatepaper.hintGradX1.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStartY.set(jetRptChart2DCoordinatepaper.hintGradY1.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.hintEndColor.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndX.set(jetRptChart2DCoordinatepaper.hintGradX2.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientEndY.set(jetRptChart2DCoordinatepaper.hintGradY2.get());
            jetRptChartPaper.hintTextStyle.pattern.gradientStyle.set(jetRptChart2DCoordinatepaper.hintGradientStyle.get());
            jetRptChartPaper.hintTextStyle.pattern.textureBackColor.set(jetRptChart2DCoordinatepaper.hintBackColor.get());
            jetRptChartPaper.hintTextStyle.pattern.textureForeColor.set(jetRptChart2DCoordinatepaper.hintForeColor.get());
            jetRptChartPaper.hintTextStyle.pattern.textureStyle.set(jetRptChart2DCoordinatepaper.hintTextureStyle.get());
            jetRptChartPaper.hintTextStyle.fontName.set(jetRptChart2DCoordinatepaper.hintFontName.get());
            jetRptChartPaper.hintTextStyle.fontSize.set(jetRptChart2DCoordinatepaper.hintFontSize.get());
            jetRptChartPaper.hintTextStyle.fontStyle.set(jetRptChart2DCoordinatepaper.hintFontStyle.get());
            jetRptChartPaper.hintTextStyle.rotation.set(jetRptChart2DCoordinatepaper.hintFontRotation.get());
            jetRptChartPaper.hintTextStyle.shearing.set(jetRptChart2DCoordinatepaper.hintFontShearing.get());
            jetRptChartPaper.hintTextStyle.strikethrough.set(jetRptChart2DCoordinatepaper.hintStrikeThrough.get());
            jetRptChartPaper.hintTextStyle.underline.set(jetRptChart2DCoordinatepaper.hintUnderline.get());
            jetRptChartPaper.hintTextStyle.specialEffect1.set(jetRptChart2DCoordinatepaper.hintFontEffect1.get());
            jetRptChartPaper.hintTextStyle.specialEffect2.set(jetRptChart2DCoordinatepaper.hintFontEffect2.get());
        }
        // The wall border color reuses y1PenColor, the same value given to the Y axis grid pen
        // below, while the wall fill comes from the xy fill fields.
        jetRptChartPaper.showWall.set(jetRptChart2DCoordinatepaper.showwall.get());
        jetRptChartPaper.wallProperties.borderPen.color.set(jetRptChart2DCoordinatepaper.y1PenColor.get());
        jetRptChartPaper.wallProperties.fillPattern.type.set(jetRptChart2DCoordinatepaper.xyFillPattern.get());
        jetRptChartPaper.wallProperties.fillPattern.transparency.set(jetRptChart2DCoordinatepaper.xyBgTrans.get());
        jetRptChartPaper.wallProperties.fillPattern.color.set(jetRptChart2DCoordinatepaper.xyBgColor.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.xyStartColor.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartX.set(jetRptChart2DCoordinatepaper.xyGradX1.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartY.set(jetRptChart2DCoordinatepaper.xyGradY1.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.xyEndColor.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndX.set(jetRptChart2DCoordinatepaper.xyGradX2.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndY.set(jetRptChart2DCoordinatepaper.xyGradY2.get());
        jetRptChartPaper.wallProperties.fillPattern.gradientStyle.set(jetRptChart2DCoordinatepaper.xyGradientStyle.get());
        jetRptChartPaper.wallProperties.fillPattern.textureBackColor.set(jetRptChart2DCoordinatepaper.xyBackColor.get());
        jetRptChartPaper.wallProperties.fillPattern.textureForeColor.set(jetRptChart2DCoordinatepaper.xyForeColor.get());
        jetRptChartPaper.wallProperties.fillPattern.textureStyle.set(jetRptChart2DCoordinatepaper.xyTextureStyle.get());
        // boundFillPattern takes the wallBoundFill group field for field, covering type,
        // transparency, color, gradient and texture.
        jetRptChartPaper.wallProperties.boundFillPattern.type.set(jetRptChart2DCoordinatepaper.wallBoundFillPattern.get());
        jetRptChartPaper.wallProperties.boundFillPattern.transparency.set(jetRptChart2DCoordinatepaper.wallBoundFillBgTrans.get());
        jetRptChartPaper.wallProperties.boundFillPattern.color.set(jetRptChart2DCoordinatepaper.wallBoundFillBgColor.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.wallBoundFillStartColor.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartX.set(jetRptChart2DCoordinatepaper.wallBoundFillGradX1.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartY.set(jetRptChart2DCoordinatepaper.wallBoundFillGradY1.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.wallBoundFillEndColor.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndX.set(jetRptChart2DCoordinatepaper.wallBoundFillGradX2.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndY.set(jetRptChart2DCoordinatepaper.wallBoundFillGradY2.get());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStyle.set(jetRptChart2DCoordinatepaper.wallBoundFillGradientStyle.get());
        jetRptChartPaper.wallProperties.boundFillPattern.textureBackColor.set(jetRptChart2DCoordinatepaper.wallBoundFillBackColor.get());
        jetRptChartPaper.wallProperties.boundFillPattern.textureForeColor.set(jetRptChart2DCoordinatepaper.wallBoundFillForeColor.get());
        jetRptChartPaper.wallProperties.boundFillPattern.textureStyle.set(jetRptChart2DCoordinatepaper.wallBoundFillTextureStyle.get());
        // The X axis gets four groups: axis pen (axisX fields), grid pen (x prefix), tick mark pen
        // (tickX prefix) and label text style (axisXFont and axisX fill fields).
        jetRptChartPaper.showAxisX.set(jetRptChart2DCoordinatepaper.showXAxis.get());
        jetRptChartPaper.axisX.axisPen.color.set(jetRptChart2DCoordinatepaper.axisXPenColor.get());
        jetRptChartPaper.axisX.axisPen.endCaps.set(jetRptChart2DCoordinatepaper.axisXEndCaps.get());
        jetRptChartPaper.axisX.axisPen.lineJoint.set(jetRptChart2DCoordinatepaper.axisXLineJoint.get());
        jetRptChartPaper.axisX.axisPen.outlined.set(jetRptChart2DCoordinatepaper.axisXOutlined.get());
        jetRptChartPaper.axisX.axisPen.style.set(jetRptChart2DCoordinatepaper.axisXPenStyle.get());
        jetRptChartPaper.axisX.axisPen.thickness.set(jetRptChart2DCoordinatepaper.axisXPenThickness.get());
        jetRptChartPaper.axisX.axisPen.transparency.set(jetRptChart2DCoordinatepaper.axisXTrans.get());
        jetRptChartPaper.axisX.axisPen.variabledDash.set(jetRptChart2DCoordinatepaper.axisXVariabledDash.get());
        // Grid pen transparency comes from gridXTrans, separate from the axis pen's axisXTrans.
        jetRptChartPaper.axisX.gridPen.color.set(jetRptChart2DCoordinatepaper.xPenColor.get());
        jetRptChartPaper.axisX.gridPen.endCaps.set(jetRptChart2DCoordinatepaper.xEndCaps.get());
        jetRptChartPaper.axisX.gridPen.lineJoint.set(jetRptChart2DCoordinatepaper.xLineJoint.get());
        jetRptChartPaper.axisX.gridPen.outlined.set(jetRptChart2DCoordinatepaper.xOutlined.get());
        jetRptChartPaper.axisX.gridPen.style.set(jetRptChart2DCoordinatepaper.xPenStyle.get());
        jetRptChartPaper.axisX.gridPen.thickness.set(jetRptChart2DCoordinatepaper.xPenThickness.get());
        jetRptChartPaper.axisX.gridPen.transparency.set(jetRptChart2DCoordinatepaper.gridXTrans.get());
        jetRptChartPaper.axisX.gridPen.variabledDash.set(jetRptChart2DCoordinatepaper.xVariabledDash.get());
        // Tick mark pen fields carry the tickX prefix throughout, including tickXTrans for
        // transparency.
        jetRptChartPaper.axisX.tickMarkPen.color.set(jetRptChart2DCoordinatepaper.tickXPenColor.get());
        jetRptChartPaper.axisX.tickMarkPen.endCaps.set(jetRptChart2DCoordinatepaper.tickXEndCaps.get());
        jetRptChartPaper.axisX.tickMarkPen.lineJoint.set(jetRptChart2DCoordinatepaper.tickXLineJoint.get());
        jetRptChartPaper.axisX.tickMarkPen.outlined.set(jetRptChart2DCoordinatepaper.tickXOutlined.get());
        jetRptChartPaper.axisX.tickMarkPen.style.set(jetRptChart2DCoordinatepaper.tickXPenStyle.get());
        jetRptChartPaper.axisX.tickMarkPen.thickness.set(jetRptChart2DCoordinatepaper.tickXPenThickness.get());
        jetRptChartPaper.axisX.tickMarkPen.transparency.set(jetRptChart2DCoordinatepaper.tickXTrans.get());
        jetRptChartPaper.axisX.tickMarkPen.variabledDash.set(jetRptChart2DCoordinatepaper.tickXVariabledDash.get());
        // Label text pen fields use the axisXFont prefix; the label fill pattern below uses
        // axisXFillPattern and the axisX gradient and texture fields.
        jetRptChartPaper.axisX.labelTextStyle.pen.color.set(jetRptChart2DCoordinatepaper.axisXFontPenColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.endCaps.set(jetRptChart2DCoordinatepaper.axisXFontPenEndCaps.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.lineJoint.set(jetRptChart2DCoordinatepaper.axisXFontPenLineJoint.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.outlined.set(jetRptChart2DCoordinatepaper.axisXFontPenOutlined.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.style.set(jetRptChart2DCoordinatepaper.axisXFontPenStyle.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.transparency.set(jetRptChart2DCoordinatepaper.axisXFontPenTrans.get());
        jetRptChartPaper.axisX.labelTextStyle.pen.variabledDash.set(jetRptChart2DCoordinatepaper.axisXFontPenVariabledDash.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.type.set(jetRptChart2DCoordinatepaper.axisXFillPattern.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.transparency.set(jetRptChart2DCoordinatepaper.axisXTrans.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.color.set(jetRptChart2DCoordinatepaper.axisXColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.axisXStartColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartX.set(jetRptChart2DCoordinatepaper.axisXGradX1.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartY.set(jetRptChart2DCoordinatepaper.axisXGradY1.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.axisXEndColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndX.set(jetRptChart2DCoordinatepaper.axisXGradX2.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndY.set(jetRptChart2DCoordinatepaper.axisXGradY2.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStyle.set(jetRptChart2DCoordinatepaper.axisXGradientStyle.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureBackColor.set(jetRptChart2DCoordinatepaper.axisXBackColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureForeColor.set(jetRptChart2DCoordinatepaper.axisXForeColor.get());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureStyle.set(jetRptChart2DCoordinatepaper.axisXTextureStyle.get());
        // Font name, size, style, rotation, shearing, strike-through, underline and two special
        // effects complete the X label style.
        jetRptChartPaper.axisX.labelTextStyle.fontName.set(jetRptChart2DCoordinatepaper.axisXFontName.get());
        jetRptChartPaper.axisX.labelTextStyle.fontSize.set(jetRptChart2DCoordinatepaper.axisXFontSize.get());
        jetRptChartPaper.axisX.labelTextStyle.fontStyle.set(jetRptChart2DCoordinatepaper.axisXFontStyle.get());
        jetRptChartPaper.axisX.labelTextStyle.rotation.set(jetRptChart2DCoordinatepaper.axisXFontRotation.get());
        jetRptChartPaper.axisX.labelTextStyle.shearing.set(jetRptChart2DCoordinatepaper.axisXFontShearing.get());
        jetRptChartPaper.axisX.labelTextStyle.strikethrough.set(jetRptChart2DCoordinatepaper.axisXStrikeThrough.get());
        jetRptChartPaper.axisX.labelTextStyle.underline.set(jetRptChart2DCoordinatepaper.axisXUnderline.get());
        jetRptChartPaper.axisX.labelTextStyle.specialEffect1.set(jetRptChart2DCoordinatepaper.axisXFontEffect1.get());
        jetRptChartPaper.axisX.labelTextStyle.specialEffect2.set(jetRptChart2DCoordinatepaper.axisXFontEffect2.get());
        // Grid visibility, tick labels, tick type, label spacing, label count, best-effort
        // drawing, placement, range and tick count follow.
        jetRptChartPaper.axisX.showGrid.set(jetRptChart2DCoordinatepaper.showGridlineX.get());
        jetRptChartPaper.axisX.showTickMarkLabels.set(jetRptChart2DCoordinatepaper.showXTickLabels.get());
        jetRptChartPaper.axisX.tickMarkType.set(jetRptChart2DCoordinatepaper.tickTypeX.get());
        jetRptChartPaper.axisX.labelEveryNTickMarks.set(jetRptChart2DCoordinatepaper.labelEveryNTickMarksX.get());
        jetRptChartPaper.axisX.numOfLabels.set(jetRptChart2DCoordinatepaper.numOfXLabels.get());
        jetRptChartPaper.axisX.isBestEffort.set(jetRptChart2DCoordinatepaper.drawtickXbesteffort.get());
        jetRptChartPaper.axisX.placement.set(jetRptChart2DCoordinatepaper.axisXPlace.get());
        jetRptChartPaper.axisX.maxValue.set(jetRptChart2DCoordinatepaper.maxXValue.get());
        jetRptChartPaper.axisX.minValue.set(jetRptChart2DCoordinatepaper.minXValue.get());
        jetRptChartPaper.axisX.numOfTickMarks.set(jetRptChart2DCoordinatepaper.numOfTickMarksX.get());
        // The increment is read through doubleValue rather than get, so the X axis stores a
        // double.
        jetRptChartPaper.axisX.increment.set(jetRptChart2DCoordinatepaper.axisIncrementX.doubleValue());
        // The Y axis is filled from the Y1 fields; the same axisY1 font fields supplied the hint
        // text when flag was set.
        jetRptChartPaper.showAxisY.set(jetRptChart2DCoordinatepaper.showY1Axis.get());
        jetRptChartPaper.axisY.axisPen.color.set(jetRptChart2DCoordinatepaper.axisY1PenColor.get());
        jetRptChartPaper.axisY.axisPen.endCaps.set(jetRptChart2DCoordinatepaper.axisY1EndCaps.get());
        jetRptChartPaper.axisY.axisPen.lineJoint.set(jetRptChart2DCoordinatepaper.axisY1LineJoint.get());
        jetRptChartPaper.axisY.axisPen.outlined.set(jetRptChart2DCoordinatepaper.axisY1Outlined.get());
        jetRptChartPaper.axisY.axisPen.style.set(jetRptChart2DCoordinatepaper.axisY1PenStyle.get());
        jetRptChartPaper.axisY.axisPen.thickness.set(jetRptChart2DCoordinatepaper.axisY1PenThickness.get());
        jetRptChartPaper.axisY.axisPen.transparency.set(jetRptChart2DCoordinatepaper.axisY1Trans.get());
        jetRptChartPaper.axisY.axisPen.variabledDash.set(jetRptChart2DCoordinatepaper.axisY1VariabledDash.get());
        // The Y grid pen uses the y1 prefix and gridY1Trans for transparency.
        jetRptChartPaper.axisY.gridPen.color.set(jetRptChart2DCoordinatepaper.y1PenColor.get());
        jetRptChartPaper.axisY.gridPen.endCaps.set(jetRptChart2DCoordinatepaper.y1EndCaps.get());
        jetRptChartPaper.axisY.gridPen.lineJoint.set(jetRptChart2DCoordinatepaper.y1LineJoint.get());
        jetRptChartPaper.axisY.gridPen.outlined.set(jetRptChart2DCoordinatepaper.y1Outlined.get());
        jetRptChartPaper.axisY.gridPen.style.set(jetRptChart2DCoordinatepaper.y1PenStyle.get());
        jetRptChartPaper.axisY.gridPen.thickness.set(jetRptChart2DCoordinatepaper.y1PenThickness.get());
        jetRptChartPaper.axisY.gridPen.transparency.set(jetRptChart2DCoordinatepaper.gridY1Trans.get());
        jetRptChartPaper.axisY.gridPen.variabledDash.set(jetRptChart2DCoordinatepaper.y1VariabledDash.get());
        // Tick mark pen fields for Y carry the tickY1 prefix.
        jetRptChartPaper.axisY.tickMarkPen.color.set(jetRptChart2DCoordinatepaper.tickY1PenColor.get());
        jetRptChartPaper.axisY.tickMarkPen.endCaps.set(jetRptChart2DCoordinatepaper.tickY1EndCaps.get());
        jetRptChartPaper.axisY.tickMarkPen.lineJoint.set(jetRptChart2DCoordinatepaper.tickY1LineJoint.get());
        jetRptChartPaper.axisY.tickMarkPen.outlined.set(jetRptChart2DCoordinatepaper.tickY1Outlined.get());
        jetRptChartPaper.axisY.tickMarkPen.style.set(jetRptChart2DCoordinatepaper.tickY1PenStyle.get());
        jetRptChartPaper.axisY.tickMarkPen.thickness.set(jetRptChart2DCoordinatepaper.tickY1PenThickness.get());
        jetRptChartPaper.axisY.tickMarkPen.transparency.set(jetRptChart2DCoordinatepaper.tickY1Trans.get());
        jetRptChartPaper.axisY.tickMarkPen.variabledDash.set(jetRptChart2DCoordinatepaper.tickY1VariabledDash.get());
        // Y label text style comes from the axisY1Font fields and the axisY1 fill fields, with
        // strike-through and underline from the axisY fields.
        jetRptChartPaper.axisY.labelTextStyle.pen.color.set(jetRptChart2DCoordinatepaper.axisY1FontPenColor.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.endCaps.set(jetRptChart2DCoordinatepaper.axisY1FontPenEndCaps.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.lineJoint.set(jetRptChart2DCoordinatepaper.axisY1FontPenLineJoint.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.outlined.set(jetRptChart2DCoordinatepaper.axisY1FontPenOutlined.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.style.set(jetRptChart2DCoordinatepaper.axisY1FontPenStyle.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.transparency.set(jetRptChart2DCoordinatepaper.axisY1FontPenTrans.get());
        jetRptChartPaper.axisY.labelTextStyle.pen.variabledDash.set(jetRptChart2DCoordinatepaper.axisY1FontPenVariabledDash.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.type.set(jetRptChart2DCoordinatepaper.axisY1FillPattern.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.transparency.set(jetRptChart2DCoordinatepaper.axisY1Trans.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.color.set(jetRptChart2DCoordinatepaper.axisY1Color.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.axisY1StartColor.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartX.set(jetRptChart2DCoordinatepaper.axisY1GradX1.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartY.set(jetRptChart2DCoordinatepaper.axisY1GradY1.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.axisY1EndColor.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndX.set(jetRptChart2DCoordinatepaper.axisY1GradX2.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndY.set(jetRptChart2DCoordinatepaper.axisY1GradY2.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStyle.set(jetRptChart2DCoordinatepaper.axisY1GradientStyle.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureBackColor.set(jetRptChart2DCoordinatepaper.axisY1BackColor.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureForeColor.set(jetRptChart2DCoordinatepaper.axisY1ForeColor.get());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureStyle.set(jetRptChart2DCoordinatepaper.axisY1TextureStyle.get());
        jetRptChartPaper.axisY.labelTextStyle.fontName.set(jetRptChart2DCoordinatepaper.axisY1FontName.get());
        jetRptChartPaper.axisY.labelTextStyle.fontSize.set(jetRptChart2DCoordinatepaper.axisY1FontSize.get());
        jetRptChartPaper.axisY.labelTextStyle.fontStyle.set(jetRptChart2DCoordinatepaper.axisY1FontStyle.get());
        jetRptChartPaper.axisY.labelTextStyle.rotation.set(jetRptChart2DCoordinatepaper.axisY1FontRotation.get());
        jetRptChartPaper.axisY.labelTextStyle.shearing.set(jetRptChart2DCoordinatepaper.axisY1FontShearing.get());
        jetRptChartPaper.axisY.labelTextStyle.strikethrough.set(jetRptChart2DCoordinatepaper.axisYStrikeThrough.get());
        jetRptChartPaper.axisY.labelTextStyle.underline.set(jetRptChart2DCoordinatepaper.axisYUnderline.get());
        jetRptChartPaper.axisY.labelTextStyle.specialEffect1.set(jetRptChart2DCoordinatepaper.axisY1FontEffect1.get());
        jetRptChartPaper.axisY.labelTextStyle.specialEffect2.set(jetRptChart2DCoordinatepaper.axisY1FontEffect2.get());
        // Y gets grid, tick labels, tick type and best-effort drawing; no label spacing or label
        // count is copied for it.
        jetRptChartPaper.axisY.showGrid.set(jetRptChart2DCoordinatepaper.showGridlineY1.get());
        jetRptChartPaper.axisY.showTickMarkLabels.set(jetRptChart2DCoordinatepaper.showY1TickLabels.get());
        jetRptChartPaper.axisY.tickMarkType.set(jetRptChart2DCoordinatepaper.tickTypeY1.get());
        jetRptChartPaper.axisY.isBestEffort.set(jetRptChart2DCoordinatepaper.drawtickYbesteffort.get());
        // The Y range uses maxValue and minValue without a Y1 suffix; the label start pair comes
        // from startMinY1 and useLabelSY1.
        jetRptChartPaper.axisY.maxValue.set(jetRptChart2DCoordinatepaper.maxValue.get());
        jetRptChartPaper.axisY.minValue.set(jetRptChart2DCoordinatepaper.minValue.get());
        jetRptChartPaper.axisY.numOfTickMarks.set(jetRptChart2DCoordinatepaper.numOfTickMarksY1.get());
        // The Y1 increment is read through doubleValue like the X increment.
        jetRptChartPaper.axisY.increment.set(jetRptChart2DCoordinatepaper.axisIncrementY1.doubleValue());
        jetRptChartPaper.axisY.labelStartValue.set(jetRptChart2DCoordinatepaper.startMinY1.get());
        jetRptChartPaper.axisY.useLabelStartValue.set(jetRptChart2DCoordinatepaper.useLabelSY1.get());
        // The secondary Y axis is filled from the Y2 fields in the same layout as Y1.
        jetRptChartPaper.showAxisY2.set(jetRptChart2DCoordinatepaper.showY2Axis.get());
        jetRptChartPaper.axisY2.axisPen.color.set(jetRptChart2DCoordinatepaper.axisY2PenColor.get());
        jetRptChartPaper.axisY2.axisPen.endCaps.set(jetRptChart2DCoordinatepaper.axisY2EndCaps.get());
        jetRptChartPaper.axisY2.axisPen.lineJoint.set(jetRptChart2DCoordinatepaper.axisY2LineJoint.get());
        jetRptChartPaper.axisY2.axisPen.outlined.set(jetRptChart2DCoordinatepaper.axisY2Outlined.get());
        jetRptChartPaper.axisY2.axisPen.style.set(jetRptChart2DCoordinatepaper.axisY2PenStyle.get());
        jetRptChartPaper.axisY2.axisPen.thickness.set(jetRptChart2DCoordinatepaper.axisY2PenThickness.get());
        jetRptChartPaper.axisY2.axisPen.transparency.set(jetRptChart2DCoordinatepaper.axisY2Trans.get());
        jetRptChartPaper.axisY2.axisPen.variabledDash.set(jetRptChart2DCoordinatepaper.axisY2VariabledDash.get());
        // Grid pen values for Y2 use the y2 prefix and gridY2Trans.
        jetRptChartPaper.axisY2.gridPen.color.set(jetRptChart2DCoordinatepaper.y2PenColor.get());
        jetRptChartPaper.axisY2.gridPen.endCaps.set(jetRptChart2DCoordinatepaper.y2EndCaps.get());
        jetRptChartPaper.axisY2.gridPen.lineJoint.set(jetRptChart2DCoordinatepaper.y2LineJoint.get());
        jetRptChartPaper.axisY2.gridPen.outlined.set(jetRptChart2DCoordinatepaper.y2Outlined.get());
        jetRptChartPaper.axisY2.gridPen.style.set(jetRptChart2DCoordinatepaper.y2PenStyle.get());
        jetRptChartPaper.axisY2.gridPen.thickness.set(jetRptChart2DCoordinatepaper.y2PenThickness.get());
        jetRptChartPaper.axisY2.gridPen.transparency.set(jetRptChart2DCoordinatepaper.gridY2Trans.get());
        jetRptChartPaper.axisY2.gridPen.variabledDash.set(jetRptChart2DCoordinatepaper.y2VariabledDash.get());
        // Y2 tick mark pen values carry the tickY2 prefix.
        jetRptChartPaper.axisY2.tickMarkPen.color.set(jetRptChart2DCoordinatepaper.tickY2PenColor.get());
        jetRptChartPaper.axisY2.tickMarkPen.endCaps.set(jetRptChart2DCoordinatepaper.tickY2EndCaps.get());
        jetRptChartPaper.axisY2.tickMarkPen.lineJoint.set(jetRptChart2DCoordinatepaper.tickY2LineJoint.get());
        jetRptChartPaper.axisY2.tickMarkPen.outlined.set(jetRptChart2DCoordinatepaper.tickY2Outlined.get());
        jetRptChartPaper.axisY2.tickMarkPen.style.set(jetRptChart2DCoordinatepaper.tickY2PenStyle.get());
        jetRptChartPaper.axisY2.tickMarkPen.thickness.set(jetRptChart2DCoordinatepaper.tickY2PenThickness.get());
        jetRptChartPaper.axisY2.tickMarkPen.transparency.set(jetRptChart2DCoordinatepaper.tickY2Trans.get());
        jetRptChartPaper.axisY2.tickMarkPen.variabledDash.set(jetRptChart2DCoordinatepaper.tickY2VariabledDash.get());
        // Y2 label text style comes from the axisY2Font and axisY2 fill fields, including
        // axisY2StrikeThrough and axisY2Underline.
        jetRptChartPaper.axisY2.labelTextStyle.pen.color.set(jetRptChart2DCoordinatepaper.axisY2FontPenColor.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.endCaps.set(jetRptChart2DCoordinatepaper.axisY2FontPenEndCaps.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.lineJoint.set(jetRptChart2DCoordinatepaper.axisY2FontPenLineJoint.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.outlined.set(jetRptChart2DCoordinatepaper.axisY2FontPenOutlined.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.style.set(jetRptChart2DCoordinatepaper.axisY2FontPenStyle.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.transparency.set(jetRptChart2DCoordinatepaper.axisY2FontPenTrans.get());
        jetRptChartPaper.axisY2.labelTextStyle.pen.variabledDash.set(jetRptChart2DCoordinatepaper.axisY2FontPenVariabledDash.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.type.set(jetRptChart2DCoordinatepaper.axisY2FillPattern.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.transparency.set(jetRptChart2DCoordinatepaper.axisY2Trans.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.color.set(jetRptChart2DCoordinatepaper.axisY2Color.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartColor.set(jetRptChart2DCoordinatepaper.axisY2StartColor.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartX.set(jetRptChart2DCoordinatepaper.axisY2GradX1.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartY.set(jetRptChart2DCoordinatepaper.axisY2GradY1.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndColor.set(jetRptChart2DCoordinatepaper.axisY2EndColor.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndX.set(jetRptChart2DCoordinatepaper.axisY2GradX2.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndY.set(jetRptChart2DCoordinatepaper.axisY2GradY2.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStyle.set(jetRptChart2DCoordinatepaper.axisY2GradientStyle.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureBackColor.set(jetRptChart2DCoordinatepaper.axisY2BackColor.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureForeColor.set(jetRptChart2DCoordinatepaper.axisY2ForeColor.get());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureStyle.set(jetRptChart2DCoordinatepaper.axisY2TextureStyle.get());
        jetRptChartPaper.axisY2.labelTextStyle.fontName.set(jetRptChart2DCoordinatepaper.axisY2FontName.get());
        jetRptChartPaper.axisY2.labelTextStyle.fontSize.set(jetRptChart2DCoordinatepaper.axisY2FontSize.get());
        jetRptChartPaper.axisY2.labelTextStyle.fontStyle.set(jetRptChart2DCoordinatepaper.axisY2FontStyle.get());
        jetRptChartPaper.axisY2.labelTextStyle.rotation.set(jetRptChart2DCoordinatepaper.axisY2FontRotation.get());
        jetRptChartPaper.axisY2.labelTextStyle.shearing.set(jetRptChart2DCoordinatepaper.axisY2FontShearing.get());
        jetRptChartPaper.axisY2.labelTextStyle.strikethrough.set(jetRptChart2DCoordinatepaper.axisY2StrikeThrough.get());
        jetRptChartPaper.axisY2.labelTextStyle.underline.set(jetRptChart2DCoordinatepaper.axisY2Underline.get());
        jetRptChartPaper.axisY2.labelTextStyle.specialEffect1.set(jetRptChart2DCoordinatepaper.axisY2FontEffect1.get());
        jetRptChartPaper.axisY2.labelTextStyle.specialEffect2.set(jetRptChart2DCoordinatepaper.axisY2FontEffect2.get());
        // Y2 additionally receives labelEveryNTickMarks from labelEveryNTickMarksY2, which the Y
        // axis does not get.
        jetRptChartPaper.axisY2.showGrid.set(jetRptChart2DCoordinatepaper.showGridlineY2.get());
        jetRptChartPaper.axisY2.showTickMarkLabels.set(jetRptChart2DCoordinatepaper.showY2TickLabels.get());
        jetRptChartPaper.axisY2.tickMarkType.set(jetRptChart2DCoordinatepaper.tickTypeY2.get());
        jetRptChartPaper.axisY2.labelEveryNTickMarks.set(jetRptChart2DCoordinatepaper.labelEveryNTickMarksY2.get());
        jetRptChartPaper.axisY2.isBestEffort.set(jetRptChart2DCoordinatepaper.drawtickY2besteffort.get());
        // The Y2 range, tick count, increment (as a double) and label start pair come from the
        // Y2-suffixed fields.
        jetRptChartPaper.axisY2.maxValue.set(jetRptChart2DCoordinatepaper.maxY2Value.get());
        jetRptChartPaper.axisY2.minValue.set(jetRptChart2DCoordinatepaper.minY2Value.get());
        jetRptChartPaper.axisY2.numOfTickMarks.set(jetRptChart2DCoordinatepaper.numOfTickMarksY2.get());
        jetRptChartPaper.axisY2.increment.set(jetRptChart2DCoordinatepaper.axisIncrementY2.doubleValue());
        jetRptChartPaper.axisY2.labelStartValue.set(jetRptChart2DCoordinatepaper.startMinY2.get());
        jetRptChartPaper.axisY2.useLabelStartValue.set(jetRptChart2DCoordinatepaper.useLabelSY2.get());
        // Contour, its pen and bar width copy directly.
        jetRptChartPaper.contour.set(jetRptChart2DCoordinatepaper.contour.get());
        jetRptChartPaper.contourPen.color.set(jetRptChart2DCoordinatepaper.contourPenColor.get());
        jetRptChartPaper.contourPen.endCaps.set(jetRptChart2DCoordinatepaper.contourPenEndCaps.get());
        jetRptChartPaper.contourPen.lineJoint.set(jetRptChart2DCoordinatepaper.contourPenLineJoint.get());
        jetRptChartPaper.contourPen.outlined.set(jetRptChart2DCoordinatepaper.contourPenOutlined.get());
        jetRptChartPaper.contourPen.style.set(jetRptChart2DCoordinatepaper.contourPenStyle.get());
        jetRptChartPaper.contourPen.thickness.set(jetRptChart2DCoordinatepaper.contourPenThickness.get());
        jetRptChartPaper.contourPen.transparency.set(jetRptChart2DCoordinatepaper.contourPenTrans.get());
        jetRptChartPaper.contourPen.variabledDash.set(jetRptChart2DCoordinatepaper.contourPenVariabledDash.get());
        jetRptChartPaper.barWidth.set(jetRptChart2DCoordinatepaper.barWidth.get());
        // useDepth and varyColorByValues are forced to true whatever the source holds, and no
        // marker is copied for them.
        jetRptChartPaper.useDepth.set(true);
        jetRptChartPaper.varyColorByValues.set(true);
        // lineNodeStyle copies as is before the radar settings.
        jetRptChartPaper.lineNodeStyle.set(jetRptChart2DCoordinatepaper.lineNodeStyle.get());
        // Radar settings map FillRadar, FillTransparent, ShowRadarColumnName and RadarArrowStyle;
        // FillTransparent is reused for fillTransparent further down.
        jetRptChartPaper.radarIsFill.set(jetRptChart2DCoordinatepaper.FillRadar.get());
        jetRptChartPaper.radarFillTransparence.set(jetRptChart2DCoordinatepaper.FillTransparent.get());
        jetRptChartPaper.radarIsShowColumnName.set(jetRptChart2DCoordinatepaper.ShowRadarColumnName.get());
        jetRptChartPaper.radarArrowStyle.set(jetRptChart2DCoordinatepaper.RadarArrowStyle.get());
        // Stock colors come from upBarColor, downBarColor and StockLineColor.
        jetRptChartPaper.stockUpBarColor.set(jetRptChart2DCoordinatepaper.upBarColor.get());
        jetRptChartPaper.stockDownBarColor.set(jetRptChart2DCoordinatepaper.downBarColor.get());
        jetRptChartPaper.stockLineColor.set(jetRptChart2DCoordinatepaper.StockLineColor.get());
        // Gauge ranges are min/max pairs for normal, alert and error values, followed by one color
        // per range.
        jetRptChartPaper.gaugeNormalValueMin.set(jetRptChart2DCoordinatepaper.normalValueMin.get());
        jetRptChartPaper.gaugeNormalValueMax.set(jetRptChart2DCoordinatepaper.normalValueMax.get());
        jetRptChartPaper.gaugeAlertValueMin.set(jetRptChart2DCoordinatepaper.alertValueMin.get());
        jetRptChartPaper.gaugeAlertValueMax.set(jetRptChart2DCoordinatepaper.alertValueMax.get());
        jetRptChartPaper.gaugeErrorValueMin.set(jetRptChart2DCoordinatepaper.errorValueMin.get());
        jetRptChartPaper.gaugeErrorValueMax.set(jetRptChart2DCoordinatepaper.errorValueMax.get());
        jetRptChartPaper.gaugeNormalColor.set(jetRptChart2DCoordinatepaper.normalColor.get());
        jetRptChartPaper.gaugeAlertColor.set(jetRptChart2DCoordinatepaper.alertColor.get());
        jetRptChartPaper.gaugeErrorColor.set(jetRptChart2DCoordinatepaper.errorColor.get());
        // Dial start and stop angles, line and arrow styles and curve fill and style copy from the
        // startAngle, stopAngle and guage-prefixed fields.
        jetRptChartPaper.gaugeDialStartAngle.set(jetRptChart2DCoordinatepaper.startAngle.get());
        jetRptChartPaper.gaugeDialStopAngle.set(jetRptChart2DCoordinatepaper.stopAngle.get());
        jetRptChartPaper.gaugeDialLineStyle.set(jetRptChart2DCoordinatepaper.guageLineStyle.get());
        jetRptChartPaper.gaugeDialLineArrowStyle.set(jetRptChart2DCoordinatepaper.guageLineArrowStyle.get());
        jetRptChartPaper.gaugeDialCurveIsFill.set(jetRptChart2DCoordinatepaper.isFillGuageCurve.get());
        jetRptChartPaper.gaugeDialCurveStyle.set(jetRptChart2DCoordinatepaper.guageCurveStyle.get());
        // radiusRange is fixed at 70 and has no source field or marker.
        jetRptChartPaper.radiusRange.set(70);
        // Two threshold lines are copied, each with a show flag, value, color and fill flag; a
        // single thresholdLineStyle is copied for the paper.
        jetRptChartPaper.showThresholdLine.set(jetRptChart2DCoordinatepaper.showThreshold.get());
        jetRptChartPaper.thresholdValue.set(jetRptChart2DCoordinatepaper.thresholdValue.get());
        jetRptChartPaper.thresholdLineColor.set(jetRptChart2DCoordinatepaper.thresholdLineColor.get());
        jetRptChartPaper.fillThreshold.set(jetRptChart2DCoordinatepaper.isFillThreshold.get());
        jetRptChartPaper.showThresholdLine2.set(jetRptChart2DCoordinatepaper.showThreshold2.get());
        jetRptChartPaper.thresholdValue2.set(jetRptChart2DCoordinatepaper.thresholdValue2.get());
        jetRptChartPaper.thresholdLineColor2.set(jetRptChart2DCoordinatepaper.thresholdLineColor2.get());
        jetRptChartPaper.fillThreshold2.set(jetRptChart2DCoordinatepaper.isFillThreshold2.get());
        jetRptChartPaper.thresholdLineStyle.set(jetRptChart2DCoordinatepaper.thresholdLineStyle.get());
        jetRptChartPaper.fillTransparent.set(jetRptChart2DCoordinatepaper.FillTransparent.get());
        // The mean line show flag, color, node style and type follow.
        jetRptChartPaper.showMeanLine.set(jetRptChart2DCoordinatepaper.showMean.get());
        jetRptChartPaper.meanLineColor.set(jetRptChart2DCoordinatepaper.meanLineColor.get());
        jetRptChartPaper.meanLineNodeStyle.set(jetRptChart2DCoordinatepaper.meanLineNodeStyle.get());
        jetRptChartPaper.meanLineType.set(jetRptChart2DCoordinatepaper.meanLineType.get());
        // Value label type and positions are derived from labelvalue, labelposition and staticHint
        // by applyValueLabelSettings, with flag passed on as turnedOn.
        applyValueLabelSettings(jetRptChartPaper, jetRptChart2DCoordinatepaper,flag);
        // graphPosition stores an Integer: keepOldLayout true gives 1, false gives 0; no marker is
        // copied for it.
        jetRptChartPaper.graphPosition.set(jetRptChart2DCoordinatepaper.keepOldLayout.get() ? new Integer(1) : new Integer(0));
        // Bar depth, line thickness and the dial's outer-inner gap copy directly.
        jetRptChartPaper.barDepth.set(jetRptChart2DCoordinatepaper.barDepth.get());
        jetRptChartPaper.lineThickness.set(jetRptChart2DCoordinatepaper.linethickness.get());
        jetRptChartPaper.gaugeDialOuterInnerGap.set(jetRptChart2DCoordinatepaper.outerInnerGap.get());
        // Tick mark lengths and label gaps follow for X, Y and Y2; Y reads labelAxisGapY, not a Y1
        // field, and X word wrap comes from the paper's wordWrap.
        jetRptChartPaper.axisX.tickMarkLength.set(jetRptChart2DCoordinatepaper.tickMarkLengthX.get());
        jetRptChartPaper.axisX.labelAxisGap.set(jetRptChart2DCoordinatepaper.labelAxisGapX.get());
        jetRptChartPaper.axisX.labelTextStyle.wordWrap.set(jetRptChart2DCoordinatepaper.wordWrap.get());
        jetRptChartPaper.axisY.tickMarkLength.set(jetRptChart2DCoordinatepaper.tickMarkLengthY1.get());
        jetRptChartPaper.axisY.labelAxisGap.set(jetRptChart2DCoordinatepaper.labelAxisGapY.get());
        jetRptChartPaper.axisY2.tickMarkLength.set(jetRptChart2DCoordinatepaper.tickMarkLengthY2.get());
        jetRptChartPaper.axisY2.labelAxisGap.set(jetRptChart2DCoordinatepaper.labelAxisGapY2.get());
        // Automatic label font orientation is switched off for all three axes, with no source
        // value or marker behind it.
        jetRptChartPaper.axisX.labelFontAutomaticOrientation.set(false);
        jetRptChartPaper.axisY.labelFontAutomaticOrientation.set(false);
        jetRptChartPaper.axisY2.labelFontAutomaticOrientation.set(false);

        // Most values above get their marker here; the forced values, radiusRange, graphPosition,
        // the value label settings and the Y2 label spacing get none.
        jetRptChartPaper.x.setChangeByObject(jetRptChart2DCoordinatepaper.x.getChangeByObject());
        jetRptChartPaper.y.setChangeByObject(jetRptChart2DCoordinatepaper.y.getChangeByObject());
        jetRptChartPaper.height.setChangeByObject(jetRptChart2DCoordinatepaper.height.getChangeByObject());
        jetRptChartPaper.width.setChangeByObject(jetRptChart2DCoordinatepaper.width.getChangeByObject());
        jetRptChartPaper.background.left.setChangeByObject(jetRptChart2DCoordinatepaper.left.getChangeByObject());
        jetRptChartPaper.background.right.setChangeByObject(jetRptChart2DCoordinatepaper.right.getChangeByObject());
        jetRptChartPaper.background.top.setChangeByObject(jetRptChart2DCoordinatepaper.top.getChangeByObject());
        jetRptChartPaper.background.bottom.setChangeByObject(jetRptChart2DCoordinatepaper.bottom.getChangeByObject());
        jetRptChartPaper.background.borderStyle.setChangeByObject(jetRptChart2DCoordinatepaper.borderStyle.getChangeByObject());
        // Border pen and fill markers pair each member with the same source field that supplied
        // its value.
        jetRptChartPaper.background.borderPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.penColor.getChangeByObject());
        jetRptChartPaper.background.borderPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.endCaps.getChangeByObject());
        jetRptChartPaper.background.borderPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.lineJoint.getChangeByObject());
        jetRptChartPaper.background.borderPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.outlined.getChangeByObject());
        jetRptChartPaper.background.borderPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.penStyle.getChangeByObject());
        jetRptChartPaper.background.borderPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.penThickness.getChangeByObject());
        jetRptChartPaper.background.borderPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.borderTrans.getChangeByObject());
        jetRptChartPaper.background.borderPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.variabledDash.getChangeByObject());
        jetRptChartPaper.background.fillPattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.fillPattern.getChangeByObject());
        jetRptChartPaper.background.fillPattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.bgTrans.getChangeByObject());
        jetRptChartPaper.background.fillPattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.bgColor.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.startColor.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.gradX1.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.gradY1.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.endColor.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.gradX2.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.gradY2.getChangeByObject());
        jetRptChartPaper.background.fillPattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.gradientStyle.getChangeByObject());
        jetRptChartPaper.background.fillPattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.tBackColor.getChangeByObject());
        jetRptChartPaper.background.fillPattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.tForeColor.getChangeByObject());
        jetRptChartPaper.background.fillPattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.textureStyle.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageFile.setChangeByObject(jetRptChart2DCoordinatepaper.image.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageHeight.setChangeByObject(jetRptChart2DCoordinatepaper.imgHeight.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageLayout.setChangeByObject(jetRptChart2DCoordinatepaper.layout.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageWidth.setChangeByObject(jetRptChart2DCoordinatepaper.imgWidth.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageX.setChangeByObject(jetRptChart2DCoordinatepaper.imgX.getChangeByObject());
        jetRptChartPaper.background.fillPattern.imageY.setChangeByObject(jetRptChart2DCoordinatepaper.imgY.getChangeByObject());
        // Scale, shadow and painting-order markers come from xscale, yscale, isShadow and
        // reversePaintingOrder.
        jetRptChartPaper.scaleX.setChangeByObject(jetRptChart2DCoordinatepaper.xscale.getChangeByObject());
        jetRptChartPaper.scaleY.setChangeByObject(jetRptChart2DCoordinatepaper.yscale.getChangeByObject());
        jetRptChartPaper.shadowContents.setChangeByObject(jetRptChart2DCoordinatepaper.isShadow.getChangeByObject());
        jetRptChartPaper.reversePaintingOrder.setChangeByObject(jetRptChart2DCoordinatepaper.reversePaintingOrder.getChangeByObject());
        // The hint text markers always come from the hint fields, even when flag made the values
        // come from the Y1 axis label fields.
        jetRptChartPaper.hintTextStyle.pen.color.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenEndCaps.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenLineJoint.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenOutlined.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.style.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenStyle.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenTrans.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontPenVariabledDash.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.hintFillPattern.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.hintBgTrans.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.hintColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.hintStartColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.hintGradX1.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.hintGradY1.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.hintEndColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.hintGradX2.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.hintGradY2.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.hintGradientStyle.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.hintBackColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.hintForeColor.getChangeByObject());
        jetRptChartPaper.hintTextStyle.pattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.hintTextureStyle.getChangeByObject());
        jetRptChartPaper.hintTextStyle.fontName.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontName.getChangeByObject());
        jetRptChartPaper.hintTextStyle.fontSize.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontSize.getChangeByObject());
        jetRptChartPaper.hintTextStyle.fontStyle.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontStyle.getChangeByObject());
        jetRptChartPaper.hintTextStyle.rotation.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontRotation.getChangeByObject());
        jetRptChartPaper.hintTextStyle.shearing.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontShearing.getChangeByObject());
        jetRptChartPaper.hintTextStyle.strikethrough.setChangeByObject(jetRptChart2DCoordinatepaper.hintStrikeThrough.getChangeByObject());
        jetRptChartPaper.hintTextStyle.underline.setChangeByObject(jetRptChart2DCoordinatepaper.hintUnderline.getChangeByObject());
        jetRptChartPaper.hintTextStyle.specialEffect1.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontEffect1.getChangeByObject());
        jetRptChartPaper.hintTextStyle.specialEffect2.setChangeByObject(jetRptChart2DCoordinatepaper.hintFontEffect2.getChangeByObject());
        // The wall markers mirror the wall values, with the border color marker from y1PenColor.
        jetRptChartPaper.showWall.setChangeByObject(jetRptChart2DCoordinatepaper.showwall.getChangeByObject());
        jetRptChartPaper.wallProperties.borderPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.y1PenColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.xyFillPattern.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.xyBgTrans.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.xyBgColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.xyStartColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.xyGradX1.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.xyGradY1.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.xyEndColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.xyGradX2.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.xyGradY2.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.xyGradientStyle.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.xyBackColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.xyForeColor.getChangeByObject());
        jetRptChartPaper.wallProperties.fillPattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.xyTextureStyle.getChangeByObject());
        // Bound fill markers follow the wallBoundFill fields one to one.
        jetRptChartPaper.wallProperties.boundFillPattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillPattern.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillBgTrans.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillBgColor.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillStartColor.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillGradX1.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillGradY1.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillEndColor.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillGradX2.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillGradY2.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillGradientStyle.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillBackColor.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillForeColor.getChangeByObject());
        jetRptChartPaper.wallProperties.boundFillPattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.wallBoundFillTextureStyle.getChangeByObject());
        // Axis markers follow the same field pairs as the X, Y and Y2 value blocks.
        jetRptChartPaper.showAxisX.setChangeByObject(jetRptChart2DCoordinatepaper.showXAxis.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisXPenColor.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisXEndCaps.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisXLineJoint.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisXOutlined.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisXPenStyle.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.axisXPenThickness.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisXTrans.getChangeByObject());
        jetRptChartPaper.axisX.axisPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisXVariabledDash.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.xPenColor.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.xEndCaps.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.xLineJoint.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.xOutlined.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.xPenStyle.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.xPenThickness.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.gridXTrans.getChangeByObject());
        jetRptChartPaper.axisX.gridPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.xVariabledDash.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.tickXPenColor.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.tickXEndCaps.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.tickXLineJoint.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.tickXOutlined.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.tickXPenStyle.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.tickXPenThickness.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.tickXTrans.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.tickXVariabledDash.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenEndCaps.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenLineJoint.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenOutlined.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenStyle.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenTrans.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontPenVariabledDash.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFillPattern.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisXTrans.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisXColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisXStartColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.axisXGradX1.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.axisXGradY1.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisXEndColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.axisXGradX2.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.axisXGradY2.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisXGradientStyle.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisXBackColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisXForeColor.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.pattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisXTextureStyle.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.fontName.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontName.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.fontSize.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontSize.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.fontStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontStyle.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.rotation.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontRotation.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.shearing.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontShearing.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.strikethrough.setChangeByObject(jetRptChart2DCoordinatepaper.axisXStrikeThrough.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.underline.setChangeByObject(jetRptChart2DCoordinatepaper.axisXUnderline.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.specialEffect1.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontEffect1.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.specialEffect2.setChangeByObject(jetRptChart2DCoordinatepaper.axisXFontEffect2.getChangeByObject());
        // X axis display, spacing, placement, range and tick count markers mirror their values.
        jetRptChartPaper.axisX.showGrid.setChangeByObject(jetRptChart2DCoordinatepaper.showGridlineX.getChangeByObject());
        jetRptChartPaper.axisX.showTickMarkLabels.setChangeByObject(jetRptChart2DCoordinatepaper.showXTickLabels.getChangeByObject());
        jetRptChartPaper.axisX.tickMarkType.setChangeByObject(jetRptChart2DCoordinatepaper.tickTypeX.getChangeByObject());
        jetRptChartPaper.axisX.labelEveryNTickMarks.setChangeByObject(jetRptChart2DCoordinatepaper.labelEveryNTickMarksX.getChangeByObject());
        jetRptChartPaper.axisX.numOfLabels.setChangeByObject(jetRptChart2DCoordinatepaper.numOfXLabels.getChangeByObject());
        jetRptChartPaper.axisX.isBestEffort.setChangeByObject(jetRptChart2DCoordinatepaper.drawtickXbesteffort.getChangeByObject());
        jetRptChartPaper.axisX.placement.setChangeByObject(jetRptChart2DCoordinatepaper.axisXPlace.getChangeByObject());
        jetRptChartPaper.axisX.maxValue.setChangeByObject(jetRptChart2DCoordinatepaper.maxXValue.getChangeByObject());
        jetRptChartPaper.axisX.minValue.setChangeByObject(jetRptChart2DCoordinatepaper.minXValue.getChangeByObject());
        jetRptChartPaper.axisX.numOfTickMarks.setChangeByObject(jetRptChart2DCoordinatepaper.numOfTickMarksX.getChangeByObject());
        // The increment marker is read with getChangeByObject from the same property whose value
        // went through doubleValue.
        jetRptChartPaper.axisX.increment.setChangeByObject(jetRptChart2DCoordinatepaper.axisIncrementX.getChangeByObject());
        // Y axis markers come from the Y1 fields, matching the values.
        jetRptChartPaper.showAxisY.setChangeByObject(jetRptChart2DCoordinatepaper.showY1Axis.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1PenColor.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1EndCaps.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1LineJoint.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1Outlined.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1PenStyle.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1PenThickness.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1Trans.getChangeByObject());
        jetRptChartPaper.axisY.axisPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.y1PenColor.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.y1EndCaps.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.y1LineJoint.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.y1Outlined.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.y1PenStyle.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.y1PenThickness.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.gridY1Trans.getChangeByObject());
        jetRptChartPaper.axisY.gridPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.y1VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1PenColor.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1EndCaps.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1LineJoint.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1Outlined.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1PenStyle.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1PenThickness.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1Trans.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.tickY1VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenColor.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenEndCaps.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenLineJoint.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenOutlined.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenStyle.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenTrans.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontPenVariabledDash.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FillPattern.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1Trans.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1Color.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1StartColor.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1GradX1.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1GradY1.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1EndColor.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1GradX2.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1GradY2.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1GradientStyle.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1BackColor.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1ForeColor.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.pattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1TextureStyle.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.fontName.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontName.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.fontSize.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontSize.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.fontStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontStyle.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.rotation.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontRotation.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.shearing.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontShearing.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.strikethrough.setChangeByObject(jetRptChart2DCoordinatepaper.axisYStrikeThrough.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.underline.setChangeByObject(jetRptChart2DCoordinatepaper.axisYUnderline.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.specialEffect1.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontEffect1.getChangeByObject());
        jetRptChartPaper.axisY.labelTextStyle.specialEffect2.setChangeByObject(jetRptChart2DCoordinatepaper.axisY1FontEffect2.getChangeByObject());
        jetRptChartPaper.axisY.showGrid.setChangeByObject(jetRptChart2DCoordinatepaper.showGridlineY1.getChangeByObject());
        jetRptChartPaper.axisY.showTickMarkLabels.setChangeByObject(jetRptChart2DCoordinatepaper.showY1TickLabels.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkType.setChangeByObject(jetRptChart2DCoordinatepaper.tickTypeY1.getChangeByObject());
        jetRptChartPaper.axisY.isBestEffort.setChangeByObject(jetRptChart2DCoordinatepaper.drawtickYbesteffort.getChangeByObject());
        // The Y range markers come from maxValue and minValue, as the values did.
        jetRptChartPaper.axisY.maxValue.setChangeByObject(jetRptChart2DCoordinatepaper.maxValue.getChangeByObject());
        jetRptChartPaper.axisY.minValue.setChangeByObject(jetRptChart2DCoordinatepaper.minValue.getChangeByObject());
        jetRptChartPaper.axisY.numOfTickMarks.setChangeByObject(jetRptChart2DCoordinatepaper.numOfTickMarksY1.getChangeByObject());
        jetRptChartPaper.axisY.increment.setChangeByObject(jetRptChart2DCoordinatepaper.axisIncrementY1.getChangeByObject());
        jetRptChartPaper.axisY.labelStartValue.setChangeByObject(jetRptChart2DCoordinatepaper.startMinY1.getChangeByObject());
        jetRptChartPaper.axisY.useLabelStartValue.setChangeByObject(jetRptChart2DCoordinatepaper.useLabelSY1.getChangeByObject());
        // Y2 markers come from the Y2 fields in the same layout.
        jetRptChartPaper.showAxisY2.setChangeByObject(jetRptChart2DCoordinatepaper.showY2Axis.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2PenColor.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2EndCaps.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2LineJoint.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2Outlined.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2PenStyle.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2PenThickness.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2Trans.getChangeByObject());
        jetRptChartPaper.axisY2.axisPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.y2PenColor.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.y2EndCaps.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.y2LineJoint.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.y2Outlined.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.y2PenStyle.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.y2PenThickness.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.gridY2Trans.getChangeByObject());
        jetRptChartPaper.axisY2.gridPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.y2VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2PenColor.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2EndCaps.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2LineJoint.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2Outlined.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2PenStyle.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2PenThickness.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2Trans.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.tickY2VariabledDash.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenColor.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenEndCaps.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenLineJoint.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenOutlined.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.style.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenStyle.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenTrans.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontPenVariabledDash.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.type.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FillPattern.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2Trans.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.color.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2Color.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2StartColor.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartX.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2GradX1.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStartY.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2GradY1.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2EndColor.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndX.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2GradX2.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientEndY.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2GradY2.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.gradientStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2GradientStyle.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureBackColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2BackColor.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureForeColor.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2ForeColor.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.pattern.textureStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2TextureStyle.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.fontName.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontName.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.fontSize.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontSize.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.fontStyle.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontStyle.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.rotation.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontRotation.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.shearing.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontShearing.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.strikethrough.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2StrikeThrough.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.underline.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2Underline.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.specialEffect1.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontEffect1.getChangeByObject());
        jetRptChartPaper.axisY2.labelTextStyle.specialEffect2.setChangeByObject(jetRptChart2DCoordinatepaper.axisY2FontEffect2.getChangeByObject());
        jetRptChartPaper.axisY2.showGrid.setChangeByObject(jetRptChart2DCoordinatepaper.showGridlineY2.getChangeByObject());
        jetRptChartPaper.axisY2.showTickMarkLabels.setChangeByObject(jetRptChart2DCoordinatepaper.showY2TickLabels.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkType.setChangeByObject(jetRptChart2DCoordinatepaper.tickTypeY2.getChangeByObject());
        jetRptChartPaper.axisY2.isBestEffort.setChangeByObject(jetRptChart2DCoordinatepaper.drawtickY2besteffort.getChangeByObject());
        jetRptChartPaper.axisY2.maxValue.setChangeByObject(jetRptChart2DCoordinatepaper.maxY2Value.getChangeByObject());
        jetRptChartPaper.axisY2.minValue.setChangeByObject(jetRptChart2DCoordinatepaper.minY2Value.getChangeByObject());
        jetRptChartPaper.axisY2.numOfTickMarks.setChangeByObject(jetRptChart2DCoordinatepaper.numOfTickMarksY2.getChangeByObject());
        jetRptChartPaper.axisY2.increment.setChangeByObject(jetRptChart2DCoordinatepaper.axisIncrementY2.getChangeByObject());
        jetRptChartPaper.axisY2.labelStartValue.setChangeByObject(jetRptChart2DCoordinatepaper.startMinY2.getChangeByObject());
        jetRptChartPaper.axisY2.useLabelStartValue.setChangeByObject(jetRptChart2DCoordinatepaper.useLabelSY2.getChangeByObject());
        // Contour and contour pen markers follow.
        jetRptChartPaper.contour.setChangeByObject(jetRptChart2DCoordinatepaper.contour.getChangeByObject());
        jetRptChartPaper.contourPen.color.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenColor.getChangeByObject());
        jetRptChartPaper.contourPen.endCaps.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenEndCaps.getChangeByObject());
        jetRptChartPaper.contourPen.lineJoint.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenLineJoint.getChangeByObject());
        jetRptChartPaper.contourPen.outlined.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenOutlined.getChangeByObject());
        jetRptChartPaper.contourPen.style.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenStyle.getChangeByObject());
        jetRptChartPaper.contourPen.thickness.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenThickness.getChangeByObject());
        jetRptChartPaper.contourPen.transparency.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenTrans.getChangeByObject());
        jetRptChartPaper.contourPen.variabledDash.setChangeByObject(jetRptChart2DCoordinatepaper.contourPenVariabledDash.getChangeByObject());
        // Chart-type markers follow for bar width, line node style, radar, stock, gauge, threshold
        // and mean line values.
        jetRptChartPaper.barWidth.setChangeByObject(jetRptChart2DCoordinatepaper.barWidth.getChangeByObject());
        jetRptChartPaper.lineNodeStyle.setChangeByObject(jetRptChart2DCoordinatepaper.lineNodeStyle.getChangeByObject());
        jetRptChartPaper.radarIsFill.setChangeByObject(jetRptChart2DCoordinatepaper.FillRadar.getChangeByObject());
        jetRptChartPaper.radarFillTransparence.setChangeByObject(jetRptChart2DCoordinatepaper.FillTransparent.getChangeByObject());
        jetRptChartPaper.radarIsShowColumnName.setChangeByObject(jetRptChart2DCoordinatepaper.ShowRadarColumnName.getChangeByObject());
        jetRptChartPaper.radarArrowStyle.setChangeByObject(jetRptChart2DCoordinatepaper.RadarArrowStyle.getChangeByObject());
        jetRptChartPaper.stockUpBarColor.setChangeByObject(jetRptChart2DCoordinatepaper.upBarColor.getChangeByObject());
        jetRptChartPaper.stockDownBarColor.setChangeByObject(jetRptChart2DCoordinatepaper.downBarColor.getChangeByObject());
        jetRptChartPaper.stockLineColor.setChangeByObject(jetRptChart2DCoordinatepaper.StockLineColor.getChangeByObject());
        jetRptChartPaper.gaugeNormalValueMin.setChangeByObject(jetRptChart2DCoordinatepaper.normalValueMin.getChangeByObject());
        jetRptChartPaper.gaugeNormalValueMax.setChangeByObject(jetRptChart2DCoordinatepaper.normalValueMax.getChangeByObject());
        jetRptChartPaper.gaugeAlertValueMin.setChangeByObject(jetRptChart2DCoordinatepaper.alertValueMin.getChangeByObject());
        jetRptChartPaper.gaugeAlertValueMax.setChangeByObject(jetRptChart2DCoordinatepaper.alertValueMax.getChangeByObject());
        jetRptChartPaper.gaugeErrorValueMin.setChangeByObject(jetRptChart2DCoordinatepaper.errorValueMin.getChangeByObject());
        jetRptChartPaper.gaugeErrorValueMax.setChangeByObject(jetRptChart2DCoordinatepaper.errorValueMax.getChangeByObject());
        jetRptChartPaper.gaugeNormalColor.setChangeByObject(jetRptChart2DCoordinatepaper.normalColor.getChangeByObject());
        jetRptChartPaper.gaugeAlertColor.setChangeByObject(jetRptChart2DCoordinatepaper.alertColor.getChangeByObject());
        jetRptChartPaper.gaugeErrorColor.setChangeByObject(jetRptChart2DCoordinatepaper.errorColor.getChangeByObject());
        jetRptChartPaper.gaugeDialStartAngle.setChangeByObject(jetRptChart2DCoordinatepaper.startAngle.getChangeByObject());
        jetRptChartPaper.gaugeDialStopAngle.setChangeByObject(jetRptChart2DCoordinatepaper.stopAngle.getChangeByObject());
        jetRptChartPaper.gaugeDialLineStyle.setChangeByObject(jetRptChart2DCoordinatepaper.guageLineStyle.getChangeByObject());
        jetRptChartPaper.gaugeDialLineArrowStyle.setChangeByObject(jetRptChart2DCoordinatepaper.guageLineArrowStyle.getChangeByObject());
        jetRptChartPaper.gaugeDialCurveIsFill.setChangeByObject(jetRptChart2DCoordinatepaper.isFillGuageCurve.getChangeByObject());
        jetRptChartPaper.gaugeDialCurveStyle.setChangeByObject(jetRptChart2DCoordinatepaper.guageCurveStyle.getChangeByObject());
        jetRptChartPaper.showThresholdLine.setChangeByObject(jetRptChart2DCoordinatepaper.showThreshold.getChangeByObject());
        jetRptChartPaper.thresholdValue.setChangeByObject(jetRptChart2DCoordinatepaper.thresholdValue.getChangeByObject());
        jetRptChartPaper.thresholdLineColor.setChangeByObject(jetRptChart2DCoordinatepaper.thresholdLineColor.getChangeByObject());
        jetRptChartPaper.fillThreshold.setChangeByObject(jetRptChart2DCoordinatepaper.isFillThreshold.getChangeByObject());
        jetRptChartPaper.showThresholdLine2.setChangeByObject(jetRptChart2DCoordinatepaper.showThreshold2.getChangeByObject());
        jetRptChartPaper.thresholdValue2.setChangeByObject(jetRptChart2DCoordinatepaper.thresholdValue2.getChangeByObject());
        jetRptChartPaper.thresholdLineColor2.setChangeByObject(jetRptChart2DCoordinatepaper.thresholdLineColor2.getChangeByObject());
        jetRptChartPaper.fillThreshold2.setChangeByObject(jetRptChart2DCoordinatepaper.isFillThreshold2.getChangeByObject());
        jetRptChartPaper.thresholdLineStyle.setChangeByObject(jetRptChart2DCoordinatepaper.thresholdLineStyle.getChangeByObject());
        jetRptChartPaper.fillTransparent.setChangeByObject(jetRptChart2DCoordinatepaper.FillTransparent.getChangeByObject());
        jetRptChartPaper.showMeanLine.setChangeByObject(jetRptChart2DCoordinatepaper.showMean.getChangeByObject());
        jetRptChartPaper.meanLineColor.setChangeByObject(jetRptChart2DCoordinatepaper.meanLineColor.getChangeByObject());
        jetRptChartPaper.meanLineNodeStyle.setChangeByObject(jetRptChart2DCoordinatepaper.meanLineNodeStyle.getChangeByObject());
        jetRptChartPaper.meanLineType.setChangeByObject(jetRptChart2DCoordinatepaper.meanLineType.getChangeByObject());
        // Bar depth, line thickness and dial gap markers follow.
        jetRptChartPaper.barDepth.setChangeByObject(jetRptChart2DCoordinatepaper.barDepth.getChangeByObject());
        jetRptChartPaper.lineThickness.setChangeByObject(jetRptChart2DCoordinatepaper.linethickness.getChangeByObject());
        jetRptChartPaper.gaugeDialOuterInnerGap.setChangeByObject(jetRptChart2DCoordinatepaper.outerInnerGap.getChangeByObject());
        // The last markers cover tick lengths, label gaps and word wrap, ending the marker run.
        jetRptChartPaper.axisX.tickMarkLength.setChangeByObject(jetRptChart2DCoordinatepaper.tickMarkLengthX.getChangeByObject());
        jetRptChartPaper.axisX.labelAxisGap.setChangeByObject(jetRptChart2DCoordinatepaper.labelAxisGapX.getChangeByObject());
        jetRptChartPaper.axisX.labelTextStyle.wordWrap.setChangeByObject(jetRptChart2DCoordinatepaper.wordWrap.getChangeByObject());
        jetRptChartPaper.axisY.tickMarkLength.setChangeByObject(jetRptChart2DCoordinatepaper.tickMarkLengthY1.getChangeByObject());
        jetRptChartPaper.axisY.labelAxisGap.setChangeByObject(jetRptChart2DCoordinatepaper.labelAxisGapY.getChangeByObject());
        jetRptChartPaper.axisY2.tickMarkLength.setChangeByObject(jetRptChart2DCoordinatepaper.tickMarkLengthY2.getChangeByObject());
        jetRptChartPaper.axisY2.labelAxisGap.setChangeByObject(jetRptChart2DCoordinatepaper.labelAxisGapY2.getChangeByObject());
    }


	/**
	 * Copies the settings of a coordinate paper onto a chart paper (background, hint text,
	 * walls, floor, axes, contour, thresholds and rotation) and then copies the change
	 * markers of the same values. When useAxisYStyle is set, the hint text takes the
	 * Y axis label style and contour is switched off.
	 */
	private static void fill3DPaper(JetRptChartPaper paper, JetRptChartCoordinatepaper coordinatepaper, boolean useAxisYStyle) {
		if (coordinatepaper == null)
			return;
		// Placement and background copy as in the 2D filler, from the same flat pen and fill
		// fields.
		paper.x.set(coordinatepaper.x.get());
		paper.y.set(coordinatepaper.y.get());
		paper.height.set(coordinatepaper.height.get());
		paper.width.set(coordinatepaper.width.get());
		paper.background.left.set(coordinatepaper.left.get());
		paper.background.right.set(coordinatepaper.right.get());
		paper.background.top.set(coordinatepaper.top.get());
		paper.background.bottom.set(coordinatepaper.bottom.get());
		paper.background.borderStyle.set(coordinatepaper.borderStyle.get());
		// Border pen fields map penColor through variabledDash, with borderTrans as the pen
		// transparency.
		paper.background.borderPen.color.set(coordinatepaper.penColor.get());
		paper.background.borderPen.endCaps.set(coordinatepaper.endCaps.get());
		paper.background.borderPen.lineJoint.set(coordinatepaper.lineJoint.get());
		paper.background.borderPen.outlined.set(coordinatepaper.outlined.get());
		paper.background.borderPen.style.set(coordinatepaper.penStyle.get());
		paper.background.borderPen.thickness.set(coordinatepaper.penThickness.get());
		paper.background.borderPen.transparency.set(coordinatepaper.borderTrans.get());
		paper.background.borderPen.variabledDash.set(coordinatepaper.variabledDash.get());
		// Fill fields map fillPattern, bgTrans and bgColor, then gradient, texture and image
		// values.
		paper.background.fillPattern.type.set(coordinatepaper.fillPattern.get());
		paper.background.fillPattern.transparency.set(coordinatepaper.bgTrans.get());
		paper.background.fillPattern.color.set(coordinatepaper.bgColor.get());
		paper.background.fillPattern.gradientStartColor.set(coordinatepaper.startColor.get());
		paper.background.fillPattern.gradientStartX.set(coordinatepaper.gradX1.get());
		paper.background.fillPattern.gradientStartY.set(coordinatepaper.gradY1.get());
		paper.background.fillPattern.gradientEndColor.set(coordinatepaper.endColor.get());
		paper.background.fillPattern.gradientEndX.set(coordinatepaper.gradX2.get());
		paper.background.fillPattern.gradientEndY.set(coordinatepaper.gradY2.get());
		paper.background.fillPattern.gradientStyle.set(coordinatepaper.gradientStyle.get());
		paper.background.fillPattern.textureBackColor.set(coordinatepaper.tBackColor.get());
		paper.background.fillPattern.textureForeColor.set(coordinatepaper.tForeColor.get());
		paper.background.fillPattern.textureStyle.set(coordinatepaper.textureStyle.get());
		paper.background.fillPattern.imageFile.set(coordinatepaper.image.get());
		paper.background.fillPattern.imageHeight.set(coordinatepaper.imgHeight.get());
		paper.background.fillPattern.imageLayout.set(coordinatepaper.layout.get());
		paper.background.fillPattern.imageWidth.set(coordinatepaper.imgWidth.get());
		paper.background.fillPattern.imageX.set(coordinatepaper.imgX.get());
		paper.background.fillPattern.imageY.set(coordinatepaper.imgY.get());
		// Each 3D scale is multiplied by 9 and divided by 8: a stored 80 becomes 90 and 160
		// becomes 180.
		paper.scaleX.set(coordinatepaper.xscale.get() * 9 / 8);
		paper.scaleY.set(coordinatepaper.yscale.get() * 9 / 8);
		paper.scaleZ.set(coordinatepaper.zscale.get() * 9 / 8);
		// angleX and angleY are set here and again after the rotation matrix, both times from
		// xangle and yangle; only the later block sets angleZ.
		paper.angleX.set(coordinatepaper.xangle.get());
		paper.angleY.set(coordinatepaper.yangle.get());
		// perspective copies directly and gets a marker below.
		paper.perspective.set(coordinatepaper.perspective.get());
		// Hint
		if (!useAxisYStyle) {
			// Without useAxisYStyle, the hint text takes the paper's own hint pen, fill, font and
			// effect fields.
			paper.hintTextStyle.pen.color.set(coordinatepaper.hintFontPenColor.get());
			paper.hintTextStyle.pen.endCaps.set(coordinatepaper.hintFontPenEndCaps.get());
			paper.hintTextStyle.pen.lineJoint.set(coordinatepaper.hintFontPenLineJoint.get());
			paper.hintTextStyle.pen.outlined.set(coordinatepaper.hintFontPenOutlined.get());
			paper.hintTextStyle.pen.style.set(coordinatepaper.hintFontPenStyle.get());
			paper.hintTextStyle.pen.transparency.set(coordinatepaper.hintFontPenTrans.get());
			paper.hintTextStyle.pen.variabledDash.set(coordinatepaper.hintFontPenVariabledDash.get());
			paper.hintTextStyle.pattern.type.set(coordinatepaper.hintFillPattern.get());
			paper.hintTextStyle.pattern.transparency.set(coordinatepaper.hintBgTrans.get());
			paper.hintTextStyle.pattern.color.set(coordinatepaper.hintColor.get());
			paper.hintTextStyle.pattern.gradientStartColor.set(coordinatepaper.hintStartColor.get());
			paper.hintTextStyle.pattern.gradientStartX.set(coordinatepaper.hintGradX1.get());
			paper.hintTextStyle.pattern.gradientStartY.set(coordinatepaper.hintGradY1.get());
			paper.hintTextStyle.pattern.gradientEndColor.set(coordinatepaper.hintEndColor.get());
			paper.hintTextStyle.pattern.gradientEndX.set(coordinatepaper.hintGradX2.get());
			paper.hintTextStyle.pattern.gradientEndY.set(coordinatepaper.hintGradY2.get());
			paper.hintTextStyle.pattern.gradientStyle.set(coordinatepaper.hintGradientStyle.get());
			paper.hintTextStyle.pattern.textureBackColor.set(coordinatepaper.hintBackColor.get());
			paper.hintTextStyle.pattern.textureForeColor.set(coordinatepaper.hintForeColor.get());
			paper.hintTextStyle.pattern.textureStyle.set(coordinatepaper.hintTextureStyle.get());
			paper.hintTextStyle.fontName.set(coordinatepaper.hintFontName.get());
			paper.hintTextStyle.fontSize.set(coordinatepaper.hintFontSize.get());
			paper.hintTextStyle.fontStyle.set(coordinatepaper.hintFontStyle.get());
			paper.hintTextStyle.rotation.set(coordinatepaper.hintFontRotation.get());
			paper.hintTextStyle.shearing.set(coordinatepaper.hintFontShearing.get());
			paper.hintTextStyle.strikethrough.set(coordinatepaper.hintStrikeThrough.get());
			paper.hintTextStyle.underline.set(coordinatepaper.hintUnderline.get());
			paper.hintTextStyle.specialEffect1.set(coordinatepaper.hintFontEffect1.get());
			paper.hintTextStyle.specialEffect2.set(coordinatepaper.hintFontEffect2.get());
		} else {
			// With useAxisYStyle, the hint uses the same axisY fields that later fill
			// axisY.labelTextStyle, so both styles end up with identical values.
			paper.hintTextStyle.pen.color.set(coordinatepaper.axisYFontPenColor.get());
			paper.hintTextStyle.pen.endCaps.set(coordinatepaper.axisYFontPenEndCaps.get());
			paper.hintTextStyle.pen.lineJoint.set(coordinatepaper.axisYFontPenLineJoint.get());
			paper.hintTextStyle.pen.outlined.set(coordinatepaper.axisYFontPenOutlined.get());
			paper.hintTextStyle.pen.style.set(coordinatepaper.axisYFontPenStyle.get());
			paper.hintTextStyle.pen.transparency.set(coordinatepaper.axisYFontPenTrans.get());
			paper.hintTextStyle.pen.variabledDash.set(coordinatepaper.axisYFontPenVariabledDash.get());
			paper.hintTextStyle.pattern.type.set(coordinatepaper.axisYFillPattern.get());
			paper.hintTextStyle.pattern.transparency.set(coordinatepaper.axisYBgTrans.get());
			paper.hintTextStyle.pattern.color.set(coordinatepaper.axisYColor.get());
			paper.hintTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisYStartColor.get());
			paper.hintTextStyle.pattern.gradientStartX.set(coordinatepaper.axisYGradX1.get());
			paper.hintTextStyle.pattern.gradientStartY.set(coordinatepaper.axisYGradY1.get());
			paper.hintTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisYEndColor.get());
			paper.hintTextStyle.pattern.gradientEndX.set(coordinatepaper.axisYGradX2.get());
			paper.hintTextStyle.pattern.gradientEndY.set(coordinatepaper.axisYGradY2.get());
			paper.hintTextStyle.pattern.gradientStyle.set(coordinatepaper.axisYGradientStyle.get());
			paper.hintTextStyle.pattern.textureBackColor.set(coordinatepaper.axisYBackColor.get());
			paper.hintTextStyle.pattern.textureForeColor.set(coordinatepaper.axisYForeColor.get());
			paper.hintTextStyle.pattern.textureStyle.set(coordinatepaper.axisYTextureStyle.get());
			paper.hintTextStyle.fontName.set(coordinatepaper.axisYFontName.get());
			paper.hintTextStyle.fontSize.set(coordinatepaper.axisYFontSize.get());
			paper.hintTextStyle.fontStyle.set(coordinatepaper.axisYFontStyle.get());
			paper.hintTextStyle.rotation.set(coordinatepaper.axisYFontRotation.get());
			paper.hintTextStyle.shearing.set(coordinatepaper.axisYFontShearing.get());
			paper.hintTextStyle.strikethrough.set(coordinatepaper.axisYStrikeThrough.get());
			paper.hintTextStyle.underline.set(coordinatepaper.axisYUnderline.get());
			paper.hintTextStyle.specialEffect1.set(coordinatepaper.axisYFontEffect1.get());
			paper.hintTextStyle.specialEffect2.set(coordinatepaper.axisYFontEffect2.get());

		}
		// X, Y, Z 墙
		paper.showWall.set(coordinatepaper.showwall.get());
		// The wall border color comes from yPenColor, which is also the Y grid pen color below,
		// and the fill from the xy fields.
		paper.wallProperties.borderPen.color.set(coordinatepaper.yPenColor.get());
		paper.wallProperties.fillPattern.type.set(coordinatepaper.xyFillPattern.get());
		paper.wallProperties.fillPattern.transparency.set(coordinatepaper.xyBgTrans.get());
		paper.wallProperties.fillPattern.color.set(coordinatepaper.xyBgColor.get());
		paper.wallProperties.fillPattern.gradientStartColor.set(coordinatepaper.xyStartColor.get());
		paper.wallProperties.fillPattern.gradientStartX.set(coordinatepaper.xyGradX1.get());
		paper.wallProperties.fillPattern.gradientStartY.set(coordinatepaper.xyGradY1.get());
		paper.wallProperties.fillPattern.gradientEndColor.set(coordinatepaper.xyEndColor.get());
		paper.wallProperties.fillPattern.gradientEndX.set(coordinatepaper.xyGradX2.get());
		paper.wallProperties.fillPattern.gradientEndY.set(coordinatepaper.xyGradY2.get());
		paper.wallProperties.fillPattern.gradientStyle.set(coordinatepaper.xyGradientStyle.get());
		paper.wallProperties.fillPattern.textureBackColor.set(coordinatepaper.xyBackColor.get());
		paper.wallProperties.fillPattern.textureForeColor.set(coordinatepaper.xyForeColor.get());
		paper.wallProperties.fillPattern.textureStyle.set(coordinatepaper.xyTextureStyle.get());

		// boundFillPattern mirrors the wallBoundFill group.
		paper.wallProperties.boundFillPattern.type.set(coordinatepaper.wallBoundFillPattern.get());
		paper.wallProperties.boundFillPattern.transparency.set(coordinatepaper.wallBoundFillBgTrans.get());
		paper.wallProperties.boundFillPattern.color.set(coordinatepaper.wallBoundFillBgColor.get());
		paper.wallProperties.boundFillPattern.gradientStartColor.set(coordinatepaper.wallBoundFillStartColor.get());
		paper.wallProperties.boundFillPattern.gradientStartX.set(coordinatepaper.wallBoundFillGradX1.get());
		paper.wallProperties.boundFillPattern.gradientStartY.set(coordinatepaper.wallBoundFillGradY1.get());
		paper.wallProperties.boundFillPattern.gradientEndColor.set(coordinatepaper.wallBoundFillEndColor.get());
		paper.wallProperties.boundFillPattern.gradientEndX.set(coordinatepaper.wallBoundFillGradX2.get());
		paper.wallProperties.boundFillPattern.gradientEndY.set(coordinatepaper.wallBoundFillGradY2.get());
		paper.wallProperties.boundFillPattern.gradientStyle.set(coordinatepaper.wallBoundFillGradientStyle.get());
		paper.wallProperties.boundFillPattern.textureBackColor.set(coordinatepaper.wallBoundFillBackColor.get());
		paper.wallProperties.boundFillPattern.textureForeColor.set(coordinatepaper.wallBoundFillForeColor.get());
		paper.wallProperties.boundFillPattern.textureStyle.set(coordinatepaper.wallBoundFillTextureStyle.get());

		// 地板
		paper.showFloor.set(coordinatepaper.showwall.get());
		// The floor show flag above reuses showwall and its border color reuses yPenColor; only
		// the fill comes from floor-specific fields.
		paper.floorProperties.borderPen.color.set(coordinatepaper.yPenColor.get());
		// Floor fill type, transparency, color, gradient and texture come from the floor-prefixed
		// fields.
		paper.floorProperties.fillPattern.type.set(coordinatepaper.floorFillPattern.get());
		paper.floorProperties.fillPattern.transparency.set(coordinatepaper.floorBgTrans.get());
		paper.floorProperties.fillPattern.color.set(coordinatepaper.floorBgColor.get());
		paper.floorProperties.fillPattern.gradientStartColor.set(coordinatepaper.floorStartColor.get());
		paper.floorProperties.fillPattern.gradientStartX.set(coordinatepaper.floorGradX1.get());
		paper.floorProperties.fillPattern.gradientStartY.set(coordinatepaper.floorGradY1.get());
		paper.floorProperties.fillPattern.gradientEndColor.set(coordinatepaper.floorEndColor.get());
		paper.floorProperties.fillPattern.gradientEndX.set(coordinatepaper.floorGradX2.get());
		paper.floorProperties.fillPattern.gradientEndY.set(coordinatepaper.floorGradY2.get());
		paper.floorProperties.fillPattern.gradientStyle.set(coordinatepaper.floorGradientStyle.get());
		paper.floorProperties.fillPattern.textureBackColor.set(coordinatepaper.floorBackColor.get());
		paper.floorProperties.fillPattern.textureForeColor.set(coordinatepaper.floorForeColor.get());
		paper.floorProperties.fillPattern.textureStyle.set(coordinatepaper.floorTextureStyle.get());
		// The X axis follows the 2D layout, except that no range, increment or placement is copied
		// for X here.
		paper.showAxisX.set(coordinatepaper.showXAxis.get());
		paper.axisX.axisPen.color.set(coordinatepaper.axisXPenColor.get());
		paper.axisX.axisPen.endCaps.set(coordinatepaper.axisXEndCaps.get());
		paper.axisX.axisPen.lineJoint.set(coordinatepaper.axisXLineJoint.get());
		paper.axisX.axisPen.outlined.set(coordinatepaper.axisXOutlined.get());
		paper.axisX.axisPen.style.set(coordinatepaper.axisXPenStyle.get());
		paper.axisX.axisPen.thickness.set(coordinatepaper.axisXPenThickness.get());
		paper.axisX.axisPen.transparency.set(coordinatepaper.axisXTrans.get());
		paper.axisX.axisPen.variabledDash.set(coordinatepaper.axisXVariabledDash.get());
		// The X grid pen uses the x prefix and gridXTrans.
		paper.axisX.gridPen.color.set(coordinatepaper.xPenColor.get());
		paper.axisX.gridPen.endCaps.set(coordinatepaper.xEndCaps.get());
		paper.axisX.gridPen.lineJoint.set(coordinatepaper.xLineJoint.get());
		paper.axisX.gridPen.outlined.set(coordinatepaper.xOutlined.get());
		paper.axisX.gridPen.style.set(coordinatepaper.xPenStyle.get());
		paper.axisX.gridPen.thickness.set(coordinatepaper.xPenThickness.get());
		paper.axisX.gridPen.transparency.set(coordinatepaper.gridXTrans.get());
		paper.axisX.gridPen.variabledDash.set(coordinatepaper.xVariabledDash.get());
		// Tick mark pen fields use the tickX prefix.
		paper.axisX.tickMarkPen.color.set(coordinatepaper.tickXPenColor.get());
		paper.axisX.tickMarkPen.endCaps.set(coordinatepaper.tickXEndCaps.get());
		paper.axisX.tickMarkPen.lineJoint.set(coordinatepaper.tickXLineJoint.get());
		paper.axisX.tickMarkPen.outlined.set(coordinatepaper.tickXOutlined.get());
		paper.axisX.tickMarkPen.style.set(coordinatepaper.tickXPenStyle.get());
		paper.axisX.tickMarkPen.thickness.set(coordinatepaper.tickXPenThickness.get());
		paper.axisX.tickMarkPen.transparency.set(coordinatepaper.tickXTrans.get());
		paper.axisX.tickMarkPen.variabledDash.set(coordinatepaper.tickXVariabledDash.get());
		// The X label style comes from the axisXFont and axisX fill fields.
		paper.axisX.labelTextStyle.pen.color.set(coordinatepaper.axisXFontPenColor.get());
		paper.axisX.labelTextStyle.pen.endCaps.set(coordinatepaper.axisXFontPenEndCaps.get());
		paper.axisX.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisXFontPenLineJoint.get());
		paper.axisX.labelTextStyle.pen.outlined.set(coordinatepaper.axisXFontPenOutlined.get());
		paper.axisX.labelTextStyle.pen.style.set(coordinatepaper.axisXFontPenStyle.get());
		paper.axisX.labelTextStyle.pen.transparency.set(coordinatepaper.axisXFontPenTrans.get());
		paper.axisX.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisXFontPenVariabledDash.get());
		paper.axisX.labelTextStyle.pattern.type.set(coordinatepaper.axisXFillPattern.get());
		paper.axisX.labelTextStyle.pattern.transparency.set(coordinatepaper.axisXTrans.get());
		paper.axisX.labelTextStyle.pattern.color.set(coordinatepaper.axisXColor.get());
		paper.axisX.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisXStartColor.get());
		paper.axisX.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisXGradX1.get());
		paper.axisX.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisXGradY1.get());
		paper.axisX.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisXEndColor.get());
		paper.axisX.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisXGradX2.get());
		paper.axisX.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisXGradY2.get());
		paper.axisX.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisXGradientStyle.get());
		paper.axisX.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisXBackColor.get());
		paper.axisX.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisXForeColor.get());
		paper.axisX.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisXTextureStyle.get());
		paper.axisX.labelTextStyle.fontName.set(coordinatepaper.axisXFontName.get());
		paper.axisX.labelTextStyle.fontSize.set(coordinatepaper.axisXFontSize.get());
		paper.axisX.labelTextStyle.fontStyle.set(coordinatepaper.axisXFontStyle.get());
		paper.axisX.labelTextStyle.rotation.set(coordinatepaper.axisXFontRotation.get());
		paper.axisX.labelTextStyle.shearing.set(coordinatepaper.axisXFontShearing.get());
		paper.axisX.labelTextStyle.strikethrough.set(coordinatepaper.axisXStrikeThrough.get());
		paper.axisX.labelTextStyle.underline.set(coordinatepaper.axisXUnderline.get());
		paper.axisX.labelTextStyle.specialEffect1.set(coordinatepaper.axisXFontEffect1.get());
		paper.axisX.labelTextStyle.specialEffect2.set(coordinatepaper.axisXFontEffect2.get());

		// X grid, tick labels, tick type, label spacing, label count and best-effort drawing
		// follow.
		paper.axisX.showGrid.set(coordinatepaper.showGridlineX.get());
		paper.axisX.showTickMarkLabels.set(coordinatepaper.showXTickLabels.get());
		paper.axisX.tickMarkType.set(coordinatepaper.tickTypeX.get());
		paper.axisX.labelEveryNTickMarks.set(coordinatepaper.labelEveryNTickMarksX.get());
		paper.axisX.numOfLabels.set(coordinatepaper.numOfXLabels.get());
		paper.axisX.isBestEffort.set(coordinatepaper.drawtickXbesteffort.get());
		// The 3D Y axis uses unsuffixed Y fields rather than Y1 ones.
		paper.showAxisY.set(coordinatepaper.showYAxis.get());
		paper.axisY.axisPen.color.set(coordinatepaper.axisYPenColor.get());
		paper.axisY.axisPen.endCaps.set(coordinatepaper.axisYEndCaps.get());
		paper.axisY.axisPen.lineJoint.set(coordinatepaper.axisYLineJoint.get());
		paper.axisY.axisPen.outlined.set(coordinatepaper.axisYOutlined.get());
		paper.axisY.axisPen.style.set(coordinatepaper.axisYPenStyle.get());
		paper.axisY.axisPen.thickness.set(coordinatepaper.axisYPenThickness.get());
		paper.axisY.axisPen.transparency.set(coordinatepaper.axisYTrans.get());
		paper.axisY.axisPen.variabledDash.set(coordinatepaper.axisYVariabledDash.get());
		// The Y grid pen uses the y prefix and gridYTrans.
		paper.axisY.gridPen.color.set(coordinatepaper.yPenColor.get());
		paper.axisY.gridPen.endCaps.set(coordinatepaper.yEndCaps.get());
		paper.axisY.gridPen.lineJoint.set(coordinatepaper.yLineJoint.get());
		paper.axisY.gridPen.outlined.set(coordinatepaper.yOutlined.get());
		paper.axisY.gridPen.style.set(coordinatepaper.yPenStyle.get());
		paper.axisY.gridPen.thickness.set(coordinatepaper.yPenThickness.get());
		paper.axisY.gridPen.transparency.set(coordinatepaper.gridYTrans.get());
		paper.axisY.gridPen.variabledDash.set(coordinatepaper.yVariabledDash.get());
		paper.axisY.tickMarkPen.color.set(coordinatepaper.tickYPenColor.get());
		paper.axisY.tickMarkPen.endCaps.set(coordinatepaper.tickYEndCaps.get());
		paper.axisY.tickMarkPen.lineJoint.set(coordinatepaper.tickYLineJoint.get());
		paper.axisY.tickMarkPen.outlined.set(coordinatepaper.tickYOutlined.get());
		paper.axisY.tickMarkPen.style.set(coordinatepaper.tickYPenStyle.get());
		paper.axisY.tickMarkPen.thickness.set(coordinatepaper.tickYPenThickness.get());
		paper.axisY.tickMarkPen.transparency.set(coordinatepaper.tickYTrans.get());
		paper.axisY.tickMarkPen.variabledDash.set(coordinatepaper.tickYVariabledDash.get());
		// Y label style comes from axisYFont and axisY fill fields, the same fields used for the
		// hint when useAxisYStyle is set.
		paper.axisY.labelTextStyle.pen.color.set(coordinatepaper.axisYFontPenColor.get());
		paper.axisY.labelTextStyle.pen.endCaps.set(coordinatepaper.axisYFontPenEndCaps.get());
		paper.axisY.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisYFontPenLineJoint.get());
		paper.axisY.labelTextStyle.pen.outlined.set(coordinatepaper.axisYFontPenOutlined.get());
		paper.axisY.labelTextStyle.pen.style.set(coordinatepaper.axisYFontPenStyle.get());
		paper.axisY.labelTextStyle.pen.transparency.set(coordinatepaper.axisYFontPenTrans.get());
		paper.axisY.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisYFontPenVariabledDash.get());
		paper.axisY.labelTextStyle.pattern.type.set(coordinatepaper.axisYFillPattern.get());
		paper.axisY.labelTextStyle.pattern.transparency.set(coordinatepaper.axisYTrans.get());
		paper.axisY.labelTextStyle.pattern.color.set(coordinatepaper.axisYColor.get());
		paper.axisY.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisYStartColor.get());
		paper.axisY.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisYGradX1.get());
		paper.axisY.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisYGradY1.get());
		paper.axisY.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisYEndColor.get());
		paper.axisY.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisYGradX2.get());
		paper.axisY.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisYGradY2.get());
		paper.axisY.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisYGradientStyle.get());
		paper.axisY.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisYBackColor.get());
		paper.axisY.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisYForeColor.get());
		paper.axisY.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisYTextureStyle.get());
		paper.axisY.labelTextStyle.fontName.set(coordinatepaper.axisYFontName.get());
		paper.axisY.labelTextStyle.fontSize.set(coordinatepaper.axisYFontSize.get());
		paper.axisY.labelTextStyle.fontStyle.set(coordinatepaper.axisYFontStyle.get());
		paper.axisY.labelTextStyle.rotation.set(coordinatepaper.axisYFontRotation.get());
		paper.axisY.labelTextStyle.shearing.set(coordinatepaper.axisYFontShearing.get());
		paper.axisY.labelTextStyle.strikethrough.set(coordinatepaper.axisYStrikeThrough.get());
		paper.axisY.labelTextStyle.underline.set(coordinatepaper.axisYUnderline.get());
		paper.axisY.labelTextStyle.specialEffect1.set(coordinatepaper.axisYFontEffect1.get());
		paper.axisY.labelTextStyle.specialEffect2.set(coordinatepaper.axisYFontEffect2.get());

		// Y gets grid, tick labels, tick type and best-effort drawing but no label spacing or
		// label count.
		paper.axisY.showGrid.set(coordinatepaper.showGridlineY.get());
		paper.axisY.showTickMarkLabels.set(coordinatepaper.showYTickLabels.get());
		paper.axisY.tickMarkType.set(coordinatepaper.tickTypeY.get());
		paper.axisY.isBestEffort.set(coordinatepaper.drawtickYbesteffort.get());
		// The Y range comes from maxValue and minValue; numOfTick gives the tick count and
		// axisIncrement the increment, read as a double.
		paper.axisY.maxValue.set(coordinatepaper.maxValue.get());
		paper.axisY.minValue.set(coordinatepaper.minValue.get());
		paper.axisY.numOfTickMarks.set(coordinatepaper.numOfTick.get());
		paper.axisY.increment.set(coordinatepaper.axisIncrement.doubleValue());
		// The Z axis follows the X layout: pens, label style, grid, tick labels, tick type, label
		// spacing and best-effort flag, without range or increment.
		paper.showAxisZ.set(coordinatepaper.showZAxis.get());
		paper.axisZ.axisPen.color.set(coordinatepaper.axisZPenColor.get());
		paper.axisZ.axisPen.endCaps.set(coordinatepaper.axisZEndCaps.get());
		paper.axisZ.axisPen.lineJoint.set(coordinatepaper.axisZLineJoint.get());
		paper.axisZ.axisPen.outlined.set(coordinatepaper.axisZOutlined.get());
		paper.axisZ.axisPen.style.set(coordinatepaper.axisZPenStyle.get());
		paper.axisZ.axisPen.thickness.set(coordinatepaper.axisZPenThickness.get());
		paper.axisZ.axisPen.transparency.set(coordinatepaper.axisZTrans.get());
		paper.axisZ.axisPen.variabledDash.set(coordinatepaper.axisZVariabledDash.get());
		// The Z grid pen uses the z prefix and gridZTrans.
		paper.axisZ.gridPen.color.set(coordinatepaper.zPenColor.get());
		paper.axisZ.gridPen.endCaps.set(coordinatepaper.zEndCaps.get());
		paper.axisZ.gridPen.lineJoint.set(coordinatepaper.zLineJoint.get());
		paper.axisZ.gridPen.outlined.set(coordinatepaper.zOutlined.get());
		paper.axisZ.gridPen.style.set(coordinatepaper.zPenStyle.get());
		paper.axisZ.gridPen.thickness.set(coordinatepaper.zPenThickness.get());
		paper.axisZ.gridPen.transparency.set(coordinatepaper.gridZTrans.get());
		paper.axisZ.gridPen.variabledDash.set(coordinatepaper.zVariabledDash.get());
		paper.axisZ.tickMarkPen.color.set(coordinatepaper.tickZPenColor.get());
		paper.axisZ.tickMarkPen.endCaps.set(coordinatepaper.tickZEndCaps.get());
		paper.axisZ.tickMarkPen.lineJoint.set(coordinatepaper.tickZLineJoint.get());
		paper.axisZ.tickMarkPen.outlined.set(coordinatepaper.tickZOutlined.get());
		paper.axisZ.tickMarkPen.style.set(coordinatepaper.tickZPenStyle.get());
		paper.axisZ.tickMarkPen.thickness.set(coordinatepaper.tickZPenThickness.get());
		paper.axisZ.tickMarkPen.transparency.set(coordinatepaper.tickZTrans.get());
		paper.axisZ.tickMarkPen.variabledDash.set(coordinatepaper.tickZVariabledDash.get());
		// Z label style comes from the axisZFont and axisZ fill fields.
		paper.axisZ.labelTextStyle.pen.color.set(coordinatepaper.axisZFontPenColor.get());
		paper.axisZ.labelTextStyle.pen.endCaps.set(coordinatepaper.axisZFontPenEndCaps.get());
		paper.axisZ.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisZFontPenLineJoint.get());
		paper.axisZ.labelTextStyle.pen.outlined.set(coordinatepaper.axisZFontPenOutlined.get());
		paper.axisZ.labelTextStyle.pen.style.set(coordinatepaper.axisZFontPenStyle.get());
		paper.axisZ.labelTextStyle.pen.transparency.set(coordinatepaper.axisZFontPenTrans.get());
		paper.axisZ.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisZFontPenVariabledDash.get());
		paper.axisZ.labelTextStyle.pattern.type.set(coordinatepaper.axisZFillPattern.get());
		paper.axisZ.labelTextStyle.pattern.transparency.set(coordinatepaper.axisZTrans.get());
		paper.axisZ.labelTextStyle.pattern.color.set(coordinatepaper.axisZColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisZStartColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisZGradX1.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisZGradY1.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisZEndColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisZGradX2.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisZGradY2.get());
		paper.axisZ.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisZGradientStyle.get());
		paper.axisZ.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisZBackColor.get());
		paper.axisZ.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisZForeColor.get());
		paper.axisZ.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisZTextureStyle.get());
		paper.axisZ.labelTextStyle.fontName.set(coordinatepaper.axisZFontName.get());
		paper.axisZ.labelTextStyle.fontSize.set(coordinatepaper.axisZFontSize.get());
		paper.axisZ.labelTextStyle.fontStyle.set(coordinatepaper.axisZFontStyle.get());
		paper.axisZ.labelTextStyle.rotation.set(coordinatepaper.axisZFontRotation.get());
		paper.axisZ.labelTextStyle.shearing.set(coordinatepaper.axisZFontShearing.get());
		paper.axisZ.labelTextStyle.strikethrough.set(coordinatepaper.axisZStrikeThrough.get());
		paper.axisZ.labelTextStyle.underline.set(coordinatepaper.axisZUnderline.get());
		paper.axisZ.labelTextStyle.specialEffect1.set(coordinatepaper.axisZFontEffect1.get());
		paper.axisZ.labelTextStyle.specialEffect2.set(coordinatepaper.axisZFontEffect2.get());

		// Z display and spacing settings mirror the X ones, with Z-suffixed fields.
		paper.axisZ.showGrid.set(coordinatepaper.showGridlineZ.get());
		paper.axisZ.showTickMarkLabels.set(coordinatepaper.showZTickLabels.get());
		paper.axisZ.tickMarkType.set(coordinatepaper.tickTypeZ.get());
		paper.axisZ.labelEveryNTickMarks.set(coordinatepaper.labelEveryNTickMarksZ.get());
		paper.axisZ.numOfLabels.set(coordinatepaper.numOfZLabels.get());
		paper.axisZ.isBestEffort.set(coordinatepaper.drawtickZbesteffort.get());

		// Only the contour flag depends on useAxisYStyle; the contour pen is copied in both cases.
		if (useAxisYStyle) {
			paper.contour.set(false);
		} else {
			paper.contour.set(coordinatepaper.contour.get());
		}
		paper.contourPen.color.set(coordinatepaper.contourPenColor.get());
		paper.contourPen.endCaps.set(coordinatepaper.contourPenEndCaps.get());
		paper.contourPen.lineJoint.set(coordinatepaper.contourPenLineJoint.get());
		paper.contourPen.outlined.set(coordinatepaper.contourPenOutlined.get());
		paper.contourPen.style.set(coordinatepaper.contourPenStyle.get());
		paper.contourPen.thickness.set(coordinatepaper.contourPenThickness.get());
		paper.contourPen.transparency.set(coordinatepaper.contourPenTrans.get());
		paper.contourPen.variabledDash.set(coordinatepaper.contourPenVariabledDash.get());

		// Two threshold lines copy show flag, value and color; this filler sets no threshold fill
		// flags or line style.
		paper.showThresholdLine.set(coordinatepaper.showThreshold.get());
		paper.thresholdValue.set(coordinatepaper.thresholdValue.get());
		paper.thresholdLineColor.set(coordinatepaper.thresholdLineColor.get());

		paper.showThresholdLine2.set(coordinatepaper.showThreshold2.get());
		paper.thresholdValue2.set(coordinatepaper.thresholdValue2.get());
		paper.thresholdLineColor2.set(coordinatepaper.thresholdLineColor2.get());

		// fillTransparent copies from the paper's fillTransparent field.
		paper.fillTransparent.set(coordinatepaper.fillTransparent.get());

		// _xrot, yrot and zrot are called in that order on one new ChartMatrix, and its getMatrix
		// result is stored as a list through mapRotationMatrixList.
		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(coordinatepaper.xangle.get());
		matrix.yrot(coordinatepaper.yangle.get());
		matrix.zrot(coordinatepaper.zangle.get());
		paper.rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(matrix.getMatrix())); //x轴转角,y轴转角,z轴转角

		// These angles repeat the values set near the top; only angleZ is new here.
		paper.angleX.set(coordinatepaper.xangle.get()); //x轴转角
		paper.angleY.set(coordinatepaper.yangle.get()); //y轴转角
		paper.angleZ.set(coordinatepaper.zangle.get()); //z轴转角

		paper.lineThickness.set(coordinatepaper.linethickness.get()); //线宽
		// barWidth is fixed at 60 for 3D papers and receives no marker below.
		paper.barWidth.set(60); //柱形图柱宽

		// Tick lengths and label gaps are copied for X, Y and Z, and word wrap for X and Z only.
		paper.axisX.tickMarkLength.set(coordinatepaper.tickMarkLengthX.get());
		paper.axisX.labelAxisGap.set(coordinatepaper.labelAxisGapX.get());
		paper.axisX.labelTextStyle.wordWrap.set(coordinatepaper.axisXWordWrap.get());
		paper.axisY.tickMarkLength.set(coordinatepaper.tickMarkLengthY.get());
		paper.axisY.labelAxisGap.set(coordinatepaper.labelAxisGapY.get());

		paper.axisZ.tickMarkLength.set(coordinatepaper.tickMarkLengthZ.get());
		paper.axisZ.labelAxisGap.set(coordinatepaper.labelAxisGapZ.get());
		paper.axisZ.labelTextStyle.wordWrap.set(coordinatepaper.axisZWordWrap.get());

		// RadarArrowStyle sets the value label type and position list from labelvalue and
		// labelposition, and only when useAxisYStyle is true.
		RadarArrowStyle(paper, coordinatepaper, useAxisYStyle);
		// varyColorByValues is forced on and each axis has automatic label orientation turned off,
		// with no marker for either.
		paper.varyColorByValues.set(true);
		paper.axisX.labelFontAutomaticOrientation.set(false);
		paper.axisY.labelFontAutomaticOrientation.set(false);
		paper.axisZ.labelFontAutomaticOrientation.set(false);

		//标记change
		paper.x.setChangeByObject(coordinatepaper.x.getChangeByObject());
		paper.y.setChangeByObject(coordinatepaper.y.getChangeByObject());
		paper.height.setChangeByObject(coordinatepaper.height.getChangeByObject());
		paper.width.setChangeByObject(coordinatepaper.width.getChangeByObject());
		paper.background.left.setChangeByObject(coordinatepaper.left.getChangeByObject());
		paper.background.right.setChangeByObject(coordinatepaper.right.getChangeByObject());
		paper.background.top.setChangeByObject(coordinatepaper.top.getChangeByObject());
		paper.background.bottom.setChangeByObject(coordinatepaper.bottom.getChangeByObject());
		paper.background.borderStyle.setChangeByObject(coordinatepaper.borderStyle.getChangeByObject());
		paper.background.borderPen.color.setChangeByObject(coordinatepaper.penColor.getChangeByObject());
		paper.background.borderPen.endCaps.setChangeByObject(coordinatepaper.endCaps.getChangeByObject());
		paper.background.borderPen.lineJoint.setChangeByObject(coordinatepaper.lineJoint.getChangeByObject());
		paper.background.borderPen.outlined.setChangeByObject(coordinatepaper.outlined.getChangeByObject());
		paper.background.borderPen.style.setChangeByObject(coordinatepaper.penStyle.getChangeByObject());
		paper.background.borderPen.thickness.setChangeByObject(coordinatepaper.penThickness.getChangeByObject());
		paper.background.borderPen.transparency.setChangeByObject(coordinatepaper.borderTrans.getChangeByObject());
		paper.background.borderPen.variabledDash.setChangeByObject(coordinatepaper.variabledDash.getChangeByObject());
		paper.background.fillPattern.type.setChangeByObject(coordinatepaper.fillPattern.getChangeByObject());
		paper.background.fillPattern.transparency.setChangeByObject(coordinatepaper.bgTrans.getChangeByObject());
		paper.background.fillPattern.color.setChangeByObject(coordinatepaper.bgColor.getChangeByObject());
		paper.background.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.startColor.getChangeByObject());
		paper.background.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.gradX1.getChangeByObject());
		paper.background.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.gradY1.getChangeByObject());
		paper.background.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.endColor.getChangeByObject());
		paper.background.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.gradX2.getChangeByObject());
		paper.background.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.gradY2.getChangeByObject());
		paper.background.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.gradientStyle.getChangeByObject());
		paper.background.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.tBackColor.getChangeByObject());
		paper.background.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.tForeColor.getChangeByObject());
		paper.background.fillPattern.textureStyle.setChangeByObject(coordinatepaper.textureStyle.getChangeByObject());
		paper.background.fillPattern.imageFile.setChangeByObject(coordinatepaper.image.getChangeByObject());
		paper.background.fillPattern.imageHeight.setChangeByObject(coordinatepaper.imgHeight.getChangeByObject());
		paper.background.fillPattern.imageLayout.setChangeByObject(coordinatepaper.layout.getChangeByObject());
		paper.background.fillPattern.imageWidth.setChangeByObject(coordinatepaper.imgWidth.getChangeByObject());
		paper.background.fillPattern.imageX.setChangeByObject(coordinatepaper.imgX.getChangeByObject());
		paper.background.fillPattern.imageY.setChangeByObject(coordinatepaper.imgY.getChangeByObject());
		// Scale markers come straight from xscale, yscale and zscale, whose values were multiplied
		// by 9/8 above.
		paper.scaleX.setChangeByObject(coordinatepaper.xscale.getChangeByObject());
		paper.scaleY.setChangeByObject(coordinatepaper.yscale.getChangeByObject());
		paper.scaleZ.setChangeByObject(coordinatepaper.zscale.getChangeByObject());
		// Angle and perspective markers follow; angleZ gets its marker further down.
		paper.angleX.setChangeByObject(coordinatepaper.xangle.getChangeByObject());
		paper.angleY.setChangeByObject(coordinatepaper.yangle.getChangeByObject());
		paper.perspective.setChangeByObject(coordinatepaper.perspective.getChangeByObject());
		// Hint markers always come from the hint fields, whichever branch supplied the hint
		// values.
		paper.hintTextStyle.pen.color.setChangeByObject(coordinatepaper.hintFontPenColor.getChangeByObject());
		paper.hintTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.hintFontPenEndCaps.getChangeByObject());
		paper.hintTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.hintFontPenLineJoint.getChangeByObject());
		paper.hintTextStyle.pen.outlined.setChangeByObject(coordinatepaper.hintFontPenOutlined.getChangeByObject());
		paper.hintTextStyle.pen.style.setChangeByObject(coordinatepaper.hintFontPenStyle.getChangeByObject());
		paper.hintTextStyle.pen.transparency.setChangeByObject(coordinatepaper.hintFontPenTrans.getChangeByObject());
		paper.hintTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.hintFontPenVariabledDash.getChangeByObject());
		paper.hintTextStyle.pattern.type.setChangeByObject(coordinatepaper.hintFillPattern.getChangeByObject());
		paper.hintTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.hintBgTrans.getChangeByObject());
		paper.hintTextStyle.pattern.color.setChangeByObject(coordinatepaper.hintColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.hintStartColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.hintGradX1.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.hintGradY1.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.hintEndColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.hintGradX2.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.hintGradY2.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.hintGradientStyle.getChangeByObject());
		paper.hintTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.hintBackColor.getChangeByObject());
		paper.hintTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.hintForeColor.getChangeByObject());
		paper.hintTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.hintTextureStyle.getChangeByObject());
		paper.hintTextStyle.fontName.setChangeByObject(coordinatepaper.hintFontName.getChangeByObject());
		paper.hintTextStyle.fontSize.setChangeByObject(coordinatepaper.hintFontSize.getChangeByObject());
		paper.hintTextStyle.fontStyle.setChangeByObject(coordinatepaper.hintFontStyle.getChangeByObject());
		paper.hintTextStyle.rotation.setChangeByObject(coordinatepaper.hintFontRotation.getChangeByObject());
		paper.hintTextStyle.shearing.setChangeByObject(coordinatepaper.hintFontShearing.getChangeByObject());
		paper.hintTextStyle.strikethrough.setChangeByObject(coordinatepaper.hintStrikeThrough.getChangeByObject());
		paper.hintTextStyle.underline.setChangeByObject(coordinatepaper.hintUnderline.getChangeByObject());
		paper.hintTextStyle.specialEffect1.setChangeByObject(coordinatepaper.hintFontEffect1.getChangeByObject());
		paper.hintTextStyle.specialEffect2.setChangeByObject(coordinatepaper.hintFontEffect2.getChangeByObject());
		// X, Y, Z 墙
		paper.showWall.setChangeByObject(coordinatepaper.showwall.getChangeByObject());
		// The wall border marker comes from yPenColor, as its value did.
		paper.wallProperties.borderPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.wallProperties.fillPattern.type.setChangeByObject(coordinatepaper.xyFillPattern.getChangeByObject());
		paper.wallProperties.fillPattern.transparency.setChangeByObject(coordinatepaper.xyBgTrans.getChangeByObject());
		paper.wallProperties.fillPattern.color.setChangeByObject(coordinatepaper.xyBgColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.xyStartColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.xyGradX1.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.xyGradY1.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.xyEndColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.xyGradX2.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.xyGradY2.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.xyGradientStyle.getChangeByObject());
		paper.wallProperties.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.xyBackColor.getChangeByObject());
		paper.wallProperties.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.xyForeColor.getChangeByObject());
		paper.wallProperties.fillPattern.textureStyle.setChangeByObject(coordinatepaper.xyTextureStyle.getChangeByObject());
		
		paper.wallProperties.boundFillPattern.type.setChangeByObject(coordinatepaper.wallBoundFillPattern.getChangeByObject());
		paper.wallProperties.boundFillPattern.transparency.setChangeByObject(coordinatepaper.wallBoundFillBgTrans.getChangeByObject());
		paper.wallProperties.boundFillPattern.color.setChangeByObject(coordinatepaper.wallBoundFillBgColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartColor.setChangeByObject(coordinatepaper.wallBoundFillStartColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartX.setChangeByObject(coordinatepaper.wallBoundFillGradX1.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartY.setChangeByObject(coordinatepaper.wallBoundFillGradY1.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndColor.setChangeByObject(coordinatepaper.wallBoundFillEndColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndX.setChangeByObject(coordinatepaper.wallBoundFillGradX2.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndY.setChangeByObject(coordinatepaper.wallBoundFillGradY2.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStyle.setChangeByObject(coordinatepaper.wallBoundFillGradientStyle.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureBackColor.setChangeByObject(coordinatepaper.wallBoundFillBackColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureForeColor.setChangeByObject(coordinatepaper.wallBoundFillForeColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureStyle.setChangeByObject(coordinatepaper.wallBoundFillTextureStyle.getChangeByObject());
		
		// 地板
		paper.showFloor.setChangeByObject(coordinatepaper.showwall.getChangeByObject());
		// The floor show-flag marker above reuses showwall's marker, and the border marker
		// yPenColor's, matching their values.
		paper.floorProperties.borderPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.floorProperties.fillPattern.type.setChangeByObject(coordinatepaper.floorFillPattern.getChangeByObject());
		paper.floorProperties.fillPattern.transparency.setChangeByObject(coordinatepaper.floorBgTrans.getChangeByObject());
		paper.floorProperties.fillPattern.color.setChangeByObject(coordinatepaper.floorBgColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.floorStartColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.floorGradX1.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.floorGradY1.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.floorEndColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.floorGradX2.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.floorGradY2.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.floorGradientStyle.getChangeByObject());
		paper.floorProperties.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.floorBackColor.getChangeByObject());
		paper.floorProperties.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.floorForeColor.getChangeByObject());
		paper.floorProperties.fillPattern.textureStyle.setChangeByObject(coordinatepaper.floorTextureStyle.getChangeByObject());
		
		// Axis markers follow the same field pairs as the X, Y and Z value blocks.
		paper.showAxisX.setChangeByObject(coordinatepaper.showXAxis.getChangeByObject());
		paper.axisX.axisPen.color.setChangeByObject(coordinatepaper.axisXPenColor.getChangeByObject());
		paper.axisX.axisPen.endCaps.setChangeByObject(coordinatepaper.axisXEndCaps.getChangeByObject());
		paper.axisX.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisXLineJoint.getChangeByObject());
		paper.axisX.axisPen.outlined.setChangeByObject(coordinatepaper.axisXOutlined.getChangeByObject());
		paper.axisX.axisPen.style.setChangeByObject(coordinatepaper.axisXPenStyle.getChangeByObject());
		paper.axisX.axisPen.thickness.setChangeByObject(coordinatepaper.axisXPenThickness.getChangeByObject());
		paper.axisX.axisPen.transparency.setChangeByObject(coordinatepaper.axisXTrans.getChangeByObject());
		paper.axisX.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisXVariabledDash.getChangeByObject());
		paper.axisX.gridPen.color.setChangeByObject(coordinatepaper.xPenColor.getChangeByObject());
		paper.axisX.gridPen.endCaps.setChangeByObject(coordinatepaper.xEndCaps.getChangeByObject());
		paper.axisX.gridPen.lineJoint.setChangeByObject(coordinatepaper.xLineJoint.getChangeByObject());
		paper.axisX.gridPen.outlined.setChangeByObject(coordinatepaper.xOutlined.getChangeByObject());
		paper.axisX.gridPen.style.setChangeByObject(coordinatepaper.xPenStyle.getChangeByObject());
		paper.axisX.gridPen.thickness.setChangeByObject(coordinatepaper.xPenThickness.getChangeByObject());
		paper.axisX.gridPen.transparency.setChangeByObject(coordinatepaper.gridXTrans.getChangeByObject());
		paper.axisX.gridPen.variabledDash.setChangeByObject(coordinatepaper.xVariabledDash.getChangeByObject());
		paper.axisX.tickMarkPen.color.setChangeByObject(coordinatepaper.tickXPenColor.getChangeByObject());
		paper.axisX.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickXEndCaps.getChangeByObject());
		paper.axisX.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickXLineJoint.getChangeByObject());
		paper.axisX.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickXOutlined.getChangeByObject());
		paper.axisX.tickMarkPen.style.setChangeByObject(coordinatepaper.tickXPenStyle.getChangeByObject());
		paper.axisX.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickXPenThickness.getChangeByObject());
		paper.axisX.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickXTrans.getChangeByObject());
		paper.axisX.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickXVariabledDash.getChangeByObject());
		paper.axisX.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisXFontPenColor.getChangeByObject());
		paper.axisX.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisXFontPenEndCaps.getChangeByObject());
		paper.axisX.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisXFontPenLineJoint.getChangeByObject());
		paper.axisX.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisXFontPenOutlined.getChangeByObject());
		paper.axisX.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisXFontPenStyle.getChangeByObject());
		paper.axisX.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisXFontPenTrans.getChangeByObject());
		paper.axisX.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisXFontPenVariabledDash.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisXFillPattern.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisXTrans.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisXColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisXStartColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisXGradX1.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisXGradY1.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisXEndColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisXGradX2.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisXGradY2.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisXGradientStyle.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisXBackColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisXForeColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisXTextureStyle.getChangeByObject());
		paper.axisX.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisXFontName.getChangeByObject());
		paper.axisX.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisXFontSize.getChangeByObject());
		paper.axisX.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisXFontStyle.getChangeByObject());
		paper.axisX.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisXFontRotation.getChangeByObject());
		paper.axisX.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisXFontShearing.getChangeByObject());
		paper.axisX.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisXStrikeThrough.getChangeByObject());
		paper.axisX.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisXUnderline.getChangeByObject());
		paper.axisX.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisXFontEffect1.getChangeByObject());
		paper.axisX.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisXFontEffect2.getChangeByObject());

		// X display and spacing markers mirror their values.
		paper.axisX.showGrid.setChangeByObject(coordinatepaper.showGridlineX.getChangeByObject());
		paper.axisX.showTickMarkLabels.setChangeByObject(coordinatepaper.showXTickLabels.getChangeByObject());
		paper.axisX.tickMarkType.setChangeByObject(coordinatepaper.tickTypeX.getChangeByObject());
		paper.axisX.labelEveryNTickMarks.setChangeByObject(coordinatepaper.labelEveryNTickMarksX.getChangeByObject());
		paper.axisX.numOfLabels.setChangeByObject(coordinatepaper.numOfXLabels.getChangeByObject());
		paper.axisX.isBestEffort.setChangeByObject(coordinatepaper.drawtickXbesteffort.getChangeByObject());
		// Y axis markers use the unsuffixed Y fields.
		paper.showAxisY.setChangeByObject(coordinatepaper.showYAxis.getChangeByObject());
		paper.axisY.axisPen.color.setChangeByObject(coordinatepaper.axisYPenColor.getChangeByObject());
		paper.axisY.axisPen.endCaps.setChangeByObject(coordinatepaper.axisYEndCaps.getChangeByObject());
		paper.axisY.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisYLineJoint.getChangeByObject());
		paper.axisY.axisPen.outlined.setChangeByObject(coordinatepaper.axisYOutlined.getChangeByObject());
		paper.axisY.axisPen.style.setChangeByObject(coordinatepaper.axisYPenStyle.getChangeByObject());
		paper.axisY.axisPen.thickness.setChangeByObject(coordinatepaper.axisYPenThickness.getChangeByObject());
		paper.axisY.axisPen.transparency.setChangeByObject(coordinatepaper.axisYTrans.getChangeByObject());
		paper.axisY.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisYVariabledDash.getChangeByObject());
		paper.axisY.gridPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.axisY.gridPen.endCaps.setChangeByObject(coordinatepaper.yEndCaps.getChangeByObject());
		paper.axisY.gridPen.lineJoint.setChangeByObject(coordinatepaper.yLineJoint.getChangeByObject());
		paper.axisY.gridPen.outlined.setChangeByObject(coordinatepaper.yOutlined.getChangeByObject());
		paper.axisY.gridPen.style.setChangeByObject(coordinatepaper.yPenStyle.getChangeByObject());
		paper.axisY.gridPen.thickness.setChangeByObject(coordinatepaper.yPenThickness.getChangeByObject());
		paper.axisY.gridPen.transparency.setChangeByObject(coordinatepaper.gridYTrans.getChangeByObject());
		paper.axisY.gridPen.variabledDash.setChangeByObject(coordinatepaper.yVariabledDash.getChangeByObject());
		paper.axisY.tickMarkPen.color.setChangeByObject(coordinatepaper.tickYPenColor.getChangeByObject());
		paper.axisY.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickYEndCaps.getChangeByObject());
		paper.axisY.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickYLineJoint.getChangeByObject());
		paper.axisY.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickYOutlined.getChangeByObject());
		paper.axisY.tickMarkPen.style.setChangeByObject(coordinatepaper.tickYPenStyle.getChangeByObject());
		paper.axisY.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickYPenThickness.getChangeByObject());
		paper.axisY.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickYTrans.getChangeByObject());
		paper.axisY.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickYVariabledDash.getChangeByObject());
		paper.axisY.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisYFontPenColor.getChangeByObject());
		paper.axisY.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisYFontPenEndCaps.getChangeByObject());
		paper.axisY.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisYFontPenLineJoint.getChangeByObject());
		paper.axisY.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisYFontPenOutlined.getChangeByObject());
		paper.axisY.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisYFontPenStyle.getChangeByObject());
		paper.axisY.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisYFontPenTrans.getChangeByObject());
		paper.axisY.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisYFontPenVariabledDash.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisYFillPattern.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisYTrans.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisYColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisYStartColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisYGradX1.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisYGradY1.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisYEndColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisYGradX2.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisYGradY2.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisYGradientStyle.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisYBackColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisYForeColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisYTextureStyle.getChangeByObject());
		paper.axisY.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisYFontName.getChangeByObject());
		paper.axisY.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisYFontSize.getChangeByObject());
		paper.axisY.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisYFontStyle.getChangeByObject());
		paper.axisY.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisYFontRotation.getChangeByObject());
		paper.axisY.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisYFontShearing.getChangeByObject());
		paper.axisY.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisYStrikeThrough.getChangeByObject());
		paper.axisY.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisYUnderline.getChangeByObject());
		paper.axisY.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisYFontEffect1.getChangeByObject());
		paper.axisY.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisYFontEffect2.getChangeByObject());

		paper.axisY.showGrid.setChangeByObject(coordinatepaper.showGridlineY.getChangeByObject());
		paper.axisY.showTickMarkLabels.setChangeByObject(coordinatepaper.showYTickLabels.getChangeByObject());
		paper.axisY.tickMarkType.setChangeByObject(coordinatepaper.tickTypeY.getChangeByObject());
		paper.axisY.isBestEffort.setChangeByObject(coordinatepaper.drawtickYbesteffort.getChangeByObject());
		// Y range, tick count and increment markers come from maxValue, minValue, numOfTick and
		// axisIncrement.
		paper.axisY.maxValue.setChangeByObject(coordinatepaper.maxValue.getChangeByObject());
		paper.axisY.minValue.setChangeByObject(coordinatepaper.minValue.getChangeByObject());
		paper.axisY.numOfTickMarks.setChangeByObject(coordinatepaper.numOfTick.getChangeByObject());
		paper.axisY.increment.setChangeByObject(coordinatepaper.axisIncrement.getChangeByObject());
		// Z axis markers use the Z fields in the X layout.
		paper.showAxisZ.setChangeByObject(coordinatepaper.showZAxis.getChangeByObject());
		paper.axisZ.axisPen.color.setChangeByObject(coordinatepaper.axisZPenColor.getChangeByObject());
		paper.axisZ.axisPen.endCaps.setChangeByObject(coordinatepaper.axisZEndCaps.getChangeByObject());
		paper.axisZ.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisZLineJoint.getChangeByObject());
		paper.axisZ.axisPen.outlined.setChangeByObject(coordinatepaper.axisZOutlined.getChangeByObject());
		paper.axisZ.axisPen.style.setChangeByObject(coordinatepaper.axisZPenStyle.getChangeByObject());
		paper.axisZ.axisPen.thickness.setChangeByObject(coordinatepaper.axisZPenThickness.getChangeByObject());
		paper.axisZ.axisPen.transparency.setChangeByObject(coordinatepaper.axisZTrans.getChangeByObject());
		paper.axisZ.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisZVariabledDash.getChangeByObject());
		paper.axisZ.gridPen.color.setChangeByObject(coordinatepaper.zPenColor.getChangeByObject());
		paper.axisZ.gridPen.endCaps.setChangeByObject(coordinatepaper.zEndCaps.getChangeByObject());
		paper.axisZ.gridPen.lineJoint.setChangeByObject(coordinatepaper.zLineJoint.getChangeByObject());
		paper.axisZ.gridPen.outlined.setChangeByObject(coordinatepaper.zOutlined.getChangeByObject());
		paper.axisZ.gridPen.style.setChangeByObject(coordinatepaper.zPenStyle.getChangeByObject());
		paper.axisZ.gridPen.thickness.setChangeByObject(coordinatepaper.zPenThickness.getChangeByObject());
		paper.axisZ.gridPen.transparency.setChangeByObject(coordinatepaper.gridZTrans.getChangeByObject());
		paper.axisZ.gridPen.variabledDash.setChangeByObject(coordinatepaper.zVariabledDash.getChangeByObject());
		paper.axisZ.tickMarkPen.color.setChangeByObject(coordinatepaper.tickZPenColor.getChangeByObject());
		paper.axisZ.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickZEndCaps.getChangeByObject());
		paper.axisZ.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickZLineJoint.getChangeByObject());
		paper.axisZ.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickZOutlined.getChangeByObject());
		paper.axisZ.tickMarkPen.style.setChangeByObject(coordinatepaper.tickZPenStyle.getChangeByObject());
		paper.axisZ.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickZPenThickness.getChangeByObject());
		paper.axisZ.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickZTrans.getChangeByObject());
		paper.axisZ.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickZVariabledDash.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisZFontPenColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisZFontPenEndCaps.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisZFontPenLineJoint.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisZFontPenOutlined.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisZFontPenStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisZFontPenTrans.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisZFontPenVariabledDash.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisZFillPattern.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisZTrans.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisZColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisZStartColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisZGradX1.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisZGradY1.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisZEndColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisZGradX2.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisZGradY2.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisZGradientStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisZBackColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisZForeColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisZTextureStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisZFontName.getChangeByObject());
		paper.axisZ.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisZFontSize.getChangeByObject());
		paper.axisZ.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisZFontStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisZFontRotation.getChangeByObject());
		paper.axisZ.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisZFontShearing.getChangeByObject());
		paper.axisZ.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisZStrikeThrough.getChangeByObject());
		paper.axisZ.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisZUnderline.getChangeByObject());
		paper.axisZ.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisZFontEffect1.getChangeByObject());
		paper.axisZ.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisZFontEffect2.getChangeByObject());

		paper.axisZ.showGrid.setChangeByObject(coordinatepaper.showGridlineZ.getChangeByObject());
		paper.axisZ.showTickMarkLabels.setChangeByObject(coordinatepaper.showZTickLabels.getChangeByObject());
		paper.axisZ.tickMarkType.setChangeByObject(coordinatepaper.tickTypeZ.getChangeByObject());
		paper.axisZ.labelEveryNTickMarks.setChangeByObject(coordinatepaper.labelEveryNTickMarksZ.getChangeByObject());
		paper.axisZ.numOfLabels.setChangeByObject(coordinatepaper.numOfZLabels.getChangeByObject());
		paper.axisZ.isBestEffort.setChangeByObject(coordinatepaper.drawtickZbesteffort.getChangeByObject());

		// The contour marker is copied from the source even when useAxisYStyle forced the contour
		// flag to false.
		paper.contour.setChangeByObject(coordinatepaper.contour.getChangeByObject());
		paper.contourPen.color.setChangeByObject(coordinatepaper.contourPenColor.getChangeByObject());
		paper.contourPen.endCaps.setChangeByObject(coordinatepaper.contourPenEndCaps.getChangeByObject());
		paper.contourPen.lineJoint.setChangeByObject(coordinatepaper.contourPenLineJoint.getChangeByObject());
		paper.contourPen.outlined.setChangeByObject(coordinatepaper.contourPenOutlined.getChangeByObject());
		paper.contourPen.style.setChangeByObject(coordinatepaper.contourPenStyle.getChangeByObject());
		paper.contourPen.thickness.setChangeByObject(coordinatepaper.contourPenThickness.getChangeByObject());
		paper.contourPen.transparency.setChangeByObject(coordinatepaper.contourPenTrans.getChangeByObject());
		paper.contourPen.variabledDash.setChangeByObject(coordinatepaper.contourPenVariabledDash.getChangeByObject());

		// Threshold markers cover only the fields copied above: show flag, value and color for
		// each line.
		paper.showThresholdLine.setChangeByObject(coordinatepaper.showThreshold.getChangeByObject());
		paper.thresholdValue.setChangeByObject(coordinatepaper.thresholdValue.getChangeByObject());
		paper.thresholdLineColor.setChangeByObject(coordinatepaper.thresholdLineColor.getChangeByObject());

		paper.showThresholdLine2.setChangeByObject(coordinatepaper.showThreshold2.getChangeByObject());
		paper.thresholdValue2.setChangeByObject(coordinatepaper.thresholdValue2.getChangeByObject());
		paper.thresholdLineColor2.setChangeByObject(coordinatepaper.thresholdLineColor2.getChangeByObject());

		// The fillTransparent marker follows.
		paper.fillTransparent.setChangeByObject(coordinatepaper.fillTransparent.getChangeByObject());

		// Only the angle markers are copied for rotation; rotationMatrix gets no marker.
		paper.angleX.setChangeByObject(coordinatepaper.xangle.getChangeByObject()); //x轴转角
		paper.angleY.setChangeByObject(coordinatepaper.yangle.getChangeByObject()); //y轴转角
		paper.angleZ.setChangeByObject(coordinatepaper.zangle.getChangeByObject()); //z轴转角

		// The line thickness marker follows; barWidth has none.
		paper.lineThickness.setChangeByObject(coordinatepaper.linethickness.getChangeByObject()); //线宽

		// Tick length, label gap and word wrap markers end the method.
		paper.axisX.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthX.getChangeByObject());
		paper.axisX.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapX.getChangeByObject());
		paper.axisX.labelTextStyle.wordWrap.setChangeByObject(coordinatepaper.axisXWordWrap.getChangeByObject());
		paper.axisY.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthY.getChangeByObject());
		paper.axisY.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapY.getChangeByObject());

		paper.axisZ.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthZ.getChangeByObject());
		paper.axisZ.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapZ.getChangeByObject());
		paper.axisZ.labelTextStyle.wordWrap.setChangeByObject(coordinatepaper.axisZWordWrap.getChangeByObject());
	}

  /** Convert chart legend from object to new chart engine. */
  static private void fillLegend(JetRptChartLegend newLegend, jet.report.JetRptChartLegend oldLegend)
  {
    // Placement and background copy as for the other elements; the image layout here comes from
    // imglayout.
    newLegend.x.set(oldLegend.x.get());
    newLegend.y.set(oldLegend.y.get());
    newLegend.height.set(oldLegend.height.get());
    newLegend.width.set(oldLegend.width.get());
    newLegend.background.left.set(oldLegend.left.get());
    newLegend.background.right.set(oldLegend.right.get());
    newLegend.background.top.set(oldLegend.top.get());
    newLegend.background.bottom.set(oldLegend.bottom.get());
    newLegend.background.borderStyle.set(oldLegend.borderStyle.get());
    // The border pen comes from penColor through variabledDash, with borderTrans as its
    // transparency.
    newLegend.background.borderPen.color.set(oldLegend.penColor.get());
    newLegend.background.borderPen.endCaps.set(oldLegend.endCaps.get());
    newLegend.background.borderPen.lineJoint.set(oldLegend.lineJoint.get());
    newLegend.background.borderPen.outlined.set(oldLegend.outlined.get());
    newLegend.background.borderPen.style.set(oldLegend.penStyle.get());
    newLegend.background.borderPen.thickness.set(oldLegend.penThickness.get());
    newLegend.background.borderPen.transparency.set(oldLegend.borderTrans.get());
    newLegend.background.borderPen.variabledDash.set(oldLegend.variabledDash.get());
    // Fill type, transparency (bgTrans), color, gradient and texture follow.
    newLegend.background.fillPattern.type.set(oldLegend.fillPattern.get());
    newLegend.background.fillPattern.transparency.set(oldLegend.bgTrans.get());
    newLegend.background.fillPattern.color.set(oldLegend.bgColor.get());
    newLegend.background.fillPattern.gradientStartColor.set(oldLegend.startColor.get());
    newLegend.background.fillPattern.gradientStartX.set(oldLegend.gradX1.get());
    newLegend.background.fillPattern.gradientStartY.set(oldLegend.gradY1.get());
    newLegend.background.fillPattern.gradientEndColor.set(oldLegend.endColor.get());
    newLegend.background.fillPattern.gradientEndX.set(oldLegend.gradX2.get());
    newLegend.background.fillPattern.gradientEndY.set(oldLegend.gradY2.get());
    newLegend.background.fillPattern.gradientStyle.set(oldLegend.gradientStyle.get());
    newLegend.background.fillPattern.textureBackColor.set( oldLegend.tBackColor.get() );
    newLegend.background.fillPattern.textureForeColor.set( oldLegend.tForeColor.get() );
    newLegend.background.fillPattern.textureStyle.set( oldLegend.textureStyle.get() );
    newLegend.background.fillPattern.imageFile.set( oldLegend.image.get() );
    newLegend.background.fillPattern.imageHeight.set( oldLegend.imgHeight.get() );
    newLegend.background.fillPattern.imageLayout.set( oldLegend.imglayout.get() );
    newLegend.background.fillPattern.imageWidth.set( oldLegend.imgWidth.get() );
    newLegend.background.fillPattern.imageX.set( oldLegend.imgX.get() );
    newLegend.background.fillPattern.imageY.set( oldLegend.imgY.get() );
    
    // Legend icon border and fill come from icon-prefixed fields; iconTrans feeds the fill
    // transparency and iconBorderTrans the border transparency.
    newLegend.iconBorderPen.color.set(oldLegend.iconPenColor.get());
    newLegend.iconBorderPen.endCaps.set(oldLegend.iconEndCaps.get());
    newLegend.iconBorderPen.lineJoint.set(oldLegend.iconLineJoint.get());
    newLegend.iconBorderPen.outlined.set(oldLegend.iconOutlined.get());
    newLegend.iconBorderPen.style.set(oldLegend.iconPenStyle.get());
    newLegend.iconBorderPen.thickness.set(oldLegend.iconPenThickness.get());
    newLegend.iconBorderPen.transparency.set(oldLegend.iconBorderTrans.get() );
    newLegend.iconBorderPen.variabledDash.set(oldLegend.iconVariabledDash.get());
    newLegend.iconFillPattern.type.set(oldLegend.iconFillPattern.get() );
    newLegend.iconFillPattern.transparency.set( oldLegend.iconTrans.get() );
    newLegend.iconFillPattern.color.set( oldLegend.iconBgColor.get() );
    newLegend.iconFillPattern.gradientStartColor.set( oldLegend.iconStartColor.get() );
    newLegend.iconFillPattern.gradientStartX.set( oldLegend.iconGradX1.get() );
    newLegend.iconFillPattern.gradientStartY.set( oldLegend.iconGradY1.get() );
    newLegend.iconFillPattern.gradientEndColor.set( oldLegend.iconEndColor.get() );
    newLegend.iconFillPattern.gradientEndX.set( oldLegend.iconGradX2.get() );
    newLegend.iconFillPattern.gradientEndY.set( oldLegend.iconGradY2.get() );
    newLegend.iconFillPattern.gradientStyle.set( oldLegend.iconGradientStyle.get() );
    newLegend.iconFillPattern.textureBackColor.set( oldLegend.iconBackColor.get() );
    newLegend.iconFillPattern.textureForeColor.set( oldLegend.iconForeColor.get() );
    newLegend.iconFillPattern.textureStyle.set( oldLegend.iconTextureStyle.get() );
    // iconAlignment copies under the same name.
    newLegend.iconAlignment.set( oldLegend.iconAlignment.get() );

    // Legend text style comes from font-prefixed fields; fontTrans is the pattern transparency and
    // fontPenTrans the pen transparency. No pen thickness is copied for legend text.
    newLegend.textStyle.pen.color.set(oldLegend.fontPenColor.get() );
    newLegend.textStyle.pen.endCaps.set(oldLegend.fontPenEndCaps.get() );
    newLegend.textStyle.pen.lineJoint.set(oldLegend.fontPenLineJoint.get() );
    newLegend.textStyle.pen.outlined.set( oldLegend.fontPenOutlined.get() );
    newLegend.textStyle.pen.style.set( oldLegend.fontPenStyle.get() );
    newLegend.textStyle.pen.transparency.set( oldLegend.fontPenTrans.get() );
    newLegend.textStyle.pen.variabledDash.set( oldLegend.fontPenVariabledDash.get() );
    newLegend.textStyle.pattern.type.set( oldLegend.fontFillPattern.get() );
    newLegend.textStyle.pattern.transparency.set( oldLegend.fontTrans.get() );
    newLegend.textStyle.pattern.color.set( oldLegend.fontColor.get() );
    newLegend.textStyle.pattern.gradientStartColor.set( oldLegend.fontStartColor.get() );
    newLegend.textStyle.pattern.gradientStartX.set( oldLegend.fontGradX1.get() );
    newLegend.textStyle.pattern.gradientStartY.set( oldLegend.fontGradY1.get() );
    newLegend.textStyle.pattern.gradientEndColor.set( oldLegend.fontEndColor.get() );
    newLegend.textStyle.pattern.gradientEndX.set( oldLegend.fontGradX2.get() );
    newLegend.textStyle.pattern.gradientEndY.set( oldLegend.fontGradY2.get() );
    newLegend.textStyle.pattern.gradientStyle.set( oldLegend.fontGradientStyle.get() );
    newLegend.textStyle.pattern.textureBackColor.set( oldLegend.fontBackColor.get() );
    newLegend.textStyle.pattern.textureForeColor.set( oldLegend.fontForeColor.get() );
    newLegend.textStyle.pattern.textureStyle.set( oldLegend.fontTextureStyle.get() );
    // Font name, size, style, rotation, shearing, strike-through, underline and effects follow.
    newLegend.textStyle.fontName.set( oldLegend.fontName.get() );
    newLegend.textStyle.fontSize.set( oldLegend.fontSize.get() );
    newLegend.textStyle.fontStyle.set( oldLegend.fontStyle.get() );
    newLegend.textStyle.rotation.set( oldLegend.fontRotation.get() );
    newLegend.textStyle.shearing.set( oldLegend.fontShearing.get() );
    newLegend.textStyle.strikethrough.set( oldLegend.strikeThrough.get() );
    newLegend.textStyle.underline.set( oldLegend.underline.get() );
    newLegend.textStyle.specialEffect1.set( oldLegend.fontEffect1.get() );
    newLegend.textStyle.specialEffect2.set( oldLegend.fontEffect2.get() );

    // Text alignment goes through FillTransparent, which remaps codes 0 to 4 (for example 1
    // becomes 4) and returns any other code unchanged; the raw value is read as a Number.
    newLegend.textAlignment.set( FillTransparent(((Number) oldLegend.textAlign.get()).intValue()) );
    newLegend.autoSize.set( oldLegend.autoSize.get() );
    // layout maps to placement, labelFilter to labelFilterSource, group1Filter to legendFilter and
    // reverse to reverseLabels; rowIconStyle supplies the icon style list.
    newLegend.placement.set( oldLegend.layout.get() );
    newLegend.labelFilterSource.set( oldLegend.labelFilter.get() );
    newLegend.legendFilter.set( oldLegend.group1Filter.get() );
    newLegend.reverseLabels.set( oldLegend.reverse.get() );
    newLegend.iconStyleList.set( oldLegend.rowIconStyle.get() );

    // Icon size, icon-text gap and horizontal and vertical label spacing copy directly.
    newLegend.iconWidth.set( oldLegend.iconWidth.get() );
    newLegend.iconHeight.set( oldLegend.iconHeight.get() );
    newLegend.iconTextGap.set( oldLegend.iconTextGap.get() );
    newLegend.labelHSpacing.set( oldLegend.hSpacing.get() );
    newLegend.labelVSpacing.set( oldLegend.vSpacing.get() );
    // Each margin pair shares one gap: vGap sets both top and bottom margins and hGap both left
    // and right, so vGap 4 and hGap 6 give margins 4, 4, 6 and 6.
    newLegend.topMargin.set( oldLegend.vGap.get() );
    newLegend.bottomMargin.set( oldLegend.vGap.get() );
    newLegend.leftMargin.set( oldLegend.hGap.get() );
    newLegend.rightMargin.set( oldLegend.hGap.get() );
    // Word wrap comes from legendWordWrap.
    newLegend.textStyle.wordWrap.set( oldLegend.legendWordWrap.get() );
    
    // Carry over the "changed by object" flags of the copied properties.
    newLegend.x.setChangeByObject( oldLegend.x.getChangeByObject() );
    newLegend.y.setChangeByObject( oldLegend.y.getChangeByObject() );
    newLegend.height.setChangeByObject( oldLegend.height.getChangeByObject() );
    newLegend.width.setChangeByObject( oldLegend.width.getChangeByObject() );
    newLegend.background.left.setChangeByObject( oldLegend.left.getChangeByObject() );
    newLegend.background.right.setChangeByObject( oldLegend.right.getChangeByObject() );
    newLegend.background.top.setChangeByObject( oldLegend.top.getChangeByObject() );
    newLegend.background.bottom.setChangeByObject( oldLegend.bottom.getChangeByObject() );
    newLegend.background.borderStyle.setChangeByObject( oldLegend.borderStyle.getChangeByObject() );
    newLegend.background.borderPen.color.setChangeByObject( oldLegend.penColor.getChangeByObject() );
    newLegend.background.borderPen.endCaps.setChangeByObject( oldLegend.endCaps.getChangeByObject() );
    newLegend.background.borderPen.lineJoint.setChangeByObject( oldLegend.lineJoint.getChangeByObject() );
    newLegend.background.borderPen.outlined.setChangeByObject( oldLegend.outlined.getChangeByObject() );
    newLegend.background.borderPen.style.setChangeByObject( oldLegend.penStyle.getChangeByObject() );
    newLegend.background.borderPen.thickness.setChangeByObject( oldLegend.penThickness.getChangeByObject() );
    newLegend.background.borderPen.transparency.setChangeByObject( oldLegend.borderTrans.getChangeByObject() );
    newLegend.background.borderPen.variabledDash.setChangeByObject( oldLegend.variabledDash.getChangeByObject() );
    newLegend.background.fillPattern.type.setChangeByObject( oldLegend.fillPattern.getChangeByObject() );
    newLegend.background.fillPattern.transparency.setChangeByObject( oldLegend.bgTrans.getChangeByObject() );
    newLegend.background.fillPattern.color.setChangeByObject( oldLegend.bgColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartColor.setChangeByObject( oldLegend.startColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartX.setChangeByObject( oldLegend.gradX1.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartY.setChangeByObject( oldLegend.gradY1.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndColor.setChangeByObject( oldLegend.endColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndX.setChangeByObject( oldLegend.gradX2.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndY.setChangeByObject( oldLegend.gradY2.getChangeByObject() );
    newLegend.background.fillPattern.gradientStyle.setChangeByObject( oldLegend.gradientStyle.getChangeByObject() );
    newLegend.background.fillPattern.textureBackColor.setChangeByObject( oldLegend.tBackColor.getChangeByObject() );
    newLegend.background.fillPattern.textureForeColor.setChangeByObject( oldLegend.tForeColor.getChangeByObject() );
    newLegend.background.fillPattern.textureStyle.setChangeByObject( oldLegend.textureStyle.getChangeByObject() );
    newLegend.background.fillPattern.imageFile.setChangeByObject( oldLegend.image.getChangeByObject() );
    newLegend.background.fillPattern.imageHeight.setChangeByObject( oldLegend.imgHeight.getChangeByObject() );
    newLegend.background.fillPattern.imageLayout.setChangeByObject( oldLegend.imglayout.getChangeByObject() );
    newLegend.background.fillPattern.imageWidth.setChangeByObject( oldLegend.imgWidth.getChangeByObject() );
    newLegend.background.fillPattern.imageX.setChangeByObject( oldLegend.imgX.getChangeByObject() );
    newLegend.background.fillPattern.imageY.setChangeByObject( oldLegend.imgY.getChangeByObject() );

    // Icon markers mirror the icon values field by field.
    newLegend.iconBorderPen.color.setChangeByObject( oldLegend.iconPenColor.getChangeByObject() );
    newLegend.iconBorderPen.endCaps.setChangeByObject( oldLegend.iconEndCaps.getChangeByObject() );
    newLegend.iconBorderPen.lineJoint.setChangeByObject( oldLegend.iconLineJoint.getChangeByObject() );
    newLegend.iconBorderPen.outlined.setChangeByObject( oldLegend.iconOutlined.getChangeByObject() );
    newLegend.iconBorderPen.style.setChangeByObject( oldLegend.iconPenStyle.getChangeByObject() );
    newLegend.iconBorderPen.thickness.setChangeByObject( oldLegend.iconPenThickness.getChangeByObject() );
    newLegend.iconBorderPen.transparency.setChangeByObject( oldLegend.iconBorderTrans.getChangeByObject() );
    newLegend.iconBorderPen.variabledDash.setChangeByObject( oldLegend.iconVariabledDash.getChangeByObject() );
    newLegend.iconFillPattern.type.setChangeByObject( oldLegend.iconFillPattern.getChangeByObject() );
    newLegend.iconFillPattern.transparency.setChangeByObject( oldLegend.iconTrans.getChangeByObject() );
    newLegend.iconFillPattern.color.setChangeByObject( oldLegend.iconBgColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartColor.setChangeByObject( oldLegend.iconStartColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartX.setChangeByObject( oldLegend.iconGradX1.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartY.setChangeByObject( oldLegend.iconGradY1.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndColor.setChangeByObject( oldLegend.iconEndColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndX.setChangeByObject( oldLegend.iconGradX2.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndY.setChangeByObject( oldLegend.iconGradY2.getChangeByObject() );
    newLegend.iconFillPattern.gradientStyle.setChangeByObject( oldLegend.iconGradientStyle.getChangeByObject() );
    newLegend.iconFillPattern.textureBackColor.setChangeByObject( oldLegend.iconBackColor.getChangeByObject() );
    newLegend.iconFillPattern.textureForeColor.setChangeByObject( oldLegend.iconForeColor.getChangeByObject() );
    newLegend.iconFillPattern.textureStyle.setChangeByObject( oldLegend.iconTextureStyle.getChangeByObject() );
    newLegend.iconAlignment.setChangeByObject( oldLegend.iconAlignment.getChangeByObject() );

    // Text style markers mirror the font-prefixed values.
    newLegend.textStyle.pen.color.setChangeByObject( oldLegend.fontPenColor.getChangeByObject() );
    newLegend.textStyle.pen.endCaps.setChangeByObject( oldLegend.fontPenEndCaps.getChangeByObject() );
    newLegend.textStyle.pen.lineJoint.setChangeByObject( oldLegend.fontPenLineJoint.getChangeByObject() );
    newLegend.textStyle.pen.outlined.setChangeByObject( oldLegend.fontPenOutlined.getChangeByObject() );
    newLegend.textStyle.pen.style.setChangeByObject( oldLegend.fontPenStyle.getChangeByObject() );
    newLegend.textStyle.pen.transparency.setChangeByObject( oldLegend.fontPenTrans.getChangeByObject() );
    newLegend.textStyle.pen.variabledDash.setChangeByObject( oldLegend.fontPenVariabledDash.getChangeByObject() );
    newLegend.textStyle.pattern.type.setChangeByObject( oldLegend.fontFillPattern.getChangeByObject() );
    newLegend.textStyle.pattern.transparency.setChangeByObject( oldLegend.fontTrans.getChangeByObject() );
    newLegend.textStyle.pattern.color.setChangeByObject( oldLegend.fontColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartColor.setChangeByObject( oldLegend.fontStartColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartX.setChangeByObject( oldLegend.fontGradX1.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartY.setChangeByObject( oldLegend.fontGradY1.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndColor.setChangeByObject( oldLegend.fontEndColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndX.setChangeByObject( oldLegend.fontGradX2.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndY.setChangeByObject( oldLegend.fontGradY2.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStyle.setChangeByObject( oldLegend.fontGradientStyle.getChangeByObject() );
    newLegend.textStyle.pattern.textureBackColor.setChangeByObject( oldLegend.fontBackColor.getChangeByObject() );
    newLegend.textStyle.pattern.textureForeColor.setChangeByObject( oldLegend.fontForeColor.getChangeByObject() );
    newLegend.textStyle.pattern.textureStyle.setChangeByObject( oldLegend.fontTextureStyle.getChangeByObject() );
    newLegend.textStyle.fontName.setChangeByObject( oldLegend.fontName.getChangeByObject() );
    newLegend.textStyle.fontSize.setChangeByObject( oldLegend.fontSize.getChangeByObject() );
    newLegend.textStyle.fontStyle.setChangeByObject( oldLegend.fontStyle.getChangeByObject() );
    newLegend.textStyle.rotation.setChangeByObject( oldLegend.fontRotation.getChangeByObject() );
    newLegend.textStyle.shearing.setChangeByObject( oldLegend.fontShearing.getChangeByObject() );
    newLegend.textStyle.strikethrough.setChangeByObject( oldLegend.strikeThrough.getChangeByObject() );
    newLegend.textStyle.underline.setChangeByObject( oldLegend.underline.getChangeByObject() );
    newLegend.textStyle.specialEffect1.setChangeByObject( oldLegend.fontEffect1.getChangeByObject() );
    newLegend.textStyle.specialEffect2.setChangeByObject( oldLegend.fontEffect2.getChangeByObject() );
    
    // The alignment marker is copied from textAlign even though the value was remapped.
    newLegend.textAlignment.setChangeByObject( oldLegend.textAlign.getChangeByObject() );
    newLegend.autoSize.setChangeByObject( oldLegend.autoSize.getChangeByObject() );
    newLegend.placement.setChangeByObject( oldLegend.layout.getChangeByObject() );
    newLegend.labelFilterSource.setChangeByObject( oldLegend.labelFilter.getChangeByObject() );
    newLegend.legendFilter.setChangeByObject( oldLegend.group1Filter.getChangeByObject() );
    newLegend.reverseLabels.setChangeByObject( oldLegend.reverse.getChangeByObject() );
    newLegend.iconStyleList.setChangeByObject( oldLegend.rowIconStyle.getChangeByObject() );

    // Size and spacing markers follow; no markers are copied for the four margins.
    newLegend.iconWidth.setChangeByObject( oldLegend.iconWidth.getChangeByObject() );
    newLegend.iconHeight.setChangeByObject( oldLegend.iconHeight.getChangeByObject() );
    newLegend.iconTextGap.setChangeByObject( oldLegend.iconTextGap.getChangeByObject() );
    newLegend.labelHSpacing.setChangeByObject( oldLegend.hSpacing.getChangeByObject() );
    newLegend.labelVSpacing.setChangeByObject( oldLegend.vSpacing.getChangeByObject() );
    newLegend.textStyle.wordWrap.setChangeByObject( oldLegend.legendWordWrap.getChangeByObject() );
  }

  /**
   * 把旧版本label的各项属性值及其changeByObject逐项转接到新版本的label上。
   */
  
  private static void fillLabel(JetRptChartLabel rptchartlable, jet.report.JetRptChartLabel labelex)
  {
    // Labels copy placement and background like legends, with the image layout from imgLayout.
    rptchartlable.x.set(labelex.x.get());
    rptchartlable.y.set(labelex.y.get());
    rptchartlable.height.set(labelex.height.get());
    rptchartlable.width.set(labelex.width.get());
    rptchartlable.background.left.set(labelex.left.get());
    rptchartlable.background.right.set(labelex.right.get());
    rptchartlable.background.top.set(labelex.top.get());
    rptchartlable.background.bottom.set(labelex.bottom.get());
    rptchartlable.background.borderStyle.set(labelex.borderStyle.get());
    rptchartlable.background.borderPen.color.set(labelex.penColor.get());
    rptchartlable.background.borderPen.endCaps.set(labelex.endCaps.get());
    rptchartlable.background.borderPen.lineJoint.set(labelex.lineJoint.get());
    rptchartlable.background.borderPen.outlined.set(labelex.outlined.get());
    rptchartlable.background.borderPen.style.set(labelex.penStyle.get());
    rptchartlable.background.borderPen.thickness.set(labelex.penThickness.get());
    rptchartlable.background.borderPen.transparency.set(labelex.borderTrans.get());
    rptchartlable.background.borderPen.variabledDash.set(labelex.variabledDash.get());
    rptchartlable.background.fillPattern.type.set(labelex.fillPattern.get());
    rptchartlable.background.fillPattern.transparency.set(labelex.bgTrans.get());
    rptchartlable.background.fillPattern.color.set(labelex.bgColor.get());
    rptchartlable.background.fillPattern.gradientStartColor.set(labelex.startColor.get());
    rptchartlable.background.fillPattern.gradientStartX.set(labelex.gradX1.get());
    rptchartlable.background.fillPattern.gradientStartY.set(labelex.gradY1.get());
    rptchartlable.background.fillPattern.gradientEndColor.set(labelex.endColor.get());
    rptchartlable.background.fillPattern.gradientEndX.set(labelex.gradX2.get());
    rptchartlable.background.fillPattern.gradientEndY.set(labelex.gradY2.get());
    rptchartlable.background.fillPattern.gradientStyle.set(labelex.gradientStyle.get());
    rptchartlable.background.fillPattern.textureBackColor.set(labelex.tBackColor.get());
    rptchartlable.background.fillPattern.textureForeColor.set(labelex.tForeColor.get());
    rptchartlable.background.fillPattern.textureStyle.set(labelex.textureStyle.get());
    rptchartlable.background.fillPattern.imageFile.set(labelex.image.get());
    rptchartlable.background.fillPattern.imageHeight.set(labelex.imgHeight.get());
    rptchartlable.background.fillPattern.imageLayout.set(labelex.imgLayout.get());
    rptchartlable.background.fillPattern.imageWidth.set(labelex.imgWidth.get());
    rptchartlable.background.fillPattern.imageX.set(labelex.imgX.get());
    rptchartlable.background.fillPattern.imageY.set(labelex.imgY.get());

    // Label icon border fields come from the icon-prefixed pen values.
    rptchartlable.iconBorderPen.color.set(labelex.iconPenColor.get());
    rptchartlable.iconBorderPen.endCaps.set(labelex.iconEndCaps.get());
    rptchartlable.iconBorderPen.lineJoint.set(labelex.iconLineJoint.get());
    rptchartlable.iconBorderPen.outlined.set(labelex.iconOutlined.get());
    rptchartlable.iconBorderPen.style.set(labelex.iconPenStyle.get());
    rptchartlable.iconBorderPen.thickness.set(labelex.iconPenThickness.get());
    rptchartlable.iconBorderPen.transparency.set(labelex.iconBorderTrans.get());
    rptchartlable.iconBorderPen.variabledDash.set(labelex.iconVariabledDash.get());

    // Label icon fill takes type, transparency, color, gradient and texture from icon-prefixed
    // fields.
    rptchartlable.iconFillPattern.type.set(labelex.iconFillPattern.get());
    rptchartlable.iconFillPattern.transparency.set(labelex.iconTrans.get());
    rptchartlable.iconFillPattern.color.set(labelex.iconBgColor.get());
    rptchartlable.iconFillPattern.gradientStartColor.set(labelex.iconStartColor.get());
    rptchartlable.iconFillPattern.gradientStartX.set(labelex.iconGradX1.get());
    rptchartlable.iconFillPattern.gradientStartY.set(labelex.iconGradY1.get());
    rptchartlable.iconFillPattern.gradientEndColor.set(labelex.iconEndColor.get());
    rptchartlable.iconFillPattern.gradientEndX.set(labelex.iconGradX2.get());
    rptchartlable.iconFillPattern.gradientEndY.set(labelex.iconGradY2.get());
    rptchartlable.iconFillPattern.gradientStyle.set(labelex.iconGradientStyle.get());
    rptchartlable.iconFillPattern.textureBackColor.set(labelex.iconBackColor.get());
    rptchartlable.iconFillPattern.textureForeColor.set(labelex.iconForeColor.get());
    rptchartlable.iconFillPattern.textureStyle.set(labelex.iconTextureStyle.get());
    // Label icons also carry an image: iconImage, iconImgH, iconImageLayout, iconImgW, iconImgX
    // and iconImgY fill the icon pattern's image fields.
    rptchartlable.iconFillPattern.imageFile.set(labelex.iconImage.get());
    rptchartlable.iconFillPattern.imageHeight.set(labelex.iconImgH.get());
    rptchartlable.iconFillPattern.imageLayout.set(labelex.iconImageLayout.get());
    rptchartlable.iconFillPattern.imageWidth.set(labelex.iconImgW.get());
    rptchartlable.iconFillPattern.imageX.set(labelex.iconImgX.get());
    rptchartlable.iconFillPattern.imageY.set(labelex.iconImgY.get());
    rptchartlable.iconAlignment.set(labelex.iconAlignment.get());

    // Label text style includes pen thickness from fontPenThickness, which the legend conversion
    // does not copy.
    rptchartlable.textStyle.pen.color.set(labelex.fontPenColor.get());
    rptchartlable.textStyle.pen.endCaps.set(labelex.fontPenEndCaps.get());
    rptchartlable.textStyle.pen.lineJoint.set(labelex.fontPenLineJoint.get());
    rptchartlable.textStyle.pen.outlined.set(labelex.fontPenOutlined.get());
    rptchartlable.textStyle.pen.style.set(labelex.fontPenStyle.get());
    rptchartlable.textStyle.pen.thickness.set(labelex.fontPenThickness.get());
    rptchartlable.textStyle.pen.transparency.set(labelex.fontPenTrans.get());
    rptchartlable.textStyle.pen.variabledDash.set(labelex.fontPenVariabledDash.get());
    rptchartlable.textStyle.pattern.type.set(labelex.fontFillPattern.get());
    rptchartlable.textStyle.pattern.transparency.set(labelex.fontTrans.get());
    rptchartlable.textStyle.pattern.color.set(labelex.fontColor.get());
    rptchartlable.textStyle.pattern.gradientStartColor.set(labelex.fontStartColor.get());
    rptchartlable.textStyle.pattern.gradientStartX.set(labelex.fontGradX1.get());
    rptchartlable.textStyle.pattern.gradientStartY.set(labelex.fontGradY1.get());
    rptchartlable.textStyle.pattern.gradientEndColor.set(labelex.fontEndColor.get());
    rptchartlable.textStyle.pattern.gradientEndX.set(labelex.fontGradX2.get());
    rptchartlable.textStyle.pattern.gradientEndY.set(labelex.fontGradY2.get());
    rptchartlable.textStyle.pattern.gradientStyle.set(labelex.fontGradientStyle.get());
    rptchartlable.textStyle.pattern.textureBackColor.set(labelex.fontBackColor.get());
    rptchartlable.textStyle.pattern.textureForeColor.set(labelex.fontForeColor.get());
    rptchartlable.textStyle.pattern.textureStyle.set(labelex.fontTextureStyle.get());
    // Font name, size, style, rotation, shearing, strike-through, underline and effects follow.
    rptchartlable.textStyle.fontName.set(labelex.fontName.get());
    rptchartlable.textStyle.fontSize.set(labelex.fontSize.get());
    rptchartlable.textStyle.fontStyle.set(labelex.fontStyle.get());
    rptchartlable.textStyle.rotation.set(labelex.fontRotation.get());
    rptchartlable.textStyle.shearing.set(labelex.fontShearing.get());
    rptchartlable.textStyle.strikethrough.set(labelex.strikeThrough.get());
    rptchartlable.textStyle.underline.set(labelex.underline.get());
    rptchartlable.textStyle.specialEffect1.set(labelex.fontEffect1.get());
    rptchartlable.textStyle.specialEffect2.set(labelex.fontEffect2.get());

    // The label text copies unchanged.
    rptchartlable.text.set(labelex.text.get());
    // Alignment passes through FillTransparent: a stored 2 becomes 7 and a stored 9 stays 9.
    rptchartlable.textAlignment.set(FillTransparent(((Number)labelex.textAlign.get()).intValue()));

    //set icon style
    int iconIdx = ((Number)labelex.iconStyle.get()).intValue();
    // An icon index equal to the built-in icon count stores the string "No Icon"; any other index
    // is stored as an Integer one higher, so 0 becomes 1 and 3 becomes 4.
    if (iconIdx == ChartIcon.BUILTINICON.length)
      rptchartlable.iconStyle.set("No Icon");
    else
      rptchartlable.iconStyle.set(new Integer(iconIdx + 1));
    // Icon size and icon-text gap copy directly.
    rptchartlable.iconWidth.set(labelex.iconWidth.get());
    rptchartlable.iconHeight.set(labelex.iconHeight.get());
    rptchartlable.iconTextGap.set(labelex.iconTextGap.get());

    //Important to copy changedByObject
    rptchartlable.x.setChangeByObject(labelex.x.getChangeByObject());
    rptchartlable.y.setChangeByObject(labelex.y.getChangeByObject());
    rptchartlable.height.setChangeByObject(labelex.height.getChangeByObject());
    rptchartlable.width.setChangeByObject(labelex.width.getChangeByObject());
    rptchartlable.background.left.setChangeByObject(labelex.left.getChangeByObject());
    rptchartlable.background.right.setChangeByObject(labelex.right.getChangeByObject());
    rptchartlable.background.top.setChangeByObject(labelex.top.getChangeByObject());
    rptchartlable.background.bottom.setChangeByObject(labelex.bottom.getChangeByObject());
    rptchartlable.background.borderStyle.setChangeByObject(labelex.borderStyle.getChangeByObject());
    rptchartlable.background.borderPen.color.setChangeByObject(labelex.penColor.getChangeByObject());
    rptchartlable.background.borderPen.endCaps.setChangeByObject(labelex.endCaps.getChangeByObject());
    rptchartlable.background.borderPen.lineJoint.setChangeByObject(labelex.lineJoint.getChangeByObject());
    rptchartlable.background.borderPen.outlined.setChangeByObject(labelex.outlined.getChangeByObject());
    rptchartlable.background.borderPen.style.setChangeByObject(labelex.penStyle.getChangeByObject());
    rptchartlable.background.borderPen.thickness.setChangeByObject(labelex.penThickness.getChangeByObject());
    rptchartlable.background.borderPen.transparency.setChangeByObject(labelex.borderTrans.getChangeByObject());
    rptchartlable.background.borderPen.variabledDash.setChangeByObject(labelex.variabledDash.getChangeByObject());
    rptchartlable.background.fillPattern.type.setChangeByObject(labelex.fillPattern.getChangeByObject());
    rptchartlable.background.fillPattern.transparency.setChangeByObject(labelex.bgTrans.getChangeByObject());
    rptchartlable.background.fillPattern.color.setChangeByObject(labelex.bgColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartColor.setChangeByObject(labelex.startColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartX.setChangeByObject(labelex.gradX1.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartY.setChangeByObject(labelex.gradY1.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndColor.setChangeByObject(labelex.endColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndX.setChangeByObject(labelex.gradX2.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndY.setChangeByObject(labelex.gradY2.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStyle.setChangeByObject(labelex.gradientStyle.getChangeByObject());
    rptchartlable.background.fillPattern.textureBackColor.setChangeByObject(labelex.tBackColor.getChangeByObject());
    rptchartlable.background.fillPattern.textureForeColor.setChangeByObject(labelex.tForeColor.getChangeByObject());
    rptchartlable.background.fillPattern.textureStyle.setChangeByObject(labelex.textureStyle.getChangeByObject());
    rptchartlable.background.fillPattern.imageFile.setChangeByObject(labelex.image.getChangeByObject());
    rptchartlable.background.fillPattern.imageHeight.setChangeByObject(labelex.imgHeight.getChangeByObject());
    rptchartlable.background.fillPattern.imageLayout.setChangeByObject(labelex.imgLayout.getChangeByObject());
    rptchartlable.background.fillPattern.imageWidth.setChangeByObject(labelex.imgWidth.getChangeByObject());
    rptchartlable.background.fillPattern.imageX.setChangeByObject(labelex.imgX.getChangeByObject());
    rptchartlable.background.fillPattern.imageY.setChangeByObject(labelex.imgY.getChangeByObject());

    // Icon border markers mirror their values.
    rptchartlable.iconBorderPen.color.setChangeByObject(labelex.iconPenColor.getChangeByObject());
    rptchartlable.iconBorderPen.endCaps.setChangeByObject(labelex.iconEndCaps.getChangeByObject());
    rptchartlable.iconBorderPen.lineJoint.setChangeByObject(labelex.iconLineJoint.getChangeByObject());
    rptchartlable.iconBorderPen.outlined.setChangeByObject(labelex.iconOutlined.getChangeByObject());
    rptchartlable.iconBorderPen.style.setChangeByObject(labelex.iconPenStyle.getChangeByObject());
    rptchartlable.iconBorderPen.thickness.setChangeByObject(labelex.iconPenThickness.getChangeByObject());
    rptchartlable.iconBorderPen.transparency.setChangeByObject(labelex.iconBorderTrans.getChangeByObject());
    rptchartlable.iconBorderPen.variabledDash.setChangeByObject(labelex.iconVariabledDash.getChangeByObject());

    // Icon fill markers, including the image ones, mirror their values.
    rptchartlable.iconFillPattern.type.setChangeByObject(labelex.iconFillPattern.getChangeByObject());
    rptchartlable.iconFillPattern.transparency.setChangeByObject(labelex.iconTrans.getChangeByObject());
    rptchartlable.iconFillPattern.color.setChangeByObject(labelex.iconBgColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartColor.setChangeByObject(labelex.iconStartColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartX.setChangeByObject(labelex.iconGradX1.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartY.setChangeByObject(labelex.iconGradY1.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndColor.setChangeByObject(labelex.iconEndColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndX.setChangeByObject(labelex.iconGradX2.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndY.setChangeByObject(labelex.iconGradY2.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStyle.setChangeByObject(labelex.iconGradientStyle.getChangeByObject());
    rptchartlable.iconFillPattern.textureBackColor.setChangeByObject(labelex.iconBackColor.getChangeByObject());
    rptchartlable.iconFillPattern.textureForeColor.setChangeByObject(labelex.iconForeColor.getChangeByObject());
    rptchartlable.iconFillPattern.textureStyle.setChangeByObject(labelex.iconTextureStyle.getChangeByObject());
    rptchartlable.iconFillPattern.imageFile.setChangeByObject(labelex.iconImage.getChangeByObject());
    rptchartlable.iconFillPattern.imageHeight.setChangeByObject(labelex.iconImgH.getChangeByObject());
    rptchartlable.iconFillPattern.imageLayout.setChangeByObject(labelex.iconImageLayout.getChangeByObject());
    rptchartlable.iconFillPattern.imageWidth.setChangeByObject(labelex.iconImgW.getChangeByObject());
    rptchartlable.iconFillPattern.imageX.setChangeByObject(labelex.iconImgX.getChangeByObject());
    rptchartlable.iconFillPattern.imageY.setChangeByObject(labelex.iconImgY.getChangeByObject());
    rptchartlable.iconAlignment.setChangeByObject(labelex.iconAlignment.getChangeByObject());

    // Text style markers, including pen thickness, mirror their values.
    rptchartlable.textStyle.pen.color.setChangeByObject(labelex.fontPenColor.getChangeByObject());
    rptchartlable.textStyle.pen.endCaps.setChangeByObject(labelex.fontPenEndCaps.getChangeByObject());
    rptchartlable.textStyle.pen.lineJoint.setChangeByObject(labelex.fontPenLineJoint.getChangeByObject());
    rptchartlable.textStyle.pen.outlined.setChangeByObject(labelex.fontPenOutlined.getChangeByObject());
    rptchartlable.textStyle.pen.style.setChangeByObject(labelex.fontPenStyle.getChangeByObject());
    rptchartlable.textStyle.pen.thickness.setChangeByObject(labelex.fontPenThickness.getChangeByObject());
    rptchartlable.textStyle.pen.transparency.setChangeByObject(labelex.fontPenTrans.getChangeByObject());
    rptchartlable.textStyle.pen.variabledDash.setChangeByObject(labelex.fontPenVariabledDash.getChangeByObject());
    rptchartlable.textStyle.pattern.type.setChangeByObject(labelex.fontFillPattern.getChangeByObject());
    rptchartlable.textStyle.pattern.transparency.setChangeByObject(labelex.fontTrans.getChangeByObject());
    rptchartlable.textStyle.pattern.color.setChangeByObject(labelex.fontColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartColor.setChangeByObject(labelex.fontStartColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartX.setChangeByObject(labelex.fontGradX1.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartY.setChangeByObject(labelex.fontGradY1.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndColor.setChangeByObject(labelex.fontEndColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndX.setChangeByObject(labelex.fontGradX2.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndY.setChangeByObject(labelex.fontGradY2.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStyle.setChangeByObject(labelex.fontGradientStyle.getChangeByObject());
    rptchartlable.textStyle.pattern.textureBackColor.setChangeByObject(labelex.fontBackColor.getChangeByObject());
    rptchartlable.textStyle.pattern.textureForeColor.setChangeByObject(labelex.fontForeColor.getChangeByObject());
    rptchartlable.textStyle.pattern.textureStyle.setChangeByObject(labelex.fontTextureStyle.getChangeByObject());
    rptchartlable.textStyle.fontName.setChangeByObject(labelex.fontName.getChangeByObject());
    rptchartlable.textStyle.fontSize.setChangeByObject(labelex.fontSize.getChangeByObject());
    rptchartlable.textStyle.fontStyle.setChangeByObject(labelex.fontStyle.getChangeByObject());
    rptchartlable.textStyle.rotation.setChangeByObject(labelex.fontRotation.getChangeByObject());
    rptchartlable.textStyle.shearing.setChangeByObject(labelex.fontShearing.getChangeByObject());
    rptchartlable.textStyle.strikethrough.setChangeByObject(labelex.strikeThrough.getChangeByObject());
    rptchartlable.textStyle.underline.setChangeByObject(labelex.underline.getChangeByObject());
    rptchartlable.textStyle.specialEffect1.setChangeByObject(labelex.fontEffect1.getChangeByObject());
    rptchartlable.textStyle.specialEffect2.setChangeByObject(labelex.fontEffect2.getChangeByObject());

    // Text and alignment markers come from text and textAlign as stored.
    rptchartlable.text.setChangeByObject(labelex.text.getChangeByObject());
    rptchartlable.textAlignment.setChangeByObject(labelex.textAlign.getChangeByObject());

    //set icon style
    rptchartlable.iconStyle.setChangeByObject(labelex.iconStyle.getChangeByObject());

    // Icon size and gap markers follow.
    rptchartlable.iconWidth.setChangeByObject(labelex.iconWidth.getChangeByObject());
    rptchartlable.iconHeight.setChangeByObject(labelex.iconHeight.getChangeByObject());
    rptchartlable.iconTextGap.setChangeByObject(labelex.iconTextGap.getChangeByObject());

    // The instance name is copied last, after all values and markers.
    rptchartlable.setInstName((labelex.getInstName()));
  }
  
  /**
   * Remaps an alignment code: 0 gives 1, 1 gives 4, 2 gives 7, 3 gives 3, 4 gives 5, and any other
   * value, negative ones included, is returned unchanged as a new Integer.
   */
  private static Integer FillTransparent(int i)
  {
    // Every branch assigns trans, so this initial 1 is always overwritten.
    int trans = 1;
    switch(i)
    {
      case 0:
        trans = 1;
        break;
      case 1:
        trans = 4;
        break;
      case 2:
        trans = 7;
        break;
      case 3:
        trans = 3;
        break;
      case 4:
        trans = 5;
        break;
      // Codes outside 0 to 4 pass through, so 7 stays 7 and -1 stays -1.
      default:
        trans = i;
    }
    return new Integer(trans);
  }
  
  /**
   * @param paper the destination chart paper
   * @param coordinatepaper the source coordinate paper
   * @param turnedOn whether the value labels are turned on
   */
  private static final void applyValueLabelSettings(final JetRptChartPaper paper,
                                                   final JetRptChart2DCoordinatepaper coordinatepaper,
                                                   boolean turnedOn
  ) {

      // When turnedOn is set, labelvalue 0 stores value label type 0, 1 stores type 2, and 2
      // stores a one-element position list holding 0; any other code sets neither.
      if (turnedOn) {
              switch (coordinatepaper.labelvalue.intValue()) {
                  case 0:
                      paper.valueLabelType.set(new Integer(0));
                      break;
                  case 1:
                      paper.valueLabelType.set(new Integer(2));
                      break;
                  case 2:
                    int[] buf = new int[1];
                    buf[0] = 0;
                      paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
                      break;
              }

              // For labelvalue other than 2, labelposition 0, 1 and 2 look up Pie_Sticker,
              // Pie_SlimLeg and Pie_BestFit in VALUELABEL_POSITION_ENUMERATIONS, and any other
              // code leaves the array's default 0. This write and the labelvalue 2 case never both
              // happen.
              if (coordinatepaper.labelvalue.intValue() != 2) {
            int[] buf = new int[1];

                  switch (coordinatepaper.labelposition.intValue()) {
                      case 0:
                        buf[0] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
                          break;
                      case 1:
                        buf[0] = ((Integer)JetChartPropertyValues.
                                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
                          break;
                      case 2:
                        buf[0] = ((Integer)JetChartPropertyValues.
                                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
                          break;
                  }
                  paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
            }
      }
      else {
          // When off, a two-element list is always written: both entries are All_AutoFit when
          // staticHint is true, otherwise both keep the array default 0. No value label type is
          // set.
          int[] buf = new int[2];

          if (coordinatepaper.staticHint.get() == true) {
              buf[0] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("All_AutoFit")).intValue();
              buf[1] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("All_AutoFit")).intValue();
          }
          paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
      }
  }
  
  /**
   * Applies value labels to a 3D chart paper from labelvalue and labelposition, only when turnedOn
   * is true; when false the paper is left as it was, whereas applyValueLabelSettings still writes
   * a position list.
   */
  private static final void RadarArrowStyle(JetRptChartPaper paper,
                                            JetRptChartCoordinatepaper radarpaper
                                            ,boolean turnedOn)
  {
    if (turnedOn) {
      switch(radarpaper.labelvalue.intValue())
        {
          case 0:
          {
            paper.valueLabelType.set(new Integer(0));
            break;
          }
          case 1:
          {
            paper.valueLabelType.set(new Integer(2));
            break;
          }
          // labelvalue 2 maps labelposition through ShowRadarColumnName, so position 1 yields the
          // Pie_SlimLeg value; the 2D method writes 0 in this case.
          case 2:
          {
            int[] position = new int[1];
            position[0] = ShowRadarColumnName(radarpaper.labelposition.intValue());

            paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(position));
            break;
          }
        }
        // Other labelvalue codes, including ones outside 0 to 2, get a one-element list from the
        // same three-way labelposition mapping, defaulting to 0.
        if (radarpaper.labelvalue.intValue() != 2)
        {
          int[] position = new int[1];

          switch(radarpaper.labelposition.intValue())
          {
            case 0:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
              break;
            case 1:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
              break;
            case 2:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
              break;
          }

          paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(position));
        }
    }
  }
  
  /**
   * Maps a label position code to its VALUELABEL_POSITION_ENUMERATIONS value: 0, 1 and 2 return
   * Pie_Sticker, Pie_SlimLeg and Pie_BestFit, each unboxed from the Integer stored in the map.
   */
  private static int ShowRadarColumnName(int seriesindex)
  {
    switch (seriesindex)
    {
      case 0:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
      case 1:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
      case 2:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
    }
    
    // Codes outside 0 to 2 fall through to 0.
    return 0;
  }
}
