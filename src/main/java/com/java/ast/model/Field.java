/*
 * Immutable field record, serialized through ImmutableField and filled by EntityParser.getFields
 * from the declaration's first variable.
 */
package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import javax.annotation.Nullable;

import org.immutables.value.Value;

@Value.Immutable
@JsonSerialize(as = ImmutableField.class)
public interface Field {

    String name();

    String type();

    String accessModifier();

    /**
     * The initializer's source text, null when there is none.
     */
    @Nullable
    String value();

    @Nullable
    String description();
}
