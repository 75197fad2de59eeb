/*
 * Reads a stream to its end into a byte array in 4 KB chunks and closes the stream even when a
 * read throws; a stream with no data yields an empty array.
 */
package com.garberia.util.webserviceutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/**
	 * 读出流中的全部数据，读完关闭流
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
