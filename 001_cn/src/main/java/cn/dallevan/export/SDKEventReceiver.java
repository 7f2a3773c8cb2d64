/*
 * handle is final, so subclasses receive events only through BaseReceiver's own dispatch.
 */
package cn.dallevan.export;

import cn.dallevan.base.event.BaseReceiver;

/**
 * SDK事件分发接收器，接收结果反馈--直接扩展，不用直接操作去实现接口
 *
 */
public class SDKEventReceiver extends BaseReceiver {

    @Override
    protected final boolean handle(int eventID, Object... data) {
        return super.handle(eventID, data);
    }

}
