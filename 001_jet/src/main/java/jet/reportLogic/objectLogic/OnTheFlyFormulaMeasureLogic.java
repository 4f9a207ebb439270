package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * Callers pass display names relative to the given Scope. The implementation qualifies them
 * through that scope before each operation. Names are checked and stored per scope.
 */
public interface OnTheFlyFormulaMeasureLogic
{

    /**
     * 判断此名称是否在scp中已存在。
     * 
     * @param scp 上级对象
     * @param qualifiedDisplayName 名称
     */
    public abstract boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scp, String qualifiedDisplayName);

    /**
     * 获得此对象中所有公式
     * @param scp 上级对象
     */
    public abstract Vector getJetRptFlyFormulaList(Scope scp);

    /**
     * 在此对象中新建一公式
     * @param scp 上级对象
     * @param qualifiedDisplayName 公式名称
     * @param formula 公式内容
     */
    public abstract JetRptFlyFormula addOnTheFlyFormula(
        Scope scp,
        String qualifiedDisplayName,
        String formula)
        throws ParseFormulaFailedException, DisplayNameAlreadyExistsException;

    /**
     * 通过mappingName的值获取JetRptFlyFormula对象
     * @param scp 上级对象
     * @param qualifiedMappingName mappingName的值
     */
    public abstract JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scp, String qualifiedMappingName);

    /**
     * 通过名称获得对应的元数据对象
     * @param scp 上级对象
     * @param qualifiedDisplayName 名称
     */
    public abstract BLNode getBLNode(Scope scp, String qualifiedDisplayName);

    /**
     * 通过BL限定名获得对应的元数据对象
     * @param scp 上级对象
     * @param qualifiedBLQualifyName BL限定名
     */
    public abstract BLNode getBLNodeByBLQualifyName(Scope scp, String qualifiedBLQualifyName);

    /**
     * 删除此对象下的一公式
     * @param scp 上级对象
     * @param qualifiedDisplayName 公式名称
     */
    public abstract void delOnTheFlyFormula(Scope scp, String qualifiedDisplayName);

    /**
     * 编辑一公式
     * @param scp 上级对象
     * @param oldQualifiedDisplayName 原公式名称
     * @param newQualifiedDisplayName 公式名称
     * @param formula 公式内容
     */
    public abstract JetRptFlyFormula modifyOnTheFlyFormula(
        Scope scp,
        String oldQualifiedDisplayName,
        String newQualifiedDisplayName,
        String formula)
        throws DisplayNameAlreadyExistsException, ParseFormulaFailedException;

    /**
     * 获取对象下JetRptFlyFormulaClass对象
     * @param scp 上级对象
     */
    public abstract JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scp);

    /**
     * 获得此对象中所有度量值
     * @param scp 上级对象
     */
    public abstract Vector getJetRptFlyMeasureList(Scope scp);

    /**
     * 在此对象中新建一度量值
     * @param scp 上级对象
     * @param qualifiedDisplayName 度量值名称
     * @param expression 度量值内容
     * @param aggFunction 聚合函数
     */
    public abstract JetRptFlyMeasure addOnTheFlyMeasure(
        Scope scp,
        String qualifiedDisplayName,
        String expression,
        String aggFunction)
        throws DisplayNameAlreadyExistsException;

    /**
     * 删除此对象下的一度量值
     * @param scp 上级对象
     * @param qualifiedDisplayName 度量值名称
     */
    public abstract void delOnTheFlyMeasure(Scope scp, String qualifiedDisplayName);

    /**
     * 修改一度量值
     * @param scp 上级对象
     * @param oldQualifiedDisplayName 原度量值名称
     * @param newQualifiedDisplayName 度量值名称
     * @param expression 度量值内容
     * @param aggFunction 聚合函数
     */
    public abstract JetRptFlyMeasure modifyOnTheFlyMeasure(
        Scope scp,
        String oldQualifiedDisplayName,
        String newQualifiedDisplayName,
        String expression,
        String aggFunction)
        throws DisplayNameAlreadyExistsException;

    /**
     * 公式语法检查。如果语法通过，没有异常抛出。否则抛出ParseFormulaFailedException.
     * 
     * @param scp 上级对象
     * @param formula 公式内容
     */
    public abstract void checkOnTheFlyFormulaGrammar(Scope scp, String formula) throws ParseFormulaFailedException;
}
