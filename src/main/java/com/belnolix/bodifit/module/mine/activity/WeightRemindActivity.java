/*
 * Shows the user's weighing reminders in a list and lets them change a reminder's time or switch
 * it on or off. When the screen is built it requests the list from the server, stores the reply in
 * UserInfoManager and hands it to the adapter. Tapping a row opens a time picker, and tapping a
 * row's switch flips its state; both paths send an edit request and patch the cached copy in
 * UserInfoManager, and a successful edit redraws the list. On each resume one shared dialog asks
 * for notification permission, or on Android 8+ for overlay permission, and
 * currentRequestPermissionIndex records which prompt is showing so the confirm button opens the
 * matching settings. Destroying the screen posts a ChangeRemindEvent on the bus.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.mine.adpter.WeightRemindAdapter;
import com.belnolix.bodifit.module.mine.event.ChangeRemindEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.mine.request.EditRemindRequest;
import com.belnolix.bodifit.network.model.mine.response.ScaleRemindResponse;
import com.belnolix.bodifit.network.model.mine.response.SingleWeighRemind;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.NotificationUtils;
import com.belnolix.bodifit.widget.PersonalInfoSelecter;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.project.busEvent.BusManagerUtils;

import java.util.ArrayList;
import java.util.List;

// 体重提醒
public class WeightRemindActivity extends BaseActivity implements AdapterView.OnItemClickListener
, PersonalInfoSelecter.OnSelectedListneter, ResultCallback, WeightRemindAdapter.OnSwitchClickListener
    , DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Both URLs serve as request targets and as the switch keys in onSuccess, so the callback must
     * report the same string it was sent with.
     */
    private static final String SCALE_REMIND_LIST_URL = "http://api.example:8080/fitapi/scaleRemind/lists";
    private static final String EDIT_REMIND_URL = "http://api.example:8080/fitapi/scaleRemind/edit";

    /**
     * Filled in by WeightRemindActivity_ViewBinding, which is why the field is package-visible
     * rather than private.
     */
    @BindView(R.id.mine_weight_remind_listview)
    ListView mRemindList;

    private WeightRemindAdapter mRemindAdapter;
    /**
     * The list shown on screen; onItemClick indexes it by row position, so it must stay the same
     * list the adapter holds.
     */
    private List<SingleWeighRemind> mReminds;
    /**
     * Remembers the row whose picker is open, so the value from onSelected is applied to that
     * reminder.
     */
    private SingleWeighRemind mSeleteRemind;
    private static final int REQUEST_PERMISSION_INDEX_NOTIFICATION = 0;
    private static final int REQUEST_PERMISSION_INDEX_OVERLAY = 1;
    /**
     * Stays -1 until onResume shows a prompt; onClick reads it to decide which settings screen to
     * open.
     */
    private int currentRequestPermissionIndex = -1;
    /**
     * One dialog serves both permission prompts; its message is replaced before each show.
     */
    private AlertDialog alertDialog;

    @Override
    protected void initialize(int titleID, Boolean isRight, int leftImgID, int layoutID) {
        // Replaces the title argument with the weight-reminder title and the third argument with
        // this screen's layout; isRight and layoutID pass through unchanged.
        super.initialize(R.string.mine_weight_remind_title, isRight, R.layout.mine_weight_remind_activity_layout, layoutID);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRemindAdapter = new WeightRemindAdapter(this);
        mRemindList.setAdapter(mRemindAdapter);
        mReminds = new ArrayList<>();
        // The reply arrives later in onSuccess; until then mReminds is empty, so row taps are
        // ignored.
        scaleRemindListRequest();
        alertDialog = new AlertDialog.Builder(WeightRemindActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.permission_request_title)
                .setMessage(R.string.mine_weight_remind_request_notification_permission)
                .setNegativeButton(R.string.common_cancel, WeightRemindActivity.this)
                .setPositiveButton(R.string.common_confirm, WeightRemindActivity.this)
                .create();
        alertDialog.setOnDismissListener(this);
        // Touches outside the dialog don't close it, so the prompt stays up until a button is
        // pressed.
        alertDialog.setCanceledOnTouchOutside(false);

    }


    private void showRemindInfo(List<SingleWeighRemind> reminds){
        // The activity and the adapter share one list object, so an item flipped through the
        // adapter is the same item this class edits.
        this.mReminds = reminds;
        mRemindAdapter.setEntityList(mReminds);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        // No presenter is used; network calls go straight through HttpConnection with this
        // activity as the callback.
        return null;
    }

    @Override
    protected void initEnvent() {
        mRemindList.setOnItemClickListener(this);
        mRemindAdapter.setSwitchClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a null list from the server and against taps past its end.
        if (mReminds == null || position >= mReminds.size()) return;
        mSeleteRemind = mReminds.get(position);
        // The picker opens preset to the reminder's current time.
        PersonalInfoSelecter personalInfoSelecter =
                new PersonalInfoSelecter(WeightRemindActivity.this
                        , PersonalInfoSelecter.Type.TIME_HOUR_MINME, mSeleteRemind.getWeightTime());
        personalInfoSelecter.setOnSelectedListneter(WeightRemindActivity.this);
        personalInfoSelecter.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and clearing its listener and buttons drops the dialog's
        // references back to this activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.setOnDismissListener(null);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "", (DialogInterface.OnClickListener) null);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "", (DialogInterface.OnClickListener) null);
            alertDialog = null;
        }
        // Posted on every destroy, whether or not any reminder was edited.
        sendChangeRemindTask();
        super.onDestroy();
    }



    private void sendChangeRemindTask(){
        BusManagerUtils.post(new ChangeRemindEvent());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSwitch(int position, SingleWeighRemind singleWeighRemind) {
        if (singleWeighRemind == null) return;
        // Flips the flag in place before building the request, so the request carries the new
        // state; for example, tapping an open reminder sends it as closed. The row icon changes
        // only when the edit reply triggers notifyDataSetChanged.
        singleWeighRemind.changeOpenStatus();
        editRemindRequest(singleWeighRemind);
        modifySingleWeighRemind(singleWeighRemind);
    }

    @Override
    public void onSelected(String value, boolean isCustom, PersonalInfoSelecter.Type type) {
        // The picker can report a value only after a row tap has set mSeleteRemind.
        if (mSeleteRemind == null) return;
        mSeleteRemind.setWeightTime(value);
        editRemindRequest(mSeleteRemind);
        modifySingleWeighRemind(mSeleteRemind);
    }

    /**
     * Finds the first cached entry with the same id, replaces it with the edited object and writes
     * the list back; for cached ids [3, 7, 9] and an edited id 7, index 1 is replaced. A null or
     * empty cache, or no matching id, leaves the cache untouched.
     */
    private void modifySingleWeighRemind(SingleWeighRemind remind){
        List<SingleWeighRemind> allReminds = UserInfoManager.getInstance().getWeighRemindArrayList();
        if (allReminds == null || allReminds.size() <= 0) return;
        int index = 0;
        for (SingleWeighRemind item : allReminds) {
            if (item.getId() == remind.getId()){
                allReminds.set(index, remind);
                UserInfoManager.getInstance().setWeighRemindArrayList(allReminds);
                break;
            }
            ++index;
        }
    }

    private void scaleRemindListRequest(){
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(SCALE_REMIND_LIST_URL, baseRequestModel);
        // The reply is parsed as ScaleRemindResponse and delivered to onSuccess under the list
        // URL.
        HttpConnection.Get(this).sendToJava(requestPackage, ScaleRemindResponse.class, this);
    }

    private void editRemindRequest(SingleWeighRemind singleWeighRemind){
        EditRemindRequest request = new EditRemindRequest();
        request.setId(singleWeighRemind.getId());
        // Id, open flag and time are all sent on every edit, so a toggle also resends the current
        // time.
        request.setIsOpen(singleWeighRemind.getIsOpen());
        request.setWeightTime(singleWeighRemind.getWeightTime());
        RequestPackage requestPackage = new RequestPackage(EDIT_REMIND_URL, request);
        HttpConnection.Get(this).sendToJava(requestPackage, BaseResponse.class, this);
    }

    @Override
    public void onSuccess(String url, Object object, Object tag) {
        // Replies are ignored while the inherited isAlive flag is false, so no views are touched
        // then.
        if (!isAlive) return;
        switch (url){
            case SCALE_REMIND_LIST_URL:
                ScaleRemindResponse response = (ScaleRemindResponse)object;
                if (response != null){
                    List<SingleWeighRemind> data = response.getDataArrays();
                    // The cache is filled before display, so later edits through
                    // modifySingleWeighRemind find these entries by id.
                    UserInfoManager.getInstance().setWeighRemindArrayList(data);
                    showRemindInfo(data);
                }
                break;
            case EDIT_REMIND_URL:
                if (mRemindAdapter != null){
                    // The data was already changed locally before the request, so the edit reply
                    // only has to redraw the rows.
                    mRemindAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onFail(String url, Object object, int code) {
        if (!isAlive) return true;
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The divider is reread on every resume, so a skin change made elsewhere shows up on
        // return.
        Drawable drawable = getResources().getDrawable(GlobalFunction.getSkinChangeDrawable("line_00c2c0"));
        mRemindList.setDivider(drawable);

        // Skips the checks while a prompt is already up, so its message and index are not
        // overwritten.
        if (alertDialog.isShowing()) return;
        // Notification permission is checked first; the overlay prompt appears only once
        // notifications are enabled and only on Android 8 (API 26) or later.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            alertDialog.setMessage(getString(R.string.mine_weight_remind_request_notification_permission));
            alertDialog.show();
            currentRequestPermissionIndex = REQUEST_PERMISSION_INDEX_NOTIFICATION;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(this)) {
                alertDialog.setMessage(getString(R.string.mine_weight_remind_request_overlay_permission));
                alertDialog.show();
                currentRequestPermissionIndex = REQUEST_PERMISSION_INDEX_OVERLAY;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Confirm acts on the prompt recorded in onResume; when the user returns from
                // settings, onResume checks the permissions again.
                switch (currentRequestPermissionIndex) {
                    case REQUEST_PERMISSION_INDEX_NOTIFICATION:
                        NotificationUtils.requestNotificationPermission(this);
                        break;
                    case REQUEST_PERMISSION_INDEX_OVERLAY:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE: {
                // Declining a prompt closes the screen, which also posts the change event through
                // onDestroy.
                finish();
                break;
            }

            default:
                break;
        }
    }
}
