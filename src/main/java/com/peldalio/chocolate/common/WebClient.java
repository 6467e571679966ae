/*
 * Static HTTP helpers over HttpURLConnection that share session state through CustomApp.app.pr.
 * The login variants of getToken store the first Set-Cookie value as "token". createPostConn and
 * createGetConnection send that saved token back as a Cookie header. When a request gets 401,
 * postMessage, getMessage, downloadFile and getUrlBytes call CustomApp.app.jv_web.login with the
 * saved "m_username" and "m_password", then repeat the request once on a freshly built connection.
 * Every call reports through an HttpResponse holding the status code and either a text body or raw
 * bytes.
 */
package com.peldalio.chocolate.common;

import android.util.Log;

import com.peldalio.chocolate.CustomApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebClient {
	
	private static final String TAG = "com.peldalio.chocolate.common.WebClient";

	/**
	 * Value in milliseconds (15 seconds), applied as both the connect and the read timeout, but
	 * only by createPostConn and createGetConnection.
	 */
	private static final int connectionOutTime = 15000;

	/**
	 * Logs in with a JSON body built by hand and sent as text/plain. On 200 it saves the token and
	 * the "url" and "lastLoginTime" fields of the reply. On any other code it clears
	 * "lastLoginTime" and returns the error body. Any exception is swallowed, so r keeps only the
	 * fields set before the failure.
	 */
	public static HttpResponse getToken(String link, String username,
		String password) {
		HttpResponse r = new HttpResponse();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"");
			sb.append("username");
			sb.append("\"");
			sb.append(":");
			// JSONObject.quote adds the surrounding quotes and escapes the value, so a username
			// a"b yields {"username":"a\"b",...} and the body stays valid JSON.
			sb.append(JSONObject.quote(username));
			sb.append(",");
			sb.append("\"");
			sb.append("password");
			sb.append("\"");
			sb.append(":");
			sb.append(JSONObject.quote(password));
			sb.append("}");
			URL url = new URL(link);
			// 建立连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置method
			conn.setRequestMethod("POST");
			// 设置消息内容类型
			conn.setRequestProperty("Content-type", "text/plain");
			// 设置http request，需要使用conn。getOutputStream()，必须为true
			conn.setDoOutput(true);

			// Calling getOutputStream already opens the connection, so the later connect() has no
			// further effect; the body must be fully written and closed before the response code
			// is read.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(sb.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			conn.connect();

			r.code = conn.getResponseCode();

			if (conn.getResponseCode() == 200) {
				// Only the first Set-Cookie value is kept, stored whole with any attributes, and
				// later sent back verbatim as the Cookie header.
				String token = conn.getHeaderFields().get("Set-Cookie").get(0);
				CustomApp.app.pr.saveString("token", token);
				String result = inputStreamToString(conn.getInputStream());

				r.body = result;

				// getString throws JSONException when "url" or "lastLoginTime" is missing. The
				// catch below swallows it, so the token and body are saved but "prefix" may not
				// be.
				JSONObject jsonObj = new JSONObject(result);
				String serviceUrl = jsonObj.getString("url");

				CustomApp.app.pr.saveString("prefix", serviceUrl);
				String lastLoginTime = jsonObj.getString("lastLoginTime");

				if (!"".equals(lastLoginTime) && null != lastLoginTime) {
					CustomApp.app.pr.saveString("lastLoginTime",
							lastLoginTime);
				}

			} else {
				// A failed login wipes the stored lastLoginTime so an earlier value is not shown
				// for this attempt.
				CustomApp.app.pr.saveString("lastLoginTime", "");
				r.body = inputStreamToString(conn.getErrorStream());
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * GET login without a body, timeouts or Cookie header; on 200 it saves the first Set-Cookie
	 * value as "token". Only IOException, including MalformedURLException, is caught; a failure
	 * before the HttpResponse is created returns null.
	 */
	public static HttpResponse getToken(String link) {
		HttpResponse r = null;
		HttpURLConnection conn  = null;
		try {
			URL url = new URL(link);
			// 建立连接
			conn = (HttpURLConnection) url.openConnection();
			// 设置method
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setRequestProperty("Content-type",
					"application/json;charset=utf-8");
			conn.connect();
			r = new HttpResponse();
			r.code = conn.getResponseCode();

			if (r.code == 200) {
				Map<String, List<String>> headers = conn.getHeaderFields();
				String token = headers.get("Set-Cookie").get(0);
				// The loop only logs a running number per Set-Cookie value; the token is already
				// taken from index 0.
				int count = 1;
				for (String str : headers.get("Set-Cookie")) {
					Log.v(TAG, "count---------------------->" + count);
					count++;
				}
				CustomApp.app.pr.saveString("token", token);
				r.body = inputStreamToString(conn.getInputStream());
			} else {
				r.body = inputStreamToString(conn.getErrorStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(conn != null)
				conn.disconnect();
		}
		return r;
	}

	/**
	 * Posts content as JSON with the saved token. A null content sends no body. A 401 triggers one
	 * re-login and resend, and the returned code and body are those of the resend.
	 */
	public static HttpResponse postMessage(String link, String content) {
		showlog("@======>>postMessage \n with: link: " + link);
		HttpResponse r = new HttpResponse();
		HttpURLConnection conn  = null;
		try {
			URL urlLink = new URL(link);
			conn = createPostConn(urlLink);
			// connect() runs before the output stream is taken; the request is only completed when
			// getResponseCode reads the reply.
			conn.connect();
			if (null != content) {
				OutputStream outStrem = conn.getOutputStream();
				outStrem.write(content.getBytes());
				outStrem.flush();
				outStrem.close();
			}
			r.code = conn.getResponseCode();
			if (r.code == 200) {
					Log.i("postMessage200------------------>", String.valueOf(r.code));
					r.body = inputStreamToString(conn.getInputStream());
			} else if (r.code == 401) {
				Log.i("postMessage400------------------>", String.valueOf(r.code));
				HttpURLConnection con = null;
				try {
					int responsecode = conn.getResponseCode();
					if (responsecode == 401) {
						URL urlLogin = new URL(link);
						String m_username = CustomApp.app.pr
								.getString("m_username");
						String m_password = CustomApp.app.pr
								.getString("m_password");
						// The login result is only logged; the resend happens whether or not login
						// succeeded.
						boolean flag = CustomApp.app.jv_web.login(
								m_username, m_password);
						Log.i("getToken---------->", String.valueOf(flag));
						// A used HttpURLConnection cannot send a second request, so a new one is
						// built after login; createPostConn reads "token" again and so carries
						// whatever login saved.
						con = createPostConn(urlLogin);
						con.connect();
						if (null != content) {
							OutputStream outStreamResend = con
									.getOutputStream();
							outStreamResend.write(content.getBytes());
							outStreamResend.flush();
							outStreamResend.close();
						}
						r.code = con.getResponseCode();
						if (r.code == 200) {
							r.body = inputStreamToString(con
									.getInputStream());
						} else {
							r.body = inputStreamToString(con
									.getErrorStream());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
			} else {
				r.body = inputStreamToString(conn.getErrorStream());
			}
		} catch (IOException e) {
			// Reached when the first exchange throws; failures in the 401 branch are caught there.
			// If the first connection reports 401, the same login-and-resend runs once.
			e.printStackTrace();
			HttpURLConnection con = null;
			try {
				// retry once after logging in again when the session expired
				if (conn != null && conn.getResponseCode() == 401) {
					URL urlLogin = new URL(link);
					String m_username = CustomApp.app.pr.getString("m_username");
					String m_password = CustomApp.app.pr.getString("m_password");
					CustomApp.app.jv_web.login(m_username, m_password);
					con = createPostConn(urlLogin);

					con.connect();
					if (null != content) {
						OutputStream outStreamResend = con.getOutputStream();
						outStreamResend.write(content.getBytes());
						outStreamResend.flush();
						outStreamResend.close();
					}
					r.code = con.getResponseCode();

					if (r.code == 200) {
						r.body = inputStreamToString(con.getInputStream());
					} else {
						r.body = inputStreamToString(con.getErrorStream());
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (con != null)
					con.disconnect();
			}

		} finally {
			// The first connection is always released here; any retry connection was already
			// released in its own finally.
			if(conn!=null)
				conn.disconnect();
		}
		return r;
	}

	/**
	 * Only configures the connection and does not open it. The caller must connect, write any body
	 * and read the code. The Cookie value is read from "token" at the moment this is called.
	 */
	private static HttpURLConnection createPostConn(URL url)
			throws IOException, ProtocolException {
		HttpURLConnection conn;
		conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectionOutTime);
		conn.setReadTimeout(connectionOutTime);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-type",
				"application/json;charset=utf-8");
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);

		conn.addRequestProperty("Cookie",
				CustomApp.app.pr.getString("token"));
		return conn;
	}

	/**
	 * GET counterpart of createPostConn, with no output enabled; like it, it reads the saved token
	 * when called.
	 */
	private static HttpURLConnection createGetConnection(URL url)
			throws IOException, ProtocolException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectionOutTime);
		conn.setReadTimeout(connectionOutTime);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setRequestProperty("Content-type",
				"application/json;charset=utf-8");
		conn.addRequestProperty("Cookie",
				CustomApp.app.pr.getString("token"));
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	/**
	 * Issues a GET with the saved token. 200 returns the input stream as text and other non-401
	 * codes return the error stream. A 401 re-logs in and retries once, with a new HttpResponse so
	 * only the retry's result is returned. The result is null if an exception occurs before the
	 * first HttpResponse exists.
	 */
	public static HttpResponse getMessage(String link, String content) {
		HttpResponse r = null;
		HttpURLConnection conn  = null;
		try {
			URL urlLink = new URL(link);
			conn = createGetConnection(urlLink);
			conn.connect();
			r = new HttpResponse();
			r.code = conn.getResponseCode();
			if (r.code != 401) {
				if (r.code == 200) {
					r.body = inputStreamToString(conn.getInputStream());
				} else {
					r.body = inputStreamToString(conn.getErrorStream());
				}
			} else {
				HttpURLConnection con = null;
				try {
					int responsecode = conn.getResponseCode();
					if (responsecode == 401) {
						URL urlLogin = new URL(link);
						String m_username = CustomApp.app.pr
								.getString("m_username");
						String m_password = CustomApp.app.pr
								.getString("m_password");
						CustomApp.app.jv_web.login(m_username, m_password);
						con = createGetConnection(urlLogin);
						con.connect();
						r = new HttpResponse();
						r.code = con.getResponseCode();
						if (r.code == 200) {
							r.body = inputStreamToString(con
									.getInputStream());
						} else {
							r.body = inputStreamToString(con
									.getErrorStream());
						}
					}
				} catch (IOException e) {
					e.printStackTrace()	;
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			HttpURLConnection con = null;
			try {
				// retry once after logging in again when the session expired
				if (conn != null && conn.getResponseCode() == 401) {
					URL urlLogin = new URL(link);
					String m_username = CustomApp.app.pr
							.getString("m_username");
					String m_password = CustomApp.app.pr
							.getString("m_password");
					CustomApp.app.jv_web.login(m_username, m_password);
					con = createGetConnection(urlLogin);
					con.connect();
					r = new HttpResponse();
					r.code = con.getResponseCode();
					if (r.code == 200) {
						r.body = inputStreamToString(con.getInputStream());
					} else {
						r.body = inputStreamToString(con.getErrorStream());
					}
				} 
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (con != null)
					con.disconnect();
			}
		} finally {
			if(conn!=null){
				conn.disconnect();
			}
		}
		return r;
	}

	/**
	 * Streams a 200 response into path + filename, so path must end with a separator: "/data/x/"
	 * and "a.pdf" give "/data/x/a.pdf", while "/data/x" gives "/data/xa.pdf". r.body is not
	 * assigned on a first-try 200.
	 */
	public static HttpResponse downloadFile(String link, String filename,
			String path) {
		HttpResponse r = null;
		HttpURLConnection conn  = null;
		try {
			URL url = new URL(link);
			conn = createGetConnection(url);
			conn.connect();
			r = new HttpResponse();
			r.code = conn.getResponseCode();
			if (r.code != 401) {
				if (r.code == 200) {
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int ch = 0;
					int count = 0;
					File file;

					File dir = new File(path);
					if (!dir.exists()) {
						// The mkdirs result is ignored; if the folder cannot be made,
						// FileOutputStream throws FileNotFoundException, which the outer catch
						// swallows.
						dir.mkdirs();
					}
					file = new File(path + filename);
					FileOutputStream fos = new FileOutputStream(file);
					// Only the ch bytes actually read are written, so a final partial chunk is not
					// padded with stale buffer contents.
					while ((ch = is.read(buffer)) != -1) {
						fos.write(buffer, 0, ch);
						count += buffer.length;
					}
					fos.flush();
					fos.close();

				} else {
					r.body = inputStreamToString(conn.getErrorStream());
				}
			} else {
				HttpURLConnection con = null;
				try {
					int responsecode = conn.getResponseCode();
					if (responsecode == 401) {
						URL urlLogin = new URL(link);
						String m_username = CustomApp.app.pr
								.getString("m_username");
						String m_password = CustomApp.app.pr
								.getString("m_password");
						// After re-login the download repeats on a new connection, writing the
						// same file path as the first attempt.
						CustomApp.app.jv_web.login(m_username, m_password);
						con = createGetConnection(urlLogin);
						con.connect();
						r = new HttpResponse();
						r.code = con.getResponseCode();
						if (r.code == 200) {
							InputStream is = con.getInputStream();
							byte[] buffer = new byte[1024];
							int ch = 0;
							int count = 0;
							File file;

							File dir = new File(path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							file = new File(path + filename);
							FileOutputStream fos = new FileOutputStream(
									file);
							while ((ch = is.read(buffer)) != -1) {
								fos.write(buffer, 0, ch);
								count += buffer.length;
							}
							fos.flush();
							fos.close();
							r.body = inputStreamToString(con
									.getInputStream());
						} else {
							r.body = inputStreamToString(con
									.getErrorStream());
						}
					} 
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(conn!=null){
				conn.disconnect();
			}
		}
		return r;
	}

	/**
	 * Reads a whole 200 response into r.bytes in memory. A read failure there is caught locally,
	 * so the status code is still returned with bytes unset; a 401 re-logs in and retries once, as
	 * in getMessage.
	 */
	public static HttpResponse getUrlBytes(String link, String filename) {
		HttpResponse r = null;
		HttpURLConnection conn = null;
		try {
			URL urlLink = new URL(link);
			conn = createGetConnection(urlLink);
			conn.connect();
			r = new HttpResponse();
			r.code = conn.getResponseCode();
			if (r.code != 401) {
				if (r.code == 200) {
					try {
						r.bytes = readStream(conn.getInputStream());
						Log.v(TAG,"r.bytes.length-------------------->"+r.bytes.length);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					r.body = inputStreamToString(conn.getErrorStream());
				}
			} else {
				HttpURLConnection con = null;
				try {
					int responsecode = conn.getResponseCode();
					if (responsecode == 401) {
						URL urlLogin = new URL(link);
						String m_username = CustomApp.app.pr
								.getString("m_username");
						String m_password = CustomApp.app.pr
								.getString("m_password");
						CustomApp.app.jv_web.login(m_username, m_password);
						con = createGetConnection(urlLogin);
						con.connect();
						r = new HttpResponse();
						r.code = con.getResponseCode();
						if (r.code == 200) {
							try {
								r.bytes = readStream(con.getInputStream());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							r.body = inputStreamToString(con
									.getErrorStream());
						}
					} 
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(conn!=null){
				conn.disconnect();
			}
		}
		return r;
	}

	/**
	 * Joins the lines without separators, so a body "a\nb" becomes "ab". A null stream, as
	 * getErrorStream gives when there is no error body, yields "".
	 */
	private static String inputStreamToString(InputStream in)
			throws IOException {
		if (in != null) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			StringBuilder s = new StringBuilder();
			String line = null;
			while ((line = r.readLine()) != null) {
				s.append(line);
			}
			return s.toString();
		}
		return "";
	}

	/**
	 * Logs at debug level under the simple class name, not under TAG.
	 */
	private static void showlog(String msg) {
		Log.d(WebClient.class.getSimpleName(), msg);
	}

	/**
	 * Copies the stream in 1024-byte chunks into memory until EOF, then closes the input stream;
	 * closing the ByteArrayOutputStream has no effect on toByteArray.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inStream.close();
		return outputStream.toByteArray();
	}
}
