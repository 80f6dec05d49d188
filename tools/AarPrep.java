/*
 * Prepares Android library archives and resources for a plain-Java build, with main doing the work
 * from top to bottom. main first compares a SHA-256 fingerprint of its inputs with the one saved
 * by the last successful run, and returns early on a match. Otherwise it clears earlier output,
 * unpacks each archive with unzip, and rewrites library XML in place through fixResources and its
 * replace helper. It then runs aapt once over every resource folder and writes one R.java per
 * library package by looking up the library's symbol names in aapt's own R.txt. The stamp file is
 * written last, so a run that stops partway is redone in full next time.
 */
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Maven build helper (exec-maven-plugin, phase generate-sources):
 *   java tools/AarPrep.java BASEDIR [APP_PACKAGE]   (APP_PACKAGE: for a manifest without package="")
 *
 * 1. Every AAR listed by dependency:build-classpath (target/android/aars-main.txt, aars-test.txt):
 *    classes.jar and libs/*.jar are unpacked into target/classes (test-only AARs: target/test-classes),
 *    the rest into target/android/aar/NAME.
 * 2. Library resources are rewritten where Debian's aapt (Android 10) rejects aapt2-era syntax.
 * 3. One aapt run: R.java for the app (final ids) into target/generated-sources/r, R.txt, and the
 *    compiled resources target/android/resources.ap_; then an R class for each library package
 *    (its own R.txt symbols, the app's values).
 * 4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
 * Skips all of it when its inputs have not changed since the last run.
 */
public class AarPrep {
  static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
  /**
   * Any value of AAPT1_FIX other than "0", an unset variable included, turns the rewrites on;
   * fingerprint also hashes this flag, so switching it forces a rerun.
   */
  static final boolean FIX = !"0".equals(System.getenv("AAPT1_FIX"));

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    Path target = base.resolve("target");
    Path out = target.resolve("android");
    Path aarDir = out.resolve("aar");
    Path gen = target.resolve("generated-sources/r");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    // A blank second argument counts as absent (null); it is appended to the stamp, so changing it
    // also forces a rerun.
    String pkgArg = args.length > 1 && !args[1].isBlank() ? args[1].trim() : null;
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    Path apk = out.resolve("resources.ap_");
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");

    // up to date?
    String stamp = fingerprint(base, out, manifest, appRes, assets) + pkgArg;
    Path stampFile = out.resolve("inputs.sha256");
    Path marker = target.resolve("classes/META-INF/aarprep.unpacked");
    // Skips only when the stamp matches and every output still exists, so deleting the resources
    // file, the test config, the unpacked marker or the generated folder forces a full rerun even
    // with unchanged inputs.
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
        && Files.exists(cfg) && Files.exists(marker) && Files.isDirectory(gen)) {
      return;
    }
    // The stamp goes first, so any failure below, aapt's System.exit included, leaves no stamp and
    // the next run starts over.
    Files.deleteIfExists(stampFile);
    // A dependency dropped from the lists leaves no folder under aar/ and no stale R.java, but
    // classes already unpacked into target/classes are not cleared.
    deleteTree(aarDir);
    deleteTree(gen);
    Files.createDirectories(gen);

    List<String> resDirs = new ArrayList<>();
    LinkedHashSet<String> fullRPackages = new LinkedHashSet<>(); // library res but no R.txt
    Map<String, List<Path>> libSymbols = new LinkedHashMap<>(); // package -> its R.txt files
    // Main archives go first; test-only archives are unpacked into test-classes and then skip the
    // resource steps through the main check.
    for (String[] l : new String[][] {{"aars-main.txt", "classes"}, {"aars-test.txt", "test-classes"}}) {
      Path list = out.resolve(l[0]);
      Path classes = target.resolve(l[1]);
      boolean main = l[1].equals("classes");
      Files.createDirectories(classes);
      if (!Files.exists(list)) continue;
      // The list is one classpath line split on the platform path separator (':' on Unix); a
      // missing list file is skipped, so a project without archives just gets empty class folders.
      for (String aar : Files.readString(list).trim().split(File.pathSeparator)) {
        if (aar.isBlank()) continue;
        Path aarPath = Paths.get(aar.trim());
        // For example, core-1.0.aar unpacks to aar/core-1.0; native libraries under jni/ are left
        // out by the filter.
        Path dir = aarDir.resolve(aarPath.getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aarPath), dir, n -> !n.startsWith("jni/"));
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) {
          try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
          }
        }
        for (Path j : jars) {
          if (Files.exists(j)) {
            // Every jar lands in one shared classes folder in list order, so a later entry of the
            // same name overwrites an earlier one; manifests and module-info.class are skipped so
            // that several jars do not clash on them.
            unzip(Files.newInputStream(j), classes,
                n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
          }
        }
        if (!main) continue;
        Path res = dir.resolve("res");
        Path rtxt = dir.resolve("R.txt");
        boolean hasRes = Files.isDirectory(res) && hasFiles(res);
        // An R.txt of zero bytes counts as absent.
        boolean hasR = Files.exists(rtxt) && Files.size(rtxt) > 0;
        if (hasRes) {
          if (FIX) fixResources(res);
          resDirs.add(res.toString());
        }
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        // An archive whose manifest has no package= still has its res passed to aapt, but it gets
        // no R class of its own.
        if (pkg == null) continue;
        // With symbols, the library's R is built below from its own names; with resources and no
        // R.txt file at all, the package goes to aapt's --extra-packages instead. A zero-byte
        // R.txt next to resources falls into neither set.
        if (hasR) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
        else if (hasRes && !Files.exists(rtxt)) fullRPackages.add(pkg);
      }
    }
    // Written only after every archive is unpacked; its absence makes the next run redo
    // everything.
    Files.createDirectories(marker.getParent());
    Files.writeString(marker, "");

    String appPkg = manifestPackage(manifest);
    if (appPkg == null) { // aapt 1 needs package="": write a copy of the manifest that has it
      if (pkgArg == null) throw new IllegalStateException("no package= in " + manifest + " and no APP_PACKAGE");
      appPkg = pkgArg;
      // Inserts the attribute right after the first <manifest tag name; from here on the copy
      // under target/android replaces the original for aapt and for the test config.
      String m = Files.readString(manifest).replaceFirst("<manifest\\b", "<manifest package=\"" + appPkg + "\"");
      manifest = out.resolve("AndroidManifest.xml");
      Files.writeString(manifest, m);
    }
    // aapt already writes the app's R through -J, and a library R.java for the same package would
    // overwrite it at the same path.
    fullRPackages.remove(appPkg);
    libSymbols.remove(appPkg);
    // -m creates package folders under the -J folder, -f overwrites an existing resources file,
    // and --output-text-symbols writes the R.txt into target/android that is read back below.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-J", gen.toString(), "-F", apk.toString(),
        "--output-text-symbols", out.toString()));
    // first -S wins: the app, then the libraries in Maven's order (dependents before dependencies)
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!fullRPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", fullRPackages)); }
    // Saved so that a failed run can be replayed by hand.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Output is read fully before waitFor, because with stderr merged into it an unread pipe could
    // fill up and block aapt.
    String log = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(log);
      System.err.println("aapt failed (" + rc + "); its command is in " + out.resolve("aapt-command.txt"));
      // Ends the whole JVM with aapt's code and leaves no stamp.
      System.exit(rc);
    }

    // library R classes: each library's own symbols (its R.txt) with the app's values
    Map<String, String[]> merged = new HashMap<>();
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = line.split(" ", 4); // int[] styleable Foo { 0x7f.., .. }  |  int attr bar 0x7f..
      // Key is type plus name, e.g. "attr bar"; the value keeps the Java type ("int" or "int[]")
      // and the literal, and only lines that split into four fields are kept.
      if (f.length == 4) merged.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
      // Sorted maps keep the inner classes and fields in a stable order, so the generated source
      // is the same from run to run.
      TreeMap<String, TreeMap<String, String[]>> classes = new TreeMap<>();
      for (Path rtxt : e.getValue()) {
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ", 4);
          // Several R.txt files for one package, one per archive, feed one class; a name missing
          // from the app's R.txt gets no field.
          if (f.length < 3) continue;
          String[] v = merged.get(f[1] + " " + f[2]);
          // Example: styleable Foo_android_lStar, whose attribute fixResources removed, takes the
          // value aapt gave Foo_lStar.
          if (v == null && f[1].equals("styleable") && f[2].contains("_android_")) {
            v = merged.get("styleable " + f[2].replace("_android_", "_")); // dropped API 31+ attr
          }
          if (v != null) classes.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
        }
      }
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (var c : classes.entrySet()) {
        sb.append("  public static final class ").append(c.getKey()).append(" {\n");
        for (var f : c.getValue().entrySet()) {
          // The fields are static but not final, so library code compiled against them reads the
          // values at run time instead of inlining constants.
          sb.append("    public static ").append(f.getValue()[0]).append(' ').append(f.getKey())
              .append(" = ").append(f.getValue()[1]).append(";\n");
        }
        sb.append("  }\n");
      }
      Path rj = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(rj.getParent());
      Files.writeString(rj, sb.append("}\n").toString());
    }

    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + appPkg + "\n");
    // Written last, so only a run that reached this point counts as up to date.
    Files.writeString(stampFile, stamp);
  }

  /** Rewrites what Debian's aapt (Android 10) rejects in a library's res/ folder. */
  static void fixResources(Path res) throws IOException {
    // folders for API 30+ (values-v31, color-v31) name framework resources that API 29 lacks
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : s.collect(Collectors.toList())) {
        // Matches a version qualifier anywhere in the folder name: values-v31 and color-night-v30
        // are deleted, values-v29 and drawable-v21 are kept.
        Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
        if (v.find() && Integer.parseInt(v.group(1)) > 29) deleteTree(d);
      }
    }
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    // <macro name="m">value</macro>: expand each @macro/m of this library, drop the definitions
    Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    // Definitions are gathered from every values folder of the library before any use is expanded,
    // so one file can use a macro that another file defines; a name defined twice keeps the last
    // one read.
    for (Path f : xmls) {
      if (!isValues(f)) continue;
      Matcher m = macroDef.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : xmls) {
      String orig = Files.readString(f);
      String t = orig;
      if (!macros.isEmpty()) {
        // Uses are expanded up to three times, so a macro whose value names another macro resolves
        // through chains of up to three; an unknown @macro/ name is left as it is.
        t = macroDef.matcher(t).replaceAll("");
        for (int i = 0; i < 3 && t.contains("@macro/"); i++) {
          t = replace(t, "@macro/([A-Za-z0-9_.]+)", m -> macros.getOrDefault(m.group(1), m.group()));
        }
      }
      if (isValues(f)) {
        // <id name="x"/>  ->  <item type="id" name="x"/>
        t = t.replaceAll("<id(\\s[^>]*?)\\s*/>", "<item type=\"id\"$1/>")
            .replaceAll("<id(\\s[^>]*?)>\\s*</id>", "<item type=\"id\"$1/>");
        // <dimen name="x">30%</dimen>  ->  a fraction item
        t = t.replaceAll("<dimen(\\s+name=\"[^\"]+\")\\s*>([-0-9.]+%p?)</dimen>",
            "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
        // <attr format="float" name="android:alpha"/> in a declare-styleable  ->  no format
        t = replace(t, "<attr\\s[^>]*>", m -> m.group().contains("name=\"android:")
            ? m.group().replaceAll("\\sformat=\"[^\"]*\"", "") : m.group());
        // <attr name="android:lStar"/> (API 31): dropped; R's ..._android_lStar gets ..._lStar's index
        t = t.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
      } else {
        // a layout's @id/x before the @+id/x that makes it
        t = t.replace("\"@id/", "\"@+id/");
      }
      // Only changed files are written back; the rewrite edits the unpacked copy, which the next
      // full run extracts afresh.
      if (!t.equals(orig)) Files.writeString(f, t);
    }
  }

  static boolean isValues(Path f) {
    // Qualified folders such as values-night count too, since only the prefix is checked.
    return f.getParent().getFileName().toString().startsWith("values");
  }

  interface Fn { String apply(Matcher m); }

  /**
   * Works like Matcher.replaceAll with a function; quoteReplacement makes $ and backslashes in
   * fn's result literal.
   */
  static String replace(String s, String regex, Fn fn) {
    Matcher m = Pattern.compile(regex).matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(fn.apply(m)));
    return m.appendTail(b).toString();
  }

  /**
   * Each file's path is hashed and then its bytes, in a fixed order (directories walked and
   * sorted), so adding, removing or renaming a file changes the digest. A missing file adds only
   * its path; the script's own source is an input too.
   */
  static String fingerprint(Path base, Path out, Path... inputs) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    List<Path> files = new ArrayList<>();
    for (String n : new String[] {"aars-main.txt", "aars-test.txt"}) files.add(out.resolve(n));
    files.add(base.resolve("tools/AarPrep.java"));
    for (Path in : inputs) {
      if (Files.isDirectory(in)) {
        try (Stream<Path> s = Files.walk(in)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
      } else {
        files.add(in);
      }
    }
    for (Path f : files) {
      md.update(f.toString().getBytes());
      if (Files.exists(f)) md.update(Files.readAllBytes(f));
    }
    md.update(String.valueOf(FIX).getBytes());
    return HexFormat.of().formatHex(md.digest());
  }

  static String manifestPackage(Path manifest) throws IOException {
    // The package attribute is read from the opening <manifest> tag; null when the file is missing
    // or the tag has no package=.
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static boolean hasFiles(Path dir) throws IOException {
    // A res folder holding only empty subfolders counts as having no files.
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  interface Filter { boolean keep(String name); }

  static void unzip(InputStream in, Path dest, Filter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !f.keep(e.getName())) continue;
        Path p = dest.resolve(e.getName()).normalize();
        // Entries whose normalized path leaves dest, such as ../x, are skipped.
        if (!p.startsWith(dest)) continue;
        Files.createDirectories(p.getParent());
        // Copies only the current entry, because ZipInputStream reports end of stream where the
        // entry ends.
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order lists children before their parent, so each directory is already empty when
      // it is deleted; a failed delete is ignored.
      s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
    }
  }
}
