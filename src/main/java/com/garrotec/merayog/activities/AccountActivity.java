/*
 * Lets the user pick a community account from a server-paged list, or goes straight to login when
 * an account was saved earlier. AccountRequest reports back through the FetchDataListener
 * callbacks. onCompleteNetworkInteraction records the paging numbers, onFetchComplete adds the
 * page's accounts and rebuilds the adapter, and onFetchFailure shows an alert. Scrolling to the
 * last row attaches a footer and asks for the next page. Tapping a row clears the request cache,
 * stores the account globally and on disk, and opens MainActivity.
 */
package com.garrotec.merayog.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.AccountRequest;
import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.RequestQueueService;
import com.garrotec.merayog.services.SharedDataStorageService;
import com.garrotec.merayog.views.adapters.AccountListArrayAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends Activity implements FetchDataListener {


    /**
     * Starts null. The first page's list object becomes this list and later pages are appended to
     * it, so it holds every loaded account in display order.
     */
    private List<Account> accountList;
    private View footerView;
    private ProgressBar mProgressBar;
    private int totalPage = 0;
    /**
     * One-based page number. It is raised before each next-page request and overwritten by the
     * server's current_page when that value is sent.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_layout);
        FacebookSdk.sdkInitialize(getApplicationContext());
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        // A saved account means a community was already chosen, so the list is not fetched and
        // login starts. The listeners below are still attached.
        if(SharedDataStorageService.getInstance().deSerializeCurrentAccount(getBaseContext()) == null) {
            fetchAccountListForCurrentPage();
        } else {
            GlobalDataService.getInstance().currentAccount = SharedDataStorageService.getInstance().deSerializeCurrentAccount(getBaseContext());
            login();

        }

        final ListView accountsListView = (ListView) findViewById(R.id.list);
        mProgressBar = (ProgressBar) findViewById(R.id.accountListProgressBar);
        // Inflated once and reused. Whether it is attached to the list is what marks a page
        // request as in flight.
        footerView = getLayoutInflater().inflate(R.layout.list_view_footer, null, false);

        accountsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // An attached footer means a page is in flight. It is added here and removed in
                // setListAdapter when the page arrives, or when the alert of a failed page closes,
                // so scrolling cannot request a second page meanwhile. totalPage stays 0 until the
                // server reports total_pages, so no paging happens before the first response.
                if(accountsListView.getFooterViewsCount() <=0 && currentPage < totalPage) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // The last visible row is the last item. For example, first visible 10 plus 8
                    // visible rows gives 18, and with 18 items the next page is loaded.
                    if(lastInScreen == totalItemCount) {
                        accountsListView.addFooterView(footerView, null, false);
                        // Raised before the fetch so the request carries the next page number, for
                        // example 2 after page 1.
                        currentPage++;
                        fetchAccountListForCurrentPage();
                    }
                }
            }
        });

        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * Clear the cache data since new account has been selected
                 */
                RequestQueueService.getInstance(getApplicationContext()).clearCache();
                // The row position indexes accountList directly, because the adapter is built from
                // that same list in the same order.
                GlobalDataService.getInstance().currentAccount = accountList.get(position);
                // Persisted so a later launch finds a saved account and skips this list.
                SharedDataStorageService.getInstance().serializeCurrentAccount(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    private void login(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void fetchAccountListForCurrentPage() {
        // The page parameter comes from currentPage. The results arrive later through this
        // activity's listener callbacks.
        setTitle("Please Choose Your Community");
        Map<String,String> params = new HashMap<String,String>();
        params.put("page", Integer.valueOf(currentPage).toString());
        (new AccountRequest()).request(getApplicationContext(), params, this);
    }

    @Override
    public void onFetchComplete(List<?> data) {
        mProgressBar.setVisibility(View.GONE);
        // Size of the page just received, not of the whole list. The adapter is given it alongside
        // the full list.
        int totalItemCountForPage = data.size();
        if(accountList == null) {
            // Later pages are added into this same list object, so the first page's list must
            // accept additions.
            accountList = (List<Account>) data;
        } else {
            if(data.size()>0) {
                accountList.addAll((Collection<? extends Account>) data);
            }
        }
        // A new adapter is built for every page over the whole accumulated list.
        AccountListArrayAdapter accountListArrayAdapter = new AccountListArrayAdapter(this, totalItemCountForPage, accountList);
        setListAdapter(accountListArrayAdapter);
    }

    private void setListAdapter(AccountListArrayAdapter adapter) {
        ListView accountsListView = (ListView) findViewById(R.id.list);
        accountsListView.setAdapter(adapter);
        // Detaching the footer clears the in-flight mark, so the next scroll to the bottom can
        // request another page.
        accountsListView.removeFooterView(footerView);
    }

    @Override
    public void onFetchFailure(String msg) {
        mProgressBar.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle("Error!")
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                // Once the alert closes, the footer goes and the failed page is asked for again
                // from the end of the list.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (((ListView) findViewById(R.id.list)).removeFooterView(footerView)) {
                            // removeFooterView returns true only when the footer was attached,
                            // that is, when a page request was in flight. The step back undoes the
                            // increment from onScroll. For example, if page 3 fails, currentPage
                            // returns to 2 and the next scroll asks for 3 again.
                            currentPage--;
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onFetchStart() {
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
        // Values are parsed through toString, so both numbers and numeric strings work, while
        // non-numeric text throws NumberFormatException. A missing key leaves its field as it was.
        // For example, total_pages 5 with current_page 1 keeps paging going while currentPage is
        // below 5.
        if(networkResponse != null) {
            if(networkResponse.containsKey("total_pages")) {
                totalPage = Integer.valueOf(networkResponse.get("total_pages").toString());
            }
            if(networkResponse.containsKey("current_page")) {
                currentPage = Integer.valueOf(networkResponse.get("current_page").toString());
            }
        }
    }
}
