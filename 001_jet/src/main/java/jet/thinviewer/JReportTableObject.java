package jet.thinviewer;

/** JReportTableObject コンポーネント */
public class JReportTableObject extends JReportNewContainer {

	/** コンストラクタ。 */
	public JReportTableObject() {
	}
}
