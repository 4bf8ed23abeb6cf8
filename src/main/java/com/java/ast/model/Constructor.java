/*
 * Immutable constructor record, serialized to JSON through its generated ImmutableConstructor and
 * filled by EntityParser.getConstructor.
 */
package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.immutables.value.Value;

@Value.Immutable
@JsonSerialize(as = ImmutableConstructor.class)
public interface Constructor {

    String name();

    String accessModifier();

    List<String> annotations();

    /**
     * Each parameter as written, such as "int a".
     */
    List<String> arguments();

    String methodDefinition();
}
