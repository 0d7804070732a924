/*
 * Lets the user pick an app language from a fixed list and save the choice. initView fills a
 * MultiLanguageAdapter with five entries, and each item click moves the adapter's selected index
 * to that entry. The title bar's right button then writes that index to storage under
 * "app_language_index", posts a RestartActivityEvent on the bus and leaves the screen. Until save,
 * the pending choice lives only in the adapter.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.event.RestartActivityEvent;
import com.belnolix.bodifit.module.mine.adpter.MultiLanguageAdapter;
import com.belnolix.bodifit.module.mine.model.MultiLanguageDataInfo;
import com.project.busEvent.BusManagerUtils;
import com.utils.DataStorageUtils;

import java.util.ArrayList;

/**
 * 多语言切换
 */
public class MultiLanguageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.multi_language_activity_listview)
    ListView listView;

    /**
     * This stays null until initView runs, so both click handlers return early if it is still
     * null.
     */
    private MultiLanguageAdapter languageAdapter = null;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        // The title and layout are fixed, and the back button is always shown no matter what the
        // caller passes.
        super.initialize(R.string.multi_language, true, R.layout.multi_language_activity, menuResId);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base class's right title button becomes Save; initEnvent wires its click, and
        // onClick handles it under title_right_btn.
        rightTextBtn.setText(R.string.common_save);

        languageAdapter = new MultiLanguageAdapter(this);
        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(this);

        ArrayList<MultiLanguageDataInfo> dataList = initMultiLanguageArrayList();
        languageAdapter.setDataInfoList(dataList);
    }

    /**
     * 初始化多语言信息
     *
     * @return
     */
    private ArrayList<MultiLanguageDataInfo> initMultiLanguageArrayList() {
        // Entry indexes run 0 to 4 in list order, so each index equals its position, and the index
        // is the value later stored. Entry 0 takes its label from a string resource, while the
        // other four labels are literal text and do not change with the app language.
        ArrayList<MultiLanguageDataInfo> arrayList = null;

        arrayList = new ArrayList<>();

        MultiLanguageDataInfo dataInfo = new MultiLanguageDataInfo();
        String showText = getString(R.string.follow_system);
        dataInfo.setShowText(showText);
        dataInfo.setIndex(0);
        arrayList.add(dataInfo);

        dataInfo = new MultiLanguageDataInfo();
        showText = "简体中文";
        dataInfo.setShowText(showText);
        dataInfo.setIndex(1);
        arrayList.add(dataInfo);

        dataInfo = new MultiLanguageDataInfo();
        showText = "English";
        dataInfo.setShowText(showText);
        dataInfo.setIndex(2);
        arrayList.add(dataInfo);

        dataInfo = new MultiLanguageDataInfo();
        showText = "Deutsch";
        dataInfo.setShowText(showText);
        dataInfo.setIndex(3);
        arrayList.add(dataInfo);

        dataInfo = new MultiLanguageDataInfo();
        showText = "Français";
        dataInfo.setShowText(showText);
        dataInfo.setIndex(4);
        arrayList.add(dataInfo);

        return arrayList;
    }

    @Override
    protected void initEnvent() {
        rightTextBtn.setOnClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the save button is handled here; any other id falls to default and does nothing.
        int resId = v.getId();
        switch (resId) {
            case R.id.title_right_btn://保存
                if (languageAdapter == null) return;
                int selectIndex = languageAdapter.getSelectIndex();
                // The stored value is the entry's index, so choosing "English" stores 2. It is
                // written before the restart event is posted.
                DataStorageUtils.writeInteger("app_language_index", selectIndex);
                BusManagerUtils.post(new RestartActivityEvent());
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (languageAdapter == null) return;

        // getItem returns Object, so the entry is cast here. The selection is taken from the
        // entry's own index, not from position, even though the two match for this list.
        MultiLanguageDataInfo languageDataInfo = (MultiLanguageDataInfo) languageAdapter.getItem(position);
        if (languageDataInfo != null) {
            languageAdapter.setSelectIndex(languageDataInfo.getIndex());
        }
    }
}
