/*
 * Lets the user browse external storage and returns the chosen path as the "path" extra with
 * RESULT_OK. showDir fills the list with the sorted entries of a folder and records that folder as
 * mCurrentDir. Tapping a list entry either opens a folder or picks an .xls file, the button picks
 * the current folder, and Back climbs one level at a time until the starting root is reached.
 */
package com.zensaro.weishimei.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zensaro.weishimei.R;

import java.io.File;
import java.util.Arrays;

/**
 * 文件浏览：按钮选择当前文件夹（图片路径），点击.xls文件选择该文件（excel路径），以"path"返回。
 * 点击文件夹进入，返回键回到上一级。
 */
public class ExplorerActivity extends Activity {

	private ListView mListView;
	private Button mButton;
	private File mRootDir;
	private File mCurrentDir;
	private File[] mFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explorer);
		mListView = (ListView) findViewById(R.id.listView);
		mButton = (Button) findViewById(R.id.button);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnPath(mCurrentDir);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mFiles is in the same order as the adapter's names, so the list position indexes
				// it directly. Files that are neither folders nor .xls files are ignored.
				File file = mFiles[position];
				if (file.isDirectory()) {
					showDir(file);
				} else if (file.getName().toLowerCase().endsWith(".xls")) {
					returnPath(file);
				}
			}
		});
		mRootDir = Environment.getExternalStorageDirectory();
		showDir(mRootDir);
	}

	private void showDir(File dir) {
		mCurrentDir = dir;
		mFiles = dir.listFiles();
		if (mFiles == null) {
			// listFiles returns null for a folder it cannot read; an empty array then shows an
			// empty list.
			mFiles = new File[0];
		}
		// File ordering compares path names, so entries appear in path-name order, with folders
		// and files mixed together.
		Arrays.sort(mFiles);
		String[] names = new String[mFiles.length];
		for (int i = 0; i < mFiles.length; i++) {
			names[i] = mFiles[i].getName() + (mFiles[i].isDirectory() ? "/" : "");
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		mButton.setText("选择当前文件夹：" + dir.getAbsolutePath());
	}

	private void returnPath(File file) {
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 未到根目录时返回上一级
		if (!mCurrentDir.equals(mRootDir) && mCurrentDir.getParentFile() != null) {
			showDir(mCurrentDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
