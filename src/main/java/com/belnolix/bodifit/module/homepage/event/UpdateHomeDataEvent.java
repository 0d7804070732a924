/*
 * Event asking listeners to update home page data. It carries a boolean flag, updatedFromSer, and
 * an optional HomePageDataResponse payload, and both can be given to a constructor or changed
 * later through the setters.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.project.busEvent.BaseEvent;

/**
 * @Description 更新首页的数据
 */


public class UpdateHomeDataEvent extends BaseEvent {

    /**
     * Defaults to false, so the no-argument constructor yields an event with the flag off and no
     * payload.
     */
    private boolean updatedFromSer = false;
    private HomePageDataResponse homePageDataResponse;

    public UpdateHomeDataEvent() {
    }

    public UpdateHomeDataEvent(boolean updatedFromSer) {
        this.updatedFromSer = updatedFromSer;
    }


    /**
     * This is the only constructor that sets the payload; the other two leave it null, so
     * receivers must null-check getHomePageDataResponse.
     */
    public UpdateHomeDataEvent(boolean updatedFromSer, HomePageDataResponse homePageDataResponse){
        this.updatedFromSer = updatedFromSer;
        this.homePageDataResponse = homePageDataResponse;
    }

    public boolean isUpdatedFromSer() {
        return updatedFromSer;
    }

    public void setUpdatedFromSer(boolean updatedFromSer) {
        this.updatedFromSer = updatedFromSer;
    }

    public HomePageDataResponse getHomePageDataResponse() {
        return homePageDataResponse;
    }

    public void setHomePageDataResponse(HomePageDataResponse homePageDataResponse) {
        this.homePageDataResponse = homePageDataResponse;
    }
}
