/*
 * Base class for chart parts that extends the primitive-property declaration to cover every
 * property the part owns.
 */
package jet.report.chart;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;

import jet.controls.JetProperty;
import jet.ie.WriterTool;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

/**
 * Base of the parts of a chart (platform, paper, label, legend): each is a data container that
 * may take the data of its parent chart.
 */
public abstract class JetRptChartComponent extends JetRptDataContainer {

	public JetRptChartComponent() {
		super();
	}

	/**
	 * After the base properties, all properties of the chart part (its definition, styles and
	 * runtime names), each under its name as a result file's reader takes them.
	 */
	public short writePrim(short index, HashVector primPropTable, DataOutput out) throws IOException {
		// Base properties are declared first, and the returned index continues from where they
		// stopped.
		index = super.writePrim(index, primPropTable, out);
		// A name already in primPropTable reuses its id, so a name shared by several objects is
		// declared under one id. A new name takes the current index and advances it: starting from
		// 10, two new names get 10 and 11, and 12 is returned.
		for (Enumeration e = getProperties().elements(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			Short id = (Short) primPropTable.get(p.getName());
			if (id == null) {
				id = new Short(index++);
				primPropTable.put(p.getName(), id);
			}
			WriterTool.writePropDecl(id, p, out);
		}
		return index;
	}
}
