/*
 * Default sizes for report fields and crosstab cells, field padding and font size, and style-sheet
 * file names. The widths relate simply: FIELD_MIN_WIDTH 600 is a tenth of FIELD_WIDTH 6000, which
 * is half of FIELD_MAX_WIDTH 12000. CROSSTAB_CELL_HEIGHT matches FIELD_HEIGHT at 1037, and padding
 * is equal top and bottom (58) and left and right (173).
 */
package jet.naming;

public class ReportConstant
{
	public static final int FIELD_HEIGHT = 1037;

	public static final int FIELD_WIDTH = 6000;
	
	public static final int FIELD_MAX_WIDTH = 12000;
	
	public static final int FIELD_MIN_WIDTH = 600;
	
	public static final int FIELD_MIN_HEIGHT = 120;
	
	public static final int AERADBTEXT_WIDTH = 3000;
	
	public static final int CROSSTAB_CELL_WIDTH = 4800;
	
	public static final int CROSSTAB_CELL_HEIGHT = 1037;
	
	public static final int CROSSTAB_BLANK_CELL_WIDTH = 5100;

	public static final int CROSSTAB_BLANK_CELL_HEIGHT = 1680;
	
	public static final int CROSSTAB_MAX_CELL_WIDTH = 7200;
	
	public static final int FIELD_PADDING_TOP = 58;
	
	public static final int FIELD_PADDING_BOTTOM = 58;
	
	public static final int FIELD_PADDING_LEFT = 173;
	
	public static final int FIELD_PADDING_RIGHT = 173;
	
	public static final int FIELD_FONT_SIZE = 9;
	
	public static final String NO_STYLE = "None*.css";
	
	public static final String NULL_STYLE = "nullStyle*.css";
	
	public static final String CUSTOMIZE_STYLE = "<Customize*>.css";
	
	public static final String NONE_STYLE = "None";
	
	public static final String CUSTOM_STYLE = "<Custom>.css";

	public ReportConstant()
	{
		
	}

}
