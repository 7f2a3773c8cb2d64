/*
 * Stand-in for the download library's task description: where from and where to.
 */
package cn.dallevan.downloadlib.parameter;

public class TaskParam {
    public String mUrl;
    public String mFilePath;

    @Override
    public String toString() {
        return "TaskParam{url=" + mUrl + ", filePath=" + mFilePath + "}";
    }
}
