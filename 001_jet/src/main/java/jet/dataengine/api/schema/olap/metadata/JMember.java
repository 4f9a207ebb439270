/*
 * Pairs a member's name with a settable JMemberValue; neither accessor declares DSException,
 * unlike most of this model.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.JNamedObject;

/**
 * A member of a dimension: a named object holding the value it stands for.
 */
public interface JMember extends JNamedObject {

    JMemberValue getMemberValue();

    void setMemberValue(JMemberValue memberValue);
}
