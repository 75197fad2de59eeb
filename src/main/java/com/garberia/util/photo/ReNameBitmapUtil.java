/*
 * Renames a file inside one folder. It returns false for a null name or a missing source, and true
 * when both names match, without touching the disk; otherwise it returns whatever File.renameTo
 * returns.
 */
package com.garberia.util.photo;

import java.io.File;

public class ReNameBitmapUtil {

	/**
	 * 把dir中的oldName改名为newName（名字相同时不做什么）
	 * @return 改名成功或无需改名时为true
	 */
	public static boolean reNameFile(File dir, String oldName, String newName) {
		if (oldName == null || newName == null) {
			return false;
		}
		if (oldName.equals(newName)) {
			return true;
		}
		File oldFile = new File(dir, oldName);
		if (!oldFile.exists()) {
			return false;
		}
		return oldFile.renameTo(new File(dir, newName));
	}
}
