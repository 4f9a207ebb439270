/*
 * Maps operator requests from the engine's IOperatorFactory interface onto this package's concrete
 * operator classes. Methods taking an int code pick the class with a switch and raise
 * ConditionException for any code they do not list, each family with its own error number. Methods
 * taking an information object, or nothing, pass it straight to the matching constructor. The
 * class holds no fields, so every successful call builds a fresh operator and calls share no
 * state. Tuple conditions, logic connectives, set sort and top-N, and relational select, sort,
 * extend, project, join and cartesian operators all come from here.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.expression.relational.localrelation.CartesianImpl;
import com.mirevo.dataservice.expression.relational.localrelation.FullOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.LeftOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.RightOuterJoinImpl;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.expression.relational.op.ExtendImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.expression.relational.op.RelationSortImpl;
import com.mirevo.dataservice.expression.relational.op.SelectImpl;
import com.mirevo.dataservice.expression.set.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.set.op.TopNOperatorImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * Final and without fields, so a result depends only on the method arguments and one instance can
 * serve every caller.
 */
public final class OperatorFactoryImpl implements IOperatorFactory {
    @Override
    public ISingleCalculateOperator createSingleCalculateOp(int type) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public IBinaryCalculateOperator createBinaryCalculateOp(int type) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITripleCalculateOperator createTripleCalculateOp(int type) throws ConditionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ISortOperator createSortOp(ISortInformation info) throws ConditionException {
        // Overloaded with the collector variant below; both produce a SortOperatorImpl and differ
        // only in which constructor receives the sort description.
        return new SortOperatorImpl(info);
    }

    @Override
    public ISortOperator createSortOp(ISortInformationCollector infoCollector) throws ConditionException {
        return new SortOperatorImpl(infoCollector);
    }

    @Override
    public ITopNOperator createTopNOp(ITopNInformation information) throws ConditionException {
        return new TopNOperatorImpl(information);
    }

    @Override
    public ISingleLogicOperator createNotOp() throws ConditionException {
        // Takes no code because NotImpl is the only single-operand logic operator this factory
        // builds.
        return new NotImpl();
    }

    @Override
    public ISingleConditionOperator createSingleConsitionOp(int type) throws ConditionException {
        // Two codes are accepted, mapping to the null and not-null tests; every other value falls
        // to the default and throws.
        switch (type) {
            case 288358401:
                return new IsNullImpl();
            case 288358402:
                return new IsNotNullImpl();
            default:
                // Error number 8268 marks a bad single-condition code and carries a fixed text
                // argument.
                throw new ConditionException(8268, new Object[]{"condition operator type error"});
        }
    }

    @Override
    public IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException {
        // Accepts the same two codes as createMultiLogicOp and returns the same AndImpl or OrImpl
        // classes, so each class serves both the binary and the multi-operand logic interface.
        switch (type) {
            case -2125463550:
                return new AndImpl();
            case -2125463548:
                return new OrImpl();
            default:
                // Shares error number 8269 with createMultiLogicOp, so the number alone does not
                // tell which of the two methods was called.
                throw new ConditionException(8269, new Object[]{"logic operator type error"});
        }
    }

    @Override
    public IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException {
        switch (type) {
            case -2125463550:
                return new AndImpl();
            case -2125463548:
                return new OrImpl();
            default:
                throw new ConditionException(8269, new Object[]{"logic operator type error"});
        }
    }

    @Override
    public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException {
        // Ten codes map to in, not in, like, not like, equals, not equals and the four ordering
        // comparisons. Any other code, including those accepted by the single and triple condition
        // methods, reaches the default.
        switch (type) {
            case 556793857:
                return new InImpl();
            case 556793858:
                return new NotInImpl();
            case 556793860:
                return new LikeImpl();
            case 556793864:
                return new NotLikeImpl();
            case 556793872:
                return new EqualsImpl();
            case 556793888:
                return new NotEqualsImpl();
            case 556793920:
                return new MoreThanImpl();
            case 556793984:
                return new MoreThanEqualsImpl();
            case 556794112:
                return new LessThanImpl();
            case 556794368:
                return new LessThanEqualsImpl();
            default:
                // 8270 separates a bad binary condition code from the single (8268) and triple
                // (8271) cases.
                throw new ConditionException(8270, new Object[]{"condition operator type error"});
        }
    }

    @Override
    public IIn createInOp() throws ConditionException {
        // Builds the same InImpl class as the switch above, typed as IIn for callers that want the
        // in-specific interface without supplying a code.
        return new InImpl();
    }

    @Override
    public INotIn createNotInOp() throws ConditionException {
        // Likewise builds NotInImpl typed as INotIn, with no code needed.
        return new NotInImpl();
    }

    @Override
    public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException {
        // Only the between and not-between codes are recognised; any other value raises 8271.
        switch (type) {
            case 1093664769:
                return new BetweenImpl();
            case 1093664770:
                return new NotBetweenImpl();
            default:
                throw new ConditionException(8271, new Object[]{"condition operator type error"});
        }
    }

    @Override
    public ISelect createSelectOp(ISelectInformation info) throws ConditionException {
        // Relational operators receive their information object as given. No check happens in this
        // factory, so any handling of a null or malformed argument is left to the constructors.
        return new SelectImpl(info);
    }

    @Override
    public IRelationSort createRelationSortOp(ISortInformationCollector infoCollector) throws ConditionException {
        // Two overloads, matching createSortOp, but both yield RelationSortImpl rather than
        // SortOperatorImpl.
        return new RelationSortImpl(infoCollector);
    }

    @Override
    public IRelationSort createRelationSortOp(ISortInformation info) throws ConditionException {
        return new RelationSortImpl(info);
    }

    @Override
    public IExtend createExtendOp(IExtendInformation info) throws ConditionException {
        return new ExtendImpl(info);
    }

    @Override
    public IProject createProjectOp(IProjectInformation filterFields) throws ConditionException {
        return new ProjectImpl(filterFields);
    }

    @Override
    public IJoinOperator createThetaJoinOp(IJoinInformation info) throws ConditionException {
        // The four join methods share the IJoinInformation argument and the IJoinOperator result
        // type. The class chosen alone decides theta, left, right or full outer behaviour.
        return new ThetaJoinImpl(info);
    }

    @Override
    public IJoinOperator createLeftOuterJoinOp(IJoinInformation info) throws ConditionException {
        return new LeftOuterJoinImpl(info);
    }

    @Override
    public IJoinOperator createRightOuterJoinOp(IJoinInformation info) throws ConditionException {
        return new RightOuterJoinImpl(info);
    }

    @Override
    public IJoinOperator createFullOuterJoinOp(IJoinInformation info) throws ConditionException {
        return new FullOuterJoinImpl(info);
    }

    @Override
    public ICartesian createCartesianOp() throws ConditionException {
        // A cartesian product needs no join information, so CartesianImpl is built with no
        // arguments.
        return new CartesianImpl();
    }

    @Override
    public IUnCheckedOperator createUnCheckedOperator(String functionStr) throws ConditionException {
        // The function string is handed over as is; this factory neither parses nor checks it.
        return new UnCheckedOperatorImpl(functionStr);
    }
}
