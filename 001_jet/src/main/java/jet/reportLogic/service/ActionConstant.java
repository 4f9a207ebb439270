/*
 * Integer codes shared by the action services for operations, action types and view types.
 */
package jet.reportLogic.service;

public class ActionConstant {

	// Action operation type
	public static final int INVALID = 0;
	public static final int OP_ADD = 1;	
	public static final int OP_DELETE = 2;
	public static final int OP_MODIFY = 3;
	public static final int OP_KEEP = 4;

	// Action type
	public static final int UNCONFIRMED = 0x0;
	/**
	 * Each type's bits include those of every lower type; for example, LAYOUT 0x3 contains STYLE
	 * 0x1.
	 */
	public static final int STYLE = 0x1;
	public static final int LAYOUT = 0x3;
	public static final int GOTO = 0x7;	
	public static final int BROWSE_DATA = 0xf;	
	public static final int WHOLE_DATA = 0x1f;
	public static final int DATA_SET = 0x3f;


	// Action view type
	public static final int CUBE_DATA = 1;	
	public static final int RAW_DATA = 3;

}
