/*
 * Called once per request made through GalaPermissionManager.
 */
package com.rendario.galabasesdk.permission;

/**
 * 权限申请结果：GalaPermissionManager.RESULT_GRANTED（2）为已授权，其它值为被拒绝
 */
public interface GalaPermissionListener {
    void onResult(int resultCode);
}
