/*
 * Sends one remote call to the ad server and returns the first block of its reply. request puts
 * session data from clientInfo and userInfo, then the args, into blocks, and writes them with a
 * header map through ObjectWriter, compressed and then RC4-encrypted; it reads the reply the
 * reverse way. Any failure reaches the caller unchecked through rethrow.
 */
package com.tnkfactory.ad.pub.tracking;

import com.tnkfactory.ad.pub.ui.AdExtras;
import com.tnkfactory.ad.pub.ui.StringDecoder;
import com.tnkfactory.ad.pub.ui.Tls12SocketFactory;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.EncryptUtils;
import com.tnkfactory.framework.crypto.RC4Cryptor;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 광고서버 API를 호출함.
 * 요청과 응답은 압축 후 RC4로 암호화하여 주고받음.
 */
public final class RpcClient {
	public static final byte[] key = EncryptUtils.toHexBytes("3339306d3f2d336a666c73");

	public final Object request(String url, String type, String method, Object[] args) {
		try {
			// 접속
			HttpURLConnection http = (HttpURLConnection)new URL(url).openConnection();
			try {
				// 연결 설정
				http.setConnectTimeout(2000);
				http.setReadTimeout(3000);
				http.setDoOutput(true);

				if (http instanceof HttpsURLConnection) {
					((HttpsURLConnection)http).setSSLSocketFactory(new Tls12SocketFactory());
				}

				// One cryptor is used, with init() called separately for the output stream and the
				// input stream.
				RC4Cryptor cryptor = new RC4Cryptor(key);

				// 전송
				EncryptOutputStream os = new EncryptOutputStream(http.getOutputStream(), cryptor.init());
				// Writes pass through the deflater and then the encryptor, so the body is
				// compressed before it is encrypted.
				OutputStream eos = new DeflaterOutputStream(os);
				{
					// 헤더와 블록 구성
					HashMap<String, Object> headers = new HashMap<String, Object>();
					List<Object> blocks = new ArrayList<Object>();

					// 헤더 입력
					headers.put("p", 1);
					headers.put("t", type);
					headers.put("m", method);
					headers.put("a", clientInfo.appKey);
					headers.put("f", clientInfo.platform);
					headers.put("v", clientInfo.appVersion);
					headers.put("s", clientInfo.sdkType);
					headers.put("k", "7.21.7");

					// 세션블록 입력
					ValueObject sessions = clientInfo.toValueObject();
					// Without userInfo the session block carries only clientInfo's values.
					if (userInfo != null) {
						sessions.set(StringDecoder.decode("c47105a9e85c85"), userInfo.ratio);
						sessions.set(StringDecoder.decode("d66a0895ec6e8572e37a"), userInfo.index);
						if (userInfo.text != null) {
							sessions.set(StringDecoder.decode("c36015a9ed50856a"), userInfo.text);
						}
					}
					blocks.add(sessions);

					//서비스 인자 추가
					if (args != null) {
						for (Object arg : args) {
							blocks.add(arg);
						}
					}

					// The layout is version, header count, each UTF key with its object, block
					// count, then the blocks; the reply must use the same layout.
					final short version = 0x03;
					ObjectWriter writer = new ObjectWriter(eos);
					writer.writeShort(version);
					Set<String> keys = headers.keySet();
					// HashMap order is arbitrary, but each key travels with its value, so the
					// reader needs no fixed order.
					String[] keyStrs = keys.toArray(new String[keys.size()]);
					writer.writeShort(keyStrs.length);
					for (int i = 0, n = keyStrs.length; i < n; i++) {
						writer.writeUTF(keyStrs[i]);
						writer.writeObject(headers.get(keyStrs[i]));
					}
					writer.writeShort(blocks.size());
					for (Object o : blocks) {
						writer.writeObject(o);
					}
				}
				// Closing finishes the deflate data before getInputStream sends the request;
				// without it the server gets a truncated body.
				eos.close();

				// 수신
				DecryptInputStream is = new DecryptInputStream(http.getInputStream(), cryptor.init());
				InputStream iis = new InflaterInputStream(is);
				{
					HashMap<String, Object> headers = new HashMap<String, Object>();
					List<Object> blocks = new ArrayList<Object>();
					{
						ObjectReader reader = new ObjectReader(iis);
						final int version = reader.readUnsignedShort();
						if (version != 0x03) {
							throw new IOException("Version mismatched. "+ version);
						}
						for (int i = 0, n = reader.readUnsignedShort(); i < n; i++) {
							headers.put(reader.readUTF(), reader.readObject());
						}
						for (int i = 0, n = reader.readUnsignedShort(); i < n; i++) {
							blocks.add(reader.readObject());
						}
					}
					iis.close();
					Object pcode = headers.get("p");
					// A p header of 11 marks a server error: with first block "x" this throws
					// ServerException("x"), and with no blocks the message is "null".
					if (pcode != null && pcode instanceof Number && ((Number)pcode).intValue() == 11) {
						throw new ServerException(String.valueOf(blocks.size() > 0 ? blocks.get(0) : null));
					} else {
						// Later blocks are dropped, and a reply with no blocks gives null.
						return blocks.size() > 0 ? blocks.get(0) : null;
					}
				}
			} finally {
				// Runs on success and on failure alike, so the connection is released either way.
				http.disconnect();
			}
		} catch (Throwable t) {
			// Checked exceptions such as IOException pass through unwrapped.
			throw rethrow(t);
		}
	}

	public AdConfig clientInfo;
	public AdExtras userInfo;

	public RpcClient(AdConfig clientInfo, AdExtras userInfo) {
		this.clientInfo = clientInfo;
		this.userInfo = userInfo;
	}

	// 검사 예외를 선언 없이 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast never fails, so the original exception is thrown; the return type only
		// lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
