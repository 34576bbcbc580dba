package com.sohu.kuaizhan.wrapper;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sohu.kuaizhan.wrapper.activity.LaunchActivity;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (see README): the app from LaunchActivity, against the site stand-in fed from a file that
 * maps each URL path to its JSON answer (-Dsite=FILE, site.json by default). It lets the launch run
 * out and prints what the web screen loaded. An example, not a test: its name keeps it out of the
 * plain test run.
 */
public class StartExample extends AppTestBase {

    @BeforeClass
    public static void feedSite() throws IOException {
        Reader file = new FileReader(System.getProperty("site", "site.json"));
        Map<String, JsonElement> site = new Gson().fromJson(file, new TypeToken<Map<String, JsonElement>>() {
        }.getType());
        for (Map.Entry<String, JsonElement> answer : site.entrySet()) {
            answer(answer.getKey(), answer.getValue().toString());
        }
    }

    @Test
    public void start() throws Exception {
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity())
                .setup().get();
        settle();
        System.out.println("The web screen loaded: " + main.getCurUrl());
    }
}
