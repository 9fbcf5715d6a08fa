// Realm replacement (JVM): the migration a configuration runs when its file has an older schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
