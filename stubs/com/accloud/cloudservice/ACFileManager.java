package com.accloud.cloudservice;

import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACFileMgr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 云端 SDK 文件管理的替代品（进程内）：上传即复制到应用 files 目录，下载地址是它的 file:// URL。
 */
public class ACFileManager implements ACFileMgr {

	private static File target(ACFileInfo info) {
		return new File(new File(AC.sContext.getFilesDir(), info.getBucket()), info.getFilename());
	}

	@Override
	public void uploadFile(final ACFileInfo info, final ProgressCallback progress, VoidCallback callback) {
		AC.post(new AC.Call<Void>() {
			@Override
			public Void run() throws ACException {
				File to = target(info);
				to.getParentFile().mkdirs();
				try {
					Files.copy(info.getFile().toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException | RuntimeException e) {
					throw new ACException("上传失败：" + e);
				}
				progress.progress(100);
				return null;
			}
		}, callback);
	}

	@Override
	public void getDownloadUrl(final ACFileInfo info, long expireTime, PayloadCallback<String> callback) {
		AC.post(new AC.Call<String>() {
			@Override
			public String run() throws ACException {
				File file = target(info);
				if (!file.exists()) {
					throw new ACException("文件不存在：" + info.getFilename());
				}
				return "file://" + file.getAbsolutePath();
			}
		}, callback);
	}
}
