package cn.melbenex.sdk.task;

public class UploadCallbacks {

    public interface Listener<T> {
        void onSuccess(T response);

        /** The server's refusal, or a response whose message tells why no answer came. */
        void onFailure(T response);
    }
}
