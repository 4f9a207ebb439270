/*
 * Gathers data-description groups (JetSCGroup) from a tree of JetPolicy objects and works on their
 * JetPsqlAndCondition children. mergeSCGroups collects the groups depth-first and relinks the
 * conditions of all but the last group before returning each group's getGroup() result;
 * getParamsInPolicy uses the same collection to find condition operands that name parameters in a
 * JetUDatabase. replaceSpecFields fills special-field placeholders in the nested string form in
 * place.
 */
package jet.util;

import java.util.ArrayList;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

/**
* 此类包含了一些行级权限控制方面常用的方法。
*/
public class RLSTools {
    /**
     * 对一个组权限进行分析，从中提取出所含的所有的数据操作组。
     * @param p policy 组权限
     * @return Vector 的 Vector，每个第一级Vector代表一个数据操作组，
     * 第二级Vector代表一系列 JetPsqlAndCondition 对象，它们描述了一个数据描述
     * 组中所包含的行的值应该满足的条件约束。
     */
    public static Vector mergeSCGroups(JetPolicy policy) {
        Vector temp = new Vector();
        temp = collectSCGroups(policy,temp);
        return extractGroups(temp);
    }

    /**
     * Walks the policy's children in order, appending each JetSCGroup and recursing into each
     * nested JetPolicy with the same result vector, so groups from every depth land in one list in
     * tree order; the vector passed in is the one returned.
     */
    private static Vector collectSCGroups(JetPolicy policy,Vector result) {
        Vector children = policy.getChildren();
        int n = children.size();
        Object child;
        for (int i = 0; i < n; i++) {
            child = children.elementAt(i);
            if (child instanceof JetSCGroup) {
                result.add(child);
            } else if (child instanceof JetPolicy) {
                Vector childRes = collectSCGroups((JetPolicy)child,result);
                for (int j = 0; j < childRes.size(); j++) {
                    if (child instanceof JetSCGroup)
                        result.add(childRes.elementAt(j));
                }
            }
        }
        return result;
    }

    /**
     * 检查 Vector 里面的每个 JetSCGroup 的对象，如果不是最后一个数据描述组的话，
     * 就把它的约束条件码的逻辑符号从 "END" 改为 "OR"
     * @param vector 每个元素是一个 JetSCGroup 的数据描述组。
     * @return Vector 的 vector 每个里面是一个 String[] 的 vector。String[] 里包含
     * 六个字符串，代表了一个 JetPsqlAndCondition 中的内容。
     */
    private static Vector extractGroups(Vector vector)
    {
        int n = vector.size(), j;
        Vector groups = new Vector();
        JetSCGroup group;
        Vector children;
        JetPsqlAndCondition and;
        for (int i = 0; i < n; i++) {
            group = ((JetSCGroup)vector.elementAt(i));
            children = group.getChildren();
            for (j = 0; j < children.size(); j++) {
                and = (JetPsqlAndCondition)children.elementAt(j);
                // For every group except the last, a condition whose logic reads End in any letter
                // case becomes OR, linking it to the next group; e.g. with three groups only the
                // third keeps End.
                if ((i != n - 1) && and.logic.get().equalsIgnoreCase("End")) {
                    and.logic.set("OR");
                }
            }
            // The conditions are changed on the group objects themselves before getGroup() is
            // read.
            groups.add(group.getGroup());
        }
        return groups;
    }

    /**
     * 使用提供的字段替换掉字段的占位符
     * @param groups Vector 的 Vector，一层 vector 代表一个数据操作组，二层
     * vector 代表一个数据操作组的约束条件码组，它们里面是 String[]
     * 对象，里面包含了该数据操作组刚进入行级滤镜后的约束条件码的描述。此为传
     * 入或传出的参数，传入的参数里面可能含有一些字段占位符，需要修改此结构。
     * @param fieldValues 字段的值
     * @return 修改后的结构
     */
    public static Vector replaceSpecFields(Vector groups, ArrayList fieldValues) {
        int n = groups.size(), j, k;
        for (int i = 0; i < n; i++) {
            Vector condGroup = (Vector)groups.elementAt(i);
            int nCond = condGroup.size();
            for (j = 0; j < nCond; j++) {
                Vector cond = (Vector)condGroup.elementAt(j);
                for (k = 0; k < cond.size(); k++) {
                    String[] entry = (String[])cond.elementAt(k);
                    for (int f = 0; f < entry.length; f++) {
                        // Null or one-character entries are left alone; otherwise the first
                        // character is dropped and the rest looked up, and an index other than -1
                        // selects the replacement from fieldValues, so that list must be ordered
                        // by those indexes.
                        if ((entry[f] != null) && (entry[f].length() > 1)) {
                            int idx = DbTools.isSpecialField(entry[f].substring(1));
                            if (idx != -1)
                                entry[f] = (String)fieldValues.get(idx);
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * 抽取出一个组权限里面的参数
     * @param u 通用数据库
     * @param userName 用户名称
     * @param p 组权限对象
     * @return 参数列表，每个元素是一个参数名称
     */
    public static Vector getParamsInPolicy(JetUDatabase u, String userName, JetPolicy p) {
        Vector groups = collectSCGroups(p, new Vector());
        int n = groups.size(), j;
        JetSCGroup group;
        Vector children;
        Vector res = new Vector();
        JetPsqlAndCondition and;
        for (int i = 0; i < n; i++) {
            group = (JetSCGroup)groups.elementAt(i);
            children = group.getChildren();
            int m = children.size();
            String parm;
            for (j = 0; j < m; j++) {
                and = (JetPsqlAndCondition)children.elementAt(j);
                // Both operands are checked the same way: a leading @ is stripped, the name
                // upper-cased, and it is kept only if the database resolves it to a JetUParameter;
                // a name used several times is added several times.
                parm = stripPrefix(and.left.get());
                if (parm != null) parm = parm.toUpperCase();
                if (parm != null && (u.getResourceByName(parm) instanceof JetUParameter))
                    res.addElement(parm);

                parm = stripPrefix(and.right.get());
                if (parm != null) parm = parm.toUpperCase();
                if (parm != null && (u.getResourceByName(parm) instanceof JetUParameter))
                    res.addElement(parm);
            }
        }
        return res;
    }

    /**
     * 将字符串的前置的 @ 去除，如有。
     * @param parm String
     * @return String
     */
    private static String stripPrefix(String parm) {
        // Only one leading @ is removed: "@P1" gives "P1", "@@P1" gives "@P1", and null comes back
        // as null.
        if ((parm != null) && parm.startsWith("@")) {
            parm = parm.substring(1);
        }
        return parm;
    }
}//class
