/*
 * Wraps a File as a Glide resource by handing it to ValueResource.
 */
package app.fileloader;

import java.io.File;

import resource.ValueResource;

public final class FileDataFetcher extends ValueResource<File> {
    public FileDataFetcher(File file) {
        super(file);
    }
}
