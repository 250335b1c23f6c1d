/*
 * Fetches http and https URIs through the Downloader and turns the network policy into OkHttp
 * cache-control. load builds the request and rejects unsuccessful responses with
 * ResponseException. It labels the body as coming from the network or the disk cache, reports
 * network byte counts to Stats, and returns the body's source. The retry hooks allow two retries
 * and mark the stream as replayable.
 */
package com.squareup.picasso;

import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Fetches http and https content.
 */
class NetworkRequestHandler extends RequestHandler {
  private final Downloader downloader;
  private final Stats stats;

  /**
   * Carries the HTTP status code and the request's network policy along with the failure.
   */
  static final class ResponseException extends IOException {
    final int code;
    final int networkPolicy;

    ResponseException(int code, int networkPolicy) {
      super("HTTP " + code);
      this.code = code;
      this.networkPolicy = networkPolicy;
    }
  }

  NetworkRequestHandler(Downloader client, Stats stats) {
    this.downloader = client;
    this.stats = stats;
  }

  @Override public boolean canHandleRequest(Request data) {
    String scheme = data.uri.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
        .url(data.uri.toString());

    okhttp3.CacheControl cacheControl = null;
    // A policy of 0 leaves the request without cache-control. Offline-only forces a cached
    // response. Otherwise each disabled read or write flag adds noCache or noStore, so a policy
    // forbidding both sends both directives.
    if (networkPolicy != 0) {
      if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
        cacheControl = okhttp3.CacheControl.FORCE_CACHE;
      } else {
        okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
          builder.noCache();
        }
        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
          builder.noStore();
        }
        cacheControl = builder.build();
      }
    }

    if (cacheControl != null) {
      requestBuilder.cacheControl(cacheControl);
    }

    okhttp3.Response response = downloader.load(requestBuilder.build());
    okhttp3.ResponseBody body = response.body();

    // The body is closed before throwing. The exception keeps the code and the policy.
    if (!response.isSuccessful()) {
      body.close();
      throw new ResponseException(response.code(), data.networkPolicy);
    }

    // Without a cache response the body came from the network.
    Picasso.LoadedFrom loadedFrom = response.cacheResponse() == null ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK;

    // A cached response with an empty body is rejected. Network responses with zero or unknown
    // (-1) length pass through.
    if (loadedFrom == Picasso.LoadedFrom.DISK && body.contentLength() == 0) {
      body.close();
      throw new ContentLengthException("Received response with 0 content-length header.");
    }
    // Only positive network lengths are counted, because -1 means the length is unknown.
    if (loadedFrom == Picasso.LoadedFrom.NETWORK && body.contentLength() > 0) {
      stats.dispatchDownloadFinished(body.contentLength());
    }
    return new RequestHandler.Result(body.source(), loadedFrom);
  }

  /**
   * Retries when connectivity is unknown (null info) or connected. The airplaneMode flag is not
   * consulted.
   */
  @Override boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    return info == null || info.isConnected();
  }

  @Override int getRetryCount() {
    return 2;
  }

  @Override boolean supportsReplay() {
    return true;
  }

  static class ContentLengthException extends IOException {
    ContentLengthException(String message) {
      super(message);
    }
  }
}
