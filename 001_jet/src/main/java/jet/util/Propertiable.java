package jet.util;

/**
　 * DataObject 信息
　 */
public interface Propertiable {
    public final static int IGNORED = 0;//忽略，可能作废

    public final static int BOOLEAN = 1;//check box 的右键菜单

    public final static int COLOR = 2;//颜色选择框的右键菜单

    public final static int ENUMERATION = 3;//下拉框

    public final static int UNIT = 4;//单位

    public final static int NUMBER = 5;//数字

    public final static int STRING = 6;//字符串

    public final static int IMAGE = 7;//图片

    public final static int CUSTOMER = 8;//弹出框

    public final static int VECTOR = 9;//???逐个修改的

    public final static int REFERENCE = 10;//资源选择框

    public final static int DOUBLE = 11;

    public final static int IMGVECTOR = 12;

    public final static int CUSTOMERLINK = 13;//弹出框,与右键菜单有关

    public final static int MAPPINGTBL = 14;//影射关系表

    public final static String DELIM = "\u0007";//钟

    public final static int CHG_OTHER = 0;

    //格式刷涉及
    public final static int CHG_FMTTINGFORMULA = 1;//格式刷复制的属性名

    public final static int CHG_FMTTINGBLNAME = 2;//格式刷属性所在的blname

    public final static int VAL_NORMALLENGTH = 3;

    public final static int VAL_NORMALSTART = 4;

    public Object getObject();

    public void setObject(Object obj);

    public void setChangeByObject(Object obj);

    public boolean isChangeByOther();

    public void set(String o);

    public int getPropType();

    public Object getNormalObject();

    public void setChangeByFmtt(Object obj);

    public Object getChangeByFmtt();

    public boolean isChagneByFmtt();

    public void setChangeByBL(Object obj);

    public boolean isChangeByBL();

    public Object getChangeByBL();

    public java.lang.String saveFullChangeBy();

    public void loadFullChangeBy(java.lang.String s);

    public Object getUnifiedObject();
}
