/*
 * Immutable method record, serialized through ImmutableMethod and filled from a MethodParser
 * reading.
 */
package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import javax.annotation.Nullable;

import org.immutables.value.Value;

@Value.Immutable
@JsonSerialize(as = ImmutableMethod.class)
public interface Method {

    String name();

    String returnType();

    List<String> arguments();

    String accessModifier();

    List<String> annotations();

    @Nullable
    String description();

    String methodDefinition();

    /**
     * Called method names, each once; TestMethodLinker matches test methods against these names.
     */
    List<String> methodsCalled();

    /**
     * Simple type names, each once.
     */
    List<String> usedEntities();
}
