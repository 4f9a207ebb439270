package jet.thinviewer;

/** JReportTableObjectCellコンポーネント */
public class JReportTableObjectCell extends JReportNewContainer {

	/** コンストラクタ。 */
	public JReportTableObjectCell() {
	}
}
