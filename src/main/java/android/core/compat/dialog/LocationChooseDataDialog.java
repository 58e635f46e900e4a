/*
 * Lets the user pick a country, then a state, then a city, by walking down a comma-separated area
 * path. The constructor splits the incoming location into the three names and wires the header
 * rows, and initViews builds the list and calls loadAreas(true). Tapping a list item makes the
 * item's path the current path, stores its name at the level given by the path's piece count, and
 * calls loadAreas(false) to list the next level. Tapping a header row relists that level through
 * onClick. When the data source has nothing, loadAreas starts a local data load. The dialog then
 * waits for a successful FlagEvent, which it only receives while it is registered between onStart
 * and onStop, and reloads. getResult returns the three names and the path.
 */
package android.core.compat.dialog;

import android.content.Context;
import android.core.compat.adapter.AreaAdapter;
import android.core.compat.app.BaseDataDialog;
import android.core.compat.bean.AreaInfoDB;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.FlagEvent;
import android.core.compat.config.filter.LocationLevel;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.event.listener.ItemSelectListener;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */
public class LocationChooseDataDialog extends BaseDataDialog {
    /**
     * Comma-separated area path of the current choice. When it is empty, loadAreas lists
     * countries. The item click handler reads its piece count after split(","): 3 pieces is a
     * country, 4 a state and 5 a city.
     */
    private String path;
    private TextView countryText;
    private TextView stateText;
    private TextView cityText;
    private ImageView stateGoldIcon;
    private ImageView cityGoldIcon;
    private View countryLayout;
    private View stateLayout;
    private View cityLayout;
    private RecyclerView recyclerView;
    /**
     * This list is handed to the adapter in initViews. loadAreas and onClick clear it, refill it
     * and notify the adapter instead of replacing it.
     */
    List<AreaInfoDB> areas = new ArrayList<AreaInfoDB>();
    AreaDataSource dataSource = new AreaDataSource();
    /**
     * Chosen names returned by getResult, where "" means that level is unset. They change in the
     * constructor, on item clicks and in loadAreas, but not in the adapter's select callback.
     */
    private String cityName = "";
    private String stateName = "";
    private String countryName = "";
    private AreaAdapter areaAdapter;
    private boolean includeAll = false;
    private boolean showGold = false;

    /**
     * The constructor already runs the first load, so a value set here only takes effect from the
     * next loadAreas or header click.
     */
    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public LocationChooseDataDialog(Context context, String path, String location, boolean showGold) {
        super(context, R.layout.dialog_location_choose, R.style.Theme_Dialog_Bottom);
        this.path = path;
        this.showGold = showGold;

        // location is read in country, state, city order, and pieces after the third are ignored.
        // Each if below only rewrites what the one before set, so "A,B" gives country A, state B
        // and city "". A single name sets only the country.
        if (!TextUtils.isEmpty(location)) {
            String[] cities = location.split(",");

            if (cities.length >= 3) {
                countryName = cities[0];
                stateName = cities[1];
                cityName = cities[2];
            }

            if (cities.length >= 2) {
                countryName = cities[0];
                stateName = cities[1];
            }

            if (cities.length > 0) {
                countryName = cities[0];
            }
        }

        showTitle(R.string.myprofile_localize);


        countryLayout = getContentView().findViewById(R.id.locatin_country_ll);
        countryText = (TextView) getContentView().findViewById(R.id.locatin_country_tv);

        stateLayout = getContentView().findViewById(R.id.locatin_state_ll);
        stateText = (TextView) getContentView().findViewById(R.id.locatin_state_tv);
        stateGoldIcon = (ImageView) getContentView().findViewById(R.id.ivGoldState);

        cityLayout = getContentView().findViewById(R.id.locatin_city_ll);
        cityText = (TextView) getContentView().findViewById(R.id.locatin_city_tv);
        cityGoldIcon = (ImageView) getContentView().findViewById(R.id.ivGoldCity);

        recyclerView = (RecyclerView) getContentView().findViewById(R.id.locatin_recyclerview);

        // All three header rows go to onClick, which relists the level of the row that was tapped.
        countryLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        // The views must be looked up before initViews, because it reads them and runs the first
        // load.
        initViews();
    }

    /**
     * Fills the list for the current path: when initial, the level the path already points to,
     * otherwise the level below the newly chosen area.
     */
    private void loadAreas(boolean initial) {
        // The list is emptied first. A level with no data, or a path length no branch handles,
        // therefore shows an empty list instead of the previous level.
        areas.clear();
        areaAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(path)) {
            stateLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Here only a null result starts the local data load, and an empty list is shown as it
            // is. In the branches below, both null and empty start it.
            List<AreaInfoDB> ls = dataSource.getCountries(includeAll);
            if (ls != null) {
                areas.addAll(ls);
                areaAdapter.notifyDataSetChanged();
            } else {
                // The load runs elsewhere. onLocalDataReady calls loadAreas(true) again once it
                // reports success.
                ServiceLauncher.startInitLocalData();
            }
        } else {
            String[] paths = path.split(",");
            if (paths.length == 3) {
                stateLayout.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // On the initial load this lists the level the path itself is at (Country).
                // Otherwise a country was just chosen, and the level below it (State) is listed.
                if (initial) {
                    List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.Country.getValue(),includeAll);
                    if (ls != null && ls.size() > 0) {

                        areas.addAll(ls);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        ServiceLauncher.startInitLocalData();
                    }
                } else {
                    // A new country makes any earlier state and city stale, so both names and
                    // their texts are cleared.
                    stateName = "";
                    stateText.setText("");
                    cityName = "";
                    cityText.setText("");
                    List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.State.getValue(),includeAll);
                    if (ls != null && ls.size() > 0) {

                        areas.addAll(ls);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        ServiceLauncher.startInitLocalData();
                    }
                }
            } else if (paths.length == 4) {
                stateLayout.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if (initial) {
                    List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.State.getValue(),includeAll);
                    if (ls != null && ls.size() > 0) {

                        areas.addAll(ls);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        ServiceLauncher.startInitLocalData();
                    }
                } else {
                    // A new state clears the city and shows the city row, which stays blank until
                    // a city is picked.
                    cityName = "";
                    cityLayout.setVisibility(View.VISIBLE);
                    cityText.setText(cityName);
                    List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.City.getValue(),includeAll);
                    if (ls != null && ls.size() > 0) {

                        areas.addAll(ls);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        ServiceLauncher.startInitLocalData();
                    }
                }
            } else if (paths.length == 5) {
                stateLayout.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

                // With a city path, only the initial load lists anything. After a city click no
                // branch runs, so the list stays empty from the clear above.
                if (initial) {
                    List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.City.getValue(),includeAll);
                    if (ls != null && ls.size() > 0) {

                        areas.addAll(ls);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        ServiceLauncher.startInitLocalData();
                    }
                }
            }
        }
    }

    /**
     * Returns "" for null, for empty, and for the word null in any case, such as "NULL". Any other
     * string comes back unchanged.
     */
    private String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else if ("null".equals(str.toLowerCase())) {
            str = "";
        }
        return str;
    }

    /**
     * This must run before the first load, because loadAreas calls areaAdapter directly.
     */
    private void initViews() {

        if (showGold) {
            stateGoldIcon.setVisibility(View.VISIBLE);
            cityGoldIcon.setVisibility(View.VISIBLE);
        } else {
            stateGoldIcon.setVisibility(View.GONE);
            cityGoldIcon.setVisibility(View.GONE);
        }

        // The names parsed in the constructor go through nullToEmpty, so a stored "null" text
        // shows as blank.
        countryText.setText(nullToEmpty(countryName));
        stateText.setText(nullToEmpty(stateName));
        cityText.setText(nullToEmpty(cityName));

        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        areaAdapter = new AreaAdapter(context, areas, path, showGold);
        recyclerView.setAdapter(areaAdapter);
        // Tapping an item makes its path current, stores its name at the level its piece count
        // gives, and then loads the level below.
        areaAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object info, int position) {
                AreaInfoDB area = (AreaInfoDB) info;

                if (area != null && !TextUtils.isEmpty(area.getPath())) {

                    path = area.getPath();
                    String[] pathLevel = path.split(",");
                    if (pathLevel.length == 3) {
                        countryName = area.getAreaName();
                        countryText.setText(countryName);
                    } else if (pathLevel.length == 4) {
                        stateName = area.getAreaName();
                        stateText.setText(stateName);
                    } else if (pathLevel.length == 5) {
                        cityName = area.getAreaName();
                        cityText.setText(cityName);
                    }
                } else {
                    // An item with an empty path is taken as a top-level country. path is reset so
                    // loadAreas lists countries and hides the state and city rows, and the state
                    // and city names are cleared.
                    path = "";
                    countryName = area.getAreaName();
                    countryText.setText(countryName);
                    stateName = "";
                    cityName = "";
                }

                // This runs for both branches and lists the level that follows the new path.
                loadAreas(false);
            }
        });
        // Selecting only changes the header text. The names and path are left as they were, so
        // getResult still reflects the last clicked item.
        areaAdapter.setOnSelectListener(new ItemSelectListener() {
            @Override
            public void onSelect(Object info, int position) {
                AreaInfoDB area = (AreaInfoDB) info;
                String[] pathLevel = area.getPath().split(",");
                if (pathLevel.length == 3) {
                    countryText.setText(area.getAreaName());
                } else if (pathLevel.length == 4) {
                    stateText.setText(area.getAreaName());
                } else if (pathLevel.length == 5) {
                    cityText.setText(area.getAreaName());
                }
            }
        });

        loadAreas(true);


        // Only save and close are offered; previous and next stay hidden.
        setSaveVisible(true);
        setPreviousVisible(false);
        setCloseVisible(true);
        setNextVisible(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is registered only while started, so the reload event arrives only while it
        // is showing. onStop unregisters before the base class stops.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The city database that loadAreas asked for has been copied: the list is filled again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalDataReady(FlagEvent event) {
        // A failed load is ignored and the list stays empty. A successful one repeats the initial
        // load for the current path.
        if (event.isSuccess()) {
            loadAreas(true);
        }
    }

    @Override
    public Bundle getResult() {
        // extras comes from the base dialog. path may be "" when no area with a path was chosen.
        extras.putString(IntentKeys.mapCity, cityName);
        extras.putString(IntentKeys.mapState, stateName);
        extras.putString(IntentKeys.mapCountry, countryName);
        extras.putString(IntentKeys.mapPathCode, path);
        return extras;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first. The list is then cleared for every click,
        // including those buttons, and only the three header rows refill it.
        super.onClick(v);
        int id = v.getId();

        areas.clear();
        areaAdapter.notifyDataSetChanged();
        if (id == R.id.locatin_country_ll) {
            stateLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // In this branch only null counts as missing, while the state and city branches also
            // treat an empty list that way. Missing data resets the button bar here instead of
            // starting a load.
            List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.Country.getValue(),includeAll);
            if (ls != null) {
                areas.addAll(ls);
            } else {
                setSaveVisible(true);
                setPreviousVisible(false);
                setCloseVisible(true);
                setNextVisible(false);
            }
        } else if (id == R.id.locatin_state_ll) {
            stateLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.State.getValue(),includeAll);
            if (ls != null && ls.size() > 0) {
                areas.addAll(ls);
            } else {
                setSaveVisible(true);
                setPreviousVisible(false);
                setCloseVisible(true);
                setNextVisible(false);
            }

        } else if (id == R.id.locatin_city_ll) {
            stateLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            List<AreaInfoDB> ls = dataSource.getAreas(path, LocationLevel.City.getValue(),includeAll);
            if (ls != null && ls.size() > 0) {
                areas.addAll(ls);
            } else {
                setSaveVisible(true);
                setPreviousVisible(false);
                setCloseVisible(true);
                setNextVisible(false);
            }
        }
        // A single notify covers every branch, including clicks that left the list empty.
        areaAdapter.notifyDataSetChanged();

    }
}
