/*
 * One-method callback that receives the changed parameter's descriptor together with its new value
 * as a plain Object.
 */
package jet.builder.designerForm;

import jet.formula.ParamDesc;

/**
 * Told by a parameter page when the value of its parameter changes, so that the dialog can
 * update the pages of the parameters that depend on it.
 */
public interface ParamTabChangeListener {
	void ParamChange(ParamDesc desc, Object value);
}
