/*
 * Builds the app's save directory path by appending StaticMember.PPSAVEPATH to
 * CommonStaticUtil.getRootFilePath(), which already chooses between external storage and the app's
 * data directory.
 */
package com.mc.ansy;

import com.mc.util.CommonStaticUtil;
import com.mc.util.StaticMember;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonStaticUtil.hasSDCard()) {
			return CommonStaticUtil.getRootFilePath() + StaticMember.PPSAVEPATH;
		} else {
			return CommonStaticUtil.getRootFilePath() + StaticMember.PPSAVEPATH;
		}

	}

}
