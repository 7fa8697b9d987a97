/*
 * Lazily created singleton that keeps the AccountInfo entry last picked from the static servers
 * Vector, which getSelected() returns.
 */
package cn.galvizo;

import java.util.Vector;

public final class ServerList {
    private AccountInfo selected = null;
    public String primaryHost = null;
    public String backupHost = null;
    public static Vector servers = new Vector();
    public String digits = "0123456789";
    protected static ServerList instance = null;

    private ServerList() {
    }

    public static ServerList getInstance() {
        if (instance == null) {
            instance = new ServerList();
        }
        return instance;
    }

    /**
     * A null or empty list, or an index outside 0..size-1, clears the selection to null; index 3
     * of three entries gives null.
     */
    public final void select(int index) {
        if ((servers == null) || (servers.size() <= 0)) {
            selected = null;
            return;
        }
        if ((index >= servers.size()) || (index < 0)) {
            selected = null;
            return;
        }
        selected = ((AccountInfo) servers.get(index));
    }

    public final AccountInfo getSelected() {
        return selected;
    }
}
