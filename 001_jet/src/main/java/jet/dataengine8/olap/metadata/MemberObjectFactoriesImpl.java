/*
 * Singleton factory that builds member objects for an OLAP dimension. The member and member-list
 * factories use only the dimension's name, wrapping it in a new MemberImpl or MemberListImpl, so
 * each call returns a fresh object. Callers obtain the shared instance through getInstance.
 */
package jet.dataengine8.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.JMemberValue;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

/**
 * used to create objects in the Members package.
 */
public class MemberObjectFactoriesImpl extends NamedObjectSupport implements MemberObjectFactories {
    /**
     * Created eagerly when the class loads, so getInstance returns this same object on every call.
     */
    private static MemberObjectFactoriesImpl instance = new MemberObjectFactoriesImpl();

    /**
     * Private, so getInstance is the only way to get a factory; the no-argument parent constructor
     * leaves name, qualified name and id null and draws no id.
     */
    private MemberObjectFactoriesImpl() {
    }

    public static MemberObjectFactoriesImpl getInstance() {
        return instance;
    }

    @Override
    public CurrentMember createCurrentMember(JDimension dimension) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JMember createMember(JDimension dimension) throws DSException {
        // Only the name is taken from the dimension, so a null dimension throws
        // NullPointerException.
        return new MemberImpl(dimension.getName());
    }

    @Override
    public JMemberList createMemberList(JDimension dimension) throws DSException {
        return new MemberListImpl(dimension.getName());
    }

    @Override
    public JMemberValue createMemberValue(JMember member, JAttribute attribute) throws DSException {
        throw new UnsupportedOperationException();
    }
}
