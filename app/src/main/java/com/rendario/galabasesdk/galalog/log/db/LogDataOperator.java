/*
 * Storage operations the log manager needs: writing with merge, updating, querying by upload
 * status, pruning old uploaded records, clearing, and closing the store.
 */
package com.rendario.galabasesdk.galalog.log.db;

import java.util.List;

public interface LogDataOperator {

    void insertOrUpdate(LogBean logBean);

    void update(LogBean logBean);

    void updateAll(List<LogBean> logBeanList);

    /**
     * 查询某种上传状态的所有数据
     *
     * @param uploadStatus 上传的状态
     * @return 查询到的结果集合, 如果没有查到对应的数据，返回一个空集合
     */
    List<LogBean> queryAllByUploadStatus(int uploadStatus);

    /**
     * 清空全部记录
     */
    void clear();

    void deleteUploadedRecordBeforeDate(long startTime);

    void close();
}
