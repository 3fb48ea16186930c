/*
 * Base for the app's background network requests. It refuses to be created without a connected
 * network and can show a progress dialog while running. On the UI thread it hands the result to a
 * completion listener, unless a subclass set error and a reload callback exists. In that case it
 * shows a network problem dialog whose reload button calls that callback. Subclasses compute the
 * result in doInBackground and set error there. setProgressMessage and the callbacks must be set
 * before execute to take effect.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.NetworkException;

import java.lang.ref.WeakReference;

public abstract class NetworkTask<PARAMS, PROGRESS , RESULT> extends AsyncTask<PARAMS, PROGRESS, RESULT > {

    /**
     * Subclasses write this in doInBackground, and the UI-thread callbacks read it to choose
     * between the reload dialog and normal delivery.
     */
    protected boolean error;
    private final boolean showProgress;
    private Alert.ProgressDialog pd;
    private String progressMessage;
    public interface OnTaskCompletedCallback<RESULT> {
        void onTaskCompleted(RESULT results);
    }

    public interface ReloadOnErrorCallback {
        void onRequestReload();
    }

    private ReloadOnErrorCallback reloadOnErrorCallback;

    public void setReloadOnErrorCallback(ReloadOnErrorCallback reloadOnErrorCallback) {
        this.reloadOnErrorCallback = reloadOnErrorCallback;
    }

    private OnTaskCompletedCallback onCompletedListener;
    private String default_progress_message;

    public OnTaskCompletedCallback getOnCompletedListener() {
        return onCompletedListener;
    }

    public void setOnCompletedListener(OnTaskCompletedCallback onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    /**
     * The context is held weakly, so a running task does not keep it reachable, and getContext may
     * return null once it has been collected.
     */
    private WeakReference<Context> contextRef;

    public NetworkTask(Context context, boolean showProgress) throws NetworkException {

        // The default message is read here, while the context is certainly present.
        default_progress_message = context.getString(R.string.progress_message_default);

        this.showProgress = showProgress;
        contextRef = new WeakReference<>(context);

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Construction fails with no active network or one that is not connected, so callers must
        // handle NetworkException before they can execute the task.
        if (networkInfo == null || !networkInfo.isConnected()) {
           throw new NetworkException();
        }
    }

    @Override
    protected void onPreExecute() {
        if(showProgress) {
            pd = new Alert.ProgressDialog(getContext());
            if(progressMessage != null && !progressMessage.isEmpty()) {
                pd.setMessage(progressMessage);
            } else {
                pd.setMessage(default_progress_message);
            }
            pd.show();
        }


    }

    @Override
    protected void onPostExecute(RESULT response) {
        super.onPostExecute(response);
        this.closeProgressDialog();

        // With error set and a reload callback, the completion listener is skipped. With error set
        // but no callback, the listener still gets the result, which the subclasses leave null on
        // failure.
        if(error && reloadOnErrorCallback != null) {
            // network problem, offer reload
            Alert.screamNetworkProblem(getContext(), new Alert.NetworkProblemDialog.OnReloadClickCallback() {
                @Override
                public void onReloadClick() {
                    reloadOnErrorCallback.onRequestReload();
                }
            });
        } else {
            if(!isCancelled() && onCompletedListener != null) {
                onCompletedListener.onTaskCompleted(response);
            }
        }
    }

    @Override
    protected void onCancelled(RESULT response) {
        // AsyncTask's default onCancelled(Result) calls onCancelled(), so the no-argument handler
        // below runs first, shows the dialog and clears error. The check that follows then finds
        // error false, and no second dialog appears.
        super.onCancelled(response);
        this.closeProgressDialog();

        if(error && reloadOnErrorCallback != null) {
            // retry because connection error
            Alert.screamNetworkProblem(getContext(), new Alert.NetworkProblemDialog.OnReloadClickCallback() {
                @Override
                public void onReloadClick() {
                    reloadOnErrorCallback.onRequestReload();
                }
            });
            // reset error, otherwise loopback unlimited
            error = false;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.closeProgressDialog();

        if(error && reloadOnErrorCallback != null) {
            // network problem, offer reload
            Alert.screamNetworkProblem(getContext(), new Alert.NetworkProblemDialog.OnReloadClickCallback() {
                @Override
                public void onReloadClick() {
                    reloadOnErrorCallback.onRequestReload();
                }
            });
            // reset error, otherwise loopback unlimited
            error = false;
        }
    }

    protected Context getContext() {
        return contextRef.get();
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    protected void closeProgressDialog() {
        if(pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

}
