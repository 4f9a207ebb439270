package jet.report.mode.common;

/**
 * The events a renderer of a web control raises, for which actions are registered.
 */
public interface RptEventTypeDef {
}
