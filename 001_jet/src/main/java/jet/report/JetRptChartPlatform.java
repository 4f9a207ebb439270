package jet.report;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * The chart platform report object, holding the chart type, data binding
 * and background settings of a chart.
 */
public class JetRptChartPlatform extends JetRptDataContainer implements PropertyChangeListener
{
	public static final Hashtable chartTypes = new Hashtable();	    
    public static final Hashtable comboTypes = new Hashtable();
 	static
 	{	   
	    chartTypes.put("2DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
	    chartTypes.put("2DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
	    chartTypes.put("2DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
	    chartTypes.put("3DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
	    chartTypes.put("3DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
	    chartTypes.put("3DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
	    chartTypes.put("3DBarArray", new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
	    
	    chartTypes.put("2DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
	    chartTypes.put("2DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
	    chartTypes.put("2DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
	    
	    chartTypes.put("3DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
	    chartTypes.put("3DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
	    chartTypes.put("3DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
	    chartTypes.put("3DBenchArray", new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
	    
	    chartTypes.put("2DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
	    chartTypes.put("2DLineStack", new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
	    chartTypes.put("2DLinePercent", new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
	    chartTypes.put("3DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
	    
	    chartTypes.put("2DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
	    chartTypes.put("2DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
	    chartTypes.put("2DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
	    chartTypes.put("3DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
	    chartTypes.put("3DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
	    chartTypes.put("3DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
	    
	    chartTypes.put("2DPieSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
	    chartTypes.put("3DPieSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[4][1]));
	    
	    chartTypes.put("2DRadar", new Integer(ChartTypeInfo.BUILTINTYPES[5][0]));
	    
	    chartTypes.put("2DGaugeDial", new Integer(ChartTypeInfo.BUILTINTYPES[6][0]));
	    chartTypes.put("2DGaugeBar", new Integer(ChartTypeInfo.BUILTINTYPES[6][1]));
	    chartTypes.put("2DGaugeBall", new Integer(ChartTypeInfo.BUILTINTYPES[6][2]));
	    
	    chartTypes.put("3DSurface", new Integer(ChartTypeInfo.BUILTINTYPES[7][0]));
	    
	    chartTypes.put("2DScatterArray", new Integer(ChartTypeInfo.BUILTINTYPES[8][0]));
	    chartTypes.put("2DScatterStack", new Integer(ChartTypeInfo.BUILTINTYPES[8][1]));
	    chartTypes.put("2DScatterSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[8][2]));
	    
	    chartTypes.put("2DBubble", new Integer(ChartTypeInfo.BUILTINTYPES[9][0]));
	    
	    chartTypes.put("2DHigh_LowStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][0]));
	    chartTypes.put("2DHigh_Low_CloseStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][1]));
	    chartTypes.put("2DOpen_High_Low_CloseStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][2]));
	    
	    comboTypes.put("2DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
	    comboTypes.put("2DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
	    comboTypes.put("2DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
	    comboTypes.put("3DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
	    comboTypes.put("3DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
	    comboTypes.put("3DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
	    comboTypes.put("3DBarArray", new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
	    
	    comboTypes.put("2DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
	    comboTypes.put("2DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
	    comboTypes.put("2DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
	    comboTypes.put("3DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
	    comboTypes.put("3DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
	    comboTypes.put("3DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
	    comboTypes.put("3DBenchArray", new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
	    
	    comboTypes.put("2DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
	    comboTypes.put("2DLineStack", new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
	    comboTypes.put("2DLinePercent", new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
	    comboTypes.put("3DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
	    
	    comboTypes.put("2DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
	    comboTypes.put("2DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
	    comboTypes.put("2DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
	    comboTypes.put("3DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
	    comboTypes.put("3DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
	    comboTypes.put("3DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
 	}
	  
    private transient JetRptChartPlatform linkedTemplate;
    
	public JetRptDataSourceProperty dataSource;
	public JetBoolean horizontal;
	public JetChartTypeEnumeration type;
	public JetBoolean isCombo;
	public JetChartTypeEnumeration primaryType;
	public JetChartTypeEnumeration secondType;
	public JetColumnVector group1;
    public JetColumnVector group2;
    public JetColumnVector value;
    public JetVector catGroup;
    public JetString section;
    public JetBoolean level;
    
    public JetNumber start1st;
    public JetNumber end1st;
    public JetNumber start2nd;
    public JetNumber end2nd;
    public JetBoolean reverseInRow;
    public JetBoolean reverseInColumn;
    public JetStringList format;
    public JetStringList grpValueFormat;
    public JetBoolean antiAliasing;
    
    public JetVector grp1Patternlist;
    public JetVector grp2Patternlist;
    public JetVector grp3Patternlist;
    public JetString hyperlink;
    public JetString xhyperlink;
    public JetString zhyperlink;
    public JetEnumeration sortX;
    public JetEnumeration sortZ;
    public JetVector priFilter;
    public JetVector secFilter;
    public JetVector catFilter;
    public JetVector serFilter;
    
    public JetBoolean autoLayout;
    public JetRptChartBorderStyle borderStyle;
    public JetEnumeration penStyle;
    public JetColor penColor;
    public JetRptLineWidth penThickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    public JetNumber borderTrans;
    public JetEnumeration fillPattern;
    public JetNumber bgTrans;
    public JetNumber top;
    public JetNumber left;
    public JetNumber right;
    public JetNumber bottom;
    public JetColor bgColor;
    public JetEnumeration textureStyle;
    public JetColor tForeColor;
    public JetColor tBackColor;
    public JetEnumeration gradientStyle;    
    public JetColor startColor;
    public JetColor endColor;
    public JetNumber gradX1;
    public JetNumber gradY1;
    public JetNumber gradX2;
    public JetNumber gradY2;
    public JetImgProperty image;
    public JetEnumeration layout;
    public JetNumber imgX;
    public JetNumber imgY;
    public JetNumber imgWidth;
    public JetNumber imgHeight;
    public JetNumber sizeOfPart1;
    public JetNumber columnNum;
    public JetNumber rowNum;
    
    private void init()
    {
    	dataSource = new JetRptDataSourceProperty(this, "DataSource");
 		horizontal = new JetBoolean(this, "Horizontal");
 		type = new JetChartTypeEnumeration(this, "Type");
 		isCombo = new JetBoolean(this, "IsCombo");
 		primaryType = new JetChartTypeEnumeration(this, "PrimaryType");
 		secondType = new JetChartTypeEnumeration(this, "SecondType");
 		group1 = new JetColumnVector(this, "Category");
 		group2 = new JetColumnVector(this, "Series");
 		value = new JetColumnVector(this, "Value");
 		catGroup = new JetVector(this, "CatGroup");
 		section = new JetString(this, "Section");
 		level = new JetBoolean(this, "SameLevel");
 		
 		start1st = new JetNumber(this, "StartOffset(1st Data Set)", -1);
        end1st = new JetNumber(this, "EndOffset(1st Data Set)", -1);
        start2nd = new JetNumber(this, "StartOffset(2nd Data Set)", -1);
        end2nd = new JetNumber(this, "EndOffset(2nd Data Set)", -1);
 		reverseInRow = new JetBoolean(this, "ReverseRows", false);
 		reverseInColumn = new JetBoolean(this, "ReverseColumns", false);
		format = new JetStringList(this, "HintFormat");  
		grpValueFormat = new JetStringList(this, "GroupValueFormat");
		antiAliasing = new JetBoolean(this, "AntiAliasing", true);
 		
 		grp1Patternlist = new JetVector(this, "OuterGroupPatternList");
 		grp2Patternlist = new JetVector(this, "InnerGroupPatternList");
 		grp3Patternlist = new JetVector(this, "PatternList");
 		
 		hyperlink = new JetString(this, "HyperLink");
 		xhyperlink = new JetString(this, "XHyperLink");
 		zhyperlink = new JetString(this, "ZHyperLink");
 		sortX = new JetEnumeration(this, "SortX", 88);
 		sortZ = new JetEnumeration(this, "SortZ", 88);
 		
 		priFilter = new JetVector(this, "PrimaryDataFilter");
 		secFilter = new JetVector(this, "SecondaryDataFilter");
 		catFilter = new JetVector(this, "CategoryFilter");
 		serFilter = new JetVector(this, "SeriesFilter");
 		
 		autoLayout = new JetBoolean(this, "AutoLayout", true);
    	borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
    	penStyle = new JetEnumeration(this, "PenStyle", 18); 
    	penColor = new JetColor(this, "PenColor", null, true);
    	penThickness = new JetRptLineWidth(this, "PenThickness");
    	endCaps = new JetEnumeration(this, "EndCaps", 14);
    	lineJoint = new JetEnumeration(this, "LineJoint", 57);
    	outlined = new JetBoolean(this, "Outline", false);
    	variabledDash = new JetBoolean(this, "VariabledDash", false);
    	borderTrans = new JetNumber(this, "BorderTransparency", 0);
    	fillPattern = new JetEnumeration(this, "FillPattern", 76);
    	bgTrans = new JetNumber(this, "BackgroundTransparency");
    	top = new JetNumber(this, "Top");
    	left = new JetNumber(this, "Left");
        right = new JetNumber(this, "Right");
        bottom = new JetNumber(this, "Bottom"); 
    	bgColor = new JetColor(this, "BackgroundColor", null, true);         
        textureStyle = new JetEnumeration(this, "TextureStyle", 96); 	
    	tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
        tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);  
        gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
    	startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
        endColor = new JetColor(this, "GradientEndColor", Color.red, true);         
    	gradX1 = new JetNumber(this, "GradientStartX");
        gradY1 = new JetNumber(this, "GradientStartY");
        gradX2 = new JetNumber(this, "GradientEndX", 100);
        gradY2 = new JetNumber(this, "GradientEndY", 100); 
    	image = new JetImgProperty(this, "Image"); 
    	layout = new JetEnumeration(this, "ImageLayout", 49);
    	imgX = new JetNumber(this, "ImageX");
        imgY = new JetNumber(this, "ImageY", 100);
        imgWidth = new JetNumber(this, "ImageWidth", 100);
        imgHeight = new JetNumber(this, "ImageHeight", 100);
        sizeOfPart1 = new JetNumber(this, "SizeOfPart1", -1);
        
        columnNum = new JetNumber(this, "ColumnNumber", 0);
        rowNum = new JetNumber(this, "RowNumber", 0);
    }
    
    public JetRptChartPlatform()
    {
    	super();
	    
	    init();
	            	        
        Vector groupValueFormats = ReportFormat.getMoreFormat(2, 0);
		Vector formats = ReportFormat.getMoreFormat(-5, 0);
		for(int i = 0; i < formats.size(); i++)
		{
			if(!groupValueFormats.contains(formats.elementAt(i)))
				groupValueFormats.addElement(formats.elementAt(i));
				
		}
		format.setList(groupValueFormats);
       	format.set((String) groupValueFormats.elementAt(0)); 	
       	Vector grpValuesformats = ReportFormat.getMoreFormat(12, 0);
       	grpValueFormat.setList(grpValuesformats);
       	grpValueFormat.set((String) grpValuesformats.elementAt(0));  
        sortX.set("None");
        sortZ.set("None");
        isCombo.set(false);
        primaryType.setEnumerationSet(chartTypes);
        secondType.setEnumerationSet(comboTypes);
        initTypeChoices();
        penStyle.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
        fillPattern.set("None");
        layout.set("Tile");
        textureStyle.set("Small Dot");
        gradientStyle.set("Linear");      
        iNHeight = convertSize(400);
    	iNWidth = convertSize(500);
        
        setObjectType(71);
        dataSource.setEditFlag(0);
        primaryType.setEditFlag(0);
        secondType.setEditFlag(0);
        isCombo.setEditFlag(0);
        group1.setEditFlag(0);
    	group2.setEditFlag(0);
    	value.setEditFlag(0);
    	
    	grp1Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
    	grp2Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        grp3Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        priFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        secFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        catFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        serFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
         
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        
        columnNum.setCanChangeByOthers(false);
        rowNum.setCanChangeByOthers(false);
        
        style.setDefault(CHARTPLATFORM_STL);
        if (style.getList() == null)
        {
        	Vector list = new Vector();
        	list.add(CHARTPLATFORM_STL);
        	style.setList(list);
        }
        else
        {
        	if(!style.getList().contains(CHARTPLATFORM_STL))
        		style.getList().insertElementAt(CHARTPLATFORM_STL, 0);
        }
    }

    public ChartDataSetInfo[] getChartDataSetInfos(){
        ChartDataSetInfo[] cdsifs;
        if (isCombo.get())
        {
        	cdsifs = new ChartDataSetInfo[2];
        	cdsifs[0] = new ChartDataSetInfo(((Integer)primaryType.get()).intValue());
        	cdsifs[1] = new ChartDataSetInfo(((Integer)secondType.get()).intValue());
        }
        else
        {
        	cdsifs = new ChartDataSetInfo[1];
        	cdsifs[0] = new ChartDataSetInfo(((Integer)primaryType.get()).intValue());
        }
        return cdsifs;
    }
    
    public void setChartDataSetInfos(ChartDataSetInfo[] cdsifs)
    {
    	boolean isC = cdsifs.length > 1;
    	isCombo.set(isC);
    	primaryType.set(JetChartPropertyValues.mapTypeFromIntToStr(cdsifs[0].getChartType()));
    	if (isC)
    		secondType.set(JetChartPropertyValues.mapTypeFromIntToStr(cdsifs[1].getChartType()));
    }
    
    public static ChartDataFilter getFilter(JetVector filterProperty)
    {
    	Vector filters = filterProperty.get();
    	int len = filters.size();
    	if (len == 0)
    		return null;
    	ChartDataFilter filter = new ChartDataFilter();
    	String str;
    	Object[] items;
    	Vector fVector = new Vector();
    	for (int i = 0; i < len; i++)
    	{
    		str = filters.elementAt(i).toString();
    		items = new Object[]{new Integer(Integer.valueOf(str.substring(0, 1)).intValue()), str.substring(1)};
      		fVector.add(items);
      	}
      	filter.setFilters(fVector);
        return filter;
    }
    
    public static String getFilterString(ChartDataFilter ccf)
    {
    	String str = "";
    	if (ccf != null)
    	{	
    		for (int i = 0; i < ccf.getFilters().size(); i++ )
    		{
    			if (i != 0)
    				str += "\u0007";
    			Object[] items = (Object[])ccf.getFilters().get(i);
    			str += ( items[0].toString() + items[1].toString() );
    		}
    	}
    	return str;
    }
    
	public ChartPenStyle getPen()
	{		
		ChartColorPattern bcp = new ChartColorPattern(penColor.get());
		ChartPenStyle cps = new ChartPenStyle();
		cps.setDashPattern(penStyle.intValue());
    	bcp.setColor((Color) penColor.getValue());
		bcp.setAlpha(borderTrans.intValue() / 100f);
    	cps.setPenWidth(penThickness.intValue());
    	cps.setEndCaps(endCaps.intValue());
		cps.setPenColor(bcp);
		cps.setLineJoints(lineJoint.intValue());
		cps.setOutlined(outlined.booleanValue());
		cps.setVariabledDash(variabledDash.booleanValue());
    	
    	return cps;		
    }
    
    public ChartFillPattern getPattern(Component cmp) 
 	{
		ChartFillPattern bcp = null;
		switch(fillPattern.intValue()) 
		{
			case 0:
				return null;
				
			case 1:
				bcp = new ChartColorPattern((Color) bgColor.getValue());
				((ChartColorPattern)bcp).setAlpha(bgTrans.intValue() / 100f);
				break;
				
			case 2:// texture
	 			
	 			try
	 			{
	 				bcp = new ChartTexturePattern(textureStyle.intValue(), new ChartColorPattern((Color) tForeColor.getValue()), new ChartColorPattern((Color) tBackColor.getValue()));
	 				((ChartTexturePattern)bcp).setAlpha(bgTrans.intValue() / 100f);
	 			}
	 			catch (Exception e) {}
				break;
				
			case 3:// gradient
				
				try
				{
					bcp = new ChartGradientPattern(gradientStyle.intValue());
		 			((ChartGradientPattern) bcp).setStartColor(new ChartColorPattern((Color) startColor.getValue()));
	 				((ChartGradientPattern) bcp).setEndColor(new ChartColorPattern((Color) endColor.getValue()));
	 				((ChartGradientPattern) bcp).setStartPoint(new Point2D.Float((float)gradX1.intValue()/100, 1.0f - (float)gradY1.intValue()/100));
					((ChartGradientPattern) bcp).setEndPoint(new Point2D.Float((float)gradX2.intValue()/100, 1.0f - (float)gradY2.intValue()/100));
					((ChartGradientPattern) bcp).setAlpha(bgTrans.intValue() / 100f);
				}
				catch (Exception e) {}
				break;
				
			case 4:// image
	 			String img = image.get();
				if (img == null || img.length() <= 0)
					return null;
				
				float x = (float)imgX.intValue()/100;
				float y = 1.0f - (float)imgY.intValue()/100;
				float width = (float)imgWidth.intValue()/100;
				float height = (float)imgHeight.intValue()/100;
				if (x + width > 1.0f)
					width = 1.0f - x;
				if (y + height > 1.0f)
					height = 1.0f - y;
					
				Rectangle2D.Float rect = new Rectangle2D.Float(x, y, width, height);
				
				int la = layout.intValue();
				float alpha = bgTrans.intValue() / 100f;
				
				String path = "";
	            if (img.indexOf(":") == -1)
	            {
					DataSet dataSet = ReportTools.getDataSet(this);
					if (dataSet != null)	   
						path = dataSet.getUniversePath();
					else
						path = dataSource.get().getUniversePath(); 
	            }
				
				if (img.indexOf(":") == -1)
					img = path + File.separator + image.get();
				
				bcp = new ChartCustomizedPattern(img, rect, la, alpha);
				break;
		}
		
		return bcp;
	}
    
    public String getInstancePrefix()
    {
    	return "ChartPlatform";
    }
    
    public String getPrefix()
    {
    	return JResource.getMessage("ChartPlatform");
    }
    
    public synchronized void afterInit()
    {
 		if (!isAfterInit()) 
	    {
	    	if(((JetRootable) getRoot(this)).getVersion() <= 65550)
			{				
				boolean flag = true;
				Vector v = group1.get();
				for (Enumeration enu = v.elements(); enu.hasMoreElements();)
				{
					String str = (String)enu.nextElement();
					if (!str.equals(""))
					{
						flag = false;
						break;
					}
				}
				if (flag)
					set("Category", "");
			}
			
	    	if(((JetRootable) getRoot(this)).getVersion() <= 65541)
			{
				if (start1st.isChangeByOther())
				{
				   	String cb = (String) start1st.getChangeByObject();
				    start1st.set(0);
					end1st.setChangeByObject(cb);
				    start2nd.set(0);
				    end2nd.setChangeByObject(cb);
				}
				else
				{
					int a = start1st.intValue();
					if (a > 0)
					{
						start1st.set(0);
			    		end1st.set(a - 1);
			    		
			    		a = start2nd.intValue();
			    		start2nd.set(0);
			    		end2nd.set(a - 1);
					}
				}
				
				//bgColor
				if (getBackgroundChBy())
				{
					bgColor.setChangeByObject(cFBackground);
					penColor.setChangeByObject(cFBackground);
				}
				else
				{
					Color c = cNBackground;
					bgColor.set(c);
					penColor.set(c);
				}
				
				//fillPattern and layout
				String img = (String) image.getValue();
			    if (img != null && img.length() >= 1)
			    {
			    	fillPattern.set(new Integer(4));
			    	layout.set(new Integer(2));
			    }
			    else
			    	fillPattern.set(new Integer(1));
			    	
			    //groupPatternList    
			    Vector v = grp1Patternlist.get(), v2 = new Vector();
			    int s = (v == null ? 0 : v.size());
			    for (int i = 0; i < s; i++)
			    	v2.addElement("c" + padHexColor((String)v.elementAt(i)) + "000");
			    if (s > 0)
			    	grp1Patternlist.set(v2);
			    	
			    v = grp2Patternlist.get();
			    v2 = new Vector();
			    s = (v == null ? 0 : v.size());
			    for (int i = 0; i < s; i++)
			    	v2.addElement("c" + padHexColor((String)v.elementAt(i)) + "000");
			    if (s > 0)
			    	grp2Patternlist.set(v2);
			    
			    layoutChildren();
			}
		}
			
		fillDefaultPatterns();
 		
 		// upgrade legacy <ChartPlatform> properties and subcomponents
        upgradeLegacyState();
			
		super.afterInit();
    }
    
    private void fillDefaultPatterns()
    {
    	// copy the group pattern lists into PatternList
    	Vector v = grp1Patternlist.get();
 		int s = (v == null ? 0 : v.size());
 		if(s > 0)
 		    grp3Patternlist.set(v);
 		    	
 		v = grp2Patternlist.get();
		s = (v == null ? 0 : v.size());
		if (s > 0)
		    grp3Patternlist.set(v);	
 		v = grp3Patternlist.get();
 		s = (v == null ? 0 : v.size());
 		
 		if(s == 0)
 		    grp3Patternlist.set(JetChartPropertyValues.getDefaultPatternString());
		else
 		if(s < JetChartPropertyValues.COLORLENGTH)
 		{
 			int color;
 		 	String c = "c";
 		 	for (int i = s; i < JetChartPropertyValues.COLORLENGTH; i++)
 		 	{
 		 		color = JetChartPropertyValues.DEFAULTCOLORS[i];
 		 		v.add(c + "0x" + Integer.toHexString(color) + "000");
 		 	}
 		 	grp3Patternlist.set(v);
 		}
    }
    
    private void layoutChildren()
    {
   		Vector v = getChildren();
   		JetRptChartLegend legend = null;
   		JetRptChartLabel label = null;
   		String text;
   		int dis = Unit.convertInchToUnit(0.02),
   			northHeight = 0, 
   			southHeight = 0, 
   			westWidth = 0,
   			temp;
   		boolean hasLegend = false;
   		Object _child;
   		for (int i = v.size() - 1; i >= 0; i--)
   		{
   			_child = v.elementAt(i);
   			if (_child instanceof JetRptChartLegend)
			{
				legend = (JetRptChartLegend) _child;
				hasLegend = legend.showlegend.get() && (!legend.hideCategory.get() || !legend.hideSeries.get());
				legend.iNX = -1;
				legend.iNY = -1;
				legend.iNWidth = -1;
				legend.iNHeight = -1;
				
				if (legend.x != null)
				{
					legend.x.setUnitValue(-1);
		    		legend.y.setUnitValue(-1);
		    		legend.width.setUnitValue(-1);
		    		legend.height.setUnitValue(-1);
				}
			}
			else if (_child instanceof JetRptChartLabel)
 		   	{
    			label = (JetRptChartLabel) _child;
    			text = label.text.get();
    			if (text != "")
    			{		
	    			String location = (String)label.location.get();
	    			label.iNHeight += label.penThickness.getUnit() * 2;
	    			if (location.equals("North"))
	    				northHeight = label.iNHeight;
	    			else if (location.equals("South"))
	    				southHeight = label.iNHeight;
	    			
	    			if (text == null || text.length() == 0)
	    			{
	    				remove(label);
	    				continue;
	    			}
	    			else
	    			{
	    				Font font = FontSets.getFont(label.fontName.get(), ((Integer)label.fontStyle.get()).intValue(), label.fontSize.get());
						FontMetrics fm = (font instanceof JFont ? ((JFont)font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font));
						int textWidth = Unit.convertPixelToUnit(fm.stringWidth(text));
						
						if (location.equals("North"))
						{
							label.iNX = (iNWidth - (textWidth + dis * 2)) / 2;//left and right is the same distance to paper
		    				label.iNY = dis + (borderStyle.intValue() == 3 ? 0 : penThickness.getUnit());
		    				label.iNWidth = textWidth + dis * 2 + label.penThickness.getUnit() * 2;
		    				label.textAlign.set("Center");
		    			}
		    			else if (location.equals("South"))
		    			{
		    				label.iNX = (iNWidth - (textWidth + dis * 2)) / 2;//left and right is the same distance to paper
		    				label.iNY = iNHeight - (label.iNHeight + dis) - (borderStyle.intValue() == 3 ? 0 : penThickness.getUnit());
		 					label.iNWidth = textWidth + dis * 2 + label.penThickness.getUnit() * 2;
		 					
		 		    		label.textAlign.set("Center");
		    			}
		    			else
		    			{
		    				westWidth = textWidth + dis * 2;
		    				label.iNX = dis + (borderStyle.intValue() == 3 ? 0 : penThickness.getUnit());
							label.iNY = (iNHeight - (label.iNHeight + dis * 2)) / 2;
							label.iNWidth = textWidth + dis * 2 + label.penThickness.getUnit() * 2;
							label.textAlign.set("Left");
		    			}
					}
				}
				else
	   				remove((JetRptChartLabel) _child);
				if(label.x != null)
				{
					label.x.setUnitValue(label.iNX);
		    		label.y.setUnitValue(label.iNY);
		    		label.width.setUnitValue(label.iNWidth);
		    		label.height.setUnitValue(label.iNHeight);
				}
    		}
    	}
    	
    	temp = Unit.convertPixelToUnit(3);
   		JetRptChartCoordinatepaper paper;
   		for (int i = 0; i < v.size(); i++)
   		{
   			_child = v.elementAt(i);
   			if (_child instanceof JetRptChartCoordinatepaper)
 		   	{
    			paper = (JetRptChartCoordinatepaper) _child;
    			paper.iNX = westWidth + dis * 2 + (borderStyle.intValue() == 3 ? 0 : penThickness.getUnit());
    			paper.iNY = northHeight + dis * 2 + (borderStyle.intValue() == 3 ? 0 : penThickness.getUnit());
    			paper.iNWidth = iNWidth - westWidth - (hasLegend ? (iNWidth * 3 / 16 + dis * (borderStyle.intValue() == 3 ? 5 : 6) + temp) : 0) - penThickness.getUnit() * 2;
    			paper.iNHeight = iNHeight - (northHeight + southHeight + dis * 4) - penThickness.getUnit() * 2;
    			
    			if (paper.x != null)
    			{
	    			paper.x.setUnitValue(paper.iNX);
	    			paper.y.setUnitValue(paper.iNY);
	    			paper.width.setUnitValue(paper.iNWidth);
	    			paper.height.setUnitValue(paper.iNHeight);
	    		}
 		   	}
    	}
    	
    	String firstGroup = (String)group1.get().elementAt(0);
    	if (firstGroup != null && !firstGroup.equals(""))
    		section.set(firstGroup);
    	catGroup.add("1");
    }
    
	private String padHexColor(String hexvalue)
    {                                  
	    String stuff;                    
	    int nstuff = 8 - hexvalue.length();
	    switch(nstuff)
	    {
	        case 1:
	            stuff = "0";
	            break;

	        case 2:
	            stuff = "00";
	            break;

	        case 3:
	            stuff = "000";
	            break;

	        case 4:
	            stuff = "0000";
	            break;

	        case 5:
	            stuff = "00000";
	            break;

	        case 6:
	            stuff = "000000";
	            break;

	        default:
	            stuff = "";
	            break;
	    }
        
        if (nstuff <= 0)
        	return hexvalue;

	    return "0x" + stuff + hexvalue.substring(2);
    }
	
    public JetRptChartCoordinatepaper get3DPaper()
    {
    	JetRptChartCoordinatepaper paper = null;
    	JRObjectTemplate temp;
    	Vector v = getChildren();
    	for (int i = 0; i < v.size(); i++)
    	{
    		temp = (JRObjectTemplate) v.get(i);
    		if (temp.getObjectType() == 72)
    		{
    			paper = (JetRptChartCoordinatepaper)temp;
	    		break;
	    	}
    	}
    	
    	return paper;
    }
    
    public JetRptChart2DCoordinatepaper get2DPaper()
    {
    	JetRptChart2DCoordinatepaper paper = null;
    	JRObjectTemplate temp;
    	Vector v = getChildren();
    	for (int i = 0; i < v.size(); i++)
    	{
    		temp = (JRObjectTemplate) v.get(i);
    		if (temp.getObjectType() == 74)
    		{
    			paper = (JetRptChart2DCoordinatepaper)temp;
	    		break;
	    	}
    	}
    	
    	return paper;
    }

    public JetRptChartLegend getLegend()
    {
    	Vector v = getChildren();
    	JRObjectTemplate o = null;
    	for (int i=0; i<v.size(); i++)
    	{
    		o = (JRObjectTemplate)v.elementAt(i);
    		if (o.getObjectType() == 70)
    			break;
    	}
    	return (JetRptChartLegend)o;
    }
    
    public JetRptChartLabel getChartLabel(String labelLocation)
    {
    	Vector v = getChildren();
    	JRObjectTemplate o = null;
    	JetRptChartLabel label = null;
    	for (int i=0; i<v.size(); i++)
    	{
    		o = (JRObjectTemplate) v.elementAt(i);
    		if(o.getObjectType() == 69)
    		{
    			String loc = (String)((JetEnumeration)o.getPropertyByName("LabelLocation")).getObject();
				if(loc.equals(labelLocation))
				{
					label = (JetRptChartLabel)o;
    				break;
    			}
    		}
    	}
    	
    	return label;
    }

    public boolean isByOneGroup()
    {		
    	boolean byOneGroup = true;
    	Vector v2 = group2.get();
		if (v2 != null && v2.size() != 0)
			byOneGroup = false;

		return byOneGroup;
    }

    public JetProperty nameToProperty(String name)
    {
       String[] currentNames = (String[]) ChangedProperties.htJetRptChartPlatform.get(name);
       if (currentNames != null)
          return super.nameToProperty(currentNames[0]);
       return super.nameToProperty(name);
    }
    
	public void checkChart()
	{
		JetRptReportPanel root = (JetRptReportPanel) getRoot(this);
		TreeIterater ti = new TreeIterater(root, false);
		JetRptDataSource dataSource = null;
		JetObject jo = null;
		JetUUniverse universe = null;
		JetRptChartPlatform platform = null;
		DataSet dataSet = ReportTools.getDataSet(this);
		dataSource = root.getDataSource();
		if (dataSet != null)
			universe = dataSet.getCurrentUniverse();	
		else
		universe = dataSource.getUniverse();
		if (universe == null)
			return;
		
		String queryName = null;
		if (dataSet != null)
		{
			queryName = ((JetRptQueryDataSet)dataSet).getQueryName();
		}
		else
			queryName = dataSource.uQueryName.get();
		if (queryName == null || queryName.length() <= 0)
			return;
		
		if (dataSet != null)
		{
			universe.getDatabase(((JetRptQueryDataSet)dataSet).getDsName());
		}
		else if (dataSource != null)
		{
			universe.getDatabase(dataSource.sourceName.get());
		}

		Vector c = root.getGroupPanels();
		int total = c.size();
		Vector c2 = new Vector(total);	
		for (int i = 0; i < total; i++)
		{
			String dg = ((JetRptGroupPanel)c.elementAt(i)).nameToProperty("GroupBy").toUnitString();
			c2.addElement(dg);	
		}
		
		int primeLeg = -1, secondLeg = -1;
		String primary = null, second = null;
		
		while((jo = (JetObject)ti.next()) != null)
		if (jo == this) //get chartplatform's position in the group  
		{
			platform = (JetRptChartPlatform)jo;
			if (!platform.isByOneGroup()) 
			{
    			Vector objs1 = platform.group1.get();
    			Vector objs2 = platform.group2.get();
    			if (objs1 != null && objs1.size() > 0)
    					primary = (String)objs1.elementAt(0);
    			if (objs2 != null && objs2.size() > 0)
    					second = (String)objs2.elementAt(0);
    			
				for (int i = 0; i < total; i++)
				{
					if (((String)c2.elementAt(i)).equalsIgnoreCase(primary))
							primeLeg = i;
					else if (((String)c2.elementAt(i)).equalsIgnoreCase(second))
							secondLeg = i;
				}
				if (primeLeg >= 0 && secondLeg >= 0 && secondLeg <= primeLeg)//second group not after primary group,then swap
				{
					String temp = new String(primary);
					primary = second;
					second = temp;
					group1 = new JetColumnVector(this, "Category");
					group2 = new JetColumnVector(this, "Series");
					group1.add(primary);
					group2.add(second);
				}
			}
			break;
		} 
	}
	
	private void upgradeLegacyState()
	{
		if (primaryType.get() == null && secondType.get() == null) //don't process twice
		{
			if (type.get() instanceof Integer)
			{
				isCombo.set(false);
				primaryType.set(type.get());
			}
			else if (type.get() instanceof ArrayList)
			{
				ArrayList types = (ArrayList)type.get();
				int[] t1 = (int[])types.get(0);
				int[] t2 = (int[])types.get(1);
				
				isCombo.set(true);
				primaryType.set(new Integer(ChartTypeInfo.BUILTINTYPES[t1[0]][t1[1]]));
				secondType.set(new Integer(ChartTypeInfo.BUILTINTYPES[t2[0]][t2[1]]));
				
				if (t2[0] == 3)
					get2DPaper().reversePaintingOrder.set(true);
			}
		}
		
		int ver = ((JetRootable)getRoot(this)).getVersion();
		if (ver >= 65541 && ver < 65545)
		{
			JetRptChart2DCoordinatepaper coord = get2DPaper();
			if (coord != null) 
			{
				coord.keepOldLayout.set(true);
				
				if (coord.labelAxisGapX.isNull())
					coord.labelAxisGapX.set(12);
					
				if (coord.labelAxisGapY.isNull())
					coord.labelAxisGapY.set(12);
					
				if (coord.labelAxisGapY2.isNull())
					coord.labelAxisGapY2.set(12);
				
				if (coord.tickMarkLengthX.isNull())
					coord.tickMarkLengthX.set(8);		
				
				if (coord.tickMarkLengthY1.isNull())
					coord.tickMarkLengthY1.set(8);
				
				if (coord.tickMarkLengthY2.isNull())
					coord.tickMarkLengthY2.set(8);
			}
			
			JetRptChartLegend legend = getLegend();
			legend.showlegend.set(isByOneGroup() && !isCombo.booleanValue() ? !legend.hideCategory.booleanValue() : !legend.hideSeries.booleanValue());
		}
	}
	
	private void initTypeChoices()
	{
	    type.setEnumerationSet((Hashtable)chartTypes.clone());
	    ArrayList comboType = new ArrayList();
	    int[] p1, p2;
	    
	    p1 = new int[]{0, 0};
	    p2 = new int[]{2, 0};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarSideBySide-LineArray2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 1};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarStack-LineArray2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 2};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarPercent-LineArray2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 0};
	    p2 = new int[]{2, 1};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarSideBySide-LineStack2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 1};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarStack-LineStack2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 2};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarPercent-LineStack2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{2, 0};
	    p2 = new int[]{2, 0};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DLineArray-LineArray2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 0};
	    p2 = new int[]{3, 1};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarSideBySide-AreaStack2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 1};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarStack-AreaStack2Y", comboType);
	    
	    comboType = new ArrayList();
	    p1 = new int[]{0, 2};
	    comboType.add(p1);
	    comboType.add(p2);
	    type.add("2DBarPercent-AreaStack2Y", comboType);
	    
	    type.set("3DBarArray");
	}
	
    public Hashtable getPropertiesForAdhoc()
    {
  	    int x = Unit.convertPixelToUnit(this.x.intValue()), y = Unit.convertPixelToUnit(this.y.intValue());
  	    int width = Unit.convertPixelToUnit(this.width.intValue()), height = Unit.convertPixelToUnit(this.height.intValue());
  	    int start2nd = this.start2nd.intValue(), end2nd = this.end2nd.intValue();
  	    int start1st = this.start1st.intValue(), end1st = this.end1st.intValue();
  	    Hashtable ht = (Hashtable)getProperties().clone();
  	    ht.put("X", new Integer(x));
  	    ht.put("Y", new Integer(y));
  	    ht.put("Width", new Integer(width));
  	    ht.put("Height", new Integer(height));
  	    
  	    ht.put("StartOffsetX", new Integer(start1st));
        ht.put("EndOffsetX", new Integer(end1st));
        ht.put("StartOffsetZ", new Integer(start2nd));
        ht.put("EndOffsetZ", new Integer(end2nd));
      
        ht.put("SortX", new Integer(sortX.intValue()));
        ht.put("SortZ", new Integer(sortZ.intValue()));
        
        ChartFillPattern[] groupPattern1 = null;
        ChartFillPattern[] groupPattern2 = null;
        ChartFillPattern[] groupPattern3 = null;
        
        Vector v1 = grp1Patternlist.get();
        int s1 = 0;
        if (v1 != null)
           	s1 = v1.size();
        if (s1 != 0)
        	groupPattern1 = JetChartPropertyValues.mapPatterns(v1);
        if (groupPattern1 == null)
        	ht.put("OuterPatternList", "");
        else
        {
        	String t = getGroupPatternString(groupPattern1);
        	ht.put("OuterPatternList", t);
        	ht.put("OuterFillPatternLength", new Integer(groupPattern1.length));
        	
        	ht.put("PatternList", t);
        	ht.put("FillPatternLength", new Integer(groupPattern1.length));
        }
        
        Vector v2 = grp2Patternlist.get();
        int s2 = 0;
        if (v2 != null)
        	s2 = v2.size();
        if (s2 != 0)
        	groupPattern2 = JetChartPropertyValues.mapPatterns(v2);
        if (groupPattern2 == null)
        	ht.put("InnerPatternList", "");
        else 
        {
        	String t = getGroupPatternString(groupPattern2);
        	ht.put("InnerPatternList", t);
        	ht.put("InnerFillPatternLength", new Integer(groupPattern2.length));
        	
        	ht.put("PatternList", t);
        	ht.put("FillPatternLength", new Integer(groupPattern2.length));
        }
        
        Vector v3 = grp3Patternlist.get();
        int s3 = 0;
        if (v3 != null)
        	s3 = v3.size();
        if (s3 != 0)
        	groupPattern3 = JetChartPropertyValues.mapPatterns(v3);
        if (groupPattern3 == null)
        	ht.put("PatternList", "");
        else
        {
        	String t2 = getGroupPatternString(groupPattern3);
        	ht.put("PatternList", t2);
        	ht.put("FillPatternLength", new Integer(groupPattern3.length));
        }
        
        ht.put("PrimaryDataFilter", "");
        ht.put("SecondaryDataFilter", "");
        ht.put("CategoryFilter", "");
        ht.put("SeriesFilter", "");
        
    	ht.put("BorderStyle", new Integer(borderStyle.intValue()));
    	ht.put("PenStyle", new Integer(penStyle.intValue()));
    	ht.put("EndCaps", new Integer(endCaps.intValue()));
    	ht.put("LineJoint", new Integer(lineJoint.intValue()));
    	ht.put("FillPattern", new Integer(fillPattern.intValue()));
    	ht.put("TextureStyle", new Integer(textureStyle.intValue()));
    	ht.put("GradientStyle", new Integer(gradientStyle.intValue()));
    	ht.put("ImageLayout", new Integer(layout.intValue()));
    	
        return ht;
    }
    
    public String getGroupPatternString(ChartFillPattern[] pattern)
    {
    	String tempPattern = "";
    	for(int i = 0; i < pattern.length; i++)
    	{
    		if (i != 0)
    			tempPattern += "@";
    		tempPattern += i;
    		if (pattern[i] == null)
    		{
    			tempPattern += "~";
    			tempPattern += "0";
    			tempPattern += "~";
    			tempPattern += "0";
    		}
    		else
	    	if (pattern[i] instanceof ChartColorPattern)
	    	{
	    		tempPattern += "~";
    			tempPattern += pattern[i].getAlpha();
    			tempPattern += "~";
    			tempPattern += "1";
    			tempPattern += "~";
    			Color color = ((ChartColorPattern)pattern[i]).getColor();
    			if (color != null)
    				tempPattern += MiscTools.mapColorToString(color);
    			else   				
    				tempPattern += "Transparent";
	    	}
	    	else
	    	if (pattern[i] instanceof ChartTexturePattern)
	    	{
	    		tempPattern += "~";
    			tempPattern += pattern[i].getAlpha();
    			tempPattern += "~";
    			tempPattern += "2";
    			tempPattern += "~";
    			int styleIdat = ((ChartTexturePattern)pattern[i]).getPattern();
    			String temp = "";
    			if(styleIdat < 10)
    				temp = "0";
    			temp += String.valueOf(new Integer(styleIdat));
    			tempPattern += temp;//style
    			tempPattern += "~";
    			Color color = ((ChartTexturePattern)pattern[i]).getForeground().getColor();
    			if (color != null)
    				tempPattern += MiscTools.mapColorToString(color);
    			else 	
    				tempPattern += "Transparent";
	    		color = ((ChartTexturePattern)pattern[i]).getBackground().getColor();
    			if (color != null)
    				tempPattern += "~" + MiscTools.mapColorToString(color);
    			else
    				 
    				tempPattern += "~" + "Transparent";
	    	}
	    	else if(pattern[i] instanceof ChartGradientPattern)
    		{
    			tempPattern += "~";
    			tempPattern += pattern[i].getAlpha();
    			tempPattern += "~";
    			tempPattern += "3";
    			tempPattern += "~";
    			int styleIdat = ((ChartGradientPattern)pattern[i]).getPattern();
    			String temp = "";
    			if(styleIdat < 10)
    				temp = "0";
    			temp += String.valueOf(new Integer(styleIdat));
    			tempPattern += temp;//style
    			tempPattern += "~";
    			Color color = ((ChartGradientPattern)pattern[i]).getStartColor().getColor();
    			if(color != null)
    				tempPattern += MiscTools.mapColorToString(color);
    			else
    				
    				tempPattern += "Transparent";
    			color = ((ChartGradientPattern)pattern[i]).getEndColor().getColor();
    			if(color != null)
    				tempPattern += "~" + MiscTools.mapColorToString(color);
    			else
    				
    				tempPattern += "~" + "Transparent";
    			int gx1 = (int)(((ChartGradientPattern)pattern[i]).getStartPoint().getX() * 100);
    			int gy1 = (int)((1.0 - ((ChartGradientPattern)pattern[i]).getStartPoint().getY()) * 100);
    			int gx2 = (int)(((ChartGradientPattern)pattern[i]).getEndPoint().getX() * 100);
    			int gy2 = (int)((1.0 - ((ChartGradientPattern)pattern[i]).getEndPoint().getY()) * 100);
				temp = "";
    			if(gx1 < 10)
    				temp = "00";
    			else
    			if(gx1 < 100)
    				temp = "0";
    			temp += String.valueOf(new Integer(gx1));
    			tempPattern += "~" + temp;//start x
    			temp = "";
    			if(gy1 < 10)
    				temp = "00";
    			else
    			if(gy1 < 100)
    				temp = "0";
    			temp += String.valueOf(new Integer(gy1));
    			tempPattern += "~" + temp;//start y
    			temp = "";
    			if(gx2 < 10)
    				temp = "00";
    			else
    			if(gx2 < 100)
    				temp = "0";
    			temp += String.valueOf(new Integer(gx2));
    			tempPattern += "~" + temp;//end x
    			temp = "";
    			if(gy2 < 10)
    				temp = "00";
    			else
    			if(gy2 < 100)
    				temp = "0";
    			temp += String.valueOf(new Integer(gy2));
    			tempPattern += "~" + temp;//end y
    		}
    	}
    	return tempPattern;
    }
    
    public JetObject deepDupWithoutCopyProperties(Hashtable duplicateFlags, Hashtable rmgrMapping,
	   boolean bStaticContainer, boolean excludeLangProps)
	{
    	JetRptChartPlatform jrcp = null;
    	jrcp = (JetRptChartPlatform)super.deepDupWithoutCopyProperties(duplicateFlags, rmgrMapping, bStaticContainer, excludeLangProps);
    	jrcp.setLinkedTemplate(this);
 	
        //keep the chart type in sync with the linked template
    	jrcp.primaryType.addPropertyChangeListener(jrcp);
    	jrcp.secondType.addPropertyChangeListener(jrcp);
    	
    	return jrcp;
	}    
    
    public JetRptChartPlatform getLinkedTemplate()
    {
    	return linkedTemplate;
    }
    
    public void setLinkedTemplate(JetRptChartPlatform linkedTemplate)
    {
    	this.linkedTemplate = linkedTemplate;
    }
    
	public void propertyChange(PropertyChangeEvent event)
	{
		if (linkedTemplate == null)
			return;
		
		synchronized (linkedTemplate)
		{
			JetChartTypeEnumeration primary = linkedTemplate.primaryType;
			JetChartTypeEnumeration second = linkedTemplate.secondType;
			primary.runtime = true;
			if (this.primaryType.runtime)
			{
				primary.set(this.primaryType.get());
			}
			else if (this.secondType.runtime)
			{
				second.runtime = true;
				second.set(this.secondType.get());
			}
		}
	}
	
	public Vector getChildren()
	{
		Vector children = null;
		if (linkedTemplate != null)
			children = linkedTemplate.getChildren();
		else
			children = super.getChildren();
		
		return children;
	}
	
	public void setEditable()
	{
		super.setEditable();
		height.setUnitValue(convertSize(400));
		width.setUnitValue(convertSize(500));
	}
		
	//***************************************
	//Process BC : for java, prop doc file
	//***************************************
	
	
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}


	public HashVector getPropGrpsDesc()
	{
		return propertyGroups;
	}

	private static final HashMap indecialMap = new HashMap(134);
	static
	{
		
		indecialMap.put("padding-bottom", new Integer(0));	
		indecialMap.put("Bottom", new Integer(1));	
		indecialMap.put("AutoLayout", new Integer(2));	
		indecialMap.put("LineJoint", new Integer(3));	
		indecialMap.put("StartOffset(2nd Data Set)", new Integer(4));	
		indecialMap.put("Value", new Integer(5));	
		indecialMap.put("GradientStartColor", new Integer(6));	
		indecialMap.put("Type", new Integer(7));	
		indecialMap.put("HintFormat", new Integer(8));	
		indecialMap.put("margin-left", new Integer(9));	
		indecialMap.put("XHyperLink", new Integer(10));	
		indecialMap.put("float", new Integer(11));	
		indecialMap.put("StartOffset(1st Data Set)", new Integer(12));	
		indecialMap.put("display", new Integer(13));	
		indecialMap.put("ChildStyle", new Integer(14));	
		indecialMap.put("Section", new Integer(15));	
		indecialMap.put("BackgroundColor", new Integer(16));	
		indecialMap.put("RightLine", new Integer(17));	
		indecialMap.put("ZHyperLink", new Integer(18));	
		indecialMap.put("TOCAnchor", new Integer(19));	
		indecialMap.put("SameLevel", new Integer(20));	
		indecialMap.put("BottomLine", new Integer(21));	
		indecialMap.put("Shadow", new Integer(22));	
		indecialMap.put("ShadowColor", new Integer(23));	
		indecialMap.put("class", new Integer(24));	
		indecialMap.put("HyperLink", new Integer(25));	
		indecialMap.put("WebStyleGroup", new Integer(26));	
		indecialMap.put("border-top-color", new Integer(27));	
		indecialMap.put("DisplayName", new Integer(28));	
		indecialMap.put("GradientStartY", new Integer(29));	
		indecialMap.put("GradientStartX", new Integer(30));	
		indecialMap.put("SuppressedIfNoRecords", new Integer(31));	
		indecialMap.put("Horizontal", new Integer(32));	
		indecialMap.put("ColumnIndex", new Integer(33));	
		indecialMap.put("ExternalCSSClassValue", new Integer(34));	
		indecialMap.put("Invisible", new Integer(35));	
		indecialMap.put("ExportToDHTML", new Integer(36));	
		indecialMap.put("margin-top", new Integer(37));	
		indecialMap.put("Right", new Integer(38));	
		indecialMap.put("AntiAliasing", new Integer(39));	
		indecialMap.put("VariabledDash", new Integer(40));	
		indecialMap.put("border-right-color", new Integer(41));	
		indecialMap.put("z-order", new Integer(42));	
		indecialMap.put("ReverseRows", new Integer(43));	
		indecialMap.put("LeftLine", new Integer(44));	
		indecialMap.put("PrimaryType", new Integer(45));	
		indecialMap.put("UDOResultName", new Integer(46));	
		indecialMap.put("ExportToCSV", new Integer(47));	
		indecialMap.put("FillPattern", new Integer(48));	
		indecialMap.put("UDOName", new Integer(49));	
		indecialMap.put("RowIndex", new Integer(50));	
		indecialMap.put("dataInherit", new Integer(51));	
		indecialMap.put("padding-right", new Integer(52));	
		indecialMap.put("StyleName", new Integer(53));	
		indecialMap.put("PenColor", new Integer(54));	
		indecialMap.put("Image", new Integer(55));	
		indecialMap.put("ReverseColumns", new Integer(56));	
		indecialMap.put("SecondType", new Integer(57));	
		indecialMap.put("ImageWidth", new Integer(58));	
		indecialMap.put("RowNumber", new Integer(59));	
		indecialMap.put("border-left-color", new Integer(60));	
		indecialMap.put("GradientEndY", new Integer(61));	
		indecialMap.put("BorderWidth", new Integer(62));	
		indecialMap.put("GradientEndX", new Integer(63));	
		indecialMap.put("Category", new Integer(64));	
		indecialMap.put("Background", new Integer(65));	
		indecialMap.put("id", new Integer(66));	
		indecialMap.put("BorderStyle", new Integer(67));	
		indecialMap.put("ExportToXLS", new Integer(68));	
		indecialMap.put("border-bottom-color", new Integer(69));	
		indecialMap.put("padding-left", new Integer(70));	
		indecialMap.put("TextureBackColor", new Integer(71));	
		indecialMap.put("BackgroundTransparency", new Integer(72));	
		indecialMap.put("DataSource", new Integer(73));	
		indecialMap.put("position", new Integer(74));	
		indecialMap.put("dataSet", new Integer(75));	
		indecialMap.put("TextureForeColor", new Integer(76));	
		indecialMap.put("Suppressed", new Integer(77));	
		indecialMap.put("Alignment", new Integer(78));	
		indecialMap.put("SecondaryDataFilter", new Integer(79));	
		indecialMap.put("SizeOfPart1", new Integer(80));	
		indecialMap.put("PrimaryDataFilter", new Integer(81));	
		indecialMap.put("padding-top", new Integer(82));	
		indecialMap.put("GradientStyle", new Integer(83));	
		indecialMap.put("GroupValueFormat", new Integer(84));	
		indecialMap.put("Name_", new Integer(85));	
		indecialMap.put("margin-bottom", new Integer(86));	
		indecialMap.put("CategoryFilter", new Integer(87));	
		indecialMap.put("ImageHeight", new Integer(88));	
		indecialMap.put("InnerGroupPatternList", new Integer(89));	
		indecialMap.put("Left", new Integer(90));	
		indecialMap.put("PatternList", new Integer(91));	
		indecialMap.put("border-top-width", new Integer(92));	
		indecialMap.put("AnchorDispValue", new Integer(93));	
		indecialMap.put("margin-right", new Integer(94));	
		indecialMap.put("ImageY", new Integer(95));	
		indecialMap.put("ColumnNumber", new Integer(96));	
		indecialMap.put("ImageX", new Integer(97));	
		indecialMap.put("RecordLocation", new Integer(98));	
		indecialMap.put("OuterGroupPatternList", new Integer(99));	
		indecialMap.put("UDORenderName", new Integer(100));	
		indecialMap.put("Y", new Integer(101));	
		indecialMap.put("X", new Integer(102));	
		indecialMap.put("RunTimeInstName", new Integer(103));	
		indecialMap.put("border-right-width", new Integer(104));	
		indecialMap.put("TextureStyle", new Integer(105));	
		indecialMap.put("BorderTransparency", new Integer(106));	
		indecialMap.put("WebStyleName", new Integer(107));	
		indecialMap.put("Height", new Integer(108));	
		indecialMap.put("Outline", new Integer(109));	
		indecialMap.put("SortZ", new Integer(110));	
		indecialMap.put("clear", new Integer(111));	
		indecialMap.put("SortX", new Integer(112));	
		indecialMap.put("border-left-width", new Integer(113));	
		indecialMap.put("Series", new Integer(114));	
		indecialMap.put("EndOffset(2nd Data Set)", new Integer(115));	
		indecialMap.put("RTFID", new Integer(116));	
		indecialMap.put("PenStyle", new Integer(117));	
		indecialMap.put("Top", new Integer(118));	
		indecialMap.put("refMode", new Integer(119));	
		indecialMap.put("Width", new Integer(120));	
		indecialMap.put("ObjectIndex", new Integer(121));	
		indecialMap.put("border-bottom-width", new Integer(122));	
		indecialMap.put("ImageLayout", new Integer(123));	
		indecialMap.put("IsCombo", new Integer(124));	
		indecialMap.put("EndOffset(1st Data Set)", new Integer(125));	
		indecialMap.put("BorderColor", new Integer(126));	
		indecialMap.put("TopLine", new Integer(127));	
		indecialMap.put("PenThickness", new Integer(128));	
		indecialMap.put("EndCaps", new Integer(129));	
		indecialMap.put("Style", new Integer(130));	
		indecialMap.put("GradientEndColor", new Integer(131));	
		indecialMap.put("SeriesFilter", new Integer(132));	
		indecialMap.put("CatGroup", new Integer(133));	
		indecialMap.put("Lang", new Integer(134));	
		indecialMap.put("ExternalStyle", new Integer(135));	
		indecialMap.put("ExternalID", new Integer(136));	
	}
	
	
	private static final HashVector propertyGroups  = new HashVector(7);
	static
	{
		String key = null;
		Vector groupItems = null;
		key = "DataSource";
		groupItems = new Vector(23);
		groupItems.add("IsCombo");
		groupItems.add("PrimaryType");
		groupItems.add("SecondType");
		groupItems.add("Category");
		groupItems.add("Series");
		groupItems.add("Value");
		groupItems.add("StartOffset(1st Data Set)");
		groupItems.add("EndOffset(1st Data Set)");
		groupItems.add("StartOffset(2nd Data Set)");
		groupItems.add("EndOffset(2nd Data Set)");
		groupItems.add("ReverseRows");
		groupItems.add("ReverseColumns");
		groupItems.add("PatternList");
		groupItems.add("PrimaryDataFilter");
		groupItems.add("SecondaryDataFilter");
		groupItems.add("CategoryFilter");
		groupItems.add("SeriesFilter");
		groupItems.add("SizeOfPart1");
		groupItems.add("SortX");
		groupItems.add("SortZ");
		groupItems.add("HyperLink");
		groupItems.add("XHyperLink");
		groupItems.add("ZHyperLink");
		propertyGroups.put(key, groupItems);
		key = "Geometry";
		groupItems = new Vector(4);
		groupItems.add("X");
		groupItems.add("Y");
		groupItems.add("Width");
		groupItems.add("Height");
		propertyGroups.put(key, groupItems);
		key = "CSS";
		groupItems = new Vector(3);
		groupItems.add("Style");
		groupItems.add("class");
		groupItems.add("ExternalCSSClassValue");
		propertyGroups.put(key, groupItems);
		key = "Others";
		groupItems = new Vector(7);
		groupItems.add("position");
		groupItems.add("ExportToDHTML");
		groupItems.add("Invisible");
		groupItems.add("Suppressed");
		groupItems.add("SuppressedIfNoRecords");
		groupItems.add("ExportToCSV");
		groupItems.add("ExportToXLS");
		propertyGroups.put(key, groupItems);
		key = "Excel";
		groupItems = new Vector(4);
		groupItems.add("ColumnIndex");
		groupItems.add("RowIndex");
		groupItems.add("ColumnNumber");
		groupItems.add("RowNumber");
		propertyGroups.put(key, groupItems);
		key = "Border";
		groupItems = new Vector(6);
		groupItems.add("BorderWidth");
		groupItems.add("TopLine");
		groupItems.add("BottomLine");
		groupItems.add("LeftLine");
		groupItems.add("RightLine");
		groupItems.add("BorderColor");
		propertyGroups.put(key, groupItems);
		key = "Platform";
		groupItems = new Vector(35);
		groupItems.add("BorderStyle");
		groupItems.add("PenStyle");
		groupItems.add("PenColor");
		groupItems.add("PenThickness");
		groupItems.add("EndCaps");
		groupItems.add("LineJoint");
		groupItems.add("Outline");
		groupItems.add("VariabledDash");
		groupItems.add("BorderTransparency");
		groupItems.add("FillPattern");
		groupItems.add("BackgroundTransparency");
		groupItems.add("Top");
		groupItems.add("Left");
		groupItems.add("Right");
		groupItems.add("Bottom");
		groupItems.add("BackgroundColor");
		groupItems.add("TextureStyle");
		groupItems.add("TextureForeColor");
		groupItems.add("TextureBackColor");
		groupItems.add("GradientStyle");
		groupItems.add("GradientStartColor");
		groupItems.add("GradientEndColor");
		groupItems.add("GradientStartX");
		groupItems.add("GradientStartY");
		groupItems.add("GradientEndX");
		groupItems.add("GradientEndY");
		groupItems.add("Image");
		groupItems.add("ImageLayout");
		groupItems.add("ImageX");
		groupItems.add("ImageY");
		groupItems.add("ImageWidth");
		groupItems.add("ImageHeight");
		groupItems.add("AntiAliasing");
		groupItems.add("HintFormat");
		groupItems.add("GroupValueFormat");
		propertyGroups.put(key, groupItems);
	}
}
