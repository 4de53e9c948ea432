/*
 * Lazily builds a single ObjectBox store on the first call, checking again under the class lock so
 * concurrent first callers build it only once; later calls return that instance.
 */
package com.robot.common.frame;

import com.robot.common.entity.MyObjectBox;

import io.objectbox.BoxStore;

public class BoxStoreHolder {
    private static BoxStore boxStore;

    public static BoxStore getBoxStore(){
        if (boxStore == null) {
            synchronized (BoxStoreHolder.class) {
                if (boxStore == null) {
                    boxStore = MyObjectBox.builder()
                            .androidContext(BaseApp.getInstance().getApplicationContext())
                            .build();
                }
            }
        }
        return boxStore;
    }
}
