package com.robot.hjd;

import static org.junit.Assert.assertTrue;

import com.robot.module_main.home.MainActivity;

import org.junit.Test;

import backend.Phone;

public class VideoTest extends AppTestCase {
    @Test
    public void feed() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        Phone.settle(1500);
        System.out.println("SCREEN " + Phone.screen(main));
        System.out.println("LOG " + backend.log);
    }
}
