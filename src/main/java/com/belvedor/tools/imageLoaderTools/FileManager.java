/*
 * Appends a fixed folder to CommonUtil's root path, adding a trailing slash only when hasSDCard
 * returns true.
 */
package com.belvedor.tools.imageLoaderTools;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.caiqr/files/";
		} else
			return CommonUtil.getRootFilePath() + "com.caiqr/files";
	}
}
