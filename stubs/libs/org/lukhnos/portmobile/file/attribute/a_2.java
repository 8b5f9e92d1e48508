// Stand-in for portmobile (a java.nio.file port for Android), under the name the shrunk build gives it:
// the attributes of a visited file, handed to app.files.FileVisitor. No caller reads any of them.
package org.lukhnos.portmobile.file.attribute;

public interface a_2 {
}
