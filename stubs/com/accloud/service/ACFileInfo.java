package com.accloud.service;

import java.io.File;

/**
 * 云端 SDK 的 ACFileInfo 替代品（进程内）：目录名、文件名和要上传的本地文件。
 */
public class ACFileInfo {

	private final String mBucket;
	private final String mFilename;
	private File mFile;

	public ACFileInfo(String bucket, String filename) {
		mBucket = bucket;
		mFilename = filename;
	}

	public void setFile(File file) {
		mFile = file;
	}

	public void setFile(String path) {
		mFile = new File(path);
	}

	public String getBucket() {
		return mBucket;
	}

	public String getFilename() {
		return mFilename;
	}

	public File getFile() {
		return mFile;
	}
}
