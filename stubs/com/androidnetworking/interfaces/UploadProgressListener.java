// Stand-in for the Fast Android Networking library, which no registry serves: see AndroidNetworking.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
