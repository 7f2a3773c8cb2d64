/*
 * Stand-in for the outside download library: where a task writes its file (mFilePath/mFileName)
 * and who hears how it goes. Its addresses are added with addServerResource.
 */
package cn.dallevan.downloadlib.parameter;

public class TaskParam {
    public String mFilePath;
    public String mFileName;
    public Listener mListener;

    @Override
    public String toString() {
        return "TaskParam{" + mFilePath + "/" + mFileName + "}";
    }

    /**
     * Called on the download thread.
     */
    public interface Listener {
        void onProgress(long taskId, long downloaded, long total);

        void onSuccess(long taskId);

        void onFailed(long taskId, int errorCode);
    }
}
