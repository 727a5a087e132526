/*
 * Holds one session's named server variables as strings, keyed by lower-case name. A shared table
 * of defaults is filled once per class and copied into each new instance; after that, setValue
 * changes only that instance's copy and reports each change to the listener. Lookups lower-case
 * the name, so callers may use any case. copy and clone produce an instance with the same listener
 * and a separate copy of the current values.
 */
package GarnoDor;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

class SessionVariables {
    public static String VERSION_COMMENT = "version_comment";
    public static String MAX_ALLOWED_PACKET = "max_allowed_packet";
    public static String NET_BUFFER_LENGTH = "net_buffer_length";
    public static String CHARACTER_SET_CLIENT = "character_set_client";
    public static String CHARACTER_SET_SERVER = "character_set_server";
    public static String CHARACTER_SET_CONNECTION = "character_set_connection";
    public static String CHARACTER_SET_RESULTS = "character_set_results";
    public static String SQL_MODE = "sql_mode";
    public static String AUTO_INCREMENT_INCREMENT = "auto_increment_increment";
    public static String AUTO_INCREMENT_OFFSET = "auto_increment_offset";
    public static String AUTOCOMMIT = "autocommit";
    public static String LOWER_CASE_TABLE_NAMES = "lower_case_table_names";
    public static String SQL_SAFE_UPDATES = "sql_safe_updates";
    public static String SQL_QUOTE_SHOW_CREATE = "sql_quote_show_create";
    public static String WAIT_TIMEOUT = "wait_timeout";
    public static String INTERACTIVE_TIMEOUT = "interactive_timeout";
    public static String SQL_SELECT_LIMIT = "sql_select_limit";
    public static String SQL_AUTO_IS_NULL = "sql_auto_is_null";
    public static String VERSION = "version";
    public static String GENERAL_LOG = "general_log";
    public static String GENERAL_LOG_FILE = "general_log_file";
    public static String NET_WRITE_TIMEOUT = "net_write_timeout";
    public static String OLD_PASSWORDS = "old_passwords";
    public static String PERFORMANCE_SCHEMA = "performance_schema";
    public static String LOG_OUTPUT = "log_output";
    public static String MAX_CONNECTIONS = "max_connections";
    public static String MAX_SESSIONS = "max_sessions";
    public static String MAX_USERS = "max_users";
    public static String MAX_DATABASES = "max_databases";
    public static String REQUIRE_SSL = "require_ssl";
    public static String ENABLE_SSL = "enable_ssl";
    public static String TIME_ZONE = "time_zone";
    public static String SYSTEM_TIME_ZONE = "system_time_zone";
    public static String TX_ISOLATION = "tx_isolation";
    public static String QUERY_CACHE_SIZE = "query_cache_size";
    public static String QUERY_CACHE_TYPE = "query_cache_type";
    public static String INIT_CONNECT = "init_connect";

    public static String CLOUDHUB_SSL_CERT = "cloudhub_ssl_cert";

    /**
     * Names that isSettable refuses, whatever their case.
     */
    private static final String[] LIMIT_VARIABLES = { SessionVariables.MAX_CONNECTIONS,
            SessionVariables.MAX_SESSIONS, SessionVariables.MAX_USERS, SessionVariables.MAX_DATABASES };

    /**
     * Also stored as the default value of the version variable.
     */
    public static String SERVER_VERSION = "5.7.6";

    /**
     * Shared by every instance and filled only by the first constructor call. Instances only read
     * it and copy it into values.
     */
    private static Hashtable DEFAULTS;

    /**
     * This instance's variables. Keys are always lower-case, as written by setValueInternal and as
     * given in DEFAULTS.
     */
    private Hashtable values;

    /**
     * May be null; notifyListener then drops change events.
     */
    private VariableListener listener;

    public SessionVariables(VariableListener listener) {
        this.listener = listener;

        // The shared defaults are filled once, under the class lock, so a session made on another
        // thread waits until they are all there.
        synchronized (SessionVariables.class) {
            if (DEFAULTS == null) {
                DEFAULTS = new Hashtable();
                DEFAULTS.put(CHARACTER_SET_CLIENT, Encoding.DEFAULT_CHARSET);
                DEFAULTS.put(CHARACTER_SET_SERVER, Encoding.DEFAULT_CHARSET);
                DEFAULTS.put(CHARACTER_SET_CONNECTION, Encoding.DEFAULT_CHARSET);
                DEFAULTS.put(CHARACTER_SET_RESULTS, Encoding.DEFAULT_CHARSET);
                DEFAULTS.put(AUTO_INCREMENT_INCREMENT, "1");
                DEFAULTS.put(AUTO_INCREMENT_OFFSET, "1");
                DEFAULTS.put(AUTOCOMMIT, "1");
                DEFAULTS.put(MAX_ALLOWED_PACKET, "" + PacketLimits.MAX_PACKET_SIZE);
                DEFAULTS.put(NET_BUFFER_LENGTH, "16384");
                DEFAULTS.put(VERSION_COMMENT, "26.0.9770.0");
                DEFAULTS
                        .put(SQL_MODE,
                                "NO_AUTO_VALUE_ON_ZERO,NO_KEY_OPTIONS,NO_TABLE_OPTIONS,STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
                DEFAULTS.put(LOWER_CASE_TABLE_NAMES, "1");
                DEFAULTS.put(SQL_SAFE_UPDATES, "0");
                DEFAULTS.put(SQL_QUOTE_SHOW_CREATE, "1");
                DEFAULTS.put(SessionVariables.WAIT_TIMEOUT, "28800");
                DEFAULTS.put(INTERACTIVE_TIMEOUT, "28800");
                DEFAULTS.put(SQL_SELECT_LIMIT, "18446744073709551615");
                DEFAULTS.put(SQL_AUTO_IS_NULL, "OFF");
                DEFAULTS.put(VERSION, SERVER_VERSION);
                DEFAULTS.put(GENERAL_LOG, "0");
                DEFAULTS.put(GENERAL_LOG_FILE, "");
                DEFAULTS.put(NET_WRITE_TIMEOUT, "60");
                DEFAULTS.put(OLD_PASSWORDS, "0");
                DEFAULTS.put(PERFORMANCE_SCHEMA, "0");
                DEFAULTS.put(LOG_OUTPUT, "FILE");
                DEFAULTS.put(MAX_CONNECTIONS, "0");
                DEFAULTS.put(MAX_SESSIONS, "0");
                DEFAULTS.put(MAX_USERS, "" + Integer.MAX_VALUE);
                DEFAULTS.put(MAX_DATABASES, "" + Integer.MAX_VALUE);
                DEFAULTS.put(REQUIRE_SSL, "FALSE");
                DEFAULTS.put(ENABLE_SSL, "TRUE");
                DEFAULTS.put(TIME_ZONE, "SYSTEM");
                DEFAULTS.put(SYSTEM_TIME_ZONE, TimeZone.getDefault().getID());
                DEFAULTS.put(QUERY_CACHE_SIZE, "0");
                DEFAULTS.put(QUERY_CACHE_TYPE, "OFF");
                DEFAULTS.put(TX_ISOLATION, "REPEATABLE-READ");
                DEFAULTS.put(INIT_CONNECT, "");
                DEFAULTS.put(CLOUDHUB_SSL_CERT, "");
                // This second SYSTEM_TIME_ZONE put replaces the one made with TimeZone.getDefault,
                // so the Calendar instance's zone ID is the value kept.
                DEFAULTS.put(SYSTEM_TIME_ZONE, Calendar.getInstance().getTimeZone()
                        .getID());
            }
        }
        // Each instance starts from its own copy, so setValue never alters the shared defaults or
        // another session.
        values = cloneTable(DEFAULTS);
    }

    public String getValue(String name) {
        // Keys are stored lower-case, so MAX_USERS and max_users find the same entry; a missing
        // name gives null.
        name = name.toLowerCase();
        if (values.containsKey(name)) {
            return (String) values.get(name);
        }
        return null;
    }

    /**
     * The limit names are compared ignoring case, as containsVariable lower-cases its argument.
     */
    public boolean isSettable(String name) {
        // Example: max_users or MAX_USERS gives false even though a default exists, autocommit
        // gives true, and a name never stored gives false.
        boolean match = true;
        for (String limitName : LIMIT_VARIABLES) {
            if (limitName.equalsIgnoreCase(name)) {
                match = false;
                break;
            }
        }
        if (!match) {
            return match;
        }
        return containsVariable(name);
    }

    /**
     * Reads through getValue, so the lookup ignores case; a DataException from the conversion
     * returns defaultValue instead.
     */
    public int getInt(String name, int defaultValue) {
        try {
            String value = getValue(name);
            return StringUtil.toInt(value, defaultValue);
        } catch (DataException e) {
            return defaultValue;
        }
    }

    /**
     * Same path as getInt, with StringUtil.toBoolean doing the conversion.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        try {
            String value = getValue(name);
            return StringUtil.toBoolean(value, defaultValue);
        } catch (DataException e) {
            return defaultValue;
        }
    }

    public boolean containsVariable(String name) {
        name = name.toLowerCase();
        return values.containsKey(name);
    }

    public void setValue(String key, String value) {
        setValueInternal(key, value, false);
    }

    private void setValueInternal(String key, String value, Boolean isFromServer) {
        // A null value is ignored completely: nothing is stored and the listener is not told.
        if (null == value) {
            return;
        }
        // Example: setValue("AUTOCOMMIT", "default") stores "1" under autocommit, while "null" in
        // any case stores an empty string. DEFAULT for a name with no default also stores an empty
        // string.
        if (value.equalsIgnoreCase("NULL")) {
            value = "";
        } else if (value.equalsIgnoreCase("DEFAULT")) {
            key = key.toLowerCase();
            if (DEFAULTS.containsKey(key)) {
                value = (String) DEFAULTS.get(key);
            } else {
                value = "";
            }
        }

        // The key is lower-cased again here because only the DEFAULT branch lower-cased it above.
        values.put(key.toLowerCase(), value);

        // The listener receives the lower-cased name and the value as finally stored, after NULL
        // and DEFAULT are resolved.
        if (!isFromServer) {
            notifyListener(key.toLowerCase(), value);
        }
    }

    public String[] getNames() {
        // The order follows Hashtable enumeration, not the order in which variables were set.
        String[] names = new String[values.size()];
        Enumeration enumeration = values.keys();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            names[i++] = (String) enumeration.nextElement();
        }
        return names;
    }

    public SessionVariables copy() {
        // The constructor first fills the new instance from the defaults, and copyFrom then
        // replaces those with this instance's current values. The listener is shared, not copied.
        SessionVariables copy = new SessionVariables(listener);
        copy.copyFrom(this);

        return copy;
    }

    public void copyFrom(SessionVariables source) {
        // Replaces the whole table, so names present here but not in source are dropped.
        values = cloneTable(source.values);
    }

    private Hashtable cloneTable(Hashtable src) {
        // Entries are copied one by one into a new table; the String values themselves are shared,
        // and strings cannot change.
        Hashtable copy = new Hashtable();
        String key;
        Enumeration enumeration = src.keys();
        while (enumeration.hasMoreElements()) {
            key = (String) enumeration.nextElement();
            copy.put(key, src.get(key));
        }
        return copy;
    }

    private void notifyListener(String sysvarname, String value) {
        if (listener != null) {
            listener.onVariableChanged(sysvarname, value);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through copy rather than super.clone, which would throw CloneNotSupportedException
        // because this class does not implement Cloneable.
        return this.copy();
    }
}
