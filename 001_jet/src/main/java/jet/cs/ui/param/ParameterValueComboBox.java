/*
 * A Swing combo box built from a Vector of choices that also carries a ParamDesc, which is null
 * until setParam is called.
 */
package jet.cs.ui.param;

import java.util.Vector;

import javax.swing.JComboBox;

import jet.formula.ParamDesc;

public class ParameterValueComboBox extends JComboBox {

	private static final long serialVersionUID = 7162538692179598595L;
	private ParamDesc param = null;
	
	public ParameterValueComboBox(Vector items)
	{
		super(items);
	}

	public void setParam(ParamDesc p) {
		param = p;
	}
	
	public ParamDesc getParam()
	{
		return param;
	}
}
