/*
 * Builds model entities for the classes and interfaces declared directly in a class, and recurses
 * through getChildEntity so deeper nesting lands in each child's nestedClass list. Each child gets
 * its own EntityParser, and ExtractParentClass supplies its parent names.
 */
package com.java.ast.utils;

import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.java.ast.model.Entity;
import com.java.ast.model.ImmutableEntity;
import com.java.ast.parser.EntityParser;

import java.util.List;
import java.util.stream.Collectors;

public class ExtractChildClass {

    private ExtractChildClass() {
    }

    /**
     * One entity per class or interface declared directly inside entity, with all its members and
     * its own nested classes.
     */
    public static List<Entity> getChildEntity(ClassOrInterfaceDeclaration entity) {
        // Only direct members are scanned, so classes declared inside method bodies are not
        // listed; a grandchild appears through the recursive call instead.
        return entity.getMembers().stream()
                .filter(BodyDeclaration::isClassOrInterfaceDeclaration)
                .map(BodyDeclaration::asClassOrInterfaceDeclaration)
                .map(child -> {
                    EntityParser entityParser = EntityParser.create(child);
                    // The cast widens ImmutableEntity to Entity so the stream collects a
                    // List<Entity>. records stays empty because no records are given, and record
                    // members are filtered out above.
                    return (Entity) ImmutableEntity.builder().name(entityParser.getEntityName())
                            .accessSpecifier(entityParser.getEntityAccessSpecifier())
                            .parentClass(ExtractParentClass.getExtendEntity(child))
                            .parentInterface(ExtractParentClass.getImplementEntity(child))
                            .nestedClass(getChildEntity(child))
                            .constructors(child.getConstructors().stream().map(entityParser::getConstructor)
                                    .collect(Collectors.toList()))
                            .fields(child.getFields().stream().map(entityParser::getFields).collect(Collectors.toList()))
                            .methods(child.getMethods().stream().map(entityParser::getMethods).collect(Collectors.toList()))
                            .description(entityParser.getDescription())
                            .annotations(entityParser.getUsedAnnotations())
                            .build();
                })
                .collect(Collectors.toList());
    }
}
