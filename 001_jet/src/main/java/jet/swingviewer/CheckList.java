/*
 * Shows a list of values as a one-column, headerless JTable in a scroll pane, drawing each
 * CheckData row as a checkbox beside its label. The renderer and the editor share one panel
 * layout. The editor's checkbox writes each toggle straight into the row's CheckData and forwards
 * it, with that object as the item, to one ItemListener. A mouse listener on the table compares
 * its selected row with the stored one and reports a newly selected row's value to one
 * CheckListSelectionListener.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jet.cs.ui.schedule.CheckListSelectionListener;

/**
 * 复选列表类，每行左侧带复选框，选中行变化时触发CheckListSelectionListener事件
 * @see CheckListSelectionListener
 */


public class CheckList extends JScrollPane implements MouseListener{
	
	/** 行选择事件监听器 */
	private CheckListSelectionListener selectionListener;
	//当前选中的行号
	private int selectedRow = -1;
	
	/**
	 * 带参数的构造方法
	 * @param Object[] 列表数据
	 */
	public CheckList(Object[] objData) {
		// Each input element becomes one row of a single-column model; an empty array yields a
		// table with no rows.
		Object[][] objValues = new Object[objData.length][1];
		for (int i = 0; i < objData.length; i++) {
			objValues[i][0] = objData[i];
		}
		table = new JTable(objValues, new String[] { "" });
		//单元格渲染器、编辑器赋值。
		table.setDefaultRenderer(table.getColumnClass(0), new CheckListCellRender());
		// cellEditor is ready here because field initializers run before the constructor body,
		// even though it is declared at the end of the class. For an array-built table the column
		// class is Object, so renderer and editor cover every cell.
		table.setDefaultEditor(table.getColumnClass(0), cellEditor);
		// Matching the grid to the background hides the cell lines, so the rows read as a plain
		// list.
		table.setGridColor(table.getBackground());
		table.getTableHeader().setVisible(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The first row is selected only when rows exist, so selectedRow starts at 0, or at -1 for
		// an empty list.
		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);
		// Seeding selectedRow keeps a press on the already selected first row from firing a
		// selection event.
		selectedRow = table.getSelectedRow();

		table.addMouseListener(this);
		setViewportView(table);
		getViewport().setBackground(table.getBackground());
		if (getColumnHeader() != null) {
			getColumnHeader().setBackground(table.getBackground());
		}
	}

	/**
	 * 增加复选框监控事件监听器
	 * @param ItemListener 复选框监控事件监听器
	 */
	public void addCheckItemListener(ItemListener itemListener) {
		// Delegates to the editor, which keeps only the last listener passed in.
		cellEditor.addItemListener(itemListener);
	}

	/**
	 * 增加行选择事件监听器
	 * @param CheckListSelectionListener
	 */
	public void addCheckListSelectionListener(CheckListSelectionListener listener) {
		// Only one listener is kept; a later call replaces the earlier one.
		selectionListener = listener;
	}

	/**
	 * 空的方法
	 */
	public void mouseClicked(MouseEvent event) {}
	/**
	 * 空的方法
	 */
	public void mouseEntered(MouseEvent event) {}
	/**
	 * 空的方法
	 */
	public void mouseExited(MouseEvent event) {}
	/**
	 * 鼠标按下事件，当前选中行发生变化时，触发行选择事件
	 */
	public void mousePressed(MouseEvent event) {
		// Reacts only when the table's selection differs from the stored row, so pressing the same
		// row again fires nothing. A selection of -1 is stored but not reported.
		if (selectedRow != table.getSelectedRow()) {
			selectedRow = table.getSelectedRow();
			if (selectedRow >= 0) {
				if (selectionListener != null) {
					selectionListener.checkListValueChanged(getValue(selectedRow
							));
				}
			}
		}

	}
	/**
	 * 空的方法
	 */
	public void mouseReleased(MouseEvent event) {}
	/**
	 * 返回当前表格指定行的值。
	 * @param int 行号
	 * @return Object 值
	 */
	public Object getValue(int iRow) {
		if (table != null)
			return table.getValueAt(iRow, 0);
		return null;
	}
	/**
	 * 返回当前表格的总行数
	 * @return int 当前表格的总行数
	 */
	public int getRowCount() {
		if (table != null)
			return table.getRowCount();
		return -1;
	}
	/**
	 * 内部类
	 */
	class CheckListCellRender implements TableCellRenderer {
		/**
		 * One panel, checkbox and label are reused for every cell, so each call must reset their
		 * content and colors.
		 */
		protected JPanel panel = null;
		protected JCheckBox checkBox = null;
		protected JLabel label = null;
		/**
		 * 默认的构造方法
		 */
		public CheckListCellRender() {
			panel = new JPanel();
			checkBox = new JCheckBox();
			label = new JLabel();
		}
		/**
		 * 通过表格模型获得渲染器
		 * @param JTable 列表
		 * @param object 表格模型
		 * @return Component 渲染器
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object objValue, boolean isSelected, boolean cellHasFocus, int row,
				int column) {
			if (objValue != null && objValue instanceof CheckData) {
				label.setText(((CheckData) objValue).getLabel());
				checkBox.setSelected(((CheckData) objValue).isSelected());
			}
			// Children are cleared and re-added on each call, so the panel always holds the
			// checkbox on the left and the label filling the rest.
			panel.setLayout(new BorderLayout());
			panel.removeAll();
			panel.add(checkBox, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);
			panel.setForeground(table.getForeground());
			// Selected rows get a fixed highlight color on both the panel and the checkbox; other
			// rows take the table background.
			if (isSelected) {
				panel.setBackground(new Color(0xA6CAF0));
				checkBox.setBackground(new Color(0xA6CAF0));
			} else {
				panel.setBackground(table.getBackground());
				checkBox.setBackground(table.getBackground());
			}
			return panel;
		}
	}
	/**
	 * 内部类
	 */
	class CheckListCellEditor extends CheckListCellRender implements TableCellEditor,
			ItemListener {
		/**
		 * Holds the value of the row being edited. It is the object stored in the table model, so
		 * changing it updates that row directly.
		 */
		private Object objValue = null;
		private ItemListener itemListener = null;

		/**
		 * 默认的构造方法
		 */
		public CheckListCellEditor() {
			super();
			// The editor listens to its own checkbox, so user toggles reach itemStateChanged.
			checkBox.addItemListener(this);
		}
		/**
		 * 通过表格模型获得编辑器
		 * @param JTable 列表
		 * @param object值 
		 * @return Component Component本身
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			objValue = value;
			// The box is synced to the row's state without reporting that as a toggle.
			checkBox.removeItemListener(this);
			Component component = getTableCellRendererComponent(table, value, isSelected, true, row,
					column);
			checkBox.addItemListener(this);
			return component;
		}
		/**
		 * 取消编辑，隐藏面板
		 */
		public void cancelCellEditing() {
			panel.setVisible(false);
		}

		/**
		 * 停止编辑，隐藏面板
		 */
		public boolean stopCellEditing() {
			panel.setVisible(false);
			return true;
		}
		/**
		 * 返回编辑器中的object数据
		 */
		public Object getCellEditorValue() {
			// Returns the same object that was handed in, so the model keeps its reference while
			// that object's selected flag may have changed.
			return objValue;
		}
		/**
		 * 单元格总是可编辑
 * @return boolean
		 */
		public boolean isCellEditable(EventObject event) {
			// Accepting every event lets a single click start editing and reach the checkbox.
			return true;
		}
		/**
		 * 选择此单元格
		 * @param eventObject 事件
		 * @return boolean
		 */
		public boolean shouldSelectCell(EventObject event) {
			// Shows and highlights the panel again after stopCellEditing or cancelCellEditing hid
			// it.
			panel.setBackground(new Color(0xA6CAF0));
			checkBox.setBackground(new Color(0xA6CAF0));
			panel.setVisible(true);
			return true;
		}

		/**
		 * 表格编辑器监听
		 * 空的逻辑
		 * @param CellEditorListener 单元格编辑器
		 */
		public void addCellEditorListener(CellEditorListener listener) {}
		/**
		 * 删除单元格编辑器监听
		 * 空的逻辑
		 * @param CellEditorListener 单元格编辑器
		 */
		public void removeCellEditorListener(CellEditorListener listener) {}
		/**
		 * 增加监听器
		 */
		public void addItemListener(ItemListener listener) {
			itemListener = listener;
		}
		/**
		 * 监听器状态变化处理
		 * @param ItemEvent Item事件
		 */
		public void itemStateChanged(ItemEvent event) {
			// The toggle is copied into the edited row's object, which is cast to CheckData when
			// non-null.
			if (event.getSource() == checkBox) {
				if (objValue != null) {
					((CheckData) objValue).setSelected(checkBox.isSelected());
				}
				if (itemListener != null) {
					// The forwarded event keeps the original source, id and state change but
					// carries the row's value as its item, so the listener learns which entry was
					// toggled.
					ItemEvent e = new ItemEvent(event.getItemSelectable(), event.getID(),
							objValue, event.getStateChange());
					itemListener.itemStateChanged(e);
				}
			}
		}
	}

	private CheckListCellEditor cellEditor = new CheckListCellEditor();
	
	private JTable table = null;

}
