package cn.solsarex.android.saas.duomaishengxian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.http.RetrofitProvider;
import cn.solsarex.android.saas.duomaishengxian.service.LoginService;
import cn.solsarex.android.saas.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.EncryptUtil;
import io.reactivex.Flowable;
import standin.StandInBackend;

/**
 * Runs the app as a user does, under Robolectric: the stand-in backend on 127.0.0.1 (the "api.host"
 * setting points the app at it), the launcher activity, then each screen the app opens.
 */
public class AppRun {

    public final StandInBackend backend = StandInBackend.start();
    public final Application app = RuntimeEnvironment.getApplication();

    public AppRun() {
        System.setProperty(RetrofitProvider.API_HOST, backend.url());
        enableClicks();
        // what a user grants when the splash screen asks
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * ButterKnife's click debounce is static and re-enabled by a post to the main looper: a test that ended
     * right after a tap leaves it off for the next test of this JVM.
     */
    private static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What an HttpObserver was handed. */
    public static class Outcome<T> extends HttpObserver<T> {
        public boolean succeeded;
        public T data;
        public String code;
        public String errMsg;
        public Throwable failure;

        @Override
        protected void onSucceed(T t) {
            succeeded = true;
            data = t;
        }

        @Override
        protected void onApiException(String code, String errMsg, T t) {
            this.code = code;
            this.errMsg = errMsg;
            super.onApiException(code, errMsg, t);
        }

        @Override
        protected void onFailed(Throwable e, String errMsg) {
            failure = e;
            super.onFailed(e, errMsg);
        }

        boolean done() {
            return succeeded || failure != null;
        }
    }

    /** Runs a service call through the app's http layer and waits for its outcome. */
    public <T> Outcome<T> call(Flowable<ResponseData<T>> request) {
        Outcome<T> outcome = new Outcome<>();
        request.compose(ResponseTransformer.<T>transform()).subscribe(outcome);
        if (!waitFor(10000, outcome::done)) {
            throw new AssertionError("no answer");
        }
        return outcome;
    }

    /** Registers the phone with a password, as RegistActivity does. */
    public void register(String phone, String password) {
        call(LoginService.INSTANCE.getRegistCode(phone));
        call(LoginService.INSTANCE.regist(phone, backend.sentCode("register", phone), EncryptUtil.md5(password)));
    }

    /**
     * Logs the phone in with the SMS code the stand-in sent, and keeps the session as LoginCodeActivity does;
     * a phone with no account (code 20002) is registered first.
     */
    public UserInfo logIn(String phone) {
        if ("20002".equals(call(LoginService.INSTANCE.get_validate_code(phone)).code)) {
            register(phone, "secret1");
            call(LoginService.INSTANCE.get_validate_code(phone));
        }
        UserInfo user = call(LoginService.INSTANCE.validate_code_login(phone, backend.sentCode(phone), "device-1")).data;
        SpUtils.put(Constants.SP_AUTH, user.getLoginToken());
        AppSpUtils.saveUserInfo(user);
        return user;
    }

    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run (main looper, clock, its network threads) for up to ms, or until done. */
    public boolean waitFor(long ms, BooleanSupplier done) {
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) {
                return true;
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the wheel one item above its middle, as a user picks the previous value. */
    public void tapItemAbove(View wheel) {
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f - item;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Launches the app and taps through the guide (shown on a first run) to the main screen. */
    public Activity mainScreen() {
        Activity screen = next(launch(), 5000);
        if (screen.findViewById(R.id.mBtnStart) != null) {
            screen.findViewById(R.id.mBtnStart).performClick();
            screen = next(screen, 5000);
        }
        return screen;
    }

    /** Waits until the activity starts another one, then starts that one. */
    public Activity next(Activity from, long ms) {
        Intent[] started = new Intent[1];
        waitFor(ms, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen in " + ms + " ms");
        }
        return start(started[0]);
    }

    /** The texts a user sees in view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Saves what the activity's window shows as target/start/name.png. */
    public static File savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
