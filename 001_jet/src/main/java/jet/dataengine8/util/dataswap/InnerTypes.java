/*
 * Declares a package-private class that has no fields, constructors or methods.
 */
package jet.dataengine8.util.dataswap;

class InnerTypes
{
}
