/*
 * Reads names, access level, Javadoc text, annotations, components and methods from one record
 * declaration and builds the project's Field and Method models from them. JavaParser creates one
 * instance per record and maps the record's components and methods through it. Method building is
 * shared through readMethod, which delegates to MethodParser.
 */
package com.java.ast.parser;

import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.nodeTypes.NodeWithName;
import com.github.javaparser.javadoc.Javadoc;
import com.java.ast.model.Field;
import com.java.ast.model.ImmutableField;
import com.java.ast.model.ImmutableMethod;
import com.java.ast.model.Method;

import java.util.List;
import java.util.stream.Collectors;

public class RecordParser {
    private final RecordDeclaration recordDeclaration;

    public RecordParser(RecordDeclaration recordDeclaration) {
        this.recordDeclaration = recordDeclaration;
    }

    public static RecordParser create(RecordDeclaration recordDeclaration) {
        return new RecordParser(recordDeclaration);
    }

    public String getRecordName() {
        return recordDeclaration.getNameAsString();
    }

    public String getAccessSpecifier() {
        // This is the access level of the record itself; components below get a fixed modifier
        // instead.
        return recordDeclaration.getAccessSpecifier().toString();
    }

    public String getDescription() {
        // Returns null when the record has no Javadoc; only the description text is kept, and
        // block tags such as @param are dropped.
        return recordDeclaration.getJavadoc()
                .map(Javadoc::getDescription)
                .map(javadocDescription -> javadocDescription.toText())
                .orElse(null);
    }

    public List<String> getUsedAnnotations() {
        return recordDeclaration.getAnnotations()
                .stream()
                .map(NodeWithName::getNameAsString)
                .collect(Collectors.toList());
    }

    /**
     * Every component is reported with access modifier "public" and a null value, whatever the
     * source says. Only a Javadoc comment attached to the component supplies a description; a line
     * or block comment gives null.
     */
    public Field getRecordFields(Parameter parameter) {
        ImmutableField.Builder fieldBuilder = ImmutableField.builder();
        fieldBuilder.name(parameter.getNameAsString())
                .type(parameter.getType().asString())
                .accessModifier("public")
                .value(null)
                .description(parameter.getComment()
                        .filter(Comment::isJavadocComment)
                        .map(comment -> comment.asJavadocComment().parse())
                        .map(Javadoc::getDescription)
                        .map(javadocDescription -> javadocDescription.toText())
                        .orElse(null));
        return fieldBuilder.build();
    }

    public Method getRecordMethods(MethodDeclaration method) {
        // Delegating to readMethod makes record methods come out in the same form as class
        // methods.
        return readMethod(method);
    }

    /**
     * Builds the Method model of any method declaration, a class's or a record's.
     */
    static Method readMethod(MethodDeclaration method) {
        ImmutableMethod.Builder methodBuilder = ImmutableMethod.builder();
        // A new MethodParser is made for each declaration, and nothing is cached between calls.
        MethodParser methodParser = MethodParser.create(method);
        return methodBuilder.name(methodParser.getMethodName())
                .arguments(methodParser.getUsedArguments())
                .annotations(methodParser.getUsedAnnotations())
                .accessModifier(methodParser.getAccessSpecifier())
                .description(methodParser.getDescription())
                .returnType(methodParser.getReturnType())
                .methodsCalled(methodParser.getMethodCalled())
                .usedEntities(methodParser.getUsedEntities())
                .methodDefinition(methodParser.getMethodDefinition())
                .build();
    }
}
