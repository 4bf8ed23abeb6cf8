package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * A class, interface or record of a file, with its members and the types nested in it.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableEntity.class)
public interface Entity {

    String name();

    String accessSpecifier();

    List<String> parentClass();

    List<String> parentInterface();

    List<Entity> nestedClass();

    List<Constructor> constructors();

    List<Field> fields();

    List<Method> methods();

    @Nullable
    String description();

    List<String> annotations();

    List<Entity> records();
}
