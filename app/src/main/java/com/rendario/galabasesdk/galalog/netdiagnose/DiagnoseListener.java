package com.rendario.galabasesdk.galalog.netdiagnose;

/**
 * 网络诊断的结果
 */
public interface DiagnoseListener {
    /**
     * @param progress 刚完成的一步的结果文本
     */
    void onUpdate(String progress);

    /**
     * @param diagnoseResult 全部步骤的结果文本
     */
    void onFinish(String diagnoseResult);
}
