// Part of the Drive stand-in: the local store itself, one properties file of metadata and one data file per item, in a folder.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Keeps every item only as files on local disk and never syncs with a server, unlike the Play
 * services Drive store, which uploads changes to Drive.
 */
final class DriveStore {
    static final String ROOT_ID = "root";
    private static final Map<String, DriveStore> STORES = new HashMap<>();

    private final File metaDir;
    private final File dataDir;
    private final File pendingDir;
    private long lastCreated;
    TransferPreferences uploadPreferences;

    static synchronized DriveStore open(File dir) {
        String key = dir.getAbsolutePath();
        DriveStore store = STORES.get(key);
        if (store == null) {
            store = new DriveStore(dir);
            STORES.put(key, store);
        }
        return store;
    }

    private DriveStore(File dir) {
        metaDir = new File(dir, "meta");
        dataDir = new File(dir, "data");
        pendingDir = new File(dir, "pending");
    }

    private void prepare() throws IOException {
        for (File d : new File[]{metaDir, dataDir, pendingDir}) {
            if (!d.isDirectory() && !d.mkdirs()) throw new IOException("cannot create " + d);
        }
        if (!metaFile(ROOT_ID).exists()) {
            Properties root = new Properties();
            root.setProperty("title", "My Drive");
            root.setProperty("mimeType", DriveFolder.MIME_TYPE);
            root.setProperty("folder", "true");
            root.setProperty("created", Long.toString(System.currentTimeMillis()));
            write(ROOT_ID, root);
        }
        if (lastCreated == 0) {
            for (Properties p : readAll().values()) {
                lastCreated = Math.max(lastCreated, Long.parseLong(p.getProperty("created", "0")));
            }
        }
    }

    private File metaFile(String id) {
        return new File(metaDir, id + ".properties");
    }

    File dataFile(String id) {
        return new File(dataDir, id);
    }

    private Properties read(String id) throws IOException {
        File f = metaFile(id);
        if (!f.exists()) return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    private void write(String id, Properties p) throws IOException {
        try (OutputStream out = new FileOutputStream(metaFile(id))) {
            p.store(out, null);
        }
    }

    private Map<String, Properties> readAll() throws IOException {
        Map<String, Properties> all = new HashMap<>();
        File[] files = metaDir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (!name.endsWith(".properties")) continue;
                String id = name.substring(0, name.length() - ".properties".length());
                Properties p = read(id);
                if (p != null) all.put(id, p);
            }
        }
        return all;
    }

    private Metadata toMetadata(String id, Properties p) {
        File data = dataFile(id);
        return new Metadata(new DriveId(id), p.getProperty("title"), p.getProperty("mimeType"),
                Boolean.parseBoolean(p.getProperty("starred")), new Date(Long.parseLong(p.getProperty("created", "0"))),
                Boolean.parseBoolean(p.getProperty("trashed")), Boolean.parseBoolean(p.getProperty("folder")),
                data.exists() ? data.length() : 0L);
    }

    synchronized Metadata metadata(String id) throws IOException {
        prepare();
        Properties p = read(id);
        if (p == null) throw new IOException("Drive item not found: " + id);
        return toMetadata(id, p);
    }

    /** Every item of the store but the root folder. */
    synchronized List<Metadata> all() throws IOException {
        prepare();
        List<Metadata> list = new ArrayList<>();
        for (Map.Entry<String, Properties> e : readAll().entrySet()) {
            if (!ROOT_ID.equals(e.getKey())) list.add(toMetadata(e.getKey(), e.getValue()));
        }
        return inCreationOrder(list);
    }

    synchronized List<Metadata> children(String parentId) throws IOException {
        prepare();
        List<Metadata> list = new ArrayList<>();
        for (Map.Entry<String, Properties> e : readAll().entrySet()) {
            if (parentId.equals(e.getValue().getProperty("parent"))) list.add(toMetadata(e.getKey(), e.getValue()));
        }
        return inCreationOrder(list);
    }

    private static List<Metadata> inCreationOrder(List<Metadata> list) {
        Collections.sort(list, (a, b) -> a.getCreatedDate().compareTo(b.getCreatedDate()));
        return list;
    }

    /** Adds a file (content: a pending file moved in, or null for empty) or a folder under parentId. */
    synchronized String create(String parentId, MetadataChangeSet changes, boolean folder, File content) throws IOException {
        prepare();
        Properties parent = read(parentId);
        if (parent == null || !Boolean.parseBoolean(parent.getProperty("folder"))) {
            throw new IOException("Drive folder not found: " + parentId);
        }
        String id = UUID.randomUUID().toString();
        Properties p = new Properties();
        if (changes.getTitle() != null) p.setProperty("title", changes.getTitle());
        String mimeType = folder ? DriveFolder.MIME_TYPE : changes.getMimeType();
        p.setProperty("mimeType", mimeType != null ? mimeType : "application/octet-stream");
        p.setProperty("starred", Boolean.toString(changes.getStarred() != null && changes.getStarred()));
        // creation times are kept strictly increasing, so "newest first" never ties
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        p.setProperty("created", Long.toString(lastCreated));
        // Always false here, because this client has no trash or untrash call, both of which Play
        // services' DriveResourceClient offers.
        p.setProperty("trashed", "false");
        p.setProperty("folder", Boolean.toString(folder));
        p.setProperty("parent", parentId);
        if (!folder) {
            File data = dataFile(id);
            if (content == null) {
                new FileOutputStream(data).close();
            } else if (!content.renameTo(data)) {
                throw new IOException("cannot store contents of " + p.getProperty("title"));
            }
        }
        write(id, p);
        return id;
    }

    /** Removes an item for good; a folder goes with everything in it. */
    synchronized void delete(String id) throws IOException {
        prepare();
        if (read(id) == null) throw new IOException("Drive item not found: " + id);
        for (Metadata child : children(id)) {
            delete(child.getDriveId().getResourceId());
        }
        dataFile(id).delete();
        metaFile(id).delete();
    }

    synchronized File newPendingFile() throws IOException {
        prepare();
        return File.createTempFile("contents", ".tmp", pendingDir);
    }
}
