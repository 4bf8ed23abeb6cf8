/*
 * Wraps one parsed compilation unit and turns it into Entity and DeferEntity model lists for its
 * classes, interfaces and records. The instance also keeps every Java file of the project, so
 * imports and same-package references can be matched to files; each matched file is parsed into
 * its own JavaParser. getImportAndDeferenceMethodField first collects the calls made from this
 * file, grouped by target entity name. It then summarises each import that matches exactly one
 * project file, keeping only the called methods. getSamePackageEntity combines full class lists
 * with those import summaries for each used same-package file.
 */
package com.java.ast.parser;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.java.ast.model.Constructor;
import com.java.ast.model.DeferEntity;
import com.java.ast.model.Entity;
import com.java.ast.model.Field;
import com.java.ast.model.ImmutableDeferEntity;
import com.java.ast.model.ImmutableEntity;
import com.java.ast.model.Method;
import com.java.ast.utils.ExtractChildClass;
import com.java.ast.utils.ExtractParentClass;
import com.java.ast.utils.ExtractSamePkgClass;
import com.java.ast.utils.ParserHelper;
import com.java.ast.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaParser {

    private static final Logger log = LoggerFactory.getLogger(JavaParser.class);

    private final CompilationUnit compilationUnit;
    private final ParserHelper parserHelper;
    private final ExtractSamePkgClass extractSamePkgClass;
    /**
     * Import names are matched against the ends of these paths, and the same list is handed to
     * every nested JavaParser created from here.
     */
    private final List<File> allJavaFiles;

    public JavaParser(CompilationUnit compilationUnit, List<File> allJavaFiles) {
        this.compilationUnit = compilationUnit;
        // Built from the same compilation unit and used only by getMethodCalls.
        this.parserHelper = ParserHelper.create(compilationUnit);
        this.extractSamePkgClass = ExtractSamePkgClass.create(compilationUnit);
        this.allJavaFiles = allJavaFiles;
    }

    /**
     * Any FileNotFoundException from parsing reaches the caller unchanged.
     */
    public static JavaParser create(File javaFile, List<File> allFiles) throws FileNotFoundException {
        CompilationUnit cu = AstJavaParser.parse(javaFile);
        return new JavaParser(cu, allFiles);
    }

    /**
     * Only the first top-level type is checked, so a file whose first type is a class gives false
     * even if a later type is an interface. Enums, records and annotation types are not
     * ClassOrInterfaceDeclaration and also give false.
     */
    public boolean isInterface() {
        if (compilationUnit == null || compilationUnit.getTypes().isEmpty())
            return false;
        TypeDeclaration<?> type = compilationUnit.getTypes().get(0);
        if (type instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration classOrInterface = (ClassOrInterfaceDeclaration) type;
            return classOrInterface.isInterface();
        }
        return false;
    }

    public String getPackageName(String javaFileName) {
        try {
            // Optional.get throws NoSuchElementException for a file with no package line; the file
            // name is logged and the exception rethrown, so default-package files fail here.
            return compilationUnit.getPackageDeclaration().get().getNameAsString();

        } catch (Exception e) {
            log.info("Package declaration is missing in the Java file: {} ", javaFileName);
            throw e;
        }
    }

    public List<String> getImports() {
        // Gives fully qualified names such as "java.util.List"; the static keyword and the
        // asterisk of an on-demand import are not part of the name.
        return compilationUnit.getImports().stream().map(i -> i.getNameAsString()).collect(Collectors.toList());
    }

    /**
     * findAll visits class and interface declarations at any depth, so nested ones are built as
     * separate entities first. An empty methodName keeps all methods; otherwise only methods with
     * exactly that name are kept, including every overload. Constructors and fields are always
     * kept in full.
     */
    public List<Entity> getFieldAndMethods(String methodName) {
        List<Entity> fieldsAndMethods = new ArrayList<>();
        List<Entity> childEntitylist = new ArrayList<>();
        compilationUnit.findAll(ClassOrInterfaceDeclaration.class).forEach(entity -> {
            ImmutableEntity.Builder entityBuilder = ImmutableEntity.builder();
            EntityParser entityParser = EntityParser.create(entity);
            List<Constructor> entityConstructor = new ArrayList<>();
            List<Method> entityMethods = new ArrayList<>();
            List<Field> entityFields = new ArrayList<>();
            entity.getConstructors().forEach(constructorDeclaration -> {
                Constructor constructorInfo = entityParser.getConstructor(constructorDeclaration);
                entityConstructor.add(constructorInfo);
            });
            if (methodName.isEmpty()) {
                entity.getMethods().forEach(methodDeclaration -> {
                    Method methodInfo = entityParser.getMethods(methodDeclaration);
                    entityMethods.add(methodInfo);
                });

            } else {
                entity.getMethods().forEach(methodDeclaration -> {
                    Method methodInfo = entityParser.getMethods(methodDeclaration);
                    if (methodInfo.name().equals(methodName)) {
                        entityMethods.add(methodInfo);
                    }

                });
            }

            entity.getFields().forEach(fieldDeclaration -> {
                Field fieldInfo = entityParser.getFields(fieldDeclaration);
                entityFields.add(fieldInfo);
            });
            List<String> parentClass = ExtractParentClass.getExtendEntity(entity);
            List<String> parentinterface = ExtractParentClass.getImplementEntity(entity);
            // Nested types are gathered across all iterations so they can be removed from the
            // top-level list after the loop; they stay in their parent's nestedClass.
            List<Entity> childEntity = ExtractChildClass.getChildEntity(entity);
            if (childEntity != null) {
                childEntitylist.addAll(childEntity);
            }
            // The records value comes from getRecordsInClass, which searches the whole compilation
            // unit, so every Entity built here receives the same record list.
            Entity entityInfo = entityBuilder.name(entityParser.getEntityName())
                    .accessSpecifier(entityParser.getEntityAccessSpecifier())
                    .parentClass(parentClass)
                    .parentInterface(parentinterface)
                    .nestedClass(childEntity)
                    .constructors(entityConstructor)
                    .fields(entityFields)
                    .methods(entityMethods)
                    .description(entityParser.getDescription())
                    .annotations(entityParser.getUsedAnnotations())
                    .records(getRecordsInClass())
                    .build();

            fieldsAndMethods.add(entityInfo);
        });
        if (childEntitylist != null) {
            // Removal matches on simple name only, so a top-level type is also dropped when some
            // nested type shares its name; for example, a top-level Node goes if Outer declares a
            // nested Node.
            fieldsAndMethods.removeIf(
                    entity -> childEntitylist.stream().anyMatch(child -> child.name().equals(entity.name())));
        }
        return fieldsAndMethods;
    }

    /**
     * Used for a file reached through an import. Constructors and fields are kept in full, but a
     * method is kept only if its name is listed under this entity's name in currentFileEntitys.
     * For example, {"Repo": ["save"]} applied to class Repo with save and find keeps only save,
     * and both save overloads if there are two. importList is attached unchanged to every entity,
     * and records are not filled.
     */
    public List<DeferEntity> getFieldAndMethods(Map<String, List<String>> currentFileEntitys,
            List<Map<String, Object>> importList) {
        List<DeferEntity> fieldsAndMethods = new ArrayList<>();
        List<Entity> childEntitylist = new ArrayList<>();
        compilationUnit.findAll(ClassOrInterfaceDeclaration.class).forEach(entity -> {
            ImmutableDeferEntity.Builder deferEntityBuilder = ImmutableDeferEntity.builder();
            EntityParser deferEntityParser = EntityParser.create(entity);
            List<Constructor> entityConstructor = new ArrayList<>();
            List<Method> entityMethods = new ArrayList<>();
            List<Field> entityFields = new ArrayList<>();
            entity.getConstructors().forEach(constructorDeclaration -> {
                Constructor constructorInfo = deferEntityParser.getConstructor(constructorDeclaration);
                entityConstructor.add(constructorInfo);
            });
            entity.getMethods().forEach(methodDeclaration -> {
                Method methodInfo = deferEntityParser.getMethods(methodDeclaration);
                entityMethods.add(methodInfo);
            });
            entity.getFields().forEach(fieldDeclaration -> {
                Field fieldInfo = deferEntityParser.getFields(fieldDeclaration);
                entityFields.add(fieldInfo);
            });
            List<Method> usedMethods = new ArrayList<>();
            String entityName = deferEntityParser.getEntityName();

            // With an empty map, or no key for this entity, usedMethods stays empty and the
            // DeferEntity lists no methods.
            if (!currentFileEntitys.isEmpty()) {
                entityMethods.forEach(method -> {

                    if (currentFileEntitys.containsKey(entityName)
                            && currentFileEntitys.get(entityName).contains(method.name())) {
                        usedMethods.add(method);
                    }
                });
            }

            List<String> parentClass = ExtractParentClass.getExtendEntity(entity);
            List<String> parentinterface = ExtractParentClass.getImplementEntity(entity);
            List<Entity> childEntity = ExtractChildClass.getChildEntity(entity);
            if (childEntity != null) {
                childEntitylist.addAll(childEntity);
            }
            DeferEntity deferEntity = deferEntityBuilder.name(deferEntityParser.getEntityName())
                    .accessSpecifier(deferEntityParser.getEntityAccessSpecifier())
                    .imports(importList)
                    .parentClass(parentClass)
                    .parentInterface(parentinterface)
                    .nestedClass(childEntity)
                    .constructors(entityConstructor)
                    .fields(entityFields)
                    .methods(usedMethods)
                    .description(deferEntityParser.getDescription())
                    .annotations(deferEntityParser.getUsedAnnotations())
                    .build();

            fieldsAndMethods.add(deferEntity);
        });
        if (childEntitylist != null) {
            fieldsAndMethods.removeIf(
                    entity -> childEntitylist.stream().anyMatch(child -> child.name().equals(entity.name())));
        }
        return fieldsAndMethods;
    }

    /**
     * Builds one map per import of this file, with "name", "dereferencedParts" and, when Utils
     * resolves one, "filePath". The calls are collected once before the loop, so every imported
     * file is filtered against the same call map.
     */
    public List<Map<String, Object>> getImportAndDeferenceMethodField() {
        Map<String, List<String>> currentFileEntitys = getMethodCalls();
        List<Map<String, Object>> importUsedMethods = new ArrayList<>();
        List<String> currentFileImports = getImports();
        currentFileImports.forEach(LibImport -> {
            List<String> javaFilePaths = this.allJavaFiles.stream()
                    .map(File::getPath)
                    .filter(c -> {
                        // The dotted name becomes a relative path; for example, "com.a.Repo"
                        // becomes com/a/Repo.java with the platform separator. A suffix match then
                        // lets project files sit under any source root.
                        File tmp = new File(LibImport.replace(".", File.separator) + ".java");
                        return c.endsWith(tmp.getPath());
                    })
                    .collect(Collectors.toList());
            Optional<String> javaFilePath = javaFilePaths.stream().findFirst();
            // More than one matching file counts as ambiguous and is treated like no match, so the
            // import is recorded by name with no parts. Imports from libraries and on-demand
            // imports match no project file and take the same path.
            if (javaFilePaths.size() > 1) {
                javaFilePath = Optional.empty();
            }
            Map<String, Object> currentFileImportMap = new HashMap<>();
            if (javaFilePath.isPresent()) {
                try {
                    // Resolution goes only one level deep: the imported file's own imports are
                    // listed by name with empty parts and are not parsed further.
                    JavaParser javaParser = JavaParser.create(new File(javaFilePath.get()), allJavaFiles);
                    List<Map<String, Object>> importList = new ArrayList<>();
                    javaParser.getImports().forEach(importedFileImport -> {
                        Map<String, Object> importedFileImportMap = new HashMap<>();
                        importedFileImportMap.put("name", importedFileImport); // string
                        importedFileImportMap.put("dereferencedParts", Collections.emptyList());
                        importList.add(importedFileImportMap);
                    });
                    currentFileImportMap.put("name", LibImport); // string
                    currentFileImportMap.put("dereferencedParts",
                            javaParser.getFieldAndMethods(currentFileEntitys, importList));
                    Optional<String> filePath = Utils.getPackageFilePath(allJavaFiles, LibImport);
                    filePath.ifPresent(x -> currentFileImportMap.put("filePath", x));
                    importUsedMethods.add(currentFileImportMap);
                } catch (FileNotFoundException e) {
                    // A file that disappears between listing and parsing aborts the whole scan as
                    // an unchecked exception.
                    throw new RuntimeException(e);
                }
            } else {
                currentFileImportMap.put("name", LibImport);
                currentFileImportMap.put("dereferencedParts", Collections.emptyList());
                importUsedMethods.add(currentFileImportMap);
            }
        });
        return importUsedMethods;
    }

    /**
     * The variable map is filled in two steps, import names and then field declarations, before
     * the call lookup reads it. The returned map is keyed by entity name and lists the method
     * names called on it, the shape the DeferEntity overload of getFieldAndMethods expects.
     */
    public Map<String, List<String>> getMethodCalls() {
        Map<String, String> allVariables = new HashMap<>();
        ParserHelper.getAllClassOrInterfaceImportName(getImports(), allJavaFiles, allVariables);

        // Get fields declaration
        parserHelper.getFieldDeclaration(allVariables);

        // Get method calls
        return parserHelper.getMethodCalls(allVariables);
    }

    /**
     * Each same-package file reported as used is parsed in full. Its entry holds the File object
     * itself under "filePath", all classes with every method, and its own import summary. Because
     * of that summary, each such file also parses its resolvable imports.
     */
    public List<Map<String, Object>> getSamePackageEntity(File javaFile) {
        List<Map<String, Object>> samePackageClasses = new ArrayList<>();
        List<File> usedSamePkgFiles = extractSamePkgClass.getUsedSamePkgClasses(javaFile);
        usedSamePkgFiles.forEach(samePackageFile -> {
            try {
                JavaParser javaParser = JavaParser.create(samePackageFile, allJavaFiles);
                Map<String, Object> fileInfo = new HashMap<>();
                fileInfo.put("filePath", samePackageFile);
                fileInfo.put("classes", javaParser.getFieldAndMethods(""));
                fileInfo.put("imports", javaParser.getImportAndDeferenceMethodField());
                samePackageClasses.add(fileInfo);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return samePackageClasses;
    }

    /**
     * Every RecordDeclaration in the unit is included, top-level or nested, and each record
     * component becomes a Field. findAll on the record also picks up methods of types nested
     * inside it. Constructors, parent types and nested classes are not set on these entities.
     */
    public List<Entity> getRecordsInClass() {
        List<Entity> recordEntities = new ArrayList<>();
        compilationUnit.findAll(RecordDeclaration.class).forEach(record -> {
            ImmutableEntity.Builder entityBuilder = ImmutableEntity.builder();
            RecordParser entityParser = RecordParser.create(record);
            List<Field> recordFields = record.getParameters()
                    .stream()
                    .map(entityParser::getRecordFields)
                    .collect(Collectors.toList());
            List<Method> recordMethods = record.findAll(MethodDeclaration.class)
                    .stream()
                    .map(entityParser::getRecordMethods)
                    .collect(Collectors.toList());
            List<String> recordAnnotations = entityParser.getUsedAnnotations();
            Entity recordEntity = entityBuilder.name(entityParser.getRecordName())
                    .accessSpecifier(entityParser.getAccessSpecifier())
                    .fields(recordFields)
                    .methods(recordMethods)
                    .description(entityParser.getDescription())
                    .annotations(recordAnnotations)
                    .build();
            recordEntities.add(recordEntity);
        });
        return recordEntities;
    }

    public List<Entity> getRecordsOutsideClass() {
        List<Entity> recordEntities = new ArrayList<>();
        List<RecordDeclaration> records = compilationUnit.findAll(RecordDeclaration.class);
        for (RecordDeclaration record : records) {
            // A record is skipped when it has no parent or sits directly in a class or interface.
            // One whose parent is the compilation unit, an enum or another record is kept.
            if (!record.getParentNode().isPresent()
                    || record.getParentNode().get() instanceof ClassOrInterfaceDeclaration) {
                continue;
            }
            ImmutableEntity.Builder entityBuilder = ImmutableEntity.builder();
            RecordParser entityParser = RecordParser.create(record);
            List<Field> recordFields = record.getParameters().stream()
                    .map(entityParser::getRecordFields)
                    .collect(Collectors.toList());
            List<Method> recordMethods = record.findAll(MethodDeclaration.class).stream()
                    .map(entityParser::getRecordMethods)
                    .collect(Collectors.toList());
            List<String> recordAnnotations = entityParser.getUsedAnnotations();
            Entity recordEntity = entityBuilder.name(entityParser.getRecordName())
                    .accessSpecifier(entityParser.getAccessSpecifier())
                    .fields(recordFields)
                    .methods(recordMethods)
                    .description(entityParser.getDescription())
                    .annotations(recordAnnotations)
                    .build();
            recordEntities.add(recordEntity);
        }
        return recordEntities;
    }

}
