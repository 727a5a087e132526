package GarnoDor;

/**
 * A source table of a database view: the view table's sys_id, the table's internal name, the
 * prefix of its columns in the view, and its dictionary name (null when not in the dictionary).
 */
public class ViewSource {
    public final String sysId;
    public final String internalName;
    public final String prefix;
    public final String tableName;

    public ViewSource(String sysId, String internalName, String prefix, String tableName) {
        this.sysId = sysId;
        this.internalName = internalName;
        this.prefix = prefix;
        this.tableName = tableName;
    }
}
