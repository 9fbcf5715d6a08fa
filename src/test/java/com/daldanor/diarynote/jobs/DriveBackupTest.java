/*
 * Round-trips database backups through a Drive client whose store lives in a temp folder. A
 * manager creates the backup folder. The worker's package-private upload step then sends a local
 * copy of the Realm file twice with different bytes, and once more after the file is deleted. The
 * manager finally searches for the backups and reads the first one back. Each asynchronous Drive
 * step is followed by idling the main looper, so pending task callbacks run before the next step.
 * The checks are that exactly two backups exist and that the first one holds the newer bytes.
 */
package com.daldanor.diarynote.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.Task;
import io.realm.Realm;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In this package because the upload continuation is package-private, as the worker uses it. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Opened inside the test and closed in tearDown, even when an assertion fails.
   */
  private Realm realm;

  @After
  public void tearDown() {
    if (realm != null) realm.close();
    System.clearProperty(Drive.STORE_DIR_PROPERTY);
  }

  /**
   * A fixed seed gives the same bytes on every run, and seeds 1 and 2 give different contents, so
   * a mix-up between uploads shows.
   */
  private static byte[] randomBytes(int n, long seed) {
    byte[] bytes = new byte[n];
    new Random(seed).nextBytes(bytes);
    return bytes;
  }

  private static void write(File file, byte[] bytes) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
  }

  /**
   * Runs the main looper until idle so the task can complete, then returns its result or fails
   * with the task's own exception as the cause.
   */
  private static <T> T done(Task<T> task) {
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(task);
    if (!task.isSuccessful()) throw new AssertionError("task failed", task.getException());
    return task.getResult();
  }

  @Test
  public void uploadedBackupIsTheNewestFoundAndReadsBackByteForByte() throws Exception {
    // Set before the Drive client is obtained below, so the client stores its files in this test's
    // folder.
    System.setProperty(Drive.STORE_DIR_PROPERTY, tmp.newFolder("drive").getPath());
    Application app = RuntimeEnvironment.getApplication();
    Realm.init(app);
    // The configuration is created before getDefaultInstance, which opens the Realm it describes.
    RealmConfigProvider.factory.createConfiguration(app);
    realm = Realm.getDefaultInstance();

    DriveResourceClient client =
        Drive.getDriveResourceClient(app, GoogleSignIn.getLastSignedInAccount(app));
    DriveBackupManager manager = new DriveBackupManager(realm, app);
    manager.setDriveClient(client);
    // The backup folder is made before any upload, and the idle that follows lets that task finish
    // first.
    manager.ensureBackupFolder();
    shadowOf(Looper.getMainLooper()).idle();

    // The worker exists only to be passed to uploadFile, so its parameters are empty or null.
    SyncDataWorker worker = new SyncDataWorker(app, new WorkerParameters(UUID.randomUUID(),
        Data.EMPTY, Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0,
        Executors.newSingleThreadExecutor(), null, null, null, null));
    // Gives the local copy the Realm file's name, as a real backup would have.
    File backup = new File(tmp.newFolder("local"), new File(realm.getPath()).getName());
    // The two versions differ in both size (3000 and 2500 bytes) and content.
    byte[] older = randomBytes(3000, 1);
    byte[] newer = randomBytes(2500, 2);
    write(backup, older);
    SyncDataWorker.uploadFile(worker, client, backup);
    shadowOf(Looper.getMainLooper()).idle();
    write(backup, newer);
    SyncDataWorker.uploadFile(worker, client, backup);
    shadowOf(Looper.getMainLooper()).idle();
    // a backup file that cannot be read puts no empty copy on top
    assertTrue(backup.delete());
    SyncDataWorker.uploadFile(worker, client, backup);
    shadowOf(Looper.getMainLooper()).idle();

    // Two results, not three, because the deleted file's upload added nothing; index 0 is expected
    // to be the latest upload.
    MetadataBuffer found = done(manager.findLatestRealmBackup(client));
    assertEquals(2, found.getCount());
    DriveContents contents = done(manager.openDriveFile(found.get(0).getDriveId().asDriveFile()));
    ByteArrayOutputStream read = new ByteArrayOutputStream();
    try (InputStream in = contents.getInputStream()) {
      byte[] buffer = new byte[1024];
      int n;
      while ((n = in.read(buffer)) != -1) read.write(buffer, 0, n);
    }
    // A byte-for-byte match with the second write shows the first result is the newer backup and
    // was stored intact.
    assertArrayEquals(newer, read.toByteArray());
  }
}
