/*
 * Sends HTTP GET, form POST, multipart POST, JSON POST, file upload and file download requests on
 * one shared bounded thread pool, and reports each outcome to a caller-supplied listener. Each
 * request method builds an AsyncTask whose doInBackground opens an HttpURLConnection, configures
 * it, reads the reply and packs status code, body, headers or ETag and a GPCWrapperException into
 * a string-keyed HashMap; onPostExecute unpacks that map and calls the listener. Before sending,
 * connections can get a generated User-Agent when the URL contains a DOMAINS fragment, and extra
 * headers from a HeaderDelegate. The CGI methods sit on top of getRequest and postRequest: they
 * strip the last 32 characters of a 200 reply and parse the rest as JSON. A static block tries
 * once to install a process-wide HTTPS socket factory.
 */
package com.garbelix.wrapper.sdk.service.request;

import android.text.TextUtils;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.service.GPCUserAgentGenerator;
import com.garbelix.wrapper.sdk.utils.common.RootNameTable;
import com.garbelix.wrapper.util.AsyncTask;
import com.garbelix.wrapper.util.FileHelper;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.UtilTool;
import com.garbelix.wrapper.util.network.GPCSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCService {
	private static final String TAG = "GPCService";
	/**
	 * Error codes are passed as decimal strings to GPCWrapperException.exception: 4000 marks a
	 * caught exception or a failed local file write, 5000 an empty body, 5001 a body that fails
	 * length or JSON checks or a wrong download content type, and 6000 any HTTP status other than
	 * 200.
	 */
	public static final int SYSTEM_NETWORK_ERROR = 4000;
	public static final int REMOTE_DATA_EMPTY_ERROR = 5000;
	public static final int REMOTE_DATA_FORMAT_ERROR = 5001;
	public static final int REMOTE_SERVICE_ERROR = 6000;

	/**
	 * Both values are milliseconds (15 s). Several overloads treat a read timeout argument of 0 as
	 * "use SO_TIMEOUT_DELAY" rather than HttpURLConnection's "wait forever".
	 */
	public static final int CONNECTION_TIMEOUT_DELAY = 15 * 1000;
	public static final int SO_TIMEOUT_DELAY = 15 * 1000;

	private final static String TWO_HYPHENS = "--";
	/**
	 * Only the multipart postRequest that takes a File map uses this fixed boundary;
	 * postFileRequest makes a fresh UUID boundary per request instead.
	 */
	public final static String BOUNDARY = "--------sdk"; // 数据分隔线
	private final static String CRLF = "\r\n";  // 换行符

	/**
	 * Pool sizing follows the processor count; for example, with 4 processors the pool keeps 5
	 * core threads, may grow to 9, and extra threads idle for more than KEEP_ALIVE seconds (1 s)
	 * are reclaimed.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE = 1;

	/**
	 * ThreadPoolExecutor starts threads beyond the core count only once this 128-slot queue is
	 * full; if the queue is full and all maximum threads are busy, the default rejection policy
	 * throws RejectedExecutionException from the executeOnExecutor call.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
			new LinkedBlockingQueue<Runnable>(128);

	/**
	 * The AtomicInteger makes thread numbers unique even when the pool creates several threads at
	 * once; numbering starts at 1 and is shared by every instance because the factory is static.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		public Thread newThread(Runnable r) {
			return new Thread(r, "Service Work Task #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Static, so every GPCService instance and every request type competes for the same threads
	 * and queue.
	 */
	private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
			sThreadFactory);
	/**
	 * Host fragments matched by plain substring search against request URLs; any match produces
	 * the same generated User-Agent, so order only affects which fragment is logged.
	 */
	private static final List<String> DOMAINS = new ArrayList<String>();

	static{
		DOMAINS.add(UtilTool.getConcealWord() + ".com");
		DOMAINS.add("vendor-net.example");
		DOMAINS.add("vendor-com.example");
		DOMAINS.add("partner-game.example");
		DOMAINS.add(RootNameTable.mainlandChina());

		// Runs once when the class is initialised. Passing a null KeyStore to
		// TrustManagerFactory.init selects the platform's default trust store, and the resulting
		// trust managers are wrapped in GPCSSLSocketFactory and set as the default for every
		// HttpsURLConnection opened afterwards in the process. Any failure is only logged, leaving
		// the previous default factory in place.
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] xtmArray = tmf.getTrustManagers();
			HttpsURLConnection.setDefaultSSLSocketFactory(new GPCSSLSocketFactory(xtmArray));
		} catch (Exception ex) {
			LogUtils.e(TAG, "", ex);
		}
	}

	private String getCustomUserAgentByUrl(String url) {
		for (String s : DOMAINS) {
			if (url.contains(s)) {
				LogUtils.i(TAG, url + " contains " + s);
				GPCUserAgentGenerator generator = new GPCUserAgentGenerator();
				return generator.generate();
			}
		}
		return "";
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so on no match the connection keeps whatever
	 * User-Agent HttpURLConnection would send by default.
	 */
	private void setCustomUserAgent(String url, HttpURLConnection conn) {
		String ua = getCustomUserAgentByUrl(url);
		if (!TextUtils.isEmpty(ua)) {
			LogUtils.i(TAG, url + ":" + ua);
			conn.setRequestProperty("User-Agent", ua);
		}
	}

	/**
	 * Copies every entry of the delegate's map onto the connection; a null delegate, null map or
	 * empty map adds nothing. setRequestProperty replaces an earlier value for the same key, so
	 * whether a delegate header overrides a fixed one depends on where each caller invokes this:
	 * most call it after setting Content-Type or User-Agent (the delegate wins), while
	 * postFileRequest calls it before its fixed headers (the fixed ones win).
	 */
	private void addHeadersFromHeaderDelegate(HttpURLConnection conn, HeaderDelegate headerDelegate) {
		if (headerDelegate != null) {
			HashMap<String, String> h = headerDelegate.getHeader();
			if (h != null && h.size() > 0) {
				for(String k : h.keySet()) {
					LogUtils.i(TAG, "getRequest sendHeaders:" + k + "=>" + h.get(k));
					conn.setRequestProperty(k, h.get(k));
				}
			}
		}
	}

	/**
	 * Returns its argument unchanged after logging it; every request method passes its final URL
	 * through here before building the java.net.URL.
	 */
	private String urlCompat(String url) {
		LogUtils.i(TAG, "url:" + url);

		return url;
	}

	/**
	 * Callback for the plain GET and POST methods. Every producer in this class reports statusCode
	 * 200 with a body and a non-occurred error on success, and 0 with a null body and an error
	 * code otherwise.
	 */
	public interface GeneralRequestListener {
		void onGeneralRequestFinished(GPCWrapperException error,
				Integer statusCode, String rawResponse);
	}

	public interface GPCServiceCommonHeads {
		public Map<String, String> heads();
	}

	/**
	 * Simplest GET: default 15 s timeouts and no HeaderDelegate.
	 */
	public void getRequest(final String URL,
			final HashMap<String, String> parameters,
			final GeneralRequestListener generalRequestListener) {

		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					// Builds the query string by appending key=encodedValue& for each entry in
					// HashMap iteration order, then drops the trailing "&". Example: {a:"1 2"}
					// becomes "?a=1+2", since URLEncoder turns a space into "+". Keys are not
					// encoded. A null value makes URLEncoder.encode throw, which ends in the catch
					// below with SYSTEM_NETWORK_ERROR.
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += (key + "=" + URLEncoder.encode(parameters.get(key), "utf-8") + "&");
						}
					}
					String urlAddr = URL;
					if (!parametersStr.equals(""))
						urlAddr += "?" + parametersStr.substring(0, parametersStr.length() - 1);
					URL url = new URL(urlCompat(urlAddr));
					conn = (HttpURLConnection) url.openConnection();
					// Matched against the original URL argument, not urlAddr, so the query string
					// cannot trigger the custom User-Agent.
					setCustomUserAgent(URL, conn);
					conn.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					conn.setReadTimeout(SO_TIMEOUT_DELAY);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.connect();
					LogUtils.i(TAG,"GeneralRequestListener Start requesting: " + conn.getURL());
					// Only exactly 200 counts as success; any other code, including 201 or 204, is
					// reported as status 0 with REMOTE_SERVICE_ERROR and no body.
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						result.put("statuscode", responseCode);
						result.put("rawresponse", FileHelper.readStream(conn.getInputStream()));
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR + ""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Every path through doInBackground puts "statuscode", so unboxing it to int here
				// never meets a null.
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer) rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException) rst
						.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String) rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(
						error, statuscode, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

	}

	/**
	 * isSourceUpdate is true only for a 200 reply with a body; a 304 reports false with no error,
	 * and any other outcome reports false with an error.
	 */
	public interface GetRequestWithETagListener {
		void onFinished(GPCWrapperException error, boolean isSourceUpdate, String eTag,
				String rawResponse);
	}

	/**
	 * Public entry for the conditional GET, using the default 15 s connect and read timeouts.
	 */
	public void getRequest(final String URL,
			final HashMap<String, String> parameters,
			final String eTag,
			final HeaderDelegate headerDelegate,
			final GetRequestWithETagListener getRequestWithETagListener) {
		getRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, eTag, headerDelegate, getRequestWithETagListener);
	}

	/**
	 * Conditional GET worker: sends the caller's ETag in If-None-Match and returns the server's
	 * ETag header so the caller can pass it on the next call.
	 */
	private void getRequest(final String URL,
						   final HashMap<String, String> parameters,
						   final int connectTimeOut,
						   final int timeOut,
						   final String argETag,
						   final HeaderDelegate headerDelegate,
						   final GetRequestWithETagListener getRequestWithETagListener) {
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += (key + "=" + URLEncoder.encode(parameters.get(key), "utf-8") + "&");
						}
					}
					String urlAddr = URL;
					if (!parametersStr.equals(""))
						urlAddr += "?" + parametersStr.substring(0, parametersStr.length() - 1);
					URL url = new URL(urlCompat(urlAddr));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					addHeadersFromHeaderDelegate(conn, headerDelegate);
					conn.setConnectTimeout(connectTimeOut);
					conn.setReadTimeout(timeOut);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					// The header is always sent; a null eTag becomes an empty If-None-Match value.
					conn.setRequestProperty("If-None-Match", argETag != null ? argETag : "");
					String strUrl = conn.getURL().toString();
					LogUtils.i(TAG, "Get request: " + strUrl);
					conn.connect();

					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "getRequest responseCode:" + responseCode);
					Map<String,List<String>> headers = conn.getHeaderFields();

					for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
						LogUtils.e(TAG, "Key : " + entry.getKey()
								+ " ,Value : " + entry.getValue());
					}

					// Read before the status branch, so the server's ETag is reported for 200, 304
					// and every other status alike; only the exception paths reset it to null.
					String ETag = conn.getHeaderField("ETag");
					LogUtils.i(TAG, "ETag:" + ETag);
					result.put("ETag", ETag);

					if (responseCode == HttpURLConnection.HTTP_OK) {
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.i(TAG, "Get reponse(" + strUrl + "):" + json);
						result.put("rawresponse", json);
						result.put("isSourceUpdate", true);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else if(responseCode == 304) {
						result.put("rawresponse", null);
						result.put("isSourceUpdate", false);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("rawresponse", null);
						result.put("isSourceUpdate", false);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR + ""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("rawresponse", null);
					result.put("ETag", null);
					result.put("isSourceUpdate", false);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("rawresponse", null);
					result.put("ETag", null);
					result.put("isSourceUpdate", false);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				GPCWrapperException error = (GPCWrapperException) rst
						.get("gpcerror");
				String eTag = (String)rst.get("ETag");
				// Every path puts a Boolean under "isSourceUpdate", so this unboxing does not meet
				// null.
				boolean isSourceUpdate = (Boolean)rst.get("isSourceUpdate");
				String response = (String)rst.get("rawresponse");
				getRequestWithETagListener.onFinished(error, isSourceUpdate, eTag, response);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * Supplies extra request headers; getHeader is called once per request from inside
	 * doInBackground and may return null or an empty map to add nothing.
	 */
	public interface HeaderDelegate {
		public HashMap<String, String> getHeader();
	}
	
	/**
	 * Same as the six-argument getRequest with both timeouts at their 15 s defaults.
	 */
	public void getRequest(final String URL,
			final HashMap<String, String> parameters,
			final HeaderDelegate headerDelegate,
			final GeneralRequestListener generalRequestListener) {
		getRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headerDelegate, generalRequestListener);
	}
	
	/**
	 * GET with caller-chosen timeouts, used by CGIGetRequest and CGIGeneralGetRequest. Timeouts go
	 * straight to HttpURLConnection, so 0 means no limit here, and a negative value throws
	 * IllegalArgumentException, which the generic catch turns into SYSTEM_NETWORK_ERROR.
	 */
	public void getRequest(final String URL,
			final HashMap<String, String> parameters, final int connectTimeOut,
			final int timeOut, final HeaderDelegate headerDelegate,
			final GeneralRequestListener generalRequestListener) {

		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += (key + "=" + URLEncoder.encode((String)parameters.get(key), "utf-8") + "&");
						}
					}
					String urlAddr = URL;
					if (!parametersStr.equals(""))
						urlAddr += "?" + parametersStr.substring(0, parametersStr.length() - 1);
					URL url = new URL(urlCompat(urlAddr));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					conn.setConnectTimeout(connectTimeOut);
					conn.setReadTimeout(timeOut);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					LogUtils.i(TAG,"GeneralRequestListener Start requesting: " + conn.getURL());
					// Applied after the fixed Charset header, so a delegate entry named "Charset"
					// replaces it.
					addHeadersFromHeaderDelegate(conn, headerDelegate);
					conn.connect();
					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "getRequest responseCode:" + responseCode); // 200 is OK
					if (responseCode == HttpURLConnection.HTTP_OK) {
						result.put("statuscode", responseCode);
						result.put("rawresponse", FileHelper.readStream(conn.getInputStream()));
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR + ""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR + ""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer) rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException) rst.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String) rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(error, statuscode, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

	}

	/**
	 * Callback for requests that also return response headers; headers is non-null only together
	 * with a 200 reply.
	 */
	public interface HeadersRequestListener {
		void onHeadersRequestFinished(GPCWrapperException error, Map<String, List<String>> headers,
				String rawResponse);
	}

	/**
	 * Passes CONNECTION_TIMEOUT_DELAY as the read timeout, which has the same 15 s value as
	 * SO_TIMEOUT_DELAY, and no HeaderDelegate.
	 */
	public void getRequest(final String URL, final HashMap<String, String> parameters,
			HeadersRequestListener headersRequestListener) {
		getRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, null, headersRequestListener);
	}

	/**
	 * GET that also returns the response header map, and returns the started task to the caller.
	 * The connect timeout is fixed at 15 s; only the read timeout is configurable.
	 */
	public AsyncTask getRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final HeaderDelegate headerDelegate, final HeadersRequestListener headersRequestListener) {

		AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += (key + "=" + URLEncoder.encode((String)parameters.get(key), "utf-8") + "&");
						}
					}
					String urlAddr = URL;
					if (!parametersStr.equals(""))
						urlAddr += "?" + parametersStr.substring(0, parametersStr.length() - 1);
					URL url = new URL(urlCompat(urlAddr));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					addHeadersFromHeaderDelegate(conn, headerDelegate);
					conn.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					// Example: timeOut 3000 gives a 3 s read timeout, while 0 falls back to
					// SO_TIMEOUT_DELAY, 15000 ms.
					if (timeOut != 0) {
						LogUtils.i(TAG, "getRequest timeOut:" + timeOut);
						conn.setReadTimeout(timeOut);
					}
					else {
						LogUtils.i(TAG, "getRequest timeOut:" + SO_TIMEOUT_DELAY);
						conn.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					String strUrl = conn.getURL().toString();
					LogUtils.i(TAG, "Get request: " + strUrl);
					conn.connect();
					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "getRequest responseCode:" + responseCode); // 200 is OK

					// The header map is fetched for logging on every status, but it is only stored
					// in the result on a 200 reply.
					Map<String,List<String>> headers = conn.getHeaderFields();
					for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
						LogUtils.e(TAG, "Key : " + entry.getKey()
								+ " ,Value : " + entry.getValue());
					}

					if (responseCode == HttpURLConnection.HTTP_OK) {
						result.put("statuscode", responseCode);
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.i(TAG, "Get reponse(" + strUrl + "):" + json);
						result.put("rawresponse", json);
						result.put("headers", headers);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("headers", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR + ""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (IOException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				GPCWrapperException error = (GPCWrapperException) rst.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String) rst.get("rawresponse") : null;
				Map<String, List<String>> headers = rst.get("headers") != null ? (Map<String, List<String>>) rst.get("headers") : null;
				headersRequestListener.onHeadersRequestFinished(error, headers, rawresponse);
			}

		};
		// Started before being returned, so the caller receives a task that is already queued on
		// the shared pool.
		task.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
		return task;
	}

	/**
	 * Form-encoded POST that reports response headers; the connect timeout is fixed at 15 s and a
	 * read timeout of 0 selects the 15 s default.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final HeaderDelegate headerDelegate, final HeadersRequestListener headersRequestListener) {
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlCompat(URL));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					conn.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					if (timeOut != 0) {
						LogUtils.i(TAG, "postRequest timeOut:" + timeOut);
						conn.setReadTimeout(timeOut);
					}
					else {
						LogUtils.i(TAG, "postRequest timeOut:" + SO_TIMEOUT_DELAY);
						conn.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					conn.setRequestProperty("Charset", "UTF-8");
					// Set after Content-Type, so a delegate can replace the form content type or
					// the generated User-Agent.
					addHeadersFromHeaderDelegate(conn, headerDelegate);
					// setDoOutput(true) is required before getOutputStream can be used to send the
					// form body.
					conn.setDoOutput(true);
					// 重定向
					conn.setInstanceFollowRedirects(true);

					// Same key=value&… scheme as the GET query, but a null value is not encoded:
					// Java string concatenation writes it as the text "null". Example: {a:"x y",
					// b:null} becomes "a=x+y&b=null" after the trailing "&" is removed.
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += parameters.get(key) != null ?
								(key + "=" + URLEncoder.encode((String)parameters.get(key), "utf-8") + "&")
								: (key + "=" + (String)parameters.get(key) + "&");
						}
					}

					if (!parametersStr.equals(""))
						parametersStr = parametersStr.substring(0, parametersStr.length() - 1);
					String strUrl = conn.getURL().toString();
					LogUtils.i(TAG, "post request: " + strUrl);
					LogUtils.i(TAG,"post request parametersStr(" + strUrl +"):" + parametersStr);
					String content = new String(parametersStr);
					byte[] entitybytes = content.getBytes("UTF-8");
					// getOutputStream implicitly connects, so every request header must already be
					// set; setRequestProperty after this point throws IllegalStateException.
					OutputStream outStream = conn.getOutputStream();
					outStream.write(entitybytes);
					outStream.flush();
					outStream.close();
					// Blocks until the server replies; the output stream must be closed or flushed
					// first so the whole body has been sent.
					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "postRequest responseCode:" + responseCode);

					if (responseCode == HttpURLConnection.HTTP_OK) {

						// Here the header map is read only on a 200 reply, unlike the GET variant,
						// which reads it for every status.
						Map<String,List<String>> headers = conn.getHeaderFields();
						for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
							LogUtils.e(TAG, "Key : " + entry.getKey()
									+ " ,Value : " + entry.getValue());
						}

						result.put("statuscode", responseCode);
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.i(TAG,"post reponse(" + strUrl +"):" + json);
						result.put("rawresponse", json);
						result.put("headers", headers);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("headers", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("headers", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				GPCWrapperException error = (GPCWrapperException) rst
						.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String) rst
						.get("rawresponse") : null;
				Map<String, List<String>> headers = rst.get("headers") != null ? (Map<String, List<String>>) rst.get("headers") : null;
				headersRequestListener.onHeadersRequestFinished(error, headers, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

	}

	/**
	 * Delegates with CONNECTION_TIMEOUT_DELAY as the read timeout, so both timeouts end up at 15 s
	 * and no HeaderDelegate is used.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters,
			final GeneralRequestListener generalRequestListener) {
		postRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, generalRequestListener);
	}

	/**
	 * Default 15 s connect and read timeouts with the caller's header delegate.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters,
			final HeaderDelegate headerDelegate, final GeneralRequestListener generalRequestListener) {
		postRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY,
				SO_TIMEOUT_DELAY, headerDelegate, generalRequestListener);
	}

	/**
	 * Caller picks only the read timeout; the connect timeout stays at 15 s and no delegate is
	 * used.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final GeneralRequestListener generalRequestListener) {
		postRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, timeOut, null, generalRequestListener);
	}

	/**
	 * Same as the previous overload but with a HeaderDelegate.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int timeOut,
			final HeaderDelegate headerDelegate, final GeneralRequestListener generalRequestListener) {
		postRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, timeOut, headerDelegate, generalRequestListener);
	}

	/**
	 * Main form POST, used by CGIPostRequest and CGIGeneralPostRequest. The connect timeout is
	 * passed straight to the connection, while a read timeout of 0 falls back to SO_TIMEOUT_DELAY.
	 */
	public void postRequest(final String URL, final HashMap<String, String> parameters, final int connectTimeOut,
			final int timeOut, final HeaderDelegate headerDelegate, final GeneralRequestListener generalRequestListener) {

		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlCompat(URL));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);

					conn.setConnectTimeout(connectTimeOut);
					if (timeOut != 0) {
						LogUtils.i(TAG, "postRequest timeOut:" + timeOut);
						conn.setReadTimeout(timeOut);
					}
					else {
						LogUtils.i(TAG, "postRequest timeOut:" + SO_TIMEOUT_DELAY);
						conn.setReadTimeout(SO_TIMEOUT_DELAY);
					}
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setDoOutput(true);
					// 重定向
					conn.setInstanceFollowRedirects(true);
					String strUrl = conn.getURL().toString();
					LogUtils.i(TAG, "post request:" + strUrl);
					// Delegate headers come after Content-Type and Charset, so same-named delegate
					// entries replace them.
					addHeadersFromHeaderDelegate(conn, headerDelegate);
					// A null value is written as the literal text "null", as in the
					// header-returning POST.
					String parametersStr = "";
					if (parameters != null) {
						for (String key : parameters.keySet()) {
							parametersStr += parameters.get(key) != null ?
								(key + "=" + URLEncoder.encode((String)parameters.get(key), "utf-8") + "&") 
								: (key + "=" + (String)parameters.get(key) + "&");
						}
					}
					
					if (!parametersStr.equals(""))
						parametersStr = parametersStr.substring(0, parametersStr.length() - 1);
					LogUtils.i(TAG,"post request parametersStr(" + strUrl +"):" + parametersStr);
					String content = new String(parametersStr);
					byte[] entitybytes = content.getBytes("UTF-8");
					OutputStream outStream = conn.getOutputStream();
					outStream.write(entitybytes);
					outStream.flush();
					outStream.close();
					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "postRequest responseCode:" + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						result.put("statuscode", responseCode);
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.i(TAG,"post reponse(" + strUrl +"):" + json);
						result.put("rawresponse", json);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer)rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException)rst.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String)rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(error, statuscode, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Multipart upload with a read timeout of CONNECTION_TIMEOUT_DELAY (15 s).
	 */
	public void postRequest(final String URL,
			final HashMap<String, String> parameters,
			final HashMap<String, File> parametersFiles,
			final HeaderDelegate headerDelegate,
			final GeneralRequestListener generalRequestListener) {
		postRequest(URL, parameters, parametersFiles, CONNECTION_TIMEOUT_DELAY, headerDelegate, generalRequestListener);
	}

	/**
	 * Multipart/form-data POST of text fields followed by files, using the fixed BOUNDARY. The
	 * connect timeout is always 15 s; a read timeout of 0 selects SO_TIMEOUT_DELAY.
	 */
	public void postRequest(final String URL,
			final HashMap<String, String> parameters,
			final HashMap<String, File> parametersFiles,
			final int timeOut,
			final HeaderDelegate headerDelegate,
			final GeneralRequestListener generalRequestListener) {
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				HashMap<String, Object> result = new HashMap<String, Object>();

				try {
					URL url = new URL(urlCompat(URL));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					setCustomUserAgent(URL, conn);

					conn.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					if (timeOut != 0) {
						LogUtils.i(TAG, "postRequest timeOut:" + timeOut);
						conn.setReadTimeout(timeOut);
					}
					else {
						LogUtils.i(TAG, "postRequest timeOut:" + SO_TIMEOUT_DELAY);
						conn.setReadTimeout(SO_TIMEOUT_DELAY);
					}

					// Caching is turned off and a keep-alive connection is requested; the
					// Content-Type announces BOUNDARY, which each part must then use.
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					
					conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
					conn.setRequestProperty("Cache-Control", "no-cache");
					conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + BOUNDARY);

					addHeadersFromHeaderDelegate(conn, headerDelegate);
					
					conn.setDoOutput(true);
					conn.setDoInput(true);

					// Opening the output stream connects, so the delegate headers above must
					// already be applied.
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

					if(parameters != null && parameters.size() >0)
					{
						Set<String> keySet = parameters.keySet();
						for (String key : keySet)
						{
							// Each part starts with "--" plus BOUNDARY, so the delimiter line has
							// two more leading hyphens than the header value.
							// DataOutputStream.writeBytes keeps only the low byte of each char, so
							// keys and file names must be ASCII to arrive unchanged.
							dos.writeBytes("--" + BOUNDARY + CRLF);
							dos.writeBytes("Content-Disposition: form-data; name=\""+key+"\";"+ CRLF);
							dos.writeBytes(CRLF);
							// The field value is encoded with the platform default charset, unlike
							// the header lines above.
							dos.write(parameters.get(key).getBytes());
							dos.writeBytes(CRLF);
						}
						
					}
				
				   if(parametersFiles != null && parametersFiles.size() > 0)
				   {

					   FileInputStream fis;
					   byte[] buffer;
					   
					   Set<String> keySet = parametersFiles.keySet();
					   for (String key : keySet)
					   {
						   LogUtils.e(TAG, "file name:"+parametersFiles.get(key).getName());
						   dos.writeBytes("--" + BOUNDARY + CRLF);
						   dos.writeBytes("Content-Disposition: form-data; name=\""+key+"\";filename=\""+ parametersFiles.get(key).getName() + "\"" + CRLF);
						   dos.writeBytes(CRLF);
						   
						   // 读取文件
						   fis = new FileInputStream(parametersFiles.get(key));
						   // The whole file is read into one array sized from fis.available(), so
						   // it is held in memory in full before being written to the request
						   // body.
						   buffer = new byte[fis.available()];
						   fis.read(buffer);
						   dos.write(buffer);
						   fis.close();

						   dos.writeBytes(CRLF);
						}
				   	}  
				  
					// The closing delimiter adds "--" after the boundary; without it the server
					// cannot tell that the last part has ended.
					dos.writeBytes("--" + BOUNDARY + "--" + CRLF);
					dos.flush();

					int responseCode = conn.getResponseCode();
					LogUtils.e(TAG, "postRequest responseCode:" + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						result.put("statuscode", responseCode);
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.i(TAG, "postRequest result:" + json);
						result.put("rawresponse", json);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""));
					}

				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer)rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException)rst.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String)rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(error, statuscode, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * JSON POST with the default 15 s connect timeout.
	 */
	public void postJSONRequest(final String URL, final String parameter,
			final GeneralRequestListener generalRequestListener) {
		postJSONRequest(URL, parameter, CONNECTION_TIMEOUT_DELAY, generalRequestListener);
	}

	/**
	 * POSTs a caller-built JSON string as the raw body. No HeaderDelegate is applied, and the read
	 * timeout is always CONNECTION_TIMEOUT_DELAY whatever connectionTimeOut is.
	 */
	public void postJSONRequest(final String URL, final String parameter,
							final int connectionTimeOut,
							final GeneralRequestListener generalRequestListener) {
		new AsyncTask<Object, Integer, Object>() {

			// Reads the stream to its end in 1024-byte chunks and closes it;
			// ByteArrayOutputStream.toString() decodes with the platform default charset.
			String convertStreamToString(InputStream is) throws IOException {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}
				is.close();
				String result = baos.toString();
				baos.close();
				return result;
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlCompat(URL));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
		            setCustomUserAgent(URL, conn);
					
		            conn.setConnectTimeout(connectionTimeOut);
					conn.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
		            
		            conn.setRequestMethod("POST");
		            conn.setRequestProperty("Content-Type", "application/json");
		            conn.setDoOutput(true);
		            conn.setDoInput(true);
		            conn.setUseCaches(false);
		            conn.setInstanceFollowRedirects(true);
		 
		            // The explicit connect comes after every header and flag is set; calling any
		            // of those setters after this point would throw IllegalStateException.
		            conn.connect();
		 
		            LogUtils.i(TAG, "postJSONRequest doInBackground params:" + parameter);
		            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
		            // The body is encoded as UTF-8; a null parameter throws here and is reported
		            // as SYSTEM_NETWORK_ERROR.
		            os.write(parameter.getBytes("UTF-8"));
		            os.flush();
		            os.close();
		            int responseCode = conn.getResponseCode();
		            LogUtils.i(TAG, "postJSONRequest responseCode:" + responseCode);
		            
		             if (responseCode == HttpURLConnection.HTTP_OK) {
		                
		            	 result.put("statuscode", responseCode);
		            	 // Uses the local convertStreamToString instead of FileHelper.readStream,
		            	 // which the other methods use.
		            	 String json = convertStreamToString(conn.getInputStream());
		            	 LogUtils.i(TAG, "postJSONRequest result:" + json);
		            	 result.put("rawresponse", json);
		            	 result.put("gpcerror", GPCWrapperException.noneException());
		             }
		             else
		             {
		            	 result.put("statuscode", 0);
		 	            result.put("rawresponse", null);
		 	            result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""));
		             }
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
		            result.put("rawresponse", null);
		            result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
		            result.put("rawresponse", null);
		            result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer)rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException)rst.get("gpcerror");
				String rawresponse = rst.get("rawresponse") != null ? (String)rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(error, statuscode, rawresponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}
	
	/**
	 * Callback for CGI requests; result is null on every failure and may also be null on success
	 * when the expected key is missing.
	 */
	public interface CGIRequestListener {
		void onCGIRequestFinished(GPCWrapperException error, JSONObject result, String rawResponse);
	}
	
	/**
	 * POST variants default to flatStruct false (entity under "result"→"0"), while the plain
	 * CGIGetRequest overloads default to true; the ForFlatStruct and ForUnflatStruct names pick
	 * the other mode.
	 */
	public void CGIPostRequest(final String URL,
			final HashMap<String, String> parameters,
			final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, null, requestListener);
	}

	public void CGIPostRequest(final String URL,
			final HashMap<String, String> parameters,
			final HeaderDelegate headerDelegate,
			final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, headerDelegate, requestListener);
	}

	public void CGIPostRequest(final String URL,
			final HashMap<String, String> parameters,
			final int connectTimeOut,
			final int timeOut,
			final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, connectTimeOut, timeOut, false, null, requestListener);
	}

	public void CGIPostRequest(final String URL,
			final HashMap<String, String> parameters,
			final int connectTimeOut,
			final int timeOut,
			final HeaderDelegate headerDelegate,
			final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, connectTimeOut, timeOut, false, headerDelegate, requestListener);
	}

	/**
	 * POST with flatStruct true: the listener receives the "result" object itself.
	 */
	public void CGIPostRequestForFlatStruct(final String URL,
			 final HashMap<String, String> parameters,
			 final HeaderDelegate headerDelegate,
			 final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, headerDelegate, requestListener);
	}

	public void CGIPostRequestForFlatStruct(final String URL,
			final HashMap<String, String> parameters,
			final int connectTimeOut,
			final int timeOut,
			final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, connectTimeOut, timeOut, true, null, requestListener);
	}

	public void CGIPostRequestForFlatStruct(final String URL,
			 final HashMap<String, String> parameters,
			 final int connectTimeOut,
			 final int timeOut,
			 final HeaderDelegate headerDelegate,
			 final CGIRequestListener requestListener) {
		CGIPostRequest(URL, parameters, connectTimeOut, timeOut, true, headerDelegate, requestListener);
	}

	/**
	 * GET with flatStruct false: the listener receives the object under key "0" inside "result".
	 */
	public void CGIGetRequestForUnflatStruct(final String URL,
			 final HashMap<String, String> parameters,
			 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, null, requestListener);
	}

	public void CGIGetRequestForUnflatStruct(final String URL,
									 final HashMap<String, String> parameters,
									 final HeaderDelegate headerDelegate,
									 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, headerDelegate, requestListener);
	}

	public void CGIGetRequestForUnflatStruct(final String URL,
			 final HashMap<String, String> parameters,
			 final int connectTimeOut,
			 final int timeOut,
			 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, connectTimeOut, timeOut, false, null, requestListener);
	}

	public void CGIGetRequestForUnflatStruct(final String URL,
									 final HashMap<String, String> parameters,
									 final int connectTimeOut,
									 final int timeOut,
									 final HeaderDelegate headerDelegate,
									 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, connectTimeOut, timeOut, false, headerDelegate, requestListener);
	}

	/**
	 * GET with flatStruct true, default timeouts and the caller's delegate.
	 */
	public void CGIGetRequest(final String URL,
			final HashMap<String, String> parameters,
			final HeaderDelegate headerDelegate,
			final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, headerDelegate, requestListener);
	}

	public void CGIGetRequest(final String URL,
			 final HashMap<String, String> parameters,
			 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, null, requestListener);
	}

	public void CGIGetRequest(final String URL,
			 final HashMap<String, String> parameters,
			 final int connectTimeOut,
			 final int timeOut,
			 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, connectTimeOut, timeOut, true, null, requestListener);
	}

	public void CGIGetRequest(final String URL,
			 final HashMap<String, String> parameters,
			 final int connectTimeOut,
			 final int timeOut,
			 final HeaderDelegate headerDelegate,
			 final CGIRequestListener requestListener) {
		CGIGetRequest(URL, parameters, connectTimeOut, timeOut, true, headerDelegate, requestListener);
	}

	/**
	 * Turns a GeneralRequestListener outcome into a CGI result by checking, in order: reported
	 * error, status 200, non-null body and at least 32 characters. It then drops the last 32
	 * characters and parses the rest as a JSONObject. Example: a 40-character reply leaves 8
	 * characters to parse. On success the listener receives the trimmed text as rawResponse; every
	 * failure passes the untrimmed reply.
	 */
	private void parseCGIResponse(GPCWrapperException error,
								   Integer statuscode,
								   String rawresponse,
								   boolean flatStruct,
								   CGIRequestListener requestListener) {
		if (error.isOccurred())
		{
			LogUtils.e("CGIPostRequest", "CGIPostRequest failed responseString:" + rawresponse);
			requestListener.onCGIRequestFinished(error, null, rawresponse);
			return;
		}
		// The getRequest and postRequest producers above pair every non-200 reply with an error
		// already set, so with them such replies leave through the first branch.
		if(statuscode != HttpURLConnection.HTTP_OK)
		{
			LogUtils.e(TAG, "The response status code is " + statuscode + "but not HttpStatus.SC_OK");
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""), null, rawresponse);
			return;
		}
		
		String responseString = rawresponse;
		// A 200 reply whose body reads as null is reported as REMOTE_DATA_EMPTY_ERROR.
		if (responseString == null)
		{
			LogUtils.e(TAG, "Can not read response content");

			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_EMPTY_ERROR+""), null, rawresponse);
			return;
		}
		// 响应内容末尾32个字符会被去掉，长度不足32则视为无效
		if (responseString.length() < 32)
		{
			LogUtils.e(TAG,
					"The length of response content is invalid. Actual length is: "
							+ responseString.length());
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""), null, rawresponse);
			return;
		}
		
		String result = responseString.substring(0,
				responseString.length() - 32);
		LogUtils.i(TAG, "result:" + result);
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			// getJSONObject returns null when "result" is missing or not an object, so a
			// successful callback can still carry a null result.
			if(flatStruct)
			{//the server's output is a flat JSONObject 
				requestListener.onCGIRequestFinished(GPCWrapperException.noneException(),
						getJSONObject("result", jsonObject),
						result);
			}
			else
			{//the server's output is an unflat JSONObject: the entity sits under key "0" of "result"
				JSONObject jResult = getJSONObject("result", jsonObject);
				JSONObject entity = null;
				// Without this check a missing "result" would pass null to getJSONObject; the
				// guard keeps entity null instead.
				if(jResult != null){
					entity = getJSONObject("0", jResult);
				}
				requestListener.onCGIRequestFinished(GPCWrapperException.noneException(),
						entity,
						result);
			}
		}
		catch (JSONException e)
		{	
			e.printStackTrace();
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""), null, rawresponse);
			return;
		}
	}
	
	/**
	 * Returns the nested object under key, or null when the key is absent, holds a non-object
	 * value or jsonSource is null; every exception is swallowed after its stack trace is printed.
	 */
	private JSONObject getJSONObject(String key, JSONObject jsonSource){
		JSONObject object = null;
		try {
			object = jsonSource.getJSONObject(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Core CGI GET: runs the configurable-timeout getRequest and feeds its outcome through
	 * parseCGIResponse with the chosen flatStruct mode.
	 */
	protected void CGIGetRequest(final String URL,
			final HashMap<String, String> parameters,
			final int connectTimeOut,
			final int timeOut,
			final boolean flatStruct,
			final HeaderDelegate headerDelegate,
			final CGIRequestListener requestListener) 
	{
		getRequest(URL, parameters, connectTimeOut, timeOut, headerDelegate, new GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(GPCWrapperException error,
					Integer statuscode, String rawresponse) {
				parseCGIResponse(error, statuscode, rawresponse, flatStruct, requestListener);
			}
		});
	}
	
	/**
	 * Core CGI POST: runs the six-argument form postRequest and feeds its outcome through
	 * parseCGIResponse.
	 */
	protected void CGIPostRequest(final String URL,
			final HashMap<String, String> parameters, 
			final int connectTimeOut,
			final int timeOut,
			final boolean flatStruct,
			final HeaderDelegate headerDelegate,
			final CGIRequestListener requestListener) 
	{
		postRequest(URL, parameters, connectTimeOut, timeOut, headerDelegate, new GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(GPCWrapperException error,
					Integer statuscode, String rawresponse) {
				parseCGIResponse(error, statuscode, rawresponse, flatStruct, requestListener);
			}
		});
	}

	/**
	 * Same gate as parseCGIResponse except that a null body is reported as
	 * REMOTE_DATA_FORMAT_ERROR, the whole parsed object is returned without unwrapping "result",
	 * and on success rawResponse is the untrimmed reply including its last 32 characters.
	 */
	private void parseCGIGeneralResponse(GPCWrapperException error,
								   Integer statuscode,
								   String rawresponse,
								   CGIRequestListener requestListener) {
		if (error.isOccurred())
		{
			requestListener.onCGIRequestFinished(error, null, rawresponse);
			return;
		}
		if(statuscode != HttpURLConnection.HTTP_OK)
		{
			LogUtils.e(TAG, "The response status code is " + statuscode + "but not HttpStatus.SC_OK");
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""), null, rawresponse);
			return;
		}

		String responseString = rawresponse;
		if (responseString == null)
		{
			LogUtils.e(TAG, "Can not read response content");

			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""), null, rawresponse);
			return;
		}
		// 响应内容末尾32个字符会被去掉，长度不足32则视为无效
		if (responseString.length() < 32)
		{
			LogUtils.e(TAG,
					"The length of response content is invalid. Actual length is: "
							+ responseString.length());
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""), null, rawresponse);
			return;
		}

		String result = responseString.substring(0,
				responseString.length() - 32);
		LogUtils.i(TAG, "CGIGeneralPostRequest result:" + result);
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			requestListener.onCGIRequestFinished(GPCWrapperException.noneException(),
					jsonObject,
					rawresponse);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			requestListener.onCGIRequestFinished(GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""), null, rawresponse);
			return;
		}
	}

	/**
	 * Default 15 s connect and read timeouts, no header delegate.
	 */
	public void CGIGeneralPostRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final CGIRequestListener requestListener)
	{
		CGIGeneralPostRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, null, requestListener);
	}

	/**
	 * Default 15 s timeouts with the caller's header delegate.
	 */
	public void CGIGeneralPostRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final HeaderDelegate headerDelegate,
							   final CGIRequestListener requestListener)
	{
		CGIGeneralPostRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headerDelegate, requestListener);
	}

	/**
	 * Form POST whose JSON result is returned whole through parseCGIGeneralResponse.
	 */
	public void CGIGeneralPostRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final int connectTimeOut,
							   final int timeOut,
							   final HeaderDelegate headerDelegate,
							   final CGIRequestListener requestListener)
	{
		postRequest(URL, parameters, connectTimeOut, timeOut, headerDelegate, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(GPCWrapperException error,
												 Integer statuscode, String rawresponse) {
				parseCGIGeneralResponse(error, statuscode, rawresponse, requestListener);
			}
		});
	}

	/**
	 * Default 15 s timeouts, no delegate.
	 */
	public void CGIGeneralGetRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final CGIRequestListener requestListener)
	{
		CGIGeneralGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, null, requestListener);
	}


	/**
	 * Default 15 s timeouts with the caller's delegate.
	 */
	public void CGIGeneralGetRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final HeaderDelegate headerDelegate,
							   final CGIRequestListener requestListener)
	{
		CGIGeneralGetRequest(URL, parameters, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, headerDelegate, requestListener);
	}

	/**
	 * GET whose JSON result is returned whole through parseCGIGeneralResponse.
	 */
	public void CGIGeneralGetRequest(final String URL,
							   final HashMap<String, String> parameters,
							   final int connectTimeOut,
							   final int timeOut,
							   final HeaderDelegate headerDelegate,
							   final CGIRequestListener requestListener)
	{
		getRequest(URL, parameters, connectTimeOut, timeOut, headerDelegate, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(GPCWrapperException error,
												 Integer statuscode, String rawresponse) {
				parseCGIGeneralResponse(error, statuscode, rawresponse, requestListener);
			}
		});
	}

	//**********************************************************************************************

	/** 
	 * Upload a file 
	 *  
	 * @param URL
	 * @param pathToOurFile
	 * @param newFileName   -- new name of uploaded file  
	 * @param attachmentName  -- the file parameter name 
	 * @param parameters  
	 * @param headerDelegate
	 * @param generalRequestListener
	 */
	public void postFileRequest(final String URL,
			final String pathToOurFile, final String newFileName, final String attachmentName,
			final HashMap<String, String> parameters,
			final HeaderDelegate headerDelegate,
			final GeneralRequestListener generalRequestListener)
	{
		// Sends a new random UUID boundary per request. Delegate headers go on first, so the fixed
		// method, connection, Charsert and Content-Type headers set afterwards win for the same
		// names. No connect timeout is set here, and the read timeout is fixed at 5000 ms.
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				HashMap<String, Object> result = new HashMap<String, Object>();
				HttpURLConnection conn = null;
				try {
					String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
					URL url = new URL(urlCompat(URL));
					conn = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(URL, conn);
					addHeadersFromHeaderDelegate(conn, headerDelegate);

					conn.setReadTimeout(5000); // read时间
					conn.setDoInput(true);// 允许输入
					conn.setDoOutput(true);// 允许输出
					conn.setUseCaches(false); // 不允许使用缓存
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

					StringBuilder text = new StringBuilder();
					// Each text field becomes a part with explicit text/plain UTF-8 headers;
					// parameters is iterated directly, so a null map ends in the generic catch
					// with SYSTEM_NETWORK_ERROR.
					for (Map.Entry<String, String> entry : parameters.entrySet())
					{
						text.append(TWO_HYPHENS).append(boundary).append(CRLF);
						text.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF);
						text.append("Content-Type: text/plain; charset=UTF-8" + CRLF);
						text.append("Content-Transfer-Encoding: 8bit" + CRLF);
						text.append(CRLF);
						text.append(entry.getValue());
						text.append(CRLF);
					}

					DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
					// The field text is encoded with the platform default charset even though each
					// part declares UTF-8.
					outStream.write(text.toString().getBytes()); 
					
					// 发送文件数据 
					File file = new File(pathToOurFile); 
					StringBuilder fileExtra = new StringBuilder();  
					fileExtra.append(TWO_HYPHENS).append(boundary).append(CRLF);  
					fileExtra.append("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\""  
								+ newFileName + "\"" + CRLF); 
					fileExtra.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + CRLF);  
					fileExtra.append(CRLF); 
					outStream.write(fileExtra.toString().getBytes());  
					
					// The file is streamed in 1024-byte chunks rather than loaded whole, so memory
					// use does not grow with file size.
					InputStream fileInputStream = new FileInputStream(file);  
					byte[] buffer = new byte[1024];  
					int count = 0;  
					// 读取文件  
					while ((count = fileInputStream.read(buffer)) != -1)  
					{  
						outStream.write(buffer, 0, count);  
					}  
					fileInputStream.close();  
					outStream.write(CRLF.getBytes());  
					
					// 请求结束标志  
					byte[] end_data = (TWO_HYPHENS + boundary + TWO_HYPHENS + CRLF).getBytes();  
					outStream.write(end_data);
					outStream.flush();
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String json = FileHelper.readStream(conn.getInputStream());
						LogUtils.e(TAG, "rawResponse: " + json);
						result.put("statuscode", responseCode);
						result.put("rawresponse", json);
						result.put("gpcerror", GPCWrapperException.noneException());
					} else {
						result.put("statuscode", 0);
						result.put("rawresponse", null);
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_SERVICE_ERROR+""));
					}
					outStream.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (Exception e) {
					e.printStackTrace();
					result.put("statuscode", 0);
					result.put("rawresponse", null);
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				int statuscode = (Integer)rst.get("statuscode");
				GPCWrapperException error = (GPCWrapperException)rst.get("gpcerror");
				String rawResponse = rst.get("rawresponse") != null ? (String)rst.get("rawresponse") : null;
				generalRequestListener.onGeneralRequestFinished(error, statuscode, rawResponse);
			}

		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

	}

	/**
	 * rawResponse carries a status text ("success" or an error message) rather than a server body;
	 * file is non-null only on success.
	 */
	public interface DownloadRequestListener {
		void onDownloadRequestFinished(GPCWrapperException error,
									   String rawResponse,
									   File file);
	}
	
	/**
	 * Downloads httpUrl with a plain GET and saves it through FileHelper.writeSDFromInput under
	 * savePath/fileName. getInputStream both connects and, for error statuses, throws IOException,
	 * which is reported with its message and SYSTEM_NETWORK_ERROR.
	 */
	public void DownloadFileRequest(final String httpUrl, final String fileName, final String savePath,
									final HeaderDelegate headerDelegate,
									final DownloadRequestListener listener)
	{
		new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				InputStream inputStream = null;
				try {
					URL url = new URL(urlCompat(httpUrl));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					setCustomUserAgent(httpUrl, connection);
					addHeadersFromHeaderDelegate(connection, headerDelegate);
					connection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
					connection.setReadTimeout(SO_TIMEOUT_DELAY);
					inputStream = connection.getInputStream();
					LogUtils.i(TAG, "getContentType=>" + connection.getContentType());
					// The content type must equal "application/octet-stream" exactly; for example
					// "application/octet-stream; charset=UTF-8" or a missing header fails this
					// test and is reported as REMOTE_DATA_FORMAT_ERROR.
					if ("application/octet-stream".equals(connection.getContentType()))
					{
						if (inputStream == null)
						{
							result.put("file", null);
							result.put("rawresponse", "inputStream is null");
							result.put("gpcerror", GPCWrapperException.exception(REMOTE_DATA_EMPTY_ERROR+""));
						}
						else
						{
							File file = FileHelper.writeSDFromInput(savePath, fileName, inputStream);
							// A null return from writeSDFromInput is treated as a local write
							// failure and reported with SYSTEM_NETWORK_ERROR.
							if (file == null)
							{
								result.put("file", null);
								result.put("rawresponse", "download file failed");
								result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
							}
							else
							{
								result.put("file", file);
								result.put("rawresponse", "success");
								result.put("gpcerror", GPCWrapperException.noneException());
							}
						}
					}
					else
					{
						result.put("file", null);
						result.put("rawresponse", "download file failed,ContentType:text/html");
						result.put("gpcerror", GPCWrapperException.exception(REMOTE_DATA_FORMAT_ERROR+""));
					}
				} catch (MalformedURLException e) {
					LogUtils.e(TAG, "MalformedURLException occured: " + e.getMessage());
					result.put("file", null);
					result.put("rawresponse", e.getMessage());
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} catch (IOException e) {
					LogUtils.e(TAG, "IOException occured: " + e.getMessage());
					result.put("file", null);
					result.put("rawresponse", e.getMessage());
					result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
				} finally {
					// If closing the stream throws, the result is overwritten with
					// SYSTEM_NETWORK_ERROR and a null file, even after a successful write.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
							result.put("file", null);
							result.put("rawresponse", e.getMessage());
							result.put("gpcerror", GPCWrapperException.exception(SYSTEM_NETWORK_ERROR+""));
						}
					}
				}
				return result;
			}

			
			@Override
			protected void onPostExecute(Object result) {
				HashMap<String, Object> rst = (HashMap<String, Object>) result;
				GPCWrapperException error = (GPCWrapperException)rst.get("gpcerror");
				String rawResponse = rst.get("rawresponse") != null ? (String)rst.get("rawresponse") : null;
				// file is present only on the success path; every failure path puts null under
				// "file".
				File file = rst.get("file") != null ? (File)rst.get("file") : null;
				listener.onDownloadRequestFinished(error, rawResponse, file);
			}
			
		}.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
	}

}
