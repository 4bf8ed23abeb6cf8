package com.java.ast.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Map;

import org.immutables.value.Value;

/**
 * What is written for one Java file: its imports, its classes, the same-package classes it uses
 * and its top-level records.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableJavaFileInfo.class)
public interface JavaFileInfo {

    List<Map<String, Object>> imports();

    List<Entity> entities();

    List<Map<String, Object>> samePackageClasses();

    List<Entity> records();
}
