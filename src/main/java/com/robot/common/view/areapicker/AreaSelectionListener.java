/*
 * Receives the chosen province, city and district; each may be null.
 */
package com.robot.common.view.areapicker;

import javax.annotation.Nullable;

/**
 * 地区选择监听
 */
public interface AreaSelectionListener<T> {
    void onSelected(@Nullable T province, @Nullable T city, @Nullable T district);
}
