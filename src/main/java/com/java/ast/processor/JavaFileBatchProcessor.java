/*
 * Walks the Java files under one directory (test files when isTestDir is set) and records each
 * file's summary into the shared results map, keyed by package. Each file is tried with the
 * parser-based processor first and handed to the regex processor if any exception other than
 * IOException is thrown.
 */
package com.java.ast.processor;

import com.java.ast.model.JavaFileInfo;
import com.java.ast.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaFileBatchProcessor {

    private static final Logger log = LoggerFactory.getLogger(JavaFileBatchProcessor.class);

    private static final JavaFileProcessor javaFileProcessor = new JavaFileProcessor();

    private static final JavaRegexFileProcessor javaRegexFileProcessor = new JavaRegexFileProcessor();

    public void process(File repoDir, File repoBaseDir, Map<String, Map<String, JavaFileInfo>> results, boolean isTestDir) {
        if (!repoDir.isDirectory()) {
            log.info("Not a Directory: {}", repoDir);
            return;
        }
        // The candidate list comes from repoBaseDir while the files processed come from repoDir,
        // so every file is resolved against the whole base tree.
        List<File> allJavaFiles = isTestDir ? Utils.getAllJavaTestFiles(repoBaseDir) : Utils.getAllJavaFiles(repoBaseDir);

        List<File> repoJavaFiles = isTestDir ? Utils.getAllJavaTestFiles(repoDir) : Utils.getAllJavaFiles(repoDir);

        log.info("Java File Count: {}", allJavaFiles.size());

        // An IOException from either processor is wrapped in a RuntimeException, which stops the
        // forEach and leaves later files unprocessed.
        repoJavaFiles.forEach(javaFile -> {
            try {

                // Primary approach (parser-based)
                javaFileProcessor.process(javaFile, allJavaFiles, results);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                // Fallback approach (regex-based)
                log.info("Regex Approach is called");
                try {
                    javaRegexFileProcessor.regexProcess(javaFile, allJavaFiles, results);
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }
        });
    }
}
