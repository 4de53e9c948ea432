package com.robot.hjd;

import static org.junit.Assert.assertTrue;

import com.robot.module_main.home.MainActivity;

import org.junit.Test;

import backend.Phone;

public class ScenicTest extends AppTestCase {
    @Test
    public void scenicTabShowsHomeSections() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "景区");
        Phone.settle(1500);
        String screen = Phone.screen(main);
        System.out.println("SCREEN " + screen);
        System.out.println("LOG " + backend.log);
        assertTrue(screen, screen.contains("千岛湖"));
    }
}
