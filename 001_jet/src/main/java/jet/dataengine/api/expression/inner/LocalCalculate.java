/*
 * A mutable flag on an expression; setIsLocal changes what isLocal reports.
 */
package jet.dataengine.api.expression.inner;

/**
 * Marks whether an expression is worked out locally by the data engine, rather than handed on
 * to the data source.
 */
public interface LocalCalculate {

	boolean isLocal();

	void setIsLocal(boolean isLocal);
}
