/*
 * Drives one scripted session against the game SDK: onCreate starts init, and each result event
 * triggers the next step through next(). Init success leads to login, login success to role data
 * and payment, and a payment or login result to exit; init failure or a confirmed exit finishes
 * the Activity. Each overridden lifecycle callback is forwarded to FTGameSdk.lifeCycle(), the SDK
 * being told after super on create, start, restart and resume, and before super on pause, stop and
 * destroy.
 */
package cn.dallevan.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.export.SDKEventReceiver;

/**
 * The example host game: it registers an SDKEventReceiver, forwards its lifecycle to the SDK and
 * plays one session through the FTGameSdk API (init, login, role, a payment, exit), printing
 * every event the SDK sends back.
 */
public class GameActivity extends Activity {

    /**
     * Built as a field so it exists before onCreate calls init; its handlers only print and hand
     * work to next(), never calling the SDK themselves.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
        private void onInitSucc() {
            print("ON_INIT_SUCC", null);
            // this::login binds to the receiver's own private login(), not to a method of the
            // Activity.
            next(this::login);
        }

        @Subscribe(event = SDKEventKey.ON_INIT_FAILED)
        private void onInitFailed(Object desc) {
            print("ON_INIT_FAILED", desc);
            // No SDK call follows a failed init; the Activity just closes.
            next(GameActivity.this::finish);
        }

        @Subscribe(event = SDKEventKey.ON_LOGIN_SUCC)
        private void onLoginSucc(Object data) {
            print("ON_LOGIN_SUCC", data);
            next(this::enterGameAndPay);
        }

        @Subscribe(event = SDKEventKey.ON_LOGIN_FAILED)
        private void onLoginFailed(Object desc) {
            print("ON_LOGIN_FAILED", desc);
            // A failed login skips role data and payment and goes straight to exit.
            next(this::exit);
        }

        @Subscribe(event = SDKEventKey.ON_LOGOUT)
        private void onLogout() {
            // Logout is only reported; no step follows, so the session does not restart.
            print("ON_LOGOUT", null);
        }

        @Subscribe(event = SDKEventKey.ON_PAY_SUCC)
        private void onPaySucc(Object data) {
            print("ON_PAY_SUCC", data);
            // Payment success and failure end the session the same way, via exit.
            next(this::exit);
        }

        @Subscribe(event = SDKEventKey.ON_PAY_FAILED)
        private void onPayFailed(Object data) {
            print("ON_PAY_FAILED", data);
            next(this::exit);
        }

        @Subscribe(event = SDKEventKey.ON_EXIT_CONFIRMED)
        private void onExitConfirmed() {
            print("ON_EXIT_CONFIRMED", null);
            // Only a confirmed exit finishes the Activity.
            next(GameActivity.this::finish);
        }

        @Subscribe(event = SDKEventKey.ON_EXIT_CANCELED)
        private void onExitCanceled() {
            // A canceled exit schedules no further step, so the Activity stays open with nothing
            // left to do.
            print("ON_EXIT_CANCELED", null);
        }

        @Subscribe(event = SDKEventKey.ON_CALL_SUCC)
        private void onCallSucc(Object data) {
            print("ON_CALL_SUCC", data);
        }

        @Subscribe(event = SDKEventKey.ON_CALL_FAILED)
        private void onCallFailed(Object data) {
            print("ON_CALL_FAILED", data);
        }

        private void login() throws Exception {
            // Login is called with empty params.
            FTGameSdk.login(GameActivity.this, new SDKParams());
        }

        private void enterGameAndPay() throws Exception {
            SDKParams role = new SDKParams();
            role.put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "1").put("roleCreateTime", "1700000000")
                    .put("zoneId", "1").put("zoneName", "Zone 1").put("opportunityType", "enterGame");
            // setRoleData and pay run in this order within one step on the main thread.
            FTGameSdk.setRoleData(GameActivity.this, role);

            SDKParams order = new SDKParams();
            // cpOrderId includes the current time so repeated runs give distinct order ids; amount
            // is put as an int while the other fields are strings.
            order.put("cpOrderId", "order-" + System.currentTimeMillis()).put("amount", 600)
                    .put("payProductName", "60 gems").put("payProductID", "gems60")
                    .put("payProductDescribe", "A pouch of gems");
            FTGameSdk.pay(GameActivity.this, order);
        }

        private void exit() throws Exception {
            FTGameSdk.exit(GameActivity.this, new SDKParams());
        }
    };

    /**
     * Lets a step throw checked exceptions from SDK calls; next() catches and prints them.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Events may come on any thread; the game calls the SDK from its main thread. */
    private void next(final Step step) {
        // runOnUiThread runs the step at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    step.run();
                } catch (Exception e) {
                    // The exception is printed and no further step is scheduled from this one.
                    print("call failed", e);
                }
            }
        });
    }

    static void print(String event, Object data) {
        // Prints "[game] EVENT data", or the event name alone when data is null.
        System.out.println("[game] " + event + (data != null ? " " + data : ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK sees onCreate before init is called.
        FTGameSdk.lifeCycle().onCreate(this);
        try {
            // The result arrives as ON_INIT_SUCC or ON_INIT_FAILED on the receiver; an exception
            // thrown here instead ends the Activity at once.
            FTGameSdk.init(this, new SDKParams());
        } catch (Exception e) {
            print("init failed", e);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FTGameSdk.lifeCycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FTGameSdk.lifeCycle().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FTGameSdk.lifeCycle().onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is notified before super, the reverse of the start-up callbacks.
        FTGameSdk.lifeCycle().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        FTGameSdk.lifeCycle().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FTGameSdk.lifeCycle().onDestroy(this);
        // Detaching stops further events, and with them further steps, reaching this destroyed
        // Activity.
        receiver.detach();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FTGameSdk.lifeCycle().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FTGameSdk.lifeCycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FTGameSdk.lifeCycle().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FTGameSdk.lifeCycle().onActivityResult(this, requestCode, resultCode, data);
    }
}
