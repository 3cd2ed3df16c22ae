/*
 * Uploads one image file as a Volley POST request with a multipart body and passes the server's
 * reply, as text, to the given listener. The constructor builds the multipart entity at once.
 * getBody renders that entity to bytes and records its content type, which getBodyContentType
 * returns, so the type exists only after getBody has run.
 */
package com.mivolia.util;

import android.content.Context;
import android.util.Log;

import api.GameEventSender;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import com.mivolia.activity.ProfileScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartImageRequest extends Request<String> {

    String fieldName;
    MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();
    Response.Listener listener;
    File imageFile;
    private String logTag = ">>MULTIPART";
    String contentType;
    Context context;


    /**
     * imageFile and fieldName must be set before buildMultiPartEntity runs, so it is called last.
     */
    public MultipartImageRequest(Context context, String url, File imageFile, String fieldName, Response.ErrorListener errorListener, Response.Listener listener) {
        super(Request.Method.POST, url, errorListener);
        Log.d(logTag, "MultipartEntityBuilder constructore called ");
        this.context = context;
        this.listener = listener;
        this.fieldName = fieldName;
        this.imageFile = imageFile;
        buildMultiPartEntity();

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.d(logTag, "parseNetworkResponse called");
        String parsed;
        try {
            // Decodes the body with the charset named in the response headers and falls back to
            // the platform default if that charset is unsupported.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void buildMultiPartEntity() {
        Log.d(logTag, "buildMultiPartEntity called");

        // The part is always named image and typed image/jpg, and fieldName is used as the file
        // name of that part.
        multipartBuilder.addBinaryBody("image", imageFile, ContentType.create("image/jpg"), fieldName);

        multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    @Override
    protected void deliverResponse(String response) {
        Log.d(logTag, "deliverResponse called");
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {

        ByteArrayOutputStream boas = new ByteArrayOutputStream();

        try {
            HttpEntity entity = multipartBuilder.build();

            contentType = entity.getContentType().getValue();
            entity.writeTo(boas);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, message 1122 goes to ProfileScreen's handler when it is set, and the
            // error is reported. The bytes written so far, possibly none, are still returned as
            // the body.
            if (ProfileScreen.uiHandler != null) {
                ProfileScreen.uiHandler.sendEmptyMessage(1122);
            }
            GameEventSender.sendExceptionWithScreen(context, "ProfileUplodFaile", "MultiPart", e);

        }
        return boas.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }
}
