/*
 * Wraps one class or interface declaration and turns it and its members into model values;
 * ExtractChildClass creates one per nested declaration and assembles the results into an Entity.
 * Each getter reads the held declaration directly, so no other state is kept and calls can come in
 * any order. Methods are handed to RecordParser.readMethod, so classes and records produce their
 * methods the same way.
 */
package com.java.ast.parser;

import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.nodeTypes.NodeWithName;
import com.github.javaparser.javadoc.Javadoc;
import com.java.ast.model.Constructor;
import com.java.ast.model.Field;
import com.java.ast.model.ImmutableConstructor;
import com.java.ast.model.ImmutableField;
import com.java.ast.model.Method;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Maps one class or interface declaration and its members to the model, as RecordParser does for
 * records.
 */
public class EntityParser {
    private final ClassOrInterfaceDeclaration entityDeclaration;

    public EntityParser(ClassOrInterfaceDeclaration entityDeclaration) {
        this.entityDeclaration = entityDeclaration;
    }

    public static EntityParser create(ClassOrInterfaceDeclaration entityDeclaration) {
        return new EntityParser(entityDeclaration);
    }

    public String getEntityName() {
        return entityDeclaration.getNameAsString();
    }

    public String getEntityAccessSpecifier() {
        return entityDeclaration.getAccessSpecifier().toString();
    }

    /**
     * Null when the class has no Javadoc.
     */
    public String getDescription() {
        // Only the Javadoc's description text is kept; block tags such as @param are left out.
        return entityDeclaration.getJavadoc()
                .map(Javadoc::getDescription)
                .map(javadocDescription -> javadocDescription.toText())
                .orElse(null);
    }

    /**
     * Annotation names as written, without their arguments.
     */
    public List<String> getUsedAnnotations() {
        return entityDeclaration.getAnnotations()
                .stream()
                .map(NodeWithName::getNameAsString)
                .collect(Collectors.toList());
    }

    public Constructor getConstructor(ConstructorDeclaration constructor) {
        // Parameters, annotations and access are read the same way MethodParser reads a method's;
        // methodDefinition holds the whole printed constructor, body included.
        return ImmutableConstructor.builder()
                .name(constructor.getNameAsString())
                .accessModifier(constructor.getAccessSpecifier().toString())
                .annotations(constructor.getAnnotations()
                        .stream()
                        .map(NodeWithName::getNameAsString)
                        .collect(Collectors.toList()))
                .arguments(constructor.getParameters()
                        .stream()
                        .map(parameter -> parameter.toString())
                        .collect(Collectors.toList()))
                .methodDefinition(constructor.toString())
                .build();
    }

    /**
     * Read through MethodParser, as RecordParser.getRecordMethods reads record methods.
     */
    public Method getMethods(MethodDeclaration method) {
        return RecordParser.readMethod(method);
    }

    /**
     * A declaration of several variables is reported by its first variable.
     */
    public Field getFields(FieldDeclaration field) {
        // For int a = 1, b; this takes a, giving name a and value 1, and b is not reported.
        VariableDeclarator variable = field.getVariable(0);
        // The description is read the same way as the class's and is null without Javadoc; value
        // is the printed initializer or null.
        return ImmutableField.builder()
                .name(variable.getNameAsString())
                .type(variable.getTypeAsString())
                .accessModifier(field.getAccessSpecifier().toString())
                .value(variable.getInitializer().map(Expression::toString).orElse(null))
                .description(field.getJavadoc()
                        .map(Javadoc::getDescription)
                        .map(javadocDescription -> javadocDescription.toText())
                        .orElse(null))
                .build();
    }
}
