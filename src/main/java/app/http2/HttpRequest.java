/*
 * Builds and runs one HTTP request over HttpURLConnection in one of four modes: GET, form or raw
 * or streamed POST, multipart POST, or HEAD. Settings come from the fluent setters or from
 * fromAnnotatedMethod, which reads a method's annotations and argument values. Every getStream
 * call runs execute, which opens a new connection, applies the headers, writes any body and then
 * calls readResponse to record the status, length, body stream and captured headers. readBytes and
 * getText drain that stream into memory through the shared StreamPump and then disconnect. The
 * connection, response stream and response code are shared fields, and execute, readResponse and
 * readBytes are synchronized on the instance.
 */
package app.http2;

import app.annotation.KeyParam;
import app.annotation.IndexParam;
import app.annotation.NamedTag;
import app.annotation.Post;
import app.annotation.Tag;
import app.annotation.Tags;
import app.annotation.UrlParam;
import app.http.NameValuePair;
import app.http.ProgressListener;
import app.http.Storage;
import app.http.StreamPump;
import b.d.a.holder.StringHolder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于HttpUrlConnection实现的Http请求，支持GET/POST/上传文件
 */
public class HttpRequest {

    /**
     * Base address. GET and HEAD append the query parameters to it, and both POST modes use it
     * unchanged.
     */
    private String url;
    /**
     * Sent as-is as the POST body when bodyType is 11. Null sends an empty body.
     */
    private String rawBody;
    // 0 GET, 1 POST, 2 multipart POST, 3 HEAD
    private int mode = 0;
    /**
     * For GET and HEAD these form the query string. For POST with bodyType 10 they are joined into
     * the body. Multipart mode does not read them.
     */
    private List<NameValuePair> queryParams;
    /**
     * Applied with addRequestProperty, so repeated names are all sent.
     */
    private List<NameValuePair> extraHeaders;
    /**
     * Applied after extraHeaders with setRequestProperty, so any entry here replaces an extra
     * header or preset property of the same name.
     */
    private List<NameValuePair> headers;
    private List<FormPart> parts;
    /**
     * Supplied through an IndexParam Map argument. When it is non-null, readResponse puts every
     * response header name with its value list into it.
     */
    private Map responseHeaders;
    /**
     * Maps "headerName-index" to a holder. For example, "Set-Cookie-1" receives the second
     * Set-Cookie value.
     */
    private HashMap<String, StringHolder> headerCaptures;
    /**
     * Collects the messages of URL and I/O exceptions caught in execute.
     */
    private StringBuffer errorBuffer;
    /**
     * Set only for 2xx responses. For HEAD it is replaced by the serialized header map.
     */
    private InputStream responseStream;
    /**
     * Receives the status code and error stream of non-2xx responses.
     */
    private StreamCallback errorHandler;

    private ProgressListener progressListener;

    /**
     * Written as "--" + boundary between multipart sections and also declared in the Content-Type
     * header.
     */
    private String boundary = "ZHTTP_DEFAULT_BOUNDARY";
    // 10 form params, 11 raw string, 12 stream body
    private int bodyType = 10;
    /**
     * Source stream, length and listener for bodyType 12.
     */
    private Uploadable body;
    /**
     * Milliseconds, passed only to setConnectTimeout.
     */
    private int timeout = 10*1000;

    /**
     * Connection from the most recent execute. Each run replaces it.
     */
    private HttpURLConnection connection;
    /**
     * One pump shared by uploads and readBytes. Each use sets its input, output, total and
     * listeners, then clears the listeners so the next copy starts without them.
     */
    private StreamPump writer;

    /**
     * Value of getContentLength, which is -1 when the server gives no length. readBytes uses it as
     * the progress total.
     */
    private long contentLength;
    /**
     * Stays -111 until a response status has been read.
     */
    private int responseCode = -111;

    private RequestListener requestListener;

    public HttpRequest(String url) {
        headerCaptures = new HashMap<>();
        this.url = url;
        queryParams = new ArrayList<>();
        extraHeaders = new ArrayList<>();
        headers = new ArrayList<>();
        parts = new ArrayList<>();
        errorBuffer = new StringBuffer();

        // progressListener is still null at this point. readBytes attaches it to the pump for each
        // copy instead.
        writer = new StreamPump(progressListener, null, null,0);
    }

    /**
     * Runs the request for the current mode and leaves the results in the shared fields. It never
     * throws: failures are printed, and URL or I/O messages also go to errorBuffer.
     */
    private synchronized void execute() {
        // Clears a cancel left from an earlier run, so cancel() called before getStream does not
        // stop this run.
        if (writer.isCancelled()) writer.setCancelled(false);
        if (requestListener != null) requestListener.beforeExecute(this);
        // A listener may cancel inside beforeExecute, and then no connection is opened.
        if (writer.isCancelled()) return;
        try {
            switch (mode) {
                case 1: // POST
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");

                    // Headers must be set before getOutputStream, which starts sending the
                    // request.
                    for (NameValuePair header : extraHeaders) {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                    for (NameValuePair header : headers) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }

                    OutputStream out = connection.getOutputStream();

                    switch (bodyType) {
                        case 10: // form params
                            // Example: params a=1 and b=2 build "a=1&b=2&", and the last '&' is
                            // then dropped. An empty list leaves the buffer empty, so nothing is
                            // written.
                            StringBuffer buffer = new StringBuffer();
                            for (NameValuePair p : queryParams) {
                                buffer.append(p.getName());
                                buffer.append("=");
                                buffer.append(p.getValue());
                                buffer.append("&");
                            }
                            if (buffer.length() > 0)
                                buffer.deleteCharAt(buffer.length() - 1);

                            // getBytes() uses the platform default charset.
                            out.write(buffer.toString().getBytes());

                            break;
                        case 11: // raw string
                            if (rawBody != null) out.write(rawBody.getBytes());
                            break;
                        case 12: // stream body
                            if (body != null) {
                                // The body is pumped with its own listener and its length as the
                                // progress total, then the streams are closed and the listeners
                                // dropped.
                                InputStream stream = body.openStream();
                                writer.setInput(stream);
                                writer.setOutput(out);
                                writer.addListener(body.getListener(), true);
                                writer.setTotalLength(body.getLength());
                                writer.copy();
                                writer.closeStreams();
                                writer.clearListeners();
                            }
                            break;
                    }

                    // getResponseCode inside readResponse finishes the request and reads the
                    // status.
                    readResponse(connection);
                    break;
                case 2: // multipart POST
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // This is set before the headers list is applied, so an entry in headers named
                    // Content-Type would replace it.
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    connection.setRequestProperty("Connection", "keep-alive");
                    connection.setConnectTimeout(timeout);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // Chunk size 0 selects the default chunk length, so the body can be streamed
                    // without a known total size.
                    connection.setChunkedStreamingMode(0);

                    for (NameValuePair header : extraHeaders) {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                    for (NameValuePair header : headers) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }

                    out = connection.getOutputStream();

                    // The opening delimiter comes first, and each part then writes its own header
                    // before its content.
                    StringBuffer header = new StringBuffer();
                    header.append("--");
                    header.append(boundary);
                    header.append("\r\n");
                    out.write(header.toString().getBytes());

                    for (FormPart part : parts) {
                        InputStream stream = part.openStream();

                        String s = part.getHeader();
                        if (s != null) out.write(s.getBytes());

                        if (stream != null) {
                            // Listeners are added for each part but cleared only once, after all
                            // parts and the response.
                            writer.addListener(part.getProgress(), true);
                            writer.setInput(stream);
                            writer.setOutput(out);
                            writer.setTotalLength(part.getLength());
                            writer.copy();
                            // Each part's stream is closed right after its copy. A part with a
                            // null stream writes only its header and trailing text.
                            stream.close();
                        }

                        String contentType = part.getContentType();
                        if (contentType != null) out.write(contentType.getBytes());

                        String line = "";
                        // Only the last part gets no CRLF after its delimiter, so the closing
                        // "--\r\n" follows the boundary directly.
                        if (parts.indexOf(part) != parts.size() - 1) line = "\r\n";
                        out.write(("\r\n--" + boundary + line).getBytes());
                    }

                    String end = "--\r\n";
                    out.write(end.getBytes());

                    readResponse(connection);

                    // The pump's streams are closed only after readResponse, once all parts have
                    // been written.
                    writer.closeStreams();
                    writer.clearListeners();
                    break;
                case 0: // GET
                    StringBuffer urlWithParams = new StringBuffer();
                    urlWithParams.append(url);

                    if (!queryParams.isEmpty()) {
                        urlWithParams.append("?");
                        for (NameValuePair p : queryParams) {
                            urlWithParams.append(p.getName());
                            urlWithParams.append("=");
                            urlWithParams.append(p.getValue());
                            urlWithParams.append("&");
                        }
                        urlWithParams.deleteCharAt(urlWithParams.length() - 1);
                    }

                    connection = (HttpURLConnection) new URL(urlWithParams.toString()).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeout);
                    connection.setDoInput(true);

                    for (NameValuePair h : extraHeaders) {
                        connection.addRequestProperty(h.getName(), h.getValue());
                    }
                    for (NameValuePair h : headers) {
                        connection.setRequestProperty(h.getName(), h.getValue());
                    }

                    readResponse(connection);
                    break;
                case 3: // HEAD
                    // Builds the address the same way as GET. Only the method name differs.
                    StringBuffer headUrl = new StringBuffer();
                    headUrl.append(url);

                    if (!queryParams.isEmpty()) {
                        headUrl.append("?");
                        for (NameValuePair p : queryParams) {
                            headUrl.append(p.getName());
                            headUrl.append("=");
                            headUrl.append(p.getValue());
                            headUrl.append("&");
                        }
                        headUrl.deleteCharAt(headUrl.length() - 1);
                    }
                    connection = (HttpURLConnection) new URL(headUrl.toString()).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(timeout);
                    connection.setDoInput(true);

                    for (NameValuePair h : extraHeaders) {
                        connection.addRequestProperty(h.getName(), h.getValue());
                    }
                    for (NameValuePair h : headers) {
                        connection.setRequestProperty(h.getName(), h.getValue());
                    }
                    readResponse(connection);
                    break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            errorBuffer.append(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            errorBuffer.append(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag gives GET, Post gives POST (mode 2 if isMulti, else mode 1) with its body type, and
     * NamedTag gives HEAD. These are checked in that order, and each found annotation creates a
     * new request, so the last one wins. The parameter annotations then add query params, body,
     * parts, headers and header captures from args.
     */
    public static HttpRequest fromAnnotatedMethod(Method m, Object[] args) {
        HttpRequest httpRequest = null;
        Tag tag = m.getAnnotation(Tag.class);
        if (tag != null) {
            httpRequest = new HttpRequest(tag.value());
            httpRequest.setMode(0);
        }

        Post post = m.getAnnotation(Post.class);
        if (post != null) {
            httpRequest = new HttpRequest(post.value());
            if (post.isMulti()) httpRequest.setMode(2);
            else httpRequest.setMode(1);

            httpRequest.setBodyType(post.postType());
        }

        NamedTag namedTag = m.getAnnotation(NamedTag.class);
        if (namedTag != null) {
            httpRequest = new HttpRequest(namedTag.value());
            httpRequest.setMode(3);
        }

        Tags tags = m.getAnnotation(Tags.class);
        if (tags != null) {
            for (String s : tags.value()) {
                // Only entries with exactly one colon become headers. For example,
                // "Accept:text/html" is used, but "Host:h:80" splits into three and is skipped.
                String[] split = s.split(":");
                if (split.length == 2) httpRequest.addExtraHeaders(Params.create(split[0], split[1]));
            }
        }

        Class<?>[] paramTypes = m.getParameterTypes();
        Annotation[][] paramAnnotations = m.getParameterAnnotations();

        for (int i = 0; i < paramTypes.length; i++) {
            Class<?> paramType = paramTypes[i];
            Annotation[] paramAnnotation = paramAnnotations[i];

            for (Annotation pa : paramAnnotation) {
                if (pa instanceof UrlParam) {
                    UrlParam param = (UrlParam) pa;

                    // A String or primitive argument is turned into text with + "". With bodyType
                    // 11 it becomes the raw body, otherwise a query param, URL-encoded if
                    // isUrlEncode is set. A null argument adds nothing.
                    if (String.class.isAssignableFrom(paramType) || paramType.isPrimitive()) {
                        if (args[i] != null) {
                            if (httpRequest.getBodyType() == 11) httpRequest.setRawBody(args[i] + "");
                            else if (param.isUrlEncode()) httpRequest.addQueryParams(Params.urlEncoded(param.value(), args[i] + ""));
                            else httpRequest.addQueryParams(Params.create(param.value(), args[i] + ""));
                        }
                        // Leaves this parameter's annotation loop, so other annotations on a
                        // String or primitive UrlParam parameter are not read.
                        break;
                    } else if (FormPart.class.isAssignableFrom(paramType)) {
                        httpRequest.addPart((FormPart) args[i]);
                    } else if (NameValuePair.class.isAssignableFrom(paramType)) {
                        httpRequest.addQueryParams((NameValuePair) args[i]);
                    } else if (NameValuePair[].class.isAssignableFrom(paramType)) {
                        httpRequest.addQueryParams((NameValuePair[]) args[i]);
                    }
                } else if (pa instanceof KeyParam) {
                    // A non-null argument becomes an extra request header named by the annotation.
                    KeyParam param = (KeyParam) pa;
                    if (args[i] != null) httpRequest.addExtraHeaders(Params.create(param.value(), args[i] + ""));
                } else if (pa instanceof IndexParam) {
                    IndexParam param = (IndexParam) pa;
                    // A Map argument is filled with all response headers. A StringHolder is keyed
                    // as value-index; for example, "Location" with index 0 becomes "Location-0".
                    if (args[i] instanceof Map) {
                        httpRequest.responseHeaders = (Map)args[i];
                    } else if (args[i] instanceof StringHolder) {
                        httpRequest.headerCaptures.put(param.value() + "-" + param.index(), (StringHolder) args[i]);
                    }
                }
            }
        }
        return httpRequest;
    }

    /**
     * Records status and length, keeps the body stream only for 2xx, hands other codes to
     * errorHandler, and copies headers into responseHeaders and the matching holders. An
     * IOException is printed, and the fields keep whatever was set before it.
     */
    private synchronized void readResponse(HttpURLConnection connection) {
        try {
            responseCode = connection.getResponseCode();
            connection.getContentEncoding();
            contentLength = connection.getContentLength();

            if (responseCode >= 200 && responseCode<300) {
                responseStream = connection.getInputStream();
            }
            else if (errorHandler != null){
                // getErrorStream may return null when the server sent no error body.
                errorHandler.onStream(responseCode, connection.getErrorStream());
            }
            // HttpURLConnection reports the status line under a null key, so its capture key is
            // "null-0".
            Set<Map.Entry<String, List<String>>> entries = connection.getHeaderFields().entrySet();
            for (Map.Entry<String, List<String>> p : entries) {
                if (responseHeaders != null) responseHeaders.put(p.getKey(), p.getValue());
                String name = p.getKey();
                List<String> values = p.getValue();
                for (int i = 0; i < values.size(); i++) {
                    String vname = name + "-" + i;
                    StringHolder holder = headerCaptures.get(vname);
                    if (holder != null) holder.value = values.get(i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public HttpRequest addPart(FormPart part) {
        parts.add(part);
        return this;
    }

    public void cancel() {
        // Cancels the pump, which every body upload and readBytes copy go through.
        if (writer != null) writer.cancel();
    }

    /**
     * Closes the response stream and disconnects. Errors are only printed.
     */
    public void close() {
        try {
            if (responseStream != null) responseStream.close();
            if (connection != null) connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpRequest setErrorHandler(StreamCallback errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    /**
     * Runs the request through getStream, then copies the whole body into memory with
     * contentLength as the progress total. It returns null if no 2xx stream was obtained or the
     * copy does not report success, and it disconnects afterwards.
     */
    public synchronized byte[] readBytes() {
        InputStream in = getStream();
        if (in == null) return null;
        byte[] bytes = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setTotalLength(contentLength);
        writer.setInput(in);
        writer.setOutput(out);
        writer.addListener(progressListener, true);
        if (writer.copy()) bytes = out.toByteArray();
        writer.closeStreams();
        writer.clearListeners();
        connection.disconnect();
        return bytes;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Every call runs the request again and then calls afterExecute, even when a listener's cancel
     * stopped execute early.
     */
    public InputStream getStream() {
        execute();
        if (requestListener != null) requestListener.afterExecute(this);
        // HEAD has no body, so the header map is captured, the connection closed, and the map's
        // serialized text is returned as the stream.
        if (mode == 3) {
            if (connection == null) return null;
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            close();
            String data = Storage.serialize(headerFields);
            responseStream = new ByteArrayInputStream(data.getBytes());
        }
        return responseStream;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getText() {
        return getTextWithCharset("UTF-8");
    }

    /**
     * The charset name is applied only after the body has been read. An unsupported name prints
     * the error and returns null.
     */
    public String getTextWithCharset(String value) {
        byte[] bytes = null;
        String result = null;
        try {
            bytes = readBytes();
            if (bytes != null) result = new String(bytes, value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends in order, and duplicates are kept.
     */
    public HttpRequest addExtraHeaders(NameValuePair... pairs) {
        extraHeaders.addAll(Arrays.asList(pairs));
        return this;
    }

    /**
     * 0 GET, 1 POST, 2 multipart, 3 HEAD. Any other value matches no case in execute, so no
     * connection is opened.
     */
    public HttpRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public HttpRequest addQueryParams(NameValuePair... pairs) {
        queryParams.addAll(Arrays.asList(pairs));
        return this;
    }

    public HttpRequest setRawBody(String rawBody) {
        this.rawBody = rawBody;
        return this;
    }

    /**
     * 10 joins queryParams, 11 sends rawBody, and 12 streams body. Execute reads it only in mode
     * 1.
     */
    public HttpRequest setBodyType(int bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }
}
