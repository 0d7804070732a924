/*
 * Connects the view to Google Sign-In and the Google Fit history API so that body weight can be
 * written to Google Fit. The constructor builds a sign-in client that asks for body read and write
 * scopes, and it starts a silent token refresh when an account is already signed in. Sign-in,
 * token refresh, sign-out and weight upload each store their Task in a set of their own and
 * register this presenter as the completion listener. onComplete finds the set that holds the
 * finished task, removes the task and passes the result to the matching view callback. destroy
 * empties every set, so tasks that finish later are only logged.
 */
package com.belnolix.bodifit.module.mine.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.ConfigClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.mine.iview.IGoogleFitView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GoogleFitPresenter extends BassPresenter implements OnCompleteListener {

   private static final String TAG = GoogleFitPresenter.class.getSimpleName();

   /**
    * The view is the source of the Context and the receiver of every result; the constructor
    * rejects a null view or a null context.
    */
   private IGoogleFitView iGoogleFitView;

   private GoogleSignInOptions googleSignInOptions;
   private GoogleSignInClient googleSignInClient;

   /**
    * Asks only for write access to the weight data type; hasGoogleFitPermissions checks this
    * against the last signed-in account.
    */
   private FitnessOptions fitnessOptions =
       FitnessOptions.builder()
           .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
           .build();

   /**
    * Each set holds the tasks still pending for one operation, so a completed task can be sent to
    * the right view callback.
    */
   private Set<Task> signInTaskSet = new HashSet<Task>();
   private Set<Task> refreshTokenTaskSet = new HashSet<Task>();
   private Set<Task> signOutTaskSet = new HashSet<Task>();
   private Set<Task> uploadWeightTaskSet = new HashSet<Task>();

   /**
    * Cached by isSignedIn as a side effect of each check.
    */
   private GoogleSignInAccount googleSignInAccount;

   boolean debug = false;

   public GoogleFitPresenter(IGoogleFitView googleFitView) {
      super(googleFitView);
      if (googleFitView == null) {
         throw new NullPointerException("Param googleFitView is null");
      }
      if (googleFitView.getContext() == null) {
         throw new NullPointerException("Param googleFitView.getContext() is null");
      }

      this.iGoogleFitView = googleFitView;

      this.googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestScopes(new Scope(Scopes.FITNESS_BODY_READ), new Scope(Scopes.FITNESS_BODY_WRITE))
          .build();

      googleSignInClient = GoogleSignIn.getClient(googleFitView.getContext(), googleSignInOptions);
      // An existing account gets a silent sign-in at once, and its result reaches the view through
      // onRefreshTokenResult.
      if (isSignedIn()) {
         refreshToken();
      }
   }

   @Override protected Context getContext() {

      return iGoogleFitView != null ? iGoogleFitView.getContext() : null;
   }

   private boolean hasGoogleFitPermissions() {
      Context context = getContext();
      if (context == null) {
         return false;
      }

      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
      return GoogleSignIn.hasPermissions(account, fitnessOptions);
   }

   public boolean isSignedIn() {
      // Asks the Sign-In API again on each call, so a sign-out elsewhere is seen next time, and
      // stores the result in the field.
      googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getContext());
      if (googleSignInAccount == null) {
         return false;
      }

      return true;
   }

   public boolean signIn(Activity activity, int requestCode) {

      if (activity == null || googleSignInClient == null) {
         return false;
      }

      // The caller must pass the Intent from the matching activity result to handleSignInResult to
      // finish signing in.
      activity.startActivityForResult(googleSignInClient.getSignInIntent(), requestCode);
      return true;
   }

   public boolean handleSignInResult(Intent data) {

      if (data == null) {
         return false;
      }

      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

      boolean success = false;
      try {
         // Success means getResult returned a non-null account; an ApiException is logged with its
         // status code and leaves success false.
         GoogleSignInAccount account = task.getResult(ApiException.class);
         if (account != null) {
            success = true;
         }
      } catch (ApiException e) {
         e.printStackTrace();
         Log.w(TAG, "handleSignInResult signInResult:failed code=" + e.getStatusCode());
      }

      // The task is recorded before onComplete is called directly, so the view gets onSignInResult
      // before this method returns.
      signInTaskSet.add(task);
      onComplete(task);
      return success;
   }

   public boolean refreshToken() {

      if (googleSignInClient == null) {
         return false;
      }
      // The task is recorded and its result reaches the view through onComplete; the return value
      // only tells whether a task was obtained.
      Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();

      refreshTokenTaskSet.add(task);
      task.addOnCompleteListener(this);
      return task != null;
   }

   public boolean signOut() {

      if (googleSignInClient == null) {
         return false;
      }
      // The listener is attached before the task is stored; the task is reported only if it is in
      // signOutTaskSet when onComplete runs.
      Task<Void> task = googleSignInClient.signOut().addOnCompleteListener(this);

      signOutTaskSet.add(task);
      return task != null;
   }

   private boolean revokeAccess() {

      if (googleSignInClient == null) {
         return false;
      }
      // This task is kept in no set, so its completion is only logged and never reaches the view.
      Task<Void> task = googleSignInClient.revokeAccess().addOnCompleteListener(this);

      return task != null;
   }

   public boolean disconnectGoogleFit() {

      Context context = getContext();
      if (context == null) {
         return false;
      }

      ConfigClient configClient = null;
      try {
         // Any exception from building the config client makes the method return false.
         configClient = Fitness.getConfigClient(context, GoogleSignIn.getLastSignedInAccount(context));
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }

      // True only means a disable task was created; no listener is attached, so its outcome is not
      // reported.
      return configClient != null && configClient.disableFit() != null;
   }

   public boolean uploadWeightToGoogleFit(double weight, long weightUtc) {

      Log.i(TAG, "uploadWeightToGoogleFit start weight:" + weight + " weightUtc:" + weightUtc + " " + new Date(weightUtc));

      Context context = getContext();
      if (context == null) {
         return false;
      }

      // The data point covers the hour before the reading: for a weightUtc of 10:30, startTime is
      // 9:30 and endTime is 10:30.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(weightUtc));
      long endTime = calendar.getTimeInMillis();
      calendar.add(Calendar.HOUR_OF_DAY, -1);
      long startTime = calendar.getTimeInMillis();

      // A raw data source under this app's package, with a fixed stream name built from the class
      // name.
      DataSource dataSource = new DataSource.Builder()
          .setAppPackageName(context)
          .setDataType(DataType.TYPE_WEIGHT)
          .setStreamName(TAG + " - weight")
          .setType(DataSource.TYPE_RAW)
          .build();

      DataSet dataSet = DataSet.create(dataSource);
      DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
      // The weight is narrowed from double to float, because the value is stored with setFloat.
      dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(new Double(weight).floatValue());
      dataSet.add(dataPoint);

      // The data set is built before this check, so a missing account returns false without
      // anything being sent.
      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
      if (account == null) {
         return false;
      }
      Task task = Fitness.getHistoryClient(context, account)
          .insertData(dataSet);
      task.addOnCompleteListener(this);

      // The upload result reaches the view through onUploadWeightResult once the task completes.
      uploadWeightTaskSet.add(task);

      Log.i(TAG, "uploadWeightToGoogleFit end task:" + task);

      return true;
   }

   private boolean dealSignInResult(Task task) {

      if (iGoogleFitView == null || task == null) {
         return false;
      }
      // Returning false for an unknown task lets onComplete try the next handler; removing the
      // task means it is reported only once.
      if (!signInTaskSet.contains(task)) {
         return false;
      }
      signInTaskSet.remove(task);

      iGoogleFitView.onSignInResult(task.isSuccessful(), task.getException());
      return true;
   }

   private boolean dealRefreshTokenResult(Task task) {

      if (iGoogleFitView == null || task == null) {
         return false;
      }
      if (!refreshTokenTaskSet.contains(task)) {
         return false;
      }
      refreshTokenTaskSet.remove(task);

      iGoogleFitView.onRefreshTokenResult(task.isSuccessful(), task.getException());
      return true;
   }

   private boolean dealSignOutResult(Task task) {

      if (iGoogleFitView == null || task == null) {
         return false;
      }
      if (!signOutTaskSet.contains(task)) {
         return false;
      }
      signOutTaskSet.remove(task);

      iGoogleFitView.onSignOutResult(task.isSuccessful(), task.getException());
      return true;
   }

   private boolean dealUploadWeightResult(Task task) {

      if (iGoogleFitView == null || task == null) {
         return false;
      }
      if (!uploadWeightTaskSet.contains(task)) {
         return false;
      }
      uploadWeightTaskSet.remove(task);

      iGoogleFitView.onUploadWeightResult(task.isSuccessful(), task.getException());
      return true;
   }

   @Override public void onComplete(@NonNull Task task) {

      // The || chain stops at the first handler that claims the task; a task that no set holds,
      // such as the revokeAccess task, yields false and is only logged.
      boolean isValidTask = dealSignInResult(task)
          || dealRefreshTokenResult(task)
          || dealSignOutResult(task)
          || dealUploadWeightResult(task);
      Log.i(TAG, "onComplete task:" + task + " isValidTask:" + isValidTask + " isSuccessful:"
          + (task != null ? task.isSuccessful() : false));
   }

   /**
    * Pending tasks keep running, but once removed from the sets their completions reach no view
    * callback.
    */
   public void destroy() {
      signInTaskSet.clear();
      refreshTokenTaskSet.clear();
      signOutTaskSet.clear();
      uploadWeightTaskSet.clear();
   }
}
