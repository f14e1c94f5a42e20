/*
 * Uploads one local file's raw bytes with an asynchronous HTTP PUT and reports the result to the
 * game through onResult; the call returns "" before the upload finishes. Bad JSON, a missing file,
 * a network failure and an HTTP error status all end in the fail event.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.norlelor.okhttp.net.CommonOkHttpClient;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import gala.okhttp3.Call;
import gala.okhttp3.Callback;
import gala.okhttp3.MediaType;
import gala.okhttp3.Request;
import gala.okhttp3.RequestBody;
import gala.okhttp3.Response;

/**
 * 把任意一个本地文件上传到对象存储：HTTP PUT 到参数给出的对象地址（如预签名地址）。
 * 参数：{"filePath": 本地文件路径, "uploadUrl": 对象地址}，返回 ""。
 * 结果通过事件通知游戏：gala_base_on_upload_file_succ {"filePath","uploadUrl"}，
 * gala_base_on_upload_file_fail {"filePath","uploadUrl","code","msg"}（code 为 HTTP 状态码，未收到回复时为 -1）。
 */
public class UploadAnyFilesToOss implements GalaSdkIFunction {
    /**
     * Package-visible so that UploadGameFilesToOss sends its files with the same content type.
     */
    static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    @Override
    public Object call(String param, Activity activity) {
        String filePath = "";
        String uploadUrl = "";
        try {
            JSONObject obj = new JSONObject(param);
            filePath = obj.getString("filePath");
            uploadUrl = obj.getString("uploadUrl");
            File file = new File(filePath);
            // A directory or a missing path fails at once with code -1, and no request is sent.
            if (!file.isFile()) {
                onResult(filePath, uploadUrl, -1, "file not found");
                return "";
            }
            // Final copies for the anonymous callback, because filePath and uploadUrl are
            // reassigned and so cannot be captured directly.
            final String path = filePath;
            final String url = uploadUrl;
            Request request = new Request.Builder().url(uploadUrl).put(RequestBody.create(OCTET_STREAM, file)).build();
            CommonOkHttpClient.createCall(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onResult(path, url, -1, String.valueOf(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body() == null ? "" : response.body().string();
                    // Any 2xx response maps to code 0; any other status sends its code with the
                    // response body as msg, for example 403 with the server's error text.
                    onResult(path, url, response.isSuccessful() ? 0 : response.code(), body);
                }
            });
        } catch (JSONException | IllegalArgumentException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            onResult(filePath, uploadUrl, -1, String.valueOf(e));
        }
        return "";
    }

    /**
     * Code 0 means success and sends only filePath and uploadUrl; any other code adds code and msg
     * and picks the fail event.
     */
    private static void onResult(String filePath, String uploadUrl, int code, String msg) {
        GalaLogManager.LogI("上传文件 " + filePath + " -> " + uploadUrl + "，code=" + code);
        try {
            JSONObject json = new JSONObject();
            json.put("filePath", filePath);
            json.put("uploadUrl", uploadUrl);
            if (code != 0) {
                json.put("code", code);
                json.put("msg", msg);
            }
            GalaBaseSdkInteractionHelper.dispatchEventToGame(code == 0 ? "gala_base_on_upload_file_succ" : "gala_base_on_upload_file_fail", json.toString());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
