package com.java.ast.parser;

import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithName;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.javadoc.Javadoc;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads one method declaration: its signature, Javadoc, the methods it calls and the types it
 * uses.
 */
public class MethodParser {
    private final MethodDeclaration methodDeclaration;

    public MethodParser(MethodDeclaration methodDeclaration) {
        this.methodDeclaration = methodDeclaration;
    }

    public static MethodParser create(MethodDeclaration methodDeclaration) {
        return new MethodParser(methodDeclaration);
    }

    public String getMethodName() {
        return methodDeclaration.getNameAsString();
    }

    /**
     * Each parameter as written, such as "int a".
     */
    public List<String> getUsedArguments() {
        return methodDeclaration.getParameters()
                .stream()
                .map(parameter -> parameter.toString())
                .collect(Collectors.toList());
    }

    public List<String> getUsedAnnotations() {
        return methodDeclaration.getAnnotations()
                .stream()
                .map(NodeWithName::getNameAsString)
                .collect(Collectors.toList());
    }

    public String getAccessSpecifier() {
        return methodDeclaration.getAccessSpecifier().toString();
    }

    /**
     * Null when the method has no Javadoc.
     */
    public String getDescription() {
        return methodDeclaration.getJavadoc()
                .map(Javadoc::getDescription)
                .map(javadocDescription -> javadocDescription.toText())
                .orElse(null);
    }

    public String getReturnType() {
        return methodDeclaration.getType().asString();
    }

    /**
     * Names of the methods called anywhere in the method, each once.
     */
    public List<String> getMethodCalled() {
        return methodDeclaration.findAll(MethodCallExpr.class)
                .stream()
                .map(MethodCallExpr::getNameAsString)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Simple names of the class and interface types named in the signature and the body, each once.
     */
    public List<String> getUsedEntities() {
        return methodDeclaration.findAll(ClassOrInterfaceType.class)
                .stream()
                .map(ClassOrInterfaceType::getNameAsString)
                .distinct()
                .collect(Collectors.toList());
    }

    public String getMethodDefinition() {
        return methodDeclaration.toString();
    }
}
