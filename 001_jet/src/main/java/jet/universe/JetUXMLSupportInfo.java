/*
 * Support info for XML connections; its constructor turns bSuppOwner on and bSuppCorr and bSuppQlf
 * off.
 */
package jet.universe;

public class JetUXMLSupportInfo extends JetUSupportInfo{
	public JetUXMLSupportInfo() {
		super();
		bSuppCorr.set(false);
		bSuppOwner.set(true);
		bSuppQlf.set(false);
	}

	@Override
	public String getInstancePrefix() {
		return "XMLSupportInfo";
	}
}
