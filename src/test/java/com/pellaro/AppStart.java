/*
 * Runs the whole flow once and prints what a player would see, with no assertions: the launcher
 * hands over, then a plain Activity calls QYTXApi.pay and the checkout is built from the intent it
 * queued. After the channels answer arrives, every visible text on the checkout is printed.
 */
package com.pellaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.sdk.template.LauncherActivity;
import com.pellaro.activity.QytxPaymentActivity;
import com.pellaro.common.QYTXApi;
import com.pellaro.config.SdkConfig;
import com.pellaro.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start (see README), not a test: Robolectric plays Android, this class the host and the game. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // Three seconds of looper time let the launcher's hand-over fire, so
        // getNextStartedActivity finds the started component.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Launcher hands over to " + shadowOf(launcher).getNextStartedActivity().getComponent());

        // The checkout shows the player from SdkConfig, so userId must be set before the checkout
        // opens.
        SdkConfig.userId = "10001";
        PaymentInfo info = new PaymentInfo();
        info.setAmount("6");
        Activity game = Robolectric.setupActivity(Activity.class);
        QYTXApi.pay(game, info, resp -> System.out.println("Game gets " + resp.getResult()));
        // pay only queues the intent on the game activity; Robolectric does not launch it, so the
        // checkout is built from that intent by hand.
        Activity checkout = Robolectric.buildActivity(QytxPaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The real sleep gives PayManager's network thread time to get the channels answer; idling
        // then runs the handler message on the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        print(checkout.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and prints each visible TextView's text; buttons extend
     * TextView, so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
