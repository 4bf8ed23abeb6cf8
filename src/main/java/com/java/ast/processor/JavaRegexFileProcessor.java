package com.java.ast.processor;

import com.java.ast.model.Constructor;
import com.java.ast.model.Entity;
import com.java.ast.model.Field;
import com.java.ast.model.ImmutableConstructor;
import com.java.ast.model.ImmutableEntity;
import com.java.ast.model.ImmutableField;
import com.java.ast.model.ImmutableJavaFileInfo;
import com.java.ast.model.ImmutableMethod;
import com.java.ast.model.JavaFileInfo;
import com.java.ast.model.Method;
import com.java.ast.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaRegexFileProcessor {

	private static final Logger log = LoggerFactory.getLogger(JavaRegexFileProcessor.class);

	// Group 1 is a string or char literal, which is kept; a line or block comment outside one is
	// removed.
	private static final String COMMENT_OR_LITERAL = "(\"(?:\\\\.|[^\"\\\\\n])*\"|'(?:\\\\.|[^'\\\\\n])*')|//.*|/\\*[\\s\\S]*?\\*/";

	public void regexProcess(File javaFile, String methodName, File repoBaseDir ,Map<String, Map<String, JavaFileInfo>> results) throws IOException {
		if (!javaFile.getAbsolutePath().endsWith(".java")) {
			log.info("Not a Java File: {}", javaFile);
		} else {
			// Read the content of the file
			String fileContent = new String(Files.readAllBytes(javaFile.toPath()));

			// Comments are removed in one pass that steps over string and char literals, so a "//"
			// inside a literal stays, as does a "//" that a block comment holds.
			String withoutComments = fileContent.replaceAll(COMMENT_OR_LITERAL, "$1");

			// Define the pattern to match the interface declaration
			Pattern interfacePattern = Pattern.compile("\\binterface\\s+\\w+");
			// Define the pattern to match the class declaration
			Pattern classPattern = Pattern.compile("\\bclass\\s+\\w+");
			// Define the pattern to match the package declaration
			Pattern packagePattern = Pattern.compile("package\\s+([a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*);");

			// Check if the file contains an interface declaration
			Matcher interfaceMatcher = interfacePattern.matcher(withoutComments);
			// A file whose first type is an interface is skipped, and results is left unchanged.
			Matcher classMatcher = classPattern.matcher(withoutComments);
			if (interfaceMatcher.find() && !(classMatcher.find() && classMatcher.start() < interfaceMatcher.start())) {
				return;
			} else {
				// The list of Java files under repoBaseDir is rebuilt on every call, then handed
				// to the parser.
				List<File> allJavaFiles = Utils.getAllJavaFiles(repoBaseDir);
				JavaFileInfo javaFileInfo = parseJavaFileWithRegex(javaFile, allJavaFiles, methodName);
				// Extract the package name
				Matcher packageMatcher = packagePattern.matcher(withoutComments);
				String packageName = "";
				// A file is added to results only if it has a package declaration. Without one it
				// is still parsed, but the result is dropped.
				if (packageMatcher.find()) {
					packageName = packageMatcher.group(1);

					// results is keyed by package name, then by absolute path. Processing the same
					// file again replaces its earlier entry.
					if (results.containsKey(packageName)) {
						// Retrieve the inner map associated with the package
						Map<String, JavaFileInfo> innerValues = results.get(packageName);

						// Add the javaFileInfo to the inner map
						innerValues.put(javaFile.getAbsolutePath(), javaFileInfo);
					} else {
						Map<String, JavaFileInfo> newInnerMap = new HashMap<>();
						newInnerMap.put(javaFile.getAbsolutePath(), javaFileInfo);
						results.put(packageName, newInnerMap);
					}
				} else {
					log.info("No package declaration found in the file: " + javaFile.getAbsolutePath());
				}

			}

		}
	}
	
	/**
	 * This overload takes a ready-made file list. It passes an empty method name, so every method
	 * is kept.
	 */
	public void regexProcess(File javaFile, List<File> allJavaFiles ,Map<String, Map<String, JavaFileInfo>> results) throws IOException {
		if (!javaFile.getAbsolutePath().endsWith(".java")) {
			log.info("Not a Java File");
		} else {
			// Read the content of the file
			String fileContent = new String(Files.readAllBytes(javaFile.toPath()));

			String withoutComments = fileContent.replaceAll(COMMENT_OR_LITERAL, "$1");

			// Define the pattern to match the interface declaration
			Pattern interfacePattern = Pattern.compile("\\binterface\\s+\\w+");
			// Define the pattern to match the class declaration
			Pattern classPattern = Pattern.compile("\\bclass\\s+\\w+");
			// Define the pattern to match the package declaration
			Pattern packagePattern = Pattern.compile("package\\s+([a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*);");

			// Check if the file contains an interface declaration
			Matcher interfaceMatcher = interfacePattern.matcher(withoutComments);
			Matcher classMatcher = classPattern.matcher(withoutComments);
			if (interfaceMatcher.find() && !(classMatcher.find() && classMatcher.start() < interfaceMatcher.start())) {
				return;
			} else {
				
				JavaFileInfo javaFileInfo = parseJavaFileWithRegex(javaFile, allJavaFiles, "");
				// Extract the package name
				Matcher packageMatcher = packagePattern.matcher(withoutComments);
				String packageName = "";
				if (packageMatcher.find()) {
					packageName = packageMatcher.group(1);

					if (results.containsKey(packageName)) {
						// Retrieve the inner map associated with the package
						Map<String, JavaFileInfo> innerValues = results.get(packageName);

						// Add the javaFileInfo to the inner map
						innerValues.put(javaFile.getAbsolutePath(), javaFileInfo);
					} else {
						Map<String, JavaFileInfo> newInnerMap = new HashMap<>();
						newInnerMap.put(javaFile.getAbsolutePath(), javaFileInfo);
						results.put(packageName, newInnerMap);
					}
				} else {
					log.info("No package declaration found in the file: " + javaFile.getAbsolutePath());
				}

			}

		}
	}

	/**
	 * The file is read and stripped of comments again here, independent of any earlier read by the
	 * caller.
	 */
	public JavaFileInfo parseJavaFileWithRegex(File javaFile, List<File> allJavaFiles, String methodName)
			throws IOException {
		String fileContent = new String(Files.readAllBytes(javaFile.toPath()));
		// Remove single-line and multi-line comments
		String withoutComments = fileContent.replaceAll(COMMENT_OR_LITERAL, "$1");

		// Extract imports
		List<Map<String, Object>> imports = extractImportsWithRegex(withoutComments);

		// Extract class details using regex

		List<Entity> entities = extractClassDetailsWithRegex(withoutComments, methodName);

		// Build and return the JavaFileInfo object
		return ImmutableJavaFileInfo.builder()
				.imports(imports)
				.entities(entities)
				.build();
	}

	private List<Map<String, Object>> extractImportsWithRegex(String content) {
		List<Map<String, Object>> imports = new ArrayList<>();
		// The name must be followed directly by ";", so "import static a.b.C;" is not captured.
		Pattern importPattern = Pattern.compile("import\\s+([\\w\\.\\*]+);");
		Matcher matcher = importPattern.matcher(content);

		while (matcher.find()) {
			Map<String, Object> currentFileImportMap = new HashMap<String, Object>();
			currentFileImportMap.put("name", matcher.group(1));
			// dereferencedParts is always an empty list here.
			currentFileImportMap.put("dereferencedParts", Collections.emptyList());
			imports.add(currentFileImportMap);
		}

		return imports;
	}

	private List<Entity> extractClassDetailsWithRegex(String content, String methodname) {
		List<Entity> entities = new ArrayList<>();
		// Groups: 1 annotations, 4 access, 5 static, 6 final, 7 kind, 8 name, 9 extends, 10
		// implements. Type parameters and type arguments are allowed. Group 9 allows words and
		// spaces, so it can also take in "implements ...".
		Pattern pattern = Pattern.compile(
			"((@\\w+(\\(.*?\\))?\\s+)*)(public|private|protected)?\\s*(static\\s*)?(final\\s*)?(class|interface|enum)\\s+(\\w+)\\s*(?:<[^{]*?>)?\\s*(?:extends\\s+([\\w, <>?]+))?\\s*(?:implements\\s+([\\w, <>?]+))?\\s*\\{"
		);
		Matcher matcher = pattern.matcher(content);
	
		while (matcher.find()) {
			String annotations = matcher.group(1) != null ? matcher.group(1).trim() : null;
			// Annotations are split on whitespace, so "@Foo(a = 1)" becomes "Foo(a", "=", "1)".
			List<String> annotationList = (annotations != null && !annotations.isEmpty()) ?
				Arrays.stream(annotations.split("\\s+")).map(annotation -> {
					return annotation.startsWith("@") ? annotation.substring(1) : annotation;
				}).collect(Collectors.toList()) :
				new ArrayList<>();
	
			String accessSpecifier = (matcher.group(4) != null) ? matcher.group(4) : "default";
			String staticModifier = (matcher.group(5) != null) ? "static" : "";
			String finalModifier = (matcher.group(6) != null) ? "final" : "";
			// Empty parts are still joined with single spaces, and trim only clears the ends. For
			// example, public final gives "public  final" with two spaces, and no modifiers gives
			// "default".
			String fullModifier = String.join(" ", accessSpecifier, staticModifier, finalModifier).trim();
	
			String className = matcher.group(8);
	
			// Type arguments are dropped, so parents are listed by name alone
			String extendsClause = (matcher.group(9) != null) ? matcher.group(9).replaceAll("<.*?>+", "").trim() : null;
			String splitExtendClause = null;
			String implementsClause = (matcher.group(10) != null) ? matcher.group(10).replaceAll("<.*?>+", "").trim() : null;
			if(extendsClause != null){
				// The extends group may also swallow the implements clause
				String[] extendsParts = extendsClause.split("implements");
				splitExtendClause = extendsParts[0].trim();
				if (extendsParts.length > 1) {
					implementsClause = extendsParts[1].trim();
				}
			}
			List<String> extendedClasses = (splitExtendClause != null && !splitExtendClause.isEmpty()) ?
				Arrays.asList(splitExtendClause.split("\\s*,\\s*")) :
				Collections.emptyList();
	
			List<String> implementedInterfaces = (implementsClause != null && !implementsClause.isEmpty()) ?
				Arrays.asList(implementsClause.split("\\s*,\\s*")) :
				Collections.emptyList();
			// Records are taken from the whole file, so every entity gets all records in the file.
			List<Entity> records = extractRecordDetailsWithRegex(content);
			// Record lines are blanked before scanning so record members are not counted as this
			// class's methods or fields.
			StringBuilder ownContent = new StringBuilder(removeRecordsWithMultipleParentheses(content));
			// The region ends where this class's body closes, and the nested types in it are
			// blanked too, so members of other classes are not collected for this one.
			int end = bodyEnd(content, matcher.end());
			Matcher nested = pattern.matcher(content).region(matcher.end(), end);
			while (nested.find()) {
				int nestedEnd = bodyEnd(content, nested.end());
				ownContent.replace(nested.start(), nestedEnd, " ".repeat(nestedEnd - nested.start()));
				nested.region(nestedEnd, end);
			}
			String updatedContent = ownContent.toString();
			List<Method> methods = extractMethodsWithRegex(updatedContent, matcher.end(), methodname, end);
			List<Field> fields = extractFieldsWithRegex(updatedContent, matcher.end(), end);
			// Constructors are scanned in the original content up to the class's end, with record
			// lines still present.
			List<Constructor> constructors = extractConstructorsWithRegex(content.substring(0, end), className, matcher.end());
			if (methods != null && constructors != null) {
				// Create a set of constructor names for quick lookup
				Set<String> constructorNames = new HashSet<>();
				for (Constructor constructor : constructors) {
					if (constructor.name() != null && !constructor.name().isEmpty()) {
						constructorNames.add(constructor.name());
					}
				}
				
				// Filter out methods with names that match any constructor names
				methods.removeIf(method -> constructorNames.contains(method.name()));
			}
	
			Entity entity = ImmutableEntity.builder()
				.name(className)
				.accessSpecifier(fullModifier)
				.parentInterface(implementedInterfaces)
				.parentClass(extendedClasses)
				.annotations(annotationList)
				.fields(fields)
				.methods(methods)
				.constructors(constructors)
				.records(records)
				.build();
	
			entities.add(entity);
		}
	
		return entities;
	}

	private List<Method> extractMethodsWithRegex(String content, int startIndex, String methodname, int endIndex) {
		List<Method> methods = new ArrayList<>();
		// The body alternative allows at most ten levels of nested braces, counting the body's own
		// braces. Runs of other text are possessive, so a body that does not match fails without
		// backtracking into them. The argument list cannot contain ")".
		Pattern methodPattern = Pattern.compile(
			"((@\\w+(\\([^)]*\\))?\\s*)*)\\s*((public|private|protected)?\\s*(static\\s*)?(final\\s*)?)\\s*([\\w<>\\[\\]\\?]+)\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*(\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{[^{}]*\\})*\\})*\\})*\\})*\\})*\\})*\\})*\\})*\\})*\\})",
			Pattern.DOTALL
		);
	
		Matcher methodMatcher = methodPattern.matcher(content);
		// An endIndex of 0 means scan to the end. Otherwise it must lie between startIndex and
		// content.length(), or region throws IndexOutOfBoundsException.
		if (endIndex == 0) {
			methodMatcher.region(startIndex, content.length());
		} else {
			methodMatcher.region(startIndex, endIndex);
		}
	
		while (methodMatcher.find()) {
			String annotations = (methodMatcher.group(1) != null) ? methodMatcher.group(1).trim() : "";
			List<String> annotationList = annotations.isEmpty() ? new ArrayList<>() : 
				Arrays.asList(annotations.replaceAll("@", "").trim().split("\\s+"));
			
			String modifiers = (methodMatcher.group(4) != null) ? methodMatcher.group(4).trim() : "";
			String returnType = (methodMatcher.group(8) != null) ? methodMatcher.group(8).trim() : "";
			String extractedMethodName = (methodMatcher.group(9) != null) ? methodMatcher.group(9).trim() : "";
			String arguments = (methodMatcher.group(10) != null) ? methodMatcher.group(10).trim() : "";
			
			List<String> argumentList = arguments.isEmpty() ? new ArrayList<>() : 
				Arrays.asList(arguments.split("\\s*,\\s*"));
	
			String methodBody = (methodMatcher.group(11) != null) ? methodMatcher.group(11).trim() : "";
			
			// Parts are joined with spaces even when empty. For example, no annotations, "public",
			// "void", "run" and no arguments give " public void run()".
			String methodSignature = annotations + " " + modifiers + " " + returnType + " " + 
									 extractedMethodName + "(" + arguments + ")";
	
			Method method = ImmutableMethod.builder()
				.name(extractedMethodName)
				.returnType(returnType)
				.arguments(argumentList)
				.accessModifier(modifiers)
				.annotations(annotationList)
				.description(null)
				.methodDefinition(methodSignature + " " + methodBody)
				.build();
				
			// An empty name keeps every method. Otherwise only exact, case-sensitive matches are
			// kept, and all overloads with that name are included.
			if(methodname.isEmpty())
				methods.add(method);
			else {
				if(  extractedMethodName.equals(methodname))
					methods.add(method);
			}
	
		}
	
		return methods;
	}

	private List<Field> extractFieldsWithRegex(String content, int startIndex, int endIndex) {
		List<Field> fields = new ArrayList<>();

		// Pattern to match fields
		Pattern fieldPattern = Pattern.compile(
				"(public|private|protected)?\\s*(static\\s*)?(final\\s*)?(\\w+)\\s+(\\w+)(\\s*=\\s*([^;]*))?;");

		// Matcher to apply the pattern to the content
		Matcher fieldMatcher = fieldPattern.matcher(content);

		// Apply the matcher to the region specified by startIndex and endIndex
		if (endIndex == 0) {
			fieldMatcher.region(startIndex, content.length());
		} else {
			fieldMatcher.region(startIndex, endIndex);
		}

		while (fieldMatcher.find()) {
			// Extract access modifier
			String accessModifier = (fieldMatcher.group(1) != null) ? fieldMatcher.group(1).trim() : "default";
			// Extract static modifier
			String staticModifier = (fieldMatcher.group(2) != null) ? "static" : "";
			// Extract final modifier
			String finalModifier = (fieldMatcher.group(3) != null) ? "final" : "";
			// Combine modifiers
			String fullModifier = String.join(" ", accessModifier, staticModifier, finalModifier).trim();

			// Extract field type
			String fieldType = fieldMatcher.group(4).trim();
			// Extract field name
			String fieldName = fieldMatcher.group(5).trim();
			// Extract field value (if initialized)
			String fieldValue = (fieldMatcher.group(7) != null) ? fieldMatcher.group(7).trim() : null;

			Field field = ImmutableField.builder().name(fieldName).accessModifier(fullModifier).value(fieldValue)
					.description(null)
					.type(fieldType).build();

			fields.add(field);
		}

		return fields;
	}

	private List<Constructor> extractConstructorsWithRegex(String content, String className, int startIndex) {
		List<Constructor> constructors = new ArrayList<>();
		// Regex for matching constructors, capturing the annotations; runs of body text are possessive
		Pattern constructorPattern = Pattern.compile(
			"((@\\w+(\\(.*?\\))?\\s*)*)\\s*(public|private|protected)?\\s*(static\\s*)?\\s*" + className + "\\s*\\(([^)]*)\\)\\s*(\\{(?:[^{}]*+|\\{(?:[^{}]*+|\\{[^{}]*\\})*})*})",
			Pattern.DOTALL);
	
		Matcher constructorMatcher = constructorPattern.matcher(content);
		constructorMatcher.region(startIndex, content.length());
	
		while (constructorMatcher.find()) {
			String annotations = constructorMatcher.group(1) != null ? constructorMatcher.group(1).trim() : null;
			String accessModifier = constructorMatcher.group(4) != null ? constructorMatcher.group(4).trim() : "default";
			String arguments = constructorMatcher.group(6) != null ? constructorMatcher.group(6).trim() : null;
			// Group 0 is the whole match, so the stored definition includes annotations and the
			// header.
			String constructorBody = constructorMatcher.group(0) != null ? constructorMatcher.group(0).trim() : "";
	
			// Create the Constructor object
			Constructor constructor = ImmutableConstructor.builder()
				.name(className)
				.accessModifier(accessModifier)
				.annotations(Arrays.asList(annotations.replaceAll("@", "").trim().split("\\s+")))
				.arguments(Arrays.asList(arguments.split("\\s*,\\s*")))
				.methodDefinition(constructorBody)
				.build();
	
			constructors.add(constructor);
		}
	
		return constructors;
	}

	private List<String> extractSamePackageClassesWithRegex(String content, List<File> allJavaFiles) {
		List<String> samePackageClasses = new ArrayList<>();
		Pattern packagePattern = Pattern.compile("package\\s+([\\w\\.]+);");
		Matcher packageMatcher = packagePattern.matcher(content);

		if (packageMatcher.find()) {
			String packageName = packageMatcher.group(1);
			for (File file : allJavaFiles) {
				String fileName = file.getName();
				if (fileName.endsWith(".java")) {
					samePackageClasses.add(fileName.replace(".java", ""));
				}
			}
		}

		return samePackageClasses;
	}

	private List<Entity> extractRecordDetailsWithRegex(String content) {
		List<Entity> entities = new ArrayList<>();
		// Regex for record declarations with optional annotations and parameters
		Pattern pattern = Pattern.compile(
				"((@\\w+(\\(.*?\\))?\\s+)*)(public|private|protected)?\\s*record\\s+(\\w+)\\s*(\\((.*?)\\))?\\s*\\{");

		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {
			// Extract and process annotations
			String annotations = matcher.group(1) != null ? matcher.group(1).trim() : null;
			List<String> annotationList = (annotations != null && !annotations.isEmpty())
					? Arrays.stream(annotations.split("\\s+")).map(annotation -> {
						return annotation.startsWith("@") ? annotation.substring(1) : annotation;
					}).collect(Collectors.toList())
					: new ArrayList<>();

			// Extract access specifier
			String accessSpecifier = (matcher.group(4) != null) ? matcher.group(4) : "default";

			// Extract record name
			String recordName = matcher.group(5);

			String parameters = matcher.group(7);

			// getRecordAsString returns null when no line holds "record Name(...)" for this name.
			String recordContent = getRecordAsString(content, recordName);

			String recordHeader = recordContent.split("[{}]")[0];

			// Example: the record text "record P(int x) {\n int y;\n}\n" has 28 chars, 16 of them
			// before "{". So endIndex = end + 28 - 16 - 1 = end + 11, covering exactly the 11 chars
			// after the brace.
			int endIndex = matcher.end() + recordContent.length() - recordHeader.length() - 1;

			List<Field> fields = extractFieldsWithRegex(content, matcher.end(), endIndex);
			List<Method> methods = extractMethodsWithRegex(content, matcher.end(), "", endIndex);

			// Create Entity object
			Entity entity = ImmutableEntity.builder()
					.name(recordName)
					.accessSpecifier(accessSpecifier)
					.annotations(annotationList)
					.fields(fields)
					.methods(methods)
					.build();

			// Add entity to list
			entities.add(entity);
		}

		return entities;
	}

	/**
	 * Blanks each record from its header line through the line where the brace count, once a "{"
	 * has opened the body, returns to 0. The header must hold "record Name(...)" on one line. Line
	 * ends are kept, so offsets into content still hold.
	 */
	public static String removeRecordsWithMultipleParentheses(String content) {
		StringBuilder updatedContent = new StringBuilder();
		boolean inRecord = false;
		boolean opened = false;
		int braceLevel = 0;
		int parenLevel = 0;

		String[] lines = content.split("(?<=\\n)");

		for (String line : lines) {
			if (line.trim().matches(".*record\\s+\\w+\\s*(<.*>)?\\s*\\(.*\\).*")) {
				inRecord = true;
				opened = false;
				braceLevel = 0;
				parenLevel = 0; // Reset parenthesis level for the new record
			}
			if (inRecord) {
				// Each line changes braceLevel by at most one in each direction, however many
				// braces it contains.
				if (line.contains("{")) {
					braceLevel++;
					opened = true;
				}
				if (line.contains("}")) {
					braceLevel--;
				}

				parenLevel += countOccurrences(line, '(');
				parenLevel -= countOccurrences(line, ')');

				if (opened && braceLevel == 0) {
					inRecord = false;
				}
				updatedContent.append(line.replaceAll(".", " "));
			} else {
				updatedContent.append(line);
			}
		}

		return updatedContent.toString();
	}

	/**
	 * The index just past the "}" that closes the body whose "{" ends before start, or the length
	 * of content if that body never closes.
	 */
	private static int bodyEnd(String content, int start) {
		int braceLevel = 1;
		for (int i = start; i < content.length(); i++) {
			if (content.charAt(i) == '{') {
				braceLevel++;
			} else if (content.charAt(i) == '}' && --braceLevel == 0) {
				return i + 1;
			}
		}
		return content.length();
	}

	private static int countOccurrences(String line, char c) {
		int count = 0;
		for (char ch : line.toCharArray()) {
			if (ch == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns only the first matching record, header line included, or null if none matches.
	 * recordName is inserted into the regex as it is.
	 */
	public static String getRecordAsString(String content, String recordName) {
		StringBuilder recordContent = new StringBuilder();
		boolean inRecord = false;
		int braceLevel = 0;

		// Build a pattern to match the specific record declaration; its "{" may open on a later line
		String recordPattern = String.format(".*record\\s+%s\\s*\\(.*\\).*", recordName);

		// Lines keep their own line ends, so the record text is as long as it is in content
		String[] lines = content.split("(?<=\\n)");

		for (String line : lines) {
			if (line.trim().matches(recordPattern)) {
				inRecord = true;
			}
			if (inRecord) {
				if (line.contains("{")) {
					braceLevel++;
				}
				if (line.contains("}")) {
					braceLevel--;
				}

				recordContent.append(line);

				// The record ends once the braces opened on its header or a later line balance
				if (braceLevel == 0 && recordContent.indexOf("{") >= 0) {
					inRecord = false;
					break; // Exit as the specific record is found
				}
			}
		}

		return recordContent.length() > 0 ? recordContent.toString() : null;
	}

}
