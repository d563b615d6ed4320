package com.zalvador.trial.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** File helpers used by the database export and import. */
public class FileUtils {

	/**
	 * Copies every byte of the input stream to the output stream. Both streams are closed when
	 * the copy ends, because the callers keep no use for them after it.
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int bytesRead;
			// read returns -1 only at end of stream, and a short final chunk writes just its
			// bytesRead bytes.
			while ((bytesRead = fromFile.read(buffer)) != -1) {
				toFile.write(buffer, 0, bytesRead);
			}
			toFile.flush();
		} finally {
			try {
				fromFile.close();
			} finally {
				toFile.close();
			}
		}
	}
}
