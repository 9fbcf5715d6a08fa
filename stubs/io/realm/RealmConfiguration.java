// Realm replacement (JVM): where a Realm's file is (default.realm under the app's files dir), its schema version and migration.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    private final File directory;
    private final String fileName;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.fileName = builder.fileName;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    String getPath() {
        return new File(directory, fileName).getAbsolutePath();
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RealmConfiguration)) return false;
        RealmConfiguration that = (RealmConfiguration) other;
        // Only path, schema version and migration are compared, while Realm's own equals also
        // compares its other settings, such as the encryption key and the modules.
        return getPath().equals(that.getPath()) && schemaVersion == that.schemaVersion
                && (migration == null ? that.migration == null : migration.equals(that.migration));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * getPath().hashCode() + Long.hashCode(schemaVersion)) + (migration == null ? 0 : migration.hashCode());
    }

    public static class Builder {
        private final File directory;
        private String fileName = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            Context context = Realm.applicationContext();
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
