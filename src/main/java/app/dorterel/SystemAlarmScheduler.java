/*
 * Implements Scheduler by turning each request into an Intent built by CommandHandler and passing
 * it to Context.startService. The actual scheduling or cancelling is left to whatever service
 * receives that Intent. The class keeps only an application context and reports itself as always
 * available.
 */
package app.dorterel;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.CommandHandler;

import work.Logger;

import workimpl.Scheduler;

import workmodel.WorkSpec;

/**
 * Schedules {@link WorkSpec}s by starting a service with command intents.
 */
public class SystemAlarmScheduler implements Scheduler {

    public static final String TAG = Logger.tagWithPrefix("SystemAlarmScheduler");

    public final Context mContext;

    public SystemAlarmScheduler(Context context) {
        // Keeps the application context rather than the context passed in, so the scheduler never
        // holds on to a shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void cancel(String workSpecId) {
        Intent intent = CommandHandler.g(mContext, workSpecId);
        mContext.startService(intent);
    }


    public final void scheduleWorkSpec(WorkSpec workSpec) {
        Logger.get()
                .debug(TAG, String.format("Scheduling work with workSpecId %s", workSpec.id));
        Intent intent = CommandHandler.f(mContext, workSpec.id);
        mContext.startService(intent);
    }

    @Override
    public void schedule(WorkSpec... workSpecs) {
        // Each WorkSpec gets its own startService call, in array order; an empty array sends
        // nothing.
        for (WorkSpec workSpec : workSpecs) {
            scheduleWorkSpec(workSpec);
        }
    }
}
