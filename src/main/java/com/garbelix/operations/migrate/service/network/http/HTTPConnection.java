package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * HTTPConnection是对HTTP协议操作，把五个请求封装为接口中的五个方法，对于HTTPRequest和HTTPResponse的实现可以由开发者进行更灵活的自定义扩充。 默认实现类
 * {@link HTTPConnectionImpl}
 */
public interface HTTPConnection {

    /**
     * 使用HTTPRequest中的url进行connection打开
     *
     * @param request {@link HTTPRequest}
     * @throws IOException
     */
    void openConnection(final HTTPRequest request) throws IOException;

    /**
     * HTTPClientImpl reads this after the method call. Exactly 200 selects getInputStream, and any
     * other code selects getErrorStream.
     */
    int getResponseCode() throws IOException;

    /**
     * Must not be null for a 200 response, because HTTPClientImpl calls contains and startsWith on
     * it to choose a stream or string body.
     */
    String getContentType();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 是否连接
     *
     * @return {@link boolean}
     */
    boolean isConnected();

    /**
     * 设置connection的连接超时时间
     *
     * @param connectTimeout
     */
    void setConnectTimeout(int connectTimeout);

    /**
     * 设置connection读取流超时时间
     *
     * @param readTimeout
     */
    void setReadTimeout(int readTimeout);

    /**
     * 设置是否使用缓存
     *
     * @param useCaches
     */
    void setUseCaches(boolean useCaches);

    /**
     * HTTPClientImpl calls this only when the request enables doOutput and also carries its own
     * config. Otherwise the implementation's default applies.
     */
    void setDoOutput(boolean doOutput);

    /**
     * 使用stream作为输入或输出流
     *
     * @param doInput
     */
    void setDoInput(boolean doInput);

    /**
     * headers
     *
     * @param headers
     */
    public void headers(Map<String, String> headers);

    /**
     * create(post)
     *
     * @param request {@link HTTPRequest}
     * @throws IOException
     */
    public void create(final HTTPRequest request) throws IOException;

    /**
     * read(get)
     *
     * @param request {@link HTTPRequest}
     * @throws IOException
     */
    public void list(final HTTPRequest request) throws IOException;

    /**
     * update(put)
     *
     * @param request
     * @throws IOException
     */
    public void update(final HTTPRequest request) throws IOException;

    /**
     * patch(patch)
     *
     * @param request
     * @throws IOException
     */
    public void patch(final HTTPRequest request) throws IOException;

    /**
     * head(head)
     *
     * @param request
     * @throws IOException
     */
    public void head(final HTTPRequest request) throws IOException;

    /**
     * 读取返回Header
     * 
     * @return
     */
    Map<String, List<String>> getHeaderFields();

    /**
     * 读取错误流
     * 
     * @return
     * @throws IOException
     */
    InputStream getErrorStream() throws IOException;

    /**
     * 读取正确流
     * 
     * @return
     * @throws IOException
     */
    InputStream getInputStream() throws IOException;

}
