/*
 * Extends Serializable, so a record can pass through standard Java serialization. Each record
 * exposes a version ID string, the Date it was created and the resource path it belongs to.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

/**
 * A version of a resource in the resource tree, whatever its kind: what catalog, report and result versions
 * (CatalogVersionRecord, ReportVersionRecord, ResultVersionRecord) share; adding a resource returns one.
 */
public interface VersionRecord extends Serializable
{
	public String getVersionID();

	public Date getCreatedTime();

	public String getResourcePath();
}
