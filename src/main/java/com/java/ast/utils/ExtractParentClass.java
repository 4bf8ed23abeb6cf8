/*
 * Reads the supertypes a class or interface declares as simple names, without package or type
 * arguments, for an entity's parentClass and parentInterface lists.
 */
package com.java.ast.utils;

import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.nodeTypes.NodeWithSimpleName;

import java.util.List;
import java.util.stream.Collectors;

public class ExtractParentClass {

    private ExtractParentClass() {
    }

    /**
     * The simple names after extends.
     */
    public static List<String> getExtendEntity(ClassOrInterfaceDeclaration entity) {
        // For an interface, extends names its parent interfaces, so those land here rather than in
        // the implements list.
        return entity.getExtendedTypes().stream().map(NodeWithSimpleName::getNameAsString).collect(Collectors.toList());
    }

    /**
     * The simple names after implements.
     */
    public static List<String> getImplementEntity(ClassOrInterfaceDeclaration entity) {
        return entity.getImplementedTypes().stream().map(NodeWithSimpleName::getNameAsString).collect(Collectors.toList());
    }
}
