/*
 * Holds every editable property of a chart legend as a Jet property object and turns those values
 * into chart drawing objects. The constructors call init to create each property under its
 * persisted name with a default, then pick enumeration entries by name and lock some properties
 * against change by other objects. afterInit upgrades documents whose root version is at or below
 * 0x00010005, once per object, before the superclass runs. getPen, getPattern, getIcon and
 * getTextStyle read the current values on every call and scale percentage properties to 0–1
 * fractions for the chart library. Static tables map property names to indexes and into display
 * groups, and nameToProperty redirects renamed properties before lookup.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;

public class JetRptChartLegend extends JRObjectTemplate {
    //general
    public JetBoolean showlegend;
    /**
     * Both hide flags are forced to true by the isNew constructor, and by afterInit when an
     * upgraded document had showlegend off.
     */
    public JetBoolean hideCategory;
    public JetBoolean hideSeries;

    //layout
    public JetEnumeration layout;
    public JetBoolean autoSize;
    public JetNumber vGap;
    public JetNumber hGap;
    public JetNumber rowColGap;
    public JetNumber vSpacing;
    public JetNumber hSpacing;

    //border style
    public JetRptChartBorderStyle borderStyle;
    /**
     * The penStyle through borderTrans properties are read only by getPen; borderTrans is a
     * percentage that becomes the pen color's alpha.
     */
    public JetEnumeration penStyle;
    public JetColor penColor;
    public JetRptLineWidth penThickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    public JetNumber borderTrans;

    //background style
    public JetEnumeration fillPattern;
    /**
     * bgTrans is the one transparency percentage applied to whichever fill getPattern builds:
     * color, texture, gradient or image.
     */
    public JetNumber bgTrans;
    public JetNumber top;
    public JetNumber left;
    public JetNumber right;
    public JetNumber bottom;
    //texture
    public JetColor bgColor;
    public JetEnumeration textureStyle;
    public JetColor tForeColor;
    public JetColor tBackColor;
    //gradient
    public JetEnumeration gradientStyle;
    public JetColor startColor;
    public JetColor endColor;
    /**
     * Gradient coordinates are percentages of the legend box; getPattern divides them by 100 and
     * flips Y, so the default end point (100, 100) becomes (1.0, 0.0).
     */
    public JetNumber gradX1;
    public JetNumber gradY1;
    public JetNumber gradX2;
    public JetNumber gradY2;
    //image
    public JetImgProperty image;
    public JetEnumeration imglayout;
    /**
     * Image placement and size are percentages as well; getPattern converts them into a rectangle
     * in the 0–1 unit square and clips it there.
     */
    public JetNumber imgX;
    public JetNumber imgY;
    public JetNumber imgWidth;
    public JetNumber imgHeight;

    //lable format
    public JetEnumeration labelFilter;
    /**
     * Both group filter vectors are edited with the chart filter editor set in the constructor.
     */
    public JetVector group1Filter;
    public JetVector group2Filter;
    public JetBoolean reverse;
    public JetEnumeration textAlign;
    public JetNumber labelWidth;
    public JetNumber labelHeight;

    //icon style
    public JetString rowIconStyle;
    public JetEnumeration colIconStyle;
    public JetNumber iconWidth;
    public JetNumber iconHeight;
    public JetNumber iconTextGap;
    //border style
    public JetEnumeration iconPenStyle;
    public JetColor iconPenColor;
    public JetRptLineWidth iconPenThickness;
    public JetEnumeration iconEndCaps;
    public JetEnumeration iconLineJoint;
    public JetBoolean iconOutlined;
    public JetBoolean iconVariabledDash;
    public JetNumber iconBorderTrans;
    //background style
    public JetEnumeration iconFillPattern;
    public JetNumber iconTrans;
    //texture
    public JetColor iconBgColor;
    public JetEnumeration iconTextureStyle;
    public JetColor iconForeColor;
    public JetColor iconBackColor;
    //gradient
    public JetEnumeration iconGradientStyle;
    public JetColor iconStartColor;
    public JetColor iconEndColor;
    public JetNumber iconGradX1;
    public JetNumber iconGradY1;
    public JetNumber iconGradX2;
    public JetNumber iconGradY2;
    //alignment
    public JetEnumeration iconAlignment;

    //text style
    //font
    public JetFont fontName;
    public JetFontStyle fontStyle;
    public JetEnumeration underline;
    public JetEnumeration strikeThrough;
    public JetUnitNumber fontSize;
    public JetNumber fontShearing;
    public JetNumber fontRotation;
    public JetEnumeration fontEffect1;
    public JetEnumeration fontEffect2;
    //border
    public JetEnumeration fontPenStyle;
    public JetColor fontPenColor;
    public JetEnumeration fontPenEndCaps;
    public JetEnumeration fontPenLineJoint;
    public JetBoolean fontPenOutlined;
    public JetBoolean fontPenVariabledDash;
    public JetNumber fontPenTrans;
    //Background
    public JetEnumeration fontFillPattern;
    public JetNumber fontTrans;
    //texture
    public JetColor fontColor;
    public JetEnumeration fontTextureStyle;
    public JetColor fontForeColor;
    public JetColor fontBackColor;
    //gradient
    public JetEnumeration fontGradientStyle;
    public JetColor fontStartColor;
    public JetColor fontEndColor;
    public JetNumber fontGradX1;
    public JetNumber fontGradY1;
    public JetNumber fontGradX2;
    public JetNumber fontGradY2;

    // legacy bold flag, migrated into fontStyle in afterInit
    private JetBoolean bold;

    // legacy italic flag, migrated into fontStyle in afterInit
    private JetBoolean italic;
    
    public JetBoolean legendWordWrap;

    /**
     * Creates every property with this legend as its owner, its persisted name and its default. It
     * must run before any other constructor code because every later step dereferences these
     * fields, and it is called only from the no-argument constructor.
     */
    private void init() {
        //general
    	showlegend=new JetBoolean(this,"ShowLegend",true);
        hideCategory=new JetBoolean(this,"HideCategory",false);
        hideSeries=new JetBoolean(this,"HideSeries",false);

        //layout
        layout=new JetEnumeration(this,"Layout",55);
        autoSize=new JetBoolean(this,"AutoSize",false);
        vGap=new JetNumber(this,"TopBottomMinGap",5);
        hGap=new JetNumber(this,"LeftRightMinGap",5);
        rowColGap=new JetNumber(this,"RowColumnMinGap",15);
        vSpacing=new JetNumber(this,"LabelVSpacing",5);
        hSpacing=new JetNumber(this,"LabelHSpacing",5);

        //border style
        borderStyle=new JetRptChartBorderStyle(this,"BorderStyle");
        penStyle=new JetEnumeration(this,"PenStyle",18);
        penColor=new JetColor(this,"PenColor",null,true);
        penThickness=new JetRptLineWidth(this,"PenThickness");
        endCaps=new JetEnumeration(this,"EndCaps",14);
        lineJoint=new JetEnumeration(this,"LineJoint",57);
        outlined=new JetBoolean(this,"Outline",false);
        variabledDash=new JetBoolean(this,"VariabledDash",false);
        borderTrans=new JetNumber(this,"BorderTransparency",0);

        //background style
        fillPattern=new JetEnumeration(this,"FillPattern",76);
        bgTrans=new JetNumber(this,"BackgroundTransparency");
        top=new JetNumber(this,"Top");
        left=new JetNumber(this,"Left");
        right=new JetNumber(this,"Right");
        bottom=new JetNumber(this,"Bottom");
        //texture
        bgColor=new JetColor(this,"BackgroundColor",null,true);
        textureStyle=new JetEnumeration(this,"TextureStyle",96);
        tForeColor=new JetColor(this,"TextureForeColor",Color.black,true);
        tBackColor=new JetColor(this,"TextureBackColor",Color.white,true);
        //gradient
        gradientStyle=new JetEnumeration(this,"GradientStyle",43);
        startColor=new JetColor(this,"GradientStartColor",Color.blue,true);
        endColor=new JetColor(this,"GradientEndColor",Color.red,true);
        gradX1=new JetNumber(this,"GradientStartX");
        gradY1=new JetNumber(this,"GradientStartY");
        gradX2=new JetNumber(this,"GradientEndX",100);
        gradY2=new JetNumber(this,"GradientEndY",100);
        //image
        image=new JetImgProperty(this,"Image");
        imglayout=new JetEnumeration(this,"ImageLayout",49);
        imgX=new JetNumber(this,"ImageX");
        imgY=new JetNumber(this,"ImageY",100);
        imgWidth=new JetNumber(this,"ImageWidth",100);
        imgHeight=new JetNumber(this,"ImageHeight",100);

        //lable format
        labelFilter=new JetEnumeration(this,"LabelFilterSource",51);
        group1Filter=new JetVector(this,"Group1LabelFilter");
        group2Filter=new JetVector(this,"Group2LabelFilter");
        reverse=new JetBoolean(this,"ReverseGroup1Labels");
        textAlign=new JetEnumeration(this,"TextAlignment",5);
        labelWidth=new JetNumber(this,"LabelWidth",40);
        labelHeight=new JetNumber(this,"LabelHeight",10);

        //icon style
        rowIconStyle=new JetString(this,"IconStyleList");
        colIconStyle=new JetEnumeration(this,"SeriesIconStyle",48);
        iconWidth=new JetNumber(this,"IconWidth",12);
        iconHeight=new JetNumber(this,"IconHeight",12);
        iconTextGap=new JetNumber(this,"IconTextGap",5);
        //border style
        iconPenStyle=new JetEnumeration(this,"IconPenStyle",18);
        iconPenColor=new JetColor(this,"IconPenColor",Color.black,true);
        iconPenThickness=new JetRptLineWidth(this,"IconPenThickness");
        iconEndCaps=new JetEnumeration(this,"IconEndCaps",14);
        iconLineJoint=new JetEnumeration(this,"IconLineJoint",57);
        iconOutlined=new JetBoolean(this,"IconOutline",false);
        iconVariabledDash=new JetBoolean(this,"IconVariabledDash",false);
        iconBorderTrans=new JetNumber(this,"IconBorderTransparency",0);
        //background style
        iconFillPattern=new JetEnumeration(this,"IconFillPattern",77);
        iconTrans=new JetNumber(this,"IconBackgroundTransparency");
        //texture
        iconBgColor=new JetColor(this,"IconBackgroundColor",null,true);
        iconTextureStyle=new JetEnumeration(this,"IconTextureStyle",96);
        iconForeColor=new JetColor(this,"IconTextureForeColor",Color.black,true);
        iconBackColor=new JetColor(this,"IconTextureBackColor",Color.white,true);
        //gradient
        iconGradientStyle=new JetEnumeration(this,"IconGradientStyle",43);
        iconStartColor=new JetColor(this,"IconGradientStartColor",Color.blue,true);
        iconEndColor=new JetColor(this,"IconGradientEndColor",Color.red,true);
        iconGradX1=new JetNumber(this,"IconGradientStartX",0);
        iconGradY1=new JetNumber(this,"IconGradientStartY",0);
        iconGradX2=new JetNumber(this,"IconGradientEndX",100);
        iconGradY2=new JetNumber(this,"IconGradientEndY",100);
        //alignment
        iconAlignment=new JetEnumeration(this,"IconAlignment",44);

        //text style
        //font
        fontName=new JetFont(this,"FontFace");
        fontStyle=new JetFontStyle(this,"FontStyle");
        underline=new JetEnumeration(this,"FontUnderline",29);
        strikeThrough=new JetEnumeration(this,"FontStrikeThrough",25);
        fontSize=new JetUnitNumber(this,"FontSize");
        fontShearing=new JetNumber(this,"FontShearing");
        fontRotation=new JetNumber(this,"FontRotation");
        fontEffect1=new JetEnumeration(this,"FontSpecialEffect1",22);
        fontEffect2=new JetEnumeration(this,"FontSpecialEffect2",23);
        //border
        fontPenStyle=new JetEnumeration(this,"FontPenStyle",18);
        fontPenColor=new JetColor(this,"FontPenColor",Color.black,true);
        fontPenEndCaps=new JetEnumeration(this,"FontPenEndCaps",14);
        fontPenLineJoint=new JetEnumeration(this,"FontPenLineJoint",57);
        fontPenOutlined=new JetBoolean(this,"FontPenOutline",false);
        fontPenVariabledDash=new JetBoolean(this,"FontPenVariabledDash",false);
        fontPenTrans=new JetNumber(this,"FontPenTransparency",0);
        //Background
        fontFillPattern=new JetEnumeration(this,"FontFillPattern",77);
        fontTrans=new JetNumber(this,"FontTransparency");
        //texture
        fontColor=new JetColor(this,"FontColor",Color.black,true);
        fontTextureStyle=new JetEnumeration(this,"FontTextureStyle",96);
        fontForeColor=new JetColor(this,"FontTextureForeColor",Color.black,true);
        fontBackColor=new JetColor(this,"FontTextureBackColor",Color.white,true);
        //gradient
        fontGradientStyle=new JetEnumeration(this,"FontGradientStyle",43);
        fontStartColor=new JetColor(this,"FontGradientStartColor",Color.blue,true);
        fontEndColor=new JetColor(this,"FontGradientEndColor",Color.red,true);
        fontGradX1=new JetNumber(this,"FontGradientStartX");
        fontGradY1=new JetNumber(this,"FontGradientStartY");
        fontGradX2=new JetNumber(this,"FontGradientEndX",100);
        fontGradY2=new JetNumber(this,"FontGradientEndY",100);

        bold=new JetBoolean(this,"Bold",false);
        italic=new JetBoolean(this,"Italic",false);
        
        legendWordWrap=new JetBoolean(this,"LegendWordWrap",false);
        
        // Must come after penColor is created because it seeds the shared pen color pattern from
        // penColor's initial value; getPen then reuses this one object.
        penPattern=new ChartColorPattern(penColor.get());
    }

    /**
     * Builds a legend with default styling. Enumerations are first created by init and then given
     * their initial entry by display name here.
     */
    public JetRptChartLegend() {
        init();

        setObjectType(70);
        // The 12-point default font size goes through convertSize like the geometry values, so it
        // uses the same units as the rest of the object.
        fontSize.setUnitValue(convertSize(12));

        layout.set("Right");
        textAlign.set("Left");
        iconAlignment.set("Left-Center");

        labelFilter.set("AxisDataFilter");
        // Filter vectors need the chart filter editor type; without it they would be edited as
        // plain vectors.
        group1Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        group2Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR);

        penStyle.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
        fillPattern.set("None");
        imglayout.set("Tile");
        textureStyle.set("Small Dot");
        gradientStyle.set("Linear");

        colIconStyle.set("Circle");
        iconPenStyle.set("Solid Line");
        iconEndCaps.set("Square");
        iconLineJoint.set("Miter");
        iconFillPattern.set("Color");
        iconTextureStyle.set("Small Dot");
        iconGradientStyle.set("Linear");

        underline.set("None");
        strikeThrough.set("None");
        fontPenStyle.set("Solid Line");
        fontPenEndCaps.set("Square");
        fontPenLineJoint.set("Miter");
        fontFillPattern.set("Color");
        fontTextureStyle.set("Small Dot");
        fontGradientStyle.set("Linear");

        fontEffect1.set("None");
        fontEffect2.set("None");

        // Icons default to the "Color" fill, and getIcon reads iconBgColor for that case, so
        // setting black here gives a default icon a black fill instead of a null color.
        iconBgColor.set(Color.black);

        // Outline and variable-dash flags for the border, icon pen and font pen, the four inset
        // values and the icon style list are all exempt from being changed by other objects.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        iconOutlined.setCanChangeByOthers(false);
        iconVariabledDash.setCanChangeByOthers(false);
        fontPenOutlined.setCanChangeByOthers(false);
        fontPenVariabledDash.setCanChangeByOthers(false);

        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        
        rowIconStyle.setCanChangeByOthers(false);
        // The icon style list is a packed string, so it needs the dedicated icon style editor
        // rather than plain text editing.
        rowIconStyle.setEditorType(JetProperty.CHART_ICON_STYLE);
    }

    /**
     * Delegates with isNew false, so the legend gets one of the two preset geometries.
     */
    public JetRptChartLegend(boolean isOverview) {
        this(isOverview, false);
    }

    /**
     * Runs the default constructor first so every property exists. isNew and isOverview choose
     * what comes next: an existing legend gets a preset position and size, while a new one keeps
     * its geometry untouched and hides both categories and series.
     */
    public JetRptChartLegend(boolean isOverview, boolean isNew) {
        this();
        if (!isNew) {
            // The two presets share X and width; the overview variant starts 12 units higher (148
            // instead of 160) and is 46 units taller (126 instead of 80), all before convertSize.
            if (!isOverview) {
                iNX = convertSize(406);
                iNY = convertSize(160);
                iNWidth = convertSize(53);
                iNHeight = convertSize(80);
            } else {
                iNX = convertSize(406);
                iNY = convertSize(148);
                iNWidth = convertSize(53);
                iNHeight = convertSize(126);
            }
        } else {
            // A new legend starts with category and series entries hidden; no geometry is assigned
            // in this branch.
            hideCategory.set(true);
            hideSeries.set(true);
        }
    }

    /**
     * After the superclass makes the object editable, it writes the same geometry as the
     * non-overview preset, this time through the x, y, width and height properties rather than the
     * iN fields.
     */
    @Override
    public void setEditable() {
        super.setEditable();
        x.setUnitValue(convertSize(406));
        y.setUnitValue(convertSize(160));
        width.setUnitValue(convertSize(53));
        height.setUnitValue(convertSize(80));
    }

    /**
     * Fixed, unlocalized prefix, unlike getPrefix, which looks up a localized message under the
     * same key.
     */
    @Override
    public String getInstancePrefix() {
        return "ChartLegend";
    }

    @Override
    public String getPrefix() {
        return JResource.getMessage("ChartLegend");
    }

    /**
     * Shared by every pen getPen returns. Each call overwrites its color and alpha, so pens
     * obtained earlier see the latest values.
     */
    private ChartColorPattern penPattern;

    /**
     * Migrates legacy settings into the current properties. It runs at most once because of the
     * isAfterInit check, and only when the root document version is at or below 0x00010005. The
     * superclass afterInit always runs last.
     */
    @Override
    public void afterInit() {
        // Assumes the root of this object's tree is a JetRootable. Newer documents skip the whole
        // block and go straight to the superclass.
        if(!isAfterInit() && ((JetRootable)JetObject.getRoot(this)).getVersion() <= 0x00010005){
        	// When the background is driven by another object, both background and pen color are
        	// bound to cFBackground. Otherwise both receive a copy of the current cNBackground
        	// color, so the border matches the background in either case.
        	if (this.getBackgroundChBy()) {
                bgColor.setChangeByObject(cFBackground);
                penColor.setChangeByObject(cFBackground);
            } else {
                Color cNBackground = this.cNBackground;
                bgColor.set(cNBackground);
                penColor.set(cNBackground);
            }
            // Integer 1 is the value getPattern treats as a solid color fill, so migrated legends
            // draw their background color.
            fillPattern.set(new Integer(1));
            // A bold or italic flag bound to another object cannot be folded into fontStyle. Only
            // an error is logged in that case, and fontStyle keeps its current value.
            if (bold.isChangeByOther() || italic.isChangeByOther()) {
            	if (logger.isErrorEnabled()) {
            		String x = "";
            		String y = "";
            		// Chooses the wording for the log message: both flags give "Bold and Italic",
            		// bold alone gives "Bold", and any other case reaching here means only italic
            		// is bound.
            		if (bold.isChangeByOther() && italic.isChangeByOther()) {
            			y = "Bold and Italic";
            		}
            		else if (bold.isChangeByOther()) {
            			y = "Bold";
            		}
            		else {
            			y = "Italic";
            		}
            		// The message comes from resource RPT_53 with the feature name filled in. The
            		// exception is built only for logging and is not thrown.
            		logger.error("", new UnsupportedFunctionException(JResource.getMessage("RPT_53", new String[]{y})));
            	}
            }
            else {
            	// Unbound flags are merged: for example bold true and italic false set fontStyle
            	// to bold only.
            	boolean isBold = bold.get();
            	boolean isItalic = italic.get();
        		fontStyle.setFontStyle(isBold, isItalic);
            }
            // Both legacy flags are cleared on either branch, so they cannot be applied a second
            // time.
            bold.set(false);
            italic.set(false);
            // Older documents used showlegend to hide the legend. The same effect is now expressed
            // by hiding both categories and series.
            if(!showlegend.get()){
            	hideCategory.set(true);
            	hideSeries.set(true);
            }
        }
    	super.afterInit();
    }

    /**
     * Builds a fresh pen on each call from the border properties. Its color is the shared
     * penPattern, not a new pattern.
     */
    @SuppressWarnings("static-access")
    public ChartPenStyle getPen() {
        ChartPenStyle pen = new ChartPenStyle();

        pen.setDashPattern(penStyle.intValue());
        penPattern.setColor((Color) penColor.getValue());
        // The transparency percentage becomes alpha by dividing by 100.0f, so a borderTrans of 40
        // gives 0.4f.
        penPattern.setAlpha(borderTrans.intValue() / 100.0f);

        pen.setPenWidth(penThickness.intValue());
        pen.setEndCaps(endCaps.intValue());
        pen.setPenColor(penPattern);
        pen.setLineJoints(lineJoint.intValue());
        pen.setOutlined(outlined.booleanValue());
        pen.setVariabledDash(variabledDash.booleanValue());
        return pen;
    }

    /**
     * Returns the legend background fill chosen by fillPattern, or null for no fill. Each call
     * builds a new pattern, and all kinds take their alpha from bgTrans divided by 100. comp is
     * not read.
     */
    @SuppressWarnings("static-access")
    public ChartFillPattern getPattern(Component comp) {
        ChartFillPattern pattern = null;
        switch (fillPattern.intValue()) {
            // Value 0 returns immediately; values not matched by any case also end with null.
            case 0: //none fill
                return null;
            case 1: //color fill
                pattern = new ChartColorPattern((Color) bgColor.getValue());
                ((ChartColorPattern) pattern).setAlpha(bgTrans.intValue() / 100.0f);
                break;
            case 2: //texture fill
                // Any exception while building the texture is caught, and the method still returns
                // whatever pattern was assigned before the failure, which may be null.
                try{
	                pattern = new ChartTexturePattern(textureStyle.intValue(),
	                                           new ChartColorPattern((Color) tForeColor.getValue()),
	                                           new ChartColorPattern((Color) tBackColor.getValue()));
                	((ChartTexturePattern) pattern).setAlpha(bgTrans.intValue() / 100.0f);
                }catch(Exception e){
                	
                }
                break;
            case 3: //gradient background
            	try{
	                // Each coordinate is cast to float before the division, so 25 becomes 0.25
	                // rather than 0. Y is stored bottom-up and flipped: gradY1 of 0 gives 1.0.
	                pattern = new ChartGradientPattern(gradientStyle.intValue());
	                ((ChartGradientPattern) pattern).setStartColor(new ChartColorPattern((Color) startColor.getValue()));
	                ((ChartGradientPattern) pattern).setEndColor(new ChartColorPattern((Color) endColor.getValue()));
	                ((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float((float) gradX1.intValue()/100,1-(float)gradY1.intValue()/100));
	                ((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float((float) gradX2.intValue()/100,1-(float)gradY2.intValue()/100));
	                ((ChartGradientPattern) pattern).setAlpha(bgTrans.intValue() / 100.0f);
            	}catch(Exception e){
            		
            	}
                break;
            // An image fill needs a non-empty image name. A null or empty name leaves pattern
            // null, which draws as no fill.
            case 4: //background picture
                String imgName = this.image.get();
                if(null!=imgName&&imgName.length()>0){
	                // With the defaults imgX 0 and imgY 100, the area starts at x 0.0 and y 1 -
	                // 1.0 = 0.0.
	                float x = (float) imgX.intValue() / 100.0f;
	                float y = 1 - (float) imgY.intValue() / 100.0f;
	                float iWidth = (float) imgWidth.intValue() / 100.0f;
	                float iHeight = (float) imgHeight.intValue() / 100.0f;
	                // Clips the area to the unit square: imgX 30 and imgWidth 100 give x 0.3 and
	                // width 1.0, and since 1.3 > 1 the width becomes 0.7. Height is clipped the
	                // same way against y.
	                iWidth = x + iWidth > 1 ? 1 - x : iWidth;
	                iHeight = y + iHeight > 1 ? 1 - y : iHeight;
	                Rectangle2D.Float area = new Rectangle2D.Float(x,
	                        y,
	                        iWidth,
	                        iHeight);
	                int lay = imglayout.intValue();
	                float alpha = (float) bgTrans.intValue() / 100.0f;
                    String imgPath = "";
                    // A name with no colon is treated as relative and is resolved against a
                    // universe path. A name containing a colon is used as is.
                    if(imgName.indexOf(":")==-1){
                	    // The report's data set is preferred. Without one, the parent must be a
                	    // JetRptChartPlatform whose data source supplies the path.
                	    DataSet dataSet = ReportTools.getDataSet(this);
                	    if(dataSet != null){
                		    imgPath = dataSet.getUniversePath();
                	    }
                	    else{
                		    imgPath = ((JetRptChartPlatform) this.getParent()).dataSource.get().getUniversePath();
            	        }
                    }
	                // For relative names the universe path and the name are joined with the
	                // platform file separator.
	                String  name = imgName.indexOf(":")==-1 ? imgPath+File.separator+image.get() : image.get();
	                pattern = new ChartCustomizedPattern(name, area, lay, alpha);
                }
                break;
            default:
                break;
        }
        return pattern;
    }

    /**
     * Builds a new icon on each call from the icon size, pen and fill properties. The fill rules
     * match getPattern but use the icon fields.
     */
    public ChartIcon getIcon() {
        ChartIcon icon = new ChartIcon();

        //icon size
        icon.setIconWidth(iconWidth.intValue());
        icon.setIconHeight(iconHeight.intValue());

        //icon style
        ChartPenStyle style = new ChartPenStyle();
        style.setDashPattern(iconPenStyle.intValue());
        // Unlike getPen, a new color pattern is created for every icon, so icons returned earlier
        // are not affected by later calls.
        ChartColorPattern iconPatten = new ChartColorPattern((Color) iconPenColor.getValue());
        iconPatten.setAlpha(iconBorderTrans.intValue() / 100.0f);
        style.setPenWidth(iconPenThickness.intValue());
        style.setEndCaps(iconEndCaps.intValue());
        style.setPenColor(iconPatten);
        style.setLineJoints(iconLineJoint.intValue());
        style.setOutlined(iconOutlined.booleanValue());
        style.setVariabledDash(iconVariabledDash.booleanValue());
        icon.setPen(style);

        //background
        ChartFillPattern pattern = null;
        // There is no case 0 and no image case. Any value other than 1–3 leaves the icon color
        // null.
        switch (iconFillPattern.intValue()) {
            case 1: //color fill
                pattern = new ChartColorPattern((Color) iconBgColor.getValue());
                ((ChartColorPattern) pattern).setAlpha(iconTrans.intValue() / 100.0f);
                break;
            case 2: //texture fill
            	// A failed texture build is caught and leaves pattern as assigned so far, so the
            	// icon may get a null color.
            	try{
	                pattern = new ChartTexturePattern(iconTextureStyle.intValue(),
	                                           new ChartColorPattern((Color) iconForeColor.getValue()),
	                                           new ChartColorPattern((Color) iconBackColor.getValue()));
                	((ChartTexturePattern) pattern).setAlpha(iconTrans.intValue() / 100.0f);
            	}catch(Exception e){
            		
            	}
                break;
            case 3: //gradient background
            	// Gradient points are converted exactly as in getPattern: X divided by 100, Y
            	// flipped as 1 minus Y/100.
            	try{
	                pattern = new ChartGradientPattern(iconGradientStyle.intValue());
	                ((ChartGradientPattern) pattern).setStartColor(new ChartColorPattern((Color) iconStartColor.getValue()));
	                ((ChartGradientPattern) pattern).setEndColor(new ChartColorPattern((Color) iconEndColor.getValue()));
	                ((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float((float) iconGradX1.intValue()/100,1-(float)iconGradY1.intValue()/100));
	                ((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float((float) iconGradX2.intValue()/100,1-(float)iconGradY2.intValue()/100));
	                ((ChartGradientPattern) pattern).setAlpha(iconTrans.intValue() / 100.0f);
            	}catch(Exception e){
            		
            	}
                break;
            default:
                break;
        }
        // The icon color is the fill pattern itself, which may be null when no fill case matched.
        icon.setColor(pattern);

        return icon;
    }

    /**
     * Builds a new text style for legend labels on each call from the font, font pen and font fill
     * properties.
     */
    public ChartTextStyle getTextStyle() {
        ChartTextStyle style = new ChartTextStyle();
        // The font border color pattern is made up front and given its alpha later from
        // fontPenTrans.
        ChartColorPattern fontPattern = new ChartColorPattern((Color) fontPenColor.getValue());

        //font
        style.setFontName((String) fontName.getValue());
        style.setFontStyle(fontStyle.intValue());
        style.setUnderline(underline.intValue());
        style.setStrikethrough(strikeThrough.intValue());
        style.setFontSize(fontSize.intValue());
        // Shearing is a percentage: a stored 25 becomes 0.25f.
        style.setShearing((float) fontShearing.intValue() / 100);
        // Rotation is stored in degrees and passed in radians, so 90 becomes PI/2.
        style.setRotation(fontRotation.doubleValue() * Math.PI / 180.0);
        // Each effect toggles once on a freshly built style. Value 5 toggles both shadow and
        // outline, and values outside 1–5 add nothing.
        switch (fontEffect1.intValue()) {
            case 1: //Emboss
                style.toggleEmbossed();
                break;
            case 2: //Engrave
                style.toggleEngraved();
                break;
            case 3: //shadow
                style.toggleShadowed();
                break;
            case 4: //Outline
                style.toggleOutlined();
                break;
            case 5: //shadow outline
                style.toggleShadowed();
                style.toggleOutlined();
                break;
            default:
                break;
        }
        // The second effect is handled separately, so it combines with the first: for example
        // emboss plus superscript.
        switch (fontEffect2.intValue()) {
            case 1: //Superscript
                style.toggleSuperscript();
                break;
            case 2: //Subscript
                style.toggleSubscript();
                break;
            default:
                break;
        }

        //font border
        ChartPenStyle fontPen = new ChartPenStyle();
        fontPen.setDashPattern(fontPenStyle.intValue());
        fontPattern.setAlpha(fontPenTrans.intValue() / 100.0f);
        fontPen.setEndCaps(fontPenEndCaps.intValue());
        fontPen.setPenColor(fontPattern);
        fontPen.setLineJoints(fontPenLineJoint.intValue());
        fontPen.setOutlined(fontPenOutlined.booleanValue());
        fontPen.setVariabledDash(fontPenVariabledDash.booleanValue());
        style.setFontPen(fontPen);

        //background
        ChartFillPattern pattern = null;
        // As in getIcon, only values 1–3 produce a fill. Anything else leaves the font color null.
        switch (fontFillPattern.intValue()) {
            case 1: //color fill
                pattern = new ChartColorPattern((Color) fontColor.getValue());
                ((ChartColorPattern) pattern).setAlpha(fontTrans.intValue() / 100.0f);
                break;
            case 2: //texture fill
            	try{
	                pattern = new ChartTexturePattern(fontTextureStyle.intValue(),
	                                           new ChartColorPattern((Color) fontForeColor.getValue()),
	                                           new ChartColorPattern((Color) fontBackColor.getValue()));
                	((ChartTexturePattern) pattern).setAlpha(fontTrans.intValue() / 100.0f);
            	}catch(Exception e){
            		
            	}
                break;
            case 3: //gradient background
            	try{
	                pattern = new ChartGradientPattern(fontGradientStyle.intValue());
	                ((ChartGradientPattern) pattern).setStartColor(new ChartColorPattern((Color) fontStartColor.getValue()));
	                ((ChartGradientPattern) pattern).setEndColor(new ChartColorPattern((Color) fontEndColor.getValue()));
	                ((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float((float) fontGradX1.intValue()/100,1-(float)fontGradY1.intValue()/100));
	                ((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float((float) fontGradX2.intValue()/100,1-(float)fontGradY2.intValue()/100));
	                ((ChartGradientPattern) pattern).setAlpha(fontTrans.intValue() / 100.0f);
            	}catch(Exception e){
            		
            	}
                break;
            default:
                break;
        }
        // The text fill pattern, which may be null, serves as the font color.
        style.setFontColor(pattern);

        return style;
    }

    /**
     * Decodes rowIconStyle two characters at a time: "0312" gives [3, 12]. A trailing odd
     * character is ignored, and a string shorter than two characters returns null. A non-numeric
     * pair makes Integer.valueOf throw NumberFormatException.
     */
    public int[] getIconStyleList() {
        String str = rowIconStyle.get();
        // Integer division drops any unpaired last character: length 5 gives size 2.
        int size = str.length() / 2;
        int[] ret = new int[size];
        if(size == 0) return null;
        for (int i = 0; i < size; i++) {
            ret[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2)).intValue();
        }
        return ret;
    }

    /**
     * Encodes codes back into the packed form: [3, 12] gives "0312". A null array gives an empty
     * string. Codes must stay in 0–99 for getIconStyleList to read them back, since only single
     * digits are padded to two.
     */
    public String getIconStyleListString(int[] list) {
        String ret = "";
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] < 10) {
                    ret += "0";
                }
                ret += list[i];
            }
        }
        return ret;
    }

    /**
     * Renamed properties are looked up in ChangedProperties.htJetRptChartLegend, and the first
     * element of the mapped array is used as the current name. Unmapped names go straight to the
     * superclass.
     */
    @Override
    public JetProperty nameToProperty(String name) {
        String[] temp =
         (String[]) ChangedProperties.htJetRptChartLegend.
        get(name);
        if (temp != null) {
            return super.nameToProperty(temp[0]);
        }
        return super.nameToProperty(name);
    }

    /**
     * Copies the property table, then overwrites enumeration and style entries with their integer
     * values. Callers therefore get numbers instead of whatever the table stored for those names.
     */
    public Hashtable getPropertiesForAdhoc() {
        // Hashtable.clone is shallow: the keys and values are shared with the original table, and
        // only the entries replaced below differ.
        Hashtable ht = (Hashtable) this.getProperties().clone();
        ht.put("Layout", new Integer(layout.intValue()));
        ht.put("BorderStyle", new Integer(borderStyle.intValue()));
        ht.put("PenStyle", new Integer(penStyle.intValue()));
        ht.put("EndCaps", new Integer(endCaps.intValue()));
        ht.put("LineJoint", new Integer(lineJoint.intValue()));
        ht.put("FillPattern", new Integer(fillPattern.intValue()));
        ht.put("TextureStyle", new Integer(textureStyle.intValue()));
        ht.put("GradientStyle", new Integer(gradientStyle.intValue()));
        ht.put("ImageLayout", new Integer(imglayout.intValue()));
        // The icon style list is always reported as an empty string, whatever rowIconStyle holds.
        ht.put("IconStyleList", "");
        ht.put("TextAlignment", new Integer(textAlign.intValue()));
        ht.put("IconPenStyle", new Integer(iconPenStyle.intValue()));
        ht.put("IconEndCaps", new Integer(iconEndCaps.intValue()));
        ht.put("IconLineJoint", new Integer(iconLineJoint.intValue()));
        ht.put("IconFillPattern", new Integer(iconFillPattern.intValue()));
        ht.put("IconTextureStyle", new Integer(iconTextureStyle.intValue()));
        ht.put("IconGradientStyle", new Integer(iconGradientStyle.intValue()));
        ht.put("IconAlignment", new Integer(iconAlignment.intValue()));
        ht.put("FontStyle", new Integer(fontStyle.intValue()));
        ht.put("FontUnderline", new Integer(underline.intValue()));
        ht.put("FontStrikeThrough", new Integer(strikeThrough.intValue()));
        ht.put("FontSpecialEffect1", new Integer(fontEffect1.intValue()));
        ht.put("FontSpecialEffect2", new Integer(fontEffect2.intValue()));
        ht.put("FontPenStyle", new Integer(fontPenStyle.intValue()));
        ht.put("FontPenEndCaps", new Integer(fontPenEndCaps.intValue()));
        ht.put("FontPenLineJoint", new Integer(fontPenLineJoint.intValue()));
        ht.put("FontFillPattern", new Integer(fontFillPattern.intValue()));
        ht.put("FontTextureStyle", new Integer(fontTextureStyle.intValue()));
        ht.put("FontGradientStyle", new Integer(fontGradientStyle.intValue()));
        return ht;
    }

    /**
     * Static map from property name to a fixed index, shared by every legend instance and returned
     * by getIndecialMap. Each name maps to a distinct integer.
     */
    private static final HashMap indecialMap = new HashMap(144);
    /**
     * Static, shared map from group name to the ordered list of property names shown in that
     * group.
     */
    private static final HashVector propGrpsDesc = new HashVector(5);
    /**
     * Used by afterInit to report legacy bold or italic flags that could not be migrated.
     */
    private static JRLogger logger = JRLogger.getLogger(JetRptChartLegend.class.getName());

    @Override
    public HashMap getIndecialMap() {
    	return indecialMap;
    }

    @Override
    public HashVector getPropGrpsDesc() {
    	return propGrpsDesc;
    }

    static {
    	     // Fills both static tables once when the class loads. Adding a property usually means
    	     // giving it an unused index here and, if it should appear in a group, adding it to
    	     // that group's vector below.
    	     indecialMap.put("RowColumnMinGap", new Integer(0));
    	     indecialMap.put("TopBottomMinGap", new Integer(1));
    	     indecialMap.put("IconAlignment", new Integer(2));
    	     indecialMap.put("Bottom", new Integer(3));
    	     indecialMap.put("LabelWidth", new Integer(4));
    	     indecialMap.put("LineJoint", new Integer(5));
    	     indecialMap.put("GradientStartColor", new Integer(6));
    	     indecialMap.put("FontGradientStartColor", new Integer(7));
    	     indecialMap.put("IconBackgroundColor", new Integer(8));
    	     indecialMap.put("Layout", new Integer(9));
    	     indecialMap.put("FontTextureStyle", new Integer(10));
    	     indecialMap.put("float", new Integer(11));
    	     indecialMap.put("LeftRightMinGap", new Integer(12));
    	     indecialMap.put("FontPenTransparency", new Integer(13));
    	     indecialMap.put("IconStyleList", new Integer(14));
    	     indecialMap.put("FontFillPattern", new Integer(15));
    	     indecialMap.put("display", new Integer(16));
    	     indecialMap.put("HideCategory", new Integer(17));
    	     indecialMap.put("IconVariabledDash", new Integer(18));
    	     indecialMap.put("BackgroundColor", new Integer(19));
    	     indecialMap.put("TOCAnchor", new Integer(20));
    	     indecialMap.put("IconGradientEndY", new Integer(21));
    	     indecialMap.put("IconGradientEndX", new Integer(22));
    	     indecialMap.put("ReverseGroup1Labels", new Integer(23));
    	     indecialMap.put("class", new Integer(24));
    	     indecialMap.put("LabelVSpacing", new Integer(25));
    	     indecialMap.put("WebStyleGroup", new Integer(26));
    	     indecialMap.put("DisplayName", new Integer(27));
    	     indecialMap.put("FontTextureBackColor", new Integer(28));
    	     indecialMap.put("IconTextGap", new Integer(29));
    	     indecialMap.put("FontStyle", new Integer(30));
    	     indecialMap.put("IconTextureBackColor", new Integer(31));
    	     indecialMap.put("GradientStartY", new Integer(32));
    	     indecialMap.put("GradientStartX", new Integer(33));
    	     indecialMap.put("FontTextureForeColor", new Integer(34));
    	     indecialMap.put("SuppressedIfNoRecords", new Integer(35));
    	     indecialMap.put("IconTextureForeColor", new Integer(36));
    	     indecialMap.put("ColumnIndex", new Integer(37));
    	     indecialMap.put("ExternalCSSClassValue", new Integer(38));
    	     indecialMap.put("Invisible", new Integer(39));
    	     indecialMap.put("ExportToDHTML", new Integer(40));
    	     indecialMap.put("HideSeries", new Integer(41));
    	     indecialMap.put("Right", new Integer(42));
    	     indecialMap.put("IconBorderTransparency", new Integer(43));
    	     indecialMap.put("VariabledDash", new Integer(44));
    	     indecialMap.put("z-order", new Integer(45));
    	     indecialMap.put("ShowLegend", new Integer(46));
    	     indecialMap.put("UDOResultName", new Integer(47));
    	     indecialMap.put("ExportToCSV", new Integer(48));
    	     indecialMap.put("IconPenStyle", new Integer(49));
    	     indecialMap.put("FillPattern", new Integer(50));
    	     indecialMap.put("LabelHeight", new Integer(51));
    	     indecialMap.put("UDOName", new Integer(52));
    	     indecialMap.put("RowIndex", new Integer(53));
    	     indecialMap.put("StyleName", new Integer(54));
    	     indecialMap.put("PenColor", new Integer(55));
    	     indecialMap.put("FontSize", new Integer(56));
    	     indecialMap.put("Image", new Integer(57));
    	     indecialMap.put("FontPenLineJoint", new Integer(58));
    	     indecialMap.put("ImageWidth", new Integer(59));
    	     indecialMap.put("LabelHSpacing", new Integer(60));
    	     indecialMap.put("GradientEndY", new Integer(61));
    	     indecialMap.put("GradientEndX", new Integer(62));
    	     indecialMap.put("FontPenStyle", new Integer(63));
    	     indecialMap.put("IconGradientStyle", new Integer(64));
    	     indecialMap.put("Background", new Integer(65));
    	     indecialMap.put("id", new Integer(66));
    	     indecialMap.put("IconHeight", new Integer(67));
    	     indecialMap.put("BorderStyle", new Integer(68));
    	     indecialMap.put("ExportToXLS", new Integer(69));
    	     indecialMap.put("IconOutline", new Integer(70));
    	     indecialMap.put("TextureBackColor", new Integer(71));
    	     indecialMap.put("FontPenVariabledDash", new Integer(72));
    	     indecialMap.put("BackgroundTransparency", new Integer(73));
    	     indecialMap.put("position", new Integer(74));
    	     indecialMap.put("IconLineJoint", new Integer(75));
    	     indecialMap.put("TextureForeColor", new Integer(76));
    	     indecialMap.put("Suppressed", new Integer(77));
    	     indecialMap.put("Bold", new Integer(78));
    	     indecialMap.put("IconWidth", new Integer(79));
    	     indecialMap.put("IconGradientStartColor", new Integer(80));
    	     indecialMap.put("IconTextureStyle", new Integer(81));
    	     indecialMap.put("SeriesIconStyle", new Integer(82));
    	     indecialMap.put("FontGradientStartY", new Integer(83));
    	     indecialMap.put("FontGradientStartX", new Integer(84));
    	     indecialMap.put("LabelFilterSource", new Integer(85));
    	     indecialMap.put("IconEndCaps", new Integer(86));
    	     indecialMap.put("GradientStyle", new Integer(87));
    	     indecialMap.put("AutoSize", new Integer(88));
    	     indecialMap.put("FontStrikeThrough", new Integer(89));
    	     indecialMap.put("Name_", new Integer(90));
    	     indecialMap.put("ImageHeight", new Integer(91));
    	     indecialMap.put("Left", new Integer(92));
    	     indecialMap.put("AnchorDispValue", new Integer(93));
    	     indecialMap.put("FontFace", new Integer(94));
    	     indecialMap.put("FontGradientEndColor", new Integer(95));
    	     indecialMap.put("ImageY", new Integer(96));
    	     indecialMap.put("ImageX", new Integer(97));
    	     indecialMap.put("IconGradientEndColor", new Integer(98));
    	     indecialMap.put("RecordLocation", new Integer(99));
    	     indecialMap.put("FontGradientEndY", new Integer(100));
    	     indecialMap.put("FontColor", new Integer(101));
    	     indecialMap.put("FontGradientEndX", new Integer(102));
    	     indecialMap.put("UDORenderName", new Integer(103));
    	     indecialMap.put("IconPenThickness", new Integer(104));
    	     indecialMap.put("FontShearing", new Integer(105));
    	     indecialMap.put("IconFillPattern", new Integer(106));
    	     indecialMap.put("Y", new Integer(107));
    	     indecialMap.put("X", new Integer(108));
    	     indecialMap.put("LegendWordWrap", new Integer(109));
    	     indecialMap.put("TextAlignment", new Integer(110));
    	     indecialMap.put("TextureStyle", new Integer(111));
    	     indecialMap.put("IconBackgroundTransparency", new Integer(112));
    	     indecialMap.put("BorderTransparency", new Integer(113));
    	     indecialMap.put("FontSpecialEffect2", new Integer(114));
    	     indecialMap.put("WebStyleName", new Integer(115));
    	     indecialMap.put("Height", new Integer(116));
    	     indecialMap.put("FontSpecialEffect1", new Integer(117));
    	     indecialMap.put("FontPenOutline", new Integer(118));
    	     indecialMap.put("IconPenColor", new Integer(119));
    	     indecialMap.put("Italic", new Integer(120));
    	     indecialMap.put("Outline", new Integer(121));
    	     indecialMap.put("clear", new Integer(122));
    	     indecialMap.put("Group2LabelFilter", new Integer(123));
    	     indecialMap.put("FontGradientStyle", new Integer(124));
    	     indecialMap.put("Group1LabelFilter", new Integer(125));
    	     indecialMap.put("RTFID", new Integer(126));
    	     indecialMap.put("PenStyle", new Integer(127));
    	     indecialMap.put("Top", new Integer(128));
    	     indecialMap.put("FontPenColor", new Integer(129));
    	     indecialMap.put("refMode", new Integer(130));
    	     indecialMap.put("Width", new Integer(131));
    	     indecialMap.put("FontPenEndCaps", new Integer(132));
    	     indecialMap.put("ObjectIndex", new Integer(133));
    	     indecialMap.put("ImageLayout", new Integer(134));
    	     indecialMap.put("FontRotation", new Integer(135));
    	     indecialMap.put("PenThickness", new Integer(136));
    	     indecialMap.put("EndCaps", new Integer(137));
    	     indecialMap.put("IconGradientStartY", new Integer(138));
    	     indecialMap.put("IconGradientStartX", new Integer(139));
    	     indecialMap.put("Style", new Integer(140));
    	     indecialMap.put("FontTransparency", new Integer(141));
    	     indecialMap.put("GradientEndColor", new Integer(142));
    	     indecialMap.put("FontUnderline", new Integer(143));
    	     indecialMap.put("Lang", new Integer(144));
    	     indecialMap.put("ExternalStyle", new Integer(145));
    	     indecialMap.put("ExternalID", new Integer(146));
    	     Object o = null;
    	o = null;
    	// Each group is built by reusing poName and v: a new Vector is created for every group
    	// before its names are added, so groups never share a list.
    	String poName = "Geometry";
    	Vector v = new Vector(4);
    	v.add("X");
    	v.add("Y");
    	v.add("Width");
    	v.add("Height");
    	propGrpsDesc.put(poName, v);
    	poName = "CSS";
    	v = new Vector(3);
    	v.add("Style");
    	v.add("class");
    	v.add("ExternalCSSClassValue");
    	propGrpsDesc.put(poName, v);
    	// The Legend group lists layout, border, background, image and filter properties. The
    	// Vector size is only an initial capacity.
    	poName = "Legend";
    	v = new Vector(45);
    	v.add("ShowLegend");
    	v.add("Layout");
    	v.add("AutoSize");
    	v.add("TopBottomMinGap");
    	v.add("LeftRightMinGap");
    	v.add("TextAlignment");
    	v.add("IconAlignment");
    	v.add("LabelVSpacing");
    	v.add("LabelHSpacing");
    	v.add("BorderStyle");
    	v.add("PenStyle");
    	v.add("PenColor");
    	v.add("PenThickness");
    	v.add("EndCaps");
    	v.add("LineJoint");
    	v.add("Outline");
    	v.add("VariabledDash");
    	v.add("BorderTransparency");
    	v.add("FillPattern");
    	v.add("BackgroundTransparency");
    	v.add("Top");
    	v.add("Left");
    	v.add("Right");
    	v.add("Bottom");
    	v.add("BackgroundColor");
    	v.add("TextureStyle");
    	v.add("TextureForeColor");
    	v.add("TextureBackColor");
    	v.add("GradientStyle");
    	v.add("GradientStartColor");
    	v.add("GradientEndColor");
    	v.add("GradientStartX");
    	v.add("GradientStartY");
    	v.add("GradientEndX");
    	v.add("GradientEndY");
    	v.add("Image");
    	v.add("ImageLayout");
    	v.add("ImageX");
    	v.add("ImageY");
    	v.add("ImageWidth");
    	v.add("ImageHeight");
    	v.add("LabelFilterSource");
    	v.add("Group1LabelFilter");
    	v.add("ReverseGroup1Labels");
    	v.add("LegendWordWrap");
    	propGrpsDesc.put(poName, v);
    	// The Icon group lists style, size and pen properties. The icon fill, gradient and
    	// alignment properties are not in any group here.
    	poName = "Icon";
    	v = new Vector(12);
    	v.add("IconStyleList");
    	v.add("IconWidth");
    	v.add("IconHeight");
    	v.add("IconTextGap");
    	v.add("IconPenStyle");
    	v.add("IconPenColor");
    	v.add("IconPenThickness");
    	v.add("IconEndCaps");
    	v.add("IconLineJoint");
    	v.add("IconOutline");
    	v.add("IconVariabledDash");
    	v.add("IconBorderTransparency");
    	propGrpsDesc.put(poName, v);
    	// The Font group follows the order of the font properties in init, from face through the
    	// gradient end point.
    	poName = "Font";
    	v = new Vector(29);
    	v.add("FontFace");
    	v.add("FontStyle");
    	v.add("FontUnderline");
    	v.add("FontStrikeThrough");
    	v.add("FontSize");
    	v.add("FontShearing");
    	v.add("FontRotation");
    	v.add("FontSpecialEffect1");
    	v.add("FontSpecialEffect2");
    	v.add("FontPenStyle");
    	v.add("FontPenColor");
    	v.add("FontPenEndCaps");
    	v.add("FontPenLineJoint");
    	v.add("FontPenOutline");
    	v.add("FontPenVariabledDash");
    	v.add("FontPenTransparency");
    	v.add("FontFillPattern");
    	v.add("FontTransparency");
    	v.add("FontColor");
    	v.add("FontTextureStyle");
    	v.add("FontTextureForeColor");
    	v.add("FontTextureBackColor");
    	v.add("FontGradientStyle");
    	v.add("FontGradientStartColor");
    	v.add("FontGradientEndColor");
    	v.add("FontGradientStartX");
    	v.add("FontGradientStartY");
    	v.add("FontGradientEndX");
    	v.add("FontGradientEndY");
    	propGrpsDesc.put(poName, v);
    }
}
