package com.renrafen.jjgj.host;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stands in for the phone's launcher and the person at it (not a test): starts the backend stand-in and the app as
 * Android does (the Application from the manifest, then its launcher activity, then each activity it starts), goes
 * through the welcome pages and the login with the check code the server printed, and writes target/start.png of
 * the main screen. Run through main(), which runs it under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik"); // as on a device: Retrofit answers on the main looper
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as the pom's test runs
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("backend stand-in at " + System.getProperty("jjgj.api.host"));
        Application app = RuntimeEnvironment.getApplication();
        AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppHost.click(AppHost.follow(WelcomeActivity.class), R.id.tv_guide_skip);
        MainActivity main = host.login(AppHost.follow(LoginActivity.class));
        AppHost.run(2000);
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
        host.stop();
    }
}
