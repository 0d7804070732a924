/*
 * Lists weight records that need a family member and sends chosen ones to
 * DistributeWeightActivity. The records and family members arrive in the scene bundle under
 * "AllocatingDataEntity". Tapping a row sends just that record, while the row's select image
 * toggles multi-selection and the title's right button sends the whole selection. When the
 * distribution screen returns with "UpdateWeightListEvent", or a bus UpdateWeightListEvent
 * arrives, the handled records are removed from the adapter. Bus registration happens in
 * onFirstShow and is undone in onDestroy.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.adapter.AllocatingDataAdapter;
import com.belnolix.bodifit.module.homepage.entity.DeliverUnkonwMessageEntity;
import com.belnolix.bodifit.module.homepage.event.UpdateWeightListEvent;
import com.belnolix.bodifit.module.homepage.model.AllocatingDataEntity;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllocatingDataActivity extends BaseActivity implements AdapterView.OnItemClickListener,IBusReceiver{

    @BindView(R.id.allocating_data_activity_listview)
    ListView listView;

    private AllocatingDataAdapter dataAdapter=null;
    private AllocatingDataEntity allocatingDataEntity=null;
    private SingleWeightMessage selectSingleWeightMessage=null;

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // The entity is assigned before super.onCreate runs; onFirstShow and the click handlers
        // read it without a null check.
        Bundle mBundle=getScenesVO();
        if(mBundle!=null&&mBundle.containsKey("AllocatingDataEntity")){
            allocatingDataEntity= (AllocatingDataEntity)mBundle.getSerializable("AllocatingDataEntity");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int id, Boolean isNav, int layoutId, int screenOrientationId) {
        // The passed title, nav flag and layout are replaced by fixed values; only the screen
        // orientation is passed through.
        super.initialize(R.string.allocating_data, true, R.layout.allocating_data_activity, screenOrientationId);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState){

        rightTextBtn.setText(getString(R.string.home_distribute_weight_distribution));

        dataAdapter=new AllocatingDataAdapter(this,this);
        listView.setAdapter(dataAdapter);
    }


    @Override
    protected void initEnvent(){
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected void onFirstShow(){
        super.onFirstShow();

        List<SingleWeightMessage> arrayLists=allocatingDataEntity.getMessageArrays();
        if(arrayLists==null||arrayLists.isEmpty()){
            finish();
        }

        dataAdapter.setDataArrayLists(allocatingDataEntity.getMessageArrays());
        // Paired with the unregister in onDestroy.
        BusManagerUtils.register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        if(dataAdapter==null){
            return;
        }

        Object obj=dataAdapter.getItem(position);

        if(!(obj instanceof SingleWeightMessage)){
            return;
        }

        // Remembered so onActivityResult can remove this record if no multi-selection remains.
        selectSingleWeightMessage=(SingleWeightMessage) obj;

        // A tap first clears any multi-selection and then selects only this row, so the next
        // screen gets exactly one record.
        List<SingleWeightMessage> selectArrayList=dataAdapter.getSelectDataArrayLists();
        if(selectArrayList!=null){

            selectArrayList.clear();
        }

        dataAdapter.addSelectData(selectSingleWeightMessage);

        List<SingleWeightMessage> arrayLists=new ArrayList<SingleWeightMessage>();
        arrayLists.add(selectSingleWeightMessage);

        DeliverUnkonwMessageEntity entity=new DeliverUnkonwMessageEntity();
        entity.setFamilyMembers(allocatingDataEntity.getFamilyMembers());
        entity.setWeightMessage(arrayLists);

        Bundle bundle=new Bundle();
        // The key is spelled "UnkonwMessageEntity", as it is in onClick.
        bundle.putSerializable("UnkonwMessageEntity",entity);

        showReturnDataWindows(DistributeWeightActivity.class,bundle);
    }

    @Override
    public void onClick(View view){
        super.onClick(view);

        // An empty selection makes the right button do nothing.
        if(view.getId()==R.id.title_right_btn){

            List<SingleWeightMessage> arrayLists=dataAdapter.getSelectDataArrayLists();
            if(arrayLists==null||arrayLists.isEmpty()){
                return;
            }

            DeliverUnkonwMessageEntity entity=new DeliverUnkonwMessageEntity();
            entity.setFamilyMembers(allocatingDataEntity.getFamilyMembers());
            entity.setWeightMessage(arrayLists);

            Bundle bundle=new Bundle();
            bundle.putSerializable("UnkonwMessageEntity",entity);

            showReturnDataWindows(DistributeWeightActivity.class,bundle);

        }else if(view.getId()==R.id.allocating_data_item_select_imageview){

            // The select image carries its record as the view tag; getSelectDataExist returns -1
            // when the record is not yet selected, so the click toggles it.
            SingleWeightMessage obj=(SingleWeightMessage)view.getTag();

            if(obj==null){
                return;
            }

            int selectItem=dataAdapter.getSelectDataExist(obj);
            if(selectItem==-1){
                dataAdapter.addSelectData(obj);
            }else{
                dataAdapter.removeSelectData(obj);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        Bundle bundle=getReturnData(data);

        // Removal only happens when the returned bundle carries the "UpdateWeightListEvent" key;
        // otherwise the list is unchanged.
        if(bundle!=null&&bundle.containsKey("UpdateWeightListEvent")){

            if(dataAdapter==null){
                return;
            }

            List<SingleWeightMessage> arrayList=dataAdapter.getSelectDataArrayLists();
            // With no selection the single tapped record is removed; otherwise every selected
            // record is removed.
            if(arrayList==null||arrayList.size()<=0){

                dataAdapter.removeArrayListItem(selectSingleWeightMessage);
            }else{//移除已选择的数据
                dataAdapter.removeArrayListItem(dataAdapter.getSelectDataArrayLists());
            }

            // Cleared so a later return cannot remove a stale record.
            selectSingleWeightMessage=null;
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    @Subscribe
    public void updateWeightListHander(UpdateWeightListEvent event){

        // The event target must be a SingleWeightMessage; a null target removes nothing.
        SingleWeightMessage message=(SingleWeightMessage) event.getTarget();

        if(message!=null&&dataAdapter!=null){
            dataAdapter.removeArrayListItem(message);
        }

    }
    
    @Override
    protected void onDestroy(){
        BusManagerUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String key) {
        return null;
    }

}
