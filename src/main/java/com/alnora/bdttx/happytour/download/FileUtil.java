/*
 * Static file helpers over java.io and java.nio. readTxt throws its read errors, while
 * readFileContext turns them into "".
 */
package com.alnora.bdttx.happytour.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small static helpers for files and folders. */
public class FileUtil {

	public static boolean fileExist(String path) {
		// A null path counts as missing rather than throwing.
		return path != null && new File(path).exists();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	public static void createFile(String path, String content, String encoding) throws IOException {
		File file = new File(path);
		// Parent folders are made first so the write does not fail on a new path; an existing file
		// is overwritten.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), encoding)) {
			w.write(content);
		}
	}

	public static String readTxt(String path, String encoding, int lines) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), encoding))) {
			String line;
			for (int n = 0; (lines <= 0 || n < lines) && (line = r.readLine()) != null; n++) {
				if (n > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	public static String readFileContext(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public static void createFolders(String path) {
		new File(path).mkdirs();
	}
}
