/*
 * Runs one blocking HTTP request per instance and hands back the response as a stream or a byte
 * array. A caller picks the request kind with a type code in getStream or getBytes: 0 for GET, 1
 * for form or brace-wrapped POST, 3 for multipart file upload and 4 for raw file upload. doRequest
 * builds the connection and writes any body through the shared StreamPump, then readResponse
 * stores the status, encoding, length and input stream. Later calls reuse that stored stream, and
 * getBytes also caches the fully read body. Failures are not thrown; their messages are appended
 * to errorInfo.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.UUID;

/**
 * http请求任务实例，只提供阻塞式直接读取的方式，可通过传入的进度监听器而进行读取进度回调
 */
public class HttpTask {
	/**
	 * Connect timeout in milliseconds, applied to every request type.
	 */
	private int timeOut = 10000;
	private String url;
	private String params;
	/**
	 * Raw header string in the form name|value&name|value, split by parseHeaders.
	 */
	private String header;
	/**
	 * Collects messages from caught I/O and URL exceptions, so callers can inspect failures after
	 * getStream returns null.
	 */
	private StringBuffer errorInfo;
	/**
	 * -111 means readResponse has not yet recorded a server status.
	 */
	private int responseCode = -111;
    private String contentEncoding;
    private long contentLength;// stream content length
	private HttpURLConnection connection;
	private ProgressListener listener;
	/**
	 * Set only once readResponse has the input stream; getStream checks it to avoid sending a
	 * second request.
	 */
	private boolean responseReady = false;
	/**
	 * The value is visible only on the thread that ran the constructor, so checkThread rejects
	 * requests started from any other thread.
	 */
	private ThreadLocal<Object> threadHolder = new ThreadLocal<Object>();
	private InputStream responseStream;
	/**
	 * One copier serves both the upload body and the response read, so a single cancel flag stops
	 * either.
	 */
	private StreamPump pump;
	/**
	 * Holds the body only after a copy that finished; a cancelled or failed read leaves it null so
	 * the next getBytes tries again.
	 */
	private byte[] cachedBytes;
	private File file;
	/**
	 * Random per-task separator between multipart parts, also announced in the Content-Type
	 * header.
	 */
	private String boundary = UUID.randomUUID().toString();
	
	public HttpTask(String url,String params,String header,ProgressListener listener){
		this.url = url;
		this.params = params;
		this.header = header;
		this.listener = listener;
		errorInfo = new StringBuffer();
		pump = new StreamPump(listener, null, null, 0);
        threadHolder.set(this);
		return;
	}
	
	/**
	 * Throws when the ThreadLocal is empty, which happens on any thread other than the one that
	 * built this task.
	 */
	private void checkThread(){
        if (threadHolder.get() == null) {
            throw new RuntimeException("from ZNetTask thread error!!!");
        }
	};
	
	/**
	 * True only for a string of at least two characters starting with { and ending with }; the
	 * content is not checked, so "{}" also counts.
	 */
	private boolean isJsonParams(String params) {
		if (params == null || params.length() <= 1)
			return false;
		if ("{".equals(params.charAt(0) + "") && "}".equals(params.charAt(params.length() - 1) + ""))
			return true;
		return false;
	}

	/**
	 * Opens the connection for the given type code, adds the parsed headers, writes any body and
	 * then calls readResponse. Exceptions are caught per branch, so the method never throws and a
	 * failure simply leaves responseStream unset.
	 */
	private void doRequest(int type) {
		checkThread();
		HttpURLConnection conn = null;
		switch (type) {
		case 0: // GET
			try {
				LinkedList<NameValuePair> list = parseParams(params);
				String urlFinal = url;
				if (list.size() > 0) {
					StringBuffer sb = new StringBuffer();
					sb.append(url);
					sb.append("?");
					for (NameValuePair pair : list) {
						sb.append(pair.getName());
						sb.append("=");
						sb.append(pair.getValue());
						sb.append("&");
					}
					urlFinal = sb.substring(0, sb.length() - 1);
				}
				URL urlCon = new URL(urlFinal);
				conn = (HttpURLConnection) urlCon.openConnection();
				connection = conn;
				conn.setConnectTimeout(timeOut);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				LinkedList<NameValuePair> listHead = parseHeaders(header);
				for (NameValuePair pair : listHead) {
					conn.addRequestProperty(pair.getName(), pair.getValue());
				}
				readResponse(conn);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1: // POST
			try {
				URL urlCon = new URL(url);
				conn = (HttpURLConnection) urlCon.openConnection();
				connection = conn;
				conn.setConnectTimeout(timeOut);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				LinkedList<NameValuePair> listHead = parseHeaders(header);
				for (NameValuePair pair : listHead) {
					conn.addRequestProperty(pair.getName(), pair.getValue());
				}
				// Set after the custom headers, and setRequestProperty replaces any Content-Type
				// added above, so form encoding is what gets sent.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				if (isJsonParams(params)) {
					if (params.length() > 2) {
						// For "{a=1&b=2}" only the inner text a=1&b=2 is written, without URL
						// encoding; "{}" writes no body.
						params = params.substring(1, params.length() - 1);
						dos.writeBytes(params);
					}
				} else {
					LinkedList<NameValuePair> listParams = parseParams(params);
					if (listParams.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (NameValuePair pair : listParams) {
							sb.append(pair.getName());
							sb.append("=");
							sb.append(pair.getValue());
							sb.append("&");
						}
						String paramStr = sb.substring(0, sb.length() - 1);
						dos.writeBytes(paramStr);
					}
				}
				readResponse(conn);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3: // multipart file upload
			try {
				URL urlCon = new URL(url);
				conn = (HttpURLConnection) urlCon.openConnection();
				connection = conn;
				conn.setConnectTimeout(timeOut);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				// Custom headers are added after the fixed multipart headers, so a repeated name
				// carries both values.
				LinkedList<NameValuePair> listHead = parseHeaders(header);
				for (NameValuePair pair : listHead) {
					conn.addRequestProperty(pair.getName(), pair.getValue());
				}
				// The body must be written before readResponse, because asking for the response
				// code sends the request and the output stream can no longer be used.
				writeMultipart();
				readResponse(conn);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4: // raw file upload
			try {
				URL urlCon = new URL(url);
				conn = (HttpURLConnection) urlCon.openConnection();
				connection = conn;
				conn.setConnectTimeout(timeOut);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				LinkedList<NameValuePair> listHead = parseHeaders(header);
				for (NameValuePair pair : listHead) {
					conn.addRequestProperty(pair.getName(), pair.getValue());
				}
				writeFile();
				readResponse(conn);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				errorInfo.append(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Any other code, including 2, sends nothing and leaves responseStream null.
		default:
			break;
		}
		return;
	};

	private String encode(String url) throws UnsupportedEncodingException {
		return URLEncoder.encode(url, "UTF-8");
	}

	/**
	 * Splits "Accept|text/html&X-Id|5" into two pairs; entries without exactly one | or with an
	 * empty side are dropped, and headers are not URL-encoded.
	 */
	private static LinkedList<NameValuePair> parseHeaders(String headerStr) {
		LinkedList<NameValuePair> headers = new LinkedList<NameValuePair>();
		if (headerStr == null)
			return headers;
		String[] arr = headerStr.split("&");
		for (String temp : arr) {
			String[] keyValue = temp.split("\\|");
			if (keyValue.length == 2 && !keyValue[0].equals("") && !keyValue[1].equals(""))
				headers.add(new NameValuePair(keyValue[0], keyValue[1]));
		}
		return headers;
	};

	/**
	 * Splits on & and then on =, URL-encoding both sides as UTF-8. Entries such as "a=", "=1" or
	 * "a=b=c" do not give exactly two non-empty parts and are dropped.
	 */
	private static LinkedList<NameValuePair> parseParams(String paramsStr) {
		LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
		if (paramsStr == null) {
			return params;
		}
		String[] keyValue = null;
		String key = null, value = null;
		String[] arr = paramsStr.split("&");
		for (String temp : arr) {
			keyValue = temp.split("=");
			if (keyValue.length == 2 && !keyValue[0].equals("") && !keyValue[1].equals("")) {
				try {
					key = URLEncoder.encode(keyValue[0], "utf-8");
					value = URLEncoder.encode(keyValue[1], "utf-8");
					params.add(new NameValuePair(key, value));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}

	/**
	 * On an IOException, for example an error status whose body has no input stream, the message
	 * goes to errorInfo and responseReady stays false.
	 */
	private void readResponse(HttpURLConnection conn) {
		try {
			responseCode = conn.getResponseCode();
			contentEncoding = conn.getContentEncoding();
			contentLength = conn.getContentLength();
			responseStream =  conn.getInputStream();
			responseReady = true;
		} catch (IOException e) {
			e.printStackTrace();
			errorInfo.append(e.getMessage());
		}
	}

	/**
	 * Writes a single part named "file" with a URL-encoded file name, then streams the file
	 * contents through the pump with progress against the file length, then writes the closing
	 * boundary.
	 */
	private void writeMultipart() throws IOException {
		DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
		dos.writeBytes("--" + boundary + "\r\n");
		String filePart = "Content-Disposition: form-data; name=\"file\"; filename=\"" + encode(file.getName()) + "\"\r\n";
		dos.writeBytes(filePart);
		dos.writeBytes("\r\n");
		FileInputStream fis = new FileInputStream(file);
		pump.setInput(fis);
		pump.setOutput(dos);
		pump.setTotalLength(file.length());
		pump.copy();
		String end = "\r\n--" + boundary + "--\r\n";
		dos.writeBytes(end);
		// Closes the file and the connection's output stream; clearing the listeners means the
		// later response read in getBytes reports no progress.
		pump.closeStreams();
		pump.clearListeners();
	}
	
	private void writeFile() throws IOException{
		OutputStream os = connection.getOutputStream();
		FileInputStream is = new FileInputStream(file);
		pump.setInput(is);
		pump.setOutput(os);
		pump.setTotalLength(file.length());
		pump.copy();
		pump.closeStreams();
		pump.clearListeners();
	}
	
	/**
	 * Sets the pump's cancel flag, so a running copy stops at its next buffer; the flag is not
	 * reset by this class.
	 */
	public void cancel(){
		if(pump != null){
			pump.cancel();
		}
	}
	
	/**
	 * Returns the cached body if present; otherwise fetches the stream via getStream and copies it
	 * fully into memory. Streams are closed and the connection is disconnected after the copy,
	 * whether it finished or not.
	 */
	public byte[] getBytes(int type){
		if(this.cachedBytes != null){
			return this.cachedBytes;
		}
		InputStream is = getStream(type);
		if(is == null){
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// getContentLength gives -1 when the length is unknown, and the pump then reports no
		// progress because offset 0 is greater than -1.
		pump.setTotalLength(contentLength);
		pump.setInput(is);
		pump.setOutput(baos);
		boolean finished = pump.copy();
		if(finished){
			this.cachedBytes = baos.toByteArray();
		}
		pump.closeStreams();
		// Runs even after a cancelled copy, so a later call cannot read the rest of this response.
		connection.disconnect();
		return this.cachedBytes;
	}
	
	/**
	 * The type code matters only on the first successful call; after that the stored stream is
	 * returned regardless of type.
	 */
	public InputStream getStream(int type){
		if(responseReady){
			return responseStream;
		}
		doRequest(type);
		return responseStream;
	}
	
	@Override
	public String toString() {
		return "ZNetTask [url=" + url + ", params=" + params + ", header=" + header + ", timeOut=" + timeOut
				+ ", errorInfo=" + errorInfo + ", responseCode=" + responseCode + ", encode=" + contentEncoding
				+ ", contentLenght=" + contentLength + ", conn=" + connection + ", zpl=" + listener + ", zpc=" + pump
				+ "]";
	}

}
