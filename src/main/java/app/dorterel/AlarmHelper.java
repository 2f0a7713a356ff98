package app.dorterel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.CommandHandler;

import work.Logger;

import workimpl.WorkManagerImpl;

import workmodel.SystemIdInfo;
import workmodel.SystemIdInfoDao;

import workutils.IdGenerator;

/**
 * Helper class to encapsulate the interactions with {@link AlarmManager}.
 */
public class AlarmHelper {

    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Cancels existing alarms associated with a specific {@code WorkSpecId}, and reschedules a new
     * one. A new {@link SystemIdInfo} is created if none exists yet for {@code workSpecId}.
     *
     * @param context      Application context
     * @param workManager  A {@link WorkManagerImpl}
     * @param workSpecId   The WorkSpec identifier to schedule
     * @param triggerAt    The {@code long} representation of the Alarm trigger time.
     */
    public static void scheduleAlarm(
            Context context,
            WorkManagerImpl workManager,
            String workSpecId,
            long triggerAt) {

        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.y();
        // The row for this workSpecId decides whether its systemId is reused or a new one is
        // allocated. The systemId is also the PendingIntent request code.
        SystemIdInfo info = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (info != null) {
            // Cancel first, so any alarm already set under this request code is dropped before the
            // new trigger time is set.
            cancelAlarm(context, workSpecId, info.systemId);
            setExactAlarm(context, workSpecId, info.systemId, triggerAt);
        } else {
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            int systemId = idGenerator.nextId();
            // The new id is stored before the alarm is set, so later cancel and reschedule calls
            // rebuild the same request code from this row.
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, systemId));
            setExactAlarm(context, workSpecId, systemId, triggerAt);
        }
    }

    /**
     * Cancels the alarm of {@code workSpecId} and removes its {@link SystemIdInfo}, if one exists.
     *
     * @param context      Application context
     * @param workManager  A {@link WorkManagerImpl}
     * @param workSpecId   The WorkSpec identifier to cancel
     */
    public static void removeSystemIdInfo(
            Context context,
            WorkManagerImpl workManager,
            String workSpecId) {

        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.y();
        SystemIdInfo info = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (info != null) {
            // Cancel before deleting the row. Once the row is gone, the systemId needed to match
            // the PendingIntent is lost. When there is no row, nothing happens.
            cancelAlarm(context, workSpecId, info.systemId);
            Logger.get()
                    .debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            systemIdInfoDao.removeSystemIdInfo(workSpecId);
        }
    }

    /**
     * Sets a wake-up alarm at triggerAt, in wall-clock milliseconds, that delivers the
     * CommandHandler intent to a service. systemId is the request code, so there is one alarm per
     * systemId and intent.
     */
    public static void setExactAlarm(
            Context context,
            String workSpecId,
            int systemId,
            long triggerAt) {

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int flags;
        // FLAG_IMMUTABLE exists only from API 23. Older levels get FLAG_UPDATE_CURRENT alone,
        // which replaces the extras of a matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                systemId,
                CommandHandler.b(context, workSpecId),
                flags);

        // With no alarm service, the method returns without scheduling anything.
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * Cancels an alarm set by setExactAlarm with the same workSpecId and systemId. The intent and
     * request code must match for the lookup to find it.
     */
    public static void cancelAlarm(Context context, String workSpecId, int systemId) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists. An absent alarm
            // is then skipped, rather than a PendingIntent being created just to cancel it.
            flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_NO_CREATE;
        }

        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                systemId,
                CommandHandler.b(context, workSpecId),
                flags);
        if (pendingIntent != null && alarmManager != null) {
            Logger.get()
                    .debug(
                            TAG,
                            String.format(
                                    "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                                    workSpecId,
                                    systemId));

            alarmManager.cancel(pendingIntent);
        }
    }
}
