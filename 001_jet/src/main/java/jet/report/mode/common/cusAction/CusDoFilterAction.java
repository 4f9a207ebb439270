package jet.report.mode.common.cusAction;

/**
 * A customized action that filters the data of its target.
 */
public interface CusDoFilterAction extends CustomAtomicAction {
}
