// Realm replacement (JVM): sort direction of a query or results.
package io.realm;

/**
 * Lacks Realm's getValue() flag.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
