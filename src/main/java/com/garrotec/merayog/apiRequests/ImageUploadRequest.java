/*
 * Uploads one photo to a profile with a multipart PUT on a background thread, using Apache
 * HttpClient instead of the Volley queue. onPreExecute shows a progress dialog and stores it on
 * the hosting EditProfileActivity. doInBackground builds the request with the app key header and,
 * when present, the current account and user from GlobalDataService. onPostExecute dismisses the
 * dialog and, on success, shows a toast and moves the fragment on to the education and work
 * details step.
 */
package com.garrotec.merayog.apiRequests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.fragments.EditProfileEducationAndWorkDetailsFragment;
import com.garrotec.merayog.fragments.EditProfileImageUploadFragment;
import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.GlobalDataService;

import java.io.File;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class ImageUploadRequest extends AsyncTask<Void, Void, Boolean> {

    private long profile_id;
    private File file;
    private Context context;
    private EditProfileActivity activity;
    private EditProfileImageUploadFragment fragmentObj;

    /**
     * The fragment must already be attached to an EditProfileActivity, because getActivity() is
     * cast in the constructor.
     */
    public ImageUploadRequest(long profile_id, Context context, File file, EditProfileImageUploadFragment fragmentObj){
         this.profile_id = profile_id;
         this.context = context;
         this.file = file;
         this.fragmentObj = fragmentObj;
        activity = (EditProfileActivity) fragmentObj.getActivity();
    }
    /**
     * Runs on the UI thread before doInBackground. The dialog is kept on the activity so that
     * onPostExecute can find it and dismiss it.
     */
    protected void onPreExecute(){
        activity.setDialog(ProgressDialog.show(activity, "",
                context.getString(R.string.imageUploading)));
    }

    protected Boolean doInBackground(Void... params) {
        final HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        // For example, profile id 7 gives base_url + "profiles/7.json", the same path the profile
        // edit PUT uses.
        final String url = context.getResources().getString(R.string.base_url) + "profiles/" + profile_id + ".json";
        HttpPut httpPut = new HttpPut(url);
        // The app key header is always sent. The tenant and user headers below are added only when
        // GlobalDataService has a value for them.
        httpPut.addHeader("AUTHORIZATION","Token token="+context.getResources().getString(R.string.merayog_app_key));

        final Account currentAccount = GlobalDataService.getInstance().currentAccount;
        if(currentAccount!=null) {
            httpPut.addHeader("tenant-id", String.valueOf(currentAccount.getId()));
        }

        final User user = GlobalDataService.getInstance().getCurrentUser();
        if(user != null) {
            httpPut.addHeader("USER-AUTH-TOKEN", user.getAuthenticationToken());
        }

        httpPut.setHeader("enctype", "multipart/form-data");
        httpPut.setHeader("accept-charset", "UTF-8");

        final MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        // With a null file the multipart body is built with no parts and the PUT is still sent.
        if (file != null) {
            multipartEntity.addBinaryBody("profile[photos][]", file,ContentType.create("image/*", "UTF-8"),file.getName());
        }
        httpPut.setEntity(multipartEntity.build());

        try {
            // Only a 2xx answer means the photo was saved; any other status or a thrown exception
            // gives false.
            if (httpClient.execute(httpPut).getStatusLine().getStatusCode() / 100 != 2) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // Runs after every path, including the early false return and a thrown exception, so
            // the client's connections are always released.
            httpClient.getConnectionManager().shutdown();
        }

        return true;

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        activity.getDialog().dismiss();
        // On false only the dialog is dismissed; the user sees no message and the fragment stays
        // where it is.
        if(aBoolean) {
            Toast.makeText(activity, R.string.imageUploaded, Toast.LENGTH_SHORT).show();
            fragmentObj.loadFragment(new EditProfileEducationAndWorkDetailsFragment());
        }
    }

}
