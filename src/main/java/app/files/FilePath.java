/*
 * Wraps a java.io.File and derives new FilePath objects from it instead of changing this one. Its
 * constructors are package-private, so code outside the package builds paths through FilePaths.
 */
package app.files;

import java.io.File;

public final class FilePath {

	File file;

	public FilePath getFileName() {
		return new FilePath(file.getName());
	}

	// an absolute argument replaces this path, a relative one is resolved against it
	public FilePath resolve(String fileName) {
		// An empty name hands back this same instance rather than a new one.
		if (fileName.isEmpty()) return this;
		File name = new File(fileName);
		if (name.isAbsolute()) return new FilePath(name);
		return new FilePath(new File(file, fileName));

	}

	public FilePath toAbsolute() {
		return new FilePath(file.getAbsoluteFile());
	}

	@Override
	public String toString() {
		return this.file.toString();
	}

	FilePath(File file) {
		this.file = file;
	}

	FilePath(String filePath) {
		this.file = new File(filePath);
	}

	public File asFile() {
		return file;
	}
}
