/*
 * Checks the event bus: a BaseReceiver subscribes on construction through its @Subscribe methods,
 * EventPublisher delivers published data to them by position, detach ends delivery, and the core
 * and shell buses have separate publishers that do not share receivers.
 */
package cn.dallevan.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    private final List<String> seen = new ArrayList<String>();

    @Test
    public void receiverAttachesOnConstructionAndDetaches() {
        BaseReceiver receiver = new BaseReceiver() {
            @Subscribe(event = {7001, 7002})
            private void onEvent(String text, int code) {
                seen.add(text + code);
            }
        };
        // Data beyond the handler's parameters is dropped, giving "a5"; 7002 has no int argument
        // so code is 0, giving "b0"; 7003 has no subscriber and adds nothing.
        EventPublisher.instance().publish(7001, "a", 5, "extra ignored");
        EventPublisher.instance().publish(7002, "b");
        EventPublisher.instance().publish(7003, "c", 1);
        receiver.detach();
        // Published after detach, so "d1" never appears.
        EventPublisher.instance().publish(7001, "d", 1);
        assertEquals(List.of("a5", "b0"), seen);
    }

    @Test
    public void handlerWithFewerParametersAndOverriddenHandle() {
        BaseReceiver receiver = new BaseReceiver() {
            @Subscribe(event = 7010)
            void onNothing() {
                seen.add("none");
            }

            @Override
            protected boolean handle(int event, Object... data) {
                // super.handle runs the subscribed method first, so "none" is logged before the
                // result; it returns false for 7011, which no method subscribes to.
                boolean handled = super.handle(event, data);
                seen.add(event + ":" + handled);
                return handled;
            }
        };
        EventPublisher.instance().publish(7010, "x", "y");
        EventPublisher.instance().publish(7011);
        receiver.detach();
        assertEquals(List.of("none", "7010:true", "7011:false"), seen);
    }

    @Test
    public void coreAndShellBusesStayApart() {
        BaseReceiver core = new BaseReceiver() {
            @Subscribe(event = 7020)
            void onCore(String s) {
                seen.add("core " + s);
            }
        };
        cn.uc.gamesdk.even.SDKEventReceiver shell = new cn.uc.gamesdk.even.SDKEventReceiver() {
            @cn.uc.gamesdk.even.Subscribe(event = 7020)
            private void onShell(String s) {
                seen.add("shell " + s);
            }
        };
        // The same event number on both buses, yet each receiver hears only its own publisher.
        EventPublisher.instance().publish(7020, "1");
        cn.uc.gamesdk.even.EventPublisher.instance().publish(7020, "2");
        core.detach();
        shell.detach();
        assertEquals(List.of("core 1", "shell 2"), seen);
        assertFalse(seen.contains("shell 1"));
        assertTrue(EventPublisher.instance() != cn.uc.gamesdk.even.EventPublisher.instance());
    }
}
