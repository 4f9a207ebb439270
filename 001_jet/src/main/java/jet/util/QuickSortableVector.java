package jet.util;

/**
　 * 允许快速排序的向量接口
　 */
public interface QuickSortableVector {
    /**
     * @param p n 序号
     */
    public QuickSortableNode nodeAt(int n);

    /**
     * @param p n1 第一个结点的序号
     * @param p n2 第二个结点的序号
     */
    public void swap(int n1, int n2);

    /**
     * @param p left
     * @param p right
     */
    public boolean sortComplete(int left, int right);

    /**
     * @return int
     */
    public int size();
}
