/*
 * Serves a small web page from the app's bundled assets and turns form posts to /action into an
 * in-process search broadcast. handle accepts GET, HEAD and POST, then serveAsset decodes the URI
 * and either passes the request to handleSearch or opens the matching asset. handleSearch reads
 * the body with readBody, takes the word field with extractWord and answers with a JSON status.
 * Error bodies are written by EntityTemplate producers when the response is sent.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class SearchHttpHandler implements HttpRequestHandler {
    
    private Context context;
    private AssetManager assets;
    
    public SearchHttpHandler(Context context) {
        this.context = context;
        this.assets = context.getAssets();
    }
    
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws MethodNotSupportedException, UnsupportedEncodingException {
        // Uppercasing with a fixed English locale keeps the comparison independent of the device
        // language. Any other method is rejected before any path handling.
        final String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
            throw new MethodNotSupportedException(method + " method not supported");
        }
        
        // Routing is by path only, so a GET to /action also reaches handleSearch, where its empty
        // body leads to a 400 reply.
        serveAsset(request, response);
    }
    
    private void serveAsset(final HttpRequest request, final HttpResponse response) throws UnsupportedEncodingException {
        final String target = request.getRequestLine().getUri();
        // 调试日志
        System.out.println("Received request: " + target);
        
        String fileName = null;
        try {
            // 解码URL
            String decodedUrl = decodeUrl(target);
            System.out.println("Sanitized URL: " + decodedUrl);
            
            // 处理前端请求
            if (decodedUrl.equals("/action")) {
                // 处理搜索请求
                System.out.println("Handling search request");
                handleSearch(request, response);
                
                return;
            } else if (decodedUrl.equals("/") || decodedUrl.equals("/index.html")) {
                // 直接请求根路径或index.html
                fileName = "search.html";
                System.out.println("Handling root path request, serving search.html");
            } else {
                // 去除查询参数
                if (decodedUrl.contains("?")) {
                    // Everything from the first '?' is dropped. For example, /css/app.css?v=2
                    // becomes /css/app.css, then css/app.css once the leading slash is removed,
                    // because asset paths are relative.
                    fileName = decodedUrl.substring(0, decodedUrl.indexOf("?"));
                } else {
                    fileName = decodedUrl;
                }
                // 去除开头的斜杠
                fileName = fileName.substring(1);
                System.out.println("Handling other path request: " + fileName);
            }
            
            // 尝试打开文件
            System.out.println("Opening asset: " + fileName);
            // A missing asset raises FileNotFoundException, which is caught first below; any other
            // IOException from opening the asset gives a 403.
            final InputStream stream = assets.open(fileName);
            System.out.println("Asset opened successfully");
            
            response.setStatusCode(HttpStatus.SC_OK);
            // A length of -1 marks the size as unknown. The entity keeps the open stream and reads
            // it when the response is written, and no Content-Type is set for assets.
            response.setEntity(new InputStreamEntity(stream, -1));
            System.out.println("Response sent successfully");
        } catch (final FileNotFoundException e) {
            // 文件未找到，返回404错误
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            // The raw target is decoded once here, then HTML-escaped when the page is written so
            // characters such as '<' appear as text.
            final String decodedTarget = URLDecoder.decode(target, "UTF-8");
            // The producer runs later, when the server writes the response, using the
            // decodedTarget captured above.
            EntityTemplate body = new EntityTemplate(new ContentProducer() {
                public void writeTo(final OutputStream outstream) throws IOException {
                    final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write("<html><body><h1>");
                    writer.write("File ");
                    // 对路径做HTML转义后再输出
                    writer.write(TextUtils.htmlEncode(decodedTarget));
                    writer.write(" not found");
                    writer.write("</h1></body></html>");
                    // Flushing is needed because the writer is never closed, so buffered
                    // characters would otherwise not reach the stream.
                    writer.flush();
                }
            });
            body.setContentType("text/html; charset=UTF-8");
            response.setEntity(body);
        } catch (final IOException e) {
            // 其他IO错误，返回403错误
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            EntityTemplate body = new EntityTemplate(new ContentProducer() {
                public void writeTo(final OutputStream outstream) throws IOException {
                    final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write("<html><body><h1>");
                    writer.write("Access denied");
                    writer.write("</h1></body></html>");
                    writer.flush();
                }
            });
            body.setContentType("text/html; charset=UTF-8");
            response.setEntity(body);
        }
    }
    
    /**
     * 处理搜索请求
     * @param request HTTP请求
     * @param response HTTP响应
     */
    private void handleSearch(HttpRequest request, HttpResponse response) {
        // Any exception from reading or decoding the body, including a bad percent escape in the
        // word value, becomes a 500 JSON reply instead of propagating.
        try {
            // 读取请求体
            String body = readBody(request);
            
            // 解析请求参数
            String keyword = extractWord(body);
            
            // 发送搜索广播
            if (keyword != null && !keyword.isEmpty()) {
                // 创建广播Intent
                Intent intent = new Intent("com.cyrano.tvlauncher.SEARCH");
                // LocalBroadcastManager delivers the keyword only to receivers registered in this
                // app's process, and the HTTP reply is sent without waiting for any search result.
                intent.putExtra("keyword", keyword);
                
                // 使用LocalBroadcastManager发送广播
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                
                // 返回成功响应
                response.setStatusCode(HttpStatus.SC_OK);
                EntityTemplate entity = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("{\"success\": true}");
                        writer.flush();
                    }
                });
                entity.setContentType("application/json; charset=UTF-8");
                response.setEntity(entity);
            } else {
                // 返回错误响应
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                // A body without a word field, or with an empty value such as word=, ends here
                // with a 400 reply.
                EntityTemplate entity = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("{\"success\": false, \"message\": \"No keyword provided\"}");
                        writer.flush();
                    }
                });
                entity.setContentType("application/json; charset=UTF-8");
                response.setEntity(entity);
            }
        } catch (final Exception e) {
            // 返回服务器错误响应
            response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            EntityTemplate entity = new EntityTemplate(new ContentProducer() {
                public void writeTo(final OutputStream outstream) throws IOException {
                    final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write("{\"success\": false, \"message\": \"Server error\"}");
                    writer.flush();
                }
            });
            entity.setContentType("application/json; charset=UTF-8");
            response.setEntity(entity);
        }
    }
    
    /**
     * URL解码，UTF-8不可用时回退到ISO-8859-1
     * @param url 要解码的URL
     * @return 解码后的URL
     */
    private String decodeUrl(String url) {
        // UTF-8 is a charset every Java platform must support, so the ISO-8859-1 fallback and the
        // Error are reached only if that guarantee does not hold.
        try {
            // 尝试使用UTF-8解码
            return URLDecoder.decode(url, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            try {
                // 回退到ISO-8859-1解码
                return URLDecoder.decode(url, "ISO-8859-1");
            } catch (final UnsupportedEncodingException e2) {
                // 极端情况，抛出错误
                throw new Error();
            }
        }
    }
    
    /**
     * 从HTTP请求中读取请求体
     * @param request HTTP请求
     * @return 请求体内容
     * @throws Exception 读取异常
     */
    private String readBody(HttpRequest request) throws Exception {
        // Only requests that can carry an entity have a body; the others yield an empty string,
        // which extractWord treats as no keyword.
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            return "";
        }
        
        HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
        HttpEntity entity = entityRequest.getEntity();
        if (entity == null) {
            return "";
        }
        
        // The body is decoded as UTF-8, and readLine drops line breaks, so a multi-line body is
        // joined with no separators. The reader is closed only when reading succeeds.
        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            body.append(line);
        }
        reader.close();
        
        return body.toString();
    }
    
    /**
     * 从表单数据中提取word参数
     * @param body 表单数据
     * @return word参数值
     * @throws UnsupportedEncodingException 编码异常
     */
    private String extractWord(String body) throws UnsupportedEncodingException {
        if (body == null || body.isEmpty()) {
            return null;
        }
        
        // 解析表单数据
        String[] params = body.split("&");
        for (String param : params) {
            // The limit of 2 keeps any later '=' in the value, so word=a=b yields a=b; pairs with
            // no '=' are skipped.
            String[] parts = param.split("=", 2);
            if (parts.length == 2) {
                String key = parts[0];
                String value = parts[1];
                if (key.equals("word")) {
                    // URL解码值
                    return URLDecoder.decode(value, "UTF-8");
                }
            }
        }
        
        // A body with no word key returns null, the same as an empty body, even when other fields
        // are present.
        return null;
    }
}
