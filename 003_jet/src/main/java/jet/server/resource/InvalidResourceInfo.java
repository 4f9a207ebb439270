/*
 * Holds an entry's text and a short kind code, set by the package-private constructor.
 */
package jet.server.resource;

/**
 * A resource or alias entry that could not be placed, with the kind of the problem.
 */
class InvalidResourceInfo
{
	String resource;

	short kind;

	InvalidResourceInfo(String resource, short kind)
	{
		this.resource = resource;
		this.kind = kind;
	}
}
