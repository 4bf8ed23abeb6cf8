/*
 * Finds the files beside a parsed Java file whose classes it refers to, by comparing simple names
 * found in the syntax tree with the file names in that folder.
 */
package com.java.ast.utils;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ExtractSamePkgClass {
    private final CompilationUnit compilationUnit;

    public ExtractSamePkgClass(CompilationUnit compilationUnit) {
        this.compilationUnit = compilationUnit;
    }

    public static ExtractSamePkgClass create(CompilationUnit compilationUnit) {
        return new ExtractSamePkgClass(compilationUnit);
    }

    /**
     * The other .java files in javaFile's folder whose class this file names as a type or as the
     * scope of a call.
     */
    public List<File> getUsedSamePkgClasses(File javaFile) {
        Set<String> usedNames = new HashSet<>();
        compilationUnit.findAll(ClassOrInterfaceType.class).forEach(type -> usedNames.add(type.getNameAsString()));
        // Expression names count too, so a static call such as Counter.next() is caught even
        // though Counter never appears as a type.
        compilationUnit.findAll(NameExpr.class).forEach(name -> usedNames.add(name.getNameAsString()));
        // The file itself is excluded, and dropping the five characters of ".java" gives the class
        // name, so Counter.java gives Counter.
        return Arrays.stream(javaFile.getAbsoluteFile().getParentFile().listFiles())
                .filter(file -> file.getName().endsWith(".java") && !file.getName().equals(javaFile.getName()))
                .filter(file -> usedNames.contains(file.getName().substring(0, file.getName().length() - 5)))
                .collect(Collectors.toList());
    }
}
