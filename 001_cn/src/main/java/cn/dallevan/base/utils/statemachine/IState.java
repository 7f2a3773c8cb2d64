package cn.dallevan.base.utils.statemachine;

import android.os.Message;

/**
 * Defines a state in one StateMachine
 */
public interface IState {
    /**
     * Results for processMessage: HANDLED when this state consumed the message.
     */
    boolean HANDLED = true;

    boolean NOT_HANDLED = false;

    /**
     * Called by StateMachine when entering state
     */
    public void enter();

    /**
     * Called by StateMachine when exiting state
     */
    public void exit();

    /**
     * Called by StateMachine when processing a message.
     *
     * @return True if msg has been processed.
     */
    public boolean processMessage(Message msg);

    /** @return name of this state used for logging */
    public String getName();
}
