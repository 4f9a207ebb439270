/*
 * Holds a list of RSDRptInfo entries and looks up the index of the one that maps a given report
 * set.
 */
package jet.ie;

import java.util.Vector;

/**
 * version rs descriptor holder.
 */
public class IndexInfos {

	private Vector infos = new Vector();
	
	public void setInfos(Vector v)
	{
		this.infos = v;
	}
	
	public Vector getInfos()
	{
		return this.infos;
	}
	
	synchronized public int getIndex(int sciql, String sciqlName, String taName,
			String rsName) throws VersionException 
	{
		// Returns the first matching entry's index; throws VersionException when no entry matches
		// or the list is null.
		int result = -1;
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) 
			{
				RSDRptInfo ri = (RSDRptInfo) infos.get(i);
				if (ri.hasMappingRptSet(sciql, sciqlName, taName, rsName)){
					return ri.getSIndex();
				}																	 
			}
		}

		if (result == -1) 
		{
			throw new VersionException(new java.lang.Exception(
					"Subreport set index not found!!!"));
		}
	
		return result;
	}
}
