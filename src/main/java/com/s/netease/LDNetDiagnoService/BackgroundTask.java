/*
 * execute moves a task from PENDING to RUNNING, stores the params in the worker callable and hands
 * the wrapping FutureTask to the subclass's executor. When the future completes, its done hook
 * posts message 1 with the result or message 3 on cancellation, while publishProgress posts
 * message 2. The one static ResultHandler routes each message back to the owning task's finish,
 * onProgressUpdate or onCancelled. Each instance can be executed once.
 */
package com.s.netease.LDNetDiagnoService;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs work on an executor supplied by the subclass and delivers progress,
 * result and cancellation through a shared handler.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Static, so all tasks share it, and the TaskResult in each message names the task to call
     * back. A no-argument Handler binds to the looper of the thread that creates it, so callbacks
     * run on the thread that first loads this class.
     */
    private static final ResultHandler resultHandler = new ResultHandler();

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Volatile because execute writes it on the caller's thread and finish writes it on the
     * handler's thread.
     */
    private volatile Status status = Status.PENDING;

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {

        // A second call throws whether the first run is still going or done; only PENDING falls
        // through.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // Set before the future is submitted, so call() on the worker thread reads these params.
        worker.params = params;

        ThreadPoolExecutor executor = getExecutor();
        // With no executor nothing is queued and null is returned, but status stays RUNNING, so a
        // later execute throws.
        if (executor != null) {
            executor.execute(future);
            return this;
        } else {
            return null;
        }
    }

    protected final void publishProgress(Progress... values) {
        // Safe to call from doInBackground. Values reach onProgressUpdate later, through message
        // code 2.
        resultHandler.obtainMessage(2, new TaskResult<Progress>(this, values)).sendToTarget();
    }

    protected void finish(Result result) {
        // A cancelled task passes null instead of its result, and status becomes FINISHED only
        // after onPostExecute returns.
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Called once per execute; returning null makes execute return null without running the work.
     */
    protected abstract ThreadPoolExecutor getExecutor();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {}

    protected abstract void onCancelled();

    /**
     * helper class for the background tasks scheduler/futures
     */
    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Bridges the future to doInBackground, using the params that execute stored before
     * submission.
     */
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            return BackgroundTask.this.doInBackground(params);
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            // Runs on the executor thread once the future completes, normally or not, so it only
            // posts messages and leaves the callbacks to the handler.
            Result result = null;
            try {
                result = get();
            } catch (InterruptedException e) {
                Log.w(BackgroundTask.class.getSimpleName(), e);
            } catch (ExecutionException e) {
                // An exception thrown by doInBackground is rethrown here, so no finish message is
                // posted.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Cancellation sends code 3 with no data, so onCancelled runs in place of
                // onPostExecute.
                resultHandler.obtainMessage(3, new TaskResult<Result>(BackgroundTask.this, (Result[]) null))
                        .sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()",
                        t);
            }
            // an interrupted wait still reports a (null) result
            resultHandler.obtainMessage(1, new TaskResult<Result>(BackgroundTask.this, result))
                    .sendToTarget();
        }
    };

    // helper class for our result handler and progress result data
    private static class TaskResult<Data> {
        final BackgroundTask owner;
        final Data[] data;

        /**
         * Varargs turns a single result into a one-element array, which is why the finish case
         * reads data[0].
         */
        TaskResult(BackgroundTask owner, Data... data) {
            this.owner = owner;
            this.data = data;
        }
    }

    private static class ResultHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            TaskResult result = (TaskResult) message.obj;
            // Codes: 1 comes from done with the result, 2 from publishProgress, 3 from a cancelled
            // future; any other code is ignored.
            switch (message.what) {
                case 1:
                    // finish
                    result.owner.finish(result.data[0]);
                    break;
                case 2:
                    // progress update
                    result.owner.onProgressUpdate(result.data);
                    break;

                case 3:
                    result.owner.onCancelled();
                    break;
            }
        }
    }
}
