/*
 * Downloads one byte range of a URL into the same local file, at the range's own offset. Multiple
 * instances can fill distinct parts of one file. After each chunk it saves the absolute offset
 * reached under "thread"+threadId, so progress can be resumed. setFlag(false) or interrupting the
 * thread ends the copy loop early.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * mulitiThread
 */
public class MultiThread extends Thread {

	// 声明开始位置,结束位置,以及文件路径
	private long start;
	private long end;

	/**
	 * Bytes written so far by this thread, counted from start.
	 */
	private long sum = 0;

	private int threadId;

	private String urlPath, filePath;

	private Context activity;

	/**
	 * Cleared by setFlag(false). The loop checks it before each read.
	 */
	private boolean flag = true;

	public MultiThread(Context activity, int threadId, long start, long end, String urlPath, String filePath) {
		this.start = start;
		this.end = end;
		this.urlPath = urlPath;
		this.filePath = filePath;
		this.threadId = threadId;
		this.activity = activity;
	}

	public long getSum() {
		return sum;
	}

	@Override
	public void run() {
		URL url = null;
		URLConnection con = null;
		InputStream is = null;
		RandomAccessFile fos = null;
		try {
			url = new URL(urlPath);
			con = url.openConnection();
			con.setAllowUserInteraction(true);

			// HTTP ranges are inclusive. start 0 and end 99 request 100 bytes.
			con.setRequestProperty("Range", "bytes=" + start + "-" + end);
			is = con.getInputStream();
			// 100K的数据缓冲
			byte[] bs = new byte[1024 * 100];
			// 读取到的数据长度
			int len;
			// 输出的文件流
			File sf = new File(filePath);
			fos = new RandomAccessFile(sf, "rw");
			// Writing at start keeps each thread inside its own region of the shared file.
			fos.seek(start);
			// The loop ends at end of stream, when flag is false, or when the thread is
			// interrupted.
			while (flag && ((len = is.read(bs)) != -1) && !isInterrupted()) {
				sum += len;
				fos.write(bs, 0, len);
                // Stores an absolute position. With start 1000 and 300 bytes written, "thread3"
                // (for threadId 3) holds 1300.
                SharedPreferenceUtil.savePreference(activity, "thread" + threadId, sum + start);
			}
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			Log.e("err", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("err", e.toString());
			e.printStackTrace();
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
