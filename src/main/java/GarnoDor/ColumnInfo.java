/*
 * Stores a column's description in mutable public fields. All four constructors funnel into the
 * sixteen-argument one, filling the arguments they omit with null or false. When no projection is
 * given, it falls back to internalName. refValueElement is taken by no constructor, so it must be
 * set after construction, and copy carries it over by hand.
 */
package GarnoDor;

/**
 * The metadata of one column: its names, types, table, key and reference details, and how it is
 * shown. Fields are open to the metadata loader, which fills them in step by step.
 */
public class ColumnInfo {
    public String name;
    public String internalName;
    public String dataType;
    public String tableName;
    public boolean isKey;
    public String internalDataType;
    public String references;
    public boolean isPseudo;
    public boolean isDomainId;
    public String size;
    public String label;
    public String comment;
    public String projection;
    public boolean isResourceId;
    public String displayValuePath;
    public boolean isReadOnly;
    public String refValueElement;

    /**
     * Leaves label, comment and displayValuePath null and isResourceId false; because projection
     * is passed as null, it ends up equal to internalName.
     */
    public ColumnInfo(String name, String internalName, String dataType, String tableName, boolean isKey,
            String internalDataType, String references, boolean isPseudo, boolean isDomainId, String size,
            boolean isReadOnly) {
        this(name, internalName, dataType, tableName, isKey, internalDataType, references, isPseudo, isDomainId,
                size, null, null, null, false, null, isReadOnly);
    }

    /**
     * Like the eleven-argument form but keeps displayValuePath; label, comment and projection stay
     * null, so projection again becomes internalName.
     */
    public ColumnInfo(String name, String internalName, String dataType, String tableName, boolean isKey,
            String internalDataType, String references, boolean isPseudo, boolean isDomainId, String size,
            boolean isReadOnly, String displayValuePath) {
        this(name, internalName, dataType, tableName, isKey, internalDataType, references, isPseudo, isDomainId,
                size, null, null, null, false, displayValuePath, isReadOnly);
    }

    /**
     * Takes the display details but no read-only flag, so every column built through this form has
     * isReadOnly false.
     */
    public ColumnInfo(String name, String internalName, String dataType, String tableName, boolean isKey,
            String internalDataType, String references, boolean isPseudo, boolean isDomainId, String size,
            String label, String comment, String projection, boolean isResourceId, String displayValuePath) {
        this(name, internalName, dataType, tableName, isKey, internalDataType, references, isPseudo, isDomainId,
                size, label, comment, projection, isResourceId, displayValuePath, false);
    }

    /**
     * The constructor every other one delegates to; it stores each argument unchanged except
     * projection.
     */
    public ColumnInfo(String name, String internalName, String dataType, String tableName, boolean isKey,
            String internalDataType, String references, boolean isPseudo, boolean isDomainId, String size,
            String label, String comment, String projection, boolean isResourceId, String displayValuePath,
            boolean isReadOnly) {
        this.name = name;
        this.internalName = internalName;
        this.dataType = dataType;
        this.tableName = tableName;
        this.isKey = isKey;
        this.internalDataType = internalDataType;
        this.references = references;
        this.isPseudo = isPseudo;
        this.isDomainId = isDomainId;
        this.size = size;
        this.label = label;
        this.comment = comment;
        // A column's projection, where none is given, is its internal name.
        this.projection = projection == null ? internalName : projection;
        this.isResourceId = isResourceId;
        this.displayValuePath = displayValuePath;
        this.isReadOnly = isReadOnly;
    }

    /** The java.sql.Types code of the data type. */
    public int getDataType() {
        return TypeMapper.getSqlType(dataType);
    }

    /**
     * Rebuilds through the full constructor, so if projection was set to null after construction,
     * the copy gets internalName instead of null.
     */
    public ColumnInfo copy() {
        ColumnInfo copy = new ColumnInfo(name, internalName, dataType, tableName, isKey, internalDataType, references,
                isPseudo, isDomainId, size, label, comment, projection, isResourceId, displayValuePath, isReadOnly);
        // Needed because refValueElement is not a constructor argument; without this line the copy
        // would lose it.
        copy.refValueElement = refValueElement;
        return copy;
    }
}
