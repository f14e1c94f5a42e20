package com.rendario.galabasesdk.galalog.netdiagnose;

/**
 * 网络诊断每一步的开始和结束
 */
public interface ProgressCallback {
    /**
     * @param step 步骤名：dns、ping、device_url
     */
    void onStepStart(String step);

    /**
     * @param step       步骤名
     * @param code       0 成功，其他为失败（ping 命令的退出码、HTTP 状态码或 -1）
     * @param stepResult 这一步的结果文本
     */
    void onStepEnd(String step, int code, String stepResult);
}
