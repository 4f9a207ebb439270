/*
 * Base for report elements bound to data. It adds child-style, data-inheritance, data-set
 * reference and run-time name properties, extends the inherited property index map with their
 * names, and writes the run-time name after the inherited primitives when serializing.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.util.HashVector;

public abstract class JetRptDataContainer extends JetRptRectangle {
    public JetString childStyle;
    public JetBoolean dataInherit;
    public JetQualifyReference dataSet;
    public JetString runTimeInstName;
    
	private static JRLogger logger=JRLogger.getLogger(JetRptDataContainer.class.getName());

	public JetRptDataContainer() {
	    super();
	    initFields();
	}

	@Override
	public void setInt(String fieldName, int value, int memberType) {
		super.setInt(fieldName, value, memberType);
	}

	@Override
   public void setPrimUnit(String fieldName, String value) {
		super.setPrimUnit(fieldName, value);
	}

	@Override
	public void setChangeBy(String fieldName, String value) {
		super.setChangeBy(fieldName, value);
	}

	@Override
	public short writePrim(short refProperty, HashVector hvBuffer, DataOutput os)
			throws IOException 
	{
		// hvBuffer maps a property name to its short reference; the first writer to meet
		// RunTimeInstName takes the current counter and advances it, and the counter is returned
		// so later writers continue numbering from there.
		refProperty = super.writePrim(refProperty,hvBuffer, os);
		// the run-time name a data container runs under as a report of its own, read back by the result readers
		Short idx = (Short) hvBuffer.get("RunTimeInstName");
		if (idx == null) { hvBuffer.put("RunTimeInstName", (idx = new Short(refProperty++))); }
		WriterTool.writePrimString(idx, false, runTimeInstName.get(), null, os);
		return refProperty;
	}
	  
	  
	private static HashMap indexMap = null;

	/**
	 * Built once and cached in a static; the four names follow the inherited ones, starting at the
	 * inherited map's size.
	 */
	@Override
	public HashMap getIndecialMap() {
	    if (indexMap != null)
	        return indexMap;

		indexMap = new HashMap();
		HashMap tmp = super.getIndecialMap();
		indexMap.putAll(tmp);
		
		int last = tmp.size();
		indexMap.put("ChildStyle", new Integer(last++));
		indexMap.put("dataInherit", new Integer(last++));
		indexMap.put("dataSet", new Integer(last++));		
		indexMap.put("RunTimeInstName", new Integer(last++));
		
		return indexMap;
	}

	/**
	 * ChildStyle defaults to None and dataInherit defaults to true.
	 */
	private void initFields() {
	    childStyle = new JetString(this, "ChildStyle", "None");
	    dataInherit = new JetBoolean(this, "dataInherit", true);
	    dataSet = new JetQualifyReference(this, "dataSet");
	    runTimeInstName = new JetString(this, "RunTimeInstName");

	    childStyle.setTransient(true);
	}
	}
