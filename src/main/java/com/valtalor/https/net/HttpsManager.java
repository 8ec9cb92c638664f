package com.valtalor.https.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a ready-made form body over HTTPS with the platform's certificate and host-name checks,
 * and returns the reply body ("" when there is none).
 */
public class HttpsManager {

	public String doPost(String url, String content) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = content.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				reply.write(buf, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

}
