package com.app;

import android.webkit.ValueCallback;

/**
 * Receives the replies of one loadPage request and hands each to the session to broadcast.
 */
class PageReplyCallback implements ValueCallback<String> {
    final WebSessionManager session;
    final String requestId;
    final String method;

    PageReplyCallback(WebSessionManager session, String requestId, String method) {
        this.session = session;
        this.requestId = requestId;
        this.method = method;
    }

    @Override
    public void onReceiveValue(String value) {
        session.deliver(requestId, method, value);
    }
}
