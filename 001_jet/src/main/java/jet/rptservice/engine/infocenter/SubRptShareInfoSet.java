/*
 * Keeps SubRptShareInfo entries in one list and their Boolean share flags in a parallel list, so
 * index i of flags belongs to entry i; both lists are created together on the first append and
 * shrink together on removal. unitAmongBands adds entries with their flags unchanged, while
 * uniteInABand marks a repeated entry and its earlier equal entries as not shared.
 * removePseudShareInfos then drops every entry flagged false. When this set is empty, both unite
 * methods return the argument itself instead of this, so callers must use the returned set.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubRptShareInfoSet
{
    private List infos;
    private List flags; // 表示某个subRptShareInfo节点是可以共享的还是不可以共享的,

    public SubRptShareInfoSet()
    {

    }

    /*
     * 返回与rsi相等的元素在infos中的下标集
     */
    private List indexesOf(SubRptShareInfo rsi)
    {
	List indexes = new ArrayList();
	if (this.infos == null)
	{
	    return indexes;
	}
	for (int i = 0; i < this.infos.size(); i++)
	{
	    SubRptShareInfo refRsi = (SubRptShareInfo) infos.get(i);
	    if (refRsi.equals(rsi))
	    {
		indexes.add(new Integer(i));
	    }
	}
	return indexes;
    }

    /*
     * 将共享信息添加到表中，valid表明rsi是否可共享
     */
    private void appendInfo(SubRptShareInfo rsi, boolean valid)
    {
	if (this.infos == null)
	{
	    this.infos = new ArrayList();
	    this.flags = new ArrayList();
	}
	this.infos.add(rsi);
	this.flags.add(new Boolean(valid));
    }

    /*
     * 将指定下标的rsi及其标志从表中移除
     */
    private void removeInfo(int index)
    {
	if (this.infos == null)
	{
	    return;
	}
	this.infos.remove(index);
	this.flags.remove(index);
    }

    public SubRptShareInfoSet(SubRptShareInfo ss)
    {
	appendInfo(ss, true);
    }

    public void addSubRptShareInfo(SubRptShareInfo rsi)
    {
	appendInfo(rsi, true);
    }

    public boolean isEmpty()
    {
	return infos == null || infos.isEmpty();
    }

    public int size()
    {
	return infos == null ? 0 : infos.size();
    }

    public SubRptShareInfo get(int i)
    {
	// A set that was never filled throws ArrayIndexOutOfBoundsException; otherwise an out-of-range
	// i throws the list's IndexOutOfBoundsException.
	if (infos == null)
	{
	    throw new ArrayIndexOutOfBoundsException();
	}
	return (SubRptShareInfo) infos.get(i);
    }

    /*
     * 将ss添加到this中
     */
    public SubRptShareInfoSet unitAmongBands(SubRptShareInfoSet ss)
    {
	// Plain union with no duplicate check; every appended entry keeps its share flag from ss.
	if (ss == null || ss.isEmpty())
	{
	    return this;
	}

	if (this.isEmpty() && ss.isEmpty())
	{
	    return this; // 都为空
	} else if (this.isEmpty() && !ss.isEmpty())
	{
	    return ss; // this为空，ss不为空
	}
	// 到此为止this不为空，ss不为空
	for (int i = 0; i < ss.size(); i++)
	{
	    SubRptShareInfo rsi = ss.get(i);
	    appendInfo(rsi, ((Boolean) ss.flags.get(i)).booleanValue());
	}
	return this;
    }

    /*
     * 将ss添加到this中，如果ss中的rsi在this.infos中已出现，
     * 则已有的相同rsi及新添加的rsi均标记为不可共享
     */
    public SubRptShareInfoSet uniteInABand(SubRptShareInfoSet ss)
    {
	if (ss == null || ss.isEmpty())
	{
	    return this;
	}
	if (this.isEmpty() && ss.isEmpty())
	{
	    return this; // 都为空
	} else if (this.isEmpty() && !ss.isEmpty())
	{
	    return ss; // this为空，ss不为空
	}
	// 到此为止this不为空，ss不为空
	HashMap rsi2Indexes = new HashMap();
	for (int i = 0; i < ss.size(); i++)
	{
	    SubRptShareInfo rsi = ss.get(i);
	    rsi2Indexes.put(rsi, this.indexesOf(rsi));
	}

	// 下标集在添加前计算，因此只与this中原有的元素比较
	for (int i = 0; i < ss.size(); i++)
	{

	    SubRptShareInfo rsi = ss.get(i);
	    List indexes = (List) rsi2Indexes.get(rsi);
	    // Example: this holds [A true] and ss holds [A true, B true]; A maps to index [0] and B to
	    // none, so the result is [A false, A false, B true]. Two equal entries in ss that this
	    // lacks both keep their own flags.
	    if (!indexes.isEmpty())
	    {
		for (int j = 0; j < indexes.size(); j++)
		{
		    flags.set(((Integer) indexes.get(j)).intValue(),
			    new Boolean(false)); // pseud share
		}
		appendInfo(rsi, false);
	    } else
	    {
		appendInfo(rsi, ((Boolean) ss.flags.get(i)).booleanValue());
	    }
	}
	return this;
    }

    /*
     * 移除所有标记为不可共享的元素
     */
    public void removePseudShareInfos()
    {
	if (this.infos == null)
	{
	    return;
	}
	int i = 0;
	// i advances only when the entry is kept, because removing index i shifts the next entry into
	// it.
	while (i < flags.size())
	{
	    if (!((Boolean) flags.get(i)).booleanValue())
	    {
		removeInfo(i);
	    } else
	    {
		i++;
	    }
	}
    }

    public SubRptShareInfo[] getAllSubRptShareInfos()
    {
	if (this.infos == null)
	{
	    return new SubRptShareInfo[0];
	}
	return (SubRptShareInfo[]) infos.toArray(new SubRptShareInfo[0]);
    }

}
