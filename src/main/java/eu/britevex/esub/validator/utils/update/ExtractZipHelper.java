package eu.britevex.esub.validator.utils.update;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This helper class receives a path of a ZIP archive and extracts all files
 * into the output path. Existing files whose size matches the entry are not
 * overwritten. If the output directory does not exist, it will
 * be automatically created including parent directories.
 * 
 *
 */
public class ExtractZipHelper {

	private final static Logger log = LogManager.getLogger();

	/**
	 * Returns true if any directory was created or any file was written, and false when everything
	 * on disk already matched. An I/O error stops the loop and leaves earlier entries extracted.
	 */
	public static boolean extractFiles(Path inputZip, Path output) throws IOException {

		boolean hasExtractedFiles = false;
		
		try (ZipFile zipFile = new ZipFile(inputZip.toString())) {
			Enumeration<?> enu = zipFile.entries();
			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enu.nextElement();

				String name = zipEntry.getName();
				long size = zipEntry.getSize();
				long compressedSize = zipEntry.getCompressedSize();
				// getSize is -1 when the size is unknown. That never equals a file size, so such
				// entries are always rewritten.
				long uncompressedSize = zipEntry.getSize();

				log.debug(String.format("name: %-20s | size: %6d | compressed size: %6d", name, size, compressedSize));

				// normalize removes ".." segments so that the check below compares the real target
				// path.
				Path entryOutputPath = output.resolve(name).normalize();

				// Skip entries that would be written outside the output directory
				if (!entryOutputPath.startsWith(output.normalize())) {
					log.warn("Skipping ZIP entry outside the output directory: {}", name);
					continue;
				}
				
				// Create directory if entry is a folder
				if (name.endsWith("/")) {
					if (!Files.isDirectory(entryOutputPath)) {
						hasExtractedFiles = true;
						Files.createDirectories(entryOutputPath);
					}
					continue;
				}

				// Otherwise, create directory if the folder within the entry
				// name does not exist
				Path entryOutputParentPath = entryOutputPath.getParent();
				if (!Files.isDirectory(entryOutputParentPath)) {
					hasExtractedFiles = true;
					Files.createDirectories(entryOutputParentPath);
				}
				
				// Don't overwrite existing files if the size matches
				if (! (Files.exists(entryOutputPath) && Files.size(entryOutputPath) == uncompressedSize ) ) {

					// Then write contents of the entry to a file (relative to
					// output)
					try (InputStream is = zipFile.getInputStream(zipEntry);
							FileOutputStream fos = new FileOutputStream(entryOutputPath.toFile())) {
						byte[] bytes = new byte[1024];
						int length;
						while ((length = is.read(bytes)) >= 0) {
							fos.write(bytes, 0, length);
						}
					}
					hasExtractedFiles = true;
				}
			}
			log.debug("Finished extracting {}", zipFile.getName());
		}
		return hasExtractedFiles;
	}

}
