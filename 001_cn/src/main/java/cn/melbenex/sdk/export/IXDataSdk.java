package cn.melbenex.sdk.export;

import java.util.Map;

/**
 * 数据统计sdk.
 */
public interface IXDataSdk {

    /**
     * 初始化统计sdk.<br>
     *
     * @param param 初始化参数
     * @param callback 初始化的结果回调
     */
    public void onCreate(final InitParam param, final InitCallback callback);

    /**
     * 数据统计更新入口.
     *
     * @param param 参数
     * @throws XDataException when the method was intended to throw this type of exception
     */
    public void onUpdate(final InitParam param) throws XDataException;

    /**
     * 统计落地.
     * @param eventKey 事件的标示
     * @param parameter 事件的相关参数
     * @throws XDataException when the method was intended to throw this type of exception
     */
    public void commitEvent(final String eventKey, final Map<String, String> parameter) throws XDataException;

    public void onResume();

    public void onPause();

    public void onDestroy();

    /**
     * 设置DEBUG标识
     * @param debug
     */
    public void setDebugMode(final boolean debug);

    public boolean isDebugMode();

    /**
     * Id of the current run; EventBody reads its runId from SessionComponent, and a "runid" event
     * parameter replaces it.
     */
    public String getRunId();
}
