/*
 * Describes a client parameter that also carries a referedBy flag, reported by isReferedBy and
 * changeable through setReferedBy, while the rest of the description goes to the parent ParamDesc.
 */
package jet.formula;

import java.util.Vector;

public class ClientParamDesc extends ParamDesc
{
	private boolean referedBy = false;

	public ClientParamDesc(String name, String label, String type, Vector dims,
		Vector ranges, String defValue, int size, int scale, int notNull,
		String readafter, Vector value_hint, Vector range_hint, String pattern,
		boolean interval, boolean multi, boolean refer)
	{
		super(name, label, type, dims, ranges, defValue, size, scale,
			notNull, readafter, value_hint, range_hint, pattern,
			interval, multi);

		// In this form the refer flag sets referedBy, and the parent receives no refer argument.
		referedBy = refer;
	}

	public ClientParamDesc(String name, String label, String type, Vector dims,
		Vector ranges, String defValue, int size, int scale, int notNull,
		String readafter, Vector value_hint, Vector range_hint, String pattern,
		boolean interval, boolean multi, boolean refer, boolean referby)
	{
		super(name, label, type, dims, ranges, defValue, size, scale,
			notNull, readafter, value_hint, range_hint, pattern,
			interval, multi, refer);

		// Here refer goes to the parent constructor, while referby alone sets referedBy.
		referedBy = referby;
	}

	public void setReferedBy(boolean referedBy) {
		this.referedBy = referedBy;
	}
	
	@Override
	public boolean isReferedBy()
	{
		return referedBy;
	}
}
