import java.io.IOException;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.stream.*;

/**
 * Maven build helper (exec-maven-plugin, phase generate-sources):
 *   java tools/SourcePrep.java BASEDIR
 * Copies src/main/java into target/generated-sources/app, the build's source folder, less the files
 * and folders named in build-excludes.txt (one path under src/main/java a line; '#' starts a comment).
 * Those are the first commit's files that don't compile yet; they stay where they are.
 */
public class SourcePrep {
  public static void main(String[] args) throws IOException {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    Path src = base.resolve("src/main/java");
    Path out = base.resolve("target/generated-sources/app");
    List<String> excluded = new ArrayList<>();
    Path list = base.resolve("build-excludes.txt");
    if (Files.exists(list)) {
      for (String line : Files.readAllLines(list)) {
        String l = line.replaceAll("#.*", "").trim();
        if (!l.isEmpty()) excluded.add(l);
      }
    }
    Set<Path> kept = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace('\\', '/');
        if (excluded.stream().anyMatch(e -> rel.equals(e) || rel.startsWith(e.endsWith("/") ? e : e + "/"))) continue;
        Path dest = out.resolve(rel);
        kept.add(dest);
        FileTime t = Files.getLastModifiedTime(f);
        if (Files.exists(dest) && Files.getLastModifiedTime(dest).equals(t) && Files.size(dest) == Files.size(f)) continue;
        Files.createDirectories(dest.getParent());
        Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (Files.isDirectory(out)) {
      try (Stream<Path> s = Files.walk(out)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          if (!kept.contains(f)) Files.delete(f);
        }
      }
    }
  }
}
