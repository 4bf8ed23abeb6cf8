package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * A class of an imported file, carrying that file's own imports and only the methods the importing
 * file calls.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableDeferEntity.class)
public interface DeferEntity {

    String name();

    String accessSpecifier();

    List<Map<String, Object>> imports();

    List<String> parentClass();

    List<String> parentInterface();

    List<Entity> nestedClass();

    List<Constructor> constructors();

    List<Field> fields();

    List<Method> methods();

    @Nullable
    String description();

    List<String> annotations();
}
