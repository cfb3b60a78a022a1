/*
 * Empty marker type that DownloadManager.download returns to its caller; it declares no methods.
 */
package com.evdetra.android.download;

public interface DownloadHandle{
}
