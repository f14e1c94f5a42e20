/*
 * Validates the JSON param on the calling thread, then uploads the listed files one at a time with
 * blocking PUT requests on a new thread. It collects the address of each uploaded file, and one
 * result event reports the outcome.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.norlelor.okhttp.net.CommonOkHttpClient;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import gala.okhttp3.Request;
import gala.okhttp3.RequestBody;
import gala.okhttp3.Response;

/**
 * 把游戏的一组本地文件（如日志、存档）上传到对象存储：在子线程里依次 HTTP PUT 到 <uploadUrl>/<文件名>。
 * 参数：{"uploadUrl": 对象存储里的目录地址, "filePaths": [本地文件路径, ...]}，返回 ""。
 * 全部结束后通过事件 on_base_call_back_upload_oss_result 通知游戏：
 * {"code": 0 全部成功 / -1 失败, "msg": 失败原因, "urls": [已上传的对象地址]}；遇到第一个失败的文件即停止。
 */
public class UploadGameFilesToOss implements GalaSdkIFunction {
    @Override
    public Object call(String param, Activity activity) {
        final String uploadUrl;
        final JSONArray filePaths;
        try {
            JSONObject obj = new JSONObject(param);
            uploadUrl = obj.getString("uploadUrl");
            filePaths = obj.getJSONArray("filePaths");
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            // Bad JSON is reported at once on the calling thread with code -1 and an empty urls
            // array, and no thread starts.
            onResult(-1, String.valueOf(e), new JSONArray());
            return "";
        }
        new Thread() {
            @Override
            public void run() {
                JSONArray urls = new JSONArray();
                // An empty filePaths array uploads nothing and reports code 0 with an empty urls
                // array.
                for (int i = 0; i < filePaths.length(); i++) {
                    File file = new File(filePaths.optString(i));
                    if (!file.isFile()) {
                        // On failure, urls holds only the files uploaded before this one, so the
                        // game can tell how far the batch got.
                        onResult(-1, "file not found: " + file, urls);
                        return;
                    }
                    // The object name is the file's last path segment only; for example, uploadUrl
                    // ".../logs" and "/data/x/a.txt" give ".../logs/a.txt", and two files with the
                    // same name map to the same address.
                    String url = uploadUrl + "/" + file.getName();
                    try {
                        Request request = new Request.Builder().url(url).put(RequestBody.create(UploadAnyFilesToOss.OCTET_STREAM, file)).build();
                        // execute returns the Response directly, so it waits for the reply, which
                        // is why the loop runs on its own thread.
                        Response response = CommonOkHttpClient.execute(request);
                        try {
                            if (!response.isSuccessful()) {
                                onResult(-1, file + ": HTTP " + response.code() + " " + (response.body() == null ? "" : response.body().string()), urls);
                                return;
                            }
                        } finally {
                            // Closing in finally releases the response on both the success path
                            // and the early-return path.
                            response.close();
                        }
                    } catch (Exception e) {
                        onResult(-1, file + ": " + e, urls);
                        return;
                    }
                    urls.put(url);
                }
                onResult(0, "", urls);
            }
        }.start();
        return "";
    }

    private static void onResult(int code, String msg, JSONArray urls) {
        GalaLogManager.LogI("上传游戏文件，code=" + code + " " + msg);
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            json.put("urls", urls);
            GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_upload_oss_result", json.toString());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
