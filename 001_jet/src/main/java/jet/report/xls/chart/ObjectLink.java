package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
*   An object does contain one or more text objects which can be edited. This record
*    is written to identify a text object. <br>
*
*    The properties of axes, data series etc. provide a good example. They are often
*    formatted by selecting with the right mouse button, then selecting "Format
*    Selected Axis", "Format Selected Series" etc. A dialog is returned for further
*    input. Such a dialog normally has a "Text" section. This is determined by the TEXT
*    record. The TEXT record itself has to have a context. The particular axis,
*    series etc. is fixed by the current ObjectLink record.<br>
*
*    For example, if the user has selected "Format Selected Axis just before a
*    ObjectLink.dataAxis, the user may be identifying the TEXT record for the labels
*    along the axis. This record is followed by the xAxis TEXT record for the xAxis,
*    then the yAxis TEXT record.<br>
*/


public class ObjectLink extends Biff {
	/**
	 * Values for linkObj; there are no constants for 5 or 6.
	 */
	public static final short ENTIRECHART           = 0x1;
	public static final short YAXIS                 = 0x2;
	public static final short XAXIS                 = 0x3;
	public static final short DATA                  = 0x4;
	public static final short ZAXIS 				= 0x7;

	short linkObj;
	short linkIndex1;
	short linkIndex2;

	/**
	 * The no-argument constructor also sets length to 6, so an object filled by input reports the
	 * right size without calling the full constructor.
	 */
	public ObjectLink () {
		length = 6;
	}

	/**
	 * The two index words give the series and point the TEXT record refers to; their meaning
	 * depends on linkObj.
	 */
	public ObjectLink ( short obj, short index1, short index2 ) {
		this.linkObj		= obj;
		this.linkIndex1   	= index1;
		this.linkIndex2		= index2;

		length				= 6;
	}

	public final int opcode () {
		return 0x1027;
	}

	public int output ( RandomAccessStream out ) throws IOException {
		super.output( out );

		writeShort ( out, linkObj );
		writeShort ( out, linkIndex1 );
		writeShort ( out, linkIndex2 );

		return length + 4;
	}

	public void input ( RandomAccessStream in ) throws IOException {
		linkObj			= readShort ( in );
		linkIndex1		= readShort ( in );
		linkIndex2		= readShort ( in );
	}

	public void setLinkObj( short t ) {
		linkObj			= t;
	}

	public short getLinkObj() {
		return linkObj;
	}
}
