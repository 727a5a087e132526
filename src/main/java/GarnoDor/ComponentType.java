/*
 * Fixed set of component kinds, from HTTP and TCP through CORE.
 */
package GarnoDor;

public enum ComponentType {
    HTTP,
    TCP,
    TLS,
    SQL,
    STMT,
    OAUTH,
    METADATA,
    CLUSTER,
    STORAGE,
    DATA_SOURCE,
    RSB,
    BULK,
    CORE
}
