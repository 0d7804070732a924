/*
 * Keeps one HomePagePresenter reachable through a lazily created, process-wide holder. getInstance
 * uses double-checked locking on the volatile field, so concurrent first calls still build a
 * single instance.
 */
package com.belnolix.bodifit.module.homepage.presenter;

public class HomePagePresenterCache {
    private HomePagePresenter homePagePresenter;
    public static volatile HomePagePresenterCache homePagePresenterCache;

    public static HomePagePresenterCache getInstance(){
        if (homePagePresenterCache == null){
            synchronized (HomePagePresenterCache.class){
                if (homePagePresenterCache == null){
                    homePagePresenterCache = new HomePagePresenterCache();
                }
            }
        }
        return homePagePresenterCache;
    }

    public HomePagePresenter getHomePagePresenter() {
        return homePagePresenter;
    }

    public void setHomePagePresenter(HomePagePresenter homePagePresenter) {
        this.homePagePresenter = homePagePresenter;
    }
}
