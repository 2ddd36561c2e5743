/*
 * Lets callers start an AsyncTask through an interface, passing its parameters.
 */
package com.calnetor.education.common.executor;

import android.os.AsyncTask;

/**
 * 执行AsyncTask的接口
 */
public interface AsyncTaskExecInterface {
    public <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
