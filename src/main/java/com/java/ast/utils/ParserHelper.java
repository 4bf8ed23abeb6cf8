package com.java.ast.utils;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.type.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds which methods a file calls on the types it imports from the repository or holds in its
 * fields. The variable map goes from a name that can stand before a call to its type name.
 */
public class ParserHelper {
    private final CompilationUnit compilationUnit;

    public ParserHelper(CompilationUnit compilationUnit) {
        this.compilationUnit = compilationUnit;
    }

    public static ParserHelper create(CompilationUnit compilationUnit) {
        return new ParserHelper(compilationUnit);
    }

    /**
     * Each import that names a repository file maps its simple class name to itself, so static
     * calls such as Type.method() are found.
     */
    public static void getAllClassOrInterfaceImportName(List<String> imports, List<File> allJavaFiles,
            Map<String, String> allVariables) {
        imports.stream()
                .filter(importName -> Utils.getPackageFilePath(allJavaFiles, importName).isPresent())
                .map(importName -> importName.substring(importName.lastIndexOf('.') + 1))
                .forEach(className -> allVariables.put(className, className));
    }

    /**
     * Maps each field's variable name to the simple name of its type.
     */
    public void getFieldDeclaration(Map<String, String> allVariables) {
        compilationUnit.findAll(FieldDeclaration.class).forEach(field -> field.getVariables().forEach(variable -> {
            Type type = variable.getType();
            allVariables.put(variable.getNameAsString(),
                    type.isClassOrInterfaceType() ? type.asClassOrInterfaceType().getNameAsString() : type.asString());
        }));
    }

    /**
     * Returns, per type name, the names of the methods called on a scope found in allVariables;
     * this.field counts as field.
     */
    public Map<String, List<String>> getMethodCalls(Map<String, String> allVariables) {
        Map<String, List<String>> methodCalls = new HashMap<>();
        compilationUnit.findAll(MethodCallExpr.class).forEach(call -> call.getScope().ifPresent(scope -> {
            String scopeName = scope.isFieldAccessExpr() ? scope.asFieldAccessExpr().getNameAsString() : scope.toString();
            if (allVariables.containsKey(scopeName)) {
                methodCalls.computeIfAbsent(allVariables.get(scopeName), type -> new ArrayList<>())
                        .add(call.getNameAsString());
            }
        }));
        return methodCalls;
    }
}
