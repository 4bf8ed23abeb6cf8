package com.java.ast.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.java.ast.model.JavaFileInfo;
import com.java.ast.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaParserProcessor {

    private JavaParserProcessor() {
    }

    private static final Logger log = LoggerFactory.getLogger(JavaParserProcessor.class);

    private static final JavaFileBatchProcessor javaFileBatchProcessor = new JavaFileBatchProcessor();

    private static final JavaFileProcessor javaFileProcessor = new JavaFileProcessor();

    private static final JavaRegexFileProcessor javaRegexFileProcessor = new JavaRegexFileProcessor();

    /**
     * This method is used to process the Java files
     *
     * @param repoDirOrJavaFile Repository Root Directory or Java File
     * @param methodName        Method Name to be processed
     * @param repoBaseDir       Repository Base Directory
     * @param outputPath        Path of the JSON file to write
     * @throws IOException IOException
     */
    public static void process(File repoDirOrJavaFile, String methodName, File repoBaseDir, String outputPath) throws IOException {
        // Store both Java files & test files separately
        Map<String, Map<String, JavaFileInfo>> testResults = new HashMap<>();
        Map<String, Map<String, JavaFileInfo>> results = new HashMap<>();

        if (repoDirOrJavaFile.isDirectory()) {
            log.info("Processing Dir: {}", repoDirOrJavaFile);

            // Process regular Java files
            javaFileBatchProcessor.process(repoDirOrJavaFile, repoBaseDir, results, false);

            // Process test case files
            log.info("Processing Test Dir:");
            // The test pass scans the same directories; only the file filter differs, so results
            // and testResults are filled independently.
            javaFileBatchProcessor.process(repoDirOrJavaFile, repoBaseDir, testResults, true);

        } else {
            // A single file never fills testResults, so no method-test mapping is made for it.
            log.info("Processing Java File: {}", repoDirOrJavaFile);
            try {
                javaFileProcessor.process(repoDirOrJavaFile, methodName, repoBaseDir, results);
            } catch (Exception e) {
                // Fallback approach (regex-based)
                log.info("Regex Approach is called");
                // This call is outside the try, so an IOException from the regex processor
                // propagates to the caller.
                javaRegexFileProcessor.regexProcess(repoDirOrJavaFile, methodName, repoBaseDir, results);
            }
        }

        // Ensure JSON is only generated if java files exist
        if (!results.isEmpty()) {  // results corresponds to java files
            try {
                // Convert results into JSON
                String resultsJson = Utils.writeJsonToString(results);
                String jsonToWrite;

                if (!testResults.isEmpty()) {
                    // Generate method-test mapping only if both java files and test files exist
                    String testResultsJson = Utils.writeJsonToString(testResults);
                    jsonToWrite = TestMethodLinker.linkTestCasesToMethods(resultsJson, testResultsJson);
                    log.info("Both Java files and test files found, generating method-test mapping.");
                } else {
                    // If no test files are present, store JSON corresponding to java files only
                    jsonToWrite = resultsJson;
                    log.info("No test files found, generating JSON only for Java files.");
                }

                // Write the JSON file to the provided output path
                File outputFile = new File(outputPath);

                // Ensure parent directory exists
                if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
                    // A failed mkdirs is not checked; it surfaces as an IOException when the file
                    // is written.
                    outputFile.getParentFile().mkdirs();
                }

                // Pretty-print JSON
                ObjectMapper mapper = new ObjectMapper();
                // The linker and the writer yield JSON strings, so the text is parsed back into a
                // tree to be written pretty-printed.
                mapper.writerWithDefaultPrettyPrinter().writeValue(outputFile, mapper.readTree(jsonToWrite));

                log.info("The JSON file has been saved at: {}", outputFile.getAbsolutePath());
            } catch (IOException e) {
                log.error("Error processing and writing JSON output", e);
                // Rethrown after logging so the caller still sees the failure.
                throw e;
            }
        } else {
            // Test results alone never produce output; regular Java files must have been
            // processed.
            log.info("No Java files were processed, skipping JSON generation.");
        }
    }

}
