/*
 * Collects chart-wide settings: static margins, gaps, alignment and icon style names, default
 * colors, a highlight pen and font sizes, plus the built-in font list. Each instance carries only
 * a resolution and rendering hints, and fonts are resolved through FontSets.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Font;
import java.awt.RenderingHints;

import jet.util.FontSets;

public class ChartEnv {

	public static final int NONE = 9;
	public static int MARGINE = 10;
	public static int OLD_PAPER_MARGINE = 3;
	public static int GAP_BETWEEN_COMPNENT = 3;

	/**
	 * ICON_ALIGNMENT has eight entries ordered left, right, center, while TEXT_ALIGNMENT has nine
	 * ordered left, center, right. The two arrays' indexes do not line up.
	 */
	public static String[] ICON_ALIGNMENT = { "Left-Top", "Left-Center", "Left-Bottom", 
        "Right-Top", "Right-Center", "Right-Bottom", "Center-Top", "Center-Bottom" };

	public static String[] TEXT_ALIGNMENT = { "LeftTop", "LeftCenter", "LeftBottom", 
		"CenterTop", "CenterCenter", "CenterBottom", "RightTop", "RightCenter", "RightBottom" };

	public static final String[] ICON_STYLE = { "No Icon", "Rectangle", "Diamond", "TriangleUp", 
        "TriangleDown", "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2" };
	
	public static final String[] Line_NODE_STYLE = { "Rectangle", "Diamond", "Triangle Up", 
        "Triangle Down", "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2", "None", "Star1", "Star2" };
	
	public static int PLATFORM_PAPER_MARGINE = 10;
	public static int PLATFORM_LEGEND_MARGINE = 3;
	
	public static int WORDWRAPPER_GAP = 2;
	
	public static int TWO_OBJECT_GRAPH_GAP = 0;

	public static final int SEARCH_GAP = 5;
	public static int STATIC_HINT_GAP = 4;
	
	public static final int[] DEFAULTCOLORS = new int[] { 
		5355007, 3165551, 14704164, 7913578, 16304996, 10716271, 7185856, 16383372, 6509209, 12824831, 
		10895422, 6408122, 16675696, 15616743, 9304457 
	};

	/**
	 * One shared pen object serves every highlight.
	 */
	public static final ChartPenStyle HighlightPen = new ChartPenStyle(1, new ChartColorPattern("Green") );
	public static final String ellipsis = "...";

	public static int minFontSize = 9;
	public static int deafautFontSize = 11;
	/**
	 * Holds only what the constructor or setResolutions stores.
	 */
	public int resolutions;
	public RenderingHints renderingHints;
	public static int PIESELECTEDICONWIDTH = 4;//饼图图形选中的icon宽度
	/**
	 * The font list is filled once, when the class loads.
	 */
	public static String[] BUILTINFONTS = FontSets.getAllFonts();


    /**
     * Creates a chart environment with the given resolution.
     */
    public ChartEnv(int resolutions) {
		this.resolutions = resolutions;
    }


    public int getResolutions() {
		return resolutions;
	}

    /**
	 * 设置分辨率
	 *
	 * @param resolutions
	 */
    public void setResolutions(int resolutions) {
		this.resolutions = resolutions;
	}

    public RenderingHints getRenderingHints() {
		return renderingHints;
	}

    /**
	 * 设置渲染质量
	 *
	 * @param renderingHints
	 */
    public void setRenderingHints(RenderingHints renderingHints) {
		this.renderingHints = renderingHints;
	}

    public String[] getBUILTINFONTS(){
		return ChartEnv.BUILTINFONTS;
	}
	/**
	 * Although this is an instance method, it replaces the static list seen by every instance and
	 * by getBUILTINFONTS.
	 */
	public void setBUILTINFONTS(String[] fonts){
		BUILTINFONTS = fonts;
	}

	/**
	 * Delegates straight to FontSets and ignores any instance settings.
	 */
	public static Font getRealFont(String name, int style, int size){
		return FontSets.getFont(name,style,size);
	}
}
