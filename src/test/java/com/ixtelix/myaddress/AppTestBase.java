package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtelix.myaddress.activities.splash.SplashActivity;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.ads_manager.AppOpenManager;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does, from the launcher, and acts as the outside world: the remote
 * console, the location provider, time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * The app keeps process-wide singletons; each test starts the app as a new process would.
     */
    @After
    public void resetProcess() throws Exception {
        setStatic(AdsManager.class, "instance", null);
        setStatic(AppOpenManager.class, "instance", null);
        setStatic(AppOpenManager.class, "isShowingAd", false);
        setStatic(FirebaseRemoteConfig.class, "instance", null);
        System.clearProperty("remoteconfig.console");
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Sets values in the remote console and lets the app fetch them, as at its start.
     */
    protected void setRemoteFlags(String properties) throws IOException {
        File console = File.createTempFile("remote-config", ".properties");
        console.deleteOnExit();
        try (FileWriter writer = new FileWriter(console)) {
            writer.write(properties);
        }
        System.setProperty("remoteconfig.console", console.getPath());
        RemoteConfigDataAccess.configure();
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * How long the launcher waits for an app-open ad that is still loading.
     */
    protected static final Duration AD_LOAD_WAIT = Duration.ofSeconds(3);

    /**
     * The launcher's start, created while the application's app-open load is still pending: the
     * splash shows the ad once it loads, or opens the home after its wait; that home is started.
     */
    protected ActivityController<? extends Activity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(AD_LOAD_WAIT);
        return startHome(splash);
    }

    /**
     * Starts the home that the launcher opened.
     */
    protected ActivityController<? extends Activity> startHome(ActivityController<SplashActivity> splash) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("the launcher opened nothing");
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The finished launcher goes once the home is up.
        splash.pause().stop().destroy();
        idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> launch(Class<T> expectedHome) {
        ActivityController<? extends Activity> controller = launch();
        assertEquals(expectedHome, controller.get().getClass());
        return (ActivityController<T>) controller;
    }

    /**
     * The next started activity whose intent has that action, or null; those before it are passed.
     */
    protected Intent nextStarted(String action) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return next;
        }
        return null;
    }

    /**
     * A list's row view at that position, after laying the list out at a phone's size.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The map that the activity's map fragment hands out.
     */
    protected static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    protected static View mapSurface(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    /**
     * A finger's tap on a view, at fractions of its width and height.
     */
    protected static void tapAt(View view, float xFraction, float yFraction) {
        float x = view.getWidth() * xFraction, y = view.getHeight() * yFraction;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The message of the dialog shown last, or null when none shows.
     */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    protected String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected void setLocationOn(boolean on) {
        shadowOf((android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, on);
    }

    /**
     * With location off at the start, the home opened the location settings prompt; the test acts
     * as that prompt, where the user switches location on.
     */
    protected void switchLocationOnFromThePrompt(Activity home) {
        Intent prompt = nextStarted(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        setLocationOn(true);
        shadowOf(home).receiveResult(prompt, Activity.RESULT_OK, null);
        idle();
    }

    protected void sendFix(double lat, double lng, float speed, long time) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setTime(time);
        shadowOf((android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }
}
