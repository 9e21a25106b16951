/*
 * Per-request connection settings (timeouts, doInput, doOutput, useCaches and a retry flag), with
 * a Builder for fluent construction and copying. The class and its Builder start from the same
 * defaults, so a config built without any setter calls has the same values as new
 * HTTPRequestConfig().
 */
package com.garbelix.operations.migrate.service.network.http.request;

public class HTTPRequestConfig {

  /**
   * If passed to HttpURLConnection's timeout setters, which take milliseconds, 15000 means 15
   * seconds and 0 means no limit.
   */
  private int connectTimeOut = 15000;
  private int readTimeOut = 15000;

  private boolean doOutput = true;
  private boolean doInput = true;
  private boolean useCaches = true;

  private boolean shouldRetry = true;

  public int getConnectTimeOut() {
    return connectTimeOut;
  }

  public int getReadTimeOut() {
    return readTimeOut;
  }

  public boolean isDoInput() {
    return doInput;
  }

  public boolean isDoOutput() {
    return doOutput;
  }

  public boolean isShouldRetry() {
    return shouldRetry;
  }

  public boolean isUseCaches() {
    return useCaches;
  }

  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * The setters change the instance in place, so a config shared by several requests changes for
   * all of them.
   */
  public void setConnectTimeOut(int connectTimeOut) {
    this.connectTimeOut = connectTimeOut;
  }

  public void setDoInput(boolean doInput) {
    this.doInput = doInput;
  }

  public void setDoOutput(boolean doOutput) {
    this.doOutput = doOutput;
  }

  public void setReadTimeOut(int readTimeOut) {
    this.readTimeOut = readTimeOut;
  }

  public void setShouldRetry(boolean shouldRetry) {
    this.shouldRetry = shouldRetry;
  }

  public void setUseCaches(boolean useCaches) {
    this.useCaches = useCaches;
  }

  /**
   * Mirrors the outer defaults, so a Builder() with no calls builds the same values as a fresh
   * HTTPRequestConfig.
   */
  public static class Builder {
    private int connectTimeOut = 15000;
    private int readTimeOut = 15000;
    private boolean doOutput = true;
    private boolean doInput = true;
    private boolean useCaches = true;
    private boolean shouldRetry = true;

    public Builder() {
    }

    /**
     * Each call returns a new instance, so one Builder can build several independent configs.
     */
    public HTTPRequestConfig build() {
      HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();
      httpRequestConfig.connectTimeOut = connectTimeOut;
      httpRequestConfig.readTimeOut = readTimeOut;
      httpRequestConfig.doOutput = doOutput;
      httpRequestConfig.doInput = doInput;
      httpRequestConfig.useCaches = useCaches;
      httpRequestConfig.shouldRetry = shouldRetry;
      return httpRequestConfig;
    }

    /**
     * Copies all six fields; HTTPRequest.Builder uses it through newBuilder to give a copied
     * request its own config.
     */
    public Builder(HTTPRequestConfig httpRequestConfig) {
      this.connectTimeOut = httpRequestConfig.connectTimeOut;
      this.readTimeOut = httpRequestConfig.readTimeOut;
      this.doOutput = httpRequestConfig.doOutput;
      this.doInput = httpRequestConfig.doInput;
      this.useCaches = httpRequestConfig.useCaches;
      this.shouldRetry = httpRequestConfig.shouldRetry;
    }

    public Builder connectTimeOut(int connectTimeOut) {
      this.connectTimeOut = connectTimeOut;
      return this;
    }

    public Builder doInput(boolean doInput) {
      this.doInput = doInput;
      return this;
    }

    public Builder doOutput(boolean doOutput) {
      this.doOutput = doOutput;
      return this;
    }

    public Builder readTimeOut(int readTimeOut) {
      this.readTimeOut = readTimeOut;
      return this;
    }

    public Builder shouldRetry(boolean shouldRetry) {
      this.shouldRetry = shouldRetry;
      return this;
    }

    public Builder useCaches(boolean useCaches) {
      this.useCaches = useCaches;
      return this;
    }
  }
}
