package GarnoDor;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the data type names of column metadata to java.sql.Types codes and back.
 */
public final class TypeMapper {
    /**
     * Insertion order matters: getTypeName returns the first name put for a code. So VARCHAR gives
     * "string" and BIGINT gives "bigint"; reordering the puts changes those names.
     */
    private static final Map<String, Integer> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("string", Types.VARCHAR);
        TYPES.put("varchar", Types.VARCHAR);
        TYPES.put("integer", Types.INTEGER);
        TYPES.put("int", Types.INTEGER);
        TYPES.put("bigint", Types.BIGINT);
        TYPES.put("long", Types.BIGINT);
        TYPES.put("decimal", Types.DECIMAL);
        TYPES.put("double", Types.DOUBLE);
        TYPES.put("float", Types.REAL);
        TYPES.put("boolean", Types.BOOLEAN);
        TYPES.put("date", Types.DATE);
        TYPES.put("time", Types.TIME);
        TYPES.put("datetime", Types.TIMESTAMP);
    }

    private TypeMapper() {
    }

    /** The code of a type name; an unknown or missing name is VARCHAR. */
    public static int getSqlType(String typeName) {
        // The name is lower-cased before lookup, so every key must be put in lower case. "VarChar"
        // then matches "varchar".
        return typeName == null ? Types.VARCHAR : TYPES.getOrDefault(typeName.toLowerCase(), Types.VARCHAR);
    }

    /** The first type name of a code; an unknown code is "string". */
    public static String getTypeName(int sqlType) {
        for (Map.Entry<String, Integer> entry : TYPES.entrySet()) {
            if (entry.getValue() == sqlType) {
                return entry.getKey();
            }
        }
        return "string";
    }
}
