/*
 * Runs one HTTP request off the main thread as an Android AsyncTask. doInBackground calls
 * HttpConnectionHelper.post or get with the stored URL, the headers and the first parameter map.
 * onPostExecute then hands the ConnectResult to the response callback on the main thread. Optional
 * listeners hook into the pre-execute, background-start and cancel stages, and executeSafe runs
 * the task on a shared fixed pool.
 */
package com.priverex.ossdk.utils.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.priverex.ossdk.utils.net.HttpConnectionHelper.ConnectResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步网络访问
 */
public final class WebAccessThread extends AsyncTask<Map<String, Object>, Integer, HttpConnectionHelper.ConnectResult>{

    public interface WebAccessResponse{
        public void onResponse(HttpConnectionHelper.ConnectResult connectResult);
    }

    public interface TaskPreExecute{
        public void onTaskPreExecute();
    }

    public interface TaskCancel{
        public void onTaskCancel();
    }

    public interface TaskDoInBackground{
        public void onTaskDoInBackground();
    }

    /**
     * Pool size is the processor count capped at 20: 8 cores give 8 threads, and 32 cores give 20.
     */
    private static int POOL = Runtime.getRuntime().availableProcessors();
    static{
        if(POOL >= 20){
            POOL = 20;
        }
    }
    /**
     * Shared by every instance, so at most that many requests run at once; further tasks wait in
     * the pool's queue.
     */
    private static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(POOL);

    private final String requestUrl;
    private Map<String,String> headers;
    private final WebAccessResponse responseCallback;

    private final boolean isByPost;

    private TaskPreExecute preExecuteListener;
    private TaskCancel taskCancelListener;
    private TaskDoInBackground doInBackgroundListener;

    public WebAccessThread(final String url, final boolean isByPost, WebAccessResponse responseCallback) {
        super();

        this.requestUrl = url;
        this.isByPost = isByPost;
        this.responseCallback = responseCallback;
    }

    /**
     * Headers and listeners are read only when the task runs, so they must be set before it is
     * executed.
     */
    public void setCustomerHeaders(Map<String, String> customerHeaders) {
        this.headers = customerHeaders;
    }

    public void setPreExecuteListener(TaskPreExecute preExecuteListener) {
        this.preExecuteListener = preExecuteListener;
    }

    public void setTaskCancelListener(TaskCancel taskCancelListener) {
        this.taskCancelListener = taskCancelListener;
    }

    public void setDoInBackgroundListener(TaskDoInBackground doInBackgroundListener) {
        this.doInBackgroundListener = doInBackgroundListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(preExecuteListener != null){
            preExecuteListener.onTaskPreExecute();
        }
    }

    @Override
    protected ConnectResult doInBackground(Map<String, Object> ... reqParams) {

        // Runs on the worker thread, not the main thread, just before the request starts.
        if(doInBackgroundListener != null){
            doInBackgroundListener.onTaskDoInBackground();
        }

        Map<String, Object> reqParam = null;
        // Only the first map is used. With no maps, the request carries no parameters.
        if(reqParams != null && reqParams.length > 0){
            reqParam = reqParams[0];
        }

        if(this.isByPost){
            return HttpConnectionHelper.post(this.requestUrl, reqParam, this.headers);
        }else{
           return HttpConnectionHelper.get(this.requestUrl, reqParam, this.headers);
        }
    }

    @Override
    protected void onPostExecute(HttpConnectionHelper.ConnectResult connectResult) {
        super.onPostExecute(connectResult);

        // connectResult is not null here, because both helper methods return an object on every
        // path, but it may hold code -1 or a null body.
        if(responseCallback != null){
            responseCallback.onResponse(connectResult);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if(taskCancelListener != null){
            taskCancelListener.onTaskCancel();
        }
    }


    /**
     * 使用线程池执行
     */
    @SuppressLint("NewApi")
    public AsyncTask<Map<String, Object>, Integer, ConnectResult> executeSafe(final Map<String, Object>... reqParams)
    {
        // From API 11 the shared pool is used. Older versions lack executeOnExecutor, so plain
        // execute is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            return executeOnExecutor(THREAD_POOL, reqParams);
        }
        else
        {
            return this.execute(reqParams);
        }
    }
}
