package com.java.ast.parser;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.CompilationUnit;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Parses one Java file at the Java 17 language level, so records are accepted. A file that does
 * not parse throws ParseProblemException, which callers take as the cue for the regex reader.
 */
public class AstJavaParser {

    private AstJavaParser() {
    }

    public static CompilationUnit parse(File javaFile) throws FileNotFoundException {
        ParserConfiguration configuration = new ParserConfiguration()
                .setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
        ParseResult<CompilationUnit> result = new com.github.javaparser.JavaParser(configuration).parse(javaFile);
        return result.getResult()
                .filter(compilationUnit -> result.isSuccessful())
                .orElseThrow(() -> new ParseProblemException(result.getProblems()));
    }
}
