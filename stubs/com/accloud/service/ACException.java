package com.accloud.service;

/**
 * 云端 SDK 的 ACException 替代品（进程内）。
 */
public class ACException extends Exception {

	public ACException(String message) {
		super(message);
	}
}
