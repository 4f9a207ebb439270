/*
 * Keeps, for each report name, its view names plus a Communicator and an NLS manager for each
 * view, in nested maps built on first use. Getters return null when a level is missing. The remove
 * methods drop a report's inner map once its last view is gone, so no empty report entry is kept.
 * toString renders all three tables for logging.
 */
package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

/**
 * 按报表和视图名称存储视图名称、Communicator和NLS管理器。
 */
public class RSTInfo {
	/**
	 * key: reportName, value: Vector of viewName(s)
	 */
	private Map reportViewNames;
	
	/**
	 * key，rptName，value，Map
	 * key: viewName, value: Communicator
	 */
	private Map communicators;
	
	/**
	 * key: rptName，value: Map
	 * key: viewName, value: nlsManager
	 */
	private Map nlsManagers;
	

	/**
	 * Each view name is kept once per report, in first-add order; adding an existing name changes
	 * nothing.
	 */
	public void setReportViewName(String rptName, String viewName) {
		if (reportViewNames == null) {
			reportViewNames = new HashMap();
		}
		Vector v = null;
		if (reportViewNames.containsKey(rptName)) {
			v = (Vector)reportViewNames.get(rptName);
		} else {
			v = new Vector();
			reportViewNames.put(rptName, v);
		}
		if (!v.contains(viewName)) {
			v.addElement(viewName);
		}
	}
	
	/**
	 * get report name of filtered reports
	 * @return String[]
	 */
	public String[] getReportNames() {
		if (reportViewNames == null) {
			return null;
		}
		// Order follows HashMap key iteration, which is unspecified. Before any setReportViewName
		// call this returns null, not an empty array.
		String[] ret = new String[reportViewNames.size()];
		int idx = 0;
		Iterator it = reportViewNames.keySet().iterator();
		while(it.hasNext()) {
			String rptName = (String)it.next();
			ret[idx++] = rptName;
		}
		return ret;
	}
	
	/**
	 * get view names of one specific report
	 * @param rptName
	 * @return String[] or null
	 */
	public String[] getReportViewNames(String rptName) {
		if (reportViewNames != null && reportViewNames.containsKey(rptName)) {
			Vector v= (Vector)reportViewNames.get(rptName);
			// Returns a new array, so changing it does not touch the stored Vector.
			return (String[])v.toArray(new String[0]);
		} else {
			return null;
		}
	}
	
	/**
	 * Replaces any earlier Communicator for the same report and view.
	 */
	public void setCommunicator(String rptName, String viewName, Communicator comm) {
		if (communicators == null) {
			communicators = new HashMap();
		}
		Map viewMap = null;
		if (communicators.containsKey(rptName)) {
			viewMap = (Map)communicators.get(rptName);
		} else {
			viewMap = new HashMap();
			communicators.put(rptName, viewMap);
		}
		viewMap.put(viewName, comm);
	}
	
	public Communicator getCommunicator(String rptName, String viewName) {
		if (communicators == null) {
			return null;
		}
		if (!communicators.containsKey(rptName)) {
			return null;
		}
		Map viewMap = (Map)communicators.get(rptName);
		return (Communicator)viewMap.get(viewName);
	}
	
	public void removeCommunicator(String rptName, String viewName) {
		if (communicators == null) {
			return;
		}
		if (!communicators.containsKey(rptName)) {
			return;
		}
		Map viewMap = (Map)communicators.get(rptName);
		// Unknown report or view names leave both maps unchanged.
		if (!viewMap.containsKey(viewName)) {
			return;
		}
		
		viewMap.remove(viewName);
		// Once the last view is removed the report entry goes too, so getCommunicator then returns
		// null at the report level.
		if (viewMap.isEmpty()) {
			communicators.remove(rptName);
		}
	}
	
	public void setNLSManager(String rptName, String viewName, JFieldValueNLSManager nlsManager) {
		if (nlsManagers == null) {
			nlsManagers = new HashMap();
		}
		
		Map viewMap = null;
		if (nlsManagers.containsKey(rptName)) {
			viewMap = (Map)nlsManagers.get(rptName);
		} else {
			viewMap = new HashMap();
			nlsManagers.put(rptName, viewMap);
		}
		// Replaces any earlier manager for the same report and view.
		viewMap.put(viewName, nlsManager);
	}
	
	public JFieldValueNLSManager getNLSManager(String rptName, String viewName) {
		if (nlsManagers == null) {
			return null;
		}
		if (!nlsManagers.containsKey(rptName)) {
			return null;
		}
		Map viewMap = (Map)nlsManagers.get(rptName);
		return (JFieldValueNLSManager)viewMap.get(viewName);
	}
	
	public void removeNLSManager(String rptName, String viewName) {
		if (nlsManagers == null) {
			return;
		}
		if (!nlsManagers.containsKey(rptName)) {
			return;
		}
		Map viewMap = (Map)nlsManagers.get(rptName);
		if (!viewMap.containsKey(viewName)) {
			return;
		}
		
		viewMap.remove(viewName);
		// Same cleanup as removeCommunicator: an emptied report entry is removed.
		if (viewMap.isEmpty()) {
			nlsManagers.remove(rptName);
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// With no view names recorded, only a placeholder is printed, and the communicator and NLS
		// tables are skipped even if they hold entries.
		if (reportViewNames == null) {
			sb.append("blank report info!!!");
		} else {
			Iterator it = reportViewNames.keySet().iterator();
			while (it.hasNext()) {
				String rptName = (String)it.next();
				sb.append("report name: " + rptName + "\n");
				Vector viewNames = (Vector)reportViewNames.get(rptName);
				sb.append(" view name: \n");
				StringBuffer tmpSb = new StringBuffer("[");
				// Joins the names as a bracketed list: views v1 and v2 give [v1,v2]. The list is
				// not empty, because setReportViewName adds a name to each Vector it creates and
				// nothing removes names.
				for(int i = 0; i < viewNames.size(); i++) {
					tmpSb.append((String)viewNames.elementAt(i));
					if(i == viewNames.size() - 1) {
						tmpSb.append("]");
					} else {
						tmpSb.append(",");
					}
				}
				sb.append("    " + tmpSb.toString() + "\n");
			}
			
			sb.append("communicator:\n");
			if (communicators != null) {
				Iterator it1 = communicators.keySet().iterator();
				while (it1.hasNext()) {
					String rptName = (String)it1.next();
					sb.append("  rptName: " + rptName + "\n");
					Map viewMap = (Map)communicators.get(rptName);
					Iterator it2 = viewMap.keySet().iterator();
					while (it2.hasNext()) {
						String viewName = (String)it2.next();
						Communicator com = (Communicator)viewMap.get(viewName);
						sb.append("    viewName: " + viewName + "\n");
						sb.append("      comm: " + com + "\n");
					}
				}
			}
			
			sb.append("nls manager:\n");
			if (nlsManagers != null) {
				Iterator it1 = nlsManagers.keySet().iterator();
				while (it1.hasNext()) {
					String rptName = (String)it1.next();
					sb.append("  rptName: " + rptName + "\n");
					Map viewMap = (Map)nlsManagers.get(rptName);
					Iterator it2 = viewMap.keySet().iterator();
					while (it2.hasNext()) {
						String viewName = (String)it2.next();
						JFieldValueNLSManager nlsMgr = (JFieldValueNLSManager)viewMap.get(viewName);
						sb.append("    viewName: " + viewName + "\n");
						sb.append("      nlsManager: " + nlsMgr + "\n");
					}
				}
			}
		}
		return sb.toString();
	}
}
