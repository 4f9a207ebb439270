package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the ROLES table.
 */
public class RoleRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean builtin;
    private String description;
    private int type;

    public RoleRecord() {
    }

    public RoleRecord(String name, boolean builtin, String description, int type) {
        this.name = name;
        this.builtin = builtin;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
