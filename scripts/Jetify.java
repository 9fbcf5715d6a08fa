/*
 * Rewrites matching AAR archives in one directory with the Jetifier processor, replacing each file
 * in place. It lists the .aar files in args[0]. Every file whose name starts with a later argument
 * plus a hyphen is transformed into a sibling .jetified file, which is then moved over the
 * original.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Rewrites AARs built on the old support library to AndroidX, in place (the build's jetify step).
 * Usage: Jetify <aar dir> <file name prefix>...
 */
public class Jetify {
  public static void main(String[] args) throws Exception {
    File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
    if (aars == null) return;
    Processor processor = Processor.Companion.createProcessor3(
        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
    for (File aar : aars) {
      for (int i = 1; i < args.length; i++) {
        // An AAR that matches several prefixes is transformed once per match, and the second time
        // it starts from the already rewritten file.
        if (!aar.getName().startsWith(args[i] + "-")) continue;
        File out = new File(aar.getPath() + ".jetified");
        processor.transform(Collections.singleton(new FileMapping(aar, out)), false);
        // no output: nothing left to rewrite (already jetified by an earlier build)
        if (out.exists()) Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
