/*
 * Empty marker interface that declares no methods.
 */
package jet.formula;

public interface IAllValue
{
}
