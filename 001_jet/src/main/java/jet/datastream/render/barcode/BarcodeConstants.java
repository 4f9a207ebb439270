/*
 * Holds integer codes for barcode types, Code 128 modes and measurement scales.
 */
package jet.datastream.render.barcode;

public final class BarcodeConstants implements Cloneable
{
	/**
	 * Keeps the lowest eight bits; every type code below fits within it.
	 */
	public final static int TYPE_MASK = 0xff;
	public final static int TYPE_UPC_A = 0;
	public final static int TYPE_UPC_E = 1;
	public final static int TYPE_EAN13 = 2;
	public final static int TYPE_EAN8 = 3;
	public final static int TYPE_CODE39 = 4;
	public final static int TYPE_CODE128 = 5;
	public final static int TYPE_CODABAR = 6;
	
	/**
	 * Lists the seven built-in type codes in ascending order, from 0 to 6.
	 */
	public final static int BUILTINTYPES[] = {TYPE_UPC_A,TYPE_UPC_E,TYPE_EAN13,
							TYPE_EAN8,TYPE_CODE39,TYPE_CODE128,TYPE_CODABAR};

	
	/**
	 * CODE128AUTO is a fourth choice after the A, B and C modes.
	 */
	public final static int CODE128A = 0;
	public final static int CODE128B = 1;
	public final static int CODE128C = 2;
	public final static int CODE128AUTO = 3;
	
	public final static int SCALEENGLISH = 0;
	public final static int SCALEMETRIC = 1;
	public final static int SCALEPOINT = 2;
	
}
