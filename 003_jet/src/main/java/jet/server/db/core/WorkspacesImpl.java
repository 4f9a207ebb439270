/*
 * Narrows the shared collection base to workspaces; toArray copies the items into a Workspace
 * array sized to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;

/**
 * The workspaces held by their owner, looked up by position or by name.
 */
public class WorkspacesImpl extends DBCollectionImpl implements Workspaces {

    public Workspace[] toArray() {
        return (Workspace[]) toArray(new Workspace[size()]);
    }
}
