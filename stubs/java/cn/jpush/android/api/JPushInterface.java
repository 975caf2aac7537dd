/* Stand-in for the JPush SDK's JPushInterface: there is no push server here, so no message ever
 * arrives. Alias and tag calls keep what is set in memory and report the result (error code 0) to
 * each JPushMessageReceiver subclass that the app declares as a receiver in its manifest, on the
 * main thread, as the SDK does after its server answers. Intent actions and extra keys as the SDK
 * names them, for the app's own message receiver. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static Context appContext;
    /**
     * The alias and tags live only in this process, so they are lost when it ends. In the SDK, its
     * server keeps a device's alias and tags.
     */
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * Only keeps the application context for later reports. The SDK's init also starts its push
     * service and registers the device with its server, which nothing here does.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        log("init");
    }

    /** Page statistics of the SDK; nothing is counted here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Any value is stored and reported with error code 0, null and empty included. The SDK checks
     * an alias against its format rules and reports an error code for one it refuses.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
        }
        reportAlias(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        synchronized (JPushInterface.class) {
            alias = null;
        }
        reportAlias(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        reportAlias(context, sequence);
    }

    /**
     * As with the alias, tags are taken with none of the SDK's checks on their format or number.
     */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        synchronized (tags) {
            tags.clear();
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
        reportTags(context, sequence);
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        synchronized (tags) {
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
        reportTags(context, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        synchronized (tags) {
            if (oldTags != null) {
                tags.removeAll(oldTags);
            }
        }
        reportTags(context, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        synchronized (tags) {
            tags.clear();
        }
        reportTags(context, sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        reportTags(context, sequence);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        boolean bound;
        synchronized (tags) {
            bound = tags.contains(tag);
        }
        final JPushMessage message = new JPushMessage(sequence, 0, null, null, tag, bound);
        report(context, new Delivery() {
            @Override
            public void deliver(JPushMessageReceiver receiver, Context ctx) {
                receiver.onCheckTagOperatorResult(ctx, message);
            }
        });
    }

    private static void reportAlias(Context context, int sequence) {
        String current;
        synchronized (JPushInterface.class) {
            current = alias;
        }
        final JPushMessage message = new JPushMessage(sequence, 0, current, null, null, false);
        log("alias " + message);
        report(context, new Delivery() {
            @Override
            public void deliver(JPushMessageReceiver receiver, Context ctx) {
                receiver.onAliasOperatorResult(ctx, message);
            }
        });
    }

    private static void reportTags(Context context, int sequence) {
        Set<String> current;
        synchronized (tags) {
            current = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        }
        final JPushMessage message = new JPushMessage(sequence, 0, null, current, null, false);
        log("tags " + message);
        report(context, new Delivery() {
            @Override
            public void deliver(JPushMessageReceiver receiver, Context ctx) {
                receiver.onTagOperatorResult(ctx, message);
            }
        });
    }

    private interface Delivery {
        void deliver(JPushMessageReceiver receiver, Context context);
    }

    /** Calls the result method on a new instance of each JPushMessageReceiver the manifest declares. */
    private static void report(Context context, final Delivery delivery) {
        final Context ctx = context != null ? context.getApplicationContext() : appContext;
        if (ctx == null) {
            return;
        }
        final List<JPushMessageReceiver> receivers = new ArrayList<>();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiverInfo : info.receivers) {
                    Class<?> type;
                    try {
                        type = Class.forName(receiverInfo.name, false, ctx.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                        receivers.add((JPushMessageReceiver) type.newInstance());
                    }
                }
            }
        } catch (Exception e) {
            log("no receiver reached: " + e);
            return;
        }
        if (receivers.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageReceiver receiver : receivers) {
                    delivery.deliver(receiver, ctx);
                }
            }
        });
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
