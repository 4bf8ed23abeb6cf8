/*
 * Declares one processing contract whose parameters match the first regexProcess overload in
 * JavaRegexFileProcessor.
 */
package com.java.ast.processor;

import com.java.ast.model.JavaFileInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface Processor {
    /**
     * Returns nothing, so any output must go into the caller's res map.
     */
    void process(File javaFile, String methodName, File repoBaseDir, Map<String, Map<String, JavaFileInfo>> res) throws IOException;
}
