package jet.report.navigator;

import jet.controls.JetContainable;

/**
 * Implemented by a control that exchanges the current page or block index and the total count with
 * a navigator template.
 */
public interface NavigatorAttacher extends JetContainable {

    /**
     * 在用户点击导航时，将当前导航页码设回指定控件中。
     * @param pageNum 页界面： 当前页码
     *                块界面： 当前被选择的块
     */
    void setCurrentIndex(int pageNum);

    /**
     * 在加载模板时，将报表当前页码读到模板中
     * @return 页界面： 当前页码
     *         块界面： 当前块
     */
    int getCurrentIndex();


    /**
     * 在加载模板时，将总页或块数量读到模板中
     * @return int  总页或块数量
     */
    int getTotalBlockOrPage();

}
