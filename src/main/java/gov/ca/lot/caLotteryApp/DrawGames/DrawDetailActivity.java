/*
 * Screen that shows the draw results for one game chosen elsewhere. It takes the DrawGame parcel
 * and an out-of-date flag from its launching Intent, hosts DrawDetailFragment for the paged view,
 * and re-downloads that game from the draw-games web service on every resume after the first.
 * refreshSingleGameData guards against overlapping requests with isRefreshing and parses the
 * response with DrawGamesJSONReader. It then writes the new game back into the Intent and asks the
 * fragment to rebuild its pages. Failures show an alert through showMessage, and the info menu
 * item opens a full-screen help dialog.
 */
package gov.ca.lot.caLotteryApp.DrawGames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;
import gov.ca.lot.caLotteryApp.Services.ApiServices;
import gov.ca.lot.caLotteryApp.Services.FullScreenDialogs;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DrawDetailActivity extends BaseActivity_v1 implements DrawDetailPage.SelectDrawListener {
    private static final String TAG = "DrawDetailActivity";

    private DrawGame selectedGame;
    /**
     * True only between onCreate and the first onResume, so the first resume does not refresh data
     * the Intent has just supplied.
     */
    private boolean initialCreate;

    /**
     * Public and static, so it is shared across instances and readable without a reference to this
     * activity; onCreate sets it from the game.
     */
    public static int selectedGameNumber;

    /**
     * The alert currently shown by this screen; showMessage dismisses it before building a new
     * one, so a new alert replaces the old one.
     */
    private AlertDialog dialog;
    /**
     * Changed only through setRefreshActionButtonState; while true, refreshSingleGameData starts
     * no new request.
     */
    private boolean isRefreshing;

    private DrawDetailFragment drawDetailFragment;

    private MenuItem refreshMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Set up root layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the drawer's first child, the position
        // DrawerLayout uses for main content. The drawer is then locked closed because this screen
        // uses a back arrow instead.
        View contentView = inflater.inflate(R.layout.draw_detail_activity, null, false);
        drawer.addView(contentView, 0);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.changeToolBarName("Draw Results");

        hideFloatingActionButton();

        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        this.toolbar.setNavigationContentDescription("BACK");
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment is declared in the layout inflated above; this activity later passes it new
        // data through changeGame and page requests through changePage.
        drawDetailFragment = (DrawDetailFragment) getSupportFragmentManager().findFragmentById(R.id.draw_detail_fragment);

        // The Intent must carry extras with a DrawGame under "drawGame"; without extras this line
        // throws.
        selectedGame = getIntent().getExtras().getParcelable("drawGame");

        // getBoolean returns false when the extra is absent.
        boolean isOutOfDate = getIntent().getExtras().getBoolean("isOutOfDate");
        updateUIStatus(isOutOfDate, true);

        selectedGameNumber = selectedGame.getGameNumber();

        initialCreate = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume after the first, for example on returning from another screen, triggers a
        // refresh with a toast.
        if (!initialCreate) {
            refreshSingleGameData(true);
        }

        initialCreate = false;

    }

    /**
     * Downloads the latest data for the current game and hands it to the fragment. The request is
     * asynchronous: the busy state is set before enqueueing and cleared in finally or onFailure,
     * so each outcome allows the next refresh. The toast at the end is shown whenever
     * showRefreshToast is true, even if this call was skipped because a refresh was already
     * running.
     */
    private void refreshSingleGameData(final boolean showRefreshToast) {

        // Only allow one refresh at a time
        if (isRefreshing) {

            Log.d(TAG, "Refresh cancelled because draw game detail is already refreshing");

        } else {

            setRefreshActionButtonState(true);

            // Start time for the duration that is logged after a successful download.
            final long start = new Date().getTime();
            // No converter is added, so the service call returns the raw ResponseBody text, which
            // is parsed by hand below.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Konstants.getDraw_games_base_url())
                    .build();

            // Game 22 is Hot Spot, whose page loads its own draws, so nothing stays refreshing
            if (selectedGame.getGameNumber() == Konstants.GN_22_HOT_SPOT) {
                Toast.makeText(DrawDetailActivity.this, "Refreshing", Toast.LENGTH_SHORT).show();
                setRefreshActionButtonState(false);
            } else {

                // On Android, Retrofit runs enqueue callbacks on the main thread, so the UI calls
                // inside them run on the UI thread.
                retrofit.create(ApiServices.class).getSingleDrawGame(selectedGame.getGameNumber(), 22).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit's body() is null for a non-success response, so string()
                            // then throws NullPointerException; the catch below reports it as a
                            // parse failure.
                            String body = response.body().string();
                            Log.d(TAG, body);
                            // parseJSON returns null on an IOException and an empty list when the
                            // response has no games key; both cases go to the else branch.
                            List<DrawGame> gameList = parseJSON(body);
                            if (gameList != null && gameList.size() > 0) {
                                Log.d(TAG, gameList.size() + " Draw Games downloaded");

                                // Only the first game in the response is used.
                                selectedGame = gameList.get(0);
                                Log.d(TAG, "Time to complete single Draw Game Download Async task: " + (new Date().getTime() - start) + " milliseconds");

                                updateUIStatus(false, true);
                                // DrawDetailFragment reads this extra in onCreateView, so storing
                                // the new game here keeps a rebuilt fragment view on the latest
                                // data.
                                getIntent().putExtra("drawGame", selectedGame);
                                // Resets the pager to page 0 and recomputes the page count for the
                                // new draw list.
                                drawDetailFragment.changeGame(selectedGame);
                            } else {
                                updateUIStatus(true, true);
                                showMessage(2);
                            }
                        } catch (IOException | NullPointerException e) {
                            Log.e(TAG, "Error handling API Response", e);
                            updateUIStatus(true, true);
                            showMessage(2);// Failed to parse API JSON Response
                        } finally {
                            // Runs after success, empty data or a caught exception alike, so the
                            // busy state is always cleared once a response arrives.
                            setRefreshActionButtonState(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "Failed to connect to web service", t);
                        showMessage(1);
                        setRefreshActionButtonState(false);
                    }
                });

            }

        }
        if (showRefreshToast) {
            Toast.makeText(DrawDetailActivity.this, "Refreshing", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps the busy flag and the refresh item's spinner in step; when the menu item is null, only
     * the flag changes.
     */
    private void setRefreshActionButtonState(boolean refreshing) {
        isRefreshing = refreshing;
        if (refreshMenuItem != null) {
            if (refreshing) {
                refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshMenuItem.setActionView(null);
            }
        }
    }

    // Relays a page selection to the pager
    @Override
    public void changePage(int page) {
        drawDetailFragment.changePage(page);
    }

    /**
     * Type 2 selects the parse-failure texts, and any other value, such as 1, selects the
     * connection-failure texts. The dialog is shown only while the activity is not finishing, so
     * no window is opened for an activity that is going away.
     */
    private void showMessage(int type) {
        if (dialog != null) {
            dialog.dismiss();
        }

        String title;
        String message;
        if (type == 2) {
            title = getString(R.string.parse_fail_title);
            message = getString(R.string.parse_fail);
        } else {
            title = getString(R.string.connection_fail_title);
            message = getString(R.string.connection_fail);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(DrawDetailActivity.this);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.menu_info:
                Log.d(TAG, "Inside Menu CLick");
                DrawDetailActivity.this.fullScreenDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_filter).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_info).setVisible(true);
        return true;
    }

    public void fullScreenDialog() {
        // Shows the full screen information dialog for draw games
        final FullScreenDialogs dialog = new FullScreenDialogs();
        // Passes isDrawGames=true and is2ndChance=false as the dialog's arguments; show(ft, tag)
        // commits the transaction itself.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDrawGames", true);
        bundle.putBoolean("is2ndChance", false);
        dialog.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialog.setCancelable(true);

        dialog.show(ft, "FullScreenDialog");
    }

    /**
     * Wraps DrawGamesJSONReader and turns any IOException, including
     * android.util.MalformedJsonException, into a null result that the caller treats as a parse
     * failure.
     */
    private List<DrawGame> parseJSON(String jsonString) {
        DrawGamesJSONReader jsonReader = new DrawGamesJSONReader(jsonString);
        try {
            return jsonReader.readJsonStream();
        } catch (IOException e) {
            Log.e(TAG, "Error parsing JSON", e);
            return null;
        }
    }
}
