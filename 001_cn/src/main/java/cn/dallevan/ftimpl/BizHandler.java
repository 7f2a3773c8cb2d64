/*
 * Base for business handlers that run one SDK step and report the result through a Listener. The
 * subclass implements execute, and the owner, such as FTAdapter, supplies the callbacks. The
 * publisher is kept for subclasses that emit events.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

/**
 * @desc: 统一业务处理器
 *
 */
public abstract class BizHandler {

    protected IEventPublisher eventPublisher;
    protected Listener listener;

    public BizHandler(IEventPublisher publisher, Listener listener) {
        this.eventPublisher = publisher;
        this.listener = listener;
        // Both fields are assigned first and then checked. A null for either argument makes
        // construction fail, so subclasses can always use both.
        if (this.eventPublisher == null || this.listener == null) {
            throw new IllegalArgumentException("IEventPublisher & Listener cannot be null.");
        }
    }

    protected abstract void execute(Activity context, SDKParams params);

    public interface Listener {

        void onSuccess(SDKParams data);

        void onFailed(SDKParams data);
    }

}
