/*
 * End-to-end tests that write a small repository into a temporary folder, call App.main with a
 * target, an optional method name, the repository root and an output path, and then read the JSON
 * that was written. Results are looked up by package name and then by the target file's absolute
 * path. The shared fixture has Service import util.Helper, call Counter statically and leave
 * Unused and Helper.unused unused, so the tests can check that only the parts that are called are
 * kept.
 */
package com.java.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tool through App.main on a small repository written to a temporary folder.
 */
class AppTest {

    private static final String MAIN = "src/main/java/com/example/app/";

    /**
     * JUnit gives each test a fresh folder, so the files and out.json of one test never reach
     * another.
     */
    @TempDir
    Path repo;

    private File write(String path, String source) throws IOException {
        Path file = repo.resolve(path);
        Files.createDirectories(file.getParent());
        // The written file is returned so tests can pass its path to App.main and find its entry.
        return Files.writeString(file, source).toFile();
    }

    private File service() throws IOException {
        write("src/main/java/com/example/util/Helper.java", "package com.example.util;\n"
                + "public class Helper { public int twice(int a) { return 2 * a; }\n"
                + "  public static int square(int a) { return a * a; } public void unused() { } }\n");
        write(MAIN + "Counter.java", "package com.example.app;\npublic class Counter { static int next() { return 1; } }\n");
        write(MAIN + "Unused.java", "package com.example.app;\npublic class Unused { }\n");
        return write(MAIN + "Service.java", "package com.example.app;\nimport com.example.util.Helper;\n"
                + "public class Service { private Helper helper = new Helper();\n"
                + "  public int compute(int a) { return helper.twice(a) + Helper.square(a) + Counter.next(); }\n"
                + "  public int compute(int a, int b) { return a + b; }\n"
                + "  public void run() { }\n"
                + "  static class Inner { void in() { } } }\n");
    }

    /**
     * The output path always goes last; readTree throws if App.main wrote no file.
     */
    private JsonNode run(String... args) throws IOException {
        File out = repo.resolve("out.json").toFile();
        List<String> all = new ArrayList<>(List.of(args));
        all.add(out.getPath());
        App.main(all.toArray(new String[0]));
        return new ObjectMapper().readTree(out);
    }

    private static JsonNode entry(JsonNode result, File javaFile) {
        // path gives a missing node instead of null, so a wrong key shows up as a failed assertion
        // on an empty list.
        return result.path("com.example.app").path(javaFile.getAbsolutePath());
    }

    private static List<String> names(JsonNode nodes) {
        List<String> names = new ArrayList<>();
        nodes.forEach(node -> names.add(node.path("name").asText()));
        return names;
    }

    @Test
    void methodNameKeepsOnlyThatMethodAndResolvesImportsAndSamePackageClasses() throws IOException {
        File service = service();
        JsonNode file = entry(run(service.getPath(), "compute", repo.toString()), service);
        JsonNode entity = file.path("entities").get(0);
        // Both compute overloads are kept and run is dropped, because the filter goes by name.
        assertEquals(List.of("compute", "compute"), names(entity.path("methods")));
        assertEquals(List.of("Inner"), names(entity.path("nestedClass")));
        assertEquals(1, file.path("entities").size());
        JsonNode helperImport = file.path("imports").get(0);
        assertTrue(helperImport.path("filePath").asText().endsWith("com/example/util/Helper.java"));
        // twice comes from the field call helper.twice and square from the static call
        // Helper.square; unused is never called and is left out.
        assertEquals(List.of("twice", "square"), names(helperImport.path("dereferencedParts").get(0).path("methods")));
        assertEquals(1, file.path("samePackageClasses").size());
        // Counter is listed because of its static call, while Unused is never referred to.
        assertEquals(List.of("Counter"), names(file.path("samePackageClasses").get(0).path("classes")));
    }

    @Test
    void threeArgumentsKeepAllMethods() throws IOException {
        File service = service();
        JsonNode entity = entry(run(service.getPath(), repo.toString()), service).path("entities").get(0);
        assertEquals(List.of("compute", "compute", "run"), names(entity.path("methods")));
    }

    @Test
    void repositoryLeavesTestsOutAndLinksThemToTheMethodsTheyCall() throws IOException {
        File service = service();
        write("src/test/java/com/example/app/ServiceTest.java", "package com.example.app;\n"
                + "class ServiceTest { void computes() { new Service().compute(1, 2); } }\n");
        // With the repository as the target, all three main files of com.example.app are read and
        // ServiceTest is not; the test file serves only to link testCases.
        JsonNode result = run(repo.toString(), repo.toString());
        assertEquals(3, result.path("com.example.app").size());
        JsonNode methods = entry(result, service).path("entities").get(0).path("methods");
        // Index 1 is compute(int, int), which receives ServiceTest.computes; run is never called
        // and gets no testCases key.
        assertEquals("[\"ServiceTest.computes\"]", methods.get(1).path("testCases").toString());
        assertTrue(methods.get(2).path("testCases").isMissingNode());
    }

    /**
     * The timeout runs the test on a separate thread so it stops should the regex reader loop on
     * these sources.
     */
    @Test
    @Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void fileTheParserRejectsIsReadByRegexAloneAndInAFolder() throws IOException {
        // The stray "1 +;" makes the parser reject the file, so the regex reader has to list both
        // methods.
        File broken = write(MAIN + "Broken.java", "package com.example.app;\n"
                + "public class Broken { public int value() { return 1 +; } public void other() { } }\n");
        assertEquals(List.of("value", "other"),
                names(entry(run(broken.getPath(), repo.toString()), broken).path("entities").get(0).path("methods")));
        assertEquals(List.of("Broken"), names(entry(run(repo.toString(), repo.toString()), broken).path("entities")));
        // Legacy mixes CRLF line ends, a URL and braces inside strings, a generic parent,
        // top-level records before and after the class, and nested types.
        File legacy = write(MAIN + "Legacy.java", String.join("\r\n", "package com.example.app;", "import java.util.List;",
                "record Early(int x) {}", "public class Legacy<T> extends Base<T> {",
                "  String url = \"http://example.com\"; int bad() { return 1 +; }", "  interface Callback { }",
                "  static class Inner { void in() { } }", "  void after() { }",
                "  void open() { String s = \"{{ is not a block of code\"; }", "}", "record Last(int x) {",
                "  static int one = 1;", "  static int two = 2;", "  static int three = 3;", "  int y() { return x; }", "}"));
        JsonNode entities = entry(run(legacy.getPath(), repo.toString()), legacy).path("entities");
        assertEquals(List.of("Legacy", "Callback", "Inner"), names(entities));
        // The method in stays with Inner and is not counted among Legacy's methods.
        assertEquals(List.of("bad", "after"), names(entities.get(0).path("methods")));
        // The type argument is dropped from Base<T>.
        assertEquals("[\"Base\"]", entities.get(0).path("parentClass").toString());
        assertEquals(List.of("in"), names(entities.get(2).path("methods")));
        // The file's top-level records are attached to the first entity, whether they come before
        // or after the class.
        assertEquals(List.of("Early", "Last"), names(entities.get(0).path("records")));
        // Last's static fields are not taken for methods, so y is its only method.
        assertEquals(List.of("y"), names(entities.get(0).path("records").get(1).path("methods")));
    }

    @Test
    void recordsAreReadByTheParser() throws IOException {
        File shapes = write(MAIN + "Shapes.java", "package com.example.app;\n"
                + "record Point(/** across */ int x, int y) { int norm() { return x * x + y * y; } }\n"
                + "class Shapes { record Pair(int left, int right) { } }\n");
        JsonNode file = entry(run(shapes.getPath(), repo.toString()), shapes);
        JsonNode point = file.path("records").get(0);
        assertEquals(List.of("Point"), names(file.path("records")));
        // A Javadoc on a record component becomes that field's description.
        assertEquals("across", point.path("fields").get(0).path("description").asText());
        assertEquals(List.of("norm"), names(point.path("methods")));
        // The class's records list holds both the file's top-level Point and its own nested Pair.
        assertEquals(List.of("Point", "Pair"), names(file.path("entities").get(0).path("records")));
    }

    @Test
    void wrongArgumentCountAndInterfaceWriteNothing() throws IOException {
        File shape = write(MAIN + "Shape.java", "package com.example.app;\npublic interface Shape { double area(); }\n");
        File out = repo.resolve("out.json").toFile();
        // Two arguments is a wrong count, so no file is written.
        App.main(new String[] {shape.getPath(), out.getPath()});
        assertFalse(out.exists());
        // An interface target with three arguments also writes no file.
        App.main(new String[] {shape.getPath(), repo.toString(), out.getPath()});
        assertFalse(out.exists());
    }
}
