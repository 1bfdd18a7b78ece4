/*
 * Callback contract for a request: success receives the result string, fail takes no details.
 */
package com.dorronix.sdk;

public interface OkhttpResult {
    void success(String result);

    void fail();
}
