// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
// Only the calls the app makes: a url-encoded post and a multipart upload, sent through OkHttp,
// answered as JSON on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AndroidNetworking {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder post(String url) {
        return new RequestBuilder(url, false);
    }

    public static RequestBuilder upload(String url) {
        return new RequestBuilder(url, true);
    }

    public static class RequestBuilder {
        final String url;
        final FormBody.Builder form = new FormBody.Builder();
        final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final boolean isMultipart;
        UploadProgressListener uploadProgressListener;

        RequestBuilder(String url, boolean isMultipart) {
            this.url = url;
            this.isMultipart = isMultipart;
        }

        public RequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public RequestBuilder addMultipartParameter(String key, String value) {
            multipart.addFormDataPart(key, value);
            return this;
        }

        public RequestBuilder addMultipartFile(String key, File file) {
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        /**
         * The tag is dropped here, so requests cannot be cancelled by tag as the library allows.
         */
        public RequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here; the library uses it to order queued requests.
         */
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public RequestBuilder build() {
            return this;
        }

        public RequestBuilder setUploadProgressListener(UploadProgressListener uploadProgressListener) {
            this.uploadProgressListener = uploadProgressListener;
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final RequestBody body = isMultipart ? multipart.build() : form.build();
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(new okhttp3.Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(e.toString()));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String text = response.body().string();
                    final boolean ok = response.isSuccessful();
                    final long sent = body.contentLength();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadProgressListener != null) {
                                // Progress is reported once, after the reply, as the full length
                                // sent, unlike the library, which reports while the body uploads;
                                // an unknown length gives -1.
                                uploadProgressListener.onProgress(sent, sent);
                            }
                            JSONObject json;
                            try {
                                json = new JSONObject(text);
                            } catch (Exception e) {
                                json = null;
                            }
                            if (ok && json != null) {
                                listener.onResponse(json);
                            } else {
                                listener.onError(new ANError(response.code() + " " + text));
                            }
                        }
                    });
                }
            });
        }
    }
}
