/*
 * Command-line entry point that turns three or four string arguments into file paths and hands
 * them to JavaParserProcessor.process.
 */
package com.java.ast;

import com.java.ast.processor.JavaParserProcessor;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App {

    private static final Logger log = LoggerFactory.getLogger(App.class);

    public static void main(String[] args) throws IOException {

        // verify arguments
        if (args.length != 4 && args.length != 3) {
            // Any argument count other than three or four is only logged; main then returns
            // normally without processing or throwing.
            log.error("Please provide the path to the source code repository dir. and the output file");
            return;
        }

        // process java-ast
        if (args.length == 4) {
            // Four arguments are read as source path, method name, repository base directory and
            // output path, in that order.
            String repoOrJavaFilePath = args[0];
            String methodName = args[1];
            String repoBasePath = args[2];
            String outputPath = args[3];

            File repoDirOrJavaFilePath = new File(repoOrJavaFilePath);
            File repoBaseDir = new File(repoBasePath);
            JavaParserProcessor.process(repoDirOrJavaFilePath, methodName, repoBaseDir, outputPath);
        } else {
            String repoOrJavaFilePath = args[0];
            String repoBasePath = args[1];
            String outputPath = args[2];

            File repoDirOrJavaFilePath = new File(repoOrJavaFilePath);
            File repoBaseDir = new File(repoBasePath);
            // The three-argument form has no method name, so the empty string is passed in its
            // place.
            JavaParserProcessor.process(repoDirOrJavaFilePath, "", repoBaseDir, outputPath);
        }

    }

}
