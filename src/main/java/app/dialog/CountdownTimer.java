/*
 * Repeats a listener callback once a second: start queues message 0 one second out, and each
 * handled message calls onTick and queues the next, until cancel removes the pending message.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

public class CountdownTimer
{
    public CountdownListener  listener;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this timer.
     */
    public CountdownHandler handler = new CountdownHandler();

    public CountdownTimer(CountdownListener countdownListener)
    {
        listener = countdownListener;
    }

    public void cancel()
    {
        handler.removeMessages(0);
    }

    public void start()
    {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    public abstract interface CountdownListener
    {
        void onTick();
    }

    public class CountdownHandler
            extends Handler
    {
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            listener.onTick();
            handler.removeMessages(0);
            sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
