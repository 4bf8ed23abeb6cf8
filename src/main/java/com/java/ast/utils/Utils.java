/*
 * Static helpers that find the repository's Java sources, write values as JSON and map an import
 * name to a repository file. Both file listings share one walk and differ only in which side of
 * the test-folder check they keep.
 */
package com.java.ast.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Utils {

    private Utils() {
    }

    /**
     * Every .java file under dir, except those under a folder named test.
     */
    public static List<File> getAllJavaFiles(File dir) {
        return getJavaFiles(dir, false);
    }

    /**
     * Only the .java files under a folder named test, as in src/test/java.
     */
    public static List<File> getAllJavaTestFiles(File dir) {
        return getJavaFiles(dir, true);
    }

    private static List<File> getJavaFiles(File dir, boolean testFiles) {
        Path root = dir.getAbsoluteFile().toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            // A leading slash and forward slashes are added, so a test folder directly under dir,
            // or a Windows path, still matches /test/; src/test/java/A.java becomes
            // /src/test/java/A.java and is kept only when testFiles is true.
            return paths.filter(path -> path.toString().endsWith(".java") && Files.isRegularFile(path))
                    .filter(path -> ("/" + root.relativize(path).toString().replace(File.separatorChar, '/'))
                            .contains("/test/") == testFiles)
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    public static String writeJsonToString(Object value) throws JsonProcessingException {
        return new ObjectMapper().writeValueAsString(value);
    }

    /**
     * The first repository file whose path ends with the import's path, com.a.B giving com/a/B.java.
     */
    public static Optional<String> getPackageFilePath(List<File> allJavaFiles, String importName) {
        // Matching on the path's end makes the source root irrelevant, so com.a.B matches
        // /repo/src/main/java/com/a/B.java.
        String importPath = new File(importName.replace(".", File.separator) + ".java").getPath();
        return allJavaFiles.stream()
                .map(File::getPath)
                .filter(path -> path.endsWith(importPath))
                .findFirst();
    }
}
