package com.java.ast.processor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links test methods to the methods they call. Both inputs are results JSON, keyed by package and
 * then by file; a method is matched by name alone.
 */
public class TestMethodLinker {

    private TestMethodLinker() {
    }

    /**
     * Returns the results JSON where each method named in a test method's methodsCalled gets a
     * testCases list of "TestClass.testMethod" names.
     */
    public static String linkTestCasesToMethods(String resultsJson, String testResultsJson) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode results = mapper.readTree(resultsJson);
        Map<String, List<String>> testCasesByMethod = new HashMap<>();
        getEntities(mapper.readTree(testResultsJson)).forEach(testClass -> testClass.path("methods").forEach(
                testMethod -> testMethod.path("methodsCalled").forEach(called -> testCasesByMethod
                        .computeIfAbsent(called.asText(), name -> new ArrayList<>())
                        .add(testClass.path("name").asText() + "." + testMethod.path("name").asText()))));
        getEntities(results).forEach(entity -> entity.path("methods").forEach(method -> {
            List<String> testCases = testCasesByMethod.get(method.path("name").asText());
            if (testCases != null) {
                ((ObjectNode) method).set("testCases", mapper.valueToTree(testCases));
            }
        }));
        return mapper.writeValueAsString(results);
    }

    private static List<JsonNode> getEntities(JsonNode results) {
        List<JsonNode> entities = new ArrayList<>();
        results.forEach(files -> files.forEach(file -> file.path("entities").forEach(entities::add)));
        return entities;
    }
}
