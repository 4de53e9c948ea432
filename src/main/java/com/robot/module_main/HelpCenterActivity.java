/*
 * Shows help questions in a HelpCenterListView and maps the load outcome onto the LoadSir page
 * states. loadData() asks the list to fetch questions, and the list reports back through the
 * StatusCallback methods, which show the empty, content or error state.
 */
package com.robot.module_main;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.view.HelpCenterListView;
import com.robot.common.view.emptystate.EmptyCallback;
import com.robot.common.view.emptystate.ErrorCallback;

/**
 * 说明：常见问题
 */
@LoadSirConfig(useLoadSir = true)
public class HelpCenterActivity extends BaseActivity implements HelpCenterListView.StatusCallback {
    private HelpCenterListView helpList;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_help_center;
    }

    @Override
    protected String getPageTitle() {
        return "帮助中心";
    }

    @Override
    protected void initView() {
        // Back presses and list-item taps are both logged under the My_help page tag.
        setBackClickLog(LogParam.T.My_help, LogParam.CT.Help_back_click);

        helpList = findViewById(R.id.m_rv_mine_help);
        helpList.setLogParams(LogParam.T.My_help, LogParam.CT.Help_list_click);
        helpList.setOnStatusCallBack(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        helpList.requestQuestions();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {

        // An empty result shows EmptyCallback instead of a blank list.
        if (isEmpty) {
            loadService.showCallback(EmptyCallback.class);
        } else {
            loadService.showSuccess();
        }
    }

    @Override
    public void onLoadFailed() {
        // A failed load replaces the page with the error state.
        loadService.showCallback(ErrorCallback.class);
    }
}
