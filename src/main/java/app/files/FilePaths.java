/*
 * Public factory for FilePath, whose constructors are visible only inside this package.
 */
package app.files;

public final class FilePaths {

	public static FilePath create(String path) {
		return new FilePath(path);
	}
}
