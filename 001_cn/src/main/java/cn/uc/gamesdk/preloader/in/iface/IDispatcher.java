package cn.uc.gamesdk.preloader.in.iface;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

import java.util.LinkedList;

/**
 * 加载模块的调用入口：按功能名分发调用
 */
public interface IDispatcher {

    Bundle invoke(String fn, Bundle ext, Activity act, UCCallbackListener<?> lis);

    /**
     * The dispatchers that handle the function, first one first.
     */
    LinkedList<IDispatcher> getDispatcherByFunc(String fn);
}
