/*
 * Holds the group context info of a header or footer master executor so an inactive executor can
 * be opened on it.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MContextInfo;

/**
 * Master detail context information.
 * 
 */
public class MasterDetailContext {

	private MContextInfo contextInfo;

	MasterDetailContext(MContextInfo contextInfo) {
		this.contextInfo = contextInfo;
	}

	MContextInfo getContextInfo() {
		return contextInfo;
	}
}
