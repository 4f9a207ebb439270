/*
 * A combination of JMembers on one EdgeView: members are added or removed one at a time, the
 * owning EdgeView is read and set, and EdgeView.createTuple makes new ones.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The Tuple of the OLAP model.
 */
public interface Tuple extends NamedObject {

    void addMember(JMember mbr) throws DSException;
    Collection getMember() throws DSException;
    EdgeView getOwner() throws DSException;
    void removeMember(JMember mbr) throws DSException;
    void setOwner(EdgeView view) throws DSException;
}
