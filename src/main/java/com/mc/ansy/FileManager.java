package com.mc.ansy;

public class FileManager {

	/**
	 * Both branches return the same path, so the result never depends on hasSDCard here.
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "lovebuy/pp/";
		} else {
			return CommonUtil.getRootFilePath() + "lovebuy/pp/";
		}

	}

}
