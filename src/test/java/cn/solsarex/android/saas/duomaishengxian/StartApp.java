package cn.solsarex.android.saas.duomaishengxian;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: mvn -B test -Dtest=StartApp): the stand-in backend, the app from its launcher,
 * the guide on a first run, then the main screen and each of its four tabs. Prints what each screen shows and
 * saves a picture of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int[] TABS = {R.id.ll_home, R.id.ll_category, R.id.ll_order, R.id.ll_me};
    private static final String[] TAB_NAMES = {"home", "quotation", "news", "me"};

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        System.out.println("[start] stand-in backend at " + run.backend.url());

        Activity splash = run.launch();
        show(splash, "1-splash");

        Activity screen = run.next(splash, 5000);
        if (!screen.getClass().getSimpleName().equals("MainActivity")) {
            show(screen, "2-guide");
            screen.findViewById(R.id.mBtnStart).performClick();
            screen = run.next(screen, 5000);
        }
        for (int i = 0; i < TABS.length; i++) {
            screen.findViewById(TABS[i]).performClick();
            run.waitFor(3000, () -> false);
            show(screen, (3 + i) + "-main-" + TAB_NAMES[i]);
        }
        run.backend.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("[start] " + name + " (" + activity.getClass().getSimpleName() + "): "
                + AppRun.texts(activity.getWindow().getDecorView()));
        System.out.println("[start] picture: " + AppRun.savePng(activity, name));
    }
}
