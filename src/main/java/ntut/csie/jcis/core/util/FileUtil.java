/*
 * Static helpers that create, copy, delete and rename folders on the local disk; copy and delete
 * recurse into subfolders by calling themselves.
 */
package ntut.csie.jcis.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/** 建立資料夾 (含上層資料夾) */
	public static void createFolder(String aPath) {
		new File(aPath).mkdirs();
	}

	/** 將 src 的內容遞迴複製到 dest，dest 不存在時會建立 */
	public static void copyFolder(String aSrc, String aDest) {
		File[] children = new File(aSrc).listFiles();
		// A missing or non-folder source makes listFiles return null, so nothing is copied and
		// aDest is not created.
		if (children == null) {
			return;
		}
		createFolder(aDest);
		for (File child : children) {
			File target = new File(aDest, child.getName());
			if (child.isDirectory()) {
				copyFolder(child.getPath(), target.getPath());
			} else {
				try {
					Files.copy(child.toPath(), target.toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					// Copy failures become unchecked, and files already copied stay in place.
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** 刪除檔案或整個資料夾，路徑不存在時不做事 */
	public static void delete(String aPath) {
		File file = new File(aPath);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		// Children go first since File.delete fails on non-empty folders; its result is ignored.
		file.delete();
	}

	public static void renameFolder(String aSrc, String aDest)
			throws FileUtilException {
		if (!new File(aSrc).renameTo(new File(aDest))) {
			throw new FileUtilException("Can't rename '" + aSrc + "' to '"
					+ aDest + "'");
		}
	}
}
