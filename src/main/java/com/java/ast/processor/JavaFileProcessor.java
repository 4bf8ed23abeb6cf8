/*
 * Parses one Java file and stores an immutable summary of its imports, fields and methods,
 * same-package classes and top-level records into a two-level map: outer key is the parser's
 * package name, inner key is the file's absolute path. Both overloads skip non-.java paths and
 * interfaces without touching the map. The first overload builds the candidate file list itself
 * from repoBaseDir and takes a method name. The second reuses a list the caller already built and
 * passes an empty method name.
 */
package com.java.ast.processor;

import com.java.ast.model.ImmutableJavaFileInfo;
import com.java.ast.model.JavaFileInfo;
import com.java.ast.parser.JavaParser;
import com.java.ast.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaFileProcessor implements Processor {

    private static final Logger log = LoggerFactory.getLogger(JavaFileProcessor.class);

    /**
     * Scans repoBaseDir again on every call. It uses getAllJavaFiles, never the test-file variant,
     * so test sources are not among the candidates.
     */
    @Override
    public void process(File javaFile, String methodName, File repoBaseDir, Map<String, Map<String, JavaFileInfo>> results) throws IOException {

        if (!javaFile.getAbsolutePath().endsWith(".java")) {
            log.info("Not a Java File: {}", javaFile);
            return;
        }
        List<File> allJavaFiles = Utils.getAllJavaFiles(repoBaseDir);
        JavaParser javaParser = JavaParser.create(javaFile, allJavaFiles);
        // Returning here means an interface contributes no entry, not even an empty package map.
        if (javaParser.isInterface()) {
            log.info("Ignoring interface: " + javaFile.getAbsolutePath());
            return;
        }

        JavaFileInfo javaFileInfo = ImmutableJavaFileInfo.builder()
                .imports(javaParser.getImportAndDeferenceMethodField())
                .entities(javaParser.getFieldAndMethods(methodName))
                .samePackageClasses(javaParser.getSamePackageEntity(javaFile))
                .records(javaParser.getRecordsOutsideClass())
                .build();

        // If the package key exists, the file is added to that inner map; otherwise a new HashMap
        // is created for it. For example, two files whose getPackageName values are equal end up
        // in one inner map holding two absolute-path keys.
        if (results.containsKey(javaParser.getPackageName(javaFile.getAbsolutePath()))) {
            Map<String, JavaFileInfo> innerValues = results.get(javaParser.getPackageName(javaFile.getAbsolutePath()));
            innerValues.put(javaFile.getAbsolutePath(), javaFileInfo);
        } else {
            Map<String, JavaFileInfo> newInnerMap = new HashMap<>();
            newInnerMap.put(javaFile.getAbsolutePath(), javaFileInfo);
            results.put(javaParser.getPackageName(javaFile.getAbsolutePath()), newInnerMap);
        }
    }

    /**
     * Used by the batch processor, which computes allJavaFiles once per run instead of once per
     * file.
     */
    public void process(File javaFile, List<File> allJavaFiles, Map<String, Map<String, JavaFileInfo>> results) throws IOException {

        if (!javaFile.getAbsolutePath().endsWith(".java")) {
            log.info("Not a Java File");
            return;
        }

        JavaParser javaParser = JavaParser.create(javaFile, allJavaFiles);
        if (javaParser.isInterface()) {
            log.info("Ignoring interface: " + javaFile.getAbsolutePath());
            return;
        }

        JavaFileInfo javaFileInfo = ImmutableJavaFileInfo.builder()
                .imports(javaParser.getImportAndDeferenceMethodField())
                .entities(javaParser.getFieldAndMethods(""))
                .samePackageClasses(javaParser.getSamePackageEntity(javaFile))
                .records(javaParser.getRecordsOutsideClass())
                .build();

        // Reprocessing the same absolute path replaces its earlier JavaFileInfo rather than adding
        // a second entry.
        if (results.containsKey(javaParser.getPackageName(javaFile.getAbsolutePath()))) {
            Map<String, JavaFileInfo> innerValues = results.get(javaParser.getPackageName(javaFile.getAbsolutePath()));
            innerValues.put(javaFile.getAbsolutePath(), javaFileInfo);
        } else {
            Map<String, JavaFileInfo> newInnerMap = new HashMap<>();
            newInnerMap.put(javaFile.getAbsolutePath(), javaFileInfo);
            results.put(javaParser.getPackageName(javaFile.getAbsolutePath()), newInnerMap);
        }
    }

}
