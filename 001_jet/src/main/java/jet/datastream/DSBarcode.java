package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

/** a barcode field on the page; it is painted through a JReportBarcode
 */
public class DSBarcode extends DSDBField{
	DbValue value;
	JReportBarcode barcode;

	public void setValue(DbValue value){
		// Keeps a copy, so later changes to the caller's value do not reach this field.
		this.value = value==null? value: (DbValue)value.clone();
	}

	protected void readProperties(DataInput di, DSDataStreamable file) 
		throws IOException, JRStopEngineException
	{
		super.readProperties(di, file);
		// The value is read last, so writeProperties and propLength must also put it after the
		// superclass data.
		value = DSOtherField.readDbValue(di);
	}
	protected int propLength()
	{
		return super.propLength()+DSOtherField.getDbValueLength(value);
	}

	protected void writeProperties(DataOutput dataout) throws IOException
	{
		super.writeProperties(dataout);
		DSOtherField.writeDbValue(dataout, value);
	}

	public Object clone()
	{
		// Prints a stack trace every time it is called; the copy keeps the superclass state and
		// the value, and leaves the barcode unset.
		new Exception().printStackTrace();
		return dup(new DSBarcode());
	}

	public DSBarcode dup(DSBarcode bc)
	{
		new Exception().printStackTrace();
		super.dup(bc);
		bc.setValue(value);
		return bc;
	}

	public void paint(Graphics g) {
		// A new JReportBarcode is made and set up from this field on every paint.
		barcode = new JReportBarcode();
		barcode.setProperty(this);
		barcode.paint(g);
	}
}
