/*
 * Single-method callback that is handed an AsyncHttpResult.
 */
package com.evdetra.android.g;

public interface HttpCallback{void onResult(AsyncHttpResult data);}
