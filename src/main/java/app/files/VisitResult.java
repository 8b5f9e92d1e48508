/*
 * Has a single constant, CONTINUE, the only non-null value a FileVisitor method can return.
 */
package app.files;

public enum VisitResult {
	CONTINUE;
}
