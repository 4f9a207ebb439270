/*
 * A named list of members that grows through addMember, which accepts any Object; getMember
 * returns it as a raw List.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.JNamedObject;

import java.util.List;
import jet.dataengine.api.DSException;

/**
 * The JMemberList of the OLAP model.
 */
public interface JMemberList extends JNamedObject {

    void addMember(Object member) throws DSException;
    List getMember() throws DSException;
}
