/*
 * Tracks two flags for subclasses: whether the fragment's view setup has happened and whether it
 * is visible to the user. The prepared flag is set in onCreateView and again in onActivityCreated.
 * The visible flag mirrors setUserVisibleHint. On destroy, a fragment that implements IBusReceiver
 * is unregistered from the bus, so subclasses don't need their own unregister step.
 */
package com.belnolix.bodifit.baseclass;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;

public class BaseFragment extends Fragment {

	//是否屏幕可见
	private Boolean isVisibleToUser =false;

	// 标志位，标志已经初始化完成。
	private boolean isPrepared = false;
	
	protected Boolean isData=false;

	/**
	 * Only raises the prepared flag; the view itself comes from the superclass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		setPrepared(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPrepared(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unregistering happens before super.onDestroy, while the fragment is still fully set up.
		if(this instanceof IBusReceiver) {
			BusManagerUtils.unregister((IBusReceiver) this);
		}
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The local copy lets getIsVisibleToUser report the latest hint the framework passed in.
		super.setUserVisibleHint(isVisibleToUser);
		setIsVisibleToUser(isVisibleToUser);
	}
	
	public Boolean getIsVisibleToUser() {
		return isVisibleToUser;
	}

	public void setIsVisibleToUser(Boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
	}

	/**
	 * 判断父View是否已经创建完成
	 * @return boolean
	 */
	public boolean getIsPrepared() {
		return isPrepared;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}
}
