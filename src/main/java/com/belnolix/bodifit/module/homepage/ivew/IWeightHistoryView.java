package com.belnolix.bodifit.module.homepage.ivew;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;

/**
 * 历史体重界面视图协议
 */

public interface IWeightHistoryView extends BaseViewInterface {

    //展示某一段时间的历史体重
    void updateHistory(WeightHistoryResponse entity);
    //更新时间文本显示
    void showHistoryWeightDate(String showText);
}
