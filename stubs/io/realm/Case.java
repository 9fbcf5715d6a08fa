// Realm replacement (JVM): whether a string condition tells upper from lower case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
