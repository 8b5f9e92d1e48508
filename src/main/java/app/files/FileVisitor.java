/*
 * Generic callback interface whose three methods each take a path of type T, may throw IOException
 * and return a VisitResult.
 */
package app.files;

import java.io.IOException;

import org.lukhnos.portmobile.file.attribute.a_2;

public interface FileVisitor<T> {
	VisitResult visitFile(T path, a_2 details) throws IOException;

	VisitResult preVisitDirectory(T path, a_2 details) throws IOException;

	VisitResult postVisitDirectory(T path, IOException exception) throws IOException;
}
