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
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Converts a chart from the jet.report chart model into this package's chart model, copying values
 * and their change-by markers and rebuilding the paper, legend and label children.
 */
public class JetRptChartConvertTool {

	
	/**
	 * Expects p to hold at least one value field; v.get(0) and v.subList run without a size check,
	 * so an empty value list throws when the chart is not detail or is a combo.
	 */
	public static JetRptChartPlatform convert(jet.report.JetRptChartPlatform p, JetRptDataSource ds) {
    	JetRptChart2DCoordinatepaper paper2d = p.get2DPaper();
    	JetRptChartCoordinatepaper paper3d = p.get3DPaper();
    	
    	//使用旧模型的由rpt得到的数据初始化新模型的chartdef
    	ChartDefinition chartdef = new ChartDefinition();
    	// Only the first entry of each group list is used: group1 becomes the category and group2
    	// the series; a null or empty list leaves that side unset.
    	Vector v1 = (Vector) p.group1.get();
    	Vector v2 = (Vector) p.group2.get();
    	if (v1 != null && v1.size() > 0) {
    		chartdef.setCategory((String) v1.get(0));
    	}
    	if (v2 != null && v2.size() > 0) {
    		chartdef.setSeries((String) v2.get(0));
    	}
    	
    	Vector v = p.value.get();
    	
    	Vector vDetail = null;
    	JetVector vecDetail = p.catGroup;
    	if (vecDetail != null) {
    		vDetail = vecDetail.get();
    	}
    	boolean flagDetail = true;
    	// The detail flag defaults to true; only a first catGroup entry of exactly "0" turns it
    	// off, so a missing or empty catGroup means detail is on.
    	if (vDetail != null && vDetail.size() > 0) {
    		flagDetail = ((String) vDetail.elementAt(0)).equals("0") ? false : true;
    	}
    	// setDetail receives the negation of flagDetail, so an entry of "0" marks the definition
    	// as detail and anything else marks it as not detail.
    	chartdef.setDetail(flagDetail == false);
    	// For a non-detail chart whose first value field is a summary, the summary's group-by
    	// field decides orientation: if it matches the series, category and series are swapped so
    	// the grouped field ends up as the category.
    	if (!chartdef.isDetail()) {
    		String fld = (String) v.get(0);
    		if (fld != null && !fld.equalsIgnoreCase("")) {
    			JetUResourceEntity re;
    			String sourcename = ds.sourceName.get();
    			// 查到summary
    			if (sourcename != null && !sourcename.equalsIgnoreCase("")) {
    				re = ds.getUniverse().getResourceByName(sourcename,
    						fld);
    			} else {
    				re = ds.getUniverse().getResourceByName(fld);
    			}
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
    	
    	// afterInit runs before primaryType is read, so the type, combo flag and part sizes below
    	// see the initialised state.
    	p.afterInit();
    	Integer inttype = (Integer)p.primaryType.get();
    	// 如果是自定义，取自义定的第一项
    	boolean custom = false;
    	// A primary type whose group is 4 is a custom type; the first built-in type of group 4
    	// stands in for it, and custom later routes the primary filter into the hint filter.
    	if (ChartTypeInfo.getPrimType(inttype.intValue()) == 4) {
    		inttype = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
    		custom = true;
    	}
    	
    	if (p.isCombo.get()) {
	    	Integer secType = (Integer)p.secondType.get();
	    	int nPart1 = p.sizeOfPart1.get();
	    	int nSize = v.size();
	    	// A negative part size splits the values roughly in half with the extra one going to
	    	// the first part, e.g. 5 values give nPart1 = 3, so parts of 3 and 2. A positive
	    	// nPart1 larger than the value count makes subList throw.
	    	if (nPart1 < 0) {
	    		nPart1 = (v.size() + 1) / 2;
	    	}
	    	
	    	List list1 = v.subList(0, nPart1);
	    	List list2 = v.subList(nPart1, nSize);
	    	// Each part only adds a type when non-empty; the second part is added with the
	    	// secondary flag true. Copies into new ArrayLists keep the type lists apart from the
	    	// backing Vector.
	    	if (list1 != null && list1.size() != 0) {
	    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(inttype), 
	        			new ArrayList(v.subList(0, nPart1)), false);
	    	}
	    	if (list2 != null && list2.size() != 0) {
	    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(secType), 
	        			new ArrayList(v.subList(nPart1, nSize)), true);
	    	}
    	} else {
    		chartdef.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(inttype), 
    				v, false);
    	}
    	
    	JetRptChartPlatform newp = new JetRptChartPlatform(chartdef);
    	
    	// attr
    	newp.level.set(p.level.get());
    	// A non-detail chart gets gotoDetail on.
    	if (!chartdef.isDetail()) {
    		newp.gotoDetail.set(true);
    	}
    	
    	newp.setEditable();
    	
    	//property values
    	
    	newp.x.set(p.x.get());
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
    	// Offsets cross here: start1st and end1st go to the series offsets and start2nd and end2nd
    	// to the category offsets, while the change-by copies below pair start1st and end1st with
    	// the category offsets.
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
    	newp.grpValueFormat.set(p.grpValueFormat.get());
    	
    	newp.showLegend.set(p.getLegend().showlegend.get());
    	
    	// 转换数据过滤器
    	ChartDataFilter filter1 = new ChartDataFilter();
    	// The hint filter starts from the old chart's format with a first argument of 1; a custom
    	// chart may replace it below.
    	ChartDataFilter hint = new ChartDataFilter();
    	JetChartPropertyValues.addFilter(hint, 1, p.format.get());
    	
    	 // 2d
		  
		 if (paper3d == null) {
			 
			 filter1 = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
			 if (filter1 == null) {
				 filter1 = new ChartDataFilter();
			 }
			 // For a custom type the primary filter becomes the hint; if it maps to nothing, a
			 // hint is rebuilt from the label precision only when labelvalue is 0 or 2, else the
			 // format-based hint stays. In that case filter1 gets no precision added.
			 if (custom) {
				 ChartDataFilter customFilter = JetChartPropertyValues.mapChartDataFilter(p.priFilter);
				 if (customFilter != null) {
					 hint = customFilter;
				 }
				 else {
					 int prec = paper2d.labelprecise.get();
					 // The second argument is precision minus label scale, e.g. precision 4 and
					 // scale 1 give 3.
					 int scale = prec - paper2d.labelscale.get();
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
				 JetChartPropertyValues.addFilter(filter1, paper2d.labelpreciseY1.get(), paper2d.labelpreciseY1.get() - paper2d.labelscaleY1.get());
			 }
			 newp.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 
			 // The secondary filter is filled without a null check, unlike the primary one.
			 filter1 = JetChartPropertyValues.mapChartDataFilter(p.secFilter);
			 JetChartPropertyValues.addFilter(filter1, paper2d.labelpreciseY2.get(), paper2d.labelpreciseY2.get() - paper2d.labelscaleY2.get());
			 newp.secondaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 
			 newp.interactive.set(paper2d.interactivable.get());
		 }
		 else {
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
				 JetChartPropertyValues.addFilter(filter1, paper3d.labelprecise.get(), paper3d.labelprecise.get() - paper3d.labelscale.get());
			 }
			 newp.primaryDataFilter.set(JetChartPropertyValues.mapFilterString(filter1));
			 newp.interactive.set(paper3d.interactivable.get());
		 }
		 
		 newp.hintFilter.set(JetChartPropertyValues.mapFilterString(hint));

		 
		 // The change-by objects are copied after all values are set, mirroring the value copies
		 // above.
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
    	if (p.get3DPaper() == null) {
			newp.interactive.setChangeByObject(p.get2DPaper().interactivable.getChangeByObject());
		}
		else {
			newp.interactive.setChangeByObject(p.get3DPaper().interactivable.getChangeByObject());
		}
		 
		 
    	//孩子
    	
    	Vector children = p.getChildren();
    	// Every child that is neither a coordinate paper nor a legend is cast to a label, so any
    	// other child type throws ClassCastException.
    	int size = children.size();
    	for (int i = 0; i < size; i++) {
    		Object child = children.get(i);
    		if (child instanceof JetRptChartCoordinatepaper || child instanceof JetRptChart2DCoordinatepaper) {
    			// Both fill calls run for every paper child, given the 3D and 2D papers as held by
    			// p; one of them may be null.
    			JetRptChartPaper paper = new JetRptChartPaper();
    			paper.setEditable();
    			newp.add(paper);
    			fill3DPaper(paper, p.get3DPaper(), custom);
    			fill2DPaper(paper, p.get2DPaper(), custom);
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

}
