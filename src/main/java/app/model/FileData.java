/*
 * Read access to a file's content type, name and raw bytes.
 */
package app.model;

import app.ContentType;

public interface FileData {
	ContentType getContentType();
	String getFilename();
	byte[] getBytes();
}
