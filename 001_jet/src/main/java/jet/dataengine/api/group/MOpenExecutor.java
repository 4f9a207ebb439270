/*
 * search yields an MSInfo, which seek takes to move to that position. getContextInfo exposes an
 * MContextInfo, and both search and seek may throw DSException.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * A master/detail walker that can also search the details and seek to a found position.
 */
public interface MOpenExecutor extends MastDetailExecutor {

    MContextInfo getContextInfo();

    MSInfo search(MSchInfo MSch) throws DSException;

    boolean seek(MSInfo MSeek) throws DSException;
}
