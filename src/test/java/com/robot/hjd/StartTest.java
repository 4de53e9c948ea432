package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.robot.module_main.SplashActivity;
import com.robot.module_main.home.MainActivity;

import org.junit.Test;

import backend.Phone;

public class StartTest extends AppTestCase {
    @Test
    public void launcherLeadsToTheMainScreenWithTheVipTab() throws Exception {
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Phone.settle(1500);
        MainActivity main = next(splash);
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("199元/年"));
        assertTrue(screen, screen.contains("西湖"));
        assertTrue(backend.log.toString(), backend.log.toString().contains("device/active"));
    }

    @Test
    public void loginKeepsTheUser() {
        assertEquals("13800001234", login("13800001234").getMobile());
    }
}
