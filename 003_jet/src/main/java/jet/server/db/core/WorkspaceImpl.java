/*
 * Holds a named group of databases. The group is filled either one database at a time or from a
 * workspace XML element. buildFrom creates a DatabaseImpl for each database element and links it
 * back to this workspace.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;
import jet.server.api.db.Workspace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Workspace的实现类
 * 
 */
public final class WorkspaceImpl extends AbstractDBObject implements Workspace {
    /**
     * Lookups by name and by index both go to this list, and removal is done by database name.
     */
    private DatabasesImpl databaseList = new DatabasesImpl();

    /**
     * 构造函数
     */
    public WorkspaceImpl() {
    }

    /**
     * 由XML元素初始化
     * @param e
     *            workspace元素
     */
    protected void buildFrom(Element e) {
        super.setName(e.getAttribute("name"));
        // getElementsByTagName finds database elements at any depth under this element, not just
        // direct children.
        NodeList dbList = e.getElementsByTagName("database");
        int count = dbList.getLength();
        Node node;
        DatabaseImpl db = null;
        for (int i = 0; i < count; i++) {
            node = dbList.item(i);
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                db = new DatabaseImpl();
                db.buildFrom((Element) node);
                // The back-link is set after buildFrom, so the database is configured from XML
                // before it learns which workspace it belongs to.
                db.setWorkspace(this);
                this.databaseList.append(db);
                break;
            }
        }
    }

    /**
     * 构造函数
     * 
     * @param name
     *            名称
     */
    public WorkspaceImpl(String name) {
        super(name);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jet.server.api.db.Workspace#databases()
     */
    public Databases databases() {
        return databaseList;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jet.server.api.db.Workspace#databases(int)
     */
    public Database databases(int index) {
        return (Database) databaseList.get(index);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jet.server.api.db.Workspace#databases(java.lang.String)
     */
    public Database databases(String name) {
        return (Database) databaseList.get(name);
    }

    /**
     * 添加一个数据库
     * 
     * @param database
     *            数据库实例
     */
    public void append(Database database) {
        databaseList.append(database);
    }

    /**
     * 删除一个数据库
     * 
     * @param database
     *            数据库实例
     */
    public void remove(Database database) {
        databaseList.remove(database.getName());
    }
}
